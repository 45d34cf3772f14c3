/*
 * Fills in placeholder tokens in installed files once the install has copied them. install stores
 * the installer proxy and the variables that doPolicyFile and doStartExampleFiles read, so it must
 * run before either of them. doPolicyFile writes path forms of the install directory into the
 * policy file. doStartExampleFiles replaces the shared tokens in a fixed list of scripts and
 * config files. On Windows it also first sets the @ACTION token in two scripts. Errors are printed
 * and never stop the install.
 */
package com.bea.installer;

import com.bea.installer.utils.IUInputData;
import com.bea.installer.utils.InstallFileIOException;
import com.bea.installer.utils.InstallUtility;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class InstantiateTemplateFiles extends CustomCodeAction {
    String m_installdir;
    /**
     * Proxy kept so the helper methods can expand installer variables.
     */
    InstallerProxy m_ip;
    String m_javahome;
    String m_beahome;
    String m_domainName;
    String m_serverName;
    String m_platform;
    String m_serverListenPort;
    String m_serverSSLListenPort;

    public InstantiateTemplateFiles() {
    }

    public void install(com.zerog.ia.api.pub.InstallerProxy ip) throws com.zerog.ia.api.pub.InstallException {
        m_ip = ip;
        m_installdir = m_ip.substitute("$USER_INSTALL_DIR$");
        m_javahome = m_ip.substitute("$JAVA_HOME$");
        m_beahome = m_ip.substitute("$BEAHOME$");
        m_domainName = m_ip.substitute("$C_domainName$");
        m_serverName = m_ip.substitute("$C_serverName$");
        m_serverListenPort = m_ip.substitute("$C_serverListenPort$");
        m_serverSSLListenPort = m_ip.substitute("$C_serverSSLListenPort$");
        m_platform = m_ip.substitute("$PLATFORM$");
        try {
            File tmpFile = new File(m_installdir +"/jre");
            if (tmpFile.isDirectory()) {
                // File.delete removes a directory only when it is empty; a populated jre directory
                // stays.
                tmpFile.delete();
            }
            doPolicyFile();
            doStartExampleFiles();
        } 
        catch (Throwable cbae) {
            cbae.printStackTrace();
        }
    }

    public void uninstall(UninstallerProxy uip) throws com.zerog.ia.api.pub.InstallException {
    }

    public String getInstallStatusMessage() {
        return "install message";
    }

    public String getUninstallStatusMessage() {
        return "uninstall message";
    }
    
    /**
     * Only the two tokens below are replaced; a failure is printed and the install goes on.
     */
    void doPolicyFile() {
        String policyPath = 
            m_ip.substitute("$USER_INSTALL_DIR$$/$lib$/$weblogic.policy");
        
        File policyFile = new File(policyPath);
        
        m_ip.substitute("$USER_INSTALL_DIR$$/$lib$/$foo.jar");
        
        IUInputData idata[] = new IUInputData[2];
        
        String str = m_installdir;
        // Example: "C:\bea\wl" becomes "C:/bea/wl", then universalHome is "C:${/}bea${/}wl${/}" using the
        // policy-file separator macro, and mypath is "/C:/bea/wl" ("/opt/bea/wl" stays as it is).
        str = InstallUtility.substituteString(str, "\\", "/");
        String universalHome = InstallUtility.substituteString(new String(str + "/"), "/", "${/}");
        String mypath = str.startsWith("/") ? str : "/" + str;

        idata[0] = new IUInputData();
        // The match includes the "file:" prefix, so only URL-style uses receive the slash-led
        // path.
        idata[0].setOrigString("file:@WEBLOGIC_HOME");
        idata[0].setNewString("file:" + mypath);
        idata[1] = new IUInputData();
        idata[1].setOrigString("@WEBLOGIC_HOME_UNIVERSAL");
        idata[1].setNewString(universalHome);
       

        try {
            InstallUtility.globalStrSubst(policyPath, idata);
        } catch (InstallFileIOException e) {
            System.out.println(e);
        }

    }
    
    
    /**
     * Builds eleven target paths: the first five are scripts, .cmd when m_platform is exactly
     * "Windows" and .sh otherwise, and the last six are XML configs. Every file then gets the same
     * eight token replacements.
     */
    void doStartExampleFiles() {
        String dsepath = "$USER_INSTALL_DIR$$/$config";
        String depath = "$USER_INSTALL_DIR$$/$config$/$examples";
        String decvpath = "$USER_INSTALL_DIR$$/$config$/$convertprops";
        String dexamplepath = depath + "$/$applications$/$examplesWebApp$/$WEB-INF";
        String dpspath = "$USER_INSTALL_DIR$$/$config$/$petstore";
        // Domain directory, given by its own installer variable rather than under the install dir.
        String dedpath = "$MYDOMAIN_DIR$";
        
        String[] filelist = new String[11];
        
        try {
            if (m_platform.equals("Windows")) {
                filelist[0] = m_ip.substitute(depath + "$/$startExamplesServer.cmd");
                filelist[1] = m_ip.substitute(depath + "$/$setExamplesEnv.cmd");
                filelist[2] = m_ip.substitute(dpspath + "$/$startPetStore.cmd");
                filelist[3] = m_ip.substitute(dedpath + "$/$setEnv.cmd");
                filelist[4] = m_ip.substitute(decvpath + "$/$convertProps.cmd"); 
                
                IUInputData idata[] = new IUInputData[1];
                
                try {
                    idata[0] = new IUInputData();
                    idata[0].setOrigString("@ACTION");
                    idata[0].setNewString(" %JAVA_HOME%\\bin\\java");
		      // Windows only: startExamplesServer.cmd has @ACTION set to the java launcher under
		      // %JAVA_HOME% before the general pass below.
		      InstallUtility.globalStrSubst(filelist[0], idata);
                    String nts = m_ip.substitute(dedpath + "$/$installNtService.cmd");                                      
                    String jnt_exec = m_ip.substitute("$USER_INSTALL_DIR$$/$bin$/$JNT " +
                                                      "\"/InstallAsService:" + m_serverName + "\" " + 
                                                      "\"/SD" + 
                                                      m_ip.substitute("$USER_INSTALL_DIR$")  + 
                                                      "\"");
                    
                    // The same entry is reused: only its new string changes, so @ACTION in
                    // installNtService.cmd becomes a quoted JNT command under bin, passing the
                    // server name to /InstallAsService and the install dir after /SD.
                    idata[0].setNewString(jnt_exec);
                    InstallUtility.globalStrSubst(nts, idata);
                }  
                catch (Exception e) {
                    // A failure here is only printed; the general token pass still runs.
                    e.printStackTrace();
                }
            } 
            else {
                filelist[0] = m_ip.substitute(depath + "$/$startExamplesServer.sh");
                filelist[1] = m_ip.substitute(depath + "$/$setExamplesEnv.sh");
                filelist[2] = m_ip.substitute(dpspath + "$/$startPetStore.sh");
                filelist[3] = m_ip.substitute(dedpath + "$/$setEnv.sh");
                filelist[4] = m_ip.substitute(decvpath + "$/$convertProps.sh");
            }
            filelist[5] = m_ip.substitute(depath + "$/$config.xml");
            filelist[6] = m_ip.substitute(dexamplepath + "$/$web.xml");
            filelist[7] = m_ip.substitute(dexamplepath + "$/$weblogic.xml");
            filelist[8] = m_ip.substitute(dpspath + "$/$config.xml");
            filelist[9] = m_ip.substitute(dedpath + "$/$config.xml");
            filelist[10] = m_ip.substitute(decvpath + "$/$config.xml");
            
            // @BEAHOME and @BEA_HOME both map to m_beahome, so either spelling in a template is
            // filled.
            IUInputData idata[] = new IUInputData[8];
            
            String str = m_installdir;
            String universalHome = InstallUtility.substituteString(new String(str + "/"), "/", "${/}");
            String path = new String ("/" + str);
            
            idata[0] = new IUInputData();
            idata[0].setOrigString("@WL_HOME");
            idata[0].setNewString(m_installdir);
            idata[1] = new IUInputData();
            idata[1].setOrigString("@JAVA_HOME");
            idata[1].setNewString(m_javahome);
            idata[2] = new IUInputData();
            idata[2].setOrigString("@BEAHOME");
            idata[2].setNewString(m_beahome);
            idata[3] = new IUInputData();
            idata[3].setOrigString("@DOMAIN_NAME");
            idata[3].setNewString(m_domainName);
            idata[4] = new IUInputData();
            idata[4].setOrigString("@SERVER_NAME");
            idata[4].setNewString(m_serverName);
            idata[5] = new IUInputData();
            idata[5].setOrigString("@BEA_HOME");
            idata[5].setNewString(m_beahome);
            idata[6] = new IUInputData();
            idata[6].setOrigString("@LISTEN_PORT");
            idata[6].setNewString(m_serverListenPort);
            idata[7] = new IUInputData();
            idata[7].setOrigString("@SSL_PORT");
            idata[7].setNewString(m_serverSSLListenPort);
            
            // Each file has its own catch, so one failing file is reported and the others are
            // still done.
            for (int i=0; i<11; i++) {
                try {
                    InstallUtility.globalStrSubst(filelist[i], idata);
                } 
                catch (InstallFileIOException e) {
                    System.out.println(e);
                }
            }
            try {
                if (m_platform.equals("Windows")) {
                    // Both service scripts share one try, so if the first fails the second is
                    // skipped.
                    InstallUtility.globalStrSubst(m_ip.substitute(dedpath + "$/$installNtService.cmd"), idata);
                    InstallUtility.globalStrSubst(m_ip.substitute(dedpath + "$/$uninstallNtService.cmd"), idata);
                }
                
            } 
            catch (InstallFileIOException e) {
                System.out.println(e);
            }
        } 
        
        catch (Throwable cbae) {
            // Catches anything thrown while building the paths, so the install continues.
            cbae.printStackTrace();
        }
    }
}
