// Stand-in for the installer engine API: what an action's install() gets from the engine.
package com.zerog.ia.api.pub;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.OutputStream;

public class InstallerProxy {
    private final Variables vars;
    private final DataOutputStream log;

    InstallerProxy(Variables vars, OutputStream log) {
        this.vars = vars;
        this.log = new DataOutputStream(log);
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

    /** What the action writes here is handed back to its uninstall() through getLogInput(). */
    public DataOutput getLogOutput() {
        return log;
    }
}
