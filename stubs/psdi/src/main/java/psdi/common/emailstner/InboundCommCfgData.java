// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

/** The settings of one listened mailbox (INBOUNDCOMMCFG row). */
public class InboundCommCfgData
{
    private String emailAddress, userName, mailServerName, emailPassword, protocol, folder, objectKeyDel, connFactory, jmsQueue,
            adminEmail, ageUOM, wfProcess;
    private boolean active, emailDeletion, asyncFlag;
    private int port, ageThreshold;

    public String getEmailAddress() { return emailAddress; }
    public void setEmailAddress(String v) { emailAddress = v; }
    public String getUserName() { return userName; }
    public void setUserName(String v) { userName = v; }
    public String getMailServerName() { return mailServerName; }
    public void setMailServerName(String v) { mailServerName = v; }
    public String getEmailPassword() { return emailPassword; }
    public void setEmailPassword(String v) { emailPassword = v; }
    public String getProtocol() { return protocol; }
    public void setProtocol(String v) { protocol = v; }
    public String getFolder() { return folder; }
    public void setFolder(String v) { folder = v; }
    public void setObjectKeyDel(String v) { objectKeyDel = v; }
    public String getConnFactory() { return connFactory; }
    public void setConnFactory(String v) { connFactory = v; }
    public String getJMSQueue() { return jmsQueue; }
    public void setJMSQueue(String v) { jmsQueue = v; }
    public String getAdminEmail() { return adminEmail; }
    public void setAdminEmail(String v) { adminEmail = v; }
    public String getAgeUOM() { return ageUOM; }
    public void setAgeUOM(String v) { ageUOM = v; }
    public void setWFProcess(String v) { wfProcess = v; }
    public boolean isActive() { return active; }
    public void setActive(boolean v) { active = v; }
    public boolean isEmailDeletion() { return emailDeletion; }
    public void setEmailDeletion(boolean v) { emailDeletion = v; }
    public boolean getAsyncFlag() { return asyncFlag; }
    public void setAsyncFlag(boolean v) { asyncFlag = v; }
    public int getPort() { return port; }
    public void setPort(int v) { port = v; }
    public int getAgeThreshold() { return ageThreshold; }
    public void setAgeThreshold(int v) { ageThreshold = v; }
}
