// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

import org.jdom.Element;

import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.ScriptRun;
import psdi.dbmanage.ServerType;
import psdi.dbmanage.connection.DatabaseConnection;
import psdi.util.MXException;

/** A statement of a change script, run on the connection of its script's run. */
public abstract class ChangeStatement extends StatementElement
{
    protected Script script;

    public ChangeStatement(String nodeName, Script script, Element element)
    {
        super(element == null ? new Element(nodeName) : element);
        this.script = script;
    }

    public abstract void run() throws Exception;

    public abstract void validate() throws Exception;

    public ScriptRun getScriptRun() { return script.scriptRun; }

    public DatabaseConnection getConnection() { return getScriptRun().getConnection(); }

    public ServerType getServerType() { return getConnection().getServerType(); }

    public int doSql(String sql) throws MXException
    {
        getScriptRun().getLogger().println("SQL", sql);
        return getConnection().doSql(sql);
    }

    /** Logs the text of a message of the update tools. */
    public void log(String key, Object[] params)
    {
        getScriptRun().getLogger().println("LIST", new DBChangeException("dbchange", key, params).getMessage());
    }
}
