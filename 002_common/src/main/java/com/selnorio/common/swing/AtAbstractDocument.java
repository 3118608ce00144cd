package com.selnorio.common.swing;

import java.awt.Toolkit;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Base of the documents that screen what may be typed into a text field.
 */
public abstract class AtAbstractDocument extends PlainDocument {

    /**
     * Tells the user that an insertion was refused.
     */
    protected void bell() {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * @return true when the text holds any character that is not a digit
     */
    protected boolean hasNonDigits(String str) {
        // A null or empty string has no non-digits. Character.isDigit also accepts digits from
        // scripts other than Latin.
        for (int i = 0; str != null && i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i)))
                return true;
        }
        return false;
    }

    /**
     * @return true when the text holds a dot
     */
    protected boolean hasDot(String str) {
        return str != null && str.indexOf('.') >= 0;
    }

    /**
     * @return the text this document would hold once str is inserted at offset
     */
    protected String getDerivedString(int offset, String str) throws BadLocationException {
        // offset must lie between 0 and getLength(), or substring throws. For example, "3"
        // inserted at 1 into "12" gives "132".
        String current = getText(0, getLength());
        // A null insertion counts as an empty string, so the result is the current text.
        return current.substring(0, offset) + (str == null ? "" : str) + current.substring(offset);
    }
}
