// Stand-in for the installer engine: plays its part for the custom code, from the command line.
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * java com.zerog.ia.api.pub.Runner console|uninstall|gui VARIABLES.properties CLASS...
 *
 * Loads the starting variables, then creates each custom code class with its no-argument
 * constructor and calls it as the engine does, in the order given:
 *  - console: an action's install(InstallerProxy); a console action's getTitle() then
 *    executeConsoleAction(), with standard input as the keyboard;
 *  - gui: the wizard (one frame with Previous, Next, Cancel): a panel's setupUI(proxy) each time
 *    it comes up (false skips it), its okToContinue() on Next (false keeps it shown); an action's
 *    install(InstallerProxy) where it stands; Cancel ends the installer with status 1;
 *  - uninstall: in reverse order, an action's uninstall(UninstallerProxy), which reads back what
 *    its install wrote to getLogOutput(); that is kept in USER_MAGIC_FOLDER_5/customcode.log.
 * At the end it prints the variables, one NAME=value a line (a line break in a value as \n).
 */
public class Runner {
    static final String LOG_FILE = "$USER_MAGIC_FOLDER_5$$/$customcode.log";

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || !List.of("console", "uninstall", "gui").contains(args[0])) {
            System.err.println("usage: Runner console|uninstall|gui <variables.properties> <custom code class>...");
            System.exit(2);
        }
        IASys.out = System.out;
        Variables vars = new Variables();
        Properties start = new Properties();
        try (InputStream in = new FileInputStream(args[1])) {
            start.load(in);
        }
        for (String name : start.stringPropertyNames())
            vars.set(name, start.getProperty(name));
        List<String> classes = List.of(args).subList(2, args.length);

        if (args[0].equals("uninstall"))
            uninstall(vars, classes);
        else if (args[0].equals("gui"))
            gui(vars, classes);
        else
            console(vars, classes);

        vars.map.forEach((name, value) -> System.out.println(name + "=" + String.valueOf(value).replace("\n", "\\n")));
    }

    static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    static void console(Variables vars, List<String> classes) throws Exception {
        ConsoleIO io = new ConsoleIO(new BufferedReader(new InputStreamReader(System.in)));
        List<Object[]> logs = new ArrayList<>();
        for (String className : classes) {
            Object code = create(className);
            if (code instanceof CustomCodeAction) {
                install(vars, (CustomCodeAction) code, className, logs);
            } else if (code instanceof CustomCodeConsoleAction) {
                CustomCodeConsoleAction step = (CustomCodeConsoleAction) code;
                step.cccp = new CustomCodeConsoleProxy(vars, io);
                String title = step.getTitle();
                System.out.println();
                System.out.println(title);
                System.out.println("-".repeat(title.length()));
                step.executeConsoleAction();
            } else {
                System.out.println(className + ": not a console mode step, skipped");
            }
        }
        saveLogs(vars, logs);
    }

    static void install(Variables vars, CustomCodeAction action, String className, List<Object[]> logs)
            throws Exception {
        uninstallerFolder(vars);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        action.install(new InstallerProxy(vars, log));
        logs.add(new Object[] {className, log.toByteArray()});
    }

    static void gui(Variables vars, List<String> classes) throws Exception {
        Wizard wizard = new Wizard(vars.substitute("$PRODUCT_NAME$ $PRODUCT_VERSION$ Installer"));
        CustomCodePanelProxy proxy = new CustomCodePanelProxy(vars, wizard);
        List<Object[]> logs = new ArrayList<>();
        Object[] codes = new Object[classes.size()];
        Deque<Integer> shown = new ArrayDeque<>();
        boolean back = false;
        int i = 0;
        while (i < classes.size()) {
            if (codes[i] == null)
                codes[i] = create(classes.get(i));
            if (codes[i] instanceof CustomCodeAction) {
                install(vars, (CustomCodeAction) codes[i], classes.get(i), logs);
                i++;
                continue;
            }
            if (!(codes[i] instanceof CustomCodePanel)) {
                System.out.println(classes.get(i) + ": not a gui mode step, skipped");
                i++;
                continue;
            }
            CustomCodePanel panel = (CustomCodePanel) codes[i];
            if (!Wizard.onEdt(() -> panel.setupUI(proxy))) {
                if (back && !shown.isEmpty()) {
                    i = shown.pop();
                } else {
                    i++;
                    back = false;
                }
                continue;
            }
            String move = wizard.show(panel, !shown.isEmpty());
            if (move.equals("cancel")) {
                wizard.close();
                System.out.println("Installation cancelled.");
                System.exit(1);
            }
            back = move.equals("previous");
            if (back) {
                i = shown.pop();
            } else {
                shown.push(i);
                i++;
            }
        }
        wizard.close();
        saveLogs(vars, logs);
    }

    /** The uninstaller's folder, which the engine has made by the time the actions run. */
    static boolean uninstallerFolder(Variables vars) {
        String folder = vars.substitute("$USER_MAGIC_FOLDER_5$");
        return !folder.isEmpty() && (new File(folder).isDirectory() || new File(folder).mkdirs());
    }

    /** Keeps each action's install log, for the uninstall run. */
    static void saveLogs(Variables vars, List<Object[]> logs) throws IOException {
        if (!uninstallerFolder(vars))
            return;
        File file = new File(vars.substitute(LOG_FILE));
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            for (Object[] log : logs) {
                out.writeUTF((String) log[0]);
                out.writeInt(((byte[]) log[1]).length);
                out.write((byte[]) log[1]);
            }
        }
    }

    static void uninstall(Variables vars, List<String> classes) throws Exception {
        List<Object[]> logs = new ArrayList<>();
        File file = new File(vars.substitute(LOG_FILE));
        if (!vars.substitute("$USER_MAGIC_FOLDER_5$").isEmpty() && file.isFile()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                while (in.available() > 0) {
                    String className = in.readUTF();
                    byte[] log = new byte[in.readInt()];
                    in.readFully(log);
                    logs.add(new Object[] {className, log});
                }
            }
        }
        List<String> reversed = new ArrayList<>(classes);
        Collections.reverse(reversed);
        for (String className : reversed) {
            Object code = create(className);
            if (!(code instanceof CustomCodeAction))
                continue;
            byte[] log = new byte[0];
            for (int i = logs.size() - 1; i >= 0; i--) {
                if (logs.get(i)[0].equals(className)) {
                    log = (byte[]) logs.remove(i)[1];
                    break;
                }
            }
            ((CustomCodeAction) code).uninstall(new UninstallerProxy(log));
        }
    }

    /** The engine's console: prompts on standard output, answers from standard input. */
    static class ConsoleIO implements ConsoleUtils {
        private final BufferedReader in;

        ConsoleIO(BufferedReader in) {
            this.in = in;
        }

        String readLine(boolean needed) {
            try {
                String line = in.readLine();
                if (line == null && needed)
                    throw new IllegalStateException("console input ended");
                return line;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public String promptAndGetValue(String prompt, boolean flag) {
            System.out.print(prompt + ": ");
            System.out.flush();
            return readLine(true);
        }

        public int createChoiceListAndGetValue(String prompt, Vector choices) {
            for (int i = 0; i < choices.size(); i++)
                System.out.println("  " + (i + 1) + "- " + choices.get(i));
            while (true) {
                System.out.print(prompt + ": ");
                System.out.flush();
                String answer = readLine(true).trim();
                if (answer.matches("\\d{1,9}") && Integer.parseInt(answer) >= 1
                        && Integer.parseInt(answer) <= choices.size())
                    return Integer.parseInt(answer) - 1;
            }
        }

        public void enterToContinue(String prompt) {
            System.out.print(prompt);
            System.out.flush();
            readLine(false);
            System.out.println();
        }

        public void wprintln(String s) {
            System.out.println(s);
        }
    }
}
