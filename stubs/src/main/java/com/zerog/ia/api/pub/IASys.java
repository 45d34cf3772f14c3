// Stand-in for the installer engine API: the console output stream it gives custom code.
package com.zerog.ia.api.pub;

import java.io.PrintStream;

public class IASys {
    /** The runner points this at System.out when it starts. */
    public static PrintStream out = System.out;
}
