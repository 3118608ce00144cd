// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** What an object is stored in: a table or a view. */
public interface Entity
{
    String getTableName();

    /** The table that holds the given attribute's column. */
    String getTableName(String attributeName);

    /** The names of the tables that hold the entity's columns. */
    java.util.Iterator<String> getTables();
}
