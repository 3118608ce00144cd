// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.util.Properties;

/** A service the server looks up by name. */
public interface Service
{
    void configure(Properties props);
    void restart() throws java.rmi.RemoteException;
    void destroy();
}
