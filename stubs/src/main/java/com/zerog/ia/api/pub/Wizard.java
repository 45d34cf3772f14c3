// Stand-in for the installer engine's wizard window, in which it shows the custom code panels.
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** One frame: the current panel above Previous, Next and Cancel. */
class Wizard implements GUIAccess {
    private JFrame frame;
    private final JPanel center = new JPanel(new BorderLayout());
    private final JButton previous = new JButton("Previous");
    private final JButton next = new JButton("Next");
    private final JButton cancel = new JButton("Cancel");
    private final BlockingQueue<String> moves = new LinkedBlockingQueue<>();
    /** The panel shown while it waits for the user, else null. */
    private CustomCodePanel current;

    Wizard(String title) throws Exception {
        onEdt(() -> {
            frame = new JFrame(title);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    moves.add("cancel");
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(previous);
            buttons.add(next);
            buttons.add(cancel);
            previous.addActionListener(e -> move("previous"));
            next.addActionListener(e -> {
                CustomCodePanel panel = current;
                if (panel != null && panel.okToContinue())
                    move("next");
            });
            cancel.addActionListener(e -> moves.add("cancel"));
            frame.getContentPane().add(center, BorderLayout.CENTER);
            frame.getContentPane().add(buttons, BorderLayout.SOUTH);
            frame.setSize(720, 520);
            return null;
        });
    }

    private void move(String where) {
        if (current != null) {
            current = null;
            moves.add(where);
        }
    }

    public Frame getFrame() {
        return frame;
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                result[1] = e;
            }
        });
        if (result[1] != null)
            throw (Exception) result[1];
        return (T) result[0];
    }

    /** Shows the panel and waits for the user: "next" (once okToContinue agreed), "previous" or "cancel". */
    String show(CustomCodePanel panel, boolean canGoBack) throws Exception {
        onEdt(() -> {
            panel.next = next::doClick;
            center.removeAll();
            center.add(panel, BorderLayout.CENTER);
            previous.setEnabled(canGoBack);
            frame.setVisible(true);
            frame.validate();
            frame.repaint();
            current = panel;
            return null;
        });
        return moves.take();
    }

    void close() throws Exception {
        onEdt(() -> {
            frame.dispose();
            return null;
        });
    }
}
