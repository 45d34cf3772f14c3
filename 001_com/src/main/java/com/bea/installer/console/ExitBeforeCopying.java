/*
 * Shows the installer's exit message on the console, waits for Enter, then ends the whole JVM with
 * status -1.
 */
package com.bea.installer.console;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ExitBeforeCopying extends BaseConsoleAction {

	public ExitBeforeCopying(){
	super( );
	}
	
	public void executeConsoleAction() throws PreviousRequestException{
		
		ConsoleUtils cu = (ConsoleUtils)cccp.getService(ConsoleUtils.class);
		
		cu.enterToContinue(cccp.substitute("$EXIT_MESSAGE_CONSOLE$"));
	
		Runtime.getRuntime().exit(-1);
	}
	
	public String getTitle(){
		return cccp.substitute("$EXIT_TITLE$");
	}

}
