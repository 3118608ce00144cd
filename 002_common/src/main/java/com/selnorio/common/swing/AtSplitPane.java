/*
 * A split pane with one-touch expand buttons, an 8-pixel divider and double buffering turned off,
 * which swaps in AtSplitPaneUI.
 */
package com.selnorio.common.swing;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class AtSplitPane extends JSplitPane {

	public AtSplitPane(int newOrientation, boolean newContinuousLayout, Component newLeftComponent, Component newRightComponent)
	{
		super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);

		super.setOneTouchExpandable(true);
		super.setDividerSize( 8 );
		super.setDoubleBuffered( false );
	}

 /**
  * Any BasicSplitPaneUI, including its subclasses, is replaced by a new AtSplitPaneUI, while any
  * other UI is kept as given.
  */
 public void setUI(SplitPaneUI ui) {
        if (ui instanceof BasicSplitPaneUI) {
            super.setUI(new AtSplitPaneUI());
        } else {
            super.setUI(ui);
        }
    }

}
