/*
 * Offers a choice between a standalone and a cluster server as two radio buttons in one
 * ButtonGroup, and records the choice in the installer variable CONFIGURATION_SELECTION. setupUI
 * builds the widgets only on its first call, and it creates the shared item listener before either
 * button so that both buttons get a real listener; later calls only rebind the proxy. The listener
 * picks its value by the button's text, so the button labels and the strings it compares against
 * must be changed together.
 */
package com.bea.installer.installpanels;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ConfigurationSelection
    extends com.bea.installer.InstallerIACustomPanel {

  // ////////////////////////////////////////////////////////////////////////
  // Instance Data
  // ////////////////////////////////////////////////////////////////////////
  private boolean m_firsttime = true;

  /**
   * Stays null until createListeners runs; adding a null listener to a button does nothing, so
   * createListeners must run before the buttons are built.
   */
  private ItemListener m_configurationSelectionListener = null;

  private String m_title = new String("Configuration Selection");

  public ConfigurationSelection() {
  }

  public boolean setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy ccpp) {
    try {
      super.Init(ccpp);

      JPanel vPanel = createVerticalPanel(false);
      if (m_firsttime) {
        m_firsttime = false;

        // Create the listeners
        createListeners();

        // Create the Title
        addTitle(vPanel, "Configuration Selection", 0);
        addSpace(vPanel, new Dimension(1, 10));

        addSpace(vPanel, new Dimension(1, 10));

        // Create a radio button for Standalone Server
        JRadioButton standaloneServerButton = new JRadioButton(
            "Standalone Server");
        standaloneServerButton.setToolTipText("Configure " +
                                              (String) M_ccpp.getVariable(
            "PRODUCT_NAME_SHORT") + " " +
                                              " to be a standalone server");
        standaloneServerButton.addItemListener(m_configurationSelectionListener);
        // Selecting the button after its listener is attached fires an item event, so
        // CONFIGURATION_SELECTION is set to Standalone as soon as the panel is built, even if the
        // user never clicks.
        standaloneServerButton.setSelected(true);

        // Create a radio button for Cluster Server
        JRadioButton clusterServerButton = new JRadioButton("Cluster Server");
        clusterServerButton.setToolTipText("Configure " +
                                           (String) M_ccpp.getVariable(
            "PRODUCT_NAME_SHORT") + " " +
                                           " to be a cluster server");
        clusterServerButton.addItemListener(m_configurationSelectionListener);

        JPanel gPanel = createVerticalPanel(false);

        // Create a groupbox for the above radio buttons
        ButtonGroup cfgSelectionGroup = new ButtonGroup();

        cfgSelectionGroup.add(standaloneServerButton);
        cfgSelectionGroup.add(clusterServerButton);

        vPanel.add(gPanel);

        vPanel.add(standaloneServerButton);
        vPanel.add(clusterServerButton);

        add(vPanel);

      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // Returns true even when building the panel threw, after printing the stack trace.
    return true;

  }

  /** Returns an ImageIcon for an image under /resources/images/. */
  public ImageIcon createImageIcon(String imageFilename,
                                   String imageDesc) {
    String imgLocation = "/resources/images/" + imageFilename;

    return new ImageIcon(getClass().getResource(imgLocation),
                         imageDesc);

  }

  public void createListeners() {
    m_configurationSelectionListener =
        new ItemListener() {
      // Runs for both selection and deselection events without checking which; the ButtonGroup
      // deselects the old button before selecting the new one, so the last value written is the
      // one for the newly chosen button.
      public void itemStateChanged(ItemEvent e) {
        AbstractButton abstractButton =
            (JRadioButton) e.getSource();

        if (abstractButton.getText().equals("Standalone Server")) {
          M_ccpp.setVariable("CONFIGURATION_SELECTION", "Standalone");
        }
        else if (abstractButton.getText().equals("Cluster Server")) {
          M_ccpp.setVariable("CONFIGURATION_SELECTION", "Cluster");
        }

      }
    };

  }
}
