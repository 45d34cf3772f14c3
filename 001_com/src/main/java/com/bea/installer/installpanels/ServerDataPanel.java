/*
 * Builds a grid of labels and text fields for a server's name, listen address, listen port and SSL
 * listen port. The fields start from resource strings and the local host's IP address. Callers
 * reach the panel and fields through getters. loadExistingConfigXml can overwrite the name and
 * both ports from an existing configuration file, but it never changes the address.
 */
package com.bea.installer.installpanels;

import com.bea.installer.ConfigXml;
import com.bea.installer.utils.InstallerUtils;

import java.awt.GridLayout;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*****************************************************************************
 * 
 * Provides a panel with a server's name, listen address and listen ports.
 *
 ****************************************************************************/

public class ServerDataPanel {
	
	JPanel				mm_serverPanel;
	JLabel				mm_serverNameLabel;
	JTextField			mm_serverNameField;
	JLabel				mm_serverAddressLabel;
	JTextField			mm_serverAddressField;
	JLabel				mm_serverListenPortLabel;
	JTextField			mm_serverListenPortField;
	JLabel				mm_serverSSLListenPortLabel;
	JTextField			mm_serverSSLListenPortField;
	ConfigXml			m_configxml;
	
	public ServerDataPanel()
	{
		// Any failure while building is only printed, which can leave the panel and later fields
		// null for the getters.
		try
		{
			// Four rows by two columns; the adds below fill it row by row, each label followed by
			// its field.
			mm_serverPanel              = new JPanel(new GridLayout(4, 2));
			mm_serverNameLabel          = new JLabel(InstallerUtils.getString( "Configuration.Server.ServerNameLabel" ) );
			mm_serverAddressLabel       = new JLabel(InstallerUtils.getString( "Configuration.Server.AddressLabel"    ) );
			mm_serverListenPortLabel    = new JLabel(InstallerUtils.getString( "Configuration.Server.ListenPortLabel" ) );
			mm_serverSSLListenPortLabel = new JLabel(InstallerUtils.getString( "Configuration.Server.SSLListenPortLabel") );
			
			mm_serverNameField          = new JTextField(InstallerUtils.getString( "Configuration.Server.DefaultServerName"     ) );
			// If the local host cannot be resolved, the exception is only printed and the address
			// field stays empty.
			mm_serverAddressField       = new JTextField();
			try { mm_serverAddressField.setText(InetAddress.getLocalHost().getHostAddress()); }
			catch (UnknownHostException e) { e.printStackTrace(); }
			mm_serverListenPortField    = new JTextField(InstallerUtils.getString( "Configuration.Server.DefaultListenPort"      ) );
			mm_serverSSLListenPortField = new JTextField(InstallerUtils.getString( "Configuration.Server.DefaultSSLListenPort"   ) );
			
			
			mm_serverPanel.add(mm_serverNameLabel);
			mm_serverPanel.add(mm_serverNameField);
			mm_serverPanel.add(mm_serverAddressLabel);
			mm_serverPanel.add(mm_serverAddressField);
			mm_serverPanel.add(mm_serverListenPortLabel);
			mm_serverPanel.add(mm_serverListenPortField);
			mm_serverPanel.add(mm_serverSSLListenPortLabel);
			mm_serverPanel.add(mm_serverSSLListenPortField);
		}
		catch (Throwable e) { e.printStackTrace(); }
		
	}
	
	public JPanel getServerPanel()
		 { return mm_serverPanel;}	
	public JTextField getServerNameField()
		 { return mm_serverNameField;}	
	public JTextField getServerAddressField()
		 { return mm_serverAddressField;}	
	public JTextField getServerListenPortField()
		 { return mm_serverListenPortField;}	
	public JTextField getServerSSLListenPortField()
		 { return mm_serverSSLListenPortField; }	


  //values found in the existing file take priority over what the user already entered
  void loadExistingConfigXml(String configfile, String serverinstance)
  {
    try
    {
      m_configxml = new ConfigXml(configfile, true);
  
      Object [] servers;
      String servername;
      // Without a named instance, the first Server element in the file is used, or the current
      // name field when the file has none.
      if (serverinstance==null)
      {
        servers = m_configxml.getAllNamesOfElementType("Server");
        if (servers.length>0) servername = (String) servers[0];
        else                  servername = mm_serverNameField.getText(); 
      }
      else servername = serverinstance;      
      Object server = m_configxml.openElement("Server",servername);
    
      String s=null;
      if (server != null)
      {
        // Only attributes that are present replace the field text; a missing attribute leaves the
        // field as it was.
        if ((s=m_configxml.getOneAttribute(server, "Name")) != null)
          mm_serverNameField.setText(s);
        if ((s=m_configxml.getOneAttribute(server, "ListenPort")) != null)
          mm_serverListenPortField.setText(s);      
        // The SSL port is read from the SSL child of the chosen server and only when that child
        // has a ListenPort.
        Object ssl = m_configxml.openElement(server, "SSL", servername);
        if (ssl != null && (s=m_configxml.getOneAttribute(ssl, "ListenPort")) != null)
          mm_serverSSLListenPortField.setText(s);
      }
      // Closed with false after reading; nothing in this method changes the file. An exception
      // before this line skips the close and is only printed.
      m_configxml.close(false);
    } catch (Throwable e) 
    {
      e.printStackTrace();
    }

  }    
}
