/*
 * Ends the installation on purpose: when this panel is about to be shown, it initialises from the
 * proxy, shows the substituted $EXIT_TITLE$ and $EXIT_MESSAGE$ texts through
 * InstallerUtils.exitWithMessage, and returns false.
 */
package com.bea.installer.installpanels;

import com.bea.installer.InstallerIACustomPanel;
import com.bea.installer.utils.InstallerUtils;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

/**
* <pre>
* This class exits the installation before the files copying phase.
*/
public class ExitBeforeCopying extends InstallerIACustomPanel
{
  Runtime runtime    = Runtime.getRuntime();
  boolean m_firsttime   = true;

  public boolean setupUI(CustomCodePanelProxy ccpp)
  {
    Init(ccpp);
    InstallerUtils.exitWithMessage(ccpp.substitute("$EXIT_TITLE$"),ccpp.substitute("$EXIT_MESSAGE$"));
    return false;
  }
}
