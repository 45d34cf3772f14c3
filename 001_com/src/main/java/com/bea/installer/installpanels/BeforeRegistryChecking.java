package com.bea.installer.installpanels;

import javax.swing.JLabel;

public class BeforeRegistryChecking extends com.bea.installer.InstallerIACustomPanel{
    
    /**
     * Shows only a static status label, added on the first call, and returns true on every call.
     */
    public boolean setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy ccpp) {
		if (getComponentCount() == 0)
			add(new JLabel("Checking Windows Registry..."));
        return true;
    }

}
