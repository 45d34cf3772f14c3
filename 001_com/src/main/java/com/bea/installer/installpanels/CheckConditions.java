package com.bea.installer.installpanels;

import com.bea.installer.utils.InstallerUtils;

public class CheckConditions extends com.bea.installer.InstallerIACustomPanel {

    Runtime runtime = Runtime.getRuntime();

    boolean m_firsttime = true;

    String m_title;
    String m_message;

    public boolean setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy ccpp) {
        Init(ccpp);

        // The Java version check runs only on the first call. Later calls skip it and return false
        // straight away.
        if (m_firsttime) {
            m_firsttime = false;

            if (!allConditionsSatisfied())
            {
                InstallerUtils.exitWithMessage(m_title,m_message);
            }
        }

            return false;
    }


    /**
     * Checks that the running Java version is at least the required one.
     *
     * If the condition is not satisfied, set the title and message,
     * used in exitWithMessage.
     *
     * @return true if all the conditions are satisfied, false otherwise.
     */
    private boolean allConditionsSatisfied()
    {
        String javaVersion = System.getProperty("java.version");
        // JavaVersionUsed gets the full version string, not the three-character prefix that is
        // compared below.
        M_ccpp.setVariable("JavaVersionUsed",javaVersion);

        // Only the first three characters, or fewer in a shorter version such as "21", are read as a
        // number. For example, "1.4.2_05" gives 1.4, which fails against a required "1.5" and
        // passes against "1.4".
        String javaVersion3 = javaVersion.substring(0,Math.min(3,javaVersion.length()));
        String requiredJavaVersionStr = M_ccpp.substitute("$RequiredJavaVersion$");
        System.out.println("javaVersion="+javaVersion3+
                           " required="+requiredJavaVersionStr);

        Float javaVersionF = new Float(javaVersion3);
        Float requiredJavaVersionF = new Float(requiredJavaVersionStr);

        if (javaVersionF.compareTo(requiredJavaVersionF) < 0)
        {
            m_title = M_ccpp.substitute(getString("Installer.Dictionary.InvalidJavaVersion"));
            m_message = M_ccpp.substitute(getString("Installer.Message.InvalidJavaVersion")+javaVersion);
            return false;
        }
        return true;
    }

}
