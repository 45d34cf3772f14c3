package com.bea.installer;

import com.bea.installer.utils.InstallerUtils;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Base for installer panels: Init connects the proxy, GUI frame and locale, and the helpers stack
 * components inside vertical Box panels.
 */
public abstract class InstallerIACustomPanel extends CustomCodePanel 
{    
  /**
   * Rigid-area sizes for addSpace: HGAPn is n wide and 1 high, VGAPn is 1 wide and n high. They
   * are shared mutable objects, so a change is seen by every panel.
   */
  public static Dimension HGAP2  = new Dimension(2,1);
  public static Dimension VGAP2  = new Dimension(1,2);

  public static Dimension HGAP5  = new Dimension(5,1);
  public static Dimension VGAP5  = new Dimension(1,5);

  public static Dimension HGAP10 = new Dimension(10,1);
  public static Dimension VGAP10  = new Dimension(1,10);

  public static Dimension HGAP15 = new Dimension(15,1);
  public static Dimension VGAP15  = new Dimension(1,15);

  public static Dimension HGAP20 = new Dimension(20,1);
  public static Dimension VGAP20  = new Dimension(1,20);

  public static Dimension HGAP25 = new Dimension(25,1);
  public static Dimension VGAP25  = new Dimension(1,25);

  public static Dimension HGAP30 = new Dimension(30,1);
  public static Dimension VGAP30  = new Dimension(1,30);


  protected CustomCodePanelProxy M_ccpp = null;
  private boolean M_firsttime = true;

  protected String M_chosen_installset = null;
  protected String[] M_chosen_bundles = null;

  protected InstallerInfo M_info = null;

  private static ResourceBundle bundle = null;
  protected GUIAccess M_gui;
  private String WINDOWS_LAF = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";


  public  static Border m_loweredBorder = 
    new CompoundBorder(
		     new SoftBevelBorder(SoftBevelBorder.LOWERED),
  		     new EmptyBorder(5,5,5,5)
		     );
  
  /**
      Initializes the panel from the given proxy.
  */
  public void Init(CustomCodePanelProxy ccpp)
  {    
    try
      {
	M_ccpp = ccpp;


	// The GUIAccess class is looked up by name once and cached in guiAccessClass. If it cannot be
	// found, the NoClassDefFoundError is caught and printed below.
	M_gui = ( GUIAccess ) ccpp.getService( (guiAccessClass == null) ? (guiAccessClass = classForName( "com.zerog.ia.api.pub.GUIAccess" )) : guiAccessClass );	

        InstallerUtils.setFrame(M_gui.getFrame());

	InstallerUtils.setLocale(ccpp.substitute("$INSTALLER_LOCALE$"));

	// The look and feel and the chosen install set are taken only on this object's first Init.
	// Later calls refresh only the proxy, frame and locale.
	if (M_firsttime){

	  // try to set the L&F to windows
	  try {
	    UIManager.setLookAndFeel(WINDOWS_LAF);
	  } catch (Exception e){
	    // do nothing
	  }

	  M_firsttime = false;
		
	  // The value of CHOSEN_INSTALL_SET is itself passed through substitute, so any variable
	  // references inside it get resolved.
	  M_chosen_installset = M_ccpp.substitute((String) M_ccpp.getVariable("CHOSEN_INSTALL_SET"));	
	}
      }
    catch (Throwable t)
      {
	t.printStackTrace();
      }    
  }


  /**
   * This call gets the installerInfo object that has been persisted.
   */
  public InstallerInfo getInstallerInfo()
  {
    // Loaded lazily. If deserializing fails, M_info stays null and the next call tries again.
    if (M_info == null){
      syncInstallerInfo();
    }
    return M_info;
  }

  /**
   * Reads the persisted InstallerInfo from the IAINFO variable.
   */
  protected void syncInstallerInfo(){
    String strinfo = (String) M_ccpp.getVariable("IAINFO");
    
    try {
      M_info = (InstallerInfo) InstallerUtil.deserialize( strinfo);
    } catch (Exception ex){
      System.out.print("strinfo="+ strinfo);
    } 
  }


  protected void addTitle(JComponent pan, String titleval, int alignment){
    JComponent title = new JLabel(titleval, alignment);
    title.setFont(InstallerGuiData.bigBoldFont);

    Container vpan = createVerticalPanel(false);
    // vpan uses a BoxLayout, which ignores these constraints. They take effect only if pan has a
    // GridBagLayout.
    vpan.add(title, gbc(0, GridBagConstraints.RELATIVE, 0, 1, 0, 10, 0.0,0.0, 0, 0, 1, 0, 0, 0));

    pan.add(vpan, gbc(0, GridBagConstraints.RELATIVE, 0, 1, 0, 10, 0.0, 0.0, 0, 0, 1, 0, 0, 0));

  }

  protected void addSpace(JComponent pan, Dimension dim){
    pan.add(Box.createRigidArea(dim));
  }

  protected void addJComponent(JComponent pan, JComponent comp){

    Container vpan = createVerticalPanel(false);
    vpan.add(comp, gbc(0, GridBagConstraints.RELATIVE, 0, 1, 0, 10, 0.0,0.0, 0, 0, 1, 0, 0, 0));

    pan.add(vpan, gbc(0, GridBagConstraints.RELATIVE, 0, 1, 0, 10, 0.0, 0.0, 0, 0, 1, 0, 0, 0));

  }

  /**
   * The argument order differs from GridBagConstraints: gridwidth comes before gridheight. The
   * insets are taken as top, left, right, bottom, not Insets' top, left, bottom, right.
   */
  private GridBagConstraints gbc(int gridx, int gridy, int gridwidth, 
				 int gridheight, int fill, int anchor, 
				 double weightx, double weighty, 
				 int ipadx, int ipady, 
				 int top, int left, int right, int bottom){

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridheight = gridheight;
    gbc.gridwidth = gridwidth;
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.weightx = weightx;
    gbc.weighty = weighty;		
    gbc.ipadx = ipadx;
    gbc.ipady = ipady;
    gbc.insets.top = top;
    gbc.insets.left = left;
    gbc.insets.right = right;
    gbc.insets.bottom = bottom;

    return gbc;
  }


  public static JPanel createVerticalPanel(boolean add_border)
  {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
    p.setAlignmentY(0.0f);
    p.setAlignmentX(0.0f);
    if (add_border) p.setBorder(m_loweredBorder);
    return p;
  }
  
  public static JPanel createHorizontalPanel(boolean add_border)
  {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
    p.setAlignmentY(0.5f);
    p.setAlignmentX(1.0f);
    if (add_border) p.setBorder(m_loweredBorder);
    return p;
  }


  public String getString(String bundlename){
    // try to get internationalized kv

    String retval = InstallerUtils.getStringI18n(bundlename);

    // An empty localized value counts as missing, so the default-locale string is used instead.
    if (retval == null || retval.equals("")){
      // just get the kv in default locale
      retval = InstallerUtils.getString(bundlename);
    }

    return retval;
  }


  public String getStringI18n(String bundlename){
    return InstallerUtils.getStringI18n(bundlename);
  }

  /**
   * Returns an ImageIcon for the named image under /resources/images/.
   */
  public ImageIcon createImageIcon(String name, String trailer) 
  {    
    String path = "/resources/images/" + name;
    return new ImageIcon(getClass().getResource(path), trailer);
  }


  public void addVerticalSpace(JPanel pan, int spc)
  {
      pan.add(Box.createRigidArea(new Dimension(1,spc)));
  }

  public void addHorizontalSpace(JPanel pan, int spc)
  {
      pan.add(Box.createRigidArea(new Dimension(spc, 1)));
  }


/**
 * throws an Exception with an embedded message.  This message will be displayed when 
 * the installer exits. 
 */
  protected void exitWithMessage(String title, String val) throws Exception {
    // The variables must be set before the throw, since the exception message carries only the
    // title.
    M_ccpp.setVariable("EXIT_WITH_MESSAGE", "true");
    M_ccpp.setVariable("EXIT_TITLE", title);
    M_ccpp.setVariable("EXIT_MESSAGE", val);
    throw new Exception("Exiting: "+title);
  }



  protected String resolveString(String reference)
  {
    // Looks up the key in the default bundle only, with no localized lookup, then resolves
    // installer variables in the result.
    return M_ccpp.substitute(InstallerUtils.getString(reference));
  }


    static Class guiAccessClass;
    static Class classForName( String className )
    {
        try {
            return Class.forName( className );
        }
        catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }

}
