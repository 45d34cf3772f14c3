/*
 * Shows the server name and port fields of a ServerDataPanel, prefilled from an existing
 * configuration when the installer variable C_configFilePath resolves. It copies the name, listen
 * port and SSL listen port into installer variables. The copy runs when Enter is pressed in the
 * name field and again from okToContinue, so values typed without pressing Enter still reach the
 * installer.
 */
package com.bea.installer.installpanels;

import com.bea.installer.InstallerIACustomPanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConfigureServer extends InstallerIACustomPanel {
    JPanel m_serverPanel;
    boolean m_firsttime = true;
    ServerDataPanel m_serverDataPanel;

    public ConfigureServer() {
    }

    public boolean setupUI(CustomCodePanelProxy ccpp) {
        Init(ccpp);

        if (m_firsttime) {
            m_serverPanel = new JPanel();
            m_firsttime = false;

            // Create Server Panel
            m_serverPanel.setBackground(this.getBackground());
            m_serverDataPanel = new ServerDataPanel( );
            // ConfigureStandalone stores this variable when its own panel is first built.
            String configFilePath = ccpp.substitute("$C_configFilePath$");
                if (configFilePath != null) {
                    m_serverDataPanel.loadExistingConfigXml(configFilePath, null);
                }

            JComponent c = m_serverDataPanel.getServerPanel();
            c.setBackground(this.getBackground());

            m_serverPanel.setBackground(getBackground());
            m_serverPanel.add(c);

            m_serverDataPanel.getServerNameField().addActionListener(new ServerChangeListener());

            add(m_serverPanel);
        }

        return(true);
    }

    public class ServerChangeListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            String name = m_serverDataPanel.getServerNameField().getText();
            String lport = m_serverDataPanel.getServerListenPortField().getText();
            String slport = m_serverDataPanel.getServerSSLListenPortField().getText();

            M_ccpp.setVariable("C_serverName", name);
            M_ccpp.setVariable("C_serverListenPort", lport);
            M_ccpp.setVariable("C_serverSSLListenPort", slport);
        }
    }

    public boolean okToContinue() {
        // The listener never reads its event, so null can be passed; nothing is validated here,
        // and the method returns true every time.
        new ServerChangeListener().actionPerformed(null);
        return(true);
    }
}
