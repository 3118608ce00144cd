// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** An attribute's value as text, as the web client reads it. */
public class MboValueData
{
    private final String data;

    public MboValueData(String data) { this.data = data; }

    public String getData() { return data; }

    public boolean getDataAsBoolean() { return "Y".equalsIgnoreCase(data) || "1".equals(data) || "true".equalsIgnoreCase(data); }
}
