// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.util.MXException;
import psdi.util.MaxType;

/** A node of a parsed condition: an operator over two nodes, or a number, 'text' or :attribute. */
public class TreeNode
{
    /** The data types of getNodeDataType. */
    public static final int UNKNOWN = -1, BOOLEAN = 0, STRING = 1, NUMBER = 2, DATE = 3;
    private final String op;
    private final TreeNode left, right;

    TreeNode(String op, TreeNode left, TreeNode right)
    {
        this.op = op;
        this.left = left;
        this.right = right;
    }

    public int getNodeDataType() throws MXException, RemoteException { return getNodeDataType(null); }

    public int getNodeDataType(MboRemote mbo) throws MXException, RemoteException
    {
        if (left != null) return "+-*/".contains(op) ? NUMBER : op.equals("||") ? STRING : BOOLEAN;
        if (op.startsWith("'")) return STRING;
        if (!op.startsWith(":")) return NUMBER;
        MboValueInfoStatic mvi = mbo == null ? null : mbo.getMboValueInfoStatic(op.substring(1));
        if (mvi == null) return UNKNOWN;
        int t = mvi.getTypeAsInt();
        return t >= MaxType.DATE && t <= MaxType.TIME ? DATE : t >= MaxType.INTEGER && t <= MaxType.AMOUNT ? NUMBER : t == MaxType.YORN ? BOOLEAN : STRING;
    }

    /** The node's value: Boolean, Double, String or Date. */
    private Object value(MboRemote mbo) throws MXException, RemoteException
    {
        if (left == null)
        {
            if (op.startsWith("'")) return op.substring(1, op.length() - 1).replace("''", "'");
            if (!op.startsWith(":")) return Double.valueOf(op);
            String attr = op.substring(1);
            switch (getNodeDataType(mbo))
            {
                case DATE: return mbo.getDate(attr);
                case NUMBER: return mbo.getDouble(attr);
                case BOOLEAN: return mbo.getBoolean(attr);
                case STRING: return mbo.getString(attr);
                default: throw new ParseException("parse", "unknownAttribute", new Object[] {attr});
            }
        }
        if (op.equals("not")) return !left.getBoolean(mbo);
        if (op.equals("and")) return left.getBoolean(mbo) && right.getBoolean(mbo);
        if (op.equals("or")) return left.getBoolean(mbo) || right.getBoolean(mbo);
        if (op.equals("||")) return left.getString(mbo) + right.getString(mbo);
        if ("+-*/".contains(op))
        {
            double a = left.getDouble(mbo), b = right.getDouble(mbo);
            return op.equals("+") ? a + b : op.equals("-") ? a - b : op.equals("*") ? a * b : a / b;
        }
        Object a = left.value(mbo), b = right.value(mbo);
        if (a == null || b == null) return false;
        int c = a instanceof Double || b instanceof Double ? Double.compare(number(a), number(b))
                : a instanceof Date && b instanceof Date ? ((Date) a).compareTo((Date) b) : a.toString().compareTo(b.toString());
        switch (op)
        {
            case "=": return c == 0;
            case "!=": case "<>": return c != 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            default: return c >= 0;
        }
    }

    private static double number(Object o) throws ParseException
    {
        try
        {
            return o instanceof Double ? (Double) o : Double.parseDouble(o.toString());
        }
        catch (NumberFormatException e)
        {
            throw new ParseException("parse", "notNumber", new Object[] {o});
        }
    }

    public boolean getBoolean(MboRemote mbo) throws MXException, RemoteException
    {
        Object v = value(mbo);
        if (!(v instanceof Boolean)) throw new ParseException("parse", "notBoolean", new Object[] {op});
        return (Boolean) v;
    }

    public String getString(MboRemote mbo) throws MXException, RemoteException
    {
        Object v = value(mbo);
        return v instanceof Double && (Double) v == Math.rint((Double) v) ? Long.toString(((Double) v).longValue()) : String.valueOf(v);
    }

    public double getDouble(MboRemote mbo) throws MXException, RemoteException { return number(value(mbo)); }
    public int getInt(MboRemote mbo) throws MXException, RemoteException { return (int) getDouble(mbo); }

    public Date getDate(MboRemote mbo) throws MXException, RemoteException
    {
        Object v = value(mbo);
        if (!(v instanceof Date)) throw new ParseException("parse", "notDate", new Object[] {op});
        return (Date) v;
    }

    public String toString() { return left == null ? op : "(" + left + " " + op + (right == null ? "" : " " + right) + ")"; }
}
