/*
 * Shows a panel with a single label holding a substituted message; okToContinue always returns
 * true.
 */
package com.bea.installer.installpanels;

import com.bea.installer.InstallerIACustomPanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class UpdateConfigXmlPanel extends    InstallerIACustomPanel
{

  boolean          m_firsttime  = true  ;
  JPanel           m_mainPanel;
  
  
  public boolean setupUI(CustomCodePanelProxy ccpp)
  {
    Init(ccpp);

    m_mainPanel = InstallerIACustomPanel.createVerticalPanel( false );

    // The label is added only on the first call, so it is never added twice.
    if (m_firsttime)
    {
      m_firsttime = false;
      String message = ccpp.substitute(getString("Configuration.ConfigXml.VerifyToUpdate.Message")); 
      JLabel label = new JLabel(message);
      add(label);
    } 
    return true;
  }

  public boolean okToContinue()
  {
    return true;
  }

}
