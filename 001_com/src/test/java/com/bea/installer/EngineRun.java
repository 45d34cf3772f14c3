/*
 * Runs Runner.main either in this JVM, with System.in fed from a string and System.out captured,
 * or in a child JVM on the same class path; lines of the form NAME=value from in-process output
 * are collected into vars.
 */
package com.bea.installer;

import com.zerog.ia.api.pub.Runner;
import java.io.*;
import java.nio.file.*;
import java.util.*;

/** Runs the engine stand-in's runner in this JVM, typing input; keeps what it printed. */
public class EngineRun {
  public String out;
  public final Map<String, String> vars = new HashMap<>();

  public static Path varsFile(Path dir, String... lines) throws IOException {
    // The defaults come first and the caller's lines after them, one property per line.
    List<String> all = new ArrayList<>(List.of("INSTALLER_LOCALE=en", "USER_HOME=" + dir.resolve("home"),
        "BEAHOME=" + dir.resolve("bea"), "PRODUCT_NAME=Sample Server", "PRODUCT_VERSION=8.1",
        "USER_INSTALL_DIR=" + dir.resolve("wl"), "USER_MAGIC_FOLDER_5=" + dir.resolve("wl/uninstaller"),
        "JAVA_HOME=/opt/java/jre", "CHOSEN_INSTALL_SET=Typical"));
    all.addAll(List.of(lines));
    return Files.write(dir.resolve("vars.properties"), all);
  }

  public static EngineRun run(String input, String... args) throws Exception {
    EngineRun r = new EngineRun();
    InputStream in = System.in;
    PrintStream stdout = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try {
      System.setIn(new ByteArrayInputStream(input.getBytes()));
      System.setOut(new PrintStream(buf, true));
      Runner.main(args);
    } finally {
      System.setIn(in);
      System.setOut(stdout);
    }
    r.out = buf.toString();
    // A line qualifies if it starts with word characters and '='; the value runs to the end of the
    // line, so A=b=c gives key A and value b=c.
    for (String line : r.out.split("\n"))
      if (line.matches("(?s)\\w+=.*")) r.vars.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
    return r;
  }

  /** The runner in a JVM of its own, for what ends the process; returns exit status and output. */
  public static Object[] fork(String input, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path")));
    cmd.addAll(List.of(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Input is written and stdin closed before output is read, so the child sees end of input.
    p.getOutputStream().write(input.getBytes());
    p.getOutputStream().close();
    // Output is read to the end before waitFor; index 0 of the result is the exit status.
    String text = new String(p.getInputStream().readAllBytes());
    return new Object[] {p.waitFor(), text};
  }
}
