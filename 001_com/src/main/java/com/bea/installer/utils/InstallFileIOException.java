package com.bea.installer.utils;

/**
 * A file that InstallUtility could not read or write.
 */
public class InstallFileIOException extends Exception {
    public InstallFileIOException(String message) {
        super(message);
    }
}
