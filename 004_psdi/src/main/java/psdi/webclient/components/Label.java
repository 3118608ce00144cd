package psdi.webclient.components;

import java.util.ArrayList;

import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

public class Label extends BoundComponentInstance
{
	/**
	 * Signals that this component needs to be rendered or rerendered on the client.
	 * 
	 * When the label sits on a table row and that row is the data bean's current row,
	 * the cached data value is refreshed and compared with the previous one to decide
	 * whether the data has changed. On any other row the data is treated as unchanged.
	 */
	public boolean hasChanged ()
	{
		if ( bound && isOnTableRow() )
		{
			int row = getDataBeanRow();
			// Only the data bean's current row refreshes the cached value; a negative row means
			// the label has no row to compare.
			if (row >= 0 && row == dataBean.getCurrentRow())
			{
				String oldValue = cachedDataValue;
				cachedDataValue = getString();
				
				/** If ignoreDataChange is true, data changes do not mark the control dirty,
				 * except in Accessibility mode, where the new data always has to be sent to the screen
				 */
				if( getWebClientSession().getAccessibilityMode() || !ignoreDataChange ){
					// A null old value counts as changed only when the new value is not null, so
					// two nulls are treated as equal.
					dataChanged = (oldValue == null) ? cachedDataValue != null : !oldValue.equals(cachedDataValue);
				}
			}
			else
			{
				dataChanged = false;
			}
		}
		
		// Properties are checked even when the data is unchanged, so a changed property or display
		// state, or any non-empty clickablestate, still forces a rerender.
		return dataChanged || hasAnyPropertyChanged() || getControl().hasPropertyChanged("display") ||
			!(getProperty("clickablestate").equals(""));
	}
		
	//This method will get the breakPoint from the specific properties and then call the wrapText function to wrap the Text
	public String wrapText(String text)
	{
		// Used when neither webclient.wraplength nor the control's wraplength holds a parseable
		// integer.
		int wrapInt = 75;
		String wrap = getProperty("wraplength");
		//The wrap length from webclient.properties takes precedence; the control's own wraplength is the fallback
		wrap = WebClientRuntime.getWebClientProperty("webclient.wraplength",wrap);
		if(!WebClientRuntime.isNull(wrap))
		{
			try
			{
				wrapInt = Integer.parseInt(wrap);
			}
			catch (NumberFormatException numEx)
			{
				//If Its not correct value(Value is not decimal) we will use the default 75 value
			}
		}
		return(wrapText(text,wrapInt));
	}
	public String wrapText(String text,int breakPoint)
	{		
		String wrappedText = "";
		String wrapText = "<br>";
		StringBuffer tempStr = new StringBuffer(text.trim());
		String character = "";
		//Get the default value of being able to break a word from webclient.properties for all the Label fields in the application
		boolean canBreakWords = Boolean.valueOf(WebClientRuntime.getWebClientProperty("webclient.canbreakwords", "true"));
		String localCanBreak = getProperty("canbreakwords");
		if(!WebClientRuntime.isNull(localCanBreak))
		{
			//If canbreakwords is set for the specific field it will override the global canbreakwords
			canBreakWords = Boolean.valueOf(localCanBreak);
		}
		//Get the default value of whether a hyphen will be added when a word is broken from webclient.properties for all Label fields in the application
		boolean hyphenBreaks = Boolean.valueOf(WebClientRuntime.getWebClientProperty("webclient.addhyphentobreak", "false"));
		String localHyphenBreak = getProperty("addhyphentobreak");
		if(!WebClientRuntime.isNull(localHyphenBreak))
		{
			//If addhyphentobreak is set for the specific field it will override the global addhyphentobreak
			hyphenBreaks = Boolean.valueOf(localHyphenBreak);
		}
		// A break point of zero or less returns the text untrimmed and unwrapped, which avoids an
		// endless loop.
		if(tempStr.length() > breakPoint && breakPoint > 0 && tempStr.length() > 0) //if the length of the label is greater than the break point
		{
			//To store indexes of where the line breaks in the Label need to be set
			ArrayList breaks = new ArrayList();
			for(int i=0;i + breakPoint < tempStr.length();)
			{
				int temp = 0;
				if(i==0)
				{
					// The first line takes breakPoint characters, so its last index is breakPoint
					// - 1; later lines are measured from the previous break.
					temp = Math.max(breakPoint - 1, 1);//First line starts at zero
				}
				else
				{
					temp = i + breakPoint;
				}
				
				int position = 0;
				boolean space = false;
				// Searches back at most half a line for a space, so with breakPoint 75 and temp 74
				// it looks at indexes 74 down to 38.
				for(int j=temp;j > (temp-(breakPoint/2));j--)
				{
					character = String.valueOf(tempStr.charAt(j));
					space = character.equals(" ");
					if(space)
					{
						position = j;
						break;
					}
				}
				
				// With word breaking off and no space nearby, the break moves forward to the next
				// space, so a line can run longer than breakPoint.
				if(!space && !canBreakWords && temp - position > 3)//if word is cut in between
				{
					int tempPos = tempStr.indexOf(" ",temp);//the next white space
					if(tempPos == -1)
					{
						// Without a later space the rest of the text stays on one line and the
						// loop ends.
						i = tempStr.length();
					}
					else
					{
						breaks.add(new Integer(tempPos));
						i = tempPos;
					}
				}
				else
				{
					if(position==0)
					{
						breaks.add(new Integer(temp));
						i = temp;
					}
					else
					{
						breaks.add(new Integer(position));
						i = position;
					}
				}
			}
			// Breaks are inserted from last to first so that the text added earlier does not shift
			// the indexes still waiting.
			for(int i=breaks.size()-1;i>=0;i--)
			{
				// A break right after the previous one would give an empty line, and a break at
				// the end of the text adds nothing, so both are skipped.
				if((i==0 || ((Integer)breaks.get(i)).intValue() > ((Integer)breaks.get(i-1)).intValue() + 1) && ((Integer) breaks.get(i)).intValue() < tempStr.length())
				{
					int index = ((Integer)breaks.get(i)).intValue();
					String breakVal = wrapText;
					//if we add hyphen to break and the word is broken, only then a hyphen is added
					if(hyphenBreaks && !(String.valueOf(tempStr.charAt(index)).equals(" ")))
					{
						if(index+1 < tempStr.length() && !(String.valueOf(tempStr.charAt(index+1)).equals(" ")))
						{
							// A hyphen is added only in the middle of a word, and the break moves
							// one place left so the hyphen takes that position.
							if(index-1 >= 0 && !(String.valueOf(tempStr.charAt(index-1)).equals(" ")))
							{
								breakVal = "-" + breakVal;
								index = index -1;
							}
						}
					}
					// A break at index 0 would put a leading line break before the text.
					if(index != 0)
					{
						tempStr.insert(index, breakVal);
					}
				}
			}
			wrappedText = tempStr.toString();
		}
		else
		{
			wrappedText = text;
		}
		return wrappedText;
	}
}
