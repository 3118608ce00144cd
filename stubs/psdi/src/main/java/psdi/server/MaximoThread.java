// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

/** A named server thread that is told to stop by a mark it checks itself. */
public class MaximoThread extends Thread
{
    private volatile boolean shutdown;

    public MaximoThread(String name)
    {
        super(name);
    }

    public void markShutdown() { shutdown = true; }

    public boolean isMarkedForShutDown() { return shutdown; }
}
