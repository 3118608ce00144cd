/*
 * Holds a document password and, optionally, a user name and password for protected URLs. The URL
 * credentials are packed into a PasswordAuthentication once, in the constructor, and that same
 * object is returned whenever the Authenticator asks for it.
 */
package com.selnorio.common.object;

import java.net.PasswordAuthentication;

/**
 * A PasswordProvider that answers with the passwords it was given.
 */
public class DefaultPasswordProvider extends PasswordProvider {
    protected String password;
    protected String urlAuthUser;
    protected String urlAuthPassword;
    protected PasswordAuthentication urlAuth;

    public DefaultPasswordProvider() {
    }

    public DefaultPasswordProvider(String password) {
        this.password = password;
    }

    public DefaultPasswordProvider(String password, String urlAuthUser, String urlAuthPassword) {
        this.password = password;
        this.urlAuthUser = urlAuthUser;
        this.urlAuthPassword = urlAuthPassword;
        // Without a user there are no URL credentials, so getPasswordAuthentication returns null.
        // A null password with a user becomes an empty char array.
        if (urlAuthUser != null)
            this.urlAuth = new PasswordAuthentication(urlAuthUser,
                    urlAuthPassword == null ? new char[0] : urlAuthPassword.toCharArray());
    }

    public String getPassword() {
        return password;
    }

    public String getUrlAuthUser() {
        return urlAuthUser;
    }

    public String getUrlAuthPassword() {
        return urlAuthPassword;
    }

    protected PasswordAuthentication getPasswordAuthentication() {
        return urlAuth;
    }
}
