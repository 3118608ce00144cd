// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import psdi.dbmanage.statement.AttributeStorage;
import psdi.dbmanage.statement.AttributeStorageDefinition;
import psdi.util.MXException;

/** Queries of the database update tools on the data dictionary and catalogs. */
public class FrameworkData
{
    private final Connection con;

    public FrameworkData(Connection con) { this.con = con; }

    /** Each row of the query read into the names of the definition, in column order. */
    public List<AttributeStorage> selectAll(String sql, AttributeStorageDefinition def) throws MXException
    {
        List<AttributeStorage> rows = new ArrayList<AttributeStorage>();
        try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            while (rs.next())
            {
                AttributeStorage row = new AttributeStorage();
                String[] names = def.getNames();
                for (int i = 0; i < names.length; i++)
                {
                    switch (def.getClasses()[i])
                    {
                        case Boolean: row.put(names[i], rs.getBoolean(i + 1)); break;
                        case Integer: row.put(names[i], rs.getInt(i + 1)); break;
                        default: row.put(names[i], rs.getString(i + 1));
                    }
                }
                rows.add(row);
            }
        }
        catch (SQLException e)
        {
            throw new DBChangeException("sql", String.valueOf(e.getErrorCode()), e);
        }
        return rows;
    }

    /** The first row of the query, or null. */
    public AttributeStorage selectFirst(String sql, AttributeStorageDefinition def) throws MXException
    {
        List<AttributeStorage> rows = selectAll(sql, def);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public String[] selectAllStrings(String sql) throws MXException
    {
        List<String> values = new ArrayList<String>();
        try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            while (rs.next())
                values.add(rs.getString(1));
        }
        catch (SQLException e)
        {
            throw new DBChangeException("sql", String.valueOf(e.getErrorCode()), e);
        }
        return values.toArray(new String[0]);
    }

    /** The first column of the first row, or null. */
    public String selectFirstString(String sql) throws MXException
    {
        String[] values = selectAllStrings(sql);
        return values.length == 0 ? null : values[0];
    }

    public Integer selectFirstInteger(String sql) throws MXException
    {
        String v = selectFirstString(sql);
        return v == null ? null : Integer.valueOf(v.trim());
    }

    public boolean selectFirstBoolean(String sql) throws MXException
    {
        String v = selectFirstString(sql);
        return v != null && (v.trim().equals("1") || v.trim().equalsIgnoreCase("Y") || v.trim().equalsIgnoreCase("true"));
    }

    public boolean exists(String sql) throws MXException
    {
        return selectAllStrings(sql).length > 0;
    }

    /** The unique id column of a table from MAXTABLE, or null. */
    public String getUniqueIDColumn(String tbname) throws MXException
    {
        try (PreparedStatement ps = con.prepareStatement("select uniquecolumnname from maxtable where tablename = ?"))
        {
            ps.setString(1, tbname.toUpperCase());
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getString(1) : null;
            }
        }
        catch (SQLException e)
        {
            throw new DBChangeException("sql", String.valueOf(e.getErrorCode()), e);
        }
    }
}
