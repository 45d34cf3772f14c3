// Part of the application server stand-in: the startup classes its settings name
// (weblogic.system.startupClass.<name>=<class>, with weblogic.system.startupArgs.<name>=key=value,...),
// run in the order of their names once the server has started: each is created, given the T3
// services, then started with its name and arguments; what it returns goes to the log.
package weblogic.server;

import java.util.Hashtable;
import java.util.TreeSet;

import weblogic.Server;
import weblogic.common.T3ServicesDef;
import weblogic.common.T3StartupDef;

public class StartupClasses {
  static final String CLASS = "weblogic.system.startupClass.";
  static final String ARGS = "weblogic.system.startupArgs.";

  public static void run(Server server) throws Exception {
    T3ServicesDef services = (T3ServicesDef) server.naming().lookup("weblogic.common.T3Services");
    for (String key : new TreeSet<>(server.settings().stringPropertyNames())) {
      if (!key.startsWith(CLASS)) continue;
      String name = key.substring(CLASS.length());
      Hashtable<String, String> args = new Hashtable<>();
      for (String arg : server.setting(ARGS + name, "").split(",")) {
        int eq = arg.indexOf('=');
        if (eq > 0) args.put(arg.substring(0, eq).trim(), arg.substring(eq + 1).trim());
      }
      T3StartupDef startup = (T3StartupDef) Class.forName(server.setting(key, "").trim())
          .getDeclaredConstructor().newInstance();
      startup.setServices(services);
      services.log().info("Startup class " + name + ": " + startup.startup(name, args));
    }
  }
}
