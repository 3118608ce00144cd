// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.util.HashSet;

import psdi.security.UserInfo;

/** Messages that one part of a user's work posts for another to read while it runs (for example po.SETVALUEFROMUNITCOST). */
public class BulletinBoard
{
    private final HashSet<String> posted = new HashSet<String>();

    private static String key(String message, UserInfo ui) { return message + "@" + (ui == null ? "" : ui.getUserName()); }

    public synchronized void post(String message, UserInfo ui) { posted.add(key(message, ui)); }

    /** A message for every user, such as PM.GeneratingWork while work orders are generated. */
    public synchronized void post(String message) { post(message, null); }

    public synchronized void remove(String message) { remove(message, null); }

    public synchronized void remove(String message, UserInfo ui) { posted.remove(key(message, ui)); }

    public synchronized boolean isPosted(String message, UserInfo ui) { return posted.contains(key(message, ui)); }
}
