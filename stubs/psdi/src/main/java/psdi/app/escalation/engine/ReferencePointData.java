// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.escalation.engine;

/** What EscalationTask reads of a reference point: its condition, event date column and elapsed time. */
public class ReferencePointData
{
    private String refPointId, condition, eventDateTimeAttribute, eventDateTimeColumn, intervalUnitOfMeasure;
    private double elapsedTimeInterval;
    private long elapsedTimeInMillis;
    private boolean repeatable;

    public String getRefPointId() { return refPointId; }
    public void setRefPointId(String id) { refPointId = id; }
    public String getCondition() { return condition; }
    public void setCondition(String condition) { this.condition = condition; }
    public void setEventDateTimeAttribute(String attr) { eventDateTimeAttribute = attr; }
    public String getEventDateTimeColumn() { return eventDateTimeColumn; }
    public void setEventDateTimeColumn(String column) { eventDateTimeColumn = column; }
    public void setIntervalUnitOfMeasure(String uom) { intervalUnitOfMeasure = uom; }
    public void setElapsedTimeInterval(double interval) { elapsedTimeInterval = interval; }
    public long getElapsedTimeInMillis() { return elapsedTimeInMillis; }
    public void setElapsedTimeInMillis(long millis) { elapsedTimeInMillis = millis; }
    public boolean isRepeatable() { return repeatable; }
    public void setRepeatable(boolean repeatable) { this.repeatable = repeatable; }
}
