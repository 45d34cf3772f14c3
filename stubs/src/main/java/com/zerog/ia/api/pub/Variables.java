// Stand-in for the installer engine's variable store, shared by all of its proxies.
package com.zerog.ia.api.pub;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/** Installer variables by name; substitute resolves $NAME$ references the way the engine does. */
class Variables {
    final Map<String, Object> map = new TreeMap<>();

    Object get(String name) {
        return map.get(name);
    }

    Object set(String name, Object value) {
        return map.put(name, value);
    }

    /**
     * Left to right: $/$ is the file separator, $NAME$ is the value of NAME, itself resolved
     * (an unknown name gives ""). A '$' that opens no name (no closing '$', or blanks inside)
     * stays as it is.
     */
    String substitute(String s) {
        return substitute(s, 0);
    }

    private String substitute(String s, int depth) {
        if (s == null)
            return null;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            int a = s.indexOf('$', i);
            int b = a < 0 ? -1 : s.indexOf('$', a + 1);
            if (b < 0) {
                out.append(s, i, s.length());
                break;
            }
            out.append(s, i, a);
            String name = s.substring(a + 1, b);
            if (name.isEmpty() || !name.equals(name.replaceAll("\\s", ""))) {
                out.append('$');
                i = a + 1;
                continue;
            }
            if (name.equals("/")) {
                out.append(File.separator);
            } else {
                Object value = map.get(name);
                // a variable that refers to itself stops after a few rounds
                if (value != null)
                    out.append(depth < 16 ? substitute(value.toString(), depth + 1) : value.toString());
            }
            i = b + 1;
        }
        return out.toString();
    }
}
