// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** The data of some objects of a set, as the web client reads them. */
public class MboSetData
{
    private final MboSet set;
    private MboData[] data;

    public MboSetData(MboSet set) { this.set = set; }

    public MboSet getMboSet() { return set; }

    public void setMboData(MboData[] data) { this.data = data; }

    public MboData[] getMboData() { return data; }

    public int getMboDataCount() { return data == null ? 0 : data.length; }
}
