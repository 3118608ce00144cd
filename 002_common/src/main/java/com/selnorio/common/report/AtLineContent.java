/*
 * Wraps one element with an alignment that is written both to itself and to the wrapped element,
 * and can produce a zoomed copy.
 */
package com.selnorio.common.report;

public class  AtLineContent extends AtElement {
    protected AtElement value;

	public AtLineContent( AtElement value, int alignment) {
		super();
		this.value = value;
		// This changes the passed element's own alignment; value must not be null.
		value.setAlignment( alignment);
		super.setAlignment( alignment);
	}
	/**
	 * @return Returns the content.
	 */
	public AtElement getValue() {
		return value;
	}

	public AtLineContent getZoomedContent(double scale){
		AtElement content = getValue();
		int alignment = getAlignment();
		
		// Only icon and string content is zoomed; any other element type gives null.
		if ( content instanceof AtIconElement){
			AtIconElement imgElement = ((AtIconElement)content);
			AtIconElement scaledIconElem = imgElement.getZoomedElement(scale);
			return new AtLineContent(scaledIconElem, alignment);
		} else if ( content instanceof AtStringElement){
			AtStringElement strElement = ((AtStringElement)content);
			AtStringElement scaledStrElem = strElement.getZoomedStringElement(scale);
			return new AtLineContent(scaledStrElem, alignment);
		}
		return null;
	}
}
