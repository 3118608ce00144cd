/*
 * Acts as a combo-box-like panel: a text label shows the current item and an icon button sits
 * beside it. A mouse release on either one builds a fresh popup menu from the item list, places it
 * under the panel and highlights the current item. Choosing a menu item sends its index as the
 * action command to MenuItemActionListener. That listener updates lastSelectedIndex and the label,
 * fires ListSelectionEvents only when the index changed, and then passes the same event to every
 * action listener. Items are matched by their toString text, so the first item with equal text
 * wins.
 */
package com.selnorio.common.swing;

import com.selnorio.common.action.AtPopup;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;
import com.selnorio.common.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AtDropDown extends JPanel implements AtPopup
{
    /**
     * The label's text is what getSelectedItem() returns, not the stored item object.
     */
    protected AtStringCellWidget textLabel = new AtStringCellWidget("");

    protected AtImageCellWidget iconButton;
    protected ImageIcon defaultIcon;

    protected JPopupMenu popup;
    protected Vector items = new Vector();
    /**
     * -1 means nothing selected yet; focusSelectedItem also uses this value as a menu component
     * index.
     */
    protected int lastSelectedIndex = -1;
    protected Object lastSelectedItem = null;
    protected Vector actionListeners = new Vector();
    /**
     * Set once, on the first createPopup call, to the panel width and panel height at that time.
     */
    private Dimension popupSize = null;

	protected Vector selectionListeners = new Vector();
	
    public AtDropDown()
    {
        this(null);
    }

    /**
     * The mouse handler is added after createContentPane because the overridden addMouseListener
     * also registers on iconButton, which only exists once createContentPane has run.
     */
    public AtDropDown(Object items[])
    {
		addItems(items);

        defaultIcon = createDefaultIcon();
        Container container = createContentPane();
        addMouseHandler();

        setLayout(new BorderLayout(0,0));
        add(container, BorderLayout.CENTER);
        setBorder(new EtchedBorder());
    }

	private void addItems(Object items[])
	{
		for(int i = 0; items != null && i < items.length; i++)
		{
			this.items.add(items[i]);
		}
	}
	
	/**
	 * Appends to the current list rather than replacing it, then selects the first new item, so
	 * the array must be non-null and non-empty.
	 */
	public void setItems(Object items[])
	{
		this.addItems(items);
		this.setSelectedItem(items[0]);
	}
	
    protected JPopupMenu createPopup(Object items[])
    {
        JPopupMenu menu = new JPopupMenu();
		MenuItemActionListener itemListener = new MenuItemActionListener();

		for(int i = 0; items != null && i < items.length; i++)
		{
		    JMenuItem item = menu.add(items[i].toString());
			
			/*we make the popup menu item action cmd index to handle the same-name menu items*/
			item.setActionCommand(String.valueOf(i));
			item.addActionListener(itemListener);
		}				

        // The menu width is forced to the panel's current width while its height stays the menu's
        // preferred height; a 120x22 panel with a menu preferring 80x60 gives a 120x60 popup.
        Dimension comboSize = this.getSize();
	    
	    Dimension preferredSize = menu.getPreferredSize();
		Dimension popupSize1 = new Dimension(comboSize.width, preferredSize.height);
	    menu.setPopupSize(popupSize1);
		
	    if(popupSize == null)
	    {
	    	this.popupSize = new Dimension(popupSize1.width, comboSize.height); 
	    }
	    
    	return menu;
    }

    /*Called by the constructor*/
    protected ImageIcon createDefaultIcon()
    {
        return AtImageList.IMAGE_LIST.ARROW_DOWN_16;
    }
    
    protected Container createContentPane()
    {		    	
        iconButton = new AtImageCellWidget(defaultIcon);
		iconButton.setFocusEnabled(true);
		
		JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(textLabel, BorderLayout.CENTER);
        contentPanel.add(iconButton, BorderLayout.EAST);
		
        return contentPanel;
    }

	public void setBackground(Color c)
	{
		/*textLabel will be null when this method will be called from the superclass JPanel constructor.*/
		
        if(textLabel != null)
        	textLabel.setBackground(c);
		
		super.setBackground(c);
	}
	
	public void setForeground(Color c)
	{
		/*textLabel will be null when this method will be called from the superclass JPanel constructor.*/
		
		if(textLabel != null)
        	textLabel.setForeground(c);
			
		super.setForeground(c);
	}
	
	/**
	 * Listeners are added to both children as well, since mouse events go to the child under the
	 * cursor when it has its own mouse listeners rather than to this panel.
	 */
	public void addMouseListener(MouseListener l)
	{
		super.addMouseListener(l);
		
		textLabel.addMouseListener(l);
		iconButton.addMouseListener(l);
	}
	
	/*returns the index of the first equal item by value*/
	public int getItemIndex(Object anObject)
	{
		// Both sides are compared by toString, so passing the String "3" finds an Integer 3 in the
		// list; anObject must not be null.
		String compareString = anObject.toString();
		
		for(int i = 0; i < this.items.size(); i++)
		{
			Object item = this.items.get(i);
			if(item.toString().equals(compareString))
			{
				return i;
			}
		}
		
		return -1;
	}
    
    /**
     * Sets the label to o's text and stores the first matching index; lastSelectedItem is not
     * touched here, and an unknown item throws without changing the selection.
     */
    public void setSelectedItem(Object o)
    {
		int index = getItemIndex(o);
		
		if(index >= 0)
		{
        	this.textLabel.setText(o.toString());
			
			this.lastSelectedIndex = index;
		}
		else
		{
			throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("ITEM_NOT_ON_LIST"));
		}
    }

    /**
     * Returns the label's String; use getSelectedIndex with getSelectedItem(int) to get the stored
     * object.
     */
    public Object getSelectedItem()
    {
        return this.textLabel.getText();
	}
	
	/*gets the i-th element of the combobox list*/
    public Object getSelectedItem(int i) 
	{
		return this.items.get(i);
	}


	public int getSelectedIndex()
	{
		return this.lastSelectedIndex;
	}

	/**
	 * The index is resolved to an item and then back through getItemIndex, so the stored index is
	 * that of the first item with the same text.
	 */
	public void setSelectedIndex(int i)
	{
		this.setSelectedItem(getSelectedItem(i));
	}

    public void popup(MouseEvent event)
    {
       	Component src = (Component)event.getSource();
        // Only releases on the panel, its label or its icon button open the popup; events from any
        // other source are ignored.
        if (src == textLabel || src == iconButton || src == this)
	    {
	        int labelHeight = getHeight();

            popup = createPopup(items.toArray());
       	    popup.show(AtDropDown.this, 0, labelHeight);
       		
			boolean locationChanged = false;
       		Point location = popup.getLocationOnScreen();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			
			int width = popup.getWidth();
			int height = popup.getHeight();

	   		// Overflow is checked after show because the popup has a screen location only then. On
	   		// a 1920-wide screen, a 120-wide popup at x=1850 moves left by its own width to
	   		// x=1730; the bottom edge is handled the same way.
	   		if((location.x + width) > screenSize.width)
	   		{
				location.x = location.x - width;
				locationChanged = true;
	   		}
	
       		if((location.y + height) > screenSize.height)
	   		{
				location.y = location.y - height;
				locationChanged = true;		
	   		}	
			
			if(locationChanged)
			{
				/*Do not call setLocationRelativeTo()or setLocation() before any call to show() */
				
				popup.setLocation(location);
	    	}
			
			/*Highlight the currently selected item in the popup*/
			
			focusSelectedItem(popup);
									
	    }
    }

	private void focusSelectedItem(JPopupMenu popupMenu)
	{
		try
		{
			// The selected index doubles as a menu component index because createPopup adds one
			// menu item per list entry in order; an index of -1 throws, and the throw is caught
			// and logged.
			JMenuItem item = (JMenuItem)(popupMenu.getComponent(this.getSelectedIndex()));
			if(item != null)
				popupMenu.setSelected(item);
		}
		catch(Throwable e)
		{
			AtDebug.debug("AtDropDown.focusSelectedItem(): Couldn't set month combo popup item selected.");
			AtDebug.debug(e.getMessage());
		}
	}
    
    private void addMouseHandler()
    {
        addMouseListener(new PopupMouseListener());
    }

    protected class PopupMouseListener extends MouseAdapter
    {
        public void mouseReleased(MouseEvent e)
        {			
	        // Releases that are the platform's context-menu gesture are skipped; every other
	        // release opens the popup.
	        if(e.isPopupTrigger())
	        {
	        	return;
	        }

	    	popup(e);
        }
    }


	/*adding action listeners to be notified when one of the menu items is selected*/
	
	public boolean addActionListner(ActionListener al)
	{
	    // A listener already registered is not added again and the call returns false.
	    if(!this.actionListeners.contains(al))
		{
			return actionListeners.add(al);
		}

		return false;
	}

	/*Removes an action listener*/
	public boolean removeActionListner(ActionListener al)
	{
		return this.actionListeners.remove(al);
	}

	
	public boolean addSelectionListener(ListSelectionListener l)
	{
	    if(!this.selectionListeners.contains(l))
		{
			return selectionListeners.add(l);
		}

		return false;
	}

	public boolean removeSelectionListener(ListSelectionListener l)
	{
		return this.selectionListeners.remove(l);
	}
	
	
	protected void notifyActionListeners(ActionEvent e)
	{
	    for(int i = 0; i < this.actionListeners.size(); i++)
        {
        	ActionListener al = (ActionListener)actionListeners.get(i);

		    al.actionPerformed(e);
		}	
	}

	protected void notifySelectionChangeListeners(ActionEvent e)
	{
		// The index comes from the action command set in createPopup, which keeps items with the
		// same text apart.
		int currSelectedIndex = Integer.parseInt(e.getActionCommand());
		Object currSelectedItem = this.items.get(currSelectedIndex);

		AtDebug.debug("AtDropDown.notifySelectionChnageListeners()"+"...lastSelIdx: "+lastSelectedIndex+", currSelectedIdx : "+currSelectedIndex+", currSelItem: "+currSelectedItem.toString());
		
		// The label text is updated below together with the stored index.
		if(lastSelectedIndex == currSelectedIndex)
		{
			AtDebug.debug("AtDropDown.notifySelectionChnageListeners()...return (do not notify for selection change).");
			return;
		}
		
	    // The event is built before the index is overwritten, so it carries the old and new index;
	    // moving from 1 to 3 gives first index 1 and last index 3, and the first selection gives
	    // first index -1.
	    ListSelectionEvent lse = new ListSelectionEvent(this, lastSelectedIndex, currSelectedIndex, false);
		this.lastSelectedIndex = currSelectedIndex;
		this.lastSelectedItem = this.items.get(lastSelectedIndex);
		this.textLabel.setText(this.lastSelectedItem.toString());
		
		AtDebug.debug("AtDropDown.notifySelectionChnageListeners()...Notifying for selection change.");
		
	    for(int i = 0; i < this.selectionListeners.size(); i++)
        {
        	ListSelectionListener al = (ListSelectionListener)selectionListeners.get(i);

		    al.valueChanged(lse);
		}	
	}
	
	protected class MenuItemActionListener implements ActionListener
	{
		/**
		 * Selection handling runs first, so action listeners already see the new index and label
		 * text.
		 */
		public void actionPerformed(ActionEvent e)
		{
			notifySelectionChangeListeners(e);
			notifyActionListeners(e);
		}
	}
}
