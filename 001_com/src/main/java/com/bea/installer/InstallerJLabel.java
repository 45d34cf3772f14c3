/*
 * JLabel that also marks itself as an InstallerComponent. Only the text-only constructor switches
 * to the bold installer font, and refresh does nothing.
 */
package com.bea.installer;

import javax.swing.Icon;
import javax.swing.JLabel;

public class InstallerJLabel extends JLabel implements InstallerComponent
{

    public InstallerJLabel() 
    {
	super();
    }

    public InstallerJLabel(Icon image) 
    {
	super(image);
    }

    public InstallerJLabel(Icon image, int horizontalAlignment) 
    {
	super(image, horizontalAlignment);
    }

    public InstallerJLabel(String text) 
    {
	super(text);
	setFont(InstallerGuiData.boldFont);
    }
    
    public InstallerJLabel(String text, Icon icon, int horizontalAlignment)
    {
	super(text, icon, horizontalAlignment);
    }

    public InstallerJLabel(String text, int horizontalAlignment) 
    {
	super(text, horizontalAlignment);
    }


    /**
     * There is no state to update, so this InstallerComponent method is empty.
     */
    public void refresh()
    {
    }


}
