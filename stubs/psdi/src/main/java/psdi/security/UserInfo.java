// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security;

import java.util.Locale;
import java.util.TimeZone;

/** Who a request runs for: the user, the person, the locale and the user's database connection. */
public class UserInfo
{
    private final String userName;
    private final String personId;
    private final ConnectionKey connectionKey;

    public UserInfo(String userName, String personId)
    {
        this.userName = userName;
        this.personId = personId;
        connectionKey = new ConnectionKey(userName);
    }

    public String getUserName() { return userName; }
    public String getLoginUserName() { return userName; }
    public String getLoginID() { return userName; }
    public String getPersonId() { return personId; }

    /** Whether a user at a screen can answer questions; the sessions of this server cannot. */
    public boolean isInteractive() { return false; }
    public ConnectionKey getConnectionKey() { return connectionKey; }
    /**
     * Locale, language and time zone are JVM defaults here; the real class keeps the user's own.
     */
    public Locale getLocale() { return Locale.getDefault(); }
    public String getLangCode() { return getLocale().getLanguage().toUpperCase(); }
    public TimeZone getTimeZone() { return TimeZone.getDefault(); }
    public ProfileRemote getProfile() { return new Profile(this); }
}
