package com.selnorio.common.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;

/**
 * The constructor only attaches a wheel listener. This object keeps no state of its own.
 */
public class AtMouseWheelScrollListener {
    public AtMouseWheelScrollListener(JScrollPane scroller, int scrollAmount) {
        addScrollListener(scroller, scrollAmount);
    }

    private void addScrollListener(final JScrollPane scroller, final int scrollAmount) {
        // A null scroller leaves nothing attached.
        if (scroller == null) {
            return;
        }

        //add a mouse wheel listener
        scroller.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                //mouse wheel scrolls up or down
                int rotation = e.getWheelRotation();

                Rectangle viewRect = scroller.getViewport().getViewRect();
                Dimension viewSize = scroller.getViewport().getViewSize();
                // Only the wheel direction is used. Every event moves by scrollAmount, whatever
                // the rotation count.
                if (rotation < 0) {
                    viewRect.y -= scrollAmount;
                } else {
                    viewRect.y += scrollAmount;
                }

                // Clamps to the last full viewport first, then to the top, so content shorter
                // than the viewport stays at the top.
                if (viewRect.y > viewSize.height - viewRect.height) {
                    viewRect.y = viewSize.height - viewRect.height;
                }

                if (viewRect.y < 0) {
                    viewRect.y = 0;
                }
                scroller.getViewport().setViewPosition(new Point(viewRect.x, viewRect.y));
            }

        });
    }
}
