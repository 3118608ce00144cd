// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.escalation.engine;

/** What EscalationTask reads of an escalation: its name, object, condition, organization and site. */
public class EscalationData
{
    private String escalation, objectName, condition, org, site;
    private boolean active, escStatusFlag;

    public String getEscalation() { return escalation; }
    public void setEscalation(String escalation) { this.escalation = escalation; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public boolean getEscStatusFlag() { return escStatusFlag; }
    public void setEscStatusFlag(boolean flag) { escStatusFlag = flag; }
    public String getCondition() { return condition; }
    public void setCondition(String condition) { this.condition = condition; }
    public String getOrg() { return org; }
    public void setOrg(String org) { this.org = org; }
    public String getSite() { return site; }
    public void setSite(String site) { this.site = site; }
}
