/*
 * Asks for a system password on the console, repeating until it has at least eight characters and
 * its confirmation matches, then stores it in the SYSTEM_PASSWORD and C_password installer
 * variables. On SunOS, Solaris and HP-UX, terminal echo is switched off while both entries are
 * typed; on other systems only one entry is read and reused as its own confirmation.
 */
package com.bea.installer.console;

import com.bea.installer.utils.InstallerUtils;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;

public class GetPassword extends BaseConsoleAction {
    
    private boolean firsttime = true;
    private CPasswordField m_originalpwd = new CPasswordField();
    private CPasswordField m_verifypwd = new CPasswordField();
    private boolean m_password_good = false;
    String originalpwd;
    String verifypwd;
    
    String C_domainName;
    ConsoleUtils m_cu;

    
    /**
     * Checks run in order: empty, then shorter than 8 characters, then match. For example, "abc"
     * with a matching confirmation is still rejected as too short. Each outcome prints its message
     * with "..." appended.
     */
    public boolean doProcessPassword() {
        originalpwd = new String(m_originalpwd.getPassword());
        verifypwd = new String(m_verifypwd.getPassword());
        if (originalpwd.equals("")) {
            m_cu.wprintln(InstallerUtils.getString("Installer.Password.Required") + "...");
           m_password_good = false;
        } else if (originalpwd.length() < 8) {
            m_cu.wprintln(InstallerUtils.getString("Installer.Password.TooShort") + "..." );
            m_password_good = false;
        } else if (verifypwd.equals(originalpwd)) {
            m_cu.wprintln(InstallerUtils.getString("Installer.Password.GoodPassword.Console" ) + "...");
            // SYSTEM_PASSWORD is set only on this path.
            cccp.setVariable("SYSTEM_PASSWORD", originalpwd);
            m_password_good = true;
        } else {
            m_cu.wprintln(InstallerUtils.getString("Installer.Password.DoNotCompare") + "...");
            m_password_good = false;
        }

        return (m_password_good);
    }

   
   
    public void executeConsoleAction() 
    	throws PreviousRequestException {
    	ConsoleUtils cu = (ConsoleUtils)cccp.getService(ConsoleUtils.class);
    	m_cu = cu;

    		C_domainName = cccp.substitute("$C_domainName$");
    		firsttime = false;
    		String system = System.getProperty("os.name");
   
    		do {
    			String msg = InstallerUtils.getString("Installer.Prompts.System.Password");
    				 
    			// Echo is switched off on these systems so the password is not shown
    			if ( system.startsWith("SunOS") ||  system.startsWith("Solaris") ||
    				system.startsWith("HP-UX") )
    			{
    					// Echo is turned back on when the user asks to go back, before the request
    					// is rethrown, so the terminal is not left without echo.
    					try {
    						TermioControl.termioEchoSwitch("off");
    						m_originalpwd.setPassword(cu.promptAndGetValue(msg,true));
    						cu.wprintln("\n");
    						msg = InstallerUtils.getString("Installer.Prompts.System.Password.Verify");
    						m_verifypwd.setPassword(cu.promptAndGetValue(msg,true));
    						cu.wprintln("\n");
    						TermioControl.termioEchoSwitch("on");
    					} catch (PreviousRequestException pre) {
    						TermioControl.termioEchoSwitch("on");
    						throw pre;
    					}
    			}
    			else 
    			{
    					cu.wprintln("other os = " + system);
    					m_originalpwd.setPassword(cu.promptAndGetValue(msg,true));
    					// With no second prompt the confirmation always equals the original, so
    					// only the empty and length checks can fail.
    					m_verifypwd.setPassword(m_originalpwd.getPassword());
    			}
    		} while ( !okToContinue() );
    }

   
    /**
     * Runs the checks and, on success, also sets C_password; the loop in executeConsoleAction
     * keeps prompting while this returns false.
     */
    public boolean okToContinue() {
        doProcessPassword();
        if (m_password_good) {
			cccp.setVariable("C_password",originalpwd);
            return (true);
        } else {
            return (false);
        }
    }

   
    public String getTitle() {
        return InstallerUtils.getString("Installer.Titles.System.Password");
    }
    
    public class CPasswordField {
        private String mm_password = null;

        public String getPassword() {
            return (mm_password);
        }

        /**
         * Copies the value, so a null argument throws; getPassword returns null until a value is
         * set.
         */
        public void setPassword(String new_password) {
            mm_password = new String(new_password);
        }
    }
}
