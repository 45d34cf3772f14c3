package com.bea.installer.utils;

import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class InstallerUtils {

  /**
   * cache of resource bundles, keyed by bundle base name
   */
  static Properties   bundles = null;

  /**
   * resource bundle for which we are looking for locale-specific objects
   */
  private static ResourceBundle   bundle = null;

  /**
   * current locale--will determine which bundle to get
   */
  private static String   locale;

  /**
   * pointer to installer engine
   */
  private static InstallerProxy m_ip;

  /**
   * pointer to Installer GUI Frame
   */
  private static Frame M_frame;

  /**
   * Local host name
   */
  private static String m_localhost;

  public static String getString(String id) {
    String str = getStringI18n(id);
    // Strings missing from both i18n bundles come from the non-localized installer bundle.
    if(str == null || str.equals("")) {
      str = getString("resources.installer", id);
      }
    return str;
  }

  /**
   * Tries the current locale's bundle, then English. The fallback runs only on an empty result, so
   * setLocale must be called first for the locale bundle name to resolve.
   */
  public static String getStringI18n(String id) {
    String str = getString("resources.i18n.beainstaller_" + locale, id);
    if(str.length() == 0) {
      str = getString("resources.i18n.beainstaller_en", id);
    }
    return str;
  }

  public static String getString(String id, boolean throwIfMissing) {
    return getString("resources.installer", id, throwIfMissing);
  }

  public static String getStringI18n(String id, boolean throwIfMissing) {
    String str = getString("resources.i18n.beainstaller_" + locale, id, throwIfMissing);
    // When throwIfMissing is true, a key missing from the locale bundle throws before this English
    // fallback is reached.
    if(str.length() == 0) {
      str = getString("resources.i18n.beainstaller_en", id, throwIfMissing);
    }
    return str;
  }

  /**
   * Loads and caches the bundle for baseName. A base name with no bundle always throws from
   * getBundle; throwIfMissing only controls the case where the bundle exists but lacks the key.
   */
  public static String getString(String baseName, String id, boolean throwIfMissing)
  throws MissingResourceException {

    String  ret = "";

    // The cache and the static bundle field are shared by both getString overloads; bundle is only
    // a scratch slot for the current lookup.
    if (bundles == null) {
      bundles = new Properties();
      bundle = null;
    }

    else
      bundle = (ResourceBundle) bundles.get (baseName);

    if (bundle == null) {
      bundle = ResourceBundle.getBundle (baseName);
      bundles.put (baseName, bundle);
    }

    try {
      ret = bundle.getString (id);
    } catch (MissingResourceException mre) {
      if (throwIfMissing)
        throw mre;
    }

    return  ret;
  }

  /**
   * Same lookup as the three-argument form, but a missing key always yields an empty string, never
   * an exception.
   */
  public static String getString(String baseName, String id) {
    String  ret = "";

    if (bundles == null) {
      bundles = new Properties();
      bundle = null;
    }

    else
      bundle = (ResourceBundle) bundles.get (baseName);

    if (bundle == null) {
      bundle = ResourceBundle.getBundle (baseName);
      bundles.put (baseName, bundle);
    }

    try {
      ret = bundle.getString (id);
    } catch (MissingResourceException mre) {
    }

    return  ret;
  }

  /**
   *
   * Set locale based on proxy data
   *
   * @param  locale_p locale set in proxy data (empty = default)
   */

  public static void setLocale(String locale_p)
  {
    locale = locale_p;
  }

  /** set InstallerProxy
   *
   * @param  pIP installer engine proxy
   */

  public static void setInstallerProxy(InstallerProxy pIP)
  {
    m_ip = pIP;
  }

  /**
   *
   * Substitute the $tags$ in a string.
   * Static method does not require knowlege of proxy data.
   *
   * @param whatIn Java.lang.String
   *
   * @return tag substitued String
   * version of whatIn object.
   *
   */
  public static String substitute (String whatIn)
  {
    // Requires setInstallerProxy to have been called; m_ip is not checked here.
    return m_ip.substitute(whatIn);
  }

  /**
   *
   * Method for general use within actions to set Installtron variables.
   * 
   * @param key   Java.lang.String
   * @param value Java.lang.Object
   * 
   * @return old value assigned to the key
   */

    public static Object setVariable (String key, Object value)
  {
      return m_ip.setVariable(key, value);
  }

    /**
     * Announce the message and exit
     * 
     * @param msgTitle
     *          title
     * @param msg
     *          content
     */
    public static void exitWithMessage(String msgTitle, String msg) {

        // Reuses the frame passed to setFrame or made by an earlier call, updating only its title.
        if (M_frame == null)
            M_frame = new Frame(msgTitle);
        else
            M_frame.setTitle(msgTitle);

        M_frame.setLayout(new BorderLayout());

        JPanel panel = new JPanel();

        // The panel is added to the packed frame so that it can serve as the parent component of
        // the option dialog.
        M_frame.add(panel);
        M_frame.pack();

        String[] buttons = { getStringI18n("Installer.Dictionary.ExitInstallation") };
        int yesExit = JOptionPane.showOptionDialog(panel,
            // parent swing component
            msg, // Object message
            msgTitle, // String title
            JOptionPane.DEFAULT_OPTION, // optionType
            JOptionPane.WARNING_MESSAGE, // type of messages
            null, // Icon icon
            buttons, // Object[] options
            buttons[0]); // Object initialValue

        // Both branches exit with status -1, so any outcome ends the process, including closing
        // the dialog.
        switch (yesExit) {
        case 0:
            Runtime.getRuntime().exit(-1);
            break;
        default:
            Runtime.getRuntime().exit(-1);
            break;
        }

    }

    /**
     * Show error message using AWT
     * 
     * @param msgTitle
     *          title
     * @param msg
     *          content
     */
    public static void exitWithMessageAwt(String msgTitle, String msg) {

        if (M_frame == null)
            M_frame = new Frame(msgTitle);
        else
            M_frame.setTitle(msgTitle);

        M_frame.setLayout(new BorderLayout());

        // create the AWT dialog
        Frame parent = new Frame();

        // The dialog is nonmodal, so this method returns right after showing it and does not end
        // the process.
        Dialog display = new Dialog(parent, "AWT: " + msgTitle, false); // use
                                                                        // parent
                                                                        // frame,
                                                                        // title,
                                                                        // and
                                                                        // nonmodal
        display.add(new Label("This is the label in dialog"));
        display.add(new Button("This is the button in dialog"));
        display.show();
        display.pack();
    }

  /**
   * Returns the local host name
   * 
   * @return local host name
   * 
   * @throws Throwable
   *           if the local host cannot be resolved
   */
  public static final String getLocalHostName() throws Throwable {
    // Keeps only the first dot-separated label, e.g. "host1.dept.local" gives "host1".
    StringTokenizer t = new StringTokenizer(InetAddress.getLocalHost().getHostName(), ".");
    return new String(t.nextToken());
  }

  /**
   * Returns the full local host name
   * 
   * @return host name
   * 
   * @throws Throwable
   *           if the local host cannot be resolved
   */
  public static final String getLocalHostFullName() throws Throwable {
    return InetAddress.getLocalHost().getHostName();
  }

  /**
   * serialize obj onto a ObjectOutputStream and close the stream
   */
  private static void serialize(Object obj, ObjectOutputStream output) throws Throwable {
    // Place an object onto the stream
    output.writeObject(obj);
    // Flush changes
    output.flush();
    // Closing the object stream also closes the file stream beneath it, so callers must not write
    // to either afterwards.
    output.close();
  }

  /**
   * deserialize an object from a ObjectInputStream
   */
  private static Object deserialize(ObjectInputStream input) throws Throwable {
    return input.readObject();
  }

  /**
   * serialize obj on a file with name fileName
   */
  public static void serialize(Object obj, String fileName) throws Throwable {
    FileOutputStream out = new FileOutputStream(fileName);
    try {
      serialize(obj, new ObjectOutputStream(out));
    } finally {
      out.close();
    }
  }

  /**
   * extract and return object from serialized file
   */
  public static Object deserialize(String fileName) throws Throwable {
    Object obj = new Object();
    // The file must hold one object written by serialize; only that first object is read.
    FileInputStream in = new FileInputStream(fileName);
    try {
      ObjectInputStream inob = new ObjectInputStream(in);
      obj = deserialize(inob);
      inob.close();
    } finally {
      in.close();
    }
    return obj;
  }
  
	public static void setFrame(Frame frame) {
		M_frame = frame;
	}
}
