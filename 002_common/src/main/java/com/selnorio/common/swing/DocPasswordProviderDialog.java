package com.selnorio.common.swing;

import com.selnorio.common.object.DefaultPasswordProvider;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtComponentUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.PasswordAuthentication;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * This class is responsible of providing document
 * URL passwords as well as for pdf document passwords.
 */
public
class DocPasswordProviderDialog extends DefaultPasswordProvider
{
    /**
     * The view component. It is used as our
     * reference component to calculate where to place our dialogs with
     * respect to the rest of the application.
     */
    protected JComponent viewPane;
    
    /**
     *  This is the document object itself. It could be a URL for pdf
     * document that could require a username and a password as well
     * as a password for a document that is password protected.
     */
    private Object document;

    /**
     *  Indicates that the document has changed.
     */
    boolean documentChanged = true;

    public DocPasswordProviderDialog(JComponent viewPane, 
				     Object document, String key)
    {
	super(key);
	this.viewPane = viewPane;
	this.document = document;
    }

    public DocPasswordProviderDialog(JComponent viewPane)
    {
	super();
	this.viewPane = viewPane;
    }

    /**
     * Sets the document that needs a  password.
     */
    public void setDocument(Object document)
    {
	// Compared by identity, not equals. Handing back the same object marks it unchanged, so the
	// cached credentials are returned without prompting. A new or different object forces a
	// prompt.
	if(this.document == document)
	    this.documentChanged = false;
	else
	    this.documentChanged = true;
	this.document = document;
    }

    /**
     * We override this to add some messages and the document URL which
     * requires authentication.
     */
    public PasswordAuthentication getPasswordAuthentication()
    {
	// Only setDocument clears this flag; a prompt does not. A cancelled prompt leaves the earlier
	// urlAuth in place, so this can return old credentials or null.
	if(this.documentChanged == false)
	    return this.urlAuth;

	String message = AtCommonResource.MESSAGE_RESOURCE.getText("CONNECT_TO");
	String[] messages = new String[3];
	String pdfAuthMessage = null;
	String headerMessage = null;
	// A String document fills only the first message line. Any other type, including null, leaves
	// all three lines null and the title as the bare CONNECT_TO text.
	if(this.document instanceof String)
	{
	    messages[0] = (String)this.document;
	}
	else if(this.document instanceof URL)
	{
	    URL docURL = (URL)(this.document);

	    String location = docURL.getHost();
	    String protocol = docURL.getProtocol();
	    String file = docURL.getPath();
	    String ref = docURL.getRef();
	    String prompt = getRequestingPrompt();
	    String scheme = getRequestingScheme();
	    String site = String.valueOf(getRequestingSite());

	    message = message + " " +  location;

	    // we use this one when we are dealing with a pdf authentication.
	    headerMessage = AtCommonResource.MESSAGE_RESOURCE.getText("THE_SERVER") + " ";
	    headerMessage += location + " ";
	    headerMessage += AtCommonResource.MESSAGE_RESOURCE.getText("AT");
	    pdfAuthMessage =  AtCommonResource.MESSAGE_RESOURCE.getText("REQUIRES_USER_NAME_AND_PASSWORD");
	    messages[0] = headerMessage;
	    messages[1] = "\"" + prompt + "\"";
	    messages[2] = pdfAuthMessage;
	}

	// The last branch is reached for a null window, where the cast passes a null owner.
	Window window = AtComponentUtil.getWindowForComponent(this.viewPane);
	Dialog passwordDialog = null;
	if(window instanceof Frame)
	{
	    // The dialog is modal, so setVisible below blocks until the user closes it, and only then
	    // are the results read.
	    passwordDialog = new LogonDialog((Frame)window, message, true,
					     null, messages);
	}
	else if(window instanceof Dialog)
        {
	    passwordDialog = new LogonDialog((Dialog)window, message, true,
					     null, messages);
	} 
        else
        {
	    passwordDialog = new LogonDialog((Frame)window, message, true,
					     null, messages);
	}

	passwordDialog.pack();
	// bring the dialog in the center of the screen.
	AtComponentUtil.centerOnContainer(window, passwordDialog);
	((LogonDialog)passwordDialog).setVisible(true);

	// On cancel the cached user, password and urlAuth stay as they were.
	if(((LogonDialog)passwordDialog).isOkPressed() == false)
        {
	    return null;
	}
        else
        {
	    this.urlAuthUser = ((LogonDialog)passwordDialog).getUserName();
	    this.urlAuthPassword = ((LogonDialog)passwordDialog).getPassword();
	    // An empty password (null from the dialog) is sent as an empty one.
	    char [ ] pwd = this.urlAuthPassword == null ? new char[0] : this.urlAuthPassword.toCharArray();
	    this.urlAuth = new PasswordAuthentication(this.urlAuthUser, pwd);
	    return this.urlAuth;
	}
    }

    /**
     * We override this to do some more work to show a dialog and get the
     * the password from the user.
     */
    public String getPassword()
    {
	// Same caching rule as getPasswordAuthentication: the dialog appears only when the document
	// changed.
	if(this.documentChanged == false)
	    return this.password;
	showPasswordDialog();
	return this.password;
    }

    /**
     * Shows the password dialog.
     */
    private void showPasswordDialog()
    {
	// Reset first, so Cancel, closing the window or an empty entry yields "" rather than the
	// previous document's password.
	this.password = "";

	Window window = AtComponentUtil.getWindowForComponent(this.viewPane);
	JDialog passwordDialog = null;
	String title = AtCommonResource.MESSAGE_RESOURCE.getText("PASSWORD_INPUT_TITLE");

	if(window instanceof Frame)
	{
	    passwordDialog = new JDialog((Frame)window, 
					 title, true);
	}
	else if(window instanceof Dialog)
	{
	    passwordDialog = new JDialog((Dialog)window, 
					 title, true);
	}
        else
	{
	    passwordDialog = new JDialog((Frame)window, 
					 title, true);
	}

	// The anonymous listeners need a final reference, and passwordDialog is assigned in several
	// branches.
	final JDialog myDialog = passwordDialog;
	String passwordInputMessage = AtCommonResource.MESSAGE_RESOURCE.getText("PASSWORD_INPUT_MESSAGE");
	JLabel passwordLabel = new JLabel(passwordInputMessage);
	final JPasswordField passwordEntry = new JPasswordField(20);
	JPanel passwordPanel = new JPanel(new BorderLayout(5, 5));
	passwordPanel.add(passwordLabel, BorderLayout.WEST);
	passwordPanel.add(passwordEntry, BorderLayout.CENTER);
	JButton ok = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Ok"));
	ok.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Ok"));
	ok.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    char [ ] password = passwordEntry.getPassword();
		    // An empty entry leaves the password as "", the same result as Cancel.
		    if(password != null && password.length > 0)
			DocPasswordProviderDialog.this.password = new String(password);
		    myDialog.setVisible(false);
		}
	    });
	JButton cancel = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Cancel"));
	cancel.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Cancel"));
	cancel.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    myDialog.setVisible(false);
		}
	    });
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
	buttonPanel.add(ok);
	buttonPanel.add(cancel);

	AtInsetsPanel content = new AtInsetsPanel(new BorderLayout(5, 5));
	content.setInsets(new Insets(5, 5, 5, 5));
	content.add(new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("DOCUMENT_PASSWORD_PROTECTED_MESSAGE")), BorderLayout.NORTH);
	content.add(passwordPanel, BorderLayout.CENTER);
	content.add(buttonPanel, BorderLayout.SOUTH);

	passwordDialog.setContentPane(content);
	// getRootPane only works once content is installed, so this must follow setContentPane. Enter
	// then triggers OK.
	content.getRootPane().setDefaultButton(ok);

	passwordDialog.pack();
	// bring the dialog in the center of the screen.
	AtComponentUtil.centerOnContainer(window, passwordDialog);
	// Focus is requested before setVisible because the modal setVisible does not return until the
	// dialog is closed.
	passwordEntry.grabFocus();
	passwordDialog.setVisible(true);
    }
}
