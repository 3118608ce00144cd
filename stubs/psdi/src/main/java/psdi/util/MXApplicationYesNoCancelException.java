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

    private static final java.util.HashMap<String, Integer> answers = new java.util.HashMap<String, Integer>();

    /** Keeps the user's answer (a message box button) for the next call that asks. */
    public void postUserInput(psdi.server.MXServerRemote server, int answer, UserInfo userInfo)
    {
        synchronized (answers)
        {
            answers.put(userInfo.getUserName() + "/" + userInputKey, answer);
        }
    }

    /** The user's answer to the question of that key, taken once; BEFORE while none was given. */
    public static int getUserInput(String userInputKey, MXServer server, UserInfo userInfo)
    {
        synchronized (answers)
        {
            Integer a = answers.remove(userInfo.getUserName() + "/" + userInputKey);
            return a == null ? BEFORE : a.intValue();
        }
    }
}
