package com.selnorio.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * <code>AtDebug</code> class. Used to display debug information.
 * Debugging is enabled when the system property SMARTJ_DEBUG (or smartj_debug)
 * is set to <code>true</code>.
 */
public class AtDebug {
    /* Debug enabled flag. */
    private static boolean enabled = false;
    /* Debug key. */
    private static final String debugProperty = "SMARTJ_DEBUG";

    /* Init debug property. */
    static {
        // The property is read once, at class load. Later property changes take effect only
        // through resetDebug.
        resetDebug();
    }

    /**
     * Reset debug property.
     */
    public static final void resetDebug() {
        // The upper-case key wins, and the lower-case key is read only when it is unset. Only the
        // exact value "true" enables output. Nothing here ever sets enabled back to false.
        String value = null;
        try {
            if (value == null) {
                value = System.getProperty(debugProperty);
            }
            if (value == null) {
                value = System.getProperty(debugProperty.toLowerCase());
            }
        } catch (Throwable t) {
        }
        if (value != null) {
            if (value.equals("true")) {
                enabled = true;
            }
        }
    }

    /**
     * Display debug info for runtime env.
     */
    public static void debugRuntime() {
        try {
            String os = System.getProperty("os.name");
            String ver = System.getProperty("os.version");
            String jre = System.getProperty("java.home");
            String vendor = System.getProperty("java.vendor");
            String version = System.getProperty("java.version");
            String job = System.getProperty("java.awt.printerjob");
            String headless = System.getProperty("java.awt.headless");
            debug("os.name=" + os);
            debug("os.version=" + ver);
            debug("java.home=" + jre);
            debug("java.vendor=" + vendor);
            debug("java.version=" + version);
            debug("java.awt.printerjob=" + job);
            debug("java.awt.headless=" + headless);
        } catch (Throwable t) {
        }
    }

    /**
     * Prints the message to the console when debugging is enabled.
     * @param message the message that should be printed on the console.
     */
    public static void debug(String message) {
        // Checks if debugging is enabled
        if (enabled) {
            System.err.println(message);
        }
    }

    /**
     * This method can be used to print exceptions with stack trace information to the console.
     * @param newT the exception to be printed.
     */
    public static void debug(Throwable newT) {
        if (enabled) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            newT.printStackTrace(pw);
            pw.flush();
            String errorMsg = sw.getBuffer().toString();
            // Trims the trailing line break printStackTrace leaves, so println does not add an
            // empty line.
            errorMsg = (errorMsg == null) ? errorMsg : errorMsg.trim();
            System.err.println(errorMsg);
        }
    }

    /**
     * Prints in the console the class name of the given object followed by the message.
     * @param obj The object which called this method.
     * @param message The debugging message.
     */
    public static void debug(Object obj, String message) {
        // Checks if debugging is enabled
        if (enabled) {
            System.err.println(obj.getClass().getName() + ": " + message);
        }
    }

    /**
     * Raise an exception on a separate thread.
     * @param ex The exception whose message is thrown from <code>Thread.run()</code>.
     */
    public static void raise(final Exception ex) {
        // The exception surfaces on a new thread's uncaught-exception path, so the caller keeps
        // running. Only the message survives; the original type and stack trace are lost.
        Thread thread = new Thread() {

            @Override
            public void run() {
                throw new RuntimeException(ex.getMessage());
            }
        };
        thread.start();
    }

    /**
     * Print performence data.
     * @param message The message to display.
     * @param begin The begin time.
     * @param pages The number of pages.
     */
    public static final void debugPerformence(String message, long begin, int pages) {
        // begin must be epoch milliseconds, as from Date.getTime(). A begin 1500 ms before now
        // prints "Duration: 1500 milliseconds".
        if (enabled) {
            Date end = new Date();
            long duration = end.getTime() - begin;
            debug("START----Performence Statistics---");
            debug(message);
            debug("Duration: " + duration + " milliseconds");
            debug("Pages: " + pages);
            debug("END------Performence Statistics---");
        }
    }
}
