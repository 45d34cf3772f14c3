/*
 * Drives the installer's console mode through EngineRun with scripted standard input, then checks
 * the printed text and the variables map the run returns. Each test first builds the files the run
 * reads under the JUnit temporary folder t, such as a beahomelist or config.xml files. Every call
 * to run() replaces out and vars, so a test that runs twice checks only its latest run. config()
 * writes a one-server config.xml, and cVars() joins the five C_ variables that ConfigureStandalone
 * sets, so a single string compare checks all of them.
 */
package com.bea.installer.console;

import static org.junit.jupiter.api.Assertions.*;

import com.bea.installer.EngineRun;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine stand-in's runner in console mode, on input made here. */
class ConsoleJobsTest {
  static final String INIT = "com.bea.installer.InstallerInit";
  @TempDir Path t;
  Path varsPath;
  /**
   * Filled by run(): out holds the console text, and vars holds the variables the run reported.
   */
  String out;
  Map<String, String> vars;

  /**
   * Arguments go in this order: mode, variables file, InstallerInit, then the given classes. The
   * variables file is varsPath when a test set one, otherwise the default that EngineRun.varsFile
   * makes under t.
   */
  void run(String input, String... classes) throws Exception {
    List<String> args = new ArrayList<>(List.of("console",
        (varsPath != null ? varsPath : EngineRun.varsFile(t)).toString(), INIT));
    // A name without a dot is taken as a class of this console package, so "GetPassword" becomes
    // com.bea.installer.console.GetPassword.
    for (String c : classes) args.add(c.contains(".") ? c : "com.bea.installer.console." + c);
    EngineRun r = EngineRun.run(input, args.toArray(new String[0]));
    out = r.out;
    vars = r.vars;
  }

  /**
   * Creates the folders first, then returns the written path so a caller can change the file's
   * modification time.
   */
  Path config(String dir, String domain, String server, String port, String ssl) throws Exception {
    Path f = t.resolve("wl/config/" + dir + "/config.xml");
    Files.createDirectories(f.getParent());
    return Files.writeString(f, "<Domain Name=\"" + domain + "\"><Server Name=\"" + server + "\" ListenPort=\"" + port
        + "\"><SSL Name=\"" + server + "\" ListenPort=\"" + ssl + "\"/></Server></Domain>");
  }

  String cVars() {
    // A missing variable prints as "null", so with no config file the result reads
    // mydomain/myserver/7001/7002/null.
    return vars.get("C_domainName") + "/" + vars.get("C_serverName") + "/" + vars.get("C_serverListenPort") + "/"
        + vars.get("C_serverSSLListenPort") + "/" + vars.get("C_configFilePath");
  }

  @Test
  void readmeSequenceRunsInOrder() throws Exception {
    Files.createDirectories(t.resolve("home/bea"));
    // InstallerInit reads this list into BEAHOMES and records the file's path in C_BEAHOMESFILE.
    Files.writeString(t.resolve("home/bea/beahomelist"), "/opt/bea;/srv/bea\n");
    config("mydomain", "dom1", "s1", "8001", "8002");
    // The input lines answer three prompts in order: the password prompt gets weblogic1, the
    // configuration menu gets 5 to accept the shown values, and the final press-Enter prompt gets
    // an empty line.
    run("weblogic1\n5\n\n", "GetPassword", "ConfigureStandalone", "com.bea.installer.ModifyJavaHome",
        "com.zerog.ia.customcode.console.ShowInstallComplete");
    // start-up
    assertEquals("Unix", vars.get("PLATFORM"));
    assertEquals(t.resolve("home").toString(), vars.get("BEAHOME_PARENT"));
    assertEquals(t.resolve("home/bea/beahomelist").toString(), vars.get("C_BEAHOMESFILE"));
    // The expected value ends in a literal backslash and n, which is the escaped form of the line
    // break that ends the file.
    assertEquals("/opt/bea;/srv/bea\\n", vars.get("BEAHOMES"));
    assertEquals("Sample Server 8.1", vars.get("InstallerName"));
    assertEquals(t.resolve("home").toString(), vars.get("UNIX_USER_HOME"));
    // password, server configuration
    assertEquals("weblogic1", vars.get("SYSTEM_PASSWORD"));
    assertEquals("weblogic1", vars.get("C_password"));
    assertTrue(out.contains("1- Modify Domain Name (dom1)"), out);
    // The values come from the config.xml written above, and the path part is that file.
    assertEquals("dom1/s1/8001/8002/" + t.resolve("wl/config/mydomain/config.xml"), cVars());
    // JAVA_HOME0, install complete
    assertEquals("/opt/java", vars.get("JAVA_HOME0"));
    // The install folder shown is t/wl, which is the same folder the config files sit under.
    assertTrue(out.contains("Congratulations. 'Sample Server' has been successfully installed to:\n\n   "
        + t.resolve("wl") + "\n\nPRESS <ENTER> TO EXIT THE INSTALLER"), out);
    assertTrue(out.contains("\nInstall Complete\n----"), out);
  }

  @Test
  void initMakesTheBeaDirectoryWhenMissing() throws Exception {
    // Only home exists, so InstallerInit must create home/bea itself, and with no beahomelist it
    // leaves BEAHOMES unset.
    Files.createDirectories(t.resolve("home"));
    run("");
    assertTrue(Files.isDirectory(t.resolve("home/bea")));
    assertEquals(t.resolve("home/bea/beahomelist").toString(), vars.get("C_BEAHOMESFILE"));
    assertNull(vars.get("BEAHOMES"));
    // InstallerInit made an InstallerInfo in this JVM; another one still records what is put in it
    com.bea.installer.InstallerInfo info = new com.bea.installer.InstallerInfo();
    info.put("K", "v");
    assertEquals("v", info.get("K"));
  }

  @Test
  void passwordEmptyOrShortAsksAgain() throws Exception {
    // The three input lines are an empty answer, a five-character answer and a ten-character
    // answer.
    run("\nshort\nlongenough\n", "GetPassword");
    assertTrue(out.contains("Password: A password is required...\n"), out);
    assertTrue(out.contains("Password: The password must be at least 8 characters...\n"), out);
    assertTrue(out.contains("Password: Password accepted...\n"), out);
    // Splitting on the prompt gives one more piece than there are prompts, so this asserts exactly
    // three prompts, one per input line.
    assertEquals(3, out.split("Password: ").length - 1);
    assertEquals("longenough", vars.get("SYSTEM_PASSWORD"));
    assertEquals("longenough", vars.get("C_password"));
  }

  @Test
  void newestDomainConfigWinsAndExamplesAreSkipped() throws Exception {
    // The old file's time is set far in the past, so the examples config written next is the newer
    // one; old must still be picked, which shows that examples is skipped rather than losing on
    // time.
    config("old", "olddom", "olds", "1", "2").toFile().setLastModified(1_000_000_000L);
    config("examples", "exdom", "exs", "3", "4");
    run("5\n", "ConfigureStandalone");
    assertEquals("olddom/olds/1/2/" + t.resolve("wl/config/old/config.xml"), cVars());
    // This third config is written now, so it is newer than old and the second run switches to it.
    config("newer", "newdom", "news", "5", "6");
    run("5\n", "ConfigureStandalone");
    assertEquals("newdom/news/5/6/" + t.resolve("wl/config/newer/config.xml"), cVars());
  }

  @Test
  void noConfigOrTemplateGivesDefaults() throws Exception {
    run("5\n", "ConfigureStandalone");
    // With no config.xml at all, the defaults are shown and no file path is recorded.
    assertEquals("mydomain/myserver/7001/7002/null", cVars());
    // A config whose values are @ placeholders still yields the defaults, but its path is
    // recorded.
    config("tmpl", "@DOMAIN_NAME", "@SERVER_NAME", "@LISTEN_PORT", "@SSL_PORT");
    run("5\n", "ConfigureStandalone");
    assertEquals("mydomain/myserver/7001/7002/" + t.resolve("wl/config/tmpl/config.xml"), cVars());
  }

  @Test
  void badNamesAndPortsAreRefusedOneFieldAtATime() throws Exception {
    // The menu receives four bad entries, each refused: 1 with "my dom", 2 with an empty name, 3
    // with 80x and 4 with -1. Then 1 with dom2 and 4 with 9443 are accepted, and 5 finishes.
    run("1\nmy dom\n2\n\n3\n80x\n4\n-1\n1\ndom2\n4\n9443\n5\n", "ConfigureStandalone");
    assertEquals(4, out.split("Invalid values").length - 1, out);
    assertEquals("dom2/myserver/7001/9443/null", cVars());
  }

  @Test
  void finishedRefusesABadValueFromConfigXml() throws Exception {
    config("d", "dom", "srv", "80x1", "8002");
    // The bad port 80x1 from config.xml is shown, and it is refused only when the first 5 tries to
    // finish. Entering 3 and then 8001 corrects it, and the second 5 ends the run.
    run("5\n3\n8001\n5\n", "ConfigureStandalone");
    assertEquals(1, out.split("Invalid values").length - 1, out);
    assertTrue(out.contains("Modify Listen Port (80x1)"), out);
    assertEquals("dom/srv/8001/8002/" + t.resolve("wl/config/d/config.xml"), cVars());
  }

  @Test
  void installCompleteShowsTheBodyGiven() throws Exception {
    // A custom variables file supplies the body and prompt; $PRODUCT_NAME$ in the body is replaced
    // by Sample Server.
    varsPath = EngineRun.varsFile(t, "SHOW_INSTALL_COMPLETE_BODY=Done: $PRODUCT_NAME$", "SHOW_INSTALL_COMPLETE_PROMPT=Press Enter");
    run("\n", "com.zerog.ia.customcode.console.ShowInstallComplete");
    assertTrue(out.contains("Done: Sample Server\n\nPress Enter"), out);
  }

  @Test
  void exitBeforeCopyingEndsWithStatus255() throws Exception {
    // This runs in a separate JVM through the Runner's main because exiting ends the process; r[0]
    // is the exit status and r[1] the output. ModifyJavaHome is queued after the exit panel, so
    // the absence of JAVA_HOME0 shows that it never ran.
    Object[] r = EngineRun.fork("\n", "com.zerog.ia.api.pub.Runner", "console", EngineRun.varsFile(t).toString(), INIT,
        ExitBeforeCopying.class.getName(), "com.bea.installer.ModifyJavaHome");
    String text = (String) r[1];
    assertEquals(255, r[0]);
    assertTrue(text.contains("Exit the Installer\n------"), text);
    assertTrue(text.contains("The installation stops here; nothing has been copied."), text);
    assertFalse(text.contains("JAVA_HOME0"), text);
  }
}
