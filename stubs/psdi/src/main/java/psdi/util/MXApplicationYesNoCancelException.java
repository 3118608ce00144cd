// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import psdi.security.UserInfo;
import psdi.server.MXServer;

/** A question for the user, with the key under which the answer comes back on the next call. */
public class MXApplicationYesNoCancelException extends MXApplicationException
{
    public static final int BEFORE = -1;

    private final String userInputKey;

    public MXApplicationYesNoCancelException(String userInputKey, String group, String key)
    {
        this(userInputKey, group, key, null);
    }

    public MXApplicationYesNoCancelException(String userInputKey, String group, String key, Object[] params)
    {
        super(group, key, params);
        this.userInputKey = userInputKey;
    }

    public String getUserInputKey() { return userInputKey; }

    /** The user's answer to the question of that key; BEFORE while none was given, as no session here keeps answers. */
    public static int getUserInput(String userInputKey, MXServer server, UserInfo userInfo) { return BEFORE; }
}
