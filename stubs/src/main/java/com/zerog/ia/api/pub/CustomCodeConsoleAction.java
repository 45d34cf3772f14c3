// Stand-in for the installer engine API: base of a step the engine shows in console mode.
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction {
    /** Set by the engine before it calls getTitle() and executeConsoleAction(). */
    protected CustomCodeConsoleProxy cccp;

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public String getTitle() {
        return "";
    }
}
