package com.selnorio.common.object;

import java.net.Authenticator;

/**
 * Gives the password that opens a protected document and, as an Authenticator, the user name and
 * password that a protected URL asks for.
 */
public abstract class PasswordProvider extends Authenticator {

    /**
     * @return the document password, or null when there is none
     */
    public abstract String getPassword();
}
