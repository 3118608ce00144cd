package psdi.common.emailstner;

import com.sun.mail.pop3.POP3Folder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.jms.ObjectMessage;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.util.logging.MXLogger;

/**
 *
 * Class to check the mail Server send mail to Maximo Background process
 *
 */
public class EmailListnerTask {
	/**
	 * JMS state lives on the instance, so it carries over between runs: a session or sender set up
	 * once is reused later, and jmsFailCount counts failed set-up steps across runs.
	 */
	private boolean isJMS = false;
	private QueueSender qSender = null;
	private QueueSession qSession = null;
	int jmsFailCount = 0;

	/**
	 * performTask performs the work for the task.
	 *
	 * @param taskName
	 *            is the name of the task
	 * @param instanceName
	 *            is the instance Name of the task
	 *
	 */
	public void performTask(String taskName, String instanceName) {

		// Runs one pass for the INBOUNDCOMMCFG row tied to this cron task instance. It reads the
		// mailbox first, then works through rows left in NEW status. Every failure is logged and
		// swallowed, so the cron task never sees an exception.
		MboRemote inboundCommCfgMbo = null;
		try {
			inboundCommCfgMbo = getInboundCommCfg(taskName, instanceName);
			// -- If we do not find any email server, which are associated with
			// this listner
			if (inboundCommCfgMbo == null) {
				Object[] params = { taskName, instanceName };
				getLogger()
						.error(
								Resolver
										.getResolver()
										.getMessage("emaillstner", "cfgnotfound")
										.getMessage(params));
				return;
			}
			// LSNRUtil's logger is static, so each run points it at this task's logger before any
			// LSNRUtil call.
			LSNRUtil.setLogger(getLogger());
			// -- Get and set the configuration parameters in a non-mbo object
			InboundCommCfgData cfgData = getInboundCommCfgData(inboundCommCfgMbo);
			if (!cfgData.isActive()) {
				// -- If this email server is not active, we do not read his
				// emails
				Object[] params = { taskName, instanceName };
				getLogger()
						.error(
								Resolver
										.getResolver()
										.getMessage("emaillstner", "cfgnotactive")
										.getMessage(params));
				return;
			}

			// Check if the connection to the JMS Queue is OK
			if (cfgData.getAsyncFlag()) {

				// A missing factory or queue only triggers a notification. The set-up attempt
				// below still runs and fails, and that failure makes the run fall back to
				// synchronous processing.
				if (cfgData.getConnFactory() == null) {
					if (getLogger().isErrorEnabled()) {
						Object[] params = { taskName, instanceName };
						getLogger().error(
								Resolver.getResolver().getMessage("emaillstner",
										"jmsfactory").getMessage(params));
					}
					LSNRUtil.sendEmail(inboundCommCfgMbo, null, "LSNRJMSCF",
							null);
				}

				if (cfgData.getJMSQueue() == null) {
					if (getLogger().isErrorEnabled()) {
						Object[] params = { taskName, instanceName };
						getLogger().error(
								Resolver.getResolver().getMessage("emaillstner",
										"jmsqueue").getMessage(params));
					}
					LSNRUtil
							.sendEmail(inboundCommCfgMbo, null, "LSNRJMSQ", null);
				}
				// After three failed set-up steps, the next run skips JMS and resets the counter,
				// so attempts start again on the run after that.
				if (jmsFailCount < 3) {
					// try to get a queue session unless it has already
					// failed 3 times
					int c1 = 0;
					// Each step gets at most two tries, with a 30 second wait after the first
					// failure. Only the second failure counts toward jmsFailCount and notifies the
					// admin. If isJMS is already true from an earlier run, this loop is skipped
					// and the existing qSession is kept.
					while ((c1 < 2) && (isJMS == false)) {
						try {
							qSession = JMSConfig.getQSession(cfgData
									.getConnFactory(), getLogger());
							isJMS = true;
						} catch (Exception ee) {
							if (c1 == 0) {
								synchronized (this) {
									this.wait(30000);
								}
							} else {
								// send an e-mail to admin notifying the failure
								isJMS = false;
								jmsFailCount++;
								LSNRUtil.sendEmail(inboundCommCfgMbo, null,
										"LSNRJMSF", ee);
							}
						}
						c1++;
					}
					// if we got a session then check if a sender can
					// be created
					if (isJMS == true) {
						// Cleared so that the sender loop always runs, even when the session was
						// reused from an earlier run.
						isJMS = false;
						c1 = 0;
						while ((c1 < 2) && (isJMS == false)) {
							try {
								qSender = JMSConfig.getQSender(qSession,
										cfgData.getJMSQueue(), getLogger());
								isJMS = true;
							} catch (Exception ee) {
								if (c1 == 0) {
									synchronized (this) {
										this.wait(30000);
									}
								} else {
									// send an e-mail to admin notifying the
									// failure
									isJMS = false;
									jmsFailCount++;
									LSNRUtil.sendEmail(inboundCommCfgMbo, null,
											"LSNRJMSF", ee);
								}
							}
							c1++;
						}
					}
				} else {
					// reset the counters
					isJMS = false;
					jmsFailCount = 0;
				}
			}

			// End of validating JMS call

			// -- We are starting the process of getting email form the server
			// so set up a connection and get messages
			
			if(cfgData.getAsyncFlag() && isJMS==false){
			// Async is configured but no queue is available, so the admin is told that mails are
			// processed synchronously this time.
			LSNRUtil.sendEmail(null, inboundCommCfgMbo, null, "LSNRJMSSYN");
			}
			
			// Reading comes before the NEW pass. Rows written now are moved to INPROCESS right
			// away, so the NEW pass mostly picks up rows left NEW by earlier runs.
			readMessagesFromMailServer(cfgData, inboundCommCfgMbo);

			// -- process NEW status emails in INBOUNDCOMM table
			processNEWStatusFromInboundComm(inboundCommCfgMbo);
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				Object[] params = { taskName, instanceName };
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"lsnrcronfail").getMessage(params), e);
			}
		}

	}

	/**
	 * Returns the mbo which is associated with the senderEmail
	 *
	 * @param senderEmail
	 * @param cfgRemote
	 * @return
	 * @throws Exception
	 */
	private MboRemote getPersonMbo(String senderEmail, MboRemote cfgRemote)
			throws Exception {
		// Returns the active PERSON owning the sender's address, or null if there is none. Only
		// the first EMAIL row that matches is used. An address that can't be parsed throws, and
		// the exception is logged and rethrown.
		MboRemote personMbo = null;
		String where = null;
		try {
			MboSetRemote emailSet = getMboSet("EMAIL");
			InternetAddress add = new InternetAddress(senderEmail);
			String regularAddress = add.getAddress();
			if (regularAddress != null) {
				// Both sides are upper-cased, so the address match ignores case.
				String upperAddress = SqlFormat
						.getUpperFunction("emailaddress");
				where = upperAddress + "=:1";
				SqlFormat sqlFormat = new SqlFormat(where);
				sqlFormat.setObject(1, "EMAIL", "EMAILADDRESS", regularAddress
						.toUpperCase());
				where = sqlFormat.format();
				emailSet.setWhere(where);
				emailSet.reset();
				MboRemote emailMbo = emailSet.getMbo(0);
				if (emailMbo != null) {
					String personId = emailMbo.getString("personid");
					if (personId != null) {
						MboSetRemote personSet = getMboSet("PERSON");
						// -- Make sure the person selected is active
						String statusStr = MXServer.getMXServer()
								.getMaximoDD().getTranslator().toExternalList(
										"PERSONSTATUS", "ACTIVE");
						where = "personid=:1 and status in (" + statusStr
								+ ") ";
						SqlFormat personFormat = new SqlFormat(where);
						personFormat.setObject(1, "PERSON", "PERSONID",
								personId);
						where = personFormat.format();
						personSet.setWhere(where);
						personSet.reset();

						// -- If no person is found then return null
						personMbo = personSet.getMbo(0);
					}
				}
			}
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				Object[] params = { senderEmail,
						cfgRemote.getString("mailserver"),
						cfgRemote.getString("emailaddress") };
				getLogger()
						.error(
								Resolver.getResolver().getMessage(
										"emaillstner", "personerror")
										.getMessage(params), e);
			}
			throw e;
		}
		return personMbo;
	}

	/**
	 *
	 * Returns the UserInfo of the active Maximo user of the person, if one exists
	 *
	 * @param personId
	 * @return
	 * @throws Exception
	 */
	private UserInfo getUserInfoForPersonIfUserExist(String personId)
			throws Exception {
		// Returns the UserInfo of the first active MAXUSER for the person, or null when the person
		// has no active login.
		UserInfo realUI = null;
		try {
			MboSetRemote userSet = getMboSet("MAXUSER");
			String statusStr = MXServer.getMXServer().getMaximoDD()
					.getTranslator()
					.toExternalList("MAXUSERSTATUS", "ACTIVE");
			String where = "personid=:1 and status in (" + statusStr + ")";
			SqlFormat sqlFormat = new SqlFormat(where);
			sqlFormat.setObject(1, "MAXUSER", "PERSONID", personId);
			where = sqlFormat.format();
			userSet.setWhere(where);
			userSet.reset();
			MboRemote userMbo = userSet.getMbo(0);
			// -- If we were able to find a user then return his UserInfo
			if (userMbo != null) {
				String userId = userMbo.getString("userid");
				realUI = MXServer.getMXServer().getUserInfo(userId);
			}
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				Object[] params = { personId };
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"usererror").getMessage(params), e);
			}
			throw e;
		}
		return realUI;
	}

	/**
	 * Get an INBOUNDCOMMCFG record based on the the task name
	 *
	 * @param taskName
	 * @param instanceName
	 * @return
	 * @throws Exception
	 */
	private MboRemote getInboundCommCfg(String taskName, String instanceName)
			throws Exception {
		// Returns the first INBOUNDCOMMCFG row for the task name and instance, or null if none
		// exists.
		MboRemote inboundCfgMbo = null;
		try {
			MboSetRemote inboundCommCfgSet = getMboSet("INBOUNDCOMMCFG");
			String where = "crontaskname=:1 and crontaskinstance=:2";
			SqlFormat sqlFormat = new SqlFormat(where);
			sqlFormat.setObject(1, "INBOUNDCOMMCFG", "CRONTASKNAME", taskName);
			sqlFormat.setObject(2, "INBOUNDCOMMCFG", "CRONTASKINSTANCE",
					instanceName);
			where = sqlFormat.format();
			inboundCommCfgSet.setWhere(where);
			inboundCommCfgSet.reset();
			inboundCfgMbo = inboundCommCfgSet.getMbo(0);
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				Object[] params = { taskName, instanceName };
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"getcfgfail").getMessage(params), e);
			}
			throw e;
		}
		return inboundCfgMbo;

	}

	/**
	 * gets all the required field from the INBOUNDCOMMCFG sent as input and sets
	 * them into a non MBO object
	 *
	 * @param inboundCommCfgMbo
	 * @return
	 * @throws Exception
	 */

	private InboundCommCfgData getInboundCommCfgData(
			MboRemote inboundCommCfgMbo) throws Exception {

		// Copies the configuration into a plain object so the mail loop needs no MBO calls for
		// settings. Any failure notifies the admin and is rethrown.
		InboundCommCfgData inboundCommCfgData = null;
		try {
			inboundCommCfgData = new InboundCommCfgData();
			String emailAddress = inboundCommCfgMbo.getString("EMAILADDRESS");
			// -- get and set the email address
			inboundCommCfgData.setEmailAddress(emailAddress);
			// The mailbox login name is always the configured email address.
			inboundCommCfgData.setUserName(emailAddress);
			// -- Set Active to render the code ineffective if Active =0
			inboundCommCfgData.setActive(inboundCommCfgMbo.getBoolean("ACTIVE"));
			inboundCommCfgData.setMailServerName(inboundCommCfgMbo
					.getString("MAILSERVER"));
			inboundCommCfgData.setPort(inboundCommCfgMbo.getInt("PORT"));
			inboundCommCfgData.setEmailPassword(inboundCommCfgMbo
					.getString("EMAILPASSWORD"));
			// Lowercased because it is used as the JavaMail protocol name in the store URL.
			inboundCommCfgData.setProtocol(inboundCommCfgMbo
					.getString("PROTOCOL").toLowerCase());
			inboundCommCfgData.setEmailDeletion(inboundCommCfgMbo
					.getBoolean("EMAILDELETION"));
			inboundCommCfgData.setFolder(inboundCommCfgMbo
					.getString("EMAILFOLDER"));
			inboundCommCfgData.setObjectKeyDel(inboundCommCfgMbo
					.getString("OBJKEYDELIMITER"));
			inboundCommCfgData.setConnFactory(inboundCommCfgMbo
					.getString("CONNFACTORY"));
			inboundCommCfgData.setJMSQueue(inboundCommCfgMbo.getString("QUEUE"));
			inboundCommCfgData.setAdminEmail(inboundCommCfgMbo
					.getString("ADMINEMAIL"));
			inboundCommCfgData.setAgeThreshold(inboundCommCfgMbo
					.getInt("AGETHRESHOLD"));
			String ageUOM = inboundCommCfgMbo.getString("AGEUOM");
			// Translated to the internal value so that deleteMailAfterAgeThreshold can compare
			// against minutes, hours, days and months whatever synonym is configured. A blank unit
			// is kept as it is, which turns age-based deletion off.
			if (ageUOM != null && ageUOM.trim().length() > 0)
				ageUOM = ((Mbo) inboundCommCfgMbo).getTranslator()
						.toInternalString("EMAILAGETYPE", ageUOM);
			inboundCommCfgData.setAgeUOM(ageUOM);
			String wfProcess = inboundCommCfgMbo.getString("WFPROCESS");
			inboundCommCfgData.setWFProcess(wfProcess);
			inboundCommCfgData.setAsyncFlag(inboundCommCfgMbo.getBoolean("ASYNC"));

		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"getcfgfail").getMessage(), e);
			}
			LSNRUtil
					.sendEmail(inboundCommCfgMbo, null, "LSNRCFGERR", e);
			throw e;
		}
		return inboundCommCfgData;
	}

	/** Logger */
	private MXLogger logger = null;

	/**
	 * Get the value of logger property
	 *
	 * @return MXLogger
	 */
	public MXLogger getLogger() {
		return logger;
	}

	/**
	 * Set the value of logger property
	 *
	 * @param logger
	 *            logger
	 */
	public void setLogger(MXLogger logger) {
		this.logger = logger;
	}

	/** runAsUserInfo */
	private UserInfo runAsUserInfo = null;

	/**
	 * Get the value of runAsUserInfo property
	 *
	 * @return UserInfo
	 */
	public UserInfo getRunAsUserInfo() {
		return runAsUserInfo;
	}

	/**
	 * Set the value of runAsUserInfo property
	 *
	 * @param runAsUserInfo
	 *            runAsUserInfo
	 */
	public void setRunAsUserInfo(UserInfo runAsUserInfo) {
		this.runAsUserInfo = runAsUserInfo;
	}

	private MboSetRemote getMboSet(String name) throws MXException,
			RemoteException {
		MboSetRemote mboSetRemote = null;
		// Every set opened through here runs with the cron task's run-as user's rights.
		mboSetRemote = MXServer.getMXServer().getMboSet(name,
				getRunAsUserInfo());
		return mboSetRemote;
	}

	/**
	 * Read mails from mail server using either POP3 or IMAP protocol and write
	 * into iboundCommMbo
	 *
	 * @param cfgData
	 *            INBOUNDCOMMCFG configuration
	 * @param inboundCommCfgMbo
	 */

	public void readMessagesFromMailServer(InboundCommCfgData cfgData,
			MboRemote inboundCommCfgMbo) {
		Folder folder = null;
		Store store = null;
		Session session = null;

		try {
			// These are the JVM-wide system properties, so the timeouts apply to every JavaMail
			// user in the process. 300000 ms is 5 minutes.
			Properties prop = System.getProperties();

			/*
			 * These properties are added to address a timeout exception.
			 * The properties are set to 5 minutes.
			 */

			prop.put("mail.pop3.connectiontimeout", "300000");
			prop.put("mail.pop3.timeout", "300000");
			prop.put("mail.imap.connectiontimeout", "300000");
			prop.put("mail.imap.timeout", "300000");
			prop.put("mail.smtp.connectiontimeout", "300000");
			prop.put("mail.smtp.timeout", "300000");

			// getDefaultInstance returns the shared session, which was created from this same
			// properties object.
			session = Session.getDefaultInstance(prop, null);
			URLName url = new URLName(cfgData.getProtocol(), cfgData
					.getMailServerName(), cfgData.getPort(), "INBOX", cfgData
					.getUserName(), cfgData.getEmailPassword());
			store = session.getStore(url);
			store.connect();

			// The folder actually opened is the configured one, not the INBOX named in the URL.
			folder = store.getFolder(cfgData.getFolder());
			// Read-write is needed so that the SEEN and DELETED flags set below reach the server.
			folder.open(Folder.READ_WRITE);

			Object[] paramConn = { cfgData.getMailServerName(),
					cfgData.getEmailAddress() };
			getLogger().info(
					Resolver.getResolver().getMessage("emaillstner",
							"connectionok").getMessage(paramConn));

			// -- Get the total count of messages
			int totalMessages = folder.getMessageCount();
			// Fetch each message and write into inboundCommMbo
			for (int i = 1; i <= totalMessages; i++) {
				MboRemote inboundComm = null;
				try {
					Message m = folder.getMessage(i);
					if (m != null) {
						boolean newMail = false;
						// If the protocol is pop3 we need to check
						// if the email UID exists in INBOUNDCOMM or not, if it
						// exists we do not read that email
						if (cfgData.getProtocol().equalsIgnoreCase("pop3")) {
							// The SEEN flag is not kept across POP3 sessions, so a POP3 mail
							// counts as new only when its UID has not been stored for this
							// address. The cast holds only for the pop3 provider.
							String mailId = ((POP3Folder) folder).getUID(m);
							newMail = isNewMail(mailId, cfgData.getEmailAddress(), inboundCommCfgMbo.getUserInfo());
						} else {
							// for other protocols an email is new if its
							// SEEN flag is not set
							if (!m.isSet(Flags.Flag.SEEN)) {
								newMail = true;
							}
						}
						// A mail already taken in is never read again. It is only considered for
						// age-based deletion.
						if (!newMail) {
							// delete the mails if emailDeletion switch is
							// checked
							if (cfgData.isEmailDeletion()) {
								deleteMailAfterAgeThreshold(m, cfgData
										.getAgeThreshold(), cfgData.getAgeUOM(),
										cfgData.getEmailAddress());

							}
						} else {
							MailData md = getMailData(m, cfgData,
									inboundCommCfgMbo);
							if (md.getFrom() != null
									&& md.getFrom().trim().length() != 0) {
								MboRemote personMbo = getPersonMbo(md.getFrom(),
										inboundCommCfgMbo);
								UserInfo realUserInfo = null;
								UserInfo inbcommUserInfo = null;
								if (personMbo == null) {
									// Unknown senders are recorded under the run-as user's person.
									// Whether processing continues depends on
									// mxe.lsnr.validateperson below.
									md.setPersonId(runAsUserInfo.getPersonId());
								} else {
									md.setPersonId(personMbo
											.getString("personid"));
									realUserInfo = getUserInfoForPersonIfUserExist(personMbo
											.getString("personid"));
								}

								// The row is written as the sender's own user when one exists,
								// otherwise as the run-as user.
								if (realUserInfo == null) {
									inbcommUserInfo = runAsUserInfo;
								} else {
									inbcommUserInfo = realUserInfo;
								}
								md.setInbCommUserInfo(inbcommUserInfo);
								// The row is saved before any processing, so the mail is recorded
								// even if later steps fail.
								inboundComm = writeIntoInboundComm(md, cfgData,
										inboundCommCfgMbo);

								// -- if emailDeletion switch is checked,
								// delete the email if it is older than the
								// specified threshold
								if (cfgData.isEmailDeletion()) {
									deleteMailAfterAgeThreshold(m, cfgData.getAgeThreshold(), cfgData.getAgeUOM(), cfgData.getEmailAddress());
								} else {
									// -- set the message read flag to true
									// before going for process
									m.setFlag(Flags.Flag.SEEN, true);
								}
								// Validation is on by default. When the property is set, only the
								// value "1" keeps it on and any other non-blank value turns it
								// off.
								boolean personValidate = true;
								String personValidateStr = MXServer.getMXServer().getProperty(
										"mxe.lsnr.validateperson");
								if (personValidateStr != null && personValidateStr.trim().length() > 0)
									personValidate = MXServer.getMXServer().getProperty(
											"mxe.lsnr.validateperson").equals(
											"1");

								// -- Stop processing if personid corresponding
								// to the email
								// -- address does not exist
								if ((personValidate) && personMbo == null) {
									Object[] params = { md.getFrom(),
											cfgData.getEmailAddress(),
											cfgData.getMailServerName() };
									String errorStr = Resolver.getResolver()
											.getMessage("emaillstner",
													"personerror").getMessage(
													params);
									String[] attrArray = { "status", "error" };
									String[] keyArray = { "ERROR", errorStr };
									inboundComm = LSNRUtil.updateInboundComm(
											attrArray, keyArray, inboundComm);
									if (getLogger().isErrorEnabled()) {
										getLogger().error(errorStr);
									}
									LSNRUtil.sendEmail(inboundComm, null,
											"LSNRNOPER", null);
								} else {
									// -- Process only if the email is validated
									// according to the specified maxprop
									String invalidStatus = ((Mbo) inboundComm)
											.getTranslator()
											.toInternalString("EMAILSTATUS",
													inboundComm
															.getString("STATUS"));
									if (invalidStatus.equalsIgnoreCase("INVALID")) {
										LSNRUtil.sendEmail(inboundComm, null,
												"LSNRINVM", null);
									} else {
										// -- parse HTML mails if HTML tags
										// needs to be removed
										if (m.isMimeType("text/html")) {
											// A failure in tag removal skips the rest of this
											// mail. Its row stays saved with whatever status it
											// has.
											try {
												LSNRHTMLTagRemover hr = new LSNRHTMLTagRemover();
												String outXML = hr
														.removeTag(inboundComm
																.getUniqueIDValue(),
																inboundComm
																		.getString("msgbody"),
																getLogger());
												String[] attrArray = { "msgbody" };
												String[] keyArray = { outXML };
												inboundComm = LSNRUtil
														.updateInboundComm(
																attrArray,
																keyArray,
																inboundComm);
											} catch (Exception se) {
												LSNRUtil
														.handleErrorException(
																se,
																inboundCommCfgMbo
																		.getString("ADMINEMAIL"),
																inboundComm);
												continue;
											}
										}
										// -- Try to process email with NEW
										// status and notify user
										try {
											// A processing failure is reported to the sender and
											// does not stop the loop.
											inboundComm = processNewStatusMail(inboundComm);
										} catch (Exception ce) {
											LSNRUtil
													.handleErrorException(
															ce, inboundComm
															.getString("sendfrom"),
															inboundComm);
										}

									}
								}
							} else {
								// -- if inbound emailDeletion switch is
								// checked, delete the email if it is older than
								// the
								// -- specified threshold
								if (cfgData.isEmailDeletion()) {
									deleteMailAfterAgeThreshold(m, cfgData
											.getAgeThreshold(), cfgData.getAgeUOM(),
											cfgData.getEmailAddress());
								} else {
									// -- set the message read flag to true
									// before going for process
									m.setFlag(Flags.Flag.SEEN, true);
								}
								// With no From and no Reply-To there is nobody to match, so the
								// mail is only marked or deleted, and then logged.
								if (getLogger().isErrorEnabled()) {
									Object[] params = { md.getSubject(),
											cfgData.getEmailAddress(),
											cfgData.getMailServerName() };
									getLogger().error(
											Resolver.getResolver().getMessage(
													"emaillstner",
													"getfromnull").getMessage(
													params));
								}
							}
						}
					} // -- end mail message null check
				} catch (Exception ee) {
					// Catches per-message failures so the remaining messages are still read.
					LSNRUtil.handleErrorException(ee, cfgData.getAdminEmail(), inboundComm);
				}
				// --end For loop
			}

			// close(true) expunges, so messages flagged DELETED are removed only here.
			if (folder.isOpen())
				folder.close(true);
			if (store != null)
				store.close();
		} catch (Exception e) {
			try {
				if (folder != null && folder.isOpen())
					folder.close(true);
				if (store != null)
					store.close();
				// A null folder means the connection or login failed before any mail was read, so
				// the admin gets a connection-failure notice.
				if (folder == null) {
					LSNRUtil.sendEmail(inboundCommCfgMbo, null,
							"LSNRCONNF", e);
				}
			} catch (Exception ex) {
				if (getLogger().isErrorEnabled()) {
					getLogger().error(
							Resolver.getResolver().getMessage("emaillstner",
									"closemailserver").getMessage(), ex);
				}
			}
			if (getLogger().isErrorEnabled()) {
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"processfail").getMessage(), e);
			}
		}

	}

	/**
	 * Get the NEW status messages from INBOUNDCOMM process it
	 *
	 * @param inboundCommCfgMbo
	 */
	public void processNEWStatusFromInboundComm(MboRemote inboundCommCfgMbo) {
		try {
			// Handles rows still in a NEW status synonym for this address and mail server.
			InboundCommSetRemote inboundCommSet = (InboundCommSetRemote) getMboSet("INBOUNDCOMM");
			String statusStr = MXServer.getMXServer().getMaximoDD()
					.getTranslator().toExternalList("EMAILSTATUS", "NEW");
			// -- If status is "NEW", then process the
			// senders mail.
			String where = "emailaddress = :1 and mailserver = :2 and status in ("
					+ statusStr + ") ";
			SqlFormat fmt = new SqlFormat(where);

			fmt.setObject(1, "INBOUNDCOMM", "EMAILADDRESS", inboundCommCfgMbo
					.getString("EMAILADDRESS"));
			fmt.setObject(2, "INBOUNDCOMM", "MAILSERVER", inboundCommCfgMbo
					.getString("MAILSERVER"));
			where = fmt.format();
			inboundCommSet.setWhere(where);
			inboundCommSet.reset();
			MboRemote inboundComm = null;
			if (!inboundCommSet.isEmpty()) {
				// Getting Inbound Comm mbo set based on where condition and
				// write it into inboundCommMbo
				for (int i = 0; i < inboundCommSet.count(); i++) {
					inboundComm = inboundCommSet.getMbo(i);
					try {
						// -- Get the mbo and validate the emailSender is in
						// this system
						MboRemote personMbo = getPersonMbo(inboundComm
								.getString("sendfrom"), inboundCommCfgMbo);
						if (personMbo == null) {
							Object[] params = {
									inboundComm.getString("sendfrom"),
									inboundCommCfgMbo.getString("ADMINEMAIL"),
									inboundCommCfgMbo.getString("mailserver") };
							String msgStr = Resolver
									.getResolver()
									.getMessage("emaillstner", "personerror")
									.getMessage(params);
							if (getLogger().isErrorEnabled()) {
								getLogger().error(msgStr);
							}
							// The row is left unchanged, so it stays NEW and is tried again on the
							// next run. The sender is told each time.
							String emailRecipient = inboundComm.getString("sendfrom");
							LSNRUtil.sendEmail(msgStr, inboundCommCfgMbo, emailRecipient, "LSNRNOPER");
						} else {
							UserInfo realUserInfo = getUserInfoForPersonIfUserExist(personMbo
									.getString("personid"));
							if (realUserInfo != null) {
								// The row is fetched again through a set owned by the sender's
								// user, so processing runs with that user's rights. Without such a
								// user, the run-as set is used.
								MboSetRemote newInboundCommSet = LSNRUtil.getMboSet("INBOUNDCOMM", realUserInfo);
								inboundComm = newInboundCommSet.getMboForUniqueId(inboundComm.getUniqueIDValue());
							}
							inboundComm = processNewStatusMail(inboundComm);
						}
					} catch (Exception ce) {
						// One failing row is reported to the admin and the remaining rows are
						// still processed.
						LSNRUtil
								.handleErrorException(ce, inboundCommCfgMbo
										.getString("adminemail"), inboundComm);
					}
				}// -- end for loop
			}
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"newprocessfail").getMessage(), e);
			}
		}
	}

	/**
	 * If the INBOUNDCOMM status is NEW then process each of them and if success
	 * then send a acknowledgment email, else send an error notification email.
	 *
	 * @param inboundComm
	 * @return
	 * @throws Exception
	 */
	public MboRemote processNewStatusMail(MboRemote inboundComm)
			throws Exception {
		// Marks the row INPROCESS, then parses, checks security and dispatches it. A validation
		// problem is returned as an INVALID or ERROR status, not thrown. Unexpected exceptions are
		// logged and rethrown.
		try {
			// Set status to be INPROCESS
			String[] statusArray = { "status" };
			String[] valueArray = { "INPROCESS" };
			inboundComm = LSNRUtil.updateInboundComm(statusArray, valueArray, inboundComm);

			// get the email body and parse the contents
			LSNRParser parser = new LSNRParser();

			// Mode 3 means the format was not recognised, mode 0 means free-form, and any other
			// value means a formatted body.
			int mode = parser.emailFormatMode(inboundComm);
			// mode 3: wrong format
			if (mode == 3) {
				Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
				String errorStr = Resolver
						.getResolver()
						.getMessage("emaillstner", "invalidfmt")
						.getMessage(params);
				String[] attrArray = { "status", "error" };
				String[] keyArray = { "ERROR", errorStr };
				inboundComm = LSNRUtil.updateInboundComm(attrArray, keyArray,
						inboundComm);
				if (getLogger().isErrorEnabled()) {
					getLogger().error(errorStr);
				}
				LSNRUtil.sendEmail(inboundComm, null,
						"LSNRWFMT", null);
				return inboundComm;
			}

			// set the format mode into inboundComm
			((InboundCommRemote) inboundComm).setFormatMode(mode);

			// mode 0: free-form
			if (mode == 0) {
				// if subject is null then update inboundComm with error
				// message
				// and return the inboundComm object
				String subject = inboundComm.getString("subject");
				if (subject == null || subject.trim().length() == 0) {
					Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
					String errorStr = Resolver
							.getResolver()
							.getMessage("emaillstner", "invsubject")
							.getMessage(params);
					String[] attrArray = { "status", "error" };
					String[] keyArray = { "INVALID", errorStr };
					inboundComm = LSNRUtil.updateInboundComm(attrArray,
							keyArray, inboundComm);
					if (getLogger().isErrorEnabled()) {
						getLogger().error(errorStr);
					}
					LSNRUtil.sendEmail(inboundComm, null,
							"LSNRINVM", null);
					return inboundComm;
				}
				inboundComm = processMailForFreeformMode(inboundComm);
			} else {
				// for emails which are not in "free-form" mode, get the object
				inboundComm = getObjectActionForFormattedMode(inboundComm,
						parser, mode);
			}
			String status = ((Mbo) inboundComm).getTranslator()
					.toInternalString("EMAILSTATUS",
							inboundComm.getString("STATUS"));
			// The free-form and object/action steps report problems only through STATUS, so it has
			// to be checked here.
			if (status.equalsIgnoreCase("INVALID") || status.equalsIgnoreCase("ERROR")) {
				return inboundComm;
			}

			if (mode != 0)
				// parse message body to get attributes
				parseFormattedMessage(inboundComm, parser, mode);

			// check if the email address and the mail server have the right
			// security privileges
			appExistForSecurityCheck(inboundComm, mode);

			//Get the status again here since we might have changed this in the pervious 3 steps
			String newStatus = ((Mbo) inboundComm).getTranslator()
					.toInternalString("EMAILSTATUS",
							inboundComm.getString("STATUS"));

			//If the status IS invalid or error dont take this to the next step
			if (newStatus.equalsIgnoreCase("INVALID") || newStatus.equalsIgnoreCase("ERROR")) {
			return inboundComm;
			}
			
			// Send the INBOUNDCOMM info to the JMS queue

			if (isJMS) {
				try {
					// Everything the queue consumer needs goes by these key names. The row's uid
					// and user name let it reload the row, and the parsed values save it from
					// parsing again.
					HashMap msgMap = new HashMap();

					msgMap.put(new String("inbuid"), new Long(
							inboundComm.getUniqueIDValue()));
					msgMap
							.put(new String("inbuser"), inboundComm
									.getUserInfo().getUserName());

					msgMap.put(new String("inbfmtmode"), new Integer(
							((InboundCommRemote) inboundComm).getFormatMode()));
					msgMap.put(new String("inbsectype"),
							new Integer(((InboundCommRemote) inboundComm)
									.getSenderSecurityType()));
					msgMap.put(new String("inbfreeacn"),
							((InboundCommRemote) inboundComm)
									.getFreeFormAction());
					msgMap.put(new String("inbqrywhere"),
							((InboundCommRemote) inboundComm)
									.getQueryWhereClause());
					msgMap.put(new String("inbrescols"),
							((InboundCommRemote) inboundComm).getResultColumn());
					msgMap.put(new String("inbattrhash"),
							((InboundCommRemote) inboundComm).getAttrHash());
					msgMap
							.put(new String("inbappname"),
									((InboundCommRemote) inboundComm)
											.getAppName());
					ObjectMessage objMessage = null;
					if (qSession != null)
						objMessage = qSession.createObjectMessage();
					if (objMessage != null) {
						objMessage.clearBody();
						objMessage.setObject(msgMap);
						if (qSender != null)
							qSender.send(objMessage);
					}
					isJMS = true;
				} catch (Exception e) {
					ByteArrayOutputStream stackOut = new ByteArrayOutputStream();
					e.printStackTrace(new PrintWriter(stackOut, true));
					String statckStr = stackOut.toString();
					if (getLogger().isErrorEnabled()) {
						getLogger().error(statckStr);
					}
					// Turns JMS off for the rest of this run. This mail, and every later one in
					// the run, is processed in-process instead.
					isJMS = false;
					LSNRUtil.sendEmail(inboundComm, null,
							"LSNRBPQERR", e);
				}
			}

			if (!isJMS)
				// process SR/WO
				LSNRUtil.processMessage(inboundComm);

		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
				getLogger()
						.error(
								Resolver
										.getResolver()
										.getMessage("emaillstner", "newstatusmailfail")
										.getMessage(params), e);
			}
			throw e;
		}
		return inboundComm;
	}

	/**
	 * Get the application name from INBCOMMSECURITY
	 *
	 * @param inboundComm
	 * @param objectName
	 * @return String app is the application name
	 * @throws Exception
	 */
	public String getAppFromInbCommSecurity(MboRemote inboundComm,
			String objectName) throws Exception {
		// Returns the app from the first INBCOMMSECURITY row for the object, address and server,
		// or null if none matches.
		String app = null;
		MboSetRemote secSet = inboundComm.getMboSet("INBCOMMSEC");
		String where = "objectname=:1 and emailaddress = :2 and mailserver =:3";
		SqlFormat sqlFormat = new SqlFormat(where);
		sqlFormat.setObject(1, "INBCOMMSECURITY", "OBJECTNAME",
				objectName);
		sqlFormat.setObject(2, "INBCOMMSECURITY", "EMAILADDRESS",
				inboundComm.getString("EMAILADDRESS"));
		sqlFormat.setObject(3, "INBCOMMSECURITY", "MAILSERVER", inboundComm
				.getString("MAILSERVER"));
		where = sqlFormat.format();
		secSet.setWhere(where);
		secSet.reset();
		MboRemote inbCommSec = secSet.getMbo(0);
		if (inbCommSec != null) {
			app = inbCommSec.getString("app");
		}
		return app;
	}

	/**
	 * Find application name for objectName and verify that the Email
	 * Address/Mailserver combination has been granted security priviliges
	 *
	 * @param inboundComm
	 * @param formatMode
	 * @throws Exception
	 */
	public void appExistForSecurityCheck(MboRemote inboundComm, int formatMode)
			throws Exception {
		// Resolves the application that handles the mail and stores it on the row. When no app is
		// found, the row is set to ERROR and the admin notified, and the method returns normally.
		String objectName = null;
		try {
			// Free-form mails always target SR.
			if (formatMode == 0)
				// -- Set object as SR for the Free-Form
				objectName = "SR";
			else
				objectName = inboundComm.getString("objectname");
			String app = getAppFromInbCommSecurity(inboundComm, objectName);

			// A per-mailbox security entry takes precedence. MAXAPPS is only consulted when none
			// is configured.
			if (app == null || app.trim().length() == 0) {
				app = getAppFromMaxApps(objectName);
			}
			// Validate that the application exists
			if (app == null || app.trim().length() == 0) {
				Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
				String errorStr = Resolver
						.getResolver()
						.getMessage("emaillstner", "nosecapp")
						.getMessage(params);
				String[] attrArray = { "status", "error" };
				String[] keyArray = { "ERROR", errorStr };
				inboundComm = LSNRUtil.updateInboundComm(attrArray, keyArray,
						inboundComm);
				if (getLogger().isErrorEnabled()) {
					getLogger().error(errorStr);
				}
				LSNRUtil.sendEmail(inboundComm, null,
						"LSNRSECAPP", null);
			} else
				((InboundCommRemote) inboundComm).setAppName(app);
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"nosecapp").getMessage(params), e);
			}
			throw e;
		}
	}

	/**
	 * Get application name from MAXAPPS based on objectname
	 *
	 * @param objectName
	 * @return
	 * @throws Exception
	 */
	public String getAppFromMaxApps(String objectName) throws Exception {
		// Returns null when no application, or more than one, uses the object as its main table.
		// Only a single clear match is accepted.
		String app = null;
		MboSetRemote appsSet = getMboSet("MAXAPPS");
		String where = "maintbname=:1";
		SqlFormat sqlFormat = new SqlFormat(where);
		sqlFormat.setObject(1, "MAXAPPS", "MAINTBNAME", objectName);
		where = sqlFormat.format();
		appsSet.setWhere(where);
		appsSet.reset();
		int count = appsSet.count();
		if (count > 1)
			// -- If more than one application exists for the objectName then
			// return a null
			return null;
		MboRemote appMbo = appsSet.getMbo(0);
		if (appMbo != null)
			app = appMbo.getString("app");
		return app;
	}

	/**
	 * Parse message body for other attributes and get the query where clause
	 *
	 * @param inboundComm
	 * @param parser
	 * @param mode
	 * @throws Exception
	 */
	public void parseFormattedMessage(MboRemote inboundComm,
			LSNRParser parser, int mode) throws Exception {
		try {
			// Results are kept on the InboundCommRemote instance rather than in columns, for the
			// JMS message or in-process handling.
			Hashtable attrTable = parser.getAttributeValues(inboundComm, mode);
			((InboundCommRemote) inboundComm).setAttrHash(attrTable);
			String whereClause = parser.getWhereClauseForQuery(inboundComm,
					mode);
			((InboundCommRemote) inboundComm)
					.setQueryWhereClause(whereClause);
			String resultColStr = parser.getResultColumnsForQuery(inboundComm,
					mode);
			((InboundCommRemote) inboundComm).setResultColumn(resultColStr);
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"parsecallfail").getMessage(params), e);
			}
			throw e;
		}
	}

	/**
	 * Process mail if email is in free-form mode
	 *
	 * @param inboundComm
	 * @return
	 * @throws Exception
	 */
	public MboRemote processMailForFreeformMode(MboRemote inboundComm)
			throws Exception {
		// Decides from the subject whether a free-form mail creates a new SR or updates an
		// existing one. If the row has no LSNRCFG, it is returned unchanged with no free-form
		// action set.
		MboRemote retInboundComm = inboundComm;
		MboSetRemote cfgSetRemote = inboundComm.getMboSet("LSNRCFG");
		if (!cfgSetRemote.isEmpty()) {
			MboRemote inboundCommCfg = cfgSetRemote.getMbo(0);
			if (inboundCommCfg != null) {
				String del = inboundCommCfg.getString("objkeydelimiter");
				String preprocessorClassName = inboundCommCfg
						.getString("preprocessor");
				LSNRPreprocessor preprocessor = null;

				// The configured preprocessor must implement LSNRPreprocessor and have a public
				// no-argument constructor. A blank or unknown class name throws.
				preprocessor = (LSNRPreprocessor) Class.forName(
						preprocessorClassName).newInstance();

				boolean isNew = preprocessor.isNewEmail(del, inboundComm
						.getString("subject"));
				String key = null;
				if (!isNew) {
					// If the email is not new, get and populate its ticket
					// number to inboundComm
					key = preprocessor.getObjectKey(del, inboundComm
							.getString("subject"));
					String[] attrs = { "objectkey" };
					String[] keys = { key };
					retInboundComm = LSNRUtil.updateInboundComm(attrs, keys,
							inboundComm);
					MboSetRemote SRSet = null;
					if (retInboundComm != null) {
						SRSet = retInboundComm.getMboSet("LSNRSR");
					}
					// The subject names a ticket that does not exist, so the mail is marked
					// INVALID.
					if (SRSet != null && SRSet.isEmpty()) {
						Object[] params = { "SR",
								new Long(retInboundComm.getUniqueIDValue()) };
						String errorStr = Resolver.getResolver().getMessage(
								"emaillstner", "invalidticket").getMessage(
								params);
						String[] newAttr = { "status", "error" };
						String[] newKey = { "INVALID", errorStr };
						retInboundComm = LSNRUtil.updateInboundComm(newAttr,
								newKey, retInboundComm);
						if (getLogger().isErrorEnabled()) {
							getLogger().error(errorStr);
						}
						LSNRUtil.sendEmail(retInboundComm, null,
								"LSNRBPINV", null);
					} else if (SRSet != null) {

						MboRemote sr = SRSet.getMbo(0);
						if (sr != null) {
							String srStatus = sr.getString("STATUS");
							// Translated so that any CLOSED synonym is caught.
							if (srStatus != null && srStatus.trim().length() > 0)
								srStatus = ((Mbo) sr).getTranslator()
										.toInternalString("SRSTATUS", srStatus);
							if (srStatus != null
									&& srStatus.equalsIgnoreCase("CLOSED")) {
								Object[] params = { "SR", key,
										"SR" };
								String errorStr = Resolver
										.getResolver()
										.getMessage("emaillstner",
												"closedticket")
										.getMessage(params);
								String[] newAttr = { "status", "error" };
								String[] newKey = { "INVALID", errorStr };
								retInboundComm = LSNRUtil.updateInboundComm(
										newAttr, newKey, retInboundComm);
								if (getLogger().isErrorEnabled()) {
									getLogger().error(errorStr);
								}
								LSNRUtil.sendEmail(errorStr, retInboundComm,
										null, "LSNROBJCLS");
							} else {
								((InboundCommRemote) retInboundComm)
										.setFreeFormAction("UPDATE");
							}
						}
					}
				} else
					((InboundCommRemote) retInboundComm)
							.setFreeFormAction("INSERT");
			}
		}
		return retInboundComm;
	}

	/**
	 * Update object and action from formatted email body. If objectName or
	 * actionName is null or whitespace then return inboundComm without
	 * objectName and action. Logs an error. All callers should check whether
	 * objectName and action are null or not.
	 *
	 * @param inboundComm
	 * @param parser
	 * @param mode
	 * @return
	 * @throws Exception
	 */
	public MboRemote getObjectActionForFormattedMode(MboRemote inboundComm,
			LSNRParser parser, int mode) throws Exception {
		// A missing object or action leaves the row in ERROR and returns it without throwing. The
		// caller has to check STATUS.
		try {
			String objectName = parser.getObjectName(inboundComm, mode);
			if (objectName == null || objectName.trim().length() == 0) {
				Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
				String errorStr = Resolver
						.getResolver()
						.getMessage("emaillstner", "invalidfmt")
						.getMessage(params);
				String[] attrArray = { "status", "error" };
				String[] keyArray = { "ERROR", errorStr };
				inboundComm = LSNRUtil.updateInboundComm(attrArray, keyArray,
						inboundComm);
				if (getLogger().isErrorEnabled()) {
					getLogger().error(errorStr);
				}
				LSNRUtil.sendEmail(inboundComm, null,
						"LSNRWFMT", null);
				return inboundComm;
			}
			String actionName = parser.getActionName(inboundComm, mode);

			if (actionName == null || actionName.trim().length() == 0) {
				Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
				String errorStr = Resolver
						.getResolver()
						.getMessage("emaillstner", "invalidfmt")
						.getMessage(params);
				String[] attrArray = { "status", "error" };
				String[] keyArray = { "ERROR", errorStr };
				inboundComm = LSNRUtil.updateInboundComm(attrArray, keyArray,
						inboundComm);
				if (getLogger().isErrorEnabled()) {
					getLogger().error(errorStr);
				}
				LSNRUtil.sendEmail(inboundComm, null,
						"LSNRWFMT", null);
				return inboundComm;
			}

			if (objectName != null && actionName != null) {
				String[] attrArray = { "objectname", "action" };
				String[] keyArray = { objectName, actionName };
				inboundComm = LSNRUtil.updateInboundComm(attrArray, keyArray,
						inboundComm);
			}
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"getobjactionfail").getMessage(params), e);
			}
			throw e;
		}
		return inboundComm;
	}

	/**
	 * Get data from the email message and populate to the MailData object
	 *
	 * @param m
	 * @param cfgData
	 * @param inboundCommCfgMbo
	 * @return md is MailData Object
	 * @throws Exception
	 */
	private MailData getMailData(Message m, InboundCommCfgData cfgData,
			MboRemote inboundCommCfgMbo) throws Exception {
		// Copies headers and body into MailData. On failure the sender and admin are notified and
		// the exception is rethrown, so the mail loop skips the message.
		MailData mailData = new MailData();
		try {
			// -- Metadata starts here

			mailData.setReceiveDate(m.getReceivedDate());
			mailData.setSubject(m.getSubject());

			Address[] from = m.getFrom();
			StringBuffer fromStr = new StringBuffer();
			if (from != null) {
				if (from != null && from.length > 0 && from[0] != null) {
					// Only the first From address is kept, with RFC 2047 encoded words decoded.
					String tmpFrom = from[0].toString();
					if (tmpFrom != null) {
						tmpFrom = MimeUtility.decodeText(tmpFrom);
						fromStr.append(tmpFrom);
					}
				}
			}
			// Getting Reply TO
			Address[] reply = m.getReplyTo();

			StringBuffer replyTo = new StringBuffer();

			int i = 0;
			if (reply != null) {
				for (i = 0; i < reply.length; i++) {
					if (i != 0) {
						replyTo.append(',');
					}
					if (reply[i] != null) {
						String tmpReply = reply[i].toString();
						if (tmpReply != null) {
							tmpReply = MimeUtility.decodeText(tmpReply);
							replyTo.append(tmpReply);
						}
					}
				}
			}
			// set sender, reply_to, and to

			if (from == null) {
				mailData.setFrom(replyTo.toString());
			} else {
				mailData.setFrom(fromStr.toString());
			}
			if (reply == null) {
				mailData.setReplyTo(fromStr.toString());
			} else {
				mailData.setReplyTo(replyTo.toString());
			}

			Address[] to = m.getRecipients(Message.RecipientType.TO);
			StringBuffer toStr = new StringBuffer();
			if (to != null) {
				// Only the first To address is kept. CC and BCC keep every address.
				if (to != null && to.length > 0 && to[0] != null) {
					String tmpTo = to[0].toString();
					if (tmpTo != null) {
						tmpTo = MimeUtility.decodeText(tmpTo);
						toStr.append(tmpTo);
					}
				}
			}
			mailData.setTo(toStr.toString());

			Address[] cc = m.getRecipients(Message.RecipientType.CC);
			Address[] bcc = m.getRecipients(Message.RecipientType.BCC);

			StringBuffer strCC = new StringBuffer();
			StringBuffer strBCC = new StringBuffer();
			if (cc != null) {
				for (i = 0; i < cc.length; i++) {
					if (i != 0) {
						strCC.append(',');
					}
					if (cc[i] != null) {
						String tmpCC = cc[i].toString();
						if (tmpCC != null) {
							tmpCC = MimeUtility.decodeText(tmpCC);
							strCC.append(tmpCC);
						}
					}
				}
			}
			if (bcc != null) {
				for (i = 0; i < bcc.length; i++) {
					if (i != 0) {
						strBCC.append(',');
					}
					if (bcc[i] != null) {
						String tmpBCC = bcc[i].toString();
						if (tmpBCC != null) {
							tmpBCC = MimeUtility.decodeText(tmpBCC);
							strBCC.append(tmpBCC);
						}
					}
				}
			}
			mailData.setCC(strCC.toString());
			mailData.setBCC(strBCC.toString());

			// Setting the priority of the mail.
			String[] priority = m.getHeader("X-Priority");
			if (priority != null && priority.length > 0) {
				// The first X-Priority value is stored as the raw header text.
				mailData.setPriority(priority[0]);
			}


			mailData.setSentDate(m.getSentDate());

			// get the Mail ID from the inbox when protocol is pop3

			if (cfgData.getProtocol().equalsIgnoreCase("pop3"))
				mailData.setMailId(((POP3Folder) m.getFolder()).getUID(m));

			Object content = m.getContent();
			// Bodies that are neither text nor multipart leave the message body null.
			if (m.isMimeType("text/*")) {
				String msg = (String) content;
				mailData.setMessageBody(msg);
			} else if (m.isMimeType("multipart/*")) {
				MimeMultipart mp = (MimeMultipart) content;
				Vector<Object> attchmentVector = new Vector<Object>();
				mailData = getMultipartPart(mp, mailData, attchmentVector);
			}
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"maildatafail").getMessage(), e);
			}
			String emailRecipient = mailData.getFrom();
			LSNRUtil.sendEmail(inboundCommCfgMbo, emailRecipient,
					"LSNRMAILER", mailData.getFrom(), mailData.getSubject(),
					mailData.getReceiveDate(), e);
			throw e;
		}
		return mailData;
	}

	/**
	 * Get each part in the email and set it in message body or set it into
	 * vector
	 *
	 * @param mp
	 *            MimeMultipart
	 * @param md
	 *            MailData
	 * @param vector
	 *            attachment Vector
	 * @return MailData
	 * @throws Exception
	 */
	public MailData getMultipartPart(MimeMultipart mp, MailData md,
			Vector<Object> vector) throws Exception {
		// Fills md from the parts of mp. Only the first text part with no disposition becomes the
		// body, so for text/plain plus text/html alternatives the plain text wins. Images with no
		// disposition, and every part marked attachment or inline, are collected into vector.
		try {

			int count = mp.getCount();

			for (int i = 0; i < count; i++) {

				MimeBodyPart mbp = (MimeBodyPart) mp
						.getBodyPart(i);

				if (mbp.getDisposition() == null) {

					if (mbp.isMimeType("text/*")) {

						String msg = (String) mbp.getContent();
						// only the first TEXT part becomes the message body
						if (md.getMessageBody() == null) {
							md.setMessageBody(msg);
						}
					} else if (mbp.isMimeType("Multipart/*")) {

						MimeMultipart innerMP = (MimeMultipart) mbp.getContent();
						// Nested parts go into the same vector and MailData, so every level adds
						// to one list.
						getMultipartPart(innerMP, md, vector);
					} else if (mbp.isMimeType("image/*")) {
						vector.add(mbp);
					}
				} else if (mbp.getDisposition() != null
						&& (mbp.getDisposition().equals(Part.ATTACHMENT) || mbp
								.getDisposition().equals(Part.INLINE))) {
					vector.add(mbp);
				}
			}
			md.setBodyParts(vector);
		} catch (Exception ex) {
			if (getLogger().isErrorEnabled()) {
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"multipartfail").getMessage(), ex);
			}
			throw ex;
		}
		return md;
	}

	/**
	 * Get the first TEXT part of the mail content
	 */

	public String getTextPart(MimeBodyPart mbp, String text) throws Exception {
		try {
			// Returns the first text part found directly inside a multipart part with no
			// disposition. Otherwise text comes back unchanged.
			if (mbp.getDisposition() == null && mbp.isMimeType("Multipart/*")) {
				MimeMultipart mp = (MimeMultipart) mbp.getContent();

				for (int i = 0; i < mp.getCount(); i++) {

					MimeBodyPart mbp1 = (MimeBodyPart) mp
							.getBodyPart(i);
					if (mbp1.isMimeType("Multipart/*")) {
						getTextPart(mbp1, text);
					} else if (mbp1.isMimeType("text/*")) {
						// get the first TEXT part.
						text = (String) mbp1.getContent();
						return text;
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}

		return text;
	}

	/**
	 * Write the mail and its attachments into the inboundComm table
	 *
	 * @param md
	 * @param cfgData
	 * @param inboundCommCfgMbo
	 * @return
	 * @throws Exception
	 */
	public MboRemote writeIntoInboundComm(MailData md,
			InboundCommCfgData cfgData, MboRemote inboundCommCfgMbo)
			throws Exception {

		// The new row is owned by md's user. The subject is checked against both the INBOUNDCOMM
		// subject length and the SR description length, so a free-form mail can become an SR
		// description.
		MboRemote newInbComm = null;
		try {
			MboSetRemote inboundCommSet = MXServer.getMXServer().getMboSet(
					"INBOUNDCOMM", md.getInbCommUserInfo());
			MboRemote inboundComm = inboundCommSet.add();

			inboundComm.setValue("SENDFROM", md.getFrom());
			inboundComm.setValue("SENDTO", cfgData.getEmailAddress());
			inboundComm.setValue("CC", md.getCC());
			inboundComm.setValue("BCC", md.getBCC());
			inboundComm.setValue("PRIORITY", md.getPriority());
			inboundComm.setValue("RECEIVEDATE", md.getReceiveDate());
			inboundComm.setValue("SENDDATE", md.getSentDate());
			inboundComm.setValue("REPLYTO", md.getReplyTo());
			inboundComm.setValue("MAILID", md.getMailId());
			inboundComm.setValue("PERSONID", md.getPersonId());
			inboundComm.setValue("ACTION", md.getAction());
			inboundComm.setValue("OBJECTNAME", md.getObjectName());
			Date currentDate = MXServer.getMXServer().getDate();
			inboundComm.setValue("CREATEDATE", currentDate);
			inboundComm.setValue("CHANGEDATE", currentDate);
			inboundComm.setValue("STATUSDATE", currentDate);
			inboundComm.setValue("CHANGEBY", md.getInbCommUserInfo()
					.getUserName());

			String status = null;
			// set the subject only if the length of the subject is valid

			int srDescLength = 0;
			MboSetInfo msInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo("SR");
			if (msInfo != null) {
				MboValueInfo mvi = msInfo.getMboValueInfo("description");
				if (mvi != null)
					srDescLength = mvi.getLength();
			}

			int length = 0;
			MboSetInfo msInbInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo("INBOUNDCOMM");
			if (msInbInfo != null) {
				MboValueInfo mvin = msInbInfo.getMboValueInfo("subject");
				if (mvin != null)
					length = mvin.getLength();
			}

			if (md.getSubject() != null
					&& ((md.getSubject().length() > length) || (md.getSubject()
							.length() > srDescLength))) {
				// if subject exceeded the required length update the status as
				// invalid
				status = ((Mbo) inboundComm).getTranslator()
						.toExternalDefaultValue("EMAILSTATUS", "INVALID",
								inboundComm);
				String truncatedSubject = md.getSubject();
				// For example, with a subject length of 100, a 150 character subject is stored as
				// its first 99 characters and the row is INVALID.
				if (md.getSubject().length() > length) {
					// Truncate the subject and insert into inbpoundcomm
					truncatedSubject = md.getSubject().substring(0, length - 1);
				}
				// if length of subject is too long then update the error field
				inboundComm.setValue("SUBJECT", truncatedSubject);
				Object[] params = { new Long(inboundComm.getUniqueIDValue()) };
				String errorStr = Resolver
						.getResolver()
						.getMessage("emaillstner", "invsubject")
						.getMessage(params);
				inboundComm.setValue("error", errorStr);
			} else {
				inboundComm.setValue("SUBJECT", md.getSubject());
				// set status to be NEW
				status = ((Mbo) inboundComm).getTranslator()
						.toExternalDefaultValue("EMAILSTATUS", "NEW",
								inboundComm);
			}
			inboundComm.setValue("STATUS", status);
			inboundComm.setValue("EMAILADDRESS", cfgData.getEmailAddress());
			inboundComm.setValue("MAILSERVER", cfgData.getMailServerName());
			// -- Copy attachments to specified doclink
			writeToDocInfoAndDocLinks(md,
					md.getInbCommUserInfo().getUserName(), inboundComm);
			inboundComm.setValue("MSGBODY", md.getMessageBody());
			inboundCommSet.save();
			// The row is fetched again after the save, so callers work with a stored record.
			newInbComm = LSNRUtil.getInboundCommRecord(inboundComm);
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"inboundcommfail").getMessage(), e);
			}
			String emailRecipient = md.getFrom();
			LSNRUtil.sendEmail(inboundCommCfgMbo, emailRecipient,
					"LSNRINBF", md.getFrom(), md.getSubject(),
					md.getReceiveDate(), e);
			throw e;
		}
		return newInbComm;
	}

	/**
	 *
	 * Save the file attachements present in the email and write it to DocumentTable(DocInfo).
	 *
	 * @param md
	 * @param inbCommUser
	 * @param inboundComm
	 * @throws Exception
	 */
	public void writeToDocInfoAndDocLinks(MailData md, String inbCommUser,
			MboRemote inboundComm) throws Exception {

		try {
			// Writes each collected part to the default doclink path and links it to the row
			// through DOCLINKS and DOCINFO. A failure is logged and rethrown, and then the row is
			// not saved.
			Vector mbpVector = md.getBodyParts();
			if (mbpVector != null) {
				String defaultPath = MXServer.getMXServer().getProperty(
						"mxe.doclink.doctypes.defpath");
				int length = mbpVector.size();

				MboSetRemote docLinkSet = inboundComm.getMboSet("DOCLINKS");
				int screenShotCount = 0;
				for (int i = 0; i < length; i++) {

					MimeBodyPart mbp = (MimeBodyPart) mbpVector.elementAt(i);
					String fileName = CommonUtil.removeSpaces(mbp.getFileName());
					// Note that some embedded images may not have file name
					// hence need to check for that
					if (mbp.isMimeType("image/*")
							|| (fileName != null && fileName.trim().length() != 0)) {
						if (fileName != null && fileName.trim().length() > 0) {
							fileName = MimeUtility.decodeText(fileName);
							// keep only the last path element of the sender's file name
							fileName = new File(fileName).getName();
						}
						StringBuffer msg = new StringBuffer();
						if (md.getMessageBody() != null) {
							msg.append(md.getMessageBody());
						}
						String text = null;
						if (mbp.isMimeType("image/*")) {
							screenShotCount = screenShotCount + 1;
							ContentType ct = new ContentType(mbp
									.getContentType());
							String subType = ct.getSubType();
							// Image parts always get a generated name, for example row 42, part 3,
							// image/png gives "LSNR423.png". Any name the sender gave is dropped.
							fileName = "LSNR" + inboundComm.getUniqueIDValue()
									+ i + "." + subType;
							Object[] params = { new Integer(screenShotCount)
									.toString(), fileName };
							text = Resolver.getResolver().getMessage(
									"emaillstner", "imgattached")
									.getMessage(params);
						} else {
							// Other files get a timestamp before the extension so they don't
							// overwrite existing files. For example, "report.pdf" becomes
							// "report<millis>.pdf".
							fileName = getUniqueFileName(defaultPath, fileName);
							Object[] params = { fileName };
							text = Resolver.getResolver().getMessage(
									"emaillstner", "filetext").getMessage(
									params);
						}

						// Each attachment adds a line like "\n[text]" to the body, so the saved
						// message says what was attached.
						msg.append("\n[" + text + "]");
						md.setMessageBody(msg.toString());
						// copy the file to the the default path
						OutputStream os = new BufferedOutputStream(
								new FileOutputStream(defaultPath
										+ File.separator + fileName));

						InputStream is = mbp.getInputStream();
						int c;
						while ((c = is.read()) != -1) {
							os.write(c);
						}
						os.close();

						// Updating DOCINFO and DOCLINKS
						String document = "LS"
								+ inboundComm.getUniqueIDValue() + "X" + i;
						// set the CREATEDATE to be the current date

						Date currentDate = MXServer.getMXServer().getDate();
						// DOCLINKS
						MboRemote docLink = docLinkSet.add();

						docLink.setValue("DOCUMENT", document,
								11L);
						docLink.setValue("OWNERTABLE", "INBOUNDCOMM",
								11L);
						docLink.setValue("OWNERID", inboundComm
								.getUniqueIDValue(), 11L);
						docLink.setValue("DOCTYPE", "Attachments",
								11L);
						docLink.setValue("GETLATESTVERSION", 1,
								11L);
						docLink.setValue("PRINTTHRULINK", 1,
								11L);
						docLink.setValue("COPYLINKTOWO", 0,
								11L);
						docLink.setValue("CREATEDATE", currentDate,
								11L);
						docLink.setValue("CREATEBY", inbCommUser,
								11L);
						String urlType = ((Mbo) inboundComm).getTranslator()
								.toExternalDefaultValue("URLTYPE", "FILE",
										docLink);
						docLink.setValue("URLTYPE", urlType,
								11L);
						docLink.setValue("URLNAME", defaultPath
								+ File.separator + fileName,
								11L);

						MboSetRemote docInfoSet = docLink.getMboSet("DOCINFO");
						MboRemote docInfo = docInfoSet.add();
						// The link takes its DOCINFOID from the new DOCINFO row before that row's
						// fields are filled in.
						docLink.setValue("DOCINFOID", docInfo
								.getUniqueIDValue(), 11L);

						docInfo.setValue("DOCUMENT", document,
								11L);
						String description = Resolver.getResolver().getMessage(
								"emaillstner", "emaildoc").getMessage();

						docInfo.setValue("DESCRIPTION", description,
								11L);
						docInfo.setValue("CREATEDATE", currentDate,
								11L);
						docInfo.setValue("CREATEBY", inbCommUser,
								11L);
						docInfo.setValue("DOCTYPE", "Attachments",
								11L);
						docInfo.setValue("PRINTTHRULINKDFLT", 1,
								11L);
						docInfo.setValue("USEDEFAULTFILEPATH", 1,
								11L);
						docInfo.setValue("SHOW", 1,
								11L);
						docInfo.setValue("URLTYPE", urlType,
								11L);
						docInfo.setValue("URLNAME", defaultPath
								+ File.separator + fileName,
								11L);
					}
				}
			}
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"docinfofail").getMessage(), e);
			}
			throw e;
		}
	}

	/**
	 * Return a unique name to be copied into filesystem.
	 * The current time in milliseconds is appended to the base name, before
	 * the extension, until no such file exists in the directory.
	 * @param directory
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	String getUniqueFileName(String directory, String fileName)
			throws Exception {
		// The extension starts at the last dot, so "a.tar.gz" keeps ".gz". A name that starts with
		// its only dot, such as ".cfg", is treated as having no extension.
		String extension = "";
		if (fileName != null) {
			int index = fileName.lastIndexOf(".");
			if (index > 0) {
				extension = fileName.substring(index);
				fileName = fileName.substring(0, index);
			}
		}
		String uniqueFile = "";
		String uniqueFileName = "";
		// Loops until the clock reaches a millisecond for which no file exists, and only checks
		// existence.
		do {
			long timeInMillis = (new java.util.Date()).getTime();
			uniqueFileName = fileName + timeInMillis + extension;
			uniqueFile = directory + File.separator + uniqueFileName;
			File f = new File(uniqueFile);
			if (!f.exists())
				break;
		} while (true);
		return uniqueFileName;
	}

	/**
	 * Checks if the mail Id exists in TABLE INBOUNDCOMM
	 * @param mailId
	 * @return
	 * @throws Exception
	 */
	public boolean isNewMail(String mailId) throws Exception {
		// Matches the mail id across every mailbox, not just one address.
		boolean isNew = false;
		try {
			MboSetRemote inboundCommSet = getMboSet("INBOUNDCOMM");
			inboundCommSet.setFlag(39L, true);

			String where = "mailid=:1";
			SqlFormat sqlFormat = new SqlFormat(where);
			sqlFormat.setObject(1, "INBOUNDCOMM", "MAILID", mailId);
			where = sqlFormat.format();
			inboundCommSet.setWhere(where);
			inboundCommSet.reset();

			if (inboundCommSet.isEmpty()) {
				isNew = true;
			}
			inboundCommSet.close();
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"newmailcheckfail").getMessage(), e);
			}
			throw e;
		}
		return isNew;
	}
	
	/**
	 * Checks if the mail id and the email address already exists in INBOUNDCOMM table.
	 * If it exists it skips reading that email.
	 * @param mailId
	 * @param emailAddress
	 * @param ui
	 * @return
	 * @throws Exception
	 */
	public boolean isNewMail(String mailId, String emailAddress, UserInfo ui) throws Exception {
		// The UID check is scoped to this mailbox's address, since UIDs are only unique within one
		// account. It uses plain JDBC on ui's connection, and the key is always freed in finally.
		boolean isNew = false;
		Connection txncon = null;
		PreparedStatement stmt = null;
		String select = "select inboundcommid from inboundcomm where mailid= ? and emailaddress=?";
		
		try {
	
		txncon =  MXServer.getMXServer().getDBManager().getConnection(ui.getConnectionKey());
		stmt = txncon.prepareStatement(select);
		stmt.setString(1,mailId);
		stmt.setString(2,emailAddress);
		stmt.executeQuery();
		if (!stmt.getResultSet().next()) 
			isNew=true;		

	} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"newmailcheckfail").getMessage(), e);
			}
			throw e;

		} finally {

			//prepared statement can be closed, but not the connection
	        if (stmt != null)
	        	stmt.close();
	        
	        //Maximo method to free up a connection key
	        if (txncon != null)
	        MXServer.getMXServer().getDBManager().freeConnection(ui.getConnectionKey());
	        
	    }
	    return isNew;
}

	/**
	 * Set the delete flag in Inbound Mail Server
	 *
	 * @param m
	 * @param age
	 * @param ageUOM
	 * @param emailAddress
	 * @throws Exception
	 */
	public void deleteMailAfterAgeThreshold(Message m, int age, String ageUOM,
			String emailAddress) throws Exception {
		// With age 0, the mail is deleted on the first check whatever the unit. With a blank unit,
		// nothing is deleted.
		try {
			if (age == 0) {
				m.setFlag(Flags.Flag.DELETED, true);
				return;
			} else if (ageUOM == null || ageUOM.trim().length() == 0) {
				return;
			}
			// Age is measured from the sent date. For example, with age 7 in days, a mail is
			// flagged once the current time passes its sent time plus 7 days. An unknown unit adds
			// nothing, so the mail is flagged once the current time passes its sent time.
			Date receiveDate = m.getSentDate();
			Date currentDate = MXServer.getMXServer().getDate();
			Calendar c = Calendar.getInstance();
			c.setTime(receiveDate);
			if (ageUOM.equalsIgnoreCase("minutes")) {
				c.add(Calendar.MINUTE, age);
			} else if (ageUOM.equalsIgnoreCase("hours")) {
				c.add(Calendar.HOUR_OF_DAY, age);
			} else if (ageUOM.equalsIgnoreCase("days")) {
				c.add(Calendar.DATE, age);
			} else if (ageUOM.equalsIgnoreCase("months")) {
				c.add(Calendar.MONTH, age);
			}
			if (currentDate.getTime() > c.getTime().getTime()) {
				// Only flags the mail. It is removed when the folder is closed with expunge.
				m.setFlag(Flags.Flag.DELETED, true);
			}
		} catch (Exception e) {
			if (getLogger().isErrorEnabled()) {
				Object[] params = { emailAddress };
				getLogger().error(
						Resolver.getResolver().getMessage("emaillstner",
								"agethresholdfail").getMessage(params), e);
			}
			throw e;
		}
	}

}
