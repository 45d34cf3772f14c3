// Stand-in for the installer engine API: base of a panel the engine shows in its wizard.
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

public abstract class CustomCodePanel extends JPanel {
    /** The wizard's Next, set by the engine when it shows the panel. */
    Runnable next;

    /** Called each time the panel comes up; false skips it. */
    public abstract boolean setupUI(CustomCodePanelProxy proxy);

    /** Called on Next; false keeps the wizard on this panel. */
    public boolean okToContinue() {
        return true;
    }

    /** Presses the wizard's Next button. */
    public void clickNextButton() {
        if (next != null)
            next.run();
    }
}
