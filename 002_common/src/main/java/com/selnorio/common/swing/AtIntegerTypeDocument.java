/*
 * Beeps and drops any insert for which hasNonDigits reports true; every other insert passes to the
 * superclass unchanged.
 */
package com.selnorio.common.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class AtIntegerTypeDocument extends AtAbstractDocument
{	
    public void insertString(int offs, String str, AttributeSet a) 
                    throws BadLocationException 
    {
        if (hasNonDigits(str)) 
        {
        	bell();
            return;
        }
        super.insertString(offs, str, a);

    }
}
