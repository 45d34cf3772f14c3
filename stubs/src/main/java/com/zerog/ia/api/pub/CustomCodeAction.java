// Stand-in for the installer engine API: base of an action the engine runs at install and uninstall.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {
    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy uip) throws InstallException;
}
