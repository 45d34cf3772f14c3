package com.bea.installer.console;

/**
 * Turns the terminal's echo off while a password is typed, and back on.
 */
public class TermioControl {

    /** "off" or "on"; a failure (no terminal) leaves the echo as it is. */
    public static void termioEchoSwitch(String onoff) {
        String mode = onoff.equals("off") ? "-echo" : "echo";
        try {
            new ProcessBuilder("sh", "-c", "stty " + mode + " < /dev/tty 2>/dev/null").start().waitFor();
        } catch (Exception e) {
            // no terminal to switch
        }
    }
}
