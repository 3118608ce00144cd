/*
 * Drains a JMS queue as a cron task. Each cronAction rereads the task parameters and creates the
 * configured MessageProcessor by class name. It also looks up the queue's error handler and opens
 * a fresh JMSQueueConsumer, then pulls messages one at a time until getMessage returns false, and
 * closes the consumer at the end. A message is either settled by the error handler as a redelivery
 * or passed to the processor, tracked and committed. A failure is tracked as well, then committed
 * or rolled back through handleError. init and isOKToRun read system properties keyed on the name
 * that setCrontaskInstance builds, so that call has to come first for them to find the intended
 * properties.
 */
package psdi.iface.jms;

import java.rmi.RemoteException;
import java.util.Map;

import javax.jms.Session;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.iface.mic.IntErrorCache;
import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicService;
import psdi.iface.mic.MicUtil;
import psdi.iface.mic.MsgTrackerFactory;
import psdi.iface.mic.StructureData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.server.SimpleCronTask;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class JMSQueueCronTask extends SimpleCronTask
{
  /**
   * One static set of five parameter definitions, shared by every instance and returned as is by
   * getParameters.
   */
  private static CrontaskParamInfo[] params=null;

  private JMSQueueConsumer consumer = null;

  private MessageProcessor processor = null;

  private UserInfo userInfo = null;

  private MessageErrorHandler msgErrHandler = null;
  protected final static MXLogger integrationLogger = MXLoggerFactory.getLogger("maximo.integration");
  /**
   * After a failed message getMessage returns !stopOnError, so true ends the drain loop at the
   * first failure. It is true by default and becomes false when the "<qualified
   * name>.isContinuous" property parses as true.
   */
  boolean stopOnError = true;

  /**
   * Built by setCrontaskInstance as crontask name, a dot, then instance name; for example crontask
   * A and instance B give "A.B".
   */
  private String qualifiedInstanceName = null;
  /**
   * These four settings are reread from the task parameters by refreshSettings at the start of
   * each cronAction.
   */
  private String selector = null;
  private String queueName = null;
  private String messageProcessor = null;
  private boolean errorQueue = false;

  /**
   * TARGETENABLED and ERRORQUEUE default to "0", so by default the task runs on any server and the
   * queue is not treated as an error queue.
   */
  static
  {
    params=new CrontaskParamInfo[5];
    params[0]=new CrontaskParamInfo();
    params[0].setName("QUEUENAME");
    params[1]=new CrontaskParamInfo();
    params[1].setName("MESSAGEPROCESSOR");
    params[2]=new CrontaskParamInfo();
    params[2].setName("TARGETENABLED");
    params[2].setDefault("0");
    params[3]=new CrontaskParamInfo();
    params[3].setName("SELECTOR");
    params[4]=new CrontaskParamInfo();
    params[4].setDefault("0");
    params[4].setName("ERRORQUEUE");
  }

  public void init()
  {
    try
    {
      userInfo = ((MicService)MXServer.getMXServer().lookup("MIC")).getNewUserInfo();
      // The property key depends on qualifiedInstanceName, so it only matches if
      // setCrontaskInstance has already run.
      String isContinuous = System.getProperty(this.qualifiedInstanceName + ".isContinuous");

      if ((isContinuous != null) && (isContinuous.trim().length() > 0))
      {
        // The value is inverted: a continuous setting of true means processing should not stop on
        // error.
        stopOnError = !MXFormat.stringToBoolean(isContinuous);
      }
    }
    catch (Exception e)
    {
      integrationLogger.error(e.getMessage(), e);
    }
  }

  public void start()
  {
    try
    {
      integrationLogger.info("Attempting to start Integration crontask " + qualifiedInstanceName + " for queue=" + getParamAsString("QUEUENAME") + " on server " + MXServer.getMXServer().getName());

      if (!stopOnError)
      {
        integrationLogger.info("Integration crontask " + qualifiedInstanceName + " for queue=" + getParamAsString("QUEUENAME") + " with selector=" + selector);
      }

      setSleepTime(0L);
    }
    catch (Exception e)
    {
      if (integrationLogger.isErrorEnabled())
      {
        integrationLogger.error(e.getMessage(), e);
      }
    }

  }

  /**
   * Creating the processor by reflection needs a class with a public no-argument constructor. If
   * any step throws, the later steps are skipped and the exception goes up to refreshSettings.
   */
  private void cacheResources() throws Exception
  {
    processor = (MessageProcessor)Class.forName(messageProcessor).newInstance();

    msgErrHandler = MessageErrorHandlerFactory.getInstance().getMsgErrHandler(queueName);
    // Closes any previous consumer before a new one is created, so two open consumers are not left
    // for the same task.
    killConsumer();

    createConsumer();
  }

  /**
   * Every exception is logged and swallowed here; cronAction then detects the failure through a
   * null processor, handler or consumer.
   */
  private void refreshSettings()
  { 
    try
    {
      selector = getParamAsString("SELECTOR");
      queueName = getParamAsString("QUEUENAME");
      try
      {
        // A bad or unreadable ERRORQUEUE value falls back to false rather than aborting the
        // refresh.
        errorQueue = getParamAsBoolean("ERRORQUEUE");
        integrationLogger.debug("ERRORQUEUE set to "+errorQueue+" for cron "+qualifiedInstanceName);
      }
      catch(MXException me)
      {
        errorQueue = false;
        integrationLogger.debug("Error reading ERRORQUEUE property - setting default value to "+errorQueue+" for cron "+qualifiedInstanceName);
      }
      messageProcessor = getParamAsString("MESSAGEPROCESSOR");
      cacheResources();
    }
    catch(Exception e)
    {
      if (integrationLogger.isErrorEnabled())
      {
        integrationLogger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Throws InvalidQueueName when MaxQueueCache has no configuration for the queue. In that case
   * consumer stays null, and cronAction returns without reading.
   */
  private void createConsumer() throws MXException
  {
    QueueConfig qcfg = MaxQueueCache.getInstance().getQueueConfig(queueName);
    if(qcfg == null){
        String[] params = {queueName};
        throw new MXApplicationException("iface","InvalidQueueName",params);
    }
    consumer = new JMSQueueConsumer(queueName,qcfg.getConfactName(),selector,Session.AUTO_ACKNOWLEDGE,qcfg.getEnv());
  }

  /**
   * Closes the consumer but leaves the field set; cronAction clears it in its finally block.
   */
  public void killConsumer()
  {
    if (consumer != null) 
    {
      consumer.close();
    }
  }

  /**
   * Refreshes settings and checks the resources, then repeatedly calls getMessage while it returns
   * true. The consumer is always closed and nulled on exit, so every run builds its own.
   */
  public void cronAction()
  {
    try
    {
      integrationLogger.info("cronAction start for Integration crontask " + qualifiedInstanceName + " for queue=" + queueName + " with selector=" + selector + " for server " + MXServer.getMXServer().getName());
      refreshSettings();
      //check if error handler and processor are not null
      if(msgErrHandler == null || processor == null)
      {
        integrationLogger.error("JMSQueueCronTask.cronAction() - unable to consume messages for task " + qualifiedInstanceName + " as error handler/processor is null. Please verify the crontask configuration."
            +" queuename "+queueName+" with selector "+selector+" and processor "+messageProcessor+".. going to sleep..");
        return;
      }
      else if(consumer == null || !consumer.isValid()){
        integrationLogger.error("JMSQueueCronTask.cronAction() - Cannot create a valid jms consumer " + consumer + " for crontask " + qualifiedInstanceName + ". Will go back to sleep"
            +" - server name "+MXServer.getMXServer().getName());
        return;
      }

      if(integrationLogger.isDebugEnabled())
      {
        integrationLogger.debug("got consumer " + consumer + " for task " + qualifiedInstanceName + " with queue name " + queueName + " with selector " + selector + " and processor " + messageProcessor
        + " and error handler " + msgErrHandler + " server name "+MXServer.getMXServer().getName());
      }
      while (this.getMessage());
    }
    catch (RemoteException e)
    {
      integrationLogger.error(e.getMessage(), e);
    }
    finally
    {
      try
      {
        integrationLogger.info("cronAction end for Integration crontask " + qualifiedInstanceName + " for queue=" + queueName + " with selector=" + selector + " for server " + MXServer.getMXServer().getName());
      }
      catch (RemoteException e)
      {
        integrationLogger.error(e.getMessage(), e);
      }
      // Nulling after close makes the next cronAction start from no consumer, and stop can call
      // killConsumer without reusing it.
      killConsumer();
      consumer=null;
    }
  }

  public CrontaskParamInfo[] getParameters()
    throws MXException, RemoteException
  {
    return params;
  }

  /**
   * With TARGETENABLED false the task runs on every server. Otherwise it runs only where a system
   * property named by the qualified instance name parses as true. Any exception also allows the
   * run.
   */
  public synchronized boolean isOKToRun(MXServerRemote server)
  {
    try
    {
      boolean targetEnabled = getParamAsBoolean("TARGETENABLED");

      if (targetEnabled == false)
      {
        return true;
      }

      // See if our queue is enabled
      String val = System.getProperty(qualifiedInstanceName);

      if ((val != null) && MXFormat.stringToBoolean(val))
      {
        if(integrationLogger.isDebugEnabled())
        {
          integrationLogger.debug("isOKToRun - OK to run task " + qualifiedInstanceName + " with queue name " + queueName + " with selector " + selector + " and processor " + messageProcessor
          + " and error handler " + msgErrHandler + " server name " + MXServer.getMXServer().getName());
        }
        return true;
      }
      else
      {
        if(integrationLogger.isDebugEnabled())
        {
          integrationLogger.debug("isOKToRun - NOT OK to run task " + qualifiedInstanceName + " with queue name " + queueName + " with selector " + selector + " and processor " + messageProcessor
          + " and error handler " + msgErrHandler + " server name "+MXServer.getMXServer().getName());
        }
        return false;
      }
    }
    catch (Exception e)
    {
      if (integrationLogger.isErrorEnabled())
      {
        integrationLogger.error(e.getMessage(), e);
      }
    }
    return true;
  }

  @Override
  public void stop()
  {
    killConsumer();

    try
    {
      integrationLogger.info("Stopping Integration crontask " + qualifiedInstanceName + " for server " + MXServer.getMXServer().getName());
    }
    catch (RemoteException re)
    {
      if (integrationLogger.isErrorEnabled())
        integrationLogger.error(re.getMessage(), re);
    }
  }

  /**
   * Returns true to keep cronAction's loop going. It returns false when the queue is empty, when
   * the error handler asks for a rollback with code 2, or after a failure when stopOnError is set.
   */
  private boolean getMessage()
  {
    JMSData data = null;
    Map<String,String> properties = null;
    try
    {
      // A null result means no message was available and leads to the rollback branch below.
      data = consumer.getMessage(false);
      if (data != null)
      {
        properties = data.getMessageProperties();

        // Every message read from an error queue, or with an error cached under its MEAMessageID,
        // is flagged as redelivered before the check that follows.
        if(errorQueue || IntErrorCache.getInstance().hasError(properties.get("MEAMessageID")))
        {
          // Messages from an error queue or with a cached error are treated as redelivered
          properties.put("redelivered", "true");
        }
        if (properties.get("redelivered") != null || IntErrorCache.getInstance().hasError(properties.get("MEAMessageID")))
        {
          // need to handle redelivery
          int ret = msgErrHandler.canProcess(properties);

          if (ret == 1)
          {
            msgErrHandler.success(data);
            consumer.commitTx();
            return true;
          }
          else if (ret == 2)
          {
            consumer.rollbackTx();
            return false;
          }
          else
          {
            JMSData correctedData = msgErrHandler.getCorrectedFile(data);

            if (correctedData != null)
            {
              data = correctedData;
            }
          }
        }

        // The context carries the message body as StructureData during processing; the finally
        // block destroys it so the thread does not keep it.
        IntegrationContext.createCurrentContext().setProperty("erdata",new StructureData(data.getMessageBody()));

        processor.processMessage(properties, data.getMessageBody(), null, userInfo);

        // The PROCESSED status is tracked only after processMessage returns without throwing.
        properties.put("msgstatus", "PROCESSED");
        MsgTrackerFactory.getMsgTracker().trackMessage(properties);

        // Successful processing. Commit transaction.
        msgErrHandler.success(data);
        consumer.commitTx();
        return true;
      }
      else
      {
        // no message available. Rollback.
        consumer.rollbackTx();
        return false;
      }
    }
    catch (Exception ex)
    {
      // Tracks the failure with status EXTRACT when the message has an extractfileid property, and
      // ERROR otherwise, together with the exception text. A failure in tracking is only logged,
      // so handleError still runs.
      try
      {
        if(properties!=null){
          if(properties.containsKey("extractfileid"))
          {
            properties.put("msgstatus", "EXTRACT");
            if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled())
            {
              MicUtil.INTEGRATIONLOGGER.debug("Attempting to initiate msg tracking for jms crontask " + this.qualifiedInstanceName + " for msg with EXTRACT status");
            }
          }
          else
          {
            properties.put("msgstatus", "ERROR");
            if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled())
            {
              MicUtil.INTEGRATIONLOGGER.debug("Attempting to initiate msg tracking for jms crontask " + this.qualifiedInstanceName + " for msg with ERROR status");
            }
          }

          properties.put("msgerrmsg", ex.getMessage());
          MsgTrackerFactory.getMsgTracker().trackMessage(properties);
        }
      }
      catch(Exception e)
      {
        if (integrationLogger.isErrorEnabled())
        {
          integrationLogger.error(e.getMessage(), e);
        }
      }
      if (integrationLogger.isErrorEnabled())
      {
        integrationLogger.error(ex.getMessage(), ex);
      }
      // handleError commits or rolls back the consumer transaction; the return value then decides
      // whether the drain loop goes on.
      handleError(ex, properties);
      return !stopOnError;
    }
    finally
    {
      if(IntegrationContext.getCurrentContext()!=null)
      {
        // Clear the thread's integration context
        IntegrationContext.destroyCurrentContext();
      }
    }
  }
  
  @Override
  public void setCrontaskInstance(CrontaskInstanceRemote inst){
    try{
      super.setCrontaskInstance(inst);
      // Exceptions are logged only, which leaves qualifiedInstanceName null if the instance fields
      // cannot be read.
      qualifiedInstanceName = inst.getString(("crontaskname")) + "." + inst.getString("instancename");
    }
    catch(Exception e){
      integrationLogger.error(e.getMessage(), e);
    }
  }
  
  /**
   * Commits when the error handler reports that it fully handled the error, and rolls back
   * otherwise. A rollback also happens when there is no handler or the handler throws. Failures of
   * the commit or rollback are logged only.
   */
  private void handleError(Exception t, Map<String,String> properties)
  {
    boolean complete = false;

    if (msgErrHandler != null)
    {
      try
      {
        complete = msgErrHandler.handleError(t,properties);
      }
      catch (Exception e)
      {
        if (integrationLogger.isErrorEnabled())
        {
          integrationLogger.error(e.getMessage(), e);
        }
      }
    }

    if (consumer != null)
    {
      try
      {
        if (complete)
        {
          consumer.commitTx();
        }
        else
        {
          consumer.rollbackTx();
        }
      }
      catch (Exception e)
      {
        if (integrationLogger.isErrorEnabled())
        {
          integrationLogger.error(e.getMessage(), e);
        }
      }
    }
  }
}
