/*
 * Shows the console install-complete screen by printing a body text and waiting for Enter, with
 * the body, prompt and title read from installer variables and replaced by default text when they
 * resolve blank.
 */
package com.zerog.ia.customcode.console;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;

public class ShowInstallComplete extends CustomCodeConsoleAction {

	public ShowInstallComplete() {
		super();
	}

	public void executeConsoleAction() {

		ConsoleUtils utils = (ConsoleUtils)cccp.getService(ConsoleUtils.class);

		String body   = cccp.substitute("$SHOW_INSTALL_COMPLETE_BODY$");
		String prompt = cccp.substitute("$SHOW_INSTALL_COMPLETE_PROMPT$");
		
		String productName = cccp.substitute("$PRODUCT_NAME$");
		String installLoc  = cccp.substitute("$USER_INSTALL_DIR$");

		// A null or whitespace-only body counts as unset, so the default names the product and the
		// install directory.
		if(body == null || body.trim().equals("")) {
			body = "Congratulations. '" + productName + "' has been successfully installed to:\n"+
				   "\n   "+installLoc;
			
		}
		
		if(prompt == null || prompt.trim().equals("")) {
			prompt = "PRESS <ENTER> TO EXIT THE INSTALLER";
		}
		
		utils.wprintln(body);

		// Leaves a blank line between the body and the Enter prompt.
		IASys.out.println();
		utils.enterToContinue(prompt);
	}

	public String getTitle() {
		String title = cccp.substitute("$SHOW_INSTALL_COMPLETE_TITLE$");

		// A blank title variable falls back to the resource value, which is returned unchecked.
		if(title == null || title.trim().equals("")) {
			title = cccp.getValue("InstallComplete.Title");
		}

		return title;
	}
}
