// Stand-in for the installer engine API: what a wizard panel gets from the engine.
package com.zerog.ia.api.pub;

public class CustomCodePanelProxy {
    private final Variables vars;
    private final GUIAccess gui;

    CustomCodePanelProxy(Variables vars, GUIAccess gui) {
        this.vars = vars;
        this.gui = gui;
    }

    public Object getVariable(String name) {
        return vars.get(name);
    }

    public Object setVariable(String name, Object value) {
        return vars.set(name, value);
    }

    public String substitute(String s) {
        return vars.substitute(s);
    }

    /** GUIAccess.class gives the engine's wizard; there is no other service here. */
    public Object getService(Class service) {
        return service.isInstance(gui) ? gui : null;
    }
}
