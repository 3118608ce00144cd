/*
 * A page that holds exactly one line and is marked filled when built. draw places that line
 * vertically within the line's image area and hands the line its top y before drawing it.
 */
package com.selnorio.common.internal;

import java.awt.Graphics;

public class ContentPageDescriptor extends PageDescriptor {

    /**
     * This is the fraction of free vertical space above the line: 0 puts it at the top, 1 at the
     * bottom and 0.5 centers it.
     */
    public float lineAlignment = 0;
    
    public ContentPageDescriptor(float imageStartX, float imageStartY, float imageHeight, LineDescriptor line, float lineAlignment) {
      super(imageStartX,imageStartY,imageHeight);
      this.lineAlignment = lineAlignment;
      super.addOnlyElement(line);
      super.setPageFilled(true);
    }

    
    public void draw(Graphics aGraphics) {

        ContentLineDescriptor line = null;

        if (lines.size() > 0) {
          // The line passed to the constructor must be a ContentLineDescriptor, or this cast
          // throws.
          line = (ContentLineDescriptor) lines.get(0);
        }

        if (line == null)
          return;

        float lineHeight = line.getMaxHeight();

        float prelineSpace = line.getSpaceAbove();
        float postLineSpace = line.getSpaceBelow();
        
        float offset = line.imageHeight - lineHeight;
        
        // With an image height of 100, a line height of 20, no space above and lineAlignment 0.5,
        // y is imageStartY + 40.
        float y = prelineSpace+line.imageStartY+ (this.lineAlignment * offset);

        // A line that would run past the bottom is pulled up so it ends postLineSpace above the
        // bottom edge.
        if (y + (lineHeight ) > line.imageStartY + line.imageHeight) {
          y = line.imageStartY + line.imageHeight - lineHeight - postLineSpace;
        }

        if (y < line.imageStartY)
          y = line.imageStartY + prelineSpace;


        pageY = y;

        // The line adds its height to this value to find its baseline.
        line.previousLineY = pageY;

        line.draw(aGraphics);


        pageY += lineHeight;

    }


    
}
