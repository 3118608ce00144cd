/*
 * Pairs one line content with a float page alignment and can build a zoomed copy that keeps that
 * alignment.
 */
package com.selnorio.common.report;

public class AtPageContent extends AtElement {
	protected AtLineContent lineContent;

	/**
	 * Hides the inherited int alignment; getPageAlignment reads this float, while getAlignment
	 * still returns AtElement's int.
	 */
	protected float alignment = 0;

	public AtPageContent(AtLineContent lineContent, float alignment) {
		super();
		this.lineContent = lineContent;
		this.alignment = alignment;
	}
	public float getPageAlignment(){
		return alignment;
	}
	
	public void setPageAlignment( float alignment){
		this.alignment = alignment;
	}
	
	public AtLineContent getLineContent() {
		return lineContent;
	}

	public void setLineContent(AtLineContent lineContent) {
		this.lineContent = lineContent;
	}
	
	public AtPageContent getZoomedContent(double scale){
		if ( this.lineContent == null) return null;
		
		AtLineContent zoomedContent = this.lineContent.getZoomedContent( scale);
		// Content whose zoom gives null, such as a non-icon, non-string value, makes the whole
		// result null.
		if ( zoomedContent== null) return null;
		
		return new AtPageContent( zoomedContent, this.getPageAlignment());
	}

}
