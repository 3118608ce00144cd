// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.parse;

import java.util.ArrayList;

import psdi.util.StringStream;

/**
 * Reads a condition: or, and, not; = != <> < <= > >=; + - * / ||; numbers, 'text', :attribute
 * and parentheses. Anything else is a ParseException, which sends the caller to the database.
 */
public class ParseExpression
{
    private final ArrayList<String> tokens = new ArrayList<String>();
    private int pos;

    public ParseExpression(StringStream in) throws ParseException
    {
        for (int c = in.read(); c != -1; c = in.read())
        {
            StringBuilder t = new StringBuilder().append((char) c);
            if (Character.isWhitespace(c)) continue;
            if (c == '\'')
            {
                for (int d = in.read(); ; d = in.read())
                {
                    if (d == -1) throw new ParseException("parse", "unclosedString");
                    t.append((char) d);
                    if (d == '\'' && in.peek() != '\'') break;
                    if (d == '\'') in.read();
                }
            }
            else if (Character.isLetterOrDigit(c) || c == ':' || c == '.' || c == '_')
                while (in.peek() != -1 && (Character.isLetterOrDigit(in.peek()) || in.peek() == '.' || in.peek() == '_')) t.append((char) in.read());
            else if ("<>!|".indexOf(c) >= 0 && "=>|".indexOf(in.peek()) >= 0 && in.peek() != -1) t.append((char) in.read());
            tokens.add(t.toString());
        }
    }

    /** The tree of the whole expression. */
    public TreeNode input() throws ParseException
    {
        TreeNode n = or();
        if (pos < tokens.size()) throw new ParseException("parse", "unexpected", new Object[] {tokens.get(pos)});
        return n;
    }

    private boolean next(String... ops)
    {
        if (pos >= tokens.size()) return false;
        for (String op : ops) if (tokens.get(pos).equalsIgnoreCase(op)) return true;
        return false;
    }

    private TreeNode or() throws ParseException
    {
        TreeNode n = and();
        while (next("or")) n = new TreeNode(tokens.get(pos++).toLowerCase(), n, and());
        return n;
    }

    private TreeNode and() throws ParseException
    {
        TreeNode n = not();
        while (next("and")) n = new TreeNode(tokens.get(pos++).toLowerCase(), n, not());
        return n;
    }

    private TreeNode not() throws ParseException
    {
        if (!next("not")) return compare();
        pos++;
        return new TreeNode("not", not(), null);
    }

    private TreeNode compare() throws ParseException
    {
        TreeNode n = sum();
        if (next("=", "!=", "<>", "<", "<=", ">", ">=")) n = new TreeNode(tokens.get(pos++), n, sum());
        return n;
    }

    private TreeNode sum() throws ParseException
    {
        TreeNode n = term();
        while (next("+", "-", "||")) n = new TreeNode(tokens.get(pos++), n, term());
        return n;
    }

    private TreeNode term() throws ParseException
    {
        TreeNode n = unary();
        while (next("*", "/")) n = new TreeNode(tokens.get(pos++), n, unary());
        return n;
    }

    private TreeNode unary() throws ParseException
    {
        if (next("-"))
        {
            pos++;
            return new TreeNode("-", new TreeNode("0", null, null), unary());
        }
        if (pos >= tokens.size()) throw new ParseException("parse", "unexpectedEnd");
        String t = tokens.get(pos++);
        if (t.equals("("))
        {
            TreeNode n = or();
            if (!next(")")) throw new ParseException("parse", "unclosedParen");
            pos++;
            return n;
        }
        if (t.startsWith("'") || t.startsWith(":") && t.length() > 1 || Character.isDigit(t.charAt(0))) return new TreeNode(t, null, null);
        throw new ParseException("parse", "unexpected", new Object[] {t});
    }
}
