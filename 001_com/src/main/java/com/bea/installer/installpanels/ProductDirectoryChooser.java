/*
 * Shows an installer panel where the user chooses the product directory, starting from the
 * installer variable USER_INSTALL_DIR, with Browse and Reset buttons and a label that follows the
 * typed path. setupUI reads installer variables, opens the registry when none is held, builds the
 * widgets only on its first call, and resets the text field on every call. okToContinue calls
 * okToGoAhead, which checks the directory with Validator and the registry release check, releases
 * the registry lock and drops the registry. It then writes the path back as USER_INSTALL_DIR and
 * USER_INSTALL_DIR_FORWARD. Browse opens a modal dialog around a JFileChooser, and its OK action
 * copies the chosen path into the field.
 */
package com.bea.installer.installpanels;

import com.bea.installer.InstallerGuiData;
import com.bea.installer.InstallerIACustomPanel;
import com.bea.installer.Validator;
import com.bea.installer.registry.ProdRegistryDep;
import com.bea.installer.registry.Registry;
import com.bea.installer.registry.ReleaseEntry;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class ProductDirectoryChooser extends InstallerIACustomPanel
{
  JList       m_beahomeList                ;
  JScrollPane m_beahomeListScrollPane      ;
  JPanel      outermost                    ;
  JTextField  m_beaHomeTextField           ;
  JTextField  m_weblogicHomeField          ;
  JLabel      m_weblogicHome               ;
  JButton     m_browseButton               ;
  JButton     m_resetButton                ;
  int         maximumWidth                 ;
  JLabel      m_errmsg                     ;
  /**
   * Starting directory from USER_INSTALL_DIR; Reset and every setupUI call put it back into the
   * text field.
   */
  String      m_PRODUCT_DIRECTORY0         ;
  DefaultListModel listModel               ;
  
  Runtime  runtime = Runtime.getRuntime();
  boolean  goahead = false;
  String   beahomes;
  String   m_platform;

  JDialog          dialog                  ;
  JFileChooser     fc                      ;
  String           bundle                  ;
  String           m_productDir            ;
  String           beahome                 ;

  boolean          m_firsttime  = true     ;
  Registry         m_registry   = null     ;
  ReleaseEntry     m_releaseEntry          ;
  String           m_productName           ;
  String           m_productVersion        ;
  /**
   * Set only when the registry and release entry were both created; when false, allFieldsAreValid
   * skips the check for another release in the same directory.
   */
  boolean          m_canAccessRegistry=false;

  public boolean setupUI(CustomCodePanelProxy ccpp)
  {
    try
    {
      Init(ccpp);

      m_platform           = ccpp.substitute("$PLATFORM$"                ) ;
      m_productDir         = ccpp.substitute("$USER_INSTALL_DIR$"        ) ;
      m_PRODUCT_DIRECTORY0 = m_productDir;
      bundle               = ccpp.substitute("$CHOSEN_INSTALL_BUNDLE_1$" ) ;
      beahome              = ccpp.substitute("$BEAHOME$"          ) ;
      m_productName        = (String) M_ccpp.getVariable("PRODUCT_NAME" );
      m_productVersion     = (String) M_ccpp.getVariable("PRODUCT_VERSION" );
      
      //Open the registry.
      if (m_registry == null)
        try
        {
          // Runs on the first call and again after okToGoAhead has set m_registry to null, so
          // returning to this panel opens the registry again. A failure only sets
          // m_canAccessRegistry to false and the panel is still built.
          m_registry = new Registry(beahome, true);
          ReleaseEntry.setRegistry(m_registry);
          m_releaseEntry = new ReleaseEntry(m_productName,
                                            m_productVersion  );
          m_canAccessRegistry=true;
        }
        catch (Throwable e) 
        { 
          e.printStackTrace();
          m_canAccessRegistry=false;
        }
      
      // Widgets are built once; later calls reuse them and only reset the field text at the end.
      if (m_firsttime == true)
      {
        m_firsttime  = false;
        // Caps the text field and path label at this width minus 60, so the vertical box layout
        // does not stretch them across the panel.
        maximumWidth = getMaximumSize().width;
    
        outermost = new JPanel();
        outermost.setAlignmentX(Component.CENTER_ALIGNMENT);
        outermost.setBorder(m_loweredBorder);

        JPanel innercontainer = new JPanel();
        innercontainer.setLayout(new BoxLayout(innercontainer, BoxLayout.Y_AXIS));

        JPanel secondcontainer = new JPanel();
        secondcontainer.setAlignmentX( Component.CENTER_ALIGNMENT);
        secondcontainer.setLayout( new BoxLayout(secondcontainer, BoxLayout.Y_AXIS));
      
        JComponent productLabel;

        productLabel    = new JLabel( getString("Installer.Product.ProductDirectoryTitle"             ) );
        productLabel.setFont( InstallerGuiData.bigBoldFont );
        productLabel.setForeground(Color.black);
        m_errmsg        = new JLabel( getString("Installer.BlankLine"                     ) ); 

        JLabel m_beaHomeTextFieldLabel = new JLabel( getString("Installer.ProductDirectory.TextFieldPrompt"));
        m_beaHomeTextField = createTextField(m_PRODUCT_DIRECTORY0, maximumWidth-60);
        
        JPanel m_textFieldsAndLabels = new JPanel();
        m_textFieldsAndLabels.setLayout(new BoxLayout(m_textFieldsAndLabels, BoxLayout.Y_AXIS));
        m_textFieldsAndLabels.setAlignmentX(Component.RIGHT_ALIGNMENT);

        m_textFieldsAndLabels.add(m_beaHomeTextFieldLabel);
        m_textFieldsAndLabels.add(m_beaHomeTextField     );
        
        addVerticalSpace(innercontainer, 10 );        
        JPanel m_buttonPanel = new JPanel();
        m_buttonPanel.setLayout(new BoxLayout(m_buttonPanel, BoxLayout.X_AXIS));
        m_buttonPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        m_resetButton  = createResetButton ();
        m_browseButton = createNewBeahomeButton();
                
        //Additional information about the weblogic code installation location
        JLabel m_WebLogicHomeLabel      = new JLabel( getString("Installer.BeaHome.WebLogicHome.Label" ) );
      
        // Joins the trimmed field text and m_productDir with exactly one separator. The listener
        // registered below replaces this text when setText runs at the end of setupUI, so the
        // label then shows the field's path itself.
        StringBuffer  sb = new StringBuffer();
        String  s = m_beaHomeTextField.getText().trim();
        if ( s.endsWith(File.separator))
            sb.append(s+m_productDir);
        else
            sb.append(s+File.separator+m_productDir);
        
        m_weblogicHome = createLabel(sb.toString(), maximumWidth - 60);
        m_weblogicHome.setFont( InstallerGuiData.boldFont12 );
        m_beaHomeTextField.getDocument().addDocumentListener(new BeaHomeListener());
      
        JPanel  m_weblogicHomePanel = new JPanel();
        m_weblogicHomePanel.setLayout(new BoxLayout(m_weblogicHomePanel, BoxLayout.X_AXIS));
        m_weblogicHomePanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

        m_weblogicHomePanel.add(m_WebLogicHomeLabel);
        m_weblogicHomePanel.add(Box.createRigidArea( HGAP10) );
        m_weblogicHomePanel.add(m_weblogicHome);      

        // First Container
        outermost.setLayout(new BoxLayout(outermost, BoxLayout.Y_AXIS));
        outermost.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(outermost);

        JPanel firstcontainer = new JPanel();
        firstcontainer.add(productLabel);

        outermost.add(firstcontainer);                              // add header to outermost

        // Second Container
        outermost.add(secondcontainer);                             // add contents to outermost

        secondcontainer.add(innercontainer);
        
        innercontainer.add(Box.createRigidArea( VGAP5 ));  
        innercontainer.add(m_textFieldsAndLabels                  );  

        innercontainer.add(Box.createRigidArea( VGAP5 ) );  
        innercontainer.add(m_buttonPanel         );  
        m_buttonPanel.add(m_browseButton         );  
        m_buttonPanel.add(Box.createRigidArea( HGAP20) );
        m_buttonPanel.add(m_resetButton );
        m_buttonPanel.add(Box.createRigidArea( HGAP30) );  
        innercontainer.add(Box.createRigidArea( VGAP5 ) );  
        innercontainer.add(m_weblogicHomePanel   );  

        JPanel    errmsgPanel = new JPanel();
        errmsgPanel.add(m_errmsg                                );  // add error text to its panel


        outermost.add(errmsgPanel);                                 // add error text to outermost 

      }
      // Runs on every call, so edits made on an earlier visit to the panel are discarded. The
      // change also fires BeaHomeListener, which updates the path label.
      m_beaHomeTextField.setText(m_PRODUCT_DIRECTORY0);
    }
    catch (Throwable e) { e.printStackTrace(); } 
    return true;
  }    // setupUI

  public boolean okToContinue()
  {

    // Installer variables are written only after validation passes. A false return keeps the user
    // on this panel.
    if (okToGoAhead() == true)
    {
      String productDir = m_beaHomeTextField.getText().trim();
      M_ccpp.setVariable("USER_INSTALL_DIR", productDir);
      // On Windows, backslashes are changed to forward slashes, so "C:\apps\prod" becomes
      // "C:/apps/prod"; on other systems both variables hold the same text.
      if (System.getProperty("os.name").startsWith("Win"))
      {  
        M_ccpp.setVariable("USER_INSTALL_DIR_FORWARD"      ,productDir.replace('\\','/'));
      }else
      {
        M_ccpp.setVariable("USER_INSTALL_DIR_FORWARD"      ,productDir);
      }
      
      return true;
    }
    else
      return false;
  }

  public boolean okToGoAhead()
  {
    try
    {
      String beahome = m_beaHomeTextField.getText();
      File beahomeFile = new File( beahome );

      // Bundles whose name starts with "Sample" skip validation; the registry lock is released
      // on both paths.
      if (bundle.startsWith("Sample") || allFieldsAreValid() == true)
      {
        try
        {
          // Any failure here is ignored, including when no registry was opened in setupUI.
          m_registry.removeLock();
        }
        catch (Throwable e) { } //don't have to report if can't return lock
        // Clearing the reference makes the next setupUI open the registry again.
        m_registry=null;
        return true;
      }
      else return false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // An exception from the checks above, for example when bundle is null, is reported to the
      // user as an invalid directory.
      m_errmsg.setText(getString("Installer.ErrMsg.BeaHomeNotValid") );
      m_errmsg.setForeground(Color.red);
      return false;
    }

  }
  
  public void actionPerformed(ActionEvent ev)
  {
  }

  public class updateInputField implements ActionListener
  {
    public void actionPerformed(ActionEvent ev)
    {
    }
  }  


  /**
   * The chooser selects directories and has no buttons of its own; the dialog adds OK and Cancel.
   * It starts at the field's path only if that path exists.
   */
  public JFileChooser createFileChooser()
  {
    JFileChooser  fc = new JFileChooser();
   
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fc.setControlButtonsAreShown(false);
    File current = new File(m_beaHomeTextField.getText().trim());
    if (current.exists() )
    { 
      fc.setCurrentDirectory( current );
      fc.setSelectedFile    ( current );
    }
    
    return fc;
  }
  

  public JButton createNewBeahomeButton()
  {
    AbstractAction action =
      new AbstractAction(getString("Installer.FileChooser.Browse")                     )
    {
      public void actionPerformed(ActionEvent ev)
      {
        try
        {
          // fc and dialog are kept in fields because the OK and Cancel actions created below read
          // them.
          fc = createFileChooser();
          fc.setControlButtonsAreShown(false);
          
          JPanel choosercontainer = new JPanel();
          choosercontainer.setLayout(new BoxLayout(choosercontainer, BoxLayout.Y_AXIS));
          choosercontainer.setAlignmentX( Component.RIGHT_ALIGNMENT);
          addVerticalSpace(choosercontainer,  5);
          
          fc.setControlButtonsAreShown(false);
          choosercontainer.add(fc);

          JPanel m_fileChooserButtonPanel = new JPanel();
          m_fileChooserButtonPanel.setLayout(new BoxLayout(m_fileChooserButtonPanel, BoxLayout.X_AXIS));

          JButton    okbutton = createButton(createOKAction    ());
          m_fileChooserButtonPanel.add(okbutton);
          m_fileChooserButtonPanel.add(Box.createRigidArea( HGAP10) );

          JButton cancelbutton= createButton(createCancelAction());  
          m_fileChooserButtonPanel.add(cancelbutton);

          choosercontainer.add(m_fileChooserButtonPanel);
          addVerticalSpace(choosercontainer,  5);

          // The dialog's owner is the frame that contains the panel. Because the dialog is modal,
          // show blocks until OK or Cancel hides it.
          Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, outermost);
          dialog = new JDialog(frame,"Product Directory Selection", true);
          dialog.getContentPane().add(choosercontainer, BorderLayout.CENTER);
          dialog.pack();
          dialog.setLocationRelativeTo(outermost);

          dialog.show();
        }
        catch (Throwable t) { t.printStackTrace(); }
      }
    };

    return createButton(action);
  }
  
  public JButton createResetButton()
  {
    AbstractAction action =
      new AbstractAction(getString("Installer.resetButtonText")) 
    {
      public void actionPerformed(ActionEvent e) 
      {
         // Restores the starting directory; the document listener then updates the path label.
         m_beaHomeTextField.setText(m_PRODUCT_DIRECTORY0);
      }
    };  

    return createButton(action);
  }
    
  /**
   * The override keeps the preferred height but fixes the maximum width at w, so a box layout
   * cannot widen the field past w.
   */
  public JTextField createTextField(String s, final int w)
  {
    return new JTextField(s) 
    {
      public Dimension getMaximumSize()
      {
        return new Dimension( w, super.getMaximumSize().height);
      }
    };
  }

  public JLabel createLabel(String s, final int w)
  {
    return new JLabel(s) 
    {
      public Dimension getMaximumSize()
      {
        return new Dimension( w, super.getMaximumSize().height);
      }
    };
  }

  /**
   * Every button made here is at most 100 pixels wide inside box layouts.
   */
  public JButton createButton(Action a)
  {
    return new JButton(a) 
    {
      public Dimension getMaximumSize()
      {
        return new Dimension(100, super.getMaximumSize().height);
      }
    };
  }

  public Action createOKAction()
  {
    return new AbstractAction( getString("Installer.BeaHome.FileChooser.OK"    ) )
    {
      public void actionPerformed(ActionEvent e) 
      {
        // If the user made no selection, the field keeps its text. When the field's path existed,
        // createFileChooser already selected it, so OK returns that same path.
        dialog.hide();
        File sf = fc.getSelectedFile();
        if (sf != null)
             m_beaHomeTextField.setText(sf.getPath());
      }
    };
  }


  public Action createCancelAction()
  {
    return new AbstractAction( getString("Installer.BeaHome.FileChooser.Cancel") ) 
    {
      public void actionPerformed(ActionEvent e)
      {
        dialog.hide();
      }
      
    };
  }

	/**
	 * Each callback reads the whole document, trims it and passes it through File before setting
	 * the path label. On Unix-like systems File drops a trailing separator and collapses repeated
	 * ones, so " /opt/x//y/ " is shown as "/opt/x/y".
	 */
	public class BeaHomeListener implements  DocumentListener
	{
		public void changedUpdate(DocumentEvent e)
		{
			try
			{
				Document document   = e.getDocument();
				String   nameString = document.getText(0, document.getLength());
				File     namefile   = new File(nameString.trim());

        m_weblogicHome.setText(namefile.getPath());
				
			}
			catch (Throwable t) { t.printStackTrace(); }

		}

		public void insertUpdate(DocumentEvent e)
		{
			try
			{
				Document document   = e.getDocument();
				String   nameString = document.getText(0, document.getLength());
				File     namefile   = new File(nameString.trim());
        // suffix is computed but not used in the text the label shows.
        String  suffix = File.separator;
				if ( namefile.getPath().endsWith(File.separator ) )
				   suffix = "";

        m_weblogicHome.setText(namefile.getPath());
				
			}
			catch (Throwable t) { t.printStackTrace(); }
		}

		public void removeUpdate(DocumentEvent e)
		{
			try
			{
				Document document   = e.getDocument();
				String   nameString = document.getText(0, document.getLength());
				File     namefile   = new File(nameString.trim());
        String  suffix = File.separator;
				if ( namefile.getPath().endsWith(File.separator ) )
				   suffix = "";

        m_weblogicHome.setText(namefile.getPath());
				
			}
			catch (Throwable t) { t.printStackTrace(); }
		}
	}

  /**
   * Uninstall does nothing for this panel.
   */
  public void uninstall(UninstallerProxy up) throws InstallException { }

  public String getInstallStatusMessage()
  {
    return "install message";
  }

  public String getUninstallStatusMessage()
  {
    return "uninstall message";
  }

// ---------- product / version info for registry

  String productname;
  String productversion;


  /**
   * Passes the productname and productversion fields, not m_productName and m_productVersion,
   * along with three nulls. Any error is discarded, so callers get no result or failure from it.
   */
  void checkDependency(Registry registry)
  {
    try
    {
      ProdRegistryDep dep = new ProdRegistryDep(registry);
      dep.validateDependencies(productname, productversion, null, null, null);
    }
    catch (Throwable error) { }
  }

  /**
   * Returns true only when Validator accepts the trimmed path and, if the registry is available,
   * no other release is recorded there. If another release is found, a warning offering only
   * "Cancel" is shown and false is returned without the red message. When Validator rejects the
   * path or anything throws, the red message is shown and focus returns to the field.
   */
  boolean allFieldsAreValid()
  {
    String devString = m_beaHomeTextField.getText().trim();
    try
    {
       boolean ok = Validator.isDirectoryValid(devString);
       if (ok == true)
       {
          //check if another release is already installed in this directory
          if (m_canAccessRegistry)
          {
            Object anyOtherRel= m_releaseEntry.anyOtherReleaseInstalledAt(devString);
            if (anyOtherRel != null)
            {
              String detectedVersion = null;
              Object [] options; 
              // The existing release's "level" attribute and the directory are stored as installer
              // variables, so substitute can put them into the title and message text.
              detectedVersion = m_registry.getOneAttribute(anyOtherRel, "level" );
              M_ccpp.setVariable("DETECTED_VERSION", detectedVersion);
              M_ccpp.setVariable("DETECTED_INSTALLDIR", devString);
              String message = "Installer.ErrMsg.AnotherVersionAlreadyInstalled";
              String title   = "Installer.ErrMsg.AnotherVersionAlreadyInstalled.Title";
              title   = M_ccpp.substitute(getString(title));
              message = M_ccpp.substitute(getString(message));
              options = new Object[1];
              options[0]= "Cancel";
           
              JOptionPane.showOptionDialog(
	                 outermost, message, title,
		              JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
		              options, options[0]);
               return false;
            }  
          }
          return true;
        }
      } catch (Throwable error) { /* no need do anything */ }
       
      m_errmsg.setText(getString("Installer.ErrMsg.BeaHomeMustBeValidPath") );
      m_errmsg.setForeground(Color.red);
      m_beaHomeTextField.requestFocus();
      return false;
  }

  /**
   * Compares absolute paths as plain strings without resolving them, so "a/../b" and "b" are
   * treated as different.
   */
  boolean isSameFile(String fn1, String fn2) 
  {
    return (new File(fn1)).getAbsolutePath().equals((new File(fn2)).getAbsolutePath());
  }

}
