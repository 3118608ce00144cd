// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.escalation.engine;

/** The outcome of one reference point: whether all went well and how many records it processed. */
public class EscalationStatus
{
    private boolean success;
    private int processed, failed;
    private String memo;

    public boolean isDataProcessedSuccessfully() { return success; }
    public void setDataProcessedSuccessfully(boolean success) { this.success = success; }
    public int getNoOfRecordsProcessed() { return processed; }
    public void setNoOfRecordsProcessed(int n) { processed = n; }
    public void setNoOfRecordsProcessedwithErrors(int n) { failed = n; }
    public void setMemo(String memo) { this.memo = memo; }
}
