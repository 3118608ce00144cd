/*
 * Abstract base for a help window that shows HTML text in a scrollable, read-only editor pane.
 * Each constructor calls initialize(), which asks the subclass for its text through getHelpText()
 * and then builds the layout from the helpText field. Closing the window hides and disposes it.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtImageList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A class that represents the dialog where we present help to the user.
 * Subclasses supply the help text, which is shown as html.
 */
public 
abstract class HelpDialog extends JDialog implements Serializable
{
    /**
     * HTML shown by the dialog; subclasses must assign it inside getHelpText(), because
     * buildLayout() reads this field and ignores the method's return value.
     */
    protected String helpText;

    public HelpDialog(Frame frame, String title)
    {
	super(frame, title);
	// A null owner is replaced by a new JFrame so that the icon call below has a target.
	if(frame == null)
	   frame = new JFrame();

	frame.setIconImage(AtImageList.IMAGE_LIST.SELNORIO_ICON_SMALL.getImage());
	initialize();
    }

    public HelpDialog(Dialog dialog, String title)
    {
	super(dialog, title);
	initialize();

    }

    private void initialize()
    {
	this.setSize(550, 600);
	// This call runs inside the superclass constructor, before subclass field initializers, so an
	// override must not depend on subclass instance state.
	getHelpText();
	buildLayout();
	this.addWindowListener(new WindowAdapter()
	    {
		public void windowClosing(WindowEvent event)
		{
		    setVisible(false);
		    dispose();
		}
	    });

    }

    private void buildLayout()
    {
	AtInsetsPanel topPanel = new AtInsetsPanel(new BorderLayout());
	topPanel.setBackground(SystemColor.white);
	topPanel.setInsets(new Insets(1, 1, 1, 1));
	topPanel.setLayout(new BorderLayout(0, 0));
	// setCaretPosition(0) keeps the view scrolled to the top of long help text.
	JEditorPane editorPane = new JEditorPane("text/html", this.helpText);
	editorPane.setEditable(false);
	editorPane.setCaretPosition(0);
	JScrollPane scrollPane = new JScrollPane(editorPane);
	topPanel.add(scrollPane, BorderLayout.CENTER);
	Container contentPane = getContentPane();
	contentPane.setLayout(new BorderLayout(0, 0));
	contentPane.add(topPanel, BorderLayout.CENTER);
    }

    /**
     * This is the method which returns the actual help text.
     */
    public abstract String getHelpText();
}
