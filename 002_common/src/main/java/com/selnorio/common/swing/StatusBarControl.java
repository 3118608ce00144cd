/*
 * Builds a status bar of three cells, for a message, page information and a task icon, and offers
 * methods that update them. Every update except setStatusIcon is queued with
 * SwingUtilities.invokeLater, so a caller off the event thread hands the change to it and the
 * change happens later.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtImageList;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class StatusBarControl implements java.io.Serializable 
{
  /**
   * Set in the constructor by setupContentPane and null before that.
   */
  public AtMultiCellStatusBar statusPane;
  final ImageIcon taskicon = AtImageList.IMAGE_LIST.BALL_GREEN;
  final AtStatusCell statusCell = new AtStatusCell("", "", null, taskicon, true);
  final AtStatusCell messageCell = new AtStatusCell("", "", null, null, false);
  final AtStatusCell pageInfoCell = new AtStatusCell("", "", null, null, false);

  public StatusBarControl()
  {
    setupContentPane();
  }

  /**
   * The three cells are field initializers that run before the constructor body, so they already
   * exist here. An override that skips creating the bar leaves statusPane null.
   */
  protected void setupContentPane()
  {
    statusCell.setPreferredWidth(100);
    messageCell.setPreferredWidth(-1);
    pageInfoCell.setPreferredWidth(100);

    java.util.ArrayList lCellList = new java.util.ArrayList();
    lCellList.add(messageCell);
    lCellList.add(pageInfoCell);
    lCellList.add(statusCell);

    statusPane = new AtMultiCellStatusBar(lCellList);
  }

  public void setPageInfo(final String pageInfo)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        pageInfoCell.setDisplayLabel(pageInfo);
      }
    });
  }

  public void startAnimation(final ImageIcon icon, final String animationMessage)
  {
    // Runs on the event thread; setMessage then posts the label change to the event thread, and the
    // icon and animation calls are made directly on the event thread.
    Runnable runner = new Runnable()
    {
      public void run()
      {
        setMessage(animationMessage);
        statusCell.setIcon(icon);
        statusCell.startAnimation();
      }
    };
    SwingUtilities.invokeLater(runner);
  }

  public void stopAnimation(final ImageIcon icon, final String displayLabel)
  {
    Runnable runner = new Runnable()
    {
      public void run()
      {
        // setMessage queues its label change again, so the new text appears in a later event,
        // after the icon has changed and the animation has stopped.
        setMessage(displayLabel);
        statusCell.setIcon(icon);
        statusCell.stopAnimation();
      }
    };
    SwingUtilities.invokeLater(runner);
  }

  /**
   * Unlike the other setters, this runs directly on the caller's thread and repaints the cell
   * itself.
   */
  public void setStatusIcon(ImageIcon icon)
  {
    statusCell.setIcon(icon);
    statusCell.repaint();
  }

  public void setMessage(final String message)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {

        messageCell.setDisplayLabel(message);
        messageCell.repaint();
      }
    });
  }
}
