/*
 * Asks the user for a system password, entered twice, on a panel that also shows a fixed,
 * read-only user name. doProcessPassword checks the two fields and updates one status label. It
 * runs when Enter is pressed in either field and again from okToContinue. A password that passes
 * is stored in the installer variables SYSTEM_PASSWORD and C_password. processPassword also stores
 * a masked copy in C_password_byteArray, together with the random value used to mask it in
 * C_password_random. setupUI builds the widgets only on its first call, so later visits keep the
 * same fields and their contents.
 */
package com.bea.installer.installpanels;

import com.bea.installer.InstallerGuiData;
import com.bea.installer.InstallerIACustomPanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class GetPassword extends InstallerIACustomPanel
{
  private boolean firsttime = true;
  /**
   * Status line shared by every validation outcome: red for errors, blue once the password is
   * accepted.
   */
  private JLabel  m_errormsg = new JLabel(getString("Installer.Password.Default"));
  /**
   * Column width of every password field, set once in setupUI from the operating system name.
   */
  int pwdFieldLength;
  private JPasswordField m_originalpwd;
  private JPasswordField m_verifypwd;
  /**
   * Result of the last doProcessPassword call; the listener and okToContinue read it straight
   * after calling that method.
   */
  private boolean        m_password_good=false;
  String originalpwd;
  String verifypwd;
	String C_domainName;



  /**
   * A single instance is attached to both password fields, so pressing Enter in either one
   * validates both and moves to the next panel only when they pass.
   */
  class processPassword implements ActionListener
  {
    public processPassword()
    {
    }
    public void actionPerformed(ActionEvent ae)
    {
      doProcessPassword();
      if ( m_password_good )
      {
        clickNextButton();
      }
    }
  } // end of class processPassword


  /**
   * The checks run in a fixed order, and the first failure decides the message. For example, "abc"
   * fails as too short before the verify field is looked at. "abcdefgh" with verify "abcdefgX"
   * fails as not matching. Only a match stores SYSTEM_PASSWORD.
   */
  public boolean doProcessPassword()
  {
		originalpwd = new String(m_originalpwd.getPassword());
		verifypwd   = new String(m_verifypwd.getPassword());

    if ( originalpwd.equals("") )
    {
      m_errormsg.setForeground(Color.red);
      m_errormsg.setText( getString("Installer.Password.Required") );
      m_password_good = false;
    }
    else if ( originalpwd.length() < 8 )
    {
      m_errormsg.setForeground(Color.red);
      m_errormsg.setText( getString("Installer.Password.TooShort") );
      m_password_good = false;
    }
		else if ( verifypwd.equals(originalpwd) )
		{
      m_errormsg.setForeground(Color.blue);
      m_errormsg.setText( getString("Installer.Password.GoodPassword") );
			M_ccpp.setVariable("SYSTEM_PASSWORD", originalpwd);
      m_password_good = true;
		}
		else
		{
      m_errormsg.setForeground(Color.red);
      m_errormsg.setText( getString("Installer.Password.DoNotCompare") );
      m_password_good = false;
		}
    return m_password_good;
  }


  public boolean setupUI(CustomCodePanelProxy ccpp)
  {
    Init(ccpp);
    C_domainName = ccpp.substitute("$C_domainName$");
    int topBottomInset = 1; // old skool pixels
    // The widgets are built only once, so m_originalpwd and m_verifypwd keep what the user typed
    // when the panel is shown again.
    if (firsttime)
    {
      firsttime                   = false;
			// Windows gets 20 columns for each field, and every other system gets 10.
			if ( System.getProperty("os.name").startsWith("Win") )
			{
				pwdFieldLength = 20;
			}
			else
			{
				pwdFieldLength = 10;
			}
      m_originalpwd           = new JPasswordField( pwdFieldLength );
      m_verifypwd             = new JPasswordField( pwdFieldLength );
      JPanel contentpanel     = createVerticalPanel( true );
      contentpanel.setLayout( new GridBagLayout() );
      contentpanel.setBackground(this.getBackground());

      JLabel label = new JLabel(getString("Installer.Titles.System.Password"), SwingConstants.CENTER);
      label.setFont(InstallerGuiData.bigBoldFont);
      contentpanel.add(label,  gbc(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER,
        1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0.0, 0.0, 0, 0, topBottomInset, 50, 0, 0));


      contentpanel.add(Box.createRigidArea(new Dimension(5, 10)));

      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();


				String theString = ccpp.substitute(getString("Configuration.SystemPasswordMessage"));
				JPanel thePanel = new JPanel (new GridLayout(5,1,0,0));
				thePanel.setBackground(this.getBackground());



				label = new JLabel(getString("Installer.Prompts.System.User.Prompt") );
				label.setBackground(this.getBackground());
				thePanel.add(label);

	      JPanel userPanel = new JPanel(gbl);
		    userPanel.setBackground(getBackground());
				userPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        // The user field shows a fixed value: echo char 0 shows its text in plain form, and
        // disabling it keeps it read-only.
        JPasswordField userTextField = new JPasswordField(getString("Installer.Prompts.System.User.Value"), pwdFieldLength);
				userTextField.setEchoChar(
				(char)0);
				userTextField.disable();
					userPanel.add(userTextField);
				thePanel.add(userPanel);

				label = new JLabel(getString("Installer.Prompts.System.Password") );
				label.setBackground(this.getBackground());
				thePanel.add(label);

	      GridBagLayout passwordGbl = new GridBagLayout();
	      JPanel passwordPanel = new JPanel(passwordGbl);
		    passwordPanel.setBackground(getBackground());
				passwordPanel.add(Box.createRigidArea(new Dimension(10, 0)));
				processPassword onlyOneListener = new processPassword();
        m_originalpwd.addActionListener(onlyOneListener);
					passwordPanel.add(m_originalpwd);
				thePanel.add(passwordPanel);


				label = new JLabel(getString("Installer.Prompts.System.Password.Verify") );
				label.setBackground(this.getBackground());
				thePanel.add(label);

	      JPanel verifyPanel = new JPanel(passwordGbl);
		    verifyPanel.setBackground(getBackground());
				verifyPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        m_verifypwd.addActionListener(onlyOneListener);
					verifyPanel.add(m_verifypwd);
				thePanel.add(verifyPanel);


				contentpanel.add(thePanel,  gbc(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER,
					1, GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0.0, 0.0, 0, 0, topBottomInset, 50, 0, 0));
				contentpanel.add(Box.createRigidArea(new Dimension(5,5)));


      contentpanel.add(m_errormsg,  gbc(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER,
          1, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHWEST, 0.0, 0.0, 0, 0, topBottomInset, 0, 0, 0));

      add(contentpanel);
    }
    return(true);
  }

  /**
   * Builds a GridBagConstraints from 14 positional arguments, in this order: grid x and y, width,
   * height, fill, anchor, x and y weights, internal padding x and y, then the top, left, right and
   * bottom insets.
   */
  private GridBagConstraints gbc(int x, int y, int w, int h, int fill,
    int anchor, double wx, double wy, int ipadx, int ipady, int top,
    int left, int right, int bottom)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.weightx = wx;
    gbc.weighty = wy;
    gbc.ipadx = ipadx;
    gbc.ipady = ipady;
    gbc.insets.top = top;
    gbc.insets.left = left;
    gbc.insets.right = right;
    gbc.insets.bottom = bottom;
    return gbc;
  }

  /**
   * Validates again here because the user can press Next without ever pressing Enter, so the
   * fields may not have been checked yet.
   */
  public boolean okToContinue()
	{
		doProcessPassword();
		if (m_password_good)
    { // this is where we properly handle the password
			M_ccpp.setVariable("C_password", originalpwd);
			processPassword(originalpwd);
			return true;
		}
		return false;
	}


  /**
   * Masks the password and stores two variables. The byte string goes in C_password_byteArray, and
   * the random value goes in C_password_random as decimal text. XOR with the same two values
   * reverses the mask, so the two variables belong together.
   */
  private void processPassword(String pwd)
  {
    String password = pwd;
    byte KEY = (byte)0x99;
    byte[] encodeddata = null;
    int i = 0;
    int j = 0;
    // Math.random() is in [0,1), so the value falls in 0..9999. For example, 0.12345 gives 1234.
    short passwordrandom = (short)(Math.random()*10000);
    try
    {
      // UTF-8 can give several bytes for a non-ASCII character, so the loop masks bytes, not
      // characters.
      encodeddata = password.getBytes("UTF8");
    }
    catch (Exception e)
    {
    }
    Byte b = null;
    // mask each byte with the fixed key and the random value
    for (i=0; i<encodeddata.length; i++)
    {
      b = new Byte(encodeddata[i]);
      int bi = b.intValue();
      short SKEY = KEY;
      short SEN = (short)(bi ^ SKEY);
      SEN ^= passwordrandom;
      Short BI = new Short(SEN);
      // byteValue keeps only the low 8 bits of SEN. So only the low byte of passwordrandom changes
      // the output: 1234 is 0x04D2, and only 0xD2 takes effect.
      encodeddata[i] = BI.byteValue();
    }
    // ISO-8859-1 maps each byte 0..255 to exactly one char, so the string has one char per masked
    // byte and can be turned back into the same bytes.
    M_ccpp.setVariable("C_password_byteArray", new String(encodeddata, java.nio.charset.StandardCharsets.ISO_8859_1));
    String decodedpassword = new String(encodeddata);
		M_ccpp.setVariable("C_password_random", Integer.toString(passwordrandom));
  }
}
