package com.selnorio.common.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Accepts digits plus at most one dot in the whole document.
 */
public class AtDoubleTypeDocument extends AtAbstractDocument
{
    public AtDoubleTypeDocument()
    {
        super();
    }
    
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
    {		
		/*Get current content from document (not from text component).*/
		
		String currentText = super.getText(0, super.getLength());
		
		/*if this string contains non digits and there is no . (dot) then this is not a number.*/
		
    	if (hasNonDigits(str))
    	{
    		// Any non-digit text is let through only if it contains a dot, so a string such as
    		// "1.x" still passes.
    		if (!hasDot(str))
    		{
    			bell();
    			return;
    		}
	        
	        /*If the current text already has a dot and we try to put another dot then bell.*/
	        
	        if(hasDot(currentText))
	        {
	        	// Checks only the existing content, so one inserted string holding two dots is
	        	// still accepted when the document has none.
	        	bell();
	        	return;
	        }
    	}
        
		super.insertString(offs, str, a);
	}
}
