// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

/** The characters of an expression, read one by one by the expression parser. */
public class StringStream
{
    private final String text;
    private int pos;

    public StringStream(String text) { this.text = text == null ? "" : text; }

    /** The next character, or -1 at the end. */
    public int read() { return pos < text.length() ? text.charAt(pos++) : -1; }

    public int peek() { return pos < text.length() ? text.charAt(pos) : -1; }
}
