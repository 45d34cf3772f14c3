// Stand-in for the installer engine API: what a console action gets from the engine.
package com.zerog.ia.api.pub;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CustomCodeConsoleProxy {
    private final Variables vars;
    private final ConsoleUtils console;

    CustomCodeConsoleProxy(Variables vars, ConsoleUtils console) {
        this.vars = vars;
        this.console = console;
    }

    /** ConsoleUtils.class gives the engine's console; there is no other service here. */
    public Object getService(Class service) {
        return service.isInstance(console) ? console : null;
    }

    public String substitute(String s) {
        return vars.substitute(s);
    }

    public Object setVariable(String name, Object value) {
        return vars.set(name, value);
    }

    /** The engine's own text for a key (Engine.properties), "" when it has none. */
    public String getValue(String key) {
        try {
            return ResourceBundle.getBundle("com.zerog.ia.api.pub.Engine").getString(key);
        } catch (MissingResourceException e) {
            return "";
        }
    }
}
