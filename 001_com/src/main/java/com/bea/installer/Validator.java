package com.bea.installer;

import java.io.File;

/**
 * Checks on what the user types into the configuration pages.
 */
public class Validator {

    /** A domain or server name: one word of letters and digits. */
    public static boolean isOneAlphaNumeric(String s) {
        if (s == null || s.length() == 0)
            return false;
        for (int i = 0; i < s.length(); i++)
            if (!Character.isLetterOrDigit(s.charAt(i)))
                return false;
        return true;
    }

    /** A port: digits only; the range is not checked. */
    public static boolean isAllNumeric(String s) {
        if (s == null || s.length() == 0)
            return false;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) < '0' || s.charAt(i) > '9')
                return false;
        return true;
    }

    /**
     * An install directory: an absolute path that is a directory, or that can be made because its
     * nearest existing parent is a writable directory.
     */
    public static boolean isDirectoryValid(String path) {
        if (path == null || path.trim().length() == 0 || !new File(path).isAbsolute())
            return false;
        File f = new File(path);
        while (!f.exists())
            f = f.getParentFile();
        return f.isDirectory() && (f.getPath().equals(new File(path).getPath()) || f.canWrite());
    }
}
