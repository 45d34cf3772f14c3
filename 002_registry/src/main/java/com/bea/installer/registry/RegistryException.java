package com.bea.installer.registry;

/**
 * The registry could not be read, written or locked.
 */
public class RegistryException extends Exception {
    public RegistryException(String message) {
        super(message);
    }
}
