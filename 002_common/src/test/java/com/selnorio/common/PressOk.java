/*
 * Test helper for a child JVM: it starts the main of the class named by args[0] on a new thread,
 * and the main thread polls the open windows for a showing button labelled exactly "OK". When one
 * appears, a click is queued on the event thread. Exit code 2 reports that the target main could
 * not be started, and 3 that the polling loop ran to its end.
 */
package com.selnorio.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper run in its own JVM: starts the main of the class named by args[0], waits for its
 * dialog and presses its OK button, as a user would.
 */
public class PressOk {
    public static void main(final String[] args) throws Exception {
        new Thread() {
            public void run() {
                try {
                    // The cast to Object makes the empty array the single argument to main,
                    // instead of spreading it as the varargs array.
                    Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(2);
                }
            }
        }.start();
        // Up to 200 checks, 100 ms apart, about 20 seconds in all.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(100);
            for (final Window w : Window.getWindows()) {
                final AbstractButton ok = w.isShowing() ? find(w, "OK") : null;
                if (ok != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ok.doClick();
                        }
                    });
                    // Leaves 30 seconds for the dialog's main to end the process after OK is
                    // pressed.
                    Thread.sleep(30000);
                }
            }
        }
        // Reached only if the process was not ended in the meantime; the non-zero code fails
        // runInOwnJvm's exit-value check.
        System.exit(3);
    }

    /**
     * Depth-first search for the first button whose text equals the given text exactly; text must
     * not be null.
     */
    static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton b = find((Container) child, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }
}
