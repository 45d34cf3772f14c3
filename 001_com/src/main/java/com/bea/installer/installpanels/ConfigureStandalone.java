/*
 * Builds a form for the domain name, server name, listen port and SSL listen port, prefills it
 * from the most recently modified config.xml found in a domain directory under the install's
 * config directory, and publishes the values as installer variables. setupUI builds the widgets
 * once, then searches for a config.xml on every call. loadExistingConfigXml fills the fields from
 * that file or from resource defaults, and it records those values as the ones the Reset button
 * restores. okToContinue copies the field text into the C_ variables and returns true only when
 * fieldsAreAllValid accepts the text; otherwise a red error line is shown.
 */
package com.bea.installer.installpanels;

import com.bea.installer.ConfigXml;
import com.bea.installer.InstallerIACustomPanel;
import com.bea.installer.Validator;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigureStandalone extends InstallerIACustomPanel {
    /**
     * These constants are resource keys, not display text: each is passed to getString to get a
     * label or a default value.
     */
    final String serverNameLabel = "Configuration.Server.ServerNameLabel";
    final String serverAddressLabel = "Configuration.Server.AddressLabel";
    final String listenPortLabel = "Configuration.Server.ListenPortLabel";
    final String SSLListenPortLabel = "Configuration.Server.SSLListenPortLabel";
    final String DefaultDomainName  = "Configuration.Domain.DefaultDomainName";
    final String DefaultServerName = "Configuration.Server.DefaultServerName";
    final String DefaultListenPort = "Configuration.Server.DefaultListenPort";
    final String DefaultSSLListenPort = "Configuration.Server.DefaultSSLListenPort";
    final String DomainNameLabel  = "Configuration.Domain.DomainNameLabel";
    final String DefaultIpAddress = "Configuration.Server.DefaultIpAddress";
    JPanel m_serverPanel;
    boolean m_firsttime = true;
    String m_configdir;
    String m_configFilePath;
    JPanel mm_serverPanel;
    JLabel mm_domainNameLabel;
    JTextField mm_domainNameField;
    JLabel mm_serverNameLabel;
    JTextField mm_serverNameField;
    JLabel mm_serverAddressLabel;
    JTextField mm_serverAddressField;
    JLabel mm_serverListenPortLabel;
    JTextField mm_serverListenPortField;
    JLabel mm_serverSSLListenPortLabel;
    JTextField mm_serverSSLListenPortField;
    ConfigXml m_configxml;
    JLabel mm_errmsg ;
    /**
     * Values the Reset button restores. They start as resource defaults, and after each completed
     * load they hold whatever the fields then show, whether loaded from the file or defaulted.
     */
    String m_domainName0;
    String m_serverName0;
    String m_serverAddress0;
    String m_serverListenPort0;
    String m_serverSSLListenPort0;
    boolean m_resetToDefault =true;
    /**
     * Absolute path of the last config.xml that opened. A later search that finds the same file
     * leaves the fields alone, so edits the user made survive a return to this panel.
     */
    String lastConfigXmlFile = "";

    public ConfigureStandalone() {

    }

    /**
     * Puts the four fields back to the values captured by the last completed load, which may
     * differ from the resource defaults.
     */
    public class ResetActionListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {

            mm_domainNameField.setText(m_domainName0);
            mm_serverNameField.setText(m_serverName0);
            mm_serverListenPortField.setText(m_serverListenPort0);
            mm_serverSSLListenPortField.setText(m_serverSSLListenPort0);
        }
    }


    public boolean setupUI(CustomCodePanelProxy ccpp) {
        Init(ccpp);

        if (m_firsttime) {
            m_domainName0 = getString(DefaultDomainName);
            m_serverName0 = getString(DefaultServerName);
            m_serverListenPort0 = getString(DefaultListenPort);
            m_serverSSLListenPort0 = getString(DefaultSSLListenPort);
            m_serverPanel = new JPanel();
            // Create Server Panel
            m_serverPanel.setBackground(this.getBackground());
            // The fields must exist before loadExistingConfigXml below writes to them, so the
            // panel is built first.
            this.buildDataPanel();
        }

        // Recomputed on each call so that every visit to the panel searches the config directory
        // under the current install directory; inside the load, a file equal to the last one
        // loaded is skipped.
        m_configdir = ccpp.substitute("$USER_INSTALL_DIR$"+"$/$"+"config");
        loadExistingConfigXml(m_configdir, null);

        if (m_firsttime) {
            m_firsttime = false;

            mm_serverPanel.setBackground(this.getBackground());

            m_serverPanel.setBackground(getBackground());
            m_serverPanel.add(mm_serverPanel);

            // Pressing Enter in the server name field publishes the variables at once; text in the
            // other fields reaches the variables only through that listener or through
            // okToContinue.
            mm_serverNameField.addActionListener(new ServerChangeListener());

            add(m_serverPanel);
            // Stores the config directory here. ServerChangeListener later replaces this value
            // with m_configFilePath, the config.xml file that was found, which is still null if no
            // file has ever been found.
            M_ccpp.setVariable("C_configFilePath", m_configdir);
        }
        return (true);
    }


    public class ServerChangeListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // Copies the text exactly as typed, with no checks.
            String domainName = mm_domainNameField.getText();
            String name = mm_serverNameField.getText();
            String lport = mm_serverListenPortField.getText();
            String slport = mm_serverSSLListenPortField.getText();

            M_ccpp.setVariable("C_configFilePath", m_configFilePath);
            M_ccpp.setVariable("C_domainName", domainName);
            M_ccpp.setVariable("C_serverName", name);
            M_ccpp.setVariable("C_serverListenPort", lport);
            M_ccpp.setVariable("C_serverSSLListenPort", slport);

        }
    }

    public boolean okToContinue() {
        // The variables are published before validation, so invalid text is still written to them
        // when this method then returns false.
        new ServerChangeListener().actionPerformed(null);
        if (fieldsAreAllValid()) {
            return(true);
        }
        return(false);
    }

    /**
     * Creates the labels and fields prefilled with resource defaults, then stacks the rows in
     * mm_serverPanel: a header, the domain, server, listen port and SSL port rows, a centred reset
     * button and an error line. Any failure is printed, and the widgets not yet created stay null.
     */
    public void buildDataPanel() {
        try {
            m_domainName0 = getString(DefaultDomainName);
            m_serverName0 = getString(DefaultServerName);
            m_serverListenPort0 = getString(DefaultListenPort);
            m_serverSSLListenPort0 = getString(DefaultSSLListenPort);
            mm_serverPanel = createVerticalPanel(true);
            mm_domainNameLabel = new JLabel(getString(DomainNameLabel));
            mm_serverNameLabel = new JLabel(getString(serverNameLabel));
            mm_serverAddressLabel = new JLabel(getString(serverAddressLabel));
            mm_serverListenPortLabel = new JLabel(getString(listenPortLabel));
            mm_serverSSLListenPortLabel = new JLabel(getString(SSLListenPortLabel));
            mm_domainNameField = new JTextField(getString(DefaultDomainName));
            mm_serverNameField = new JTextField(getString(DefaultServerName));
            mm_serverListenPortField = new JTextField(getString(DefaultListenPort));
            mm_serverSSLListenPortField = new JTextField(getString(DefaultSSLListenPort));

            // Create the header
            JPanel pp = new JPanel();
            pp.setBackground(this.getBackground());

            JComponent l = new JLabel(getString("Configuration.Standalone.HeaderMessage" ));
            l.setBackground(this.getBackground());
            pp.add(l);
            mm_serverPanel.add(pp);

            JPanel p1 = new JPanel(new GridLayout(1, 2));

            p1.setBackground(this.getBackground());

            mm_domainNameLabel.setBackground(this.getBackground());
            p1.add(mm_domainNameLabel);
            p1.add(mm_domainNameField);
            mm_serverPanel.add(p1);

            addVerticalSpace(mm_serverPanel,3);
            JPanel p3 = new JPanel(new GridLayout(1, 2));
            p3.add(mm_serverNameLabel);
            p3.add(mm_serverNameField);
            p3.setBackground(this.getBackground());
            mm_serverNameLabel.setBackground(this.getBackground());
            mm_serverPanel.add(p3);

            addVerticalSpace(mm_serverPanel,3);
            JPanel p4 = new JPanel(new GridLayout(1, 2));
            p4.add(mm_serverListenPortLabel);
            p4.add(mm_serverListenPortField);
            p4.setBackground(this.getBackground());
            mm_serverListenPortLabel.setBackground(this.getBackground());
            mm_serverPanel.add(p4);

            addVerticalSpace(mm_serverPanel,3);
            JPanel p5 = new JPanel(new GridLayout(1, 2));
            p5.add(mm_serverSSLListenPortLabel);
            p5.add(mm_serverSSLListenPortField);
            p5.setBackground(this.getBackground());
            mm_serverSSLListenPortLabel.setBackground(this.getBackground());
            mm_serverPanel.add(p5);

             addVerticalSpace(mm_serverPanel, 3);
             // A one-by-three grid with empty panels in the outer cells keeps the reset button in
             // the middle third.
             JPanel aa = new JPanel(new GridLayout(1, 3));
             aa.setBackground(this.getBackground());
             JButton rsB = new JButton(getString("Installer.resetButtonText"));
             rsB.addActionListener(new ResetActionListener());
             JComponent tt = new JPanel();
             tt.setBackground(this.getBackground());
             tt.setForeground(this.getBackground());
             aa.add(tt);
             aa.add(rsB);
             tt= new JPanel();
             tt.setBackground(this.getBackground());
             tt.setForeground(this.getBackground());
             aa.add(tt);
             aa.setBackground(this.getBackground());
             aa.setForeground(this.getBackground());
             rsB.setBackground(this.getBackground());
             mm_serverPanel.add(aa);

             addVerticalSpace(mm_serverPanel, 3);
             // Starts blank; fieldsAreAllValid writes the error text here and blanks it again on
             // success.
             mm_errmsg = new JLabel(getString("Installer.BlankLine"));
             mm_errmsg.setBackground(this.getBackground());
             JPanel p10 = new JPanel();
             p10.setBackground(this.getBackground());
             p10.add(mm_errmsg);
             mm_serverPanel.add(p10);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * serverName is used as the Server element name. When it is null, the first Server in the file
     * is taken, or the name field's text if the file has no Server.
     */
    void loadExistingConfigXml(String rootdir, String serverName) {

        String domainName, listenPort, sslListenPort;
        // badConfigFile stays true when no file was found, when the file is the one already
        // loaded, or when opening it failed; it turns false only when a new file opens.
        boolean badConfigFile = true;
        boolean badConfigFields = true;

        try {
            // find newest config.xml
            File config = getNewestConfigFile(rootdir);
            // A file equal to lastConfigXmlFile is not reopened, so returning to the panel keeps
            // whatever the user typed.
            if ( (config != null ) && ( !config.getAbsolutePath().equals( lastConfigXmlFile) )) {
                this.m_configFilePath = config. getPath();
                if (config.exists()) {
                   try {
                      m_configxml = new ConfigXml(config.getPath(),false);
                      badConfigFile = false;
                   } catch (Throwable t0) {
                      System.out.println("configxml open fail" );
                      badConfigFile =true;
                   }
                }
            }
            if (badConfigFile ) {
               // Fields are reset to the reset values only when a new file was found but failed to
               // open; when no file was found, or it is the same file, the fields keep their text.
               if ( (config != null ) &&!config.getAbsolutePath().equals(this.lastConfigXmlFile)) {
                   mm_domainNameField.setText(m_domainName0);
                   mm_serverNameField.setText(m_serverName0);
                   mm_serverListenPortField.setText(m_serverListenPort0);
                   mm_serverSSLListenPortField.setText(m_serverSSLListenPort0);
               }
               return;
            }
            // record the last config.xml file ( to be used later)
            lastConfigXmlFile = config.getAbsolutePath();
            // For example, a file whose first Server element is named myserver puts myserver into
            // the server name field; a file with no Server element makes the lookup use the
            // current field text.
            if (serverName == null) {
                Object[] servers = m_configxml.getAllNamesOfElementType("Server");
                if (servers.length > 0) {
                   serverName = (String) servers[0];
                } else {
                   serverName = mm_serverNameField.getText();
                }
            }
            Object server = null;
            Object ssl = null;
            try {
                // The SSL element is looked up inside the Server element; a throw from either call
                // leaves any element not yet opened as null, and the check below treats that as a
                // corrupt file.
                server = m_configxml.openElement("Server", serverName);
                ssl = m_configxml.openElement(server, "SSL", serverName);
            } catch (Throwable e) {
                // do nothing, whatever failed to open stays null
            }
            badConfigFields = false;
            if ( (server != null) && (ssl != null)) {
               try {

                   domainName = m_configxml.getDomainName();
                   listenPort = m_configxml.getOneAttribute(server, "ListenPort");
                   sslListenPort = m_configxml.getOneAttribute(ssl, "ListenPort");


                   // badConfigFields is false here, so the first && term reduces to the
                   // blank-domain test: any blank value, or any value containing '@', marks the
                   // fields bad. A null attribute makes trim throw, and the catch then marks them
                   // bad as well. For example, ListenPort 7001 with an SSL ListenPort of @PORT@
                   // falls back to the defaults.
                   if  ( (badConfigFields == false ) &&
                        (domainName.trim().length() == 0) ||
                        (serverName.trim().length() == 0) ||
                        (listenPort.trim().length() == 0) ||
                        (sslListenPort.trim().length() == 0)  ||
                        (domainName.indexOf('@') >= 0 ) ||
                        (serverName.indexOf('@') >= 0 ) ||
                        (listenPort.indexOf('@') >= 0 ) ||
                        (sslListenPort.indexOf('@') >= 0 )) {
                            System.out.println("corrupted xml fields");
                            badConfigFields = true;
                   } else {
                        badConfigFields = false;
                        mm_domainNameField.setText(domainName);
                        mm_serverNameField.setText(serverName);
                        mm_serverListenPortField.setText(listenPort);
                        mm_serverSSLListenPortField.setText(sslListenPort);
                   }
               } catch (Throwable t) {
                   System.out.println("xml operation failed") ;
                   badConfigFields = true;
               }
           } else {
               //server == null || SSL == null
                System.out.println("corrupted xml elements") ;
               badConfigFields = true;
           }
           // Both the reset values and the fields go back to resource defaults, so after a corrupt
           // file Reset restores the defaults rather than partial values from the file.
           if (badConfigFields) {
              m_domainName0 = getString(DefaultDomainName);
              m_serverName0 = getString(DefaultServerName);
              m_serverListenPort0 = getString(DefaultListenPort);
              m_serverSSLListenPort0 = getString(DefaultSSLListenPort);
              // Default values
              mm_domainNameField.setText(getString(DefaultDomainName));
              mm_serverNameField.setText(getString(DefaultServerName));
              mm_serverListenPortField.setText(getString(DefaultListenPort));
              mm_serverSSLListenPortField.setText(getString(DefaultSSLListenPort));
           }
           // Whatever the fields now show, loaded or defaulted, becomes what Reset restores.
           m_domainName0 = mm_domainNameField.getText() ;
           m_serverName0 = mm_serverNameField.getText() ;
           m_serverListenPort0 = mm_serverListenPortField.getText() ;
           m_serverSSLListenPort0  = mm_serverSSLListenPortField.getText();
           m_configxml.close(false);

        } catch (Throwable t1) {
           // Failures are printed and not rethrown, so setupUI still goes on and returns true.
           t1.printStackTrace();
        } // end of try
    }


    /**
     * Returns the config.xml with the latest modification time among the domain directories
     * directly under rootdir, or null when rootdir cannot be listed or no directory qualifies. For
     * example, domains a (modified at 100) and b (modified at 200) give b's file. On equal times
     * the one listed first wins, and listFiles gives no fixed order.
     */
    File getNewestConfigFile(String rootdir) {
        File rootdd = new File(rootdir);
        // listFiles returns null when rootdir is not a directory or cannot be read, and the null
        // check below turns that into a null result.
        File[] domains = rootdd.listFiles(new ConfigDomainFilter());
        if (domains == null) {
            return (null);
        }

        // Filter out the content not appropriate to be domain dir(s)
        Vector itemsPotentialDomains = new Vector();
        for (int i = 0; i < domains.length; i++) {
            if (canBeDomainDirectory(domains[i])) {
                itemsPotentialDomains.addElement(domains[i]);
            }
        }

        File nf = null;
        long nft = -1L;

        File nconfig;
        Enumeration e = itemsPotentialDomains.elements();
        while (e.hasMoreElements()) {
            nconfig = new File((File) e.nextElement(),
                               "config.xml");
            // The first existing file starts the comparison; a later file replaces it only when it
            // is strictly newer.
            if ( (nf == null) && (nconfig.isFile()) ) {
                nf = nconfig;
                nft = nf.lastModified();
            } else if ( (nconfig.isFile()) &&
                       (nconfig.lastModified() > nf.lastModified())) {
                nf = nconfig;
                nft = nf.lastModified();
            }
        }

        return (nf);
    }


    /**
     * Compares the end of the absolute path, so a directory whose name merely ends with one of
     * these words, such as myexamples, is excluded too.
     */
    boolean canBeDomainDirectory(File fdir) {
            // Excludes the sample and utility directories
            if ((fdir.getAbsolutePath().endsWith("convertprops")) ||
                  (fdir.getAbsolutePath().endsWith("examples")) ||
                  (fdir.getAbsolutePath().endsWith("petstore"))) {
                  return(false);
              }
    return(true);
    }

    /**
     * Accepts only directories that directly contain a regular file named config.xml.
     */
    class ConfigDomainFilter
        implements FileFilter {
        public boolean accept(File file) {
            if ( (file.isDirectory() ) && (
                new File(file, "config.xml").isFile())) {
                return true;
            }
            return false;
        }
    }

   /**
    * Domain and server names must pass Validator.isOneAlphaNumeric and both ports must pass
    * Validator.isAllNumeric. Any failure sets a red error message and returns false, and success
    * blanks the message again.
    */
   boolean fieldsAreAllValid() {
       String dn = mm_domainNameField.getText();
       String sn = mm_serverNameField.getText();
       String lport = mm_serverListenPortField.getText();
       String slport = mm_serverSSLListenPortField.getText();
       if ( (!Validator.isOneAlphaNumeric(dn) ||
            (!Validator.isOneAlphaNumeric(sn)) ||
            (!Validator.isAllNumeric(lport) ||
            (!Validator.isAllNumeric(slport) )))) {
              mm_errmsg.setForeground(Color.red);
              mm_errmsg.setText(getString("Installer.ErrMsg.InvalidValues"));
              return(false);
       } else {
           mm_errmsg.setText(getString("Installer.BlankLine"));

       }
       return(true);
   }
}
