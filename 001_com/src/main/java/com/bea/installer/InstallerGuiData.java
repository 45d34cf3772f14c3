/*
 * Shared Dialog fonts for panel text: one 16-point bold and two identical 12-point bold fonts.
 */
package com.bea.installer;

import java.awt.Font;

/**
 * The fonts of the installer panels.
 */
public class InstallerGuiData {
    public static Font bigBoldFont = new Font("Dialog", Font.BOLD, 16);
    public static Font boldFont = new Font("Dialog", Font.BOLD, 12);
    public static Font boldFont12 = new Font("Dialog", Font.BOLD, 12);
}
