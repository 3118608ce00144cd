// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

import java.util.ArrayList;
import java.util.List;

/** Builds the set list of an update statement after a prefix such as "update t set ". */
public class UpdateSql
{
    private String prefix;
    private final List<String> sets = new ArrayList<String>();

    public UpdateSql(String prefix) { this.prefix = prefix; }

    public void setPrefix(String prefix) { this.prefix = prefix; }

    public void addColumnStringValue(String column, String value)
    {
        sets.add(column + " = " + WhereSql.literal(value));
    }

    public String generateUpdateSql()
    {
        return prefix + String.join(", ", sets);
    }
}
