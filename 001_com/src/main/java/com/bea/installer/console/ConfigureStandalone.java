/*
 * Runs a console menu for viewing and editing a standalone server's domain name, server name,
 * listen port and SSL listen port. On each entry it builds in-memory field holders from resource
 * defaults (first entry only), then copies the first server's values from the newest config.xml
 * under the install's config directory over them. Each menu choice edits one holder after
 * validating the input. The last choice copies all holders into installer variables through
 * ServerChangeListener and leaves only when all four values validate. Holders persist across
 * entries and a config.xml already loaded is not read again, so edits survive going back.
 */
package com.bea.installer.console;

import com.bea.installer.ConfigXml;
import com.bea.installer.Validator;
import com.bea.installer.utils.InstallerUtils;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfigureStandalone extends BaseConsoleAction {

    /**
     * Resource keys for the console prompts and menu labels; each is resolved through
     * InstallerUtils.getString when a menu line or prompt is built.
     */
    final String serverNameLabel = "Configuration.Server.ServerNameLabel.Console";
    final String serverAddressLabel = "Configuration.Server.AddressLabel.Console";
    final String listenPortLabel = "Configuration.Server.ListenPortLabel.Console";
    final String SSLListenPortLabel = "Configuration.Server.SSLListenPortLabel.Console";

    /**
     * Resource keys whose resolved values seed the holders and serve as the fallback when
     * config.xml is missing or its values are unusable.
     */
    final String DefaultDomainName = "Configuration.Domain.DefaultDomainName";
    final String DefaultServerName = "Configuration.Server.DefaultServerName";
    final String DefaultListenPort = "Configuration.Server.DefaultListenPort";
    final String DefaultSSLListenPort = "Configuration.Server.DefaultSSLListenPort";

    final String DomainNameLabel = "Configuration.Domain.DomainNameLabel.Console";
    final String DefaultIpAddress = "Configuration.Server.DefaultIpAddress";

    JPanel m_serverPanel;
    /**
     * Cleared on the first entry, so the field holders are built once and keep their edits when
     * the page is entered again.
     */
    boolean m_firsttime = true;

    String m_configdir;
    String m_configFilePath;
    ConsoleUtils m_cu;

    JPanel mm_serverPanel;
    JLabel mm_domainNameLabel;
    CTextField mm_domainNameField;
    JLabel mm_serverNameLabel;
    CTextField mm_serverNameField;
    JLabel mm_serverAddressLabel;
    CTextField mm_serverAddressField;
    JLabel mm_serverListenPortLabel;
    CTextField mm_serverListenPortField;
    JLabel mm_serverSSLListenPortLabel;
    CTextField mm_serverSSLListenPortField;
 
	ConfigXml m_configxml;
	/**
	 * Baseline values that ResetActionListener restores; set from resource defaults, then
	 * overwritten with the holders' contents at the end of each load of a new config.xml.
	 */
	String m_domainName0;
	String m_serverName0;
	String m_serverAddress0;
	String m_serverListenPort0;
	String m_serverSSLListenPort0;
	boolean m_resetToDefault = true;
    /**
     * Absolute path of the last config.xml read successfully; a later entry that finds the same
     * file skips reloading, so the user's edits are kept.
     */
    String lastConfigXmlFile = "";
   String prompt;

	public ConfigureStandalone(){
		super();
	}

	public void executeConsoleAction() throws PreviousRequestException {
        int choice;
        int lastChoice = -1;
        // The ConsoleUtils service is looked up from cccp on every entry and kept in m_cu.
        ConsoleUtils cu = (ConsoleUtils) cccp.getService(ConsoleUtils.class);
        m_cu = cu;
        

        if (m_firsttime) {
            m_firsttime = false;
	        m_domainName0 = InstallerUtils.getString(DefaultDomainName);
	        m_serverName0 = InstallerUtils.getString(DefaultServerName);  
	        m_serverListenPort0 = InstallerUtils.getString(DefaultListenPort);
	        m_serverSSLListenPort0 = InstallerUtils.getString(DefaultSSLListenPort);
            buildDataPanel();
        }

        // cccp.substitute expands the installer variables into the path of the install's config
        // subdirectory, whose subdirectories are searched for config.xml.
        m_configdir =
            cccp.substitute("$USER_INSTALL_DIR$" + "$/" + "$config");
        // Passing null as the server instance makes the load use the first Server element found in
        // config.xml.
        loadExistingConfigXml(m_configdir, null);
        
        boolean finished = false;
        do {

            // The menu is rebuilt on every pass so each line shows its holder's current value in
            // parentheses after the resolved Modify word and field label.
            Vector choices = new Vector();
            choices.addElement(
                InstallerUtils.getString("Installer.Words.Modify") +
                " " + InstallerUtils.getString(DomainNameLabel) + " " +
                "(" + mm_domainNameField.getText() + ")");
            choices.addElement(
                InstallerUtils.getString("Installer.Words.Modify") +
                " " + InstallerUtils.getString(serverNameLabel) + " " +
                "(" + mm_serverNameField.getText() + ")");
            choices.addElement(
                InstallerUtils.getString("Installer.Words.Modify") +
                " " + InstallerUtils.getString(listenPortLabel) + " " +
                "(" + mm_serverListenPortField.getText() + ")");
            choices.addElement(
                InstallerUtils.getString("Installer.Words.Modify") +
                " " + InstallerUtils.getString(SSLListenPortLabel) + " " +
                "(" + mm_serverSSLListenPortField.getText() + ")");
            choices.addElement(
                InstallerUtils.getString(
                    "Configuration.Server.Console.Finished"));

            prompt = InstallerUtils
                    .getString("Installer.ListSelectionPrompt.Console");

            // The returned index is zero-based and follows the order the five entries were added;
            // any other value falls to the empty default and the menu is shown again.
            choice =
                cu.createChoiceListAndGetValue(
                    prompt,
                    choices);

            switch (choice) {
                case 0 :
                    // Domain Name Modification
                    prompt = InstallerUtils
                        .getString(DomainNameLabel);
                    String newDomainName =
                        cu.promptAndGetValue(prompt, true);
                    // Invalid input leaves the holder unchanged and prints the invalid-values
                    // message; the loop then shows the menu again.
                    if (Validator.isOneAlphaNumeric(newDomainName))
                        mm_domainNameField.setText(newDomainName);
                    else
                        IASys.out.println("\n" +
                            InstallerUtils.getString(
                                "Installer.ErrMsg.InvalidValues") +
                            "\n");
                    break;

                case 1 :
            		// Server Name Modification
            		prompt = InstallerUtils.getString(serverNameLabel);
    		  		String newServerName = cu.promptAndGetValue(prompt, true);
            		if (Validator.isOneAlphaNumeric(newServerName))
    				 	mm_serverNameField.setText(newServerName);
            		else 
						IASys.out.println(InstallerUtils.getString("Installer.ErrMsg.InvalidValues"));
					break;

                case 2 :
            		// Listen Port Modification
            		prompt = InstallerUtils.getString(listenPortLabel);
    		  		String newListenPort = cu.promptAndGetValue(prompt, true);
            		// Port values are checked only with Validator.isAllNumeric and stored as the
            		// text entered.
            		if (Validator.isAllNumeric(newListenPort))
    				 	mm_serverListenPortField.setText(newListenPort);
            		else
						IASys.out.println(InstallerUtils.getString("Installer.ErrMsg.InvalidValues"));
					break;

                case 3 :
            		// SSL Listen Port Modification
            		prompt = InstallerUtils.getString(SSLListenPortLabel);
    		  		String newSSLListenPort = cu.promptAndGetValue(prompt, true);
            		if (Validator.isAllNumeric(newSSLListenPort))
    				 	mm_serverSSLListenPortField.setText(newSSLListenPort);
            		else
						IASys.out.println(InstallerUtils.getString("Installer.ErrMsg.InvalidValues"));
					break;

                case 4 :
                    // The last entry ends the loop only when okToContinue passes; otherwise the
                    // menu returns with all values intact.
                    if (okToContinue())
                        finished = true;
                    break;
                default :
            }
        } while (!finished);

    }

    /**
     * ServerChangeListener runs first, ignoring its null event, so the installer variables receive
     * the holder values even when validation then fails and the menu is shown again.
     */
    public boolean okToContinue(){
		ActionListener al = new ServerChangeListener();
		al.actionPerformed(null);
		if (fieldsAreAllValid()) { 
		    return true;
		}else{
			return false;
		}
    }

    /**
     * Creates the four holders from the default keys and sets the baseline to the same defaults.
     * Any throwable is printed and swallowed; if a lookup yields null, the CTextField constructor
     * throws and the holders after it stay unset.
     */
    public void buildDataPanel() {
            try{
	        m_domainName0 = InstallerUtils.getString(DefaultDomainName);
	        m_serverName0 = InstallerUtils.getString(DefaultServerName);  
	        m_serverListenPort0 = InstallerUtils.getString(DefaultListenPort);
	        m_serverSSLListenPort0 = InstallerUtils.getString(DefaultSSLListenPort);
	        mm_domainNameField = new CTextField(
	            InstallerUtils.getString(DefaultDomainName));
	        mm_serverNameField = new CTextField(
	            InstallerUtils.getString(DefaultServerName));
	        mm_serverListenPortField = new CTextField(
	            InstallerUtils.getString(DefaultListenPort));
	        mm_serverSSLListenPortField = new CTextField(
	            InstallerUtils.getString(DefaultSSLListenPort));
            }catch(Throwable t) {
                t.printStackTrace();
            }
	}
	/**
	 * Fills the holders from the newest config.xml only when that file differs from the one read
	 * last; when none is found or it is unchanged, the holders keep their current values. If a new
	 * file exists but ConfigXml fails to parse it, the holders are reset to the baseline and the
	 * method returns.
	 */
	void loadExistingConfigXml(String configdir, String serverInstance)
	{
        boolean useDefaults = true;
        try {

	        File configFile = getNewestConfigFile(configdir); 

	        if ((configFile != null) && 
	            !configFile.getAbsolutePath().equals(lastConfigXmlFile)) {
	        	// The path is recorded before parsing, so it names the new file even if parsing
	        	// then fails.
	        	m_configFilePath = configFile.getPath();
	            if (configFile.exists()) 
	            {
	            	try {
	            		m_configxml = new ConfigXml(configFile.getPath(), false);
			    useDefaults = false;
	            	} catch (Throwable t) {
	            		useDefaults = true;
	            	}
	            }
	        }

	        if (useDefaults == true) {
	        	// Reaching here with a new file means parsing failed; a null or unchanged file
	        	// skips straight to the return.
	        	if (configFile != null && !configFile.getAbsolutePath().equals(lastConfigXmlFile)) {	
	        		useDefaults = true;
	        		mm_domainNameField.setText(m_domainName0);
		  	        mm_serverNameField.setText(m_serverName0);
		  	        mm_serverListenPortField.setText(m_serverListenPort0);
		  	        mm_serverSSLListenPortField.setText(m_serverSSLListenPort0);
	        	}
	        	return;
	        }

	        // Recorded only after a successful parse, so a file that failed to parse is tried
	        // again on the next entry.
	        lastConfigXmlFile = configFile.getAbsolutePath();

	        Object server = null;
	        Object ssl = null;

	        // Without a requested server, take the first one in config.xml
	        if (serverInstance == null) {
	        	// Takes the first name returned for the Server element type; if config.xml has
	        	// none, the current server holder text is used as the name.
	        	Object [] serverNames = m_configxml.getAllNamesOfElementType("Server");
	        	if (serverNames.length > 0) {
	                serverInstance = (String) serverNames[0];  
	        	} else {
	        		serverInstance = mm_serverNameField.getText();
	        	}
            }
	        
			try{
		        // If opening either element throws, the failure is printed and the fields fall
		        // back to defaults below.
		        server = m_configxml.openElement("Server", serverInstance);
		        ssl = m_configxml.openElement(server, "SSL", serverInstance);
			}catch (Throwable t) {
     			useDefaults = true;
     			t.printStackTrace();
			}

                if (server != null && ssl != null) {
                    try {
			        String domainName = m_configxml.getDomainName();
			        String serverName = serverInstance;
			        String listenPort = m_configxml.getOneAttribute(server, "ListenPort");
			        String sslPort = m_configxml.getOneAttribute(ssl, "ListenPort");
                    // All four values must be non-blank and contain no '@'. For example, a
                    // ListenPort of "7001" passes, but an empty SSL ListenPort sends every field
                    // to the defaults, not just that one. A null value throws on trim and the
                    // catch also chooses defaults.
                    if (!useDefaults && domainName.trim().length()!=0
                            	 &&    serverName.trim().length()!=0 
                            	 && listenPort.trim().length()!=0 
                            	 &&       sslPort.trim().length()!=0 
                            	 && domainName.indexOf('@')<0 
                            	 &&    serverName.indexOf('@')<0 
                            	 && listenPort.indexOf('@')<0 
                            	 &&       sslPort.indexOf('@')<0  ) {
                                useDefaults = false;
	  	    			        mm_domainNameField.setText(domainName);
	 		  				    mm_serverNameField.setText(serverName);
	 		  					mm_serverListenPortField.setText(listenPort);
	 		  					mm_serverSSLListenPortField.setText(sslPort);	
        			} else {
            			useDefaults = true;
            		}
                    } catch (Throwable t) {    
            			useDefaults = true;
                    }
                } else { 
                	useDefaults = true;
                }

            // The fallback reloads both the baseline and the holders from resources, discarding
            // anything read from config.xml.
            if (useDefaults) {
		        m_domainName0 = InstallerUtils.getString(DefaultDomainName);
		        m_serverName0 = InstallerUtils.getString(DefaultServerName);  
		        m_serverListenPort0 = InstallerUtils.getString(DefaultListenPort);
		        m_serverSSLListenPort0 = InstallerUtils.getString(DefaultSSLListenPort);

		        mm_domainNameField.setText(InstallerUtils.getString(DefaultDomainName));
		        mm_serverNameField.setText(InstallerUtils.getString(DefaultServerName));
		        mm_serverListenPortField.setText(InstallerUtils.getString(DefaultListenPort));
		        mm_serverSSLListenPortField.setText(InstallerUtils.getString(DefaultSSLListenPort));
            }

  		    // The baseline becomes what the holders now show, so ResetActionListener restores the
  		    // loaded or fallback values rather than the raw resource defaults.
  		    m_domainName0 = mm_domainNameField.getText();
  	        m_serverName0 = mm_serverNameField.getText();
  	        m_serverListenPort0 = mm_serverListenPortField.getText();
  	        m_serverSSLListenPort0 = mm_serverSSLListenPortField.getText();
		    // The parsed document is closed before returning; any throwable from the whole method
		    // is printed and swallowed, leaving the holders as they were at that point.
		    m_configxml.close(false);

        } catch(Throwable t) {
        	t.printStackTrace();
        }
    }

    /**
     * Returns the config.xml with the latest modification time among candidate domain directories,
     * or null when the directory cannot be listed or none qualifies. With times 100 and 200, the
     * file at 200 is chosen.
     */
    File getNewestConfigFile(String configdir) {
        File configDir = new File(configdir);
        // listFiles returns null when configdir is not a readable directory, which the null check
        // below handles.
        File[] files = configDir.listFiles(new ConfigDomainFilter());
        if(files != null) {
	        Vector vector = new Vector();
	        for (int i = 0; i < files.length; i++) {
	            if (canBeDomainDirectory(files[i])) 
	            {
	                vector.addElement(files[i]);
	            }
	        }
	
	        File configFile = null;
	        File retVal = null;
	        long retValDate = -1;
	        for (Enumeration e = vector.elements(); e.hasMoreElements(); ) {
	            configFile =
	                new File((File) e.nextElement(), "config.xml");
	            // The first existing file seeds the result; later files replace it only when
	            // strictly newer, so when times are equal the file listed earlier wins.
	            if ((retVal == null) && configFile.isFile()) {
	                retVal = configFile;
	                retValDate = retVal.lastModified();
	            } else {
	                if (configFile.isFile() &&
	                    (configFile.lastModified() > retVal.lastModified()))
	                {
	                    retVal = configFile;
	                    retValDate = configFile.lastModified();
	                }
	            }
	        }
	        return (retVal);
        }
        return null;
    }

    /**
     * Accepts only directories that directly contain a regular file named config.xml.
     */
    class ConfigDomainFilter implements FileFilter {
        public boolean accept(File file)
        {
            if (file.isDirectory()) {
                File configFile = new File(file, "config.xml");
                if (configFile.isFile())
                    return (true);
            }
            return (false);
        }
    }

    /**
     * Matches against the end of the absolute path, so any directory whose name ends with one of
     * these words is skipped too, for example ".../myexamples".
     */
    boolean canBeDomainDirectory(File location) {
        if (location.getAbsolutePath().endsWith("convertprops") ||
            location.getAbsolutePath().endsWith("examples") ||
            location.getAbsolutePath().endsWith("petstore")) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Applies the same per-field rules as the menu edits; success prints to System.out, while
     * failure prints the invalid-values message through IASys.out.
     */
    boolean fieldsAreAllValid(){
    	String domainName = mm_domainNameField.getText();
	    String newServerName = mm_serverNameField.getText();
		String newListenPort = mm_serverListenPortField.getText();	    
		String newSSLListenPort = mm_serverSSLListenPortField.getText();

		if (Validator.isOneAlphaNumeric(domainName) &&
			Validator.isOneAlphaNumeric(newServerName) &&
			Validator.isAllNumeric(newListenPort) && 
			Validator.isAllNumeric(newSSLListenPort)) {
		  System.out.println("All values are good");
		  return true;
		}
		IASys.out.println(InstallerUtils.getString("Installer.ErrMsg.InvalidValues"));		
		return false;
	}
    
        public String getTitle() {
            return InstallerUtils.getString(
                "Configuration.Standalone.HeaderMessage.Console");
        }

        /**
         * Plain text holder that stands in for a Swing field on the console; the constructor
         * copies its argument and throws on null.
         */
        public class CTextField {
            private String text;

            public CTextField(String initialText) {
                text = new String(initialText);
            }

            public String getText() {
                return (text);
            }

            public void setText(String new_text) {
                text = new_text;
            }
        }

	/**
	 * Copies the config file path and the four holder values into the C_-prefixed installer
	 * variables; the event argument is never read.
	 */
	public class ServerChangeListener implements ActionListener
	{
	    public void actionPerformed(ActionEvent evt)
	    {
		    String domainName = mm_domainNameField.getText();
	    	String newServerName = mm_serverNameField.getText();
		    String newListenPort = mm_serverListenPortField.getText();

		    String newSSLListenPort =
			mm_serverSSLListenPortField.getText();

		    cccp.setVariable("C_configFilePath", m_configFilePath);
	    	cccp.setVariable("C_domainName",domainName);
		    cccp.setVariable("C_serverName",newServerName);
		    cccp.setVariable("C_serverListenPort", newListenPort);

		    cccp.setVariable("C_serverSSLListenPort",
			    newSSLListenPort);
	    }
	}

	/**
	 * Puts the baseline values captured by the last load back into the holders.
	 */
	public class ResetActionListener implements ActionListener
	{
	    public void actionPerformed(ActionEvent evt)
	    {
		    mm_domainNameField.setText(m_domainName0);
	    	mm_serverNameField.setText(m_serverName0);

	    	mm_serverListenPortField.setText(m_serverListenPort0);
		    mm_serverSSLListenPortField.setText(m_serverSSLListenPort0);
	    }
	}
	
}
