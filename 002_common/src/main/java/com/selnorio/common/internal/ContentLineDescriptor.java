/*
 * Draws a line that holds one element. draw uses the first element only, places it horizontally
 * inside the image area by its alignment, hands it to the layout drawing method that matches its
 * value type, and then draws its border if asked.
 */
package com.selnorio.common.internal;

import com.selnorio.common.report.AtShapeElement;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

public class ContentLineDescriptor extends LineDescriptor {

  public ContentLineDescriptor(PageFormat pageFormat) {
    super(pageFormat);
  }

  public void draw(Graphics aGraphics) {
    Graphics2D g2 = (Graphics2D) aGraphics;

    float lineHeight = getMaxHeight();

    ElementDescriptor element = null;
    // draw expects at least one element, since element is used right after this check.
    if (elements.size() > 0) {
      element = (ElementDescriptor)elements.get(0);
    }
    int hAlignment = element.getHorizontalAlignment();
    float fontHeight = element.getFontMetrics().getHeight();
    int elementType = element.getValueType();

    // The baseline is at the bottom of the line: previousLineY plus the tallest element's height.
    float y = previousLineY + lineHeight;
    float x = imageStartX;

    if (hAlignment == ElementDescriptor.CENTER) {
      float delta = 0;
      // An image 200 wide and an element 50 wide give delta 75. TRAILING would shift by 150.
      // LEADING leaves x unchanged.
      delta = (imageWidth - element.getWidth()) / 2;

      x += delta;

    }
    else if (hAlignment == ElementDescriptor.TRAILING) {
      x += (imageWidth - element.getWidth());

    }

    // An element wider than the image area gives a negative shift, so it is pinned to the left
    // edge.
    if (x < imageStartX) {
      x = imageStartX;
    }
    if(elementType == ElementDescriptor.STRING_ELEMENT) {
      // A font height of 16 raises the string by 4.
      y = y - (fontHeight  / 4);
      StringElementDescriptor el = (StringElementDescriptor)element;
      provider.layout.drawStringElement(g2, el, x, y, null);
    }else if(elementType == ElementDescriptor.ICON_ELEMENT){
      IconElementDescriptor el = (IconElementDescriptor)element;
      provider.layout.drawIconElement(g2, el, x, y, lineHeight, null);
    }else if(elementType == ElementDescriptor.COMPONENT_ELEMENT){
      ComponentElementDescriptor el = (ComponentElementDescriptor)element;
      provider.layout.drawComponentElement(g2, el, x, y, lineHeight,null);
    }else if(elementType == ElementDescriptor.SHAPE_ELEMENT){
      // A shape element must be an AtShapeElement, or this cast throws.
      AtShapeElement el = (AtShapeElement)element;
      provider.layout.drawShapeElement(g2, el, x, y, null);
    }
    // The border uses the element's stored bounds, not the x and y computed here.
    if(element.isDrawBorder()){
      g2.setColor(element.getBorderColor());
      g2.draw(element.getBounds());
    }
  }
}
