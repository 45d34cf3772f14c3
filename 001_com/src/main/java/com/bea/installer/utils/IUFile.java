package com.bea.installer.utils;

import java.io.File;
import java.nio.file.Files;

/**
 * File operations of the installer.
 */
public class IUFile {

    /** Deletes the file, or the directory with all it holds; false if something stayed. */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File f) {
        // a link is removed, not followed
        File[] children = f.isDirectory() && !Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
        if (children != null)
            for (int i = 0; i < children.length; i++)
                delete(children[i]);
        return f.delete();
    }
}
