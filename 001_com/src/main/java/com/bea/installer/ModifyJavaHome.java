/*
 * Sets the JAVA_HOME0 variable to JAVA_HOME minus a trailing "/jre", e.g. "/opt/jdk/jre" becomes
 * "/opt/jdk". Other values, including a backslash form such as "C:\jdk\jre", are copied unchanged.
 * Errors are only printed.
 */
package com.bea.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ModifyJavaHome extends CustomCodeAction {
    public ModifyJavaHome(){
    }

    public void install(com.zerog.ia.api.pub.InstallerProxy ip) throws com.zerog.ia.api.pub.InstallException {
        try {
            String javaHome = ip.substitute("$JAVA_HOME$");
            if (javaHome.endsWith("/jre")) {
                StringBuffer sb = new StringBuffer(javaHome);
                // Removes exactly the four chars of "/jre".
                sb.delete(sb.length()-4, sb.length());
                ip.setVariable("JAVA_HOME0", sb.toString());
            }
            else {
                ip.setVariable("JAVA_HOME0", javaHome);
            }
        }
        catch (Throwable cbae) {
            cbae.printStackTrace();
        }
    }

    public void uninstall(com.zerog.ia.api.pub.UninstallerProxy uip) throws com.zerog.ia.api.pub.InstallException {
    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }
}
