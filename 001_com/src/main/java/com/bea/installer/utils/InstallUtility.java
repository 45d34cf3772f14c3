package com.bea.installer.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * String replacement in strings and in installed files.
 */
public class InstallUtility {

    /** src with every occurrence of find replaced by repl. */
    public static String substituteString(String src, String find, String repl) {
        return src.replace(find, repl);
    }

    /**
     * Rewrites the file with each pair applied in turn to all its occurrences. The bytes are kept
     * as they are apart from the replaced strings.
     */
    public static void globalStrSubst(String file, IUInputData[] pairs) throws InstallFileIOException {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new InstallFileIOException("cannot read " + file + ": " + e);
        }
        for (int i = 0; i < pairs.length; i++)
            text = substituteString(text, pairs[i].getOrigString(), pairs[i].getNewString());
        try {
            Files.write(Paths.get(file), text.getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            throw new InstallFileIOException("cannot write " + file + ": " + e);
        }
    }
}
