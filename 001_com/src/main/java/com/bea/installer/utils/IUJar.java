package com.bea.installer.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads entries of a jar file.
 */
public class IUJar {
    private final JarFile m_jar;

    /** Mode 0 opens the jar for reading, the only mode there is. */
    public IUJar(String path, int mode) throws IOException {
        m_jar = new JarFile(path);
    }

    /** The entry, or null when the jar has none of that name. */
    public JarEntry getJarEntry(String name) {
        return m_jar.getJarEntry(name);
    }

    public byte[] getJarEntryData(JarEntry entry) throws IOException {
        try (InputStream in = m_jar.getInputStream(entry)) {
            return in.readAllBytes();
        }
    }

    public void close() throws IOException {
        m_jar.close();
    }
}
