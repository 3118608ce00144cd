/*
 * A text field that selects all of its text when focus arrives and collapses the selection when
 * focus leaves. The popup method builds a context menu from flags that each default to true: cut,
 * copy, paste, clear and select all. initialize, called by both chained constructors, attaches an
 * AtPopupAdapter built around this field and registers the field as its own focus listener.
 */
package com.selnorio.common.swing;

import com.selnorio.common.action.AtClearAction;
import com.selnorio.common.action.AtCopyAction;
import com.selnorio.common.action.AtCutAction;
import com.selnorio.common.action.AtPasteAction;
import com.selnorio.common.action.AtPopup;
import com.selnorio.common.action.AtPopupAdapter;
import com.selnorio.common.action.AtSelectAllAction;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class AtTextField
    extends JTextField
    implements AtPopup, FocusListener
{
    boolean clear = true;
    boolean copy = true;
    boolean cut = true;
    boolean paste = true;
    boolean popup = true;
    boolean selectAll = true;

    public AtTextField()
    {
        this("", 0);
    }

    public AtTextField(String text)
    {
        this(text, 0);
    }

    public AtTextField(int columns)
    {
        this("", columns);
    }

    /**
     * The other constructors chain here, so each one runs initialize.
     */
    public AtTextField(String text, int columns)
    {
        super(text, columns);
        initialize();
    }

    public AtTextField(Document doc, String text, int columns)
    {
        super(doc, text, columns);
        initialize();
    }

    protected void initialize()
    {
        AtPopupAdapter adapter = new AtPopupAdapter(this);
        addMouseListener(adapter);
        addFocusListener(this);
    }

    public void focusGained(FocusEvent event)
    {
        selectAll();
    }

    public void focusLost(FocusEvent event)
    {
        // select(0, 0) leaves no text selected and puts the caret at the start.
        select(0, 0);
    }

    public void setClear(boolean clear)
    {
        this.clear = clear;
    }

    public void setCut(boolean cut)
    {
        this.cut = cut;
    }

    public void setCopy(boolean copy)
    {
        this.copy = copy;
    }

    public void setPaste(boolean paste)
    {
        this.paste = paste;
    }

    public void setSelectAll(boolean selectAll)
    {
        this.selectAll = selectAll;
    }

    public void setPopup(boolean popup)
    {
        this.popup = popup;
    }

    public boolean isCutEnabled()
    {
        return cut;
    }

    public boolean isCopyEnabled()
    {
        return copy;
    }

    public boolean isClearEnabled()
    {
        return clear;
    }

    public boolean isPasteEnabled()
    {
        return paste;
    }

    public boolean isSelectAllEnabled()
    {
        return selectAll;
    }

    /**
     * A new menu is built for each request, so the enabled state of each action matches the
     * current selection.
     */
    public void popup(MouseEvent event)
    {
        Object source = event.getSource();

        // With popup off, no menu appears, whatever the other flags say.
        if (!popup)
        {
            return;
        }

        AtPopupMenu pm = new AtPopupMenu();

        if (cut)
        {
            AtCutAction action = new AtCutAction(this);
            pm.add(action);

            // Cut and copy stay in the menu but are disabled when no text is selected.
            if (getSelectedText() == null)
            {
                action.setEnabled(false);
            }
        }

        if (copy)
        {
            AtCopyAction action = new AtCopyAction(this);
            pm.add(action);

            if (getSelectedText() == null)
            {
                action.setEnabled(false);
            }
        }

        if (paste)
        {
            AtPasteAction action = new AtPasteAction(this);
            // The paste action receives the selection range as it is when the menu is built.
            action.setSelectionStart(getSelectionStart());
            action.setSelectionEnd(getSelectionEnd());
            pm.add(action);
        }

        if (clear)
        {
            AtClearAction action = new AtClearAction(this);
            // A separator sets Clear apart from the edit actions.
            pm.addSeparator();
            pm.add(action);
        }

        if (selectAll)
        {
            // Select All adds its own separator only when Clear is absent, so there is at most one
            // separator.
            if (!clear)
            {
                pm.addSeparator();
            }

            pm.add(new AtSelectAllAction(this));
        }

        Point pt = event.getPoint();
        // The menu opens at the mouse position, in this field's coordinates.
        pm.show(this, pt.x, pt.y);
    }
}
