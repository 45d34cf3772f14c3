package com.bea.installer.installpanels;

import com.bea.installer.EngineRun;
import java.awt.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.*;

/** Works the engine stand-in's wizard as a user would: types into fields, presses buttons, answers dialogs. */
class WizardDriver {
  final Thread thread;
  Throwable failed;
  EngineRun result;

  WizardDriver(String... args) {
    thread = new Thread(() -> {
      try {
        result = EngineRun.run("", args);
      } catch (Throwable t) {
        failed = t;
      }
    });
    thread.setDaemon(true);
    thread.start();
  }

  static <T> T until(Callable<T> found) throws Exception {
    for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      T t = edt(found);
      if (t != null && !Boolean.FALSE.equals(t)) return t;
    }
    throw new AssertionError("not shown in time");
  }

  static <T> T edt(Callable<T> c) throws Exception {
    Object[] r = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        r[0] = c.call();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return (T) r[0];
  }

  static JFrame frame() {
    for (Frame f : Frame.getFrames())
      if (f.isShowing() && f instanceof JFrame && f.getTitle().endsWith("Installer")) return (JFrame) f;
    return null;
  }

  /** Waits until the wizard shows a panel of that class. */
  <T extends Component> T panel(Class<T> type) throws Exception {
    return until(() -> frame() == null ? null : all(frame(), type).stream().filter(Component::isShowing).findFirst().orElse(null));
  }

  static <T> List<T> all(Component root, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(root)) found.add(type.cast(root));
    if (root instanceof Container)
      for (Component c : ((Container) root).getComponents()) found.addAll(all(c, type));
    return found;
  }

  /** The editable text fields of the shown panel, in order (password fields too). */
  static List<JTextField> fields(Component panel) {
    List<JTextField> f = all(panel, JTextField.class);
    f.removeIf(t -> !t.isEnabled() || !t.isEditable());
    return f;
  }

  static void type(Component panel, String... texts) throws Exception {
    edt(() -> {
      List<JTextField> f = fields(panel);
      for (int i = 0; i < texts.length; i++) if (texts[i] != null) f.get(i).setText(texts[i]);
      return null;
    });
  }

  static JLabel label(Component panel, String text) throws Exception {
    return until(() -> all(panel, JLabel.class).stream().filter(l -> text.equals(l.getText())).findFirst().orElse(null));
  }

  /** Presses a button of the wizard (later, on the event thread, as a click is). */
  static void press(String text) throws Exception {
    JButton b = until(() -> all(frame(), JButton.class).stream().filter(x -> text.equals(x.getText())).findFirst().orElse(null));
    SwingUtilities.invokeLater(b::doClick);
  }

  /** Waits for a dialog, returns its title and message, and presses the button given. */
  static String answer(String button) throws Exception {
    JDialog d = until(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
        .map(w -> (JDialog) w).findFirst().orElse(null));
    String text = edt(() -> d.getTitle() + ": " + all(d, JOptionPane.class).get(0).getMessage());
    JButton b = edt(() -> all(d, JButton.class).stream().filter(x -> button.equals(x.getText())).findFirst().get());
    SwingUtilities.invokeLater(b::doClick);
    return text;
  }

  /** Waits for the wizard to end; returns the variables it printed. */
  Map<String, String> end() throws Exception {
    thread.join(20000);
    if (failed != null) throw new AssertionError(failed);
    return result.vars;
  }

  /** A runner in a JVM of its own whose first dialog gets the button args[0] pressed. */
  public static void main(String[] args) throws Exception {
    Thread t = new Thread(() -> {
      try {
        System.out.println("dialog " + answer(args[0]));
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    t.setDaemon(true);
    t.start();
    com.zerog.ia.api.pub.Runner.main(Arrays.copyOfRange(args, 1, args.length));
  }
}
