/*
 * Warns during installation when an earlier install of the product is found, using the
 * EXISTING_INSTALL_DIR variable to look for an uninstaller. Depending on the user's choice, it
 * starts that uninstaller or ends the installer; setupUI always returns false.
 */
package com.bea.installer.installpanels;

import com.bea.installer.InstallerIACustomPanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.io.File;

import javax.swing.JOptionPane;

public class VersionExist extends InstallerIACustomPanel {
	Runtime runtime = Runtime.getRuntime();
	boolean m_firsttime = true;

	public boolean setupUI(CustomCodePanelProxy panelProxy) {

		Init(panelProxy);

		// The dialog is shown only on the first setupUI call; later calls just run Init and return
		// false.
		if (m_firsttime) {

			m_firsttime = false;

			try {
				String options2[] = { "Uninstall", "Exit" };
				String message;
				int reg = 0;
				String existingDir = (String) panelProxy
						.getVariable("EXISTING_INSTALL_DIR");
				// Whether this executable exists picks the message, and also whether the first
				// button reads "Uninstall" or "Continue".
				String uninst = existingDir + "/uninstaller/uninstall.exe";
				File Funinst = new File(uninst);

				/* Check if uninst.exe exists */
				if (Funinst.exists()) {
					message = getString("Installation.Windows.VersionAlreadyInstalled");
					reg = 1;
				} else {
					message = getString("Installation.Windows.RegistryEntryExist");
					options2[0] = "Continue";
				}

				// Choosing "Continue" (index 0, no uninstaller) just returns false, while closing
				// the dialog returns -1 and reaches the default branch.
				switch (JOptionPane
						.showOptionDialog(
								this,
								panelProxy.substitute(message),
								"Existing "
										+ panelProxy
												.substitute("$PRODUCT_NAME$ $PRODUCT_VERSION$")
										+ " Detected",
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.WARNING_MESSAGE, null, options2,
								options2[0])) {

				case 0:
					if (Funinst.exists()) {
						runtime.exec(new String[] { existingDir + "/uninstaller/uninstall" });
					}
					return false;

				case 1:
					// Exit status -2 ends the whole installer process, not just this panel.
					runtime.exit(-2);

				default:
					break;
				}

			} catch (Exception anExcep) {
				anExcep.printStackTrace();

			}
		}

		return false;
	}

}
