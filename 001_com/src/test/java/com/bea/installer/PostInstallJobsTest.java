/*
 * Drives the post-install actions by calling the runner with a mode, a vars file and action class
 * names, then checks what they leave under the temp folder: the registry read back through
 * Registry and ReleaseEntry, logs, program-group files, filled templates and jar bytes kept by
 * Pair1b. The licence merger is run through its main method: in-process when it merges, and in a
 * child JVM where bad arguments end the process.
 */
package com.bea.installer;

import static org.junit.jupiter.api.Assertions.*;

import com.bea.installer.registry.Registry;
import com.bea.installer.registry.ReleaseEntry;
import com.bea.installer.utils.InstallerUtils;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Post-install actions through the engine stand-in's runner; the licence merger from the command line. */
class PostInstallJobsTest {
  /**
   * INIT is passed ahead of the action under test in every run.
   */
  static final String INIT = "com.bea.installer.InstallerInit", IRU = "com.bea.installer.InstallerRegistryUpdate";
  @TempDir Path t;

  /**
   * ReleaseEntry holds its host statically; clearing it keeps the host set by the Windows test
   * from reaching later tests.
   */
  @AfterEach
  void forgetHost() {
    ReleaseEntry.setHost(null);
  }

  /**
   * Arguments are the mode, the vars file, INIT, then the given classes; no input is typed.
   */
  EngineRun run(String mode, Path vars, String... classes) throws Exception {
    List<String> args = new ArrayList<>(List.of(mode, vars.toString(), INIT));
    args.addAll(List.of(classes));
    return EngineRun.run("", args.toArray(new String[0]));
  }

  /** The release as the registry file holds it, read back by a new Registry. */
  String release() throws Throwable {
    // A new Registry on each call, so the values come from what the file holds now rather than
    // from an earlier object.
    Registry reg = new Registry(t.resolve("bea").toString(), false);
    ReleaseEntry.setRegistry(reg);
    ReleaseEntry re = new ReleaseEntry("Sample Server", "8.1");
    StringBuilder s = new StringBuilder();
    // Five attributes each followed by '|', then each component name followed by ','; an install
    // of both bundles reads installed|<wl>|Typical|2|2|Server,Examples,.
    for (String a : List.of("Status", "InstallDir", "InstallSet", "BuiltInServicePackLevel", "ServicePackLevel"))
      s.append(re.getAttribute(a)).append('|');
    for (Object rel : re.findInstalledReleasesOfProduct())
      for (Object c : reg.findElements(rel, "component")) s.append(reg.getOneAttribute(c, "name")).append(',');
    return s.toString();
  }

  Path bundles() throws Exception {
    // Two chosen bundles, Server and Examples, which become the release's two components, and a
    // program group whose folder and home file sit under menu/Grp.
    return EngineRun.varsFile(t, "CHOSEN_INSTALL_BUNDLE_NUM=2", "CHOSEN_INSTALL_BUNDLE_1=Server",
        "CHOSEN_INSTALL_BUNDLE_2=Examples", "ProgramGroupName=Grp", "USER_SHORTCUTS=" + t.resolve("menu/Grp"),
        "BeaHomeFilePath=" + t.resolve("menu/Grp/home.txt"));
  }

  @Test
  void registryRecordsInstallThenUninstall() throws Throwable {
    Path vars = bundles();
    run("console", vars, IRU);
    assertEquals("installed|" + t.resolve("wl") + "|Typical|2|2|Server,Examples,", release());
    // The first log line is the install; the uninstall later adds the second.
    List<String> log = Files.readAllLines(t.resolve("bea/logs/log.txt"));
    assertTrue(log.get(0).endsWith(" --   installed Sample Server 8.1 at " + t.resolve("wl")), log.toString());
    // complist under the uninstaller folder exists after install and is gone after uninstall.
    assertTrue(Files.exists(t.resolve("wl/uninstaller/complist")));

    run("uninstall", vars, IRU);
    // Uninstall keeps the release entry but marks it uninstalled, drops both levels to 0 and
    // leaves no component names.
    assertEquals("uninstalled|" + t.resolve("wl") + "|Typical|0|0|", release());
    Registry reg = new Registry(t.resolve("bea").toString(), false);
    assertTrue(reg.findElements(reg.openRelease(reg.openProduct(reg.openHost(ReleaseEntry.getHost()), "Sample Server", "1.0"), "8.1"), "component").isEmpty());
    log = Files.readAllLines(t.resolve("bea/logs/log.txt"));
    assertTrue(log.get(1).endsWith(" -- uninstalled Sample Server 8.1 at " + t.resolve("wl")), log.toString());
    assertFalse(Files.exists(t.resolve("wl/uninstaller/complist")));
  }

  /** On Windows, on a host whose full name has a domain part (set here as the lookup would give it). */
  @Test
  void windowsProgramGroupIsSetThenClearedOnTheSameHost() throws Throwable {
    Path vars = bundles();
    Files.createDirectories(t.resolve("menu/Grp"));
    // The full name is the local name plus a domain part, set on ReleaseEntry so that install and
    // uninstall both use that host entry.
    String host = InstallerUtils.getLocalHostName() + ".example.test";
    ReleaseEntry.setHost(host);
    String os = System.getProperty("os.name");
    // Only the os.name property is changed to a Windows name; the finally block puts it back even
    // if an assertion fails.
    System.setProperty("os.name", "Windows XP");
    try {
      run("console", vars, IRU);
      assertEquals("Grp", new Registry(t.resolve("bea").toString(), false).getOneAttribute(
          new Registry(t.resolve("bea").toString(), false).openHost(host), "BeaProgramGroup"));
      // The home file holds the BEA home with a CRLF line end.
      assertEquals(t.resolve("bea") + "\r\n", Files.readString(t.resolve("menu/Grp/home.txt")));
      assertTrue(Files.readString(t.resolve("menu/Grp/Installation Log.txt")).endsWith(" at " + t.resolve("wl") + "\r\n"));
      run("uninstall", vars, IRU);
    } finally {
      System.setProperty("os.name", os);
    }
    Registry reg = new Registry(t.resolve("bea").toString(), false);
    // After uninstall the program group attribute is empty rather than removed, and the host entry
    // was reused, not joined by a second host element.
    assertEquals("", reg.getOneAttribute(reg.openHost(host), "BeaProgramGroup"));
    assertEquals(1, reg.findElements(((org.w3c.dom.Node) reg.openHost(host)).getParentNode(), "host").size());
    // Install and uninstall each append one line to the group's installation log.
    assertEquals(2, Files.readAllLines(t.resolve("menu/Grp/Installation Log.txt")).size());
  }

  @Test
  void lockHeldInThisJvmDoesNotBlockButBlocksAnotherProcess() throws Throwable {
    Path vars = bundles();
    // True takes the registry lock in this JVM; removeLock at the end releases it.
    Registry held = new Registry(t.resolve("bea").toString(), true);
    // A separate process sees the lock, reports it and writes no registry.xml.
    Object[] other = EngineRun.fork("", "com.zerog.ia.api.pub.Runner", "console", vars.toString(), INIT, IRU);
    assertTrue(((String) other[1]).contains("is locked by another process"), (String) other[1]);
    assertFalse(Files.exists(t.resolve("bea/registry.xml")));
    // The same run inside this JVM proceeds although the lock is held here.
    run("console", vars, IRU);
    assertTrue(release().startsWith("installed|"));
    held.removeLock();
  }

  Path templates() throws Exception {
    Path wl = t.resolve("wl"), cfg = wl.resolve("config");
    // An empty jre folder that the template action removes.
    Files.createDirectories(wl.resolve("jre"));
    Files.createDirectories(wl.resolve("lib"));
    // Holds the two markers that templateFilesGetTheValues expects to be replaced.
    Files.writeString(wl.resolve("lib/weblogic.policy"),
        "grant codeBase \"file:@WEBLOGIC_HOME/lib/-\" { permission java.io.FilePermission \"@WEBLOGIC_HOME_UNIVERSAL-\", \"read\"; };");
    // Eleven template files, each holding the same eight markers on one line.
    for (String f : List.of("examples/startExamplesServer.sh", "examples/setExamplesEnv.sh", "petstore/startPetStore.sh",
        "dom1/setEnv.sh", "convertprops/convertProps.sh", "examples/config.xml",
        "examples/applications/examplesWebApp/WEB-INF/web.xml", "examples/applications/examplesWebApp/WEB-INF/weblogic.xml",
        "petstore/config.xml", "dom1/config.xml", "convertprops/config.xml")) {
      Files.createDirectories(cfg.resolve(f).getParent());
      Files.writeString(cfg.resolve(f), "@WL_HOME @JAVA_HOME @BEAHOME @BEA_HOME @DOMAIN_NAME @SERVER_NAME @LISTEN_PORT @SSL_PORT");
    }
    // The domain name dom1 matches the dom1 template folder; the server name and the two ports
    // fill the last four markers.
    return EngineRun.varsFile(t, "MYDOMAIN_DIR=$USER_INSTALL_DIR$$/$config$/$$C_domainName$", "C_domainName=dom1",
        "C_serverName=srv1", "C_serverListenPort=8001", "C_serverSSLListenPort=8002");
  }

  static final String FILLED = "%s /opt/java/jre %s %s dom1 srv1 8001 8002";

  @Test
  void templateFilesGetTheValues() throws Exception {
    run("console", templates(), "com.bea.installer.InstantiateTemplateFiles");
    Path wl = t.resolve("wl");
    String filled = String.format(FILLED, wl, t.resolve("bea"), t.resolve("bea"));
    // Every regular file under config must equal the filled line; the file's path is the failure
    // message.
    try (var files = Files.walk(wl.resolve("config"))) {
      for (Path f : files.filter(Files::isRegularFile).toList()) assertEquals(filled, Files.readString(f), f.toString());
    }
    // @WEBLOGIC_HOME becomes the install path, and @WEBLOGIC_HOME_UNIVERSAL the same path with
    // each / written as ${/}, so /x/wl becomes ${/}x${/}wl${/} before the -.
    assertEquals("grant codeBase \"file:" + wl + "/lib/-\" { permission java.io.FilePermission \""
        + wl.toString().replace("/", "${/}") + "${/}-\", \"read\"; };", Files.readString(wl.resolve("lib/weblogic.policy")));
    // The jre folder is gone after the action.
    assertFalse(Files.exists(wl.resolve("jre")));
  }

  @Test
  void missingTemplateFileLeavesTheOthersFilled() throws Exception {
    Path vars = templates();
    Path cfg = t.resolve("wl/config");
    // Removing one template makes its read fail; the rest must still be filled.
    Files.delete(cfg.resolve("petstore/startPetStore.sh"));
    EngineRun r = run("console", vars, "com.bea.installer.InstantiateTemplateFiles");
    // The failure shows in the printed output rather than ending the run.
    assertTrue(r.out.contains("InstallFileIOException: cannot read " + cfg.resolve("petstore/startPetStore.sh")), r.out);
    // Files listed before and after the missing one, and the policy file, are all filled.
    assertTrue(Files.readString(cfg.resolve("examples/setExamplesEnv.sh")).startsWith(t.resolve("wl").toString()));
    assertTrue(Files.readString(cfg.resolve("dom1/setEnv.sh")).startsWith(t.resolve("wl").toString()));
    assertTrue(Files.readString(t.resolve("wl/lib/weblogic.policy")).contains("file:" + t.resolve("wl") + "/lib/-"));
  }

  @Test
  void pair1bKeepsSysPropInfoFromTheInstalledJar() throws Exception {
    Path vars = EngineRun.varsFile(t);
    // Without weblogic.jar under wl/lib, both static getters stay null.
    run("console", vars, "com.bea.installer.Pair1b");
    assertNull(Pair1b.getJarEntry());
    assertNull(Pair1b.getByteArray());
    Files.createDirectories(t.resolve("wl/lib"));
    // The jar gets one entry at utils/SysPropInfo.class holding five bytes; the next run must hand
    // back that entry and exactly those bytes.
    try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(t.resolve("wl/lib/weblogic.jar")))) {
      jar.putNextEntry(new ZipEntry("utils/SysPropInfo.class"));
      jar.write(new byte[] {(byte) 0xCA, (byte) 0xFE, 1, 2, 3});
    }
    run("console", vars, "com.bea.installer.Pair1b");
    assertEquals("utils/SysPropInfo.class", Pair1b.getJarEntry().getName());
    assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE, 1, 2, 3}, Pair1b.getByteArray());
  }

  /**
   * Two slots, component then signature, with the signature as the last attribute.
   */
  static final String LIC = "<license component=\"%s\" cpus=\"1\" expiration=\"never\" ip=\"any\" type=\"Development\""
      + " units=\"unlimited\" signature=\"%s\"/>";

  @Test
  void licenseMergerAddsWhatIsMissingOnce() throws Exception {
    // The old file has an XML declaration, a DOCTYPE and one group holding only Server with AAA.
    Path old = Files.writeString(t.resolve("old.xml"), "<?xml version=\"1.0\"?>\n<!DOCTYPE license-file>\n<license-file>"
        + "<license-group product=\"Sample Server\" release=\"8.1\">" + String.format(LIC, "Server", "AAA")
        + "</license-group></license-file>");
    // The new file repeats Server AAA, adds Integration BBB to the same group, and adds a second
    // Portal group with CCC.
    Path neu = Files.writeString(t.resolve("new.xml"), "<license-file><license-group product=\"Sample Server\" release=\"8.1\">"
        + String.format(LIC, "Server", "AAA") + String.format(LIC, "Integration", "BBB") + "</license-group>"
        + "<license-group product=\"Portal\" release=\"8.1\">" + String.format(LIC, "Portal", "CCC") + "</license-group></license-file>");
    com.bea.installer.registry.LicenseMerger.main(new String[] {old.toString(), neu.toString()});
    String merged = Files.readString(old);
    // The declaration and DOCTYPE are written back ahead of the root element.
    assertTrue(merged.startsWith("<?xml version=\"1.0\"?>\n<!DOCTYPE license-file>\n<license-file>\n"), merged);
    // Signatures in document order: the kept AAA, then BBB added into the existing group, then CCC
    // in the new one.
    assertEquals(List.of("AAA", "BBB", "CCC"), signatures(old));
    // the signature is the last attribute written, in the kept licence (AAA) and in the added ones
    for (String sig : List.of("AAA", "BBB", "CCC"))
      assertTrue(merged.contains("units=\"unlimited\"\n            signature=\"" + sig + "\"\n        />"), merged);
    // Integration joins the existing group and Portal adds one, giving two groups.
    assertEquals(2, new com.bea.installer.registry.XmlParser(old.toString(), false).getAllNodesWithTag("license-group").size());
    // a file that already holds every licence comes out the same
    com.bea.installer.registry.LicenseMerger.main(new String[] {old.toString(), neu.toString()});
    assertEquals(merged, Files.readString(old));
  }

  /**
   * Reads every license element's signature in document order.
   */
  List<String> signatures(Path f) throws Exception {
    List<String> sigs = new ArrayList<>();
    for (Object l : new com.bea.installer.registry.XmlParser(f.toString(), false).getAllNodesWithTag("license"))
      sigs.add(((org.w3c.dom.Element) l).getAttribute("signature"));
    return sigs;
  }

  @Test
  void licenseMergerRefusesBadArguments() throws Exception {
    // Forked because the merger ends the process with status 1; a single argument gets the usage
    // message.
    Object[] one = EngineRun.fork("", "com.bea.installer.registry.LicenseMerger", "a.xml");
    assertEquals(1, one[0]);
    assertTrue(((String) one[1]).contains("Usage: oldLicence   newLicense"));
    // The same path given twice is refused, also with status 1.
    Object[] same = EngineRun.fork("", "com.bea.installer.registry.LicenseMerger", "a.xml", "a.xml");
    assertEquals(1, same[0]);
    assertTrue(((String) same[1]).contains("is identical to new license file"));
  }
}
