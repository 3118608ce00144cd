// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Properties;

/** A queue of MAXQUEUE: the JNDI names of its connection factory and queue, and the JNDI settings that find them. */
public class QueueConfig
{
    private final String queueName, confactName;
    private final Properties env = new Properties();
    private final boolean compress;

    public QueueConfig(String queueName, String confactName, String contextFactory, String providerUrl, boolean compress)
    {
        this.queueName = queueName;
        this.confactName = confactName;
        if (contextFactory != null) env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, contextFactory);
        if (providerUrl != null) env.put(javax.naming.Context.PROVIDER_URL, providerUrl);
        this.compress = compress;
    }

    public String getQueueName() { return queueName; }
    public String getConfactName() { return confactName; }
    public Properties getEnv() { return env; }
    public boolean isCompress() { return compress; }
}
