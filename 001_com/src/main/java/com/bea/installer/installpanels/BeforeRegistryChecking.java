package com.bea.installer.installpanels;

import javax.swing.JLabel;

public class BeforeRegistryChecking extends com.bea.installer.InstallerIACustomPanel{
    
    /**
     * Shows only a static status label and returns true on every call.
     */
    public boolean setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy ccpp) {
		add(new JLabel("Checking Windows Registry..."));
        return true;
    }

}
