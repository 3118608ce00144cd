// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** A relationship row of MAXRELATIONSHIP: from the parent object to the child, with its where clause. */
public class RelationInfo
{
    private final String name, source, dest, sqlExpr;

    public RelationInfo(String name, String source, String dest, String sqlExpr)
    {
        this.name = name;
        this.source = source;
        this.dest = dest;
        this.sqlExpr = sqlExpr;
    }

    public String getName() { return name; }
    public String getSource() { return source; }
    public String getDest() { return dest; }
    public String getSqlExpr() { return sqlExpr; }
}
