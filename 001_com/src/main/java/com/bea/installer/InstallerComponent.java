package com.bea.installer;

/**
 * A panel component that can show its value anew.
 */
public interface InstallerComponent {
    void refresh();
}
