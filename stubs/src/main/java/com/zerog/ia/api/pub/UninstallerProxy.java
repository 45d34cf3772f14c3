// Stand-in for the installer engine API: what an action's uninstall() gets from the engine.
package com.zerog.ia.api.pub;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;

public class UninstallerProxy {
    private final DataInputStream log;

    UninstallerProxy(byte[] log) {
        this.log = new DataInputStream(new ByteArrayInputStream(log));
    }

    /** The bytes the same action wrote to getLogOutput() at install time. */
    public DataInput getLogInput() {
        return log;
    }
}
