/*
 * Converts an object to a String and back through Java serialization. Each byte maps to one
 * ISO-8859-1 char, so the String's bytes are the serialized bytes.
 */
package com.bea.installer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

public class InstallerUtil {
    /**
     * On failure the trace is printed and whatever bytes were already written are still returned.
     */
    public static String serialize(Object o) {
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(bos);   
            out.writeObject(o);
            out.flush();
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // one char per byte so the string maps back to the same bytes
        return new String(bos.toByteArray(), StandardCharsets.ISO_8859_1);
    }
    
    /**
     * Echoes the input to stderr; returns null after printing any read or class failure.
     */
    public static Object deserialize(String objectstr) {
        InputStream bis = 
            new ByteArrayInputStream(objectstr.getBytes(StandardCharsets.ISO_8859_1));
        ObjectInput in = null;
        System.err.print("buffer=" + objectstr);
        try {
            in = new ObjectInputStream(bis);
            return in.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
