/*
 * Accepts only text that matches the localized AM or PM marker. insertString drops inserts whose
 * derived text would be longer than either marker. It then asks validate whether each typed
 * character matches the AM or PM character at the same position, ignoring case. It beeps on a
 * mismatch and stores accepted text upper-cased.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtDebug;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class AtAmPmDocument extends AtAbstractDocument
{
    public static final String AM = AtCommonResource.MESSAGE_RESOURCE.getText("AM");
    public static final String PM = AtCommonResource.MESSAGE_RESOURCE.getText("PM");
    
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
    {
		AtDebug.debug("offs: "+offs+", str="+str);
		
		String derivedString = getDerivedString(offs, str);
		// Checking against both lengths means the shorter marker sets the limit, and oversized
		// input is dropped silently, with no bell.
		if(derivedString.length() > AM.length() || derivedString.length() > PM.length())
		{
			return;
		}
		
		if (validate(offs, str) == false) 
		{
            bell();
            return ;
        }
        
        if (str != null) 
        {
            str = str.toUpperCase();
        }

        super.insertString(offs, str, a);
	}

	public boolean validate(int offset, String str)
	{
    	for (int i = 0; i < str.length(); i++) 
    	{
    	    char ch = str.charAt(i);
    	    
            if (i > AM.length())
                return false;
            
            if (i > PM.length())
                return false;
            
            // Characters are compared at offset + i. With markers AM and PM, typing p at offset 0
            // matches PM's lower-case first character, so it passes.
            char chAm = AM.charAt(offset + i);
            char chAmUpper = Character.toUpperCase(chAm);
            char chAmLower = Character.toLowerCase(chAm);
            
            char chPm = PM.charAt(offset + i);
            char chPmUpper = Character.toUpperCase(chPm);
            char chPmLower = Character.toLowerCase(chPm);
            
            if ((ch != chAmUpper) && (ch != chAmLower) &&
                    (ch != chPmUpper) && (ch != chPmLower))
                return false;
    	}
    	
    	return true;
	}
}
