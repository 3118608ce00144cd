// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import psdi.server.MXServer;

/** Finds the server's messages by group and key. */
public class Resolver
{
    private static final Resolver resolver = new Resolver();

    public static Resolver getResolver() { return resolver; }

    public MaxMessage getMessage(String group, String key)
    {
        try { return MXServer.getMXServer().getMaxMessageCache().getTaggedMessage(group, key); }
        catch (java.rmi.RemoteException e) { throw new IllegalStateException(e); }
    }
}
