/*
 * Builds sample classes and jars once in a static temp folder and checks the loaders against them:
 * ClassInvoker calling methods by name, ClasspathClassLoader and ClasspathClassFinder reading
 * classes and resources from folders and jars, and ServerClassLoader deploying zip files and file
 * URLs, plus FilenameEncoder and UnsyncStringBuffer. The class path cp mixes good entries with a
 * missing path and a file that is not a zip.
 */
package com.bea.installer.classloader;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sample classes and jars are made in a temp folder, off the test class path. */
class ClassLoaderJobsTest {
  @TempDir static Path t;
  static String cp;

  /**
   * Each class gets its own source and output folders named after it and is compiled against
   * classes and lib.jar; javac must return 0.
   */
  static Path compile(String name, String src) throws IOException {
    Path srcDir = t.resolve("src-" + name.replace('/', '-'));
    Path file = srcDir.resolve(name + ".java");
    Files.createDirectories(file.getParent());
    Files.writeString(file, src);
    Path out = t.resolve("out-" + name.replace('/', '-'));
    Files.createDirectories(out);
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-cp", t.resolve("classes") + File.pathSeparator + t.resolve("lib.jar"), "-d", out.toString(), file.toString()));
    return out.resolve(name + ".class");
  }

  /**
   * Arguments alternate entry name and byte array; each pair becomes one entry.
   */
  static void jar(String jar, Object... nameThenBytes) throws IOException {
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(t.resolve(jar).toFile()))) {
      for (int i = 0; i < nameThenBytes.length; i += 2) {
        out.putNextEntry(new ZipEntry((String) nameThenBytes[i]));
        out.write((byte[]) nameThenBytes[i + 1]);
      }
    }
  }

  @BeforeAll
  static void samples() throws IOException {
    // The %s is empty for lib.jar and +100 for lib2.jar, so add(1,1) gives 2 from the first and
    // 102 from the second.
    String adder = "package lib; public class Adder { public static int add(int a,int b){return a+b%s;} }";
    // lib.jar's bytes are read before the second compile of lib/Adder overwrites the same output
    // file, and before Greeter is compiled, since Greeter needs lib.Adder on javac's path.
    jar("lib.jar", "lib/Adder.class", Files.readAllBytes(compile("lib/Adder", String.format(adder, ""))),
        "res/jar.txt", "from-jar".getBytes());
    jar("lib2.jar", "lib/Adder.class", Files.readAllBytes(compile("lib/Adder", String.format(adder, "+100"))));
    Path greeter = compile("demo/Greeter", "package demo; public class Greeter {"
        + " public String greet(String who){return \"Hello, \"+who;}"
        + " public int sum(int a,int b){return lib.Adder.add(a,b);} String hidden(){return \"x\";} }");
    // Greeter lives only in the classes folder, next to msg.txt, so one class loads from a folder
    // and Adder from a jar.
    Files.createDirectories(t.resolve("classes/demo"));
    Files.copy(greeter, t.resolve("classes/demo/Greeter.class"));
    Files.writeString(t.resolve("classes/msg.txt"), "from-dir");
    // A .jar that is not a zip; together with nothere it sits in cp to show that bad entries do
    // not stop loading from good ones.
    Files.writeString(t.resolve("notazip.jar"), "not a zip");
    cp = String.join(File.pathSeparator, t.resolve("classes").toString(), t.resolve("lib.jar").toString(),
        t.resolve("nothere").toString(), t.resolve("notazip.jar").toString());
  }

  /**
   * Closes the stream after reading it whole.
   */
  static String read(InputStream in) throws IOException {
    try (in) { return new String(in.readAllBytes()); }
  }

  @Test
  void invokesMethodOfClassOnClassPath() throws Throwable {
    ClassInvoker invoker = new ClassInvoker(cp);
    // Arguments are given with their types, in order; the method is found by its name and those
    // types.
    invoker.setArg("World", String.class);
    assertEquals("Hello, World", invoker.invokeMethod("demo.Greeter", "greet"));
    ClassInvoker sum = new ClassInvoker();
    sum.setClassPath(cp);
    sum.setArg(2, int.class);
    sum.setArg(3, int.class);
    assertEquals(5, sum.invokeMethod("demo.Greeter", "sum"));
    // hidden is not public, so the call fails with IllegalAccessException.
    assertThrows(IllegalAccessException.class, () -> new ClassInvoker(cp).invokeMethod("demo.Greeter", "hidden"));
    assertThrows(ClassNotFoundException.class, () -> new ClassInvoker(cp).invokeMethod("demo.Nope", "x"));
  }

  @Test
  void loadsClassesAndResourcesFromDirectoriesAndJars() throws Exception {
    ClasspathClassLoader cl = new ClasspathClassLoader(cp);
    Class greeter = cl.loadClass("demo.Greeter");
    // Both classes are defined by cl itself, and asking twice returns the same Class.
    assertSame(cl, greeter.getClassLoader());
    Class adder = cl.loadClass("lib.Adder");
    assertSame(cl, adder.getClassLoader());
    assertSame(adder, cl.loadClass("lib.Adder"));
    // A platform class comes back as the JVM's own String.
    assertSame(String.class, cl.loadClass("java.lang.String"));
    assertEquals("from-dir", read(cl.getResourceAsStream("msg.txt")));
    // Class.getResource with a leading / reaches the same loader's folder entry.
    assertEquals("from-dir", read(greeter.getResource("/msg.txt").openStream()));
    URL inJar = cl.getResource("res/jar.txt");
    assertEquals("from-jar", read(inJar.openStream()));
    assertEquals("from-jar", read(cl.getResourceAsStream("res/jar.txt")));
    assertNull(cl.getResource("res/none.txt"));
    // The exception message is the class name alone.
    assertEquals("demo.Nope", assertThrows(ClassNotFoundException.class, () -> cl.loadClass("demo.Nope")).getMessage());
    // An array name two levels deep resolves to an array class of Greeter.
    assertEquals("[[Ldemo.Greeter;",
        new GenericClassLoader(new ClasspathClassFinder(cp), true).loadClass("[[Ldemo.Greeter;").getName());
  }

  @Test
  void classFinderSkipsEscapingNamesAndFindsNothingWithoutPath() {
    ClasspathClassFinder finder = new ClasspathClassFinder(cp);
    assertNotNull(finder.getResource("msg.txt"));
    // ../lib.jar would reach the real lib.jar beside classes, so null shows that names leaving an
    // entry are refused.
    assertNull(finder.getSource("../lib.jar"));
    // With no path there is nothing to find.
    assertNull(new ClasspathClassFinder(null).getSource("x"));
  }

  @Test
  void serverClassLoaderDeploysAndRedeploys() throws Exception {
    // The no-argument constructor takes its class path from this property.
    System.setProperty("weblogic.class.path", t.resolve("classes").toString());
    ServerClassLoader s = new ServerClassLoader();
    assertEquals(t.resolve("classes").toString(), s.getClassPath());
    // Adder exists only in jars, so it is missing until deployed.
    assertThrows(ClassNotFoundException.class, () -> s.loadClass("lib.Adder"));
    s.deploy(new ZipFile(t.resolve("lib.jar").toFile()));
    PrintStream err = System.err;
    ByteArrayOutputStream warnings = new ByteArrayOutputStream();
    // System.err is captured to read the redeploy warning and restored in finally.
    System.setErr(new PrintStream(warnings, true));
    try {
      s.deploy(new ZipFile(t.resolve("lib2.jar").toFile()));
    } finally {
      System.setErr(err);
    }
    assertTrue(warnings.toString().contains("lib.Adder is being redeployed from"), warnings.toString());
    Class adder = s.loadClass("lib.Adder");
    assertSame(s, adder.getClassLoader());
    // The later deploy wins: lib2's Adder gives 1+1+100 = 102.
    assertEquals(102, adder.getMethod("add", int.class, int.class).invoke(null, 1, 1));
    assertSame(s, s.loadClass("demo.Greeter").getClassLoader());
    assertEquals("[Llib.Adder;", s.loadClass("[Llib.Adder;").getName());
    assertEquals("from-dir", read(s.getResourceAsStream("msg.txt")));

    ServerClassLoader byUrl = new ServerClassLoader();
    Path spaced = Files.createDirectories(t.resolve("sp ace"));
    Files.copy(t.resolve("lib.jar"), spaced.resolve("lib.jar"));
    // The folder name has a space, which the file URL holds encoded; deploy must still find the
    // jar.
    byUrl.deploy(spaced.resolve("lib.jar").toUri().toURL(), new String[] {"lib.Adder"});
    assertSame(byUrl, byUrl.loadClass("lib.Adder").getClassLoader());
    // Only file URLs are accepted.
    assertEquals("Cluster deployment requires a file URL", assertThrows(RuntimeException.class,
        () -> byUrl.deploy(new URL("http://localhost/x.jar"), new String[0])).getMessage());
  }

  @Test
  void prohibitedPackageGivesSecurityException() throws Exception {
    Path dir = t.resolve("fake");
    Files.createDirectories(dir.resolve("java/fake"));
    // Greeter's bytes placed under a java.fake path; the JVM refuses to define a class in a java.
    // package, giving SecurityException.
    Files.copy(t.resolve("classes/demo/Greeter.class"), dir.resolve("java/fake/X.class"));
    ClasspathClassLoader cl = new ClasspathClassLoader(dir.toString());
    assertThrows(SecurityException.class, () -> cl.loadClass("java.fake.X"));
  }

  @Test
  void filenameEncoderRoundTripsAndRefusesEscapes() throws Exception {
    // The encoded form is fixed for this input.
    assertEquals("ZD1IMOR3F", FilenameEncoder.encode("hello"));
    for (String s : new String[] {"", "hello", "Hello, W"})
      assertEquals(s, new String(FilenameEncoder.decode(FilenameEncoder.encode(s))));
    byte[] bytes = {-1, 0, 1};
    // Bytes with the sign bit set also survive the round trip.
    assertArrayEquals(bytes, FilenameEncoder.decode(FilenameEncoder.encode(bytes)));
    // A relative name inside the base is joined onto it.
    assertEquals(new File("/tmp/base/a/b.txt"), FilenameEncoder.getSafeFile("/tmp/base", "a/b.txt"));
    // ../../etc/passwd from /tmp/base resolves to /etc/passwd, outside the base, and the message
    // names both.
    assertEquals("/etc/passwd not under: /tmp/base", assertThrows(FilenameEncoder.UnsafeFilenameException.class,
        () -> FilenameEncoder.getSafeFile("/tmp/base", "../../etc/passwd")).getMessage());
  }

  @Test
  void unsyncStringBufferCopiesOnWrite() {
    UnsyncStringBuffer sb = new UnsyncStringBuffer("abc");
    // A String taken before writing keeps its old text.
    String before = sb.toString();
    // Inserting at 1 gives aXYbc; appending 42, ! and a null string, which appends as null, gives
    // aXYbc42!null, 12 chars.
    sb.insert(1, "XY").append(42).append('!').append((String) null);
    assertEquals("abc", before);
    assertEquals("aXYbc42!null", sb.toString());
    assertEquals(12, sb.length());
    // reverse returns the reversed text.
    assertEquals("llun!24cbYXa", sb.reverse().toString());
  }
}
