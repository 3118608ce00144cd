// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage;

import java.io.PrintStream;

/** The log of a script run: lines, each optionally tagged with its level. */
public class TextLogger
{
    private final PrintStream out;

    public TextLogger(PrintStream out) { this.out = out; }

    public void println(String text) { out.println(text); }

    public void println(String level, String text) { out.println(level + ": " + text); }
}
