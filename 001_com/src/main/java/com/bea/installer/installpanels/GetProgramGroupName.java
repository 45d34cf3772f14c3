/*
 * Lets the user choose a Windows program group and prepares its shortcut folder. On each display,
 * setupUI reads the home path and the default group name from installer variables. It then asks
 * the registry for a group already recorded for this host. A recorded group is shown read-only;
 * otherwise the default is shown and can be edited. okToContinue turns the chosen name into a
 * folder under the programs menu and creates it if needed. It writes the m_beahome path into a
 * text file there and publishes USER_SHORTCUTS, ProgramGroupName and BeaHomeFilePath. The widgets
 * are built only on the first setupUI call, but the registry check and the field text are
 * refreshed on every call.
 */
package com.bea.installer.installpanels;

import com.bea.installer.InstallerGuiData;
import com.bea.installer.InstallerIACustomPanel;
import com.bea.installer.registry.Registry;
import com.bea.installer.registry.ReleaseEntry;
import com.bea.installer.utils.InstallerUtils;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GetProgramGroupName extends InstallerIACustomPanel
{
  boolean m_firsttime        = true;
  JLabel  m_errmsg;
  String  m_defaultProgramGroupName;
  JTextField    m_programGroupTextField;
  String        m_hostName                    = null;
  String        m_existingProgramGroup        = null;
  String        m_programGroupToDisplay       = null;
  String        m_beahome          = null;
  String        m_installerType               = null;
  JLabel        m_programGroupPrompt          = null;
  String        m_beahomeFilePath;
  String        productname           ;
  String        productversion        ;


  public boolean setupUI(CustomCodePanelProxy ccpp)
  {
    Init(ccpp);
    // These installer variables are read again on every display, so changes made by earlier panels
    // are picked up even though the widgets are built only once.
    m_beahome = M_ccpp.substitute("$BEAHOME$");
    m_defaultProgramGroupName = M_ccpp.substitute("$DefaultWindowsProgramGroupName$");
    m_installerType = M_ccpp.substitute("$InstallerType$");
    if ( m_firsttime )
    {
      m_firsttime = false;
      JPanel outerpanel = new JPanel();
      outerpanel.setAlignmentX(Component.CENTER_ALIGNMENT);
      outerpanel.setBorder(m_loweredBorder);
      JPanel contentpanel = new JPanel();
      contentpanel.setAlignmentX(Component.CENTER_ALIGNMENT);
      contentpanel.setLayout(new BoxLayout(contentpanel, BoxLayout.Y_AXIS));
      JPanel panel1 = new JPanel();
      panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));

      JLabel label = new JLabel(getString("Installer.Windows.ProgramGroupNameTitle"));
      label.setFont(InstallerGuiData.bigBoldFont);
      label.setForeground(Color.black);

      m_errmsg = new JLabel( getString("Installer.BlankLine") );
      m_errmsg.setForeground(Color.red);

      JLabel blankline = new JLabel( getString("Installer.BlankLine") );

      int MaxWidth = this.getMaximumSize().width;

      // create the textfield to hold the default program group name.
      m_programGroupTextField = createTextField(m_defaultProgramGroupName, MaxWidth-60);

      JPanel pGPanel = new JPanel();
      pGPanel.setLayout( new BoxLayout(pGPanel, BoxLayout.Y_AXIS) );
      pGPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

      m_programGroupPrompt = new JLabel(getString("Installer.Prompts.WindowsProgramGroupNamePrompt.Edit"));
      pGPanel.add( m_programGroupPrompt );
      pGPanel.add( m_programGroupTextField );
      pGPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

      add(outerpanel);
      outerpanel.add(contentpanel);
      JPanel panel2 = new JPanel();
      panel2.add(label);
      contentpanel.add(panel2);

      addVerticalSpace(contentpanel, 30);

      contentpanel.add( pGPanel );
      addVerticalSpace(contentpanel, 30);

      JPanel panel3 = new JPanel();
      panel3.add(m_errmsg);
      contentpanel.add(panel3);
      JPanel panel4 = new JPanel();
      panel4.add(blankline);
      contentpanel.add(panel4);

    }

    // A group already recorded in the registry takes precedence over the default and is locked, so
    // this run reuses the existing group instead of creating a new one.
    if ( programGroupAlreadyExistInRegistry() )
    {
      m_programGroupToDisplay = m_existingProgramGroup;
      m_programGroupPrompt.setText( M_ccpp.substitute( getString("Installer.Prompts.WindowsProgramGroupNamePrompt.Display") ) );
      m_programGroupTextField.setEnabled( false );
    }
    else
    {
      m_programGroupPrompt.setText( M_ccpp.substitute( getString("Installer.Prompts.WindowsProgramGroupNamePrompt.Edit") ) );
      m_programGroupToDisplay = m_defaultProgramGroupName;
      m_programGroupTextField.setEnabled( true );
    }
    m_programGroupTextField.setText(m_programGroupToDisplay);
    // Clears any error left over from an earlier failed okToContinue.
    m_errmsg.setText( getString("Installer.BlankLine") );
    return(true);
  }


  public boolean okToContinue()
  {
    String groupnamestring = m_programGroupTextField.getText();

    // check to see that the user actually entered a program group name
    if ( groupnamestring.length() > 0 )
    {
      ; // OK
    }
    else
    {
      m_errmsg.setText( getString("Installer.Message.ProgramGroupNameCanNotBeEmpty") );
      return(false);
    }

    // first make sure that the named program group directory exists
    String usershortcuts = null;

    // The default name becomes the folder itself. Any other name gets the default name nested
    // inside it. For example, with default "Foo" and input "Bar", the result is
    // $WIN_PROGRAMS_MENU$, then "Bar", then "Foo", joined by the $/$ variable.
    if ( groupnamestring.equals(m_defaultProgramGroupName) )
    {
      usershortcuts = M_ccpp.substitute("$WIN_PROGRAMS_MENU$$/$" + groupnamestring);
    }
    else
    { // a non-default group gets the default name as a subfolder
      usershortcuts = M_ccpp.substitute("$WIN_PROGRAMS_MENU$$/$" + groupnamestring + "$/$" + m_defaultProgramGroupName);
    }

    File usershortcutsfile = new File(usershortcuts);
    // An existing directory is accepted as it is; mkdirs runs only when it is missing. On failure,
    // PATH is set first so that the error message text can substitute the path into itself.
    if ( !usershortcutsfile.isDirectory() && !usershortcutsfile.mkdirs() )
    {
      M_ccpp.setVariable("PATH", usershortcutsfile.getAbsolutePath() );
      m_errmsg.setText( M_ccpp.substitute( getString("Installer.Message.CanNotCreateDirectory") ) );
      return false;
    }

    // now write the beahome path into a text file in the program group
    m_beahomeFilePath = M_ccpp.substitute(usershortcuts + "$/$$BeaHomeLocationFileName$.txt");

    // try to write the beahomefile; failures are ignored
    try
    {
      FileWriter beahomefile = new FileWriter(m_beahomeFilePath);
      beahomefile.write(m_beahome + "\n");
      beahomefile.close();
    }
    catch (Throwable t)
    {
    }

    // These variables are set only after the folder exists, so panels that read them later can
    // rely on the path.
    M_ccpp.setVariable( "USER_SHORTCUTS", usershortcuts );
    M_ccpp.setVariable( "ProgramGroupName", groupnamestring );
    M_ccpp.setVariable( "BeaHomeFilePath",  m_beahomeFilePath);
    return true;
  }

  /**
   * Returns a field whose maximum width is fixed at len while its height comes from the normal
   * field; BoxLayout stretches components only up to their maximum size.
   */
  public JTextField createTextField(String text, final int len)
  {
    return new JTextField(text)
    {
      public Dimension getMaximumSize()
      {
        return new Dimension(len, super.getMaximumSize().height);
      }
    };
  }

  /**
   * Same width cap as createTextField, applied to a label.
   */
  public JLabel createLabel(String text, final int len)
  {
    return new JLabel(text)
    {
      public Dimension getMaximumSize()
      {
        return new Dimension(len, super.getMaximumSize().height);
      }
    };
  }

  /**
   * Nothing is undone at uninstall; the folder and the text file written in okToContinue are left
   * in place.
   */
  public void uninstall(UninstallerProxy up) throws InstallException
  {
    return;
  }

  public String getInstallStatusMessage()
  {
    return "install message";
  }

  public String getUninstallStatusMessage()
  {
    return "uninstall message";
  }

  /**
   * Returns true only when the registry under m_beahome holds a non-empty BeaProgramGroup
   * attribute for this host. Any Throwable while opening or reading the registry is printed and
   * counts as no group.
   */
  boolean programGroupAlreadyExistInRegistry()
  {
    try
    {
      // the host as ReleaseEntry names it, where InstallerRegistryUpdate records the group
      m_hostName = ReleaseEntry.getHost() != null ? ReleaseEntry.getHost() : InstallerUtils.getLocalHostFullName();
      Registry registry                           = new Registry(m_beahome, false);
      m_existingProgramGroup                      = registry.getOneAttribute(registry.openHost(m_hostName), "BeaProgramGroup");
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      m_existingProgramGroup = null;
    }
    System.out.println("existingProgramGroup=" + m_existingProgramGroup);
    if ((m_existingProgramGroup == null) ||
      (m_existingProgramGroup.length() == 0))
    {
      return(false);
    }
    return(true);
  }
}
