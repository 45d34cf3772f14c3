/*
 * Loads the utils/SysPropInfo.class entry from the installed lib jar and keeps it in static
 * fields. install reads some installer variables and then calls getEntry, which opens the jar if
 * it exists and stores the entry and its bytes. The static getters expose these to other code in
 * the same JVM after install has run.
 */
package com.bea.installer;

import com.bea.installer.utils.IUJar;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.jar.JarEntry;

/*----------------------------------------------------------------------------
 * DESCRIPTION:  locate SysPropInfo in the installed weblogic.jar
 *----------------------------------------------------------------------------
 */
public class Pair1b extends BeaCustomCodeAction {
    /**
     * Static, so a value survives across instances; it is null until an entry is found, and a
     * later run that finds no jar leaves the earlier values in place.
     */
    static JarEntry m_entry = null;
    static byte[] m_byteArray = null;

    public Pair1b() {
    }

    InstallerProxy m_ip;
    String m_beahome;
    String m_productName;
    String m_productVersion;
    String m_installDir;



    ////////////////////////////////////////////////////////////////////////
    //install
    ////////////////////////////////////////////////////////////////////////
    public void install(com.zerog.ia.api.pub.InstallerProxy ip)
        throws com.zerog.ia.api.pub.InstallException {

        m_ip = ip;

        m_beahome = m_ip.substitute("$BEAHOME$");
        m_productName = m_ip.substitute("$PRODUCT_NAME$");
        m_productVersion = m_ip.substitute("$PRODUCT_VERSION$");

        if (getEntry()) {
            // nothing else to do; the entry is read via getJarEntry/getByteArray
        }
    }


    /**
     * Null before install has run or when the entry was not found.
     */
    public static final JarEntry getJarEntry() {
        return m_entry;
    }


    public static final byte [] getByteArray() {
        return m_byteArray;
    }


    /**
     * Returns true only when the entry exists; a missing jar returns false at once, and an
     * exception before the check also yields false.
     */
    private boolean getEntry() {
        boolean found = false;
        String weblogicJarPath = null;

        weblogicJarPath = m_ip.substitute(
            "$USER_INSTALL_DIR$$/$lib$/$weblogic.jar");

        if (!new File(weblogicJarPath).exists()) {
            return false;
        }

        IUJar jar = null;

        try {
            jar = new IUJar(weblogicJarPath, 0);

            m_entry = jar.getJarEntry("utils/SysPropInfo.class");

            if (m_entry != null) {
                m_byteArray = jar.getJarEntryData(m_entry);
            }

            if (null != m_entry) {
                found = true;
            }

            jar.close();
            // Cleared after a normal close so the block below closes the jar only when an
            // exception skipped this close.
            jar = null;
        }
        catch(java.lang.Throwable e) {
            e.printStackTrace();
        }

        try {
            if (jar != null) {
                jar.close();
            }
        } catch(java.lang.Throwable e) {
            e.printStackTrace();
        }

        return found;
    } // getEntry



    ////////////////////////////////////////////////////////////////////////
    //uninstall
    ////////////////////////////////////////////////////////////////////////
    public void uninstall(com.zerog.ia.api.pub.UninstallerProxy uip)
        throws com.zerog.ia.api.pub.InstallException {
    }


    ////////////////////////////////////////////////////////////////////////
    //getInstallStatusMessage
    ////////////////////////////////////////////////////////////////////////
    public String getInstallStatusMessage() {
        return "";
    }


    ////////////////////////////////////////////////////////////////////////
    //getUninstallStatusMessage
    ////////////////////////////////////////////////////////////////////////
    public String getUninstallStatusMessage() {
        return "";
    }
}
