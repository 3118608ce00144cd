// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import java.util.Date;
import java.util.Vector;

import psdi.security.UserInfo;

/** One mail read from the mailbox: its addresses, subject, body, dates, parts and who it lands for. */
public class MailData
{
    private String from, to, cc, bcc, replyTo, subject, body, priority, mailId, personId, action, objectName;
    private Date receiveDate, sentDate;
    private Vector bodyParts;
    private UserInfo inbCommUserInfo;

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getCC() { return cc; }
    public void setCC(String cc) { this.cc = cc; }
    public String getBCC() { return bcc; }
    public void setBCC(String bcc) { this.bcc = bcc; }
    public String getReplyTo() { return replyTo; }
    public void setReplyTo(String replyTo) { this.replyTo = replyTo; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getMessageBody() { return body; }
    public void setMessageBody(String body) { this.body = body; }
    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }
    public String getMailId() { return mailId; }
    public void setMailId(String mailId) { this.mailId = mailId; }
    public String getPersonId() { return personId; }
    public void setPersonId(String personId) { this.personId = personId; }
    public String getAction() { return action; }
    public String getObjectName() { return objectName; }
    public Date getReceiveDate() { return receiveDate; }
    public void setReceiveDate(Date d) { receiveDate = d; }
    public Date getSentDate() { return sentDate; }
    public void setSentDate(Date d) { sentDate = d; }
    public Vector getBodyParts() { return bodyParts; }
    public void setBodyParts(Vector parts) { bodyParts = parts; }
    public UserInfo getInbCommUserInfo() { return inbCommUserInfo; }
    public void setInbCommUserInfo(UserInfo ui) { inbCommUserInfo = ui; }
}
