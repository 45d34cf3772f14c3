/*
 * Runs the installer's Swing wizard on a background thread through WizardDriver, then types into
 * its panels and clicks its buttons as a user would. After the wizard ends, each test checks the
 * variables it printed and any files it wrote. Every test starts from the variables file made in
 * setUp and first places config.xml or registry entries under t. closeWindows disposes all windows
 * and clears the static ReleaseEntry host so that nothing carries into the next test. Panels that
 * end the process run through forked(), which starts a JVM whose WizardDriver main answers the
 * first dialog, so the test can check the exit status.
 */
package com.bea.installer.installpanels;

import static com.bea.installer.installpanels.WizardDriver.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.bea.installer.EngineRun;
import com.bea.installer.registry.Registry;
import com.bea.installer.registry.ReleaseEntry;
import com.bea.installer.utils.InstallerUtils;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.nio.file.*;
import java.util.*;
import javax.swing.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The panels in the engine stand-in's wizard, on a display (Xvfb in CI), typed into as a user would. */
class WizardJobsTest {
  /**
   * This prefix turns a short class name into a panel class in wizard() and forked().
   */
  static final String P = "com.bea.installer.installpanels.";
  @TempDir Path t;
  Path vars;

  @BeforeEach
  void setUp() throws Exception {
    // A test runs when a display is present or when the CI environment variable is "true";
    // otherwise it is skipped rather than failed.
    assumeTrue(!GraphicsEnvironment.isHeadless() || "true".equals(System.getenv("CI")), "needs a display");
    Files.createDirectories(t.resolve("home"));
    // The preset variables are one install bundle named Server, the programs menu at t/menu, an
    // existing install at t/old, and the config path that UpdateConfigXmlPanel names.
    vars = EngineRun.varsFile(t, "CHOSEN_INSTALL_BUNDLE_NUM=1", "CHOSEN_INSTALL_BUNDLE_1=Server",
        "WIN_PROGRAMS_MENU=" + t.resolve("menu"), "EXISTING_INSTALL_DIR=" + t.resolve("old"),
        "C_configFilePath=" + t.resolve("wl/config/dom1/config.xml"));
  }

  @AfterEach
  void closeWindows() {
    // The driver's lookups search all windows, so a dialog or frame left over from one test would
    // be found by the next.
    for (java.awt.Window win : java.awt.Window.getWindows()) win.dispose();
    // The host is static and programGroupRecordedForThisHostIsShownFixed changes it, so it is
    // reset here.
    ReleaseEntry.setHost(null);
  }

  /** The wizard on InstallerInit then the classes given (short names are panels). */
  WizardDriver wizard(String... classes) {
    List<String> args = new ArrayList<>(List.of("gui", vars.toString(), "com.bea.installer.InstallerInit"));
    // A name containing a dot is used as written; any other name is a panel of this package.
    for (String c : classes) args.add(c.contains(".") ? c : P + c);
    return new WizardDriver(args.toArray(new String[0]));
  }

  void config(String dir, String port) throws Exception {
    Path f = t.resolve("wl/config/" + dir + "/config.xml");
    Files.createDirectories(f.getParent());
    // The domain is always dom1, the server s1 and the SSL port 8002; only the listen port varies.
    Files.writeString(f, "<Domain Name=\"dom1\"><Server Name=\"s1\" ListenPort=\"" + port
        + "\"><SSL Name=\"s1\" ListenPort=\"8002\"/></Server></Domain>");
  }

  static Color colour(JLabel l) throws Exception {
    // Reads the colour on the event thread, where Swing state belongs.
    return edt(l::getForeground);
  }

  @Test
  void productSequenceInstallsWhatThePanelsChose() throws Exception {
    config("dom1", "8001");
    Path dir = t.resolve("wl");
    // The panels come in product order, and InstallerRegistryUpdate runs last without a panel to
    // write registry.xml under t/bea.
    WizardDriver w = wizard("CheckConditions", "ProductDirectoryChooser", "ConfigurationSelection", "ConfigureStandalone",
        "ConfigureServer", "GetPassword", "UpdateConfigXmlPanel", "com.bea.installer.InstallerRegistryUpdate");
    // label() waits for a label with exactly this text, so this line also checks that the default
    // directory is t/wl.
    label(w.panel(ProductDirectoryChooser.class), dir.toString()); // the server home line
    press("Next");
    w.panel(ConfigurationSelection.class);
    press("Next");
    w.panel(ConfigureStandalone.class);
    press("Next");
    w.panel(ConfigureServer.class);
    press("Next");
    // Fills the first two editable fields, which are the password and its confirmation.
    type(w.panel(GetPassword.class), "weblogic1", "weblogic1");
    press("Next");
    label(w.panel(UpdateConfigXmlPanel.class), "The installer is about to update " + t.resolve("wl/config/dom1/config.xml") + ".");
    press("Next");
    Map<String, String> v = w.end();
    assertEquals(System.getProperty("java.version"), v.get("JavaVersionUsed"));
    assertEquals(dir.toString(), v.get("USER_INSTALL_DIR"));
    assertEquals("Standalone", v.get("CONFIGURATION_SELECTION"));
    assertEquals("dom1 s1 8001 8002 weblogic1", String.join(" ", v.get("C_domainName"), v.get("C_serverName"),
        v.get("C_serverListenPort"), v.get("C_serverSSLListenPort"), v.get("SYSTEM_PASSWORD")));
    // The registry sits in t/bea, beside the default install folder, and records the chosen
    // directory.
    assertTrue(Files.readString(t.resolve("bea/registry.xml")).contains("InstallDir=\"" + dir + "\""));
  }

  @Test
  void checkConditionsReadsAShortJavaVersion() throws Exception {
    String version = System.getProperty("java.version");
    // The property is JVM-wide, so the finally block restores it for later tests.
    System.setProperty("java.version", "21"); // as a feature release's first build gives it
    try {
      assertEquals("21", wizard("CheckConditions").end().get("JavaVersionUsed"));
    } finally {
      System.setProperty("java.version", version);
    }
  }

  @Test
  void productDirectoryRefusesABadPathAndAnotherRelease() throws Throwable {
    Path other = t.resolve("bea/wl80");
    // Records release 8.0 of the same product as installed in bea/wl80, and closing writes
    // registry.xml so the wizard's own Registry reads it.
    Registry reg = new Registry(t.resolve("bea").toString(), true);
    ReleaseEntry.setRegistry(reg);
    ReleaseEntry old = new ReleaseEntry("Sample Server", "8.0");
    old.setAttribute("Status", "installed");
    old.setAttribute("InstallDir", other.toString());
    reg.closeRegistry();
    Files.createDirectories(t.resolve("afile").getParent());
    // A plain file rather than a folder, to be typed in as the product directory.
    Files.writeString(t.resolve("afile"), "x");

    WizardDriver w = wizard("ProductDirectoryChooser");
    ProductDirectoryChooser pdc = w.panel(ProductDirectoryChooser.class);
    assertTrue(edt(() -> pdc.createFileChooser().isDirectorySelectionEnabled())); // Browse picks a folder
    type(pdc, t.resolve("afile").toString());
    press("Next");
    assertEquals(Color.red, colour(label(pdc, "The product directory must be a valid path.")));
    type(pdc, other.toString());
    press("Next");
    // A folder that holds another installed release is refused with a dialog; Cancel returns to
    // the panel.
    assertEquals("Another Version Installed: Version 8.0 is already installed in " + other + ". Choose another directory.",
        answer("Cancel"));
    // The same panel instance is still showing, so the wizard did not move on.
    assertSame(pdc, w.panel(ProductDirectoryChooser.class));
    type(pdc, t.resolve("bea/wl81").toString());
    press("Next");
    Map<String, String> v = w.end();
    assertEquals(t.resolve("bea/wl81").toString(), v.get("USER_INSTALL_DIR"));
    assertEquals(t.resolve("bea/wl81").toString(), v.get("USER_INSTALL_DIR_FORWARD"));
    // The detected version stays 8.0 from the earlier check, even though the final folder is a
    // different one.
    assertEquals("8.0", v.get("DETECTED_VERSION"));
  }

  @Test
  void passwordMessagesThenEnterGoesOn() throws Exception {
    WizardDriver w = wizard("GetPassword");
    GetPassword p = w.panel(GetPassword.class);
    // Next is pressed with both fields empty.
    press("Next");
    assertEquals(Color.red, colour(label(p, "A password is required")));
    type(p, "short", "short");
    press("Next");
    label(p, "The password must be at least 8 characters");
    type(p, "weblogic1", "weblogic2");
    press("Next");
    JLabel msg = label(p, "The passwords do not match");
    // A null entry leaves the first field at weblogic1 and changes only the confirmation.
    type(p, null, "weblogic1");
    // Firing the confirm field's action listeners both accepts the password and ends the wizard,
    // with no Next pressed.
    SwingUtilities.invokeLater(() -> fields(p).get(1).postActionEvent()); // Enter in the confirm field
    Map<String, String> v = w.end();
    // The same label that showed the mismatch now shows the accepted message in blue.
    assertEquals("Password accepted.", edt(msg::getText));
    assertEquals(Color.blue, colour(msg));
    assertEquals("weblogic1", v.get("SYSTEM_PASSWORD"));
    assertEquals("weblogic1", v.get("C_password"));
    // one char a masked byte: each is the password's byte ^ 0x99 ^ the random number
    int random = Integer.parseInt(v.get("C_password_random"));
    StringBuilder unmasked = new StringBuilder();
    // The printed value escapes line breaks as backslash-n, so these are restored before
    // unmasking. For example, with random 5, 'w' (0x77) is masked to 0xEB, and 0xEB ^ 0x99 ^ 5
    // gives 0x77 back.
    for (char c : v.get("C_password_byteArray").replace("\\n", "\n").toCharArray()) unmasked.append((char) ((c ^ 0x99 ^ random) & 0xFF));
    assertEquals("weblogic1", unmasked.toString());
  }

  @Test
  void standaloneFieldsFromNewestConfigAndBadPortStays() throws Exception {
    config("dom1", "8001");
    // An examples config with port 9999 must be skipped, so the fields show dom1's 8001.
    config("examples", "9999");
    WizardDriver w = wizard("ConfigureStandalone");
    ConfigureStandalone c = w.panel(ConfigureStandalone.class);
    assertEquals(List.of("dom1", "s1", "8001", "8002"), edt(() -> fields(c).stream().map(JTextField::getText).toList()));
    // Keeps the domain, puts a space in the server name and a letter in the port; the SSL field
    // stays 8002.
    type(c, null, "my server", "80x1");
    press("Next");
    assertEquals(Color.red, colour(label(c, "Invalid values: names are letters and digits, ports are digits.")));
    type(c, "dom2", "srv2", "8101", "8102");
    press("Next");
    Map<String, String> v = w.end();
    // The recorded config path is still the dom1 file, though the typed values differ from its
    // contents.
    assertEquals("dom2 srv2 8101 8102 " + t.resolve("wl/config/dom1/config.xml"), String.join(" ", v.get("C_domainName"),
        v.get("C_serverName"), v.get("C_serverListenPort"), v.get("C_serverSSLListenPort"), v.get("C_configFilePath")));
  }

  @Test
  void serverPanelShowsTheConfigXmlPorts() throws Exception {
    config("dom1", "8001");
    WizardDriver w = wizard("ConfigureServer");
    ConfigureServer c = w.panel(ConfigureServer.class);
    // The second field shows the address that InetAddress.getLocalHost gives for this machine.
    assertEquals(List.of("s1", java.net.InetAddress.getLocalHost().getHostAddress(), "8001", "8002"),
        edt(() -> fields(c).stream().map(JTextField::getText).toList()));
    // Only the server name changes, so the ports recorded are the ones from config.xml.
    type(c, "srv9");
    press("Next");
    Map<String, String> v = w.end();
    assertEquals("srv9 8001 8002", v.get("C_serverName") + " " + v.get("C_serverListenPort") + " " + v.get("C_serverSSLListenPort"));
  }

  @Test
  void clusterButtonSetsTheSelection() throws Exception {
    WizardDriver w = wizard("ConfigurationSelection");
    ConfigurationSelection c = w.panel(ConfigurationSelection.class);
    edt(() -> {
      // The radio button is found by its text and clicked on the event thread.
      all(c, JRadioButton.class).stream().filter(b -> b.getText().equals("Cluster Server")).findFirst().get().doClick();
      return null;
    });
    press("Next");
    assertEquals("Cluster", w.end().get("CONFIGURATION_SELECTION"));
  }

  @Test
  void programGroupNameMakesItsFolder() throws Exception {
    Files.createDirectories(t.resolve("menu"));
    // A plain file named Blocked means a group named Blocked cannot get its subfolder created.
    Files.writeString(t.resolve("menu/Blocked"), "a plain file");
    WizardDriver w = wizard("GetProgramGroupName");
    GetProgramGroupName g = w.panel(GetProgramGroupName.class);
    assertEquals("Sample Server 8.1", edt(() -> fields(g).get(0).getText()));
    type(g, "");
    press("Next");
    label(g, "The program group name cannot be empty.");
    type(g, "Blocked");
    press("Next");
    // The folder it tries to make is the group inside the menu folder, plus a subfolder named
    // after the installer.
    label(g, "Cannot create " + t.resolve("menu/Blocked/Sample Server 8.1"));
    type(g, "MyGroup");
    press("Next");
    Map<String, String> v = w.end();
    Path group = t.resolve("menu/MyGroup/Sample Server 8.1");
    assertEquals(group.toString(), v.get("USER_SHORTCUTS"));
    assertEquals("MyGroup", v.get("ProgramGroupName"));
    // The group folder receives a text file holding the bea home path followed by a line break.
    assertEquals(t.resolve("bea") + "\n", Files.readString(group.resolve("Home Directory Location.txt")));
  }

  @Test
  void programGroupRecordedForThisHostIsShownFixed() throws Throwable {
    // as the registry update records it on a host whose full name has a domain part
    ReleaseEntry.setHost(InstallerUtils.getLocalHostName() + ".example.test");
    Registry reg = new Registry(t.resolve("bea").toString(), true);
    // The group is recorded under the longer host name, and the wizard must still match that entry
    // to this machine.
    reg.setAttribute(reg.openHost(ReleaseEntry.getHost()), "BeaProgramGroup", "OldGroup");
    reg.closeRegistry();
    WizardDriver w = wizard("GetProgramGroupName");
    GetProgramGroupName g = w.panel(GetProgramGroupName.class);
    // No editable fields are shown: the recorded group is displayed as text, not offered for
    // change.
    assertEquals(List.of(), edt(() -> fields(g)));
    label(g, "The shortcuts go to the program group already used by " + t.resolve("bea") + ":");
    press("Next");
    assertEquals("OldGroup", w.end().get("ProgramGroupName"));
  }

  @Test
  void versionExistContinuesOrStartsTheUninstaller() throws Exception {
    WizardDriver w = wizard("VersionExist", "ConfigurationSelection");
    // With no uninstaller under t/old, the dialog offers to continue or exit, and Continue moves
    // on to the next panel.
    assertEquals("Existing Sample Server 8.1 Detected: Sample Server is recorded as installed in " + t.resolve("old")
        + ", but its uninstaller is missing. Continue, or exit.", answer("Continue"));
    w.panel(ConfigurationSelection.class);
    press("Next");
    w.end();

    vars = EngineRun.varsFile(t, "EXISTING_INSTALL_DIR=" + t.resolve("old dir")); // a folder name with a space
    Path un = Files.createDirectories(t.resolve("old dir/uninstaller"));
    Files.writeString(un.resolve("uninstall.exe"), "");
    // A shell script that creates t/ran, so it is visible when the script has run; uninstall.exe
    // is only an empty file beside it.
    Files.writeString(un.resolve("uninstall"), "#!/bin/sh\ntouch " + t.resolve("ran") + "\n");
    un.resolve("uninstall").toFile().setExecutable(true);
    w = wizard("VersionExist");
    // Once uninstall.exe and the script exist, the dialog asks for an uninstall first, and
    // pressing Uninstall ends the wizard.
    assertTrue(answer("Uninstall").contains("Uninstall it first, or exit."));
    w.end();
    // Waits for the marker file, since the script may finish after the wizard has ended.
    until(() -> Files.exists(t.resolve("ran")));
  }

  @Test
  void messagesShowOnceOnEachVisit() throws Exception {
    WizardDriver w = wizard("BeforeRegistryChecking", "UpdateConfigXmlPanel");
    BeforeRegistryChecking b = w.panel(BeforeRegistryChecking.class);
    label(b, "Checking Windows Registry...");
    press("Next");
    UpdateConfigXmlPanel u = w.panel(UpdateConfigXmlPanel.class);
    // Previous and then Next makes each panel show a second time.
    press("Previous");
    w.panel(BeforeRegistryChecking.class);
    press("Next");
    until(() -> u.isShowing());
    // After the second visit, each panel still holds exactly one label, so no message was added
    // twice.
    assertEquals(1, edt(() -> all(b, JLabel.class).size()));
    assertEquals(List.of("The installer is about to update " + t.resolve("wl/config/dom1/config.xml") + "."),
        edt(() -> all(u, JLabel.class).stream().map(JLabel::getText).toList()));
    press("Next");
    w.end();
  }

  /** The wizard in a JVM of its own whose first dialog gets the button given. */
  Object[] forked(String button, String... classes) throws Exception {
    // WizardDriver's main takes the button text first and passes the rest to the Runner.
    List<String> args = new ArrayList<>(List.of(WizardDriver.class.getName(), button, "gui", vars.toString()));
    // When CheckConditions comes first, InstallerInit is left out, so the variables file's
    // RequiredJavaVersion is not replaced.
    if (!classes[0].equals("CheckConditions")) args.add("com.bea.installer.InstallerInit");
    for (String c : classes) args.add(P + c);
    return EngineRun.fork("", args.toArray(new String[0]));
  }

  @Test
  void exitingPanelsEndTheInstaller() throws Exception {
    // Exit Installation on ExitBeforeCopying ends with status 255, and the dialog line in the
    // output is what WizardDriver's main printed.
    Object[] r = forked("Exit Installation", "ExitBeforeCopying", "ConfigurationSelection");
    assertEquals(255, r[0], (String) r[1]);
    assertTrue(((String) r[1]).contains("dialog Exit the Installer: The installation stops here"), (String) r[1]);
    // Exit on VersionExist's dialog ends with a different status, 254.
    r = forked("Exit", "VersionExist", "ConfigurationSelection");
    assertEquals(254, r[0], (String) r[1]);
    vars = EngineRun.varsFile(t, "RequiredJavaVersion=99"); // without InstallerInit, which sets the product's value
    // Java 99 is above the running version, so CheckConditions shows its dialog, and the exit
    // gives status 255.
    r = forked("Exit Installation", "CheckConditions", "ConfigurationSelection");
    assertEquals(255, r[0], (String) r[1]);
    assertTrue(((String) r[1]).contains("dialog Invalid Java Version: This installer needs Java 99 or later; found "
        + System.getProperty("java.version")), (String) r[1]);
  }
}
