package com.selnorio.common.swing;

import com.selnorio.common.action.AtViewerActionListener;
import com.selnorio.common.conversion.ConversionFactory;
import com.selnorio.common.doc.DocEvent;
import com.selnorio.common.doc.DocPageable;
import com.selnorio.common.doc.OnLoadProperty;
import com.selnorio.common.exception.AtUserActionVetoException;
import com.selnorio.common.object.KeyValueObject;
import com.selnorio.common.object.PasswordProvider;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.report.printer.AbstractPrinter;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.JTextComponent;

/**
 * AbstractDocumentViewer is the abstract super class for all xxxDocumentViewer classes. The derived classes need to implement the creator
 * methods for the abstract classes. This class provides the default view UI and displays the document pages after the 
 * document is loaded. 
 */
@SuppressWarnings({ "deprecation", "serial" })
public abstract class AbstractDocumentViewer extends JPanel
{
	// constants for saving user preferences
	protected final static String WINDOW_BOUNDS            = "WindowBounds";
	protected final static String THUMBNAILS_VISIBLE       = "ThumbnailsVisible";
	protected final static String LAST_OPENED_DIRECTORY    = "LastOpenedDirectory";

	// unique keys for default supported actions
	public final static String FIT_TO_WIDTH_CMD                = "FIT_TO_WIDTH_CMD";
	public final static String FIT_TO_HEIGHT_CMD               = "FIT_TO_HEIGHT_CMD";
	public final static String FIT_TO_WINDOW_CMD               = "FIT_TO_WINDOW_CMD";
	public final static String ZOOM_CHANGE_CMD                 = "ZOOM_CHANGE_CMD";
	public final static String ROTATE_PAGE_CLOCKWISE_CMD       = "ROTATE_PAGE_CLOCKWISE_CMD";
	public final static String ROTATE_PAGE_ANTICLOCKWISE_CMD   = "ROTATE_PAGE_ANTICLOCKWISE_CMD";
	public final static String OPEN_FROM_URL_CMD               = "OPEN_FROM_URL_CMD";
	public final static String OPEN_LOCAL_DOCUMENT_CMD         = "OPEN_LOCAL_DOCUMENT_CMD";
	public final static String EDIT_DOCUMENT_HISTORY_CMD       = "EDIT_DOCUMENT_HISTORY_CMD";
	public final static String THUMBNAILS_VIEW_ENABLE_DISABLE_CMD = "THUMBNAILS_VIEW_ENABLE_DISABLE_CMD";
	public final static String SHOW_NEXT_PAGE_CMD              = "SHOW_NEXT_PAGE_CMD";
	public final static String SHOW_PREVIOUS_PAGE_CMD          = "SHOW_PREVIOUS_PAGE_CMD";
	public final static String GO_FIRST_PAGE_CMD               = "GO_FIRST_PAGE_CMD";
	public final static String GO_TO_A_PAGE_CMD                = "GO_TO_A_PAGE_CMD"; 
	public final static String GO_LAST_PAGE_CMD                = "GO_LAST_PAGE_CMD";
	public final static String ZOOMIN_CMD                      = "ZOOMIN_CMD";
	public final static String ZOOMOUT_CMD                     = "ZOOMOUT_CMD";
	public final static String HUNDREAD_PERCENT_CMD            = "HUNDREAD_PERCENT_CMD";
	public final static String PRINT_CMD                       = "PRINT_CMD";
	public final static String SAVE_AS_PDF_CMD                 = "SAVE_AS_PDF_CMD";
	public final static String SAVE_AS_PNG_CMD                 = "SAVE_AS_PNG_CMD";
	public final static String SAVE_AS_JPEG_CMD                = "SAVE_AS_JPEG_CMD";
	public final static String SAVE_AS_BMP_CMD                 = "SAVE_AS_BMP_CMD";
	public final static String SHOW_HELP_CMD                   = "SHOW_HELP_CMD";
	public final static String ABOUT_CMD                       = "ABOUT_CMD";
	public final static String CLOSE_DOCUMENT_CMD              = "CLOSE_DOCUMENT_CMD";
	public final static String BOOKMARK_SELECTION_CMD          = "BOOKMARK_SELECTION_CMD";
	public final static String THUMBNAIL_SELECTION_CMD         = "THUMBNAIL_SELECTION_CMD";
	
	// unique key constants
	public static final int CLOCKWISE                   = 1;
	public static final int ANTICLOCKWISE               = 2;
	public static final int ZOOMIN                      = 1;
	public static final int ZOOMOUT                     = 2;
	public static final int ZOOM_TO_NORMAL              = 3;
	public static final int ZOOM_FROM_COMBO             = 4;
	public static final int ZOOM_EXTERNAL               = 5;
	public static final int LIMIT_MAXIMUM               = 1;
	public static final int LIMIT_MINIMUM               = 2;
	public static final int LIMIT_NORMAL                = 5;

	// commands whose actions unselect the currently selected controls
	protected final Vector unselectableCommandList= new Vector();

	// collection of on load properties
	protected final Vector onLoadProperties = new Vector();
	protected String userPrefPropertiesName = null ;
	protected String entryPrefix; 

	// static listed on-load properties
	public static final OnLoadProperty PROPERTY_ON_LOAD_SHOW_FIRST_PAGE               = new OnLoadProperty( "OnLoad_ShowFirstPage", new Boolean( true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_SHOW_LAST_PAGE                = new OnLoadProperty( "OnLoad_ShowLastPage", new Boolean( true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_SHOW_PAGE_INDEX               = new OnLoadProperty( "OnLoad_ShowPageIndex", new Boolean( true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_WIDTH                  = new OnLoadProperty( "OnLoad_FitToWidth", new Boolean( true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_HEIGHT                 = new OnLoadProperty( "OnLoad_FitToHeight", new Boolean( true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_FIT_TO_WINDOW                 = new OnLoadProperty( "OnLoad_FitToWindow", new Boolean( true));
	public static final OnLoadProperty PROPERTY_ON_LOAD_ROTATION_CLOCKWISE            = new OnLoadProperty( "OnLoad_RotationClockwise", new Integer( 90));
	public static final OnLoadProperty PROPERTY_ON_LOAD_ROTATION_ANTI_CLOCKWISE       = new OnLoadProperty( "OnLoad_RotationAntiClockwise", new Integer( -90));

	// document and printer related data
	protected AbstractPrinter docPrinter;
	protected AbstractPage[] pages;
	protected int currPageIndex = 0;

	// pane holding controls
	protected JComponent toolbarPane;

	// top level container
	protected Container container;

	// page information label
	protected JLabel pageNo;

	// initial left panel visibility for thumbnails
	protected boolean thumbnailsVisible = true;

	// primary split pane size
	protected int lastDividerLocation = -1;

	// page scroll pane
	protected JScrollPane pageScroller;
	
	// thumbnails view pane reference
	protected AbstractThumbnailsView thumbnailsView;

    // password provider instance
	protected PasswordProvider passwordProvider; 
	
//    => the primary view pane
	protected AbstractPageView pageView;

//    => the split pane separating thumbnailsScroller and pageScroller
	protected JSplitPane splitPane;

//    => thumbnails scroller
	protected JScrollPane thumbnailsScroller;

//    => the location where to keep the split divider to start with
	protected int splitLocation = 110;

//    => the divider thickness
	protected int dividerThickness = 3;

//    => the variable for mouse wheel scroll amount 
	protected int mouseWheelScrollAmount = 25;

//    => the size of this pane
	protected Dimension size = new Dimension(780, 500);

//    => the combo box for document location URLs
    protected AutoInputCombo locationCombo;

//    => the status bar for status messages
    protected StatusBarControl statusBar;

//    => tab container in the left of page view
    protected final JTabbedPane leftTab = new JTabbedPane( JTabbedPane.TOP);

//    => page of string for status panel label
	protected String pageOf = " "+ AtCommonResource.MESSAGE_RESOURCE.getText( "PAGE_OF")+ " ";

//    => flag for restoring user preferences
	protected boolean restoreUserPreferences = true;

//    => zoom controlling variables
	protected double minZoom = 0.2;
	protected double maxZoom = 5;
	
//    => user requested zoom value: 1 means 100%
	protected double zoom = 1.0;
	
//    => variable containing the amount of zoom changes
	protected double zoomPercentChange = .1;
	
//    => vector containing zoom controlling tool bars
	protected Vector zoomToolBars = new Vector();
	
	// tool bar buttons
	protected AtImageCellWidget locationButton;
	protected AtImageCellWidget editUrlListButton;
	protected AtImageCellWidget fileOpen;
	protected AtImageCellWidget thumbnails;
	protected AtImageCellWidget goToFirstPage;
	protected AtImageCellWidget next;
	protected AtImageCellWidget previous;
	protected AtImageCellWidget goToLastPage;
	protected AtImageCellWidget zoomin;
	protected AtImageCellWidget zoomout;
	protected AtImageCellWidget hundreadPercentView;
	protected AtImageCellWidget print;
	protected AtImageCellWidget pdf;
	protected AtImageCellWidget png;
	protected AtImageCellWidget jpeg;
	protected AtImageCellWidget bmp;
	protected AtImageCellWidget help;
	protected AtImageCellWidget close;
	protected AtImageCellWidget rotateClockwiseButton;
	protected AtImageCellWidget rotateAntiClockwiseButton;
	protected AtImageCellWidget fitToWidthButton;
	protected AtImageCellWidget fitToHeightButton;
	protected AtImageCellWidget fitToPageButton;
	
	// menu items
	protected JMenuBar menuBar;
	protected JMenu fileMenu;
	protected JMenu viewMenu;
	protected JMenu helpMenu;
	protected JMenuItem fitToWidthMenu;
	protected JMenuItem fitToHeightMenu;
	protected JMenuItem fitToPageMenu;
	protected JMenuItem rotateClockwiseMenu; 
	protected JMenuItem rotateAnticlockwiseMenu;
	protected JMenuItem locationMenuItem;
	protected JMenuItem fileOpenMenuItem;
	protected JMenuItem thumbnailsMenuItem;
	protected JMenuItem nextMenuItem;
	protected JMenuItem previousMenuItem;
	protected JMenuItem goToFirstPageMenuItem;
	protected JMenuItem goToLastPageMenuItem;
	protected JMenuItem zoominMenuItem;
	protected JMenuItem zoomoutMenuItem;
	protected JMenuItem goToPageMenuItem;
	protected JMenuItem hundreadPercentViewMenuItem;
	protected JMenuItem printMenuItem;
	protected JMenuItem pdfMenuItem;
	protected JMenuItem pngMenuItem;
	protected JMenuItem jpegMenuItem;
	protected JMenuItem bmpMenuItem;
	protected JMenuItem helpMenuItem;
	protected JMenuItem aboutMenuItem;
	protected JMenuItem closeMenuItem;
	protected JMenuItem editUrlListMenuItem;
	
	// print page range text field
	protected JTextField printField;

	// tool bars
	protected JToolBar locationBar;
	protected JToolBar fileToolBar;
	protected JToolBar thumbnailsBar;
	protected JToolBar browseBar;
	protected JToolBar zoomBar;
	protected JToolBar printBar;
	protected JToolBar rotateBar;
	
	// Zoom combo box
	protected JComboBox percentCombo;
	protected KeyValueObject[] percentValues;
	
	// Hashtables for different buttons, menu items within this viewer
	protected Hashtable buttons = new Hashtable();
	protected Hashtable menus = new Hashtable();

	// vector storing available controls for a functional group 
	protected final Hashtable cmdMap = new Hashtable();

	// variable for resize events for page scroller
    protected ComponentListener resizeListener;

	protected boolean onLoad = false;

//    => print dialog instance
    protected AtPrintDialog printDialog;

//    => flag for loading thumbnails
    protected boolean enableThumbnailsLoading = false;
    
    // keeps user entered page number
	protected JTextField pageField;
	
	// page view pane is created or not?
	protected boolean pageViewCreated = false;
	
	// custom cursors for different actions
	protected Cursor DEFAULT_CURSOR = new Cursor( Cursor.DEFAULT_CURSOR );
	protected Cursor HAND_CLOSED_CURSOR = createCustomCursor(AtImageList.IMAGE_LIST.HAND_CLOSED_ICON);
	protected Cursor HAND_OPEN_CURSOR = createCustomCursor(AtImageList.IMAGE_LIST.HAND_OPEN_ICON);
	
	// Boolean for checking enabled/disabled state of buttons
	protected boolean isEnabledDiabledButtons = false;
	
	// The text "/0   " sets the initial width; the font is forced to plain so bold look-and-feel
	// fonts do not widen the label.
	protected JLabel totalPageLabel = new JLabel( "/0   " ) // to set min size and space for text display
	{
		public Font getFont() 
		{ 
			Font f = super.getFont();
		  	if ( f != null )
				f = f.deriveFont( Font.PLAIN );
		  	return f;
		}
	};
	
	ActionListener controlActionListener = new ActionListener() 
	{
         public void actionPerformed( ActionEvent evt )
         {                     
	              notifyControlActionClients( evt );
         }  
     };

   	// action listeners to be informed for actions performed on controls of this xxxDocumentViewer
    private Vector controlActionListeners = new Vector();

    // flag checking if listeners are added for this document viewer or not
    protected boolean isAlreadyAdded = false;

    // combo box model data
	protected DefaultComboBoxModel locationComboModel = new DefaultComboBoxModel();

	// preferred bounds read from the user preferences file
	protected Rectangle windowBounds = null;

	// boolean value for loaded thumbnails visibility; set from user preferences
	protected Boolean thumbnailsFromProperties = null;
	
	// last alredy open directory. read from user preferences or set from last file open action
	protected String directoryToOpen;

	public static final int FILE  = 1;
	public static final int URL   = 2;
	public static final int BYTES = 3;
	
	// source
	protected File fileSource;
	protected URL  urlSource;
	protected byte[] byteSource;
	
	protected int inputType = FILE;
	
	// supported output formats
	protected static final int PNG  = 1;
	protected static final int JPEG = 2;
	protected static final int JPG  = 3;
	protected static final int BMP  = 4;
	protected static final int GIF  = 5;
	
	// variable that will tell whether the 1st time loading
	// a document has occurred or not
	protected boolean firstTimeLoadingADocument = true; 

	// action listeners
	protected boolean isActionListenerAdded = false;
	protected Vector actionListeners = new Vector();

	// shared document chooser
    protected AtFileChooser chooser;

    protected ViewerProvider provider = new ViewerProvider();
    
    protected boolean toolbarCreated =  false;
    
    private JPanel toolbarPanel;

    // the last location text, restored on open errors
    protected String lastUrl = null;
	
	// An abstract document viewer constructor
	public AbstractDocumentViewer( boolean restoreUserPreferences, boolean enableThumbnailsLoading )
	{
		// The order matters. The preference names must be set before loadUserPreferences reads the
		// file, and the printer needs the password provider before any document loads.
		initUserPreferenceProperties();

		passwordProvider = createPasswordProvider();
		docPrinter = createDocumentPrinter();
		docPrinter.setPasswordProvider( passwordProvider );
		
		this.restoreUserPreferences = restoreUserPreferences;

		this.enableThumbnailsLoading = enableThumbnailsLoading;
		
		// populate zoom % combo value list
		percentValues = createZoomComboValueList();
		
		// restore user preferences if required
		if ( restoreUserPreferences )
			loadUserPreferences(); 
		
		// create resize listener and subsequently install it
		resizeListener = createComponentResizeListener();

		// Built with no pages, this creates the empty UI: controls, split pane and a blank page.
		setupContentPane( null );
		
		// post init tasks
		postInit();
		
		setResizeListenerEnabled( true );
	}

	protected abstract void initUserPreferenceProperties();
	
	protected abstract AbstractPrinter createDocumentPrinter();
	
	/**
	 * Signals the viewpane if the UI is loaded successfully. Derived classes
	 * may implement this as necessary.
	 */
	protected abstract void postInit();
	
	/**
	 * Notifies that pane is resized.
	 */
	protected abstract void viewResized();
	
	/**
	 * Creates a new print dialog instance. Derived classes may override this factory method to provide
	 * a suitable print dialog instance.
	 * @return a new print dialog instance
	 */
	protected abstract AtPrintDialog createPrintDialog();
	
	protected abstract void addTabSelectionChangeListener( JTabbedPane tabContainer );
	
	protected abstract void populateLeftTabbedPane( JTabbedPane tabContainer );

	protected abstract boolean isPageSizeChanged( int currentIndex, int nextIndex );
	
	protected abstract void applyOnLoadProperties();

	/**
	 * Factory method for default page to display once the document is loaded.
	 * @param pages all available pages embedded in the document
	 * @return on start page index to display
	 */
	protected abstract int getOnLoadPageToDisplay( AbstractPage[] pages );
	
	protected abstract void onLoadRotateAntiClockwise( OnLoadProperty property );
	
	protected abstract void onLoadRotateClockwise( OnLoadProperty property );
	
	protected abstract void onLoadFitToWindow( OnLoadProperty property );

	protected abstract void onLoadFitToHeight( OnLoadProperty property );
	
	protected abstract void onLoadFitToWidth( OnLoadProperty property );

	protected abstract void saveUserPreferences();

	public abstract void showDocument( File fileSource );
	
	public abstract void showDocument( URL url );
	
	public abstract void showDocument( byte[] bytes );
	
	protected abstract boolean loadSource( Object source, AbstractPrinter printer );
	
	protected abstract void helpActionPerformed( ActionEvent evt );
	
	protected abstract void aboutActionPerformed( ActionEvent evt );

	protected abstract void saveAsPdfActionPerformed( ActionEvent evt );
	
	protected abstract AtFileChooser createFileChooser( File dir );

	protected abstract AbstractThumbnailsView createThumbnailsViewPane();

	protected abstract AbstractPageView createPageView();
	
	/**
	 * Factory method to create a component listener. This listener is added to this pane and to the divider of the
	 * split pane containing the thumbnails pane and page pane. This method may be overridden by derived classes if the need
	 * is there. Returns a default implementation.
	 * @return a new component event listener
	 */
    protected ComponentListener createComponentResizeListener() 
    {
        return new ComponentAdapter() 
        {
			public void componentResized(ComponentEvent e) 
            {
		        viewResized();
			}
		};
	}

	protected void loadUserPreferences()
	{
		AtDebug.debug( "loadUserPreferences()");
		
		FileInputStream istream = null;
		
		try
		{
			// Any failure to open the file (no home directory or no preferences file) leaves the
			// stream null, and the viewer starts with defaults. The stream is not closed here.
			String fs = System.getProperty( "file.separator");
			String uh = System.getProperty( "user.home");

			if ( uh != null )
			{
				String pFile = uh+ fs+ userPrefPropertiesName;
				istream = new FileInputStream( pFile);
			}			
		}
		catch( Throwable e)
		{
			istream = null;
		}
		
		if ( istream != null )
		{
			try
			{
				ArrayList entryKey = new ArrayList();
				ArrayList entryValue = new ArrayList();

				Properties prop = new Properties();
				prop.load( istream );
				  
				Enumeration enu = prop.keys(); 
				while ( enu!= null && enu.hasMoreElements() )
				{
					String key = (String)enu.nextElement();
					String val= prop.getProperty( key );

					if ( key == null ) continue;
					// Keys are matched with indexOf, not equality, so any key containing the
					// prefix counts as a history entry. This check comes first, so a key that also
					// contains WINDOW_BOUNDS is still treated as history.
					if ( key.indexOf( entryPrefix ) >= 0 )
					{
						entryKey.add( key );
						entryValue.add( val );
					}
					else if ( key.indexOf( WINDOW_BOUNDS ) >= 0 )
					{
						// Bounds are stored as four space-separated integers "x y width height",
						// for example "100 50 780 500". A missing or non-numeric token is ignored,
						// but windowBounds may already be a new, partly filled Rectangle by then.
						StringTokenizer tok = new StringTokenizer( val, " ");
						
						try
						{
							String sx = tok.nextToken();
							String sy = tok.nextToken();
							String sw = tok.nextToken();
							String sh = tok.nextToken();

							windowBounds = new Rectangle();
							
							windowBounds.x = Integer.parseInt( sx );
							windowBounds.y = Integer.parseInt( sy );
							windowBounds.width= Integer.parseInt( sw );
							windowBounds.height= Integer.parseInt( sh );							
						}
						catch ( Throwable e)
						{
							// ignore malformed bounds
						}
					}
					else if ( key.indexOf( THUMBNAILS_VISIBLE ) >= 0 )
					{
						boolean boolval = true;
						
						// Only the exact text "false" hides the thumbnails; any other value,
						// including "FALSE", means visible.
						if ( val.equals( "false" ) )
							boolval = false;
						
						thumbnailsFromProperties = new Boolean( boolval );
					}
					else if ( key.indexOf( LAST_OPENED_DIRECTORY ) >= 0 )
					{
						directoryToOpen = val;
					}
				}
				
				// History entries are added in reverse order of enumeration. Properties gives no
				// guaranteed key order, so the resulting combo order does not follow the numbering
				// of the entry keys.
				for ( int j=entryValue.size()-1; j>=0; j-- )
				{
					String currentUrl = ( String )entryValue.get( j );

					locationComboModel.addElement( currentUrl );
				}
			}
			catch ( Throwable th2)
			{
				// do nothing
			}
		}
		
		AtDebug.debug( "found windowBounds="+ windowBounds );
	}

	/**
	 * Sets up this pane's content by populating different parts and showing the on load page.
	 * @param pages available pages
	 */
	protected void setupContentPane( AbstractPage[] pages )
	{
		// set page array
		this.pages = pages;
		
		// get page count
		int totalPageCount= 0;
		
		// if pages exist
		if ( this.pages != null )
		{
			totalPageCount = this.pages.length;
		}
		
		// create the page viewing pane
		createPageViewPane();

		// buttons Pane
		createButtonPane( totalPageCount );
		
		// top level
		createTopLevel();
		
		// button state
		enableDisableButtons();
		
		// add action listeners to accept appropriate actions (user interactions)
		addActionListeners();

		// add appropriate window/dialog/frame listeners
		addWindowListeners();
		
		// hide thumbnails if no need
		if ( !thumbnailsVisible )
		{
			splitPane.setDividerLocation( 0 );
			splitPane.setDividerSize( 0 );
		}

		// Layout is validated before the zoom reset and the first page is shown, because fit
		// calculations read viewport sizes.
		validate();

		locationCombo.validate();
		
		// perform zoom calibration
		if ( pageView != null )
			zoom( AbstractDocumentViewer.ZOOM_TO_NORMAL );
		
		// show the on start page
		show( getOnLoadPageToDisplay( pages ) );
	
		// refresh the thumbnails pane UI
		if ( thumbnailsView != null )
			thumbnailsView.refreshUI();		
	}

	protected void addActionListeners()
	{
		// if listener is already added, return
		if ( isActionListenerAdded ) return;

		// dispatches control commands to their handlers
		addControlActionListener( new ActionListener() 
		{
	         public void actionPerformed( ActionEvent evt )
	         {                     
	        	 // if vetoed, return silently
		         try
				 {
					 notifyViewerControlActionListeners( evt );
				 }
		         catch ( AtUserActionVetoException vetoEx )
			     {
			          AtDebug.debug( "User action is vetowed by: "+ vetoEx.getClass().getName() );
			
			          return;
			     }
	        	 
				// toggle button actions
				performToggleButtonSelection( evt );
				
	        	 // show wait cursor
				setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR) );

				// get command id
				String actionCommand = evt.getActionCommand();

				// perform appropriate tasks
				if ( actionCommand.equals( SHOW_NEXT_PAGE_CMD ) )
	            	 nextActionPerformed( evt );
		         else if ( actionCommand.equals( THUMBNAILS_VIEW_ENABLE_DISABLE_CMD ) )
			          thumbnailsActionPerformed( evt );
					else if ( actionCommand.equals( SHOW_PREVIOUS_PAGE_CMD ) )
			    	 	previousActionPerformed( evt );
		         else if ( actionCommand.equals( GO_FIRST_PAGE_CMD ) )
			          goToFirstPageActionPerformed( evt );
		         else if ( actionCommand.equals( GO_LAST_PAGE_CMD ) )
			          goToLastPageActionPerformed( evt );
		         else if ( actionCommand.equals( GO_TO_A_PAGE_CMD ) )
			          goActionPerformed( evt );
		         else if ( actionCommand.equals( HUNDREAD_PERCENT_CMD ) )
			          hundreadPercentViewActionPerformed( evt );
		         else if ( actionCommand.equals( ZOOMIN_CMD ) )
			          zoominActionPerformed( evt );
				else if ( actionCommand.equals( ZOOMOUT_CMD ) )
			          zoomoutActionPerformed( evt );
				  else if ( actionCommand.equals( PRINT_CMD ) )
			          printActionPerformed( evt );
		         else if ( actionCommand.equals( SAVE_AS_PDF_CMD ) )
			          saveAsPdfActionPerformed( evt );
		         else if ( actionCommand.equals( SAVE_AS_PNG_CMD ) )
			          savePagesAsPNGActionPerformed( evt );
		         else if ( actionCommand.equals( SAVE_AS_JPEG_CMD ) )
			          savePagesAsJPEGActionPerformed( evt );
		         else if ( actionCommand.equals( SAVE_AS_BMP_CMD ) )
			          savePagesAsBMPActionPerformed( evt );
		         else if ( actionCommand.equals( SHOW_HELP_CMD ) )
			          helpActionPerformed( evt );
		         else if ( actionCommand.equals( ABOUT_CMD ) )
			          aboutActionPerformed( evt );
				else if ( actionCommand.equals( CLOSE_DOCUMENT_CMD ) )
			          closeActionPerformed( evt );
		         else if ( actionCommand.equals( OPEN_LOCAL_DOCUMENT_CMD ) )
			          fileOpenActionPerformed( evt );
		         else if ( actionCommand.equals( EDIT_DOCUMENT_HISTORY_CMD ) )
			          editUrlList( evt );
				else if ( actionCommand.equals( OPEN_FROM_URL_CMD ) )
			          urlOpenActionPerformed( evt );
				else if ( actionCommand.equals( ROTATE_PAGE_CLOCKWISE_CMD ) )
			          clockwiseRotationActionPerformed( evt );
				else if ( actionCommand.equals( ROTATE_PAGE_ANTICLOCKWISE_CMD ) )
			          anticlockwiseRotationActionPerformed( evt );
				else if ( actionCommand.equals( FIT_TO_WIDTH_CMD ) )
			          fitPageToViewWidth( evt );
				else if ( actionCommand.equals( FIT_TO_HEIGHT_CMD ) )
			          fitPageToViewHeight( evt );
				else if ( actionCommand.equals( FIT_TO_WINDOW_CMD ) )
			          fitToPage( evt );

				// restore cursor
				setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
			}
	     });

		 // remember action listeners are added
		 isActionListenerAdded = true;
	}
	
	/**
	 * Default implementation to toggle thumbnails visibility.
	 * @param evt 
	 */
	protected void thumbnailsActionPerformed( ActionEvent evt )
	{
		// The divider position is saved before it is collapsed so it can be restored when shown
		// again. It starts at -1, which lets the split pane pick its own position.
		if ( thumbnailsVisible )
        {
            lastDividerLocation = splitPane.getDividerLocation();         

            if ( splitPane.getLeftComponent() != null )
	            splitPane.getLeftComponent().setVisible( false );
                        
	        splitPane.setDividerLocation( 0 );
	        splitPane.setDividerSize( 0 );
	                        
    	    thumbnailsVisible = false;
        }
        else
        {
    	    if ( splitPane.getLeftComponent() != null )
	            splitPane.getLeftComponent().setVisible( true );

            splitPane.setDividerLocation( lastDividerLocation );
            splitPane.setDividerSize( dividerThickness );

            thumbnailsVisible = true;
        }
        
        splitPane.revalidate();
		pageScroller.revalidate();
		
		// give a chance to adjust view 
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				viewResized();
			}
		} );
	}

	protected void nextActionPerformed( ActionEvent evt)
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		showNext();
	}
	
	protected void previousActionPerformed( ActionEvent evt)
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		showPrevious();

		// thumbnails position setting
		if ( thumbnailsView != null )
			thumbnailsView.setThumbnailSelectionIndex( this.getDisplayedPageIndex() );
	}
	
	/**
	 * Sets user provided page index.  
	 * @param evt
	 */
	protected void goActionPerformed( ActionEvent evt )
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		provider.actions.showTypedPage( evt );
	}
	
	protected void goToFirstPageActionPerformed( ActionEvent evt )
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		// if first page is being displayed, return
		if ( getDisplayedPageIndex() == 0 )
		    return;
		    
		provider.actions.showFirstPage( evt );
	}

	protected void goToLastPageActionPerformed( ActionEvent evt)
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		// last index
		int lastIndx = pages.length-1;

		// if last page is being displayed, return
		if ( getDisplayedPageIndex() == lastIndx )
		    return;
		    
		provider.actions.showLastPage( evt );
	}

	protected void hundreadPercentViewActionPerformed( ActionEvent evt )
	{
		hundreadPercentViewActionPerformed();
	}
	
	public void hundreadPercentViewActionPerformed()
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		zoom( AbstractDocumentViewer.ZOOM_TO_NORMAL );
			
		// thumbnails position setting
		int displayedPageIndex= getDisplayedPageIndex();
		
		if ( thumbnailsView != null )
			thumbnailsView.setThumbnailSelectionIndex(  displayedPageIndex  );

		// flag selected not to interfere with keyboard shortcut invoked action
		selectControl( HUNDREAD_PERCENT_CMD, true );		
	}
	
	protected void zoominActionPerformed( ActionEvent evt)
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		zoom( AbstractDocumentViewer.ZOOMIN );
			
		// thumbnails position setting
		int displayedPageIndex= getDisplayedPageIndex();

		if ( thumbnailsView != null )
			thumbnailsView.setThumbnailSelectionIndex( displayedPageIndex );
	}
		
	protected void zoomoutActionPerformed( ActionEvent evt)
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		zoom( AbstractDocumentViewer.ZOOMOUT );

		// thumbnails position setting
		int displayedPageIndex= getDisplayedPageIndex();
		
		if ( thumbnailsView != null )
			thumbnailsView.setThumbnailSelectionIndex( displayedPageIndex );
	}

	protected void clockwiseRotationActionPerformed( ActionEvent evt)
	{
		rotateClockwise();
	}
	
	public void rotateClockwise()
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		pageView.rotate( AbstractDocumentViewer.CLOCKWISE, 90, true);
		viewResized();
	}
	
	protected void anticlockwiseRotationActionPerformed( ActionEvent evt)
	{
		rotateAnticlockwise();
	}
	
	public void rotateAnticlockwise()
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		pageView.rotate( AbstractDocumentViewer.ANTICLOCKWISE, 90, true);	
		viewResized();
	}
	
	protected void fitPageToViewWidth( ActionEvent evt )
	{
		fitPageToViewWidth();
	}
	
	public void fitPageToViewWidth()
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		// find out the scrollbar width
		double scrollbarWidth = 0.0;
		
		if ( !pageScroller.getVerticalScrollBar().isVisible() )
			scrollbarWidth = pageScroller.getVerticalScrollBar().getWidth();
		
		// viewable width
		float viewableWidth = (float)(((float)pageScroller.getViewport().getVisibleRect().width) - ( 2 * pageView.getMargin() ) - pageView.getPageShadowMargin() - scrollbarWidth );
		
		// get printable area
    	Rectangle2D printable = pageView.getPage().getPrintableArea();
    	
		// percentage of zoom
		zoom = viewableWidth / ( getRotatedPageWidth( printable.getWidth(), printable.getHeight() ) );
		
		zoom( AbstractDocumentViewer.ZOOM_FROM_COMBO ); 
			
		// thumbnails position setting
		if ( pages != null && pages.length != 0 )
		{
			int displayedPageIndex= getDisplayedPageIndex();
			
			if ( thumbnailsView != null )
				thumbnailsView.setThumbnailSelectionIndex( displayedPageIndex );
		}
		else
		    return;
		
		// flag selected not to interfere with keyboard shortcut invoked action
		selectControl( FIT_TO_WIDTH_CMD, true );
	}
	
	protected void unselectAllControls()
	{
		Iterator itr = cmdMap.keySet().iterator();
		
		while( itr.hasNext() )
		{
			Object obj = itr.next();
			
			ArrayList al = ( ArrayList )cmdMap.get( obj );
			
			for ( int i=0; al != null && i<al.size(); i++ )
			{
				Component comp = ( Component )al.get( i );
				
				// Controls are matched by type. AtImageCellWidget is checked last, after
				// AtToggleButton, so each control is unselected only once.
				if ( comp instanceof javax.swing.AbstractButton )
					(( javax.swing.AbstractButton )comp ).setSelected( false );
				else if ( comp instanceof AtToggleButton )
					((AtToggleButton)comp).setSelected( false );
				else if ( comp instanceof AtImageCellWidget )
					((AtImageCellWidget)comp).setSelected( false );
				else
					AtDebug.debug( "ERROR: unknown control type to unselect (type: "+ comp.getClass().getName() );

				comp.repaint();
			}
		}
	}
	
	/**
	 * Toggler methods to flag selection or deselection of controls when activated via shortcuts.
	 * @param cmd
	 */
	protected void selectControl( String cmd, boolean state )
	{
		ArrayList al = ( ArrayList )cmdMap.get( cmd );
		
		for ( int i=0; al != null && i<al.size(); i++ )
		{
			Component comp = ( Component )al.get( i );
			
			if ( comp instanceof javax.swing.AbstractButton )
				(( javax.swing.AbstractButton )comp ).setSelected( state );
			else if ( comp instanceof AtToggleButton )
				(( AtToggleButton )comp).setSelected( state );
			else
				AtDebug.debug( comp.getClass().getName()+ ": unknown control for selection to "+ state );

			comp.repaint();		
		}
	}
	
	/**
	 * Determines the current rotated page width. 
	 * @param width unrotated page width
	 * @param height unrotated page height
	 * @return current rotated width based on current rotation value
	 */
	protected double getRotatedPageWidth( double width, double height )
	{
		// The rotation is reduced modulo 360 before the test, so 450 counts as 90. A negative
		// value stays negative, which is why both signs are checked.
		int rotation = pageView.getRotation()%360;
		
		if ( rotation == 90 || rotation == 270 ||
			 rotation == -90 || rotation == -270 )
		{
			return height;
		}
		else
			return width;
	}
	
	/**
	 * Determines the current rotated page height. 
	 * @param width unrotated page width
	 * @param height unrotated page height
	 * @return current rotated height based on current rotation value
	 */
	protected double getRotatedPageHeight( double width, double height )
	{
		int rotation = pageView.getRotation()%360;
		
		if ( rotation == 90 || rotation == 270 ||
				 rotation == -90 || rotation == -270 )
			return width;
		else
			return height;
	}

	protected void fitPageToViewHeight( ActionEvent evt )
	{
		fitPageToViewHeight();
	}
	
	public void fitPageToViewHeight()
	{
		if ( pages == null || pages.length == 0 )
			return;
		
			// viewable height
		float viewableHeight= ((float)pageScroller.getViewport().getVisibleRect().height ) - ( 2 * pageView.getMargin() ) - pageView.getPageShadowMargin();
		
		// get printable area
    	Rectangle2D printable = pageView.getPage().getPrintableArea();

		// percentage of zoom
		zoom = viewableHeight / getRotatedPageHeight( printable.getWidth(), printable.getHeight() );

		zoom( AbstractDocumentViewer.ZOOM_FROM_COMBO ); 
			
		// thumbnails position setting
		if ( pages != null && pages.length != 0 )
		{
			int displayedPageIndex= getDisplayedPageIndex();
			
			if ( thumbnailsView != null )
				thumbnailsView.setThumbnailSelectionIndex( displayedPageIndex );
		}
		else
			    return;
	
		// flag selected not to interfere with keyboard shortcut invoked action
		selectControl( FIT_TO_HEIGHT_CMD, true );
	}
	
	protected void fitToPage( ActionEvent evt )
	{
		fitToPage();
		
		// flag selected not to interfere with keyboard shortcut invoked action
		if ( pages != null && pages.length > 0 )
		{
			// unselect all activated controls and select this after that
			unselectAllControls();
			
			selectControl( FIT_TO_WINDOW_CMD, true );
		}
	}

	public void fitToPage()
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		// getViewRect is the visible part of the scrolled view, so the choice follows the current
		// window size, not the full page size.
		Rectangle rect = pageScroller.getViewport().getViewRect();
		
		if ( !isWidthFit( rect.width, rect.height ) )
			fitPageToViewHeight();
		else
		    fitPageToViewWidth();
	}
	
	/**
	 * Determines if the page would fit to viewport's current displayed view.
	 * @param dx Viewport's width
	 * @param dy Viewport's height
	 * @return true if fit to width would be appropriate; false otherwise
	 */
	protected boolean isWidthFit( double dx, double dy )
	{
		// This compares the scale needed to fill each axis using the full page format size, not
		// the printable area. Example: a 612x792 page in a 600x900 viewport gives 600/612 ≈ 0.98
		// for width and 900/792 ≈ 1.14 for height. Width is the tighter axis, so true is returned
		// and the page is fitted to width.
		PageFormat currPageFormat = getDisplayedPage().getPageFormat();

		double pWidth  = currPageFormat.getWidth();
		double pHeight = currPageFormat.getHeight();
		
		int irot = pageView.getRotation()%360;
		
		// A quarter turn swaps the page axes. Java's % keeps the sign, so -90 and -270 must be
		// listed besides 90 and 270. Rotations that are not multiples of 90 count as unrotated.
		if ( irot == 90 || irot == 270 ||
			 irot == -90 || irot == -270 )
		{
			double t = pWidth;
			pWidth = pHeight;
			pHeight= t;
		}
		
		// fnd out relative magnitude to screen size
		double converdWidth;
		double convertedHeight;
		
		converdWidth = ( dx / pWidth );
		convertedHeight= ( dy / pHeight );
		
		// Equal ratios also return true, so a page that fits both ways exactly is fitted to width.
		if ( converdWidth > convertedHeight )
			return false;
		else
		    return true;
	}

	/**
	 * Returns page index sequence selected by the user for a save as document request.
	 * @return selected pages as vector, null if any invalid character is found in the range string
	 */
	public final Vector getSelectedPagesForSaveAs()
	{
		return provider.actions.parseSelectedPages( this.pages );
	}
	
	/**
	 * Returns page index sequence selected by the user for a print request.
	 * @return selected pages as integer array, null if any invalid character is found in the range string
	 */
	public int[] getSelectedPagesForPrint()
	{
		printDialog = createPrintDialog();

		return printDialog.getRange( getPageCount(), getDisplayedPageIndex()+ 1 );
	}

	/**
	 * Determines if the string contains illegal characters. The string is expected to denote a set of pages for output.
	 * @param str string to examine
	 * @return true if the passed string contains any illegal character; false otherwise.
	 */
	protected boolean hasIllegalChars( String str )
	{
		boolean hasIllegal = false;
		
		for ( int i=0; i<str.length(); i++ )
		{
			if ( Character.isLetter( str.charAt( i ) ) )
			{
				hasIllegal = true;
				break;
			}
		}
		
		return hasIllegal;
	}

	/**
	 * Returns the print field value with all spaces removed.  
	 * @return filtered page string
	 */
	protected String getFilteredPageString()
	{
		String str = getPrintFieldValue();
		StringBuffer sb = new StringBuffer();
		
		for ( int i=0; i<str.length(); i++ )
		{
			char c = str.charAt( i );
			
			if ( c != ' ' )
				sb.append( c );
		}
		
		return sb.toString();
	} 
	
	/**
	 * Determines if the passed token denotes a range string or not.
	 * @param token string tokne to parse
	 * @return true if range token; false otherwise
	 */
	protected boolean isRangeToken( String token )
	{
		StringTokenizer tk = new StringTokenizer( token, "-" );
		int count = tk.countTokens();
		
		// Consecutive dashes are merged by StringTokenizer, so "2--5" still counts as two parts.
		if ( count >= 2 )
			return true;
		else
			return false;
	}
	
	/**
	 * Returns all page numbers included in the passed "from-to" range.
	 * @param range
	 * @return page numbers in the range
	 */
	protected Vector getPagesFromRange( String range )
	{
        // extract from and to parts
        StringTokenizer tk = new StringTokenizer( range, "-" );

        // Only the first two parts are used: "2-5-9" gives 2..5. A reversed range such as "5-2"
        // produces an empty list, not 5 down to 2.
        String from = tk.nextToken();
        String to = tk.nextToken();

        // convert to int index
        int fromPage = Integer.parseInt( from );
        int toPage = Integer.parseInt( to );
        
        Vector pgs = new Vector();
        
        // Numbers past the last page are not added, as the caller drops them anyway, so a very
        // large upper bound builds no large vector.
        for( int i=fromPage; i<=toPage && i<=getPageCount(); i++ )
        	pgs.add( new Integer( i ) );

        return pgs;
	}

	/**
	 * Default implementation to show the page print dialog and if instructed , print the pages.
	 * @param evt
	 */
	protected void printActionPerformed( ActionEvent evt )
	{
		if ( pages == null || pages.length == 0 )
			return;
		
		AbstractPage[] lpages = pages;

		// show dialog instructed
		if ( lpages != null )
			provider.actions.printSelectedPages( lpages );
	}
    
    protected void savePagesAsPNGActionPerformed( ActionEvent evt )
    {
    	provider.actions.savePagesAsPNG();
    }

    protected void savePagesAsJPEGActionPerformed( ActionEvent evt )
    {
    	provider.actions.savePagesAsJPEG();
    }

    protected void savePagesAsBMPActionPerformed( ActionEvent evt )
    {
    	provider.actions.savePagesAsBMP();
    }

	/**
	 * Centers any awt component on this pane.  
	 * @param comp to center on view pane
	 */
	protected void centerOnViewPane( Component comp )
	{
		AtComponentUtil.centerOnContainer( this, comp );
	}

	/**
	 * Popups a book editor for urls used before in this viewer pane.
	 */
	protected void editUrlList( ActionEvent evt )
	{
		// extract item array
		ComboBoxModel cbm = locationCombo.getModel();
		// The history is copied into an array first, because the editor edits its own list and the
		// model is refilled only when the user confirms.
		String[] itemArr = new String[ cbm.getSize() ];
		
		for ( int i=0; i<itemArr.length; i++ )
			itemArr[ i ] = ( String )cbm.getElementAt( i );
		
		// create an editor for the extracted URL history
		String title = AtCommonResource.MESSAGE_RESOURCE.getText( "EDIT_HISTORY_BOOK" ); 
		AtURLEditDialog urlBook = null;
		
		// find out parent frame for the dialog
        Window resultingFrame = AtComponentUtil.getWindowForComponent( this );
        
        if ( resultingFrame != null )
        {
	    	if ( resultingFrame instanceof Frame )
	    		urlBook = new AtURLEditDialog( itemArr, (Frame)resultingFrame, title, true );
	    	else if ( resultingFrame instanceof Dialog )
	    		urlBook = new AtURLEditDialog( itemArr, (Dialog)resultingFrame, title, true );
        }
        else
    		urlBook = new AtURLEditDialog( itemArr, (Frame)null, title, false );
    		
		urlBook.setSize( new Dimension( 500, 300 ) );
		
		this.centerOnViewPane( urlBook );
		
		urlBook.setVisible( true );
		
		if ( urlBook.isCancelled() )
		{
			// dispose dialog
			urlBook.dispose();
			return;
		}
				
		// The history is replaced only when the model is a DefaultComboBoxModel. With any other
		// model the edited list is discarded and the dialog is not disposed.
		if ( cbm instanceof DefaultComboBoxModel )
		{
			Object selItem = cbm.getSelectedItem();
			DefaultComboBoxModel dcbm = ( DefaultComboBoxModel )cbm;
			dcbm.removeAllElements();
			
			for ( int i=0; i<urlBook.getItemCount(); i++ )
				dcbm.addElement( ( String )urlBook.getItemAt( i ) );

			// restore previously selected item
			locationCombo.setSelectedItem( selItem );
			locationCombo.revalidate();
			
			// dispose dialog
			urlBook.dispose();
			
			return;
		}
	}
	
	/**
	 * Closes all opened pages and readies the UI for new input.
	 */
	protected void closeActionPerformed( ActionEvent evt )
	{
		// Zoom and rotation are reset before setupContentPane, which then sets 100% and shows the
		// empty view.
		zoom = 1.0;
		pageView.setRotation( 0 );

		pages = null;
		
		pageView.setPage( null, false );
		if ( thumbnailsView != null )
			thumbnailsView.refreshUI();

		locationCombo.setSelectedItem( AtCommonResource.MESSAGE_RESOURCE.getText( "NONE" ) );
		
		setupContentPane( null );
		
        // Navigation buttons are re-enabled because the empty page path in show() never updates
        // them.
        next.setEnabled( true );
        previous.setEnabled( true );
		
		setResizeListenerEnabled( true );

        try
		{
			docPrinter.close();
		}
		catch ( Throwable e )
		{
			AtDebug.debug( e );
		}
	}
		
	/**
	 * When requested by the user, opens a local document file for display.
	 */
	protected void fileOpenActionPerformed( ActionEvent evt )
	{
		// the last url in case of error
		lastUrl = ((javax.swing.JTextField)locationCombo.getEditor().getEditorComponent()).getText();
    		        	
        // open a local document
	    File file = openFile();

	    // return if no file is selected
	    if ( file == null ) return;

	    // not caused error yet
	    boolean caused = false;

	    URL url = null;
	    
	    // open the given document. Update buttons accordingly.
	    try
	    {
		    // encode file path
		    String encodedFilePath = AtCommonUtil.getWhiteSpaceEnabledURL( file.toURL().toString() );
		
		    // url
		    url = new URL( encodedFilePath );
	    }
	    catch ( Throwable e )
	    {
			AtDebug.debug( e );
	
			// show error message in a dialog
			JOptionPane.showMessageDialog( this, e.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );
			caused = true;
	    }
			    
	    // On error the location box returns to the text it held before the open attempt.
	    if ( caused )
	    {
	        // restore the original value 
			locationCombo.setSelectedItem( lastUrl );

			return;
	    }

		// The file URL is decoded back for display in the location box; urlOpenActionPerformed
		// then reads it from there to open the document.
		String decodedUrl = URLDecoder.decode( url.toString() );

		// should put only valid url strings 
		((JTextField)locationCombo.getEditor().getEditorComponent()).setText( decodedUrl );

	    // open the document
	    urlOpenActionPerformed( evt );
	}

	/**
	 * Opens a new doucment from the location box specified URL.
	 * If there is a problem, an error dialog is shown.
	 * @param evt
	 */
	protected void urlOpenActionPerformed( ActionEvent evt )
	{
		lastUrl = ((javax.swing.JTextField)locationCombo.getEditor().getEditorComponent()).getText();
		
		String url= getUrl();
		URL url1 = null;
		
		try
		{
			url1 = AtCommonUtil.getURL( url );
		}
		catch ( Throwable e )
		{
			// show error message in a dialog
			JOptionPane.showMessageDialog( this, e.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );

			locationCombo.setSelectedItem( lastUrl );
			
			return;
		}
	
		// load
		showDocument( url1  );				
	}    

	/**
	 * Pops a new local directory browser and returns a file for opening.
	 * @return a local file object
	 */
	protected File openFile()
	{
		if ( chooser == null )
		{
			// The chooser is created once and starts in the remembered directory, or the current
			// directory when none is known.
			File f = new File(  "."  );
			
			if ( directoryToOpen != null )
				f = new File( directoryToOpen );
			
			chooser= createFileChooser( f );
		}

		this.centerOnViewPane( chooser.getFileChooser() );
		
	    File file = chooser.showDialog(1, this );
	    
	    if ( file == null )
	        return null;

	    String filePath = file.getAbsolutePath();

	    if ( filePath == null )
	        return null;

	    // extract previously opened directory
	    String sfs = System.getProperty( "file.separator" );
	    // The directory of the chosen file is remembered for the next chooser and for the saved
	    // preferences. A path with no separator keeps the previous directory.
	    int index = filePath.lastIndexOf( sfs );

	    if ( index >= 0 )
	        directoryToOpen = filePath.substring( 0, index );

		return new File( filePath );
	}
	
	/**
	 * Returns the currently available URL string from location combo.  
	 * @return URL string
	 */
	String getUrl()
	{
		Object url = locationCombo.getEditor().getItem();
		
		if ( url == null )
			return "";
		else
			return url.toString();
	}
	
	/**
	 * Creates the upper button pane with different buttons aligned in sequence.
	 */
	protected void createButtonPane( int totalPageCount )
	{
		// The controls are created once; a later call only resets the print range text.
		if ( !toolbarCreated )
		{
			// creates appropriate buttons
			createMenusAndButtons( totalPageCount );
			
			// button panel to host buttons
			toolbarPane = createToolbarPane();
			toolbarPanel = new JPanel( new BorderLayout() );
			toolbarPanel.add( toolbarPane, BorderLayout.NORTH );
			
			toolbarCreated =  true;
		}
		
		// With no pages, the range field shows "0-0"; otherwise it shows "1-N" for the whole
		// document.
		if ( totalPageCount <= 0 )
			setPrintFieldValue( AtCommonResource.MESSAGE_RESOURCE.getText( "ZERO_DASH" )+totalPageCount );	
		else
			setPrintFieldValue( AtCommonResource.MESSAGE_RESOURCE.getText( "ONE_DASH" )+totalPageCount );	
	}
	
	/**
	 * Creates and populates page viewing pane, the most important component in this viewer pane. This method
	 * adds the page view, the thumbnails scroller and the split pane holding them.
	 */     
    protected void createPageViewPane()
    {
    	// Page view, scrollers and split pane are built once. setupContentPane after close reuses
    	// them.
    	if ( !pageViewCreated )
    	{	
    		// create a status panel at the bottom
	    	if ( statusBar == null )
		    	statusBar = createStatusPane();
	    	
	    	// page view pane
	    	pageView = createPageView();
	    	
	    	pageView.setFocusable( true );
	    	
	    	//	the mouse listener when left button is pressed
	        addPageViewMouseListener( pageView );
	    	
	    	// to help mouse dragging for scrolling
	    	addPageViewMouseMotionListener( pageView );
	    	
	    	
	    	// thumbnail scroller
	    	if ( isThumbnailsLoadingEnabled() )
	    	{
	        	thumbnailsView = createThumbnailsViewPane();
		    	thumbnailsScroller = new JScrollPane( thumbnailsView );
	    	}
	    	else
	    		thumbnailsScroller = new JScrollPane();
	    	
	    	// mouse wheel scroll listener
	    	new AtMouseWheelScrollListener( thumbnailsScroller, mouseWheelScrollAmount );
	    	
	    	// fill left tab with items
	    	populateLeftTabbedPane( leftTab );
			
	        // page and thumbnails split pane
	    	pageScroller = new JScrollPane( pageView );
	    	pageView.setAutoscrolls( true );
	    	pageScroller.setWheelScrollingEnabled( true );		
	    	new AtMouseWheelScrollListener( pageScroller, mouseWheelScrollAmount );		
	    	
	        splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true, leftTab, pageScroller );
	        splitPane.setDividerSize( dividerThickness );
	        splitPane.setDividerLocation( splitLocation );
	        
	        // left panel state change listener
	        addTabSelectionChangeListener( leftTab );

	        // flag page view pane is created
	        pageViewCreated = true;
    	}
    }

	/**
	 * Returns a new password provide instance. This provider is responsible for any document password related 
	 * operations. We return a default dialog based provider here.
	 * @return
	 */
	protected PasswordProvider createPasswordProvider()
	{
		return new DocPasswordProviderDialog( this );
	}

	/**
	 * Adds the left mouse button click listener. When the mouse is pressed, the view pane's hand cursor is shown, gives a hand shape.
	 * @param pageView the main view pane
	 */
	protected void addPageViewMouseListener( final AbstractPageView pageView )
	{
    	pageView.addMouseListener( new MouseAdapter()
    	{
    		public void mouseClicked( MouseEvent e )
    		{
    			// grab focus so that keyboard events are available in this component
    			pageView.grabFocus();
    		}
    		
    		public void mousePressed( MouseEvent e)
    		{
                pageView.setCursor( HAND_CLOSED_CURSOR );
    		}
    		
    		public void mouseReleased(MouseEvent e)
        	{
                pageView.setCursor(HAND_OPEN_CURSOR);
            }
            
        	public void mouseExited(MouseEvent e)
        	{
                pageView.setCursor(DEFAULT_CURSOR);
            }
            
        	public void mouseEntered(MouseEvent e)
        	{
                pageView.setCursor(HAND_OPEN_CURSOR);
            }
    	});
	}
	
	/**
	 * Adds mouse dragging listener.
	 * @param pageView main viewing pane
	 */
	protected void addPageViewMouseMotionListener( final AbstractPageView pageView )
	{
    	pageView.addMouseMotionListener( new MouseMotionListener()
		{            
            Point lastPoint = new Point();
            
            public void mouseDragged( MouseEvent e )
            {
	            if ( lastPoint == null ) return;
                
                JScrollBar vsb = pageScroller.getVerticalScrollBar();
                JScrollBar hsb = pageScroller.getHorizontalScrollBar();
                // Points are kept relative to the visible viewport (mouse position minus scroll
                // offset). Scrolling moves the page under the cursor, so raw page coordinates
                // would drift while dragging.
                Point currPnt = new Point((int)e.getPoint().getX() - hsb.getValue(), (int)e.getPoint().getY()- vsb.getValue());
                
                // The scroll bars move opposite to the mouse, which makes the page follow the
                // hand. Example: a drag 30 px to the right lowers the horizontal value by 30.
                // Scroll bars clamp out-of-range values themselves.
                int xval = (int)(hsb.getValue()- (currPnt.getX()- lastPoint.getX()));
                int yval = (int)(vsb.getValue()- (currPnt.getY()- lastPoint.getY()));
                
                hsb.setValue( xval );
                vsb.setValue( yval );
                
                // The stored point is updated after each step, so every drag event applies only
                // the movement since the previous event.
                lastPoint.setLocation( currPnt );
            }
            
	        public void mouseMoved( MouseEvent e )
    	    {
                JScrollBar vsb = pageScroller.getVerticalScrollBar();
                JScrollBar hsb = pageScroller.getHorizontalScrollBar();

    	        // Mouse moves with no button down reset the reference point, so a new drag starts
    	        // from where the cursor actually is.
    	        lastPoint.setLocation( e.getPoint().getX()- hsb.getValue(), e.getPoint().getY()- vsb.getValue() );
            }
        }); 
	}
	
	/**
	 * Sets such zoom controlling button and tool bar buttons. 
	 */
	protected void performToggleButtonSelection( ActionEvent evt )
	{
		// if no pages, return
		if ( pages == null || pages.length == 0 )
			return;
		
		// if current action is one of the listed commands, unselect currently selected controls 
		if ( isZoomChangeControlAction( evt ) )
		   unselectAllControls();
	}

	/**
	 * Determines if the fired acion is one of the zoom changing control action or not.
	 * @param evt
	 * @return true if zoom change control action; false otherwise
	 */
	protected boolean isZoomChangeControlAction( ActionEvent evt )
	{
		String actionCommand = evt.getActionCommand();
		
		for ( int i=0; i<unselectableCommandList.size(); i++ )
		{
			String cmd = (String)unselectableCommandList.get( i ); 
			if ( cmd.equals( actionCommand ) )
				return true;
		}
		
		return false;
	}

	/**
	 * Sets the location where the split pane divider would be noticed.
	 * @param splitLocation The splitLocation to set.
	 */
	public void setSplitLocation(int splitLocation)
	{
		this.splitLocation = splitLocation;
	}
	/**
	 * Returns the divider location attribute of the JSplitPane containing the left pane and the main page pane.
	 * @return Returns the splitLocation.
	 */
	public int getSplitLocation()
	{
		return splitLocation;
	}
	
	public void finalize()
	{
		byteSource = null;

		pages = null;
		urlSource = null;
		fileSource= null;
		
		if ( zoomToolBars != null )
			zoomToolBars.clear();
	}

	/**
	 * Adds a viewer control action listener, if not already added. 
	 * @param l client listener to be notifies for any action taken by the user
	 * @return false always.
	 */
    public boolean addViewerControlActionListener( AtViewerActionListener l )
    {
    	// Adding the same listener twice has no effect. The return value is false even when the
    	// listener was added.
    	if ( !actionListeners.contains( l ) )
    		actionListeners.add( l );
    	
		return false;
    }

	/**
	 * Removes the passed viewer action listener.
	 * @param l
	 * @return true if the listener was removed; false otherwise.
	 */
    public boolean removeViewerControlActionListener( AtViewerActionListener l )
    {
    	return actionListeners.remove( l );
    }
    
    /**
     * Removes all the listeners { @link AtViewerActionListener} from this document viewer.</br> 
     */
    public void removeAllViewerControlActionListeners()
    {
    	actionListeners.removeAllElements();
    }

    /**
     * Notifies all the listeners { @link AtViewerActionListener} that a viewer action is performed.</br>
     * This event is generated before the action is handled by this viewer.
     * @param arg the event arg
     * @throws AtUserActionVetoException on user action veto 
     */
    protected void notifyViewerControlActionListeners( ActionEvent arg ) throws AtUserActionVetoException
    {
		// Listeners are called in the order they were added; the first veto stops the rest and the
		// action.
		for ( int i=0; actionListeners!= null && i<actionListeners.size(); i++)
		    ( ( AtViewerActionListener )actionListeners.get( i ) ).viewerActionPerformed( arg );
    }

	/**
     * Is the viewer is trying to stop the ongoing process or not!
     * @return true if stopping currently ; false otherwise
     */
	boolean isStopping()
	{
		return stopping;
	}
	
	private boolean stopping = false;

    /**
     * Stops any loading already started: resets zoom and rotation and closes the document printer.
     */
	public void stopCurrentLoading()
	{
		stopping = true;
		
		// reset zoom to normal
		zoom = 1.0;
		// The zoom goes back to 100% through the combo path. The stopping flag stops the combo
		// listener from redrawing the page while the load is torn down.
		zoom(AbstractDocumentViewer.ZOOM_FROM_COMBO );
		pageView.setRotation( 0 );
		
		try
		{
			docPrinter.close();
		}
		catch ( Throwable e )
		{
			AtDebug.debug( e );
		}
		
		stopping = false;
	}
    
    protected AbstractDocumentViewer viewPane = this;

    /**
     * Sets a string in status field. The work is executed in a temporarily spawned thread.
     * @param msg string to display
     */
    public void setStatusBarMessage( final String msg )
    {
    	// A short-lived thread updates the status bar so the caller does not block; the status bar
    	// methods are then called off the Swing event thread.
    	Runnable r = new Runnable()
    	{
    		public void run()
    		{
    			statusBar.setMessage( msg );
    		}
    	};
    	
    	new Thread( r ).start();
    }

    /**
     * Changes status bar left symbol to provide a indication. The work is executed in a temporarily spawned thread.
     * @param icon a visual icon on left in status bar
     */
    public void setStatusBarIcon( final ImageIcon icon )
    {
    	Runnable r = new Runnable()
    	{
    		public void run()
    		{
    			statusBar.setStatusIcon( icon );
    		}
    	};
    	
    	new Thread( r ).start();
    }
    
	/**
     * Destroys all resources associated with this viewer.
     */
	public void destroy()
	{
		// save user preferences
		if ( restoreUserPreferences )
			saveUserPreferences(); 
		
		try
		{
			docPrinter.close();
		}
		catch ( Throwable e )
		{
			AtDebug.debug( e );
		}
	}
	
	/**
     * Returns the currently loaded pages.
     * @return current pages if available; null if none available
     */
	public AbstractPage[] getPages()
	{
		return pages;
	}

	/**
	 * Sets a new set of pages.
	 * @param pageArr
	 */
	public void setPages( AbstractPage[] pageArr )
	{
		this.pages = pageArr;
	}
	
	/**
     * Returns the currently displayed page as an image. It just calls the equivalent { @link AbstractPageView#getPageImage() } method.
     * @return currently displayed page as image
     */
	public BufferedImage getPageAsImage()
	{
		return pageView.getPageImage();
	}

	/**
	 * Displays the page as specified by the passed page index and updates the navigation controls.
	 * @param pageToDisplay index of the page to display
	 */
	protected void show( int pageToDisplay )
	{
		// no page is passed, return
		if ( pageToDisplay < 0 )
			return;

		// if pages are not set
		if ( pages == null || pages.length == 0 )
		{
			// set blank page
			pageView.setPageImage( null );
			
			// set 0 label
			setCurrentPageLabel( -1 );

			// set the current displayed page message to -1 (0)
			setPrintFieldValue( String.valueOf( 0 ) + "-" + String.valueOf( 0 ) );
			
			// set page field value
			setPageFieldValue( 0 );

			// refresh page view
	        pageView.validate();
	        pageView.repaint();

	        return;
		}

		// The size check compares against the page shown before the switch, so it must run before
		// currPageIndex is changed below.
		boolean sizeChanged = isPageSizeChanged( getDisplayedPageIndex(), pageToDisplay );
		
		// get next page to show
		AbstractPage page = pages[ pageToDisplay ];
		
		// set zoom level in the new page
		double zl = getCurrentUserSelectedZoom();
		page.setZoom( zl );
		
		// During on-load display the second argument is true only for the first page ever shown by
		// this viewer, and false on every later load.
		if ( !isOnLoad() )
			pageView.setPage( page, true  );
		else
		{
			if ( firstTimeLoadingADocument )
			{
				// set the page
				pageView.setPage( page, true );
				
				// check to see that this is the 1st time we are loading a document
				firstTimeLoadingADocument= false;
			}
			else
				// set the page
				pageView.setPage( page, false );
		}

		// new index
		int newIndex = pageToDisplay;
		
		// Index 0 disables backward navigation and the last index disables forward navigation. A
		// one-page document disables both.
		if ( newIndex == 0 )
		{
	        previous.setEnabled( false );
	        previousMenuItem.setEnabled( false );
	        goToFirstPage.setEnabled( false );
	        goToFirstPageMenuItem.setEnabled( false );
		}
		else
		{
	        previous.setEnabled( true );
	        previousMenuItem.setEnabled( true );
	        goToFirstPage.setEnabled( true );
	        goToFirstPageMenuItem.setEnabled( true );
		}
		
		if ( newIndex == pages.length-1 )
		{
	        next.setEnabled( false );
	        nextMenuItem.setEnabled( false );
	        goToLastPage.setEnabled( false );
	        goToLastPageMenuItem.setEnabled( false );	            	    
		}
		else
		{
	        next.setEnabled( true );
	        nextMenuItem.setEnabled( true );
	        goToLastPage.setEnabled( true );
	        goToLastPageMenuItem.setEnabled( true );	            	                
		}

		currPageIndex = newIndex;

		setCurrentPageLabel( newIndex );
		
		// set the current displayed page message
		getPageField().setText( String.valueOf( newIndex + 1 ) );
		
		// if on load, apply all properties
		if ( isOnLoad() )
			applyOnLoadProperties();

		// if page size is changed, then update
		if ( sizeChanged )
			viewResized();
	}
	
	/**
	 * Prints the page at the given index via the passed print service and page format.
	 * @param ps current selected printer service
	 * @param format current selected page format
	 */
	public void printPageIndex( javax.print.PrintService ps, java.awt.print.PageFormat format,
								int currentDisplayedPageIndex, int copies, boolean applyMargins )
	{
		 // This prints one page with its own book and skips the print dialog. Errors, including a
		 // null service, are only logged.
		 java.awt.print.PrinterJob pj = java.awt.print.PrinterJob.getPrinterJob();
		 
	     try
		 {
			 pj.setPrintService( ps );

			 // clean and empty book
		     DocPageable book= new DocPageable();

			 // set the page format
			 format = docPrinter.getPrinterValidatedPageFormat( pj, format, applyMargins );
			 
			 // get cloned page
   		     AbstractPage printSourcePage = getPageAt( currentDisplayedPageIndex ).newInstance();
			 
			 // if there is any zoom, reset it to 100%
			 printSourcePage.setZoom( 1 );
			 
			 // printing new cllated page format
		 	 PageFormat printFormat = AtCommonUtil.getClonedPageFormat( format );
		 	 printSourcePage.setRenderingReason( "PageRenderingReasonPrinting" );
		 	 printSourcePage.setPrinterPageFormat( printFormat );
	   		 printSourcePage.setFitToPrintableArea( true );

			 book.append( printSourcePage, printFormat, copies );
			 pj.setPageable( book );
			 
			 // set default name
			 String docName = getDocumentName();
			 
			 if ( docName == null )
				 docName = AtCommonResource.MESSAGE_RESOURCE.getText( "SELNORIO_PRINT_JOB");

			 // set job name for print monitoring
			 pj.setJobName( docName );

			 AtCommonUtil.setRenderingReasonforPages( book, "PageRenderingReasonPrinting" );

			 // print now
			 int pageCount = book.getNumberOfPages();
			 
			 // print started event
			 DocEvent startPrintEvent = new DocEvent( null, 21, pageCount, pj.getPrintService() );
			 // 21 and 22 are the codes sent before and after pj.print. An exception in print
			 // leaves listeners with only the start event.
			 docPrinter.notifyEvent( startPrintEvent ); 

			 PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
			 pras.add( javax.print.attribute.standard.PrintQuality.HIGH );
			 pj.print( pras );
			 
			 // print finished event
			 DocEvent stopPrintEvent = new DocEvent( null, 22, pageCount, pj.getPrintService() );
			 docPrinter.notifyEvent( stopPrintEvent );
			 
			 AtDebug.debug( "printPageIndex() printed to: "+ ps.getName() );
		}
		catch( Throwable th)
		{
	    	AtDebug.debug( th );
		}
	}
	
	/**
	 * Prints all passed pages.
	 * @param pages
	 */
	public void printPages( AbstractPage[] pages )
	{
		printPages( pages, 1 );
	}

	/**
	 * Prints all passed pages.
	 * @param pages
	 * @param copies
	 */
	public void printPages( AbstractPage[] pages, int copies )
	{
		printPages( pages, getDefaultPrinterPageFormat(), copies );
	}

	/**
	 * Prints the passed pages using the passed page format.
	 * @param pageFormat
	 * @param copies
	 */
	public void printPages( AbstractPage[] pages, PageFormat pageFormat, int copies )
	{
		printPages( pages, PrintServiceLookup.lookupDefaultPrintService(), pageFormat, copies );
	}

	/**
	 * Prints the passed pages using the desired print service and with the page format given.
	 * @param ps
	 * @param pageFormat
	 * @param copies
	 */
	public void printPages( AbstractPage[] pages, javax.print.PrintService ps, java.awt.print.PageFormat pageFormat,
							int copies )
	{
		printPages( pages, ps, pageFormat, copies, true );
	}

	/**
	 * Prints the passed pages using the desired print service and with the page format given. The printer margins
	 * are applied only if the supplied boolean value indicates so.
	 * @param ps
	 * @param pageFormat
	 * @param copies
	 */
	public void printPages( AbstractPage[] pages, javax.print.PrintService ps, java.awt.print.PageFormat pageFormat,
							int copies, boolean applyMargins )
	{
		 java.awt.print.PrinterJob pj = java.awt.print.PrinterJob.getPrinterJob();
		 
	     try
		 {
			 pj.setPrintService( ps );

			 // clean and empty book
		     DocPageable book= new DocPageable();

			 // set the page format
			 pageFormat = docPrinter.getPrinterValidatedPageFormat( pj, pageFormat, applyMargins );
			 
			 // A null pages array gives an empty book; the job still runs and both events report a
			 // count of 0.
			 for ( int i=0; pages != null && i<pages.length; i++ )
			 {
				 // get cloned page
				 AbstractPage printSourcePageToSave = pages[ i ].newInstance();
				 
				 // if there is any zoom, reset it to 100%
				 printSourcePageToSave.setZoom( 1 );
				 
				 // printing new cllated page format
			 	 PageFormat printFormat = AtCommonUtil.getClonedPageFormat( pageFormat );
			 	 printSourcePageToSave.setPrinterPageFormat( printFormat );
			 	 printSourcePageToSave.setFitToPrintableArea( true );
	
				 book.append( printSourcePageToSave, printFormat, copies );
			 }

			 // set default name
			 String docName = getDocumentName();
			 
			 if ( docName == null )
				 docName = AtCommonResource.MESSAGE_RESOURCE.getText( "SELNORIO_PRINT_JOB");

			 // set job name for print monitoring
			 pj.setJobName( docName );

			 pj.setPageable( book );

			 AtCommonUtil.setRenderingReasonforPages( book, "PageRenderingReasonPrinting" );
			 // print now
			 int pageCount = book.getNumberOfPages();
			 DocEvent startPrintEvent = new DocEvent( null, 21, pageCount, pj.getPrintService() );
			 docPrinter.notifyEvent( startPrintEvent ); 

			 PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
			 pras.add( javax.print.attribute.standard.PrintQuality.HIGH );
			 pj.print( pras );
			 
			 DocEvent stopPrintEvent = new DocEvent( null, 22, pageCount, pj.getPrintService() );
			 docPrinter.notifyEvent( stopPrintEvent );
			 
			 AtDebug.debug( "printPageIndex() printed to: "+ ps.getName() );
		}
		catch( Throwable th)
		{
	    	AtDebug.debug( th );
		}
	}

	/**
	 * Returns an US Letter portrait paper size.
	 * @return System supported default printer page format
	 */
	public PageFormat getDefaultPrinterPageFormat()
	{
		PageFormat pageFormat = new PageFormat();

		Paper paper = new Paper();
		// 612 x 792 points at 1/72 inch is 8.5 x 11 inches. The imageable area covers the full
		// sheet, with no margins.
		paper.setSize( 612.0, 792.0 );
		paper.setImageableArea( 0, 0, paper.getWidth(), paper.getHeight() );

		pageFormat.setPaper( paper );
		
		return pageFormat;
	}
	
	/**
	 * Shows the print dialog and retunrs how the user response to the same.
	 * @return true if user has set print versions and pressed the OK button; false otherwise
	 */
	protected boolean showPrintDialog()
	{ 
		this.printDialog= createPrintDialog();
	            	    
	    // find out parent frame for the dialog
        Window resultingFrame = AtComponentUtil.getWindowForComponent( viewPane );
	   
        String pageString = printDialog.getRangeSelectionPane().getRangeOfPageString();
        
        // The total page count is set only while the dialog's range text is empty, so a range the
        // user entered earlier is kept.
        if (  ( pageString == null ) || pageString.equals( "" )  )
     		printDialog.setTotalPageCount( getPageCount() );
        
        AtComponentUtil.centerOnContainer( resultingFrame, printDialog );
        
        return printDialog.showPrintDialog( true, false );
	}

	/**
	 * Creates the tool bars for different buttons aligned in sequence.
	 */
	protected JComponent createToolbarPane()
	{	
		AtInsetsPanel toolbarPanel = new AtInsetsPanel( new FlowLayout( FlowLayout.LEADING, 10, 0 ) );
		toolbarPanel.setInsets( new Insets( 2, 2, 2, 2 ) );
    	
    	toolbarPanel.add( thumbnailsBar );
    	toolbarPanel.add( browseBar );
    	toolbarPanel.add( printBar );
    	toolbarPanel.add( rotateBar );
    	toolbarPanel.add( zoomBar );
    	toolbarPanel.add( help );
		
    	JPanel leftTools = new JPanel( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );
    	leftTools.add( fileToolBar );
    	leftTools.add( toolbarPanel );
    	
		JPanel tools2 = new JPanel( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );
    	tools2.add( leftTools );
		
		AtInsetsPanel locPanel = new AtInsetsPanel( new BorderLayout( 1, 1 ) );
		locPanel.setInsets( new Insets( 0, 3, 0, 3 ) );
		locPanel.add( tools2, BorderLayout.NORTH );
		locPanel.add( locationBar, BorderLayout.CENTER );
		
		return locPanel;
	}

	/**
	 * Creates the monitoring controls: buttons, menu items, menus, tool bars and the location bar.
	 */
	protected void createMenusAndButtons( int totalPageCount )
	{	
		// primary button/menu action listener
		ActionListener action = controlActionListener;

		// fit to width button/menu items
    	fitToWidthButton = createFlatToggleButton( FIT_TO_WIDTH_CMD, AtImageList.IMAGE_LIST.FIT_TO_WIDTH, action );
    	fitToWidthMenu = new JCheckBoxMenuItem( createMenuAction( FIT_TO_WIDTH_CMD,  AtImageList.IMAGE_LIST.FIT_TO_WIDTH, action ) );
    	cacheGroupControls( FIT_TO_WIDTH_CMD, new Component[]{ fitToWidthButton, fitToWidthMenu } );
    	
    	// fit to height button/menu items
    	fitToHeightButton = createFlatToggleButton( FIT_TO_HEIGHT_CMD, AtImageList.IMAGE_LIST.FIT_TO_HEIGHT, action );
    	fitToHeightMenu = new JCheckBoxMenuItem( createMenuAction( FIT_TO_HEIGHT_CMD,  AtImageList.IMAGE_LIST.FIT_TO_HEIGHT, action ) );
    	cacheGroupControls( FIT_TO_HEIGHT_CMD, new Component[]{ fitToHeightButton, fitToHeightMenu } );

    	// fit in page button/menu items
    	fitToPageButton = createFlatToggleButton( FIT_TO_WINDOW_CMD, AtImageList.IMAGE_LIST.FIT_TO_PAGE, action );
    	fitToPageMenu = new JCheckBoxMenuItem( createMenuAction( FIT_TO_WINDOW_CMD, AtImageList.IMAGE_LIST.FIT_TO_PAGE, action ) );
    	cacheGroupControls( FIT_TO_WINDOW_CMD, new Component[]{ fitToPageButton, fitToPageMenu } );

    	// rotate clockwise button/menu items
    	rotateClockwiseButton = createFlatButton( ROTATE_PAGE_CLOCKWISE_CMD, AtImageList.IMAGE_LIST.ROTATE_CLOCKWISE, action );
    	rotateClockwiseMenu = new JMenuItem( createMenuAction( ROTATE_PAGE_CLOCKWISE_CMD, AtImageList.IMAGE_LIST.ROTATE_CLOCKWISE, action ) );
    	cacheGroupControls( ROTATE_PAGE_CLOCKWISE_CMD, new Component[]{ rotateClockwiseButton, rotateClockwiseMenu } );

    	//rotate anticlockwise button/menu items
    	rotateAntiClockwiseButton = createFlatButton( ROTATE_PAGE_ANTICLOCKWISE_CMD, AtImageList.IMAGE_LIST.ROTATE_ANTICLOCKWISE, action );
    	rotateAnticlockwiseMenu = new JMenuItem( createMenuAction( ROTATE_PAGE_ANTICLOCKWISE_CMD, AtImageList.IMAGE_LIST.ROTATE_ANTICLOCKWISE, action ) );
    	// The anticlockwise group registers the toolbar button twice and leaves out its menu item,
    	// so select and unselect calls never reach that menu item.
    	cacheGroupControls( ROTATE_PAGE_ANTICLOCKWISE_CMD, new Component[]{ rotateAntiClockwiseButton, rotateAntiClockwiseButton } );

    	// url open button/menu items
    	locationButton= createFlatButton( OPEN_FROM_URL_CMD, AtImageList.IMAGE_LIST.GO_LIGHT_GREEN, action );
    	locationMenuItem = new JMenuItem( createMenuAction( OPEN_FROM_URL_CMD, AtImageList.IMAGE_LIST.GO_LIGHT_GREEN, action ) );
    	cacheGroupControls( OPEN_FROM_URL_CMD, new Component[]{ locationButton, locationMenuItem } );

    	// open history edit button/menu items
    	editUrlListButton= createFlatButton( EDIT_DOCUMENT_HISTORY_CMD, AtImageList.IMAGE_LIST.EDIT_ICON, action );
    	editUrlListMenuItem= new JMenuItem( createMenuAction( EDIT_DOCUMENT_HISTORY_CMD, AtImageList.IMAGE_LIST.EDIT_ICON, action ) );
    	cacheGroupControls( EDIT_DOCUMENT_HISTORY_CMD, new Component[]{ editUrlListButton, editUrlListMenuItem } );

    	// file  open button/menu items
    	fileOpen= createFlatButton( OPEN_LOCAL_DOCUMENT_CMD, AtImageList.IMAGE_LIST.OPEN_16, action );
    	fileOpenMenuItem= new JMenuItem( createMenuAction( OPEN_LOCAL_DOCUMENT_CMD, AtImageList.IMAGE_LIST.OPEN_16, action ) );
    	cacheGroupControls( OPEN_LOCAL_DOCUMENT_CMD, new Component[]{ fileOpen, fileOpenMenuItem } );

    	// thumbnails view enable/disable button/menu items
    	thumbnails= createFlatButton( THUMBNAILS_VIEW_ENABLE_DISABLE_CMD, AtImageList.IMAGE_LIST.THUMBNAILS, action );
    	thumbnailsMenuItem = new JCheckBoxMenuItem( createMenuAction( THUMBNAILS_VIEW_ENABLE_DISABLE_CMD, AtImageList.IMAGE_LIST.THUMBNAILS, action ) );
    	thumbnailsMenuItem.setSelected( true ); // thumvails are initialliy visible
    	cacheGroupControls( THUMBNAILS_VIEW_ENABLE_DISABLE_CMD, new Component[]{ thumbnails, thumbnailsMenuItem } );

    	// show next page button/menu items
    	next = createFlatButton( SHOW_NEXT_PAGE_CMD, AtImageList.IMAGE_LIST.RIGHT_ARROW_16, action );
    	nextMenuItem = new JMenuItem( createMenuAction( SHOW_NEXT_PAGE_CMD, AtImageList.IMAGE_LIST.RIGHT_ARROW_16, action ) );
    	cacheGroupControls( SHOW_NEXT_PAGE_CMD, new Component[]{ next, nextMenuItem } );

    	// show previous page button/menu items
    	previous = createFlatButton( SHOW_PREVIOUS_PAGE_CMD, AtImageList.IMAGE_LIST.LEFT_ARROW_16, action );
    	previousMenuItem = new JMenuItem( createMenuAction( SHOW_PREVIOUS_PAGE_CMD, AtImageList.IMAGE_LIST.LEFT_ARROW_16, action ) );
    	cacheGroupControls( SHOW_PREVIOUS_PAGE_CMD, new Component[]{ previous, previousMenuItem } );

    	// zoom in button/menu items
    	zoomin = createFlatButton( ZOOMIN_CMD, AtImageList.IMAGE_LIST.ZOOMIN, action );
    	zoominMenuItem = new JMenuItem( createMenuAction( ZOOMIN_CMD, AtImageList.IMAGE_LIST.ZOOMIN, action ) );
    	cacheGroupControls( ZOOMIN_CMD, new Component[]{ zoomin, zoominMenuItem } );

    	// zoom out button/menu items
    	zoomout = createFlatButton( ZOOMOUT_CMD, AtImageList.IMAGE_LIST.ZOOMOUT, action );
    	zoomoutMenuItem = new JMenuItem( createMenuAction( ZOOMOUT_CMD, AtImageList.IMAGE_LIST.ZOOMOUT, action ) );
    	cacheGroupControls( ZOOMOUT_CMD, new Component[]{ zoomout, zoomoutMenuItem } );

    	// first page button/menu items
    	goToFirstPage = createFlatButton( GO_FIRST_PAGE_CMD, AtImageList.IMAGE_LIST.LEFT_DOUBLE_ARROW_16, action );
    	goToFirstPageMenuItem = new JMenuItem( createMenuAction( GO_FIRST_PAGE_CMD, AtImageList.IMAGE_LIST.LEFT_DOUBLE_ARROW_16, action ) );
    	cacheGroupControls( GO_FIRST_PAGE_CMD, new Component[]{ goToFirstPage, goToFirstPageMenuItem } );

    	// last page button/menu items
    	goToLastPage = createFlatButton( GO_LAST_PAGE_CMD, AtImageList.IMAGE_LIST.RIGHT_DOUBLE_ARROW_16, action );
    	goToLastPageMenuItem = new JMenuItem( createMenuAction( GO_LAST_PAGE_CMD, AtImageList.IMAGE_LIST.RIGHT_DOUBLE_ARROW_16, action ) );
    	cacheGroupControls( GO_LAST_PAGE_CMD, new Component[]{ goToLastPage, goToLastPageMenuItem } );

    	// 100% view button/menu items
    	hundreadPercentView = createFlatToggleButton( HUNDREAD_PERCENT_CMD, AtImageList.IMAGE_LIST.HUNDREAD_PERCENT, action );
    	hundreadPercentViewMenuItem = new JCheckBoxMenuItem( createMenuAction( HUNDREAD_PERCENT_CMD, AtImageList.IMAGE_LIST.HUNDREAD_PERCENT, action ) );
    	cacheGroupControls( HUNDREAD_PERCENT_CMD, new Component[]{ hundreadPercentView, hundreadPercentViewMenuItem } );

    	// print button/menu items
    	print = createFlatButton( PRINT_CMD, AtImageList.IMAGE_LIST.PRINT, action );
    	printMenuItem = new JMenuItem( createMenuAction( PRINT_CMD, AtImageList.IMAGE_LIST.PRINT, action ) );
    	cacheGroupControls( PRINT_CMD, new Component[]{ print, printMenuItem } );

    	// save as pdf button/menu items
    	pdf = createFlatButton( SAVE_AS_PDF_CMD, AtImageList.IMAGE_LIST.PDF, action );
    	pdfMenuItem = new JMenuItem( createMenuAction( SAVE_AS_PDF_CMD, AtImageList.IMAGE_LIST.PDF, action ) );
    	cacheGroupControls( SAVE_AS_PDF_CMD, new Component[]{ pdf, pdfMenuItem } );

    	// save as png button/menu items
    	png = createFlatButton( SAVE_AS_PNG_CMD, AtImageList.IMAGE_LIST.PNG, action );
    	pngMenuItem = new JMenuItem( createMenuAction( SAVE_AS_PNG_CMD, AtImageList.IMAGE_LIST.PNG, action ) );
    	cacheGroupControls( SAVE_AS_PNG_CMD, new Component[]{ png, pngMenuItem } );

    	// save as jpeg button/menu items
    	jpeg = createFlatButton( SAVE_AS_JPEG_CMD, AtImageList.IMAGE_LIST.JPEG, action );
    	jpegMenuItem = new JMenuItem( createMenuAction( SAVE_AS_JPEG_CMD, AtImageList.IMAGE_LIST.JPEG, action ) );
    	cacheGroupControls( SAVE_AS_JPEG_CMD, new Component[]{ jpeg, jpegMenuItem } );

    	// save as bmp button/menu items
    	bmp= createFlatButton( SAVE_AS_BMP_CMD, AtImageList.IMAGE_LIST.INSERT_ICON, action );
    	bmpMenuItem = new JMenuItem( createMenuAction( SAVE_AS_BMP_CMD, AtImageList.IMAGE_LIST.INSERT_ICON, action ) );
    	cacheGroupControls( SAVE_AS_BMP_CMD, new Component[]{ bmp, bmpMenuItem } );

    	// show help button/menu items
    	help = createFlatButton( SHOW_HELP_CMD, AtImageList.IMAGE_LIST.HELP, action );
    	helpMenuItem = new JMenuItem( createMenuAction( SHOW_HELP_CMD, AtImageList.IMAGE_LIST.HELP, action ) );
    	cacheGroupControls( SHOW_HELP_CMD, new Component[]{ help, helpMenuItem } );

    	// show about message menu item
    	aboutMenuItem = new JMenuItem( createMenuAction( ABOUT_CMD, null, action ) );
    	cacheGroupControls( ABOUT_CMD, new Component[]{ aboutMenuItem } );
    	
    	// close document button/menu items
    	close= createFlatButton( CLOSE_DOCUMENT_CMD, AtImageList.IMAGE_LIST.CLOSE_X, action );
    	closeMenuItem = new JMenuItem( createMenuAction( CLOSE_DOCUMENT_CMD, AtImageList.IMAGE_LIST.CLOSE_X, action ) );
    	cacheGroupControls( CLOSE_DOCUMENT_CMD, new Component[]{ close, closeMenuItem } );
    	
    	// menu items
    	fileMenu = new JMenu( AtCommonResource.MESSAGE_RESOURCE.getText( "FILE_MENU" ) );
    	fileMenu.setMnemonic( AtCommonResource.MESSAGE_RESOURCE.getMnemonic( "FILE_MENU"  ) );
    	
    	viewMenu = new JMenu( AtCommonResource.MESSAGE_RESOURCE.getText( "VIEW_MENU" ) );
    	viewMenu.setMnemonic( AtCommonResource.MESSAGE_RESOURCE.getMnemonic( "VIEW_MENU"  ) );
    	
    	helpMenu = new JMenu( AtCommonResource.MESSAGE_RESOURCE.getText( "HELP_MENU" ) );
    	helpMenu.setMnemonic( AtCommonResource.MESSAGE_RESOURCE.getMnemonic( "HELP_MENU"  ) );
    	
    	// menu bar
    	menuBar = new JMenuBar();
    	menuBar.add( fileMenu );
    	menuBar.add( viewMenu );
    	menuBar.add( helpMenu );
    	
    	// File menu assembley
    	fileMenu.add( fileOpenMenuItem );
    	fileMenu.add( locationMenuItem );
    	fileMenu.addSeparator();
    	fileMenu.add( editUrlListMenuItem );
		fileMenu.addSeparator();
    	fileMenu.add( printMenuItem );
		fileMenu.addSeparator();
    	fileMenu.add( pdfMenuItem );
    	fileMenu.add( pngMenuItem );
    	fileMenu.add( jpegMenuItem );
    	fileMenu.add( bmpMenuItem );
		fileMenu.addSeparator();
    	fileMenu.add( closeMenuItem );
    	
    	// View menu assembly
    	viewMenu.add( thumbnailsMenuItem );
		viewMenu.addSeparator();
    	viewMenu.add( goToFirstPageMenuItem );
    	viewMenu.add( previousMenuItem );
    	viewMenu.add( nextMenuItem );
    	viewMenu.add( goToLastPageMenuItem );
		viewMenu.addSeparator();
    	viewMenu.add( rotateClockwiseMenu );
    	viewMenu.add( rotateAnticlockwiseMenu );
    	viewMenu.add( fitToWidthMenu );
    	viewMenu.add( fitToHeightMenu );
    	viewMenu.add( fitToPageMenu );
		viewMenu.addSeparator();
		viewMenu.addSeparator();
		viewMenu.add( zoominMenuItem );
    	viewMenu.add( zoomoutMenuItem );
    	viewMenu.add( hundreadPercentViewMenuItem );

    	// Help menu assembly
    	helpMenu.add( helpMenuItem );
    	helpMenu.add( aboutMenuItem );
    	
    	// zoom % combo box
    	percentCombo = new JComboBox( percentValues );
    	percentCombo.setEditable( true );
    	percentCombo.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText( "Select_or_type_the_required_zoom_in_percent" ) );
    	percentCombo.setActionCommand( ZOOM_CHANGE_CMD );
    	
    	// listener for combo box
    	ZoomComboListener l = new ZoomComboListener();
    	percentCombo.addActionListener( l );
    	
    	// fill up Buttons hashtable with all the buttons
    	// simple call backs
    	buttons.put( FIT_TO_WIDTH_CMD, fitToWidthButton );
    	buttons.put( FIT_TO_HEIGHT_CMD, fitToHeightButton );
    	buttons.put( FIT_TO_WINDOW_CMD, fitToPageButton );
    	buttons.put( ROTATE_PAGE_CLOCKWISE_CMD, rotateClockwiseButton );
    	buttons.put( ROTATE_PAGE_ANTICLOCKWISE_CMD, rotateAntiClockwiseButton );
    	buttons.put( OPEN_FROM_URL_CMD, locationButton );
    	buttons.put( EDIT_DOCUMENT_HISTORY_CMD, editUrlListButton );
    	buttons.put( SHOW_PREVIOUS_PAGE_CMD, previous );
    	buttons.put( SHOW_NEXT_PAGE_CMD, next );
    	buttons.put( ZOOMIN_CMD, zoomin );
    	buttons.put( ZOOMOUT_CMD, zoomout );
    	buttons.put( HUNDREAD_PERCENT_CMD, hundreadPercentView );
    	buttons.put( PRINT_CMD, print );
    	buttons.put( SAVE_AS_PDF_CMD, pdf );
    	buttons.put( SAVE_AS_PNG_CMD, png );
    	buttons.put( SAVE_AS_JPEG_CMD, jpeg );
    	buttons.put( SAVE_AS_BMP_CMD, bmp );
    	buttons.put( SHOW_HELP_CMD, help );
    	buttons.put( CLOSE_DOCUMENT_CMD, close );
       	buttons.put( OPEN_LOCAL_DOCUMENT_CMD, fileOpen );
    	buttons.put( THUMBNAILS_VIEW_ENABLE_DISABLE_CMD, thumbnails );

    	// menu items
    	menus.put( FIT_TO_WIDTH_CMD, fitToWidthMenu );
    	menus.put( FIT_TO_HEIGHT_CMD, fitToHeightMenu );
    	menus.put( FIT_TO_WINDOW_CMD, fitToPageMenu );
    	menus.put( ROTATE_PAGE_CLOCKWISE_CMD, rotateClockwiseMenu );
    	menus.put( ROTATE_PAGE_ANTICLOCKWISE_CMD, rotateAnticlockwiseMenu );
    	menus.put( OPEN_FROM_URL_CMD, locationMenuItem );
    	menus.put( EDIT_DOCUMENT_HISTORY_CMD, editUrlListMenuItem );
    	menus.put( SHOW_PREVIOUS_PAGE_CMD, previousMenuItem );
    	menus.put( SHOW_NEXT_PAGE_CMD, nextMenuItem );
    	menus.put( ZOOMIN_CMD, zoominMenuItem );
    	menus.put( ZOOMOUT_CMD, zoomoutMenuItem );
    	menus.put( HUNDREAD_PERCENT_CMD, hundreadPercentViewMenuItem );
    	menus.put( PRINT_CMD, printMenuItem );
    	menus.put( SAVE_AS_PDF_CMD, pdfMenuItem );
    	menus.put( SAVE_AS_PNG_CMD, pngMenuItem );
    	menus.put( SAVE_AS_JPEG_CMD, jpegMenuItem );
    	menus.put( SAVE_AS_BMP_CMD, bmpMenuItem );
    	menus.put( SHOW_HELP_CMD, helpMenuItem );
    	menus.put( ABOUT_CMD, aboutMenuItem );
    	menus.put( CLOSE_DOCUMENT_CMD, closeMenuItem );
       	menus.put( OPEN_LOCAL_DOCUMENT_CMD, fileOpenMenuItem );
    	menus.put( THUMBNAILS_VIEW_ENABLE_DISABLE_CMD, thumbnailsMenuItem );

    	// url combo
    	if ( locationCombo == null )
    	{
	    	// The combo is created only once. Its enter action fires OPEN_FROM_URL_CMD through the
	    	// same dispatcher as the buttons.
	    	locationCombo = new AutoInputCombo( locationComboModel, action, OPEN_FROM_URL_CMD, viewPane );

	    	locationCombo.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText( "OPEN_URL_DOCUMENT_FROM_WEB_TOOLTIP" ) );
    	}

    	// page editing facility 
    	pageField = new JTextField( 3 );
    	// The page field accepts only integer text, through its document.
    	pageField.setDocument( new AtIntegerTypeDocument() );
    	
    	// tool bars
    	printField = new JTextField( 6 );
    	printField.setText( AtCommonResource.MESSAGE_RESOURCE.getText( "ONE_DASH" ) + totalPageCount );
    	
    	fileToolBar= new JToolBar();
    	fileToolBar.setLayout( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );
    	fileToolBar.setFloatable( false );
    	fileToolBar.setBorder( BorderFactory.createMatteBorder( 0, 0, 0, 1, fileToolBar.getBackground().darker() ) );
    	
    	fileToolBar.add( fileOpen );
    	fileToolBar.add( editUrlListButton );
    	
    	thumbnailsBar = new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText( "THUMBNAILS_VIEW_ENABLE_DISABLE_CMD" ) );
    	thumbnailsBar.setLayout( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );
    	thumbnailsBar.setFloatable( false );
    	thumbnailsBar.add( thumbnails );
    	
    	browseBar = new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText( "Browse" ) );
    	browseBar.setLayout( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );
    	browseBar.setFloatable( false );
    	browseBar.setBorder( BorderFactory.createMatteBorder( 0, 1, 0, 1, browseBar.getBackground().darker() ) );
    	
    	browseBar.add( goToFirstPage );
    	browseBar.add( previous );
    	browseBar.add( next );
    	browseBar.add( goToLastPage );
    	
    	browseBar.add( pageField );
    	browseBar.add( totalPageLabel );
    	
    	printBar= new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText( "Print" ) );
    	printBar.setLayout( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );
    	printBar.setFloatable( false );
    	printBar.setBorder( BorderFactory.createMatteBorder( 0, 1, 0, 1, printBar.getBackground().darker() ) );

    	printBar.add( printField );
    	printBar.add( print );
    	printBar.add( pdf );
    	printBar.add( png );
    	printBar.add( jpeg );
    	printBar.add( bmp );
    	
    	rotateBar = new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText( "ROTATE" ) );
    	rotateBar.setLayout( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );
    	rotateBar.setFloatable( false );
    	rotateBar.setBorder( BorderFactory.createMatteBorder( 0, 0, 0, 1, rotateBar.getBackground().darker() ) );
    	
    	rotateBar.add( rotateClockwiseButton );
    	rotateBar.add( rotateAntiClockwiseButton );
    	rotateBar.add( fitToWidthButton );
    	rotateBar.add( fitToHeightButton );
    	rotateBar.add( fitToPageButton );
    	
    	zoomBar = new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText( "Zoom" ) );
    	zoomBar.setLayout( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );
    	zoomBar.setFloatable( false );
    	zoomBar.setBorder( BorderFactory.createMatteBorder( 0, 0, 0, 1, zoomBar.getBackground().darker() ) );
    	
    	zoomBar.add( zoomout );
    	zoomBar.add( zoomin );
    	zoomBar.add( percentCombo );
    	zoomBar.add( hundreadPercentView );

    	// location manager group
    	locationBar= new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText( "URL_COLON" ) );
    	locationBar.setLayout( new GridBagLayout() );
    	locationBar.setFloatable( false );
        
    	JLabel locationLabel = new JLabel( AtCommonResource.MESSAGE_RESOURCE.getText( "URL_COLON" ) );
    	
    	locationBar.add( locationLabel , new GridBagConstraints( 0, 0, 1, 1, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets( 0, 2, 2, 2 ), 0, 0 ) );
    	locationBar.add( locationCombo , new GridBagConstraints( 1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets( 0, 0, 2, 2 ), 0, 0 ) );
    	locationBar.add( locationButton, new GridBagConstraints( 2, 0, 1, 1, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets( 0, 0, 2, 2 ), 0, 0 ) );
    	
    	// default action for go to a page action
		new ActionTextField( action, printField, PRINT_CMD, viewPane );
		new ActionTextField( action, pageField, GO_TO_A_PAGE_CMD, viewPane );
	}

	/**
	 * Hook for installing a zoom combo listener; the default implementation does nothing.
	 */
	public void setZoomComboListener()
	{
	}
	
	/**
	 * Derived classes may override to do more stuff when a status bar is set visible or hidden.
	 * @param visible
	 */
	public void setStatusBarVisible( boolean visible )
	{
		statusBar.statusPane.setVisible( visible );
		statusBar.statusPane.invalidate();
	}
	
	/**
	 * Populates an array of zoom factor items that is being set in the zomm combo box. Default implementation
	 * returns a range of 500% down to 25% in steps of 25%. Derived classes may override this to 
	 * set a different set of values.
	 * @return a list of supported zoom values
	 */
	protected KeyValueObject[] createZoomComboValueList()
	{
		// create an are contained in a key value object structure
		final KeyValueObject[] values = {          
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "500%" ), 500.0 ),
	            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "475%" ), 475.0 ),
	            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "450%" ), 450.0 ),
	            new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "425%" ), 425.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "400%" ), 400.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "375%" ), 375.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "350%" ), 350.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "325%" ), 325.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "300%" ), 300.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "275%" ), 275.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "250%" ), 250.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "225%" ), 225.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "200%" ), 200.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "175%" ), 175.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "150%" ), 150.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "125%" ), 125.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "100%" ), 100.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "75%" ), 75.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "50%" ), 50.0 ),
                new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText( "25%" ), 25.0 ),};
		
		// return the array
		return values;
	}
	
	/**
	 * Returns the doument zoom level with respect to normal zoom level. 1 stands for 100%.
	 * @return current user selected zoom level
	 */
	public double getCurrentUserSelectedZoom()
	{
		return zoom;
	}
	
	/**
	 * Sets the required zoom level for all other operation. The value 1 and 100% directly relates. 
	 * If the page view exists, the current page is shown again with the new zoom level.
	 * @param newZoom new zoom level in float 0.75 equals 75%.
	 */
	public void setCurrentUserSelectedZoom( float newZoom )
	{
		// set new zoom
		zoom = newZoom;

		// if no page is loaded
		if ( pageView != null )
		{
			// do zoom
			zoom( AbstractDocumentViewer.ZOOM_EXTERNAL );

			// get current page
			int currentPage= getDisplayedPageIndex();
			
			// show the current page
			show( currentPage );
			
			// thumbnails position setting
			if ( thumbnailsView != null )
				thumbnailsView.setThumbnailSelectionIndex( currentPage );			
		}
	}
	
	/**
	 * Updates zoom selection text in the percent combo to reflect the passed zoom level.
	 * @param zoom
	 */
	protected void resetZoomSelection( double zoom )
	{
		// get are contained in a key value object structure
		String percentStr = getPercentStringFromZoom( zoom );
		percentStr += AtCommonResource.MESSAGE_RESOURCE.getText( "PERCENT_CHAR" );
		
		KeyValueObject kobj = new KeyValueObject( percentStr, zoom * 100.0 );
		
		// now set new selected item
		percentCombo.setSelectedItem( kobj );
	}

	/**
	 * Converts the passed zoom level to an integer percent string. The first two decimal digits
	 * decide the rounding: above 50 rounds up, otherwise down.
	 * @param zoom the zoom value
	 * @return the percent value, devoid of decimal part and rounding the same 
	 */
	protected String getPercentStringFromZoom( double zoom )
	{
		// The percent value is rounded by hand from its decimal text. Example: 1.2345 gives
		// "123.45", so part1 is 123 and the fraction digits "45" are 45, which is not above 50, so
		// the result is "123". With 0.9876 the text is "98.76", and 76 > 50 gives "99".
		String percentStr= String.valueOf( zoom * 100.0 );
		int dotIndex = percentStr.indexOf( '.' );
		
		int part1 = 0;
		int part2 = 0;
		
		if ( dotIndex >= 0 )
		{
			// Only the first two fraction digits count. A single digit is compared as is, so
			// "12.9" compares 9 with 50 and rounds down to 12. A value printed in exponent form
			// would not parse here, because the text after the dot holds an 'E'.
			part1 = Integer.parseInt( percentStr.substring( 0, dotIndex ) );
			
			String str = percentStr.substring( dotIndex + 1 );
			
			if ( str != null )
			{
				if ( str.length() >= 2 )
					str = str.substring( 0, 2 );
				
				long stl = Long.parseLong( str );
				
				// Exactly 50 rounds down. Example: "12.50" gives 12, not 13.
				if ( stl > 50 )
				{
					part2 = 1;
				}
				else
				{
					part2 = 0;
				}
			}
		}
		else
			part1= Integer.parseInt( percentStr );
		
		return String.valueOf( part1+ part2 );
	}
	
	/**
	 * Sets the minimum possible zoom, in percent, viewable for the pages in this document. Default value is 20%.
	 * @param min the minimum possible possible viewable zoom
	 */
	public void setMinimumZoomPercent( int min )
	{
		// The percent setters divide by 100 as a float. Example: 150 becomes 1.5.
		this.minZoom = min / 100.0F;
	}
	
	/**
	 * Returns minimum possible view in percent scale.
	 * @return the minimum zoom possible
	 */
	public double getMinimumZoomPercent()
	{
		return minZoom * 100;
	}
	
	/**
	 * Returns minimum possible zoom level.
	 * @return the minimum zoom possible
	 */
	public double getZoomLowerLimit()
	{
		return minZoom;
	}
	
	/**
	 * Sets the minimum possible zoom level for pages in this document.
	 * @param the minimum zoom possible
	 */
	public void setZoomLowerLimit( double val )
	{
		this.minZoom = val;
	}

	/**
	 * Sets the maximum possible zoom, in percent, viewable for the pages in this document. Default value is 500%.
	 * @param min the maximum possible possible viewable zoom
	 */
	public void setMaximumZoomPercent( int max )
	{
		this.maxZoom = max / 100.0F;
	}

	/**
	 * Returns maximum possible view in percent scale.
	 * @return the maximum zoom percent
	 */
	public double getMaximumZoomPercent()
	{
		return maxZoom * 100;
	}
	
	/**
	 * Sets a new value as the maximum possible zoom level.
	 * @param newMax new maximum zoom value 
	 */
	public void setZoomUpperLimit( double newMax )
	{
		maxZoom = newMax;
	}
	
	/**
	 * Returns maximum possible zoom level.
	 * @return the maximum zoom
	 */
	public double getZoomUpperLimit()
	{
		return maxZoom;
	}
	
	/**
	 * Sets the zoom amount by which the zoom would be perfomed on each operation.
	 * @param val
	 */
	public void setZoomPercentChange( double val )
	{
		this.zoomPercentChange = val;		
	}
	
	/**
	 * Returns the value by which zoom changes.
	 * @return
	 */
	public double getZoomPercentChange()
	{
		return zoomPercentChange;		
	}
	
	/**
	 * Applies a zoom operation. Zoom in and zoom out add or subtract the zoom change amount and clamp the
	 * result to the zoom limits. Zoom to normal sets 100%. Other modes leave the zoom value as it is.
	 * The zoom combo selection is updated at the end.
	 * @param mode ZoomIn, ZoomOut, ZoomFromCombo, ZoomExternal or zoom to normal
	 */
	protected void zoom( int mode )
	{
		// The error code starts at -1, which matches neither LIMIT_MAXIMUM nor LIMIT_MINIMUM, so
		// an in-range zoom ends with the status message cleared and the label color reset to
		// black.
		int errno       = -1;
		double errorValue = 1.0;

		// Zoom in and zoom out change the value only while pages are loaded, but the clamp still
		// runs with no document. Example with the defaults: 4.95 + 0.1 = 5.05 is above maxZoom 5,
		// so zoom becomes 5 and 5.05 is reported as the attempted value.
		if ( mode == AbstractDocumentViewer.ZOOMIN )
		{
			if ( pages != null && pages.length > 0 )
				zoom += getZoomPercentChange();
			
			if ( zoom > maxZoom )
			{
				errorValue= zoom;
				errno = AbstractDocumentViewer.LIMIT_MAXIMUM;
				zoom = maxZoom;
			}
		}
		else if ( mode == AbstractDocumentViewer.ZOOMOUT )
		{
			if ( pages != null && pages.length > 0 )
				zoom -= getZoomPercentChange();
				
			if ( zoom < minZoom )
			{
				errorValue= zoom;
				errno = AbstractDocumentViewer.LIMIT_MINIMUM;
				zoom = minZoom;
			}
		}
		else if ( mode == AbstractDocumentViewer.ZOOM_TO_NORMAL )
		{
			zoom = 1.0;
		}

		// This must run before resetZoomSelection, because the message reports the attempted value
		// while the combo shows the clamped one.
		showZoomLimitErrorMessage( errorValue, errno );

		resetZoomSelection( zoom );
	}
	
    /**
     * Displays an error message in status bar when requested zoom level lies outside a zoom range.
     * @param errorValue tried zoom level value that lies outside zoom range
     * @param errno whether lies outside lower limit or upper limit of the zoom range
     */
    public void showZoomLimitErrorMessage( double errorValue, int errno )
    {
    	AtStatusCell cell = statusBar.statusPane.getStatusCellAt( 0 );
    	
    	if ( errno == AbstractDocumentViewer.LIMIT_MAXIMUM )
    	{
			String tmaxStr = getPercentStringFromZoom( errorValue );
    		tmaxStr += AtCommonResource.MESSAGE_RESOURCE.getText( "PERCENT_CHAR" );
    		
    		String maxStr = getPercentStringFromZoom( maxZoom );
    		maxStr += AtCommonResource.MESSAGE_RESOURCE.getText( "PERCENT_CHAR" );
    		
    		if ( cell != null )
    			cell.setNormalLabelColor( SystemColor.RED );
    		
    		statusBar.setMessage( AtCommonResource.MESSAGE_RESOURCE.getText( "Zoom_in" )+ " "+
    							  tmaxStr+ " "+
    						      AtCommonResource.MESSAGE_RESOURCE.getText( "crossed_maximum_limit")+ " "+
    					 	      maxStr ); 
    	}
    	else if ( errno == AbstractDocumentViewer.LIMIT_MINIMUM )
    	{
    		String tminStr = getPercentStringFromZoom( errorValue );
    		tminStr += AtCommonResource.MESSAGE_RESOURCE.getText( "PERCENT_CHAR" );
    		
    		String minStr = getPercentStringFromZoom( minZoom );
    		minStr += AtCommonResource.MESSAGE_RESOURCE.getText( "PERCENT_CHAR" );
    		
    		if ( cell != null )
    			cell.setNormalLabelColor( SystemColor.RED );
    		
    		statusBar.setMessage( AtCommonResource.MESSAGE_RESOURCE.getText( "Zoom_out" )+ " "+ 
	            			      tminStr+ " "+
	        				      AtCommonResource.MESSAGE_RESOURCE.getText( "crossed_minimum_limit")+ " "+
	        			 	      minStr ); 
    	}
    	else
    	{
    		if ( cell != null )
    			cell.setNormalLabelColor( SystemColor.BLACK );
    		
    		statusBar.setMessage( "" );
    	}
    }
	
	public void showNext()
	{
		if ( pages == null )
		{
			int pageToShow = currPageIndex + 1; 
			
			OnLoadProperty prop = new OnLoadProperty( PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty(), new Integer( pageToShow ) );
			onLoadProperties.add( prop );
			
			return;
		}
		
		if ( ( pages.length-1 ) >= ( currPageIndex+ 1 ) )
		{
			show( currPageIndex + 1 );

			// thumbnails position setting
			if ( thumbnailsView != null )
				thumbnailsView.setThumbnailSelectionIndex( this.getDisplayedPageIndex() );
		}
	}
	
	public void showPrevious()
	{
		if ( pages == null )
		{
			// With no document loaded, navigation is saved as an on-load page index for the next
			// load. The previous-page target is clamped at 0, but the next-page target is not
			// checked against any page count.
			int pageToShow = currPageIndex - 1;
			
			if ( pageToShow < 0 ) pageToShow = 0;
			
			OnLoadProperty prop = new OnLoadProperty( PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty(), new Integer( pageToShow ) );
			onLoadProperties.add( prop );
			
			return;
		}
		
		if ( ( currPageIndex-1 ) >= 0 )
		{
			show( currPageIndex - 1 );

			// thumbnails position setting
			if ( thumbnailsView != null )
				thumbnailsView.setThumbnailSelectionIndex( this.getDisplayedPageIndex() );
		}
	}
	
	public void showLast()
	{
		if ( pages == null )
		{
			addOnLoadProperty( PROPERTY_ON_LOAD_SHOW_LAST_PAGE );
			return;
		}
		
		if ( ( pages.length-1 ) >= 0 )
		{
			show( pages.length-1 );

			// thumbnails position setting
			if ( thumbnailsView != null )
				thumbnailsView.setThumbnailSelectionIndex( this.getDisplayedPageIndex() );
		}
	}
	
	public void showFirst()
	{
		if ( pages == null )
		{
			addOnLoadProperty( PROPERTY_ON_LOAD_SHOW_FIRST_PAGE );
			return;
		}

		show( 0 );
			
		// thumbnails position setting
		if ( thumbnailsView != null )
			thumbnailsView.setThumbnailSelectionIndex( this.getDisplayedPageIndex() );
	}
	
	public void showPageIndex( int index )
	{
		if ( pages == null )
		{
			OnLoadProperty prop = new OnLoadProperty( PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty(), new Integer( index ) );
			onLoadProperties.add( prop );
			
			return;
		}

		// Only the upper bound is checked; a negative index reaches show(), which ignores it.
		if ( index <= ( pages.length-1 ) )
		{
			show( index );

			// thumbnails position setting
			if ( thumbnailsView != null )
				thumbnailsView.setThumbnailSelectionIndex( index );
		}
	}
	
	public int getDisplayedPageIndex()
	{
		if ( pages == null )
			return -1;

		return currPageIndex;
	}
	
	public AbstractPage getDisplayedPage()
	{
		// No null or range check: with no pages this throws NullPointerException.
		return pages[ currPageIndex ];
	}
	
	public AbstractPage getPageAt( int index )
	{
		return pages[ index ];		
	}

	public int getPageCount()
	{
		if ( pages == null )
			return 0;

		return pages.length;
	}
	
	/**
	 * Returns user preferred view bounds as read from the user preferences; null if none was found.
	 * @return currruently available user save view size and location data
	 */
	public Rectangle getUserPreferredViewSize()
	{
		return windowBounds;
	}

	/**
	 * Returns a fall back size for this viewer.
	 * @return the view size as kept up to date on resize of this pane
	 */
	public Dimension getDefaultViewSize()
	{
		return size;
	}

	/**
	 * Returns menu bar associated with this pane.  
	 * @return menu bar
	 */
	public JMenuBar getMenuBar()
	{
		return menuBar;
	}
	
    /**
     * Returns a task bar on top of the pane showing application buttons and other important controls. Generally, this
     * taskbar is returned for placement elsewhere in a larger environment; e.g. an application window or an applet.
     * @return task bar 
     */
	public Component getToolbar()
	{
		return toolbarPanel;
	}

    /**
     * Removes tool bar from the top of this viewer.
     */
	public void removeToolbar()
	{
		container.remove( toolbarPanel );
		container.validate();
	}

    /**
     * Resets the toolbar pane to default state.    
     */
	public void resetToolbar()
	{
		container.remove( toolbarPanel );
		
		// now add the same to north
		container.add( toolbarPanel, BorderLayout.NORTH );
		container.validate();
	}

	/**
	 * Lays out the top level: tool bar at the top, status bar at the bottom and the split pane in the center.
	 */
	protected void createTopLevel()
	{
		if ( container == null )
		{       	        	
	        	// The viewer lays itself out: toolbar at the top, status bar at the bottom, split
	        	// pane in the center. This happens only once.
	        	container= this;

	        	// remove all components, anyway
	        	container.removeAll();

	        	// set the border layout to have predefined look and feel
	        	container.setLayout( new BorderLayout( 0, 0 ) );

	        	// add the top toolbar
	        	container.add( toolbarPanel, BorderLayout.NORTH );
	        	
	        	// add the bottom status bar
	        	container.add( statusBar.statusPane, BorderLayout.SOUTH );
	        	
	        	// add the center's split pane
	        	container.add( splitPane, BorderLayout.CENTER );
		}
		
		// re-add the split pane to the center
		container.remove( splitPane );
		container.add( splitPane, BorderLayout.CENTER );
		container.validate();
	}

	/**
	 * Flags that the button state has been set up.
	 */
	protected void enableDisableButtons()
	{
		// if done, return
		if ( isEnabledDiabledButtons)
			return;

		// set the flag
		isEnabledDiabledButtons = true;
	}

	/**
	 * Adds a listener to this panel to know when this component is resized.
	 */
	protected void addWindowListeners()
	{
		// if auto set, return
		if ( isAlreadyAdded )
			return;
		
		setFocusable( true );
		
		// set the thumbnails visibility from preferences
		if ( thumbnailsFromProperties != null )
			thumbnailsVisible = thumbnailsFromProperties.booleanValue();
		
		// remember the size of this viewer
		addComponentListener( new ComponentAdapter() 
		{
			public void componentResized( ComponentEvent ev )
            {
				Component c = ev.getComponent();

				// size follows the live component size and is what getDefaultViewSize returns.
				size = c.getSize();
			}			
		} );
		
		locationCombo.setSelectedItem( AtCommonResource.MESSAGE_RESOURCE.getText( "NONE" ) );

		isAlreadyAdded = true;
	}
	
	/**
	 * Converts the passed icon to a custom {@link Cursor} instance.
	 * @param logoIcon
	 * @return
	 */
	protected Cursor createCustomCursor( ImageIcon logoIcon )
	{
		Toolkit tlk = Toolkit.getDefaultToolkit();
		
		Point pt = new Point(  10, 10 );
		// The cursor hot spot is at (10, 10) in the icon, not at its corner.
		Cursor cr = tlk.createCustomCursor( logoIcon.getImage(), pt, "" );
		
		return cr;
	}
	
	/**
	 * Returns the currently available/associated document source object. The document may be a file, URL or a byte array.
	 * @return document source reference
	 */
	public Object getDocumentSource()
	{
		if ( fileSource != null )
			return fileSource;
		else if ( urlSource != null )
			return urlSource;
		else if ( byteSource != null )
			return byteSource;

		return null;
	}
	
	/**
	 * Returns the currently available input type; file, URL or byte array.
	 * @return
	 */
	public int getInputType()
	{
		return inputType;
	}
	
	URL getUrlSource()
	{
		return urlSource;
	}
	
	byte[] getByteSource()
	{
		return byteSource;
	}

	public String getSourceFileName()
	{
		// get absolute file
		return fileSource.getAbsolutePath();
	}

	public String getDocumentName()
	{
		String docName = null;
		String sfs = System.getProperty( "file.separator" );
		
		try
		{
			if ( inputType == FILE )
			{
				docName = getSourceFileName();
				
				// extract name only and return the same
				if ( docName == null )
					return null;
				
				// The name is everything after the last separator; with no separator, lastIndexOf
				// gives -1 and the whole path is returned.
				return docName.substring( docName.lastIndexOf( sfs ) + 1 );
			}
			else if ( inputType == URL )
			{
				URL url = getUrlSource();
				
				if ( url == null )
					return null;
				
				String str = url.toString();
				return str.substring( str.lastIndexOf( '/' ) + 1 );
			}
			else if ( inputType == BYTES )
			{
				return null;
			}
		}
		catch ( Throwable e )
		{
			return null;
		}
		
		return null;
	}

	/**
	 * Returns a password privder instance for this pane.
	 * @return
	 */
	public PasswordProvider getPasswordProvider()
	{
		return passwordProvider;
	}
	
	/**
	 * Returns the primary viewing pane.
	 * @return page view pane
	 */
	public AbstractPageView getPageView()
	{
		return pageView;
	}

	/**
	 * Adds an on load property if it is not already present.
	 * @param property the on load property to add
	 */
	public void addOnLoadProperty( OnLoadProperty property )
	{
		if ( !onLoadProperties.contains( property ) )
			onLoadProperties.add( property );
	}
	
	/**
	 * Returns a boolean that tells whether an on load property already available or not.
	 * @param property for reference
	 * @return true if property already available; false otherwise
	 */
	public boolean hasOnLoadProperty( OnLoadProperty property )
	{
		return onLoadProperties.contains( property );		
	}

	/**
	 * Removes an on load property.
	 * @param property
	 */
	public void removeOnLoadProperty( OnLoadProperty property )
	{
		onLoadProperties.remove( property );
	} 
	 
	/**
	 * Removes all on load properties.
	 */
	public void removeAllOnLoadProperties()
	{
		onLoadProperties.clear();
	}
	
	public void setThumbnailSelectionIndex( int index )
	{
		if ( thumbnailsView != null )
			thumbnailsView.setThumbnailSelectionIndex( index );
	}
	
	public JScrollPane getThumbnailsScroller()
	{
		return thumbnailsScroller;
	}
	
	public void setLocationComboVisible( boolean visible )
	{
		locationCombo.setVisible( visible );
		locationCombo.invalidate();
	}
	
	public void setLeftUtilityPaneVisible( boolean visible )
	{
		leftTab.setVisible( visible );
		leftTab.revalidate();
		
		if ( !visible )
		{
			// The divider location is saved after its size drops to 0, so the saved value is the
			// one the layout holds at that moment.
			splitPane.setDividerSize( 0 );
			lastDividerLocation = splitPane.getDividerLocation();
		}
		else
		{
			splitPane.setDividerSize( dividerThickness );
			splitPane.setDividerLocation( lastDividerLocation  );
			splitPane.invalidate();
		}
	}
	
	public void setPagesPaneVisible( boolean visible )
	{
		if ( !visible )
		{
			// Hiding assumes the pages tab is at index 0; showing appends it at the end.
			leftTab.removeTabAt( 0 );
			leftTab.revalidate();
		}
		else
		{
			leftTab.addTab( AtCommonResource.MESSAGE_RESOURCE.getText("PAGES_MSG"), thumbnailsScroller );
			leftTab.revalidate();
			
		}
	}
	
	public void setLocationBarGoButtonVisible( boolean visible )
	{
		locationButton.setVisible( visible );
		locationButton.revalidate();
	}

	public void setEditUrlListButtonVisbile( boolean visible )
	{
		editUrlListButton.setVisible( visible );
		editUrlListButton.revalidate();
	}

	public void setOpenButtonVisible( boolean visible )
	{
		fileOpen.setVisible( visible );
		fileOpen.revalidate();
	}

	public void setThumbnailsButtonVisible( boolean visible )
	{
		thumbnails.setVisible( visible );
		thumbnails.revalidate();
	}

	public void setGoFirstButtonVisible( boolean visible )
	{
		goToFirstPage.setVisible( visible );
		goToFirstPage.revalidate();
	}

	public void setNextButtonVisible( boolean visible )
	{
		next.setVisible( visible );
		next.revalidate();
	}

	public void setPreviousButtonVisible( boolean visible )
	{
		previous.setVisible( visible );
		previous.revalidate();
	}

	public void setGoLastButtonVisible( boolean visible )
	{
		goToLastPage.setVisible( visible );
		goToLastPage.revalidate();
	}

	public void setGotoPageNumberField( boolean visible )
	{
		pageField.setVisible( visible );
		pageField.revalidate();
	}

	public void setTotalPageLabelVisible( boolean visible )
	{
		totalPageLabel.setVisible( visible );
		totalPageLabel.revalidate();
	}

	public void setZoominButtonVisible( boolean visible )
	{
		zoomin.setVisible( visible );
		zoomin.revalidate();
	}

	public void setZoomoutButtonVisible( boolean visible )
	{
		zoomout.setVisible( visible );
		zoomout.revalidate();
	}

	public void setHundreadPercentViewButtonVisible( boolean visible )
	{
		hundreadPercentView.setVisible( visible );
		hundreadPercentView.revalidate();
	}

	public void setPrintButtonVisible( boolean visible )
	{
		print.setVisible( visible );
		print.revalidate();
	}

	public void setSaveAsPdfButtonVisible( boolean visible )
	{
		pdf.setVisible( false );
		pdf.revalidate();
	}

	public void setSaveAsBMPButtonVisible( boolean visible )
	{
		bmp.setVisible( false );
		bmp.revalidate();
	}

	public void setPNGButtonVisible( boolean visible )
	{
		png.setVisible( visible );
		png.revalidate();
	}

	public void setJPEGButtonVisible( boolean visible )
	{
		jpeg.setVisible( visible );
		jpeg.revalidate();
	}

	public void setHelpButtonVisible( boolean visible )
	{
		help.setVisible( visible );
		help.revalidate();
	}

	public void setCloseButtonVisible( boolean visible )
	{
		close.setVisible( visible );
		close.revalidate();
	}

	public void setRotateClockwiseButtonVisible( boolean visible )
	{
		rotateClockwiseButton.setVisible( visible );
		rotateClockwiseButton.revalidate();
	}

	public void setRotateAntiClockwiseButtonVisible( boolean visible )
	{
		rotateAntiClockwiseButton.setVisible( visible );
		rotateAntiClockwiseButton.revalidate();
	}

	public void setFitToWidthButtonVisible( boolean visible )
	{
		fitToWidthButton.setVisible( visible );
		fitToWidthButton.revalidate();
	}

	public void setFitToHeightButtonVisible( boolean visible )
	{
		fitToHeightButton.setVisible( visible );
		fitToHeightButton.revalidate();
	}

	public void setFitToPageButtonVisible( boolean visible )
	{
		fitToPageButton.setVisible( visible );
		fitToPageButton.revalidate();
	}
	
	public void setMenuBarVisible( boolean visible )
	{
		menuBar.setVisible( visible );
		menuBar.revalidate();
	}

	public void setFileMenuVisible( boolean visible )
	{
		fileMenu.setVisible( visible );
		fileMenu.revalidate();
	}

	public void setViewMenuVisible( boolean visible )
	{
		viewMenu.setVisible( visible );
		viewMenu.revalidate();
	}

	public void setHelpMenuVisible( boolean visible )
	{
		helpMenu.setVisible( visible );
		helpMenu.revalidate();
	}

	public void setFitToWidthMenuVisible( boolean visible )
	{
		fitToWidthMenu.setVisible( visible );
		fitToWidthMenu.revalidate();
	}

	public void setFitToHeightMenuVisible( boolean visible )
	{
		fitToHeightMenu.setVisible( visible );
		fitToHeightMenu.revalidate();
	}

	public void setFitToPageMenuVisible( boolean visible )
	{
		fitToPageMenu.setVisible( visible );
		fitToPageMenu.revalidate();
	}

	public void setRotateClockwiseMenuVisible( boolean visible )
	{
		rotateClockwiseMenu.setVisible( visible );
		rotateClockwiseMenu.revalidate();
	}

	public void setRotateAnticlockwiseMenu( boolean visible )
	{
		rotateAnticlockwiseMenu.setVisible( visible );
		rotateAnticlockwiseMenu.revalidate();
	}

	public void setLocationMenuItemVisible( boolean visible )
	{
		locationMenuItem.setVisible( visible );
		locationMenuItem.revalidate();
	}

	public void setOpenMenuVisible( boolean visible )
	{
		fileOpenMenuItem.setVisible( visible );
		fileOpenMenuItem.revalidate();
	}

	public void setThumbnailsMenuItemVisible( boolean visible )
	{
		thumbnailsMenuItem.setVisible( visible );
		thumbnailsMenuItem.revalidate();
	}

	public void setNextMenuItemVisible( boolean visible )
	{
		nextMenuItem.setVisible( visible );
		nextMenuItem.revalidate();
	}

	public void setPreviousMenuItemVisible( boolean visible )
	{
		previousMenuItem.setVisible( visible );
		previousMenuItem.revalidate();
	}

	public void setGoToFirstMenuItemVisible( boolean visible )
	{
		goToFirstPageMenuItem.setVisible( visible );
		goToFirstPageMenuItem.revalidate();
	}

	public void setGoToLastMenuItemVisible( boolean visible )
	{
		goToLastPageMenuItem.setVisible( visible );
		goToLastPageMenuItem.revalidate();
	}

	public void setZoominMenuItemVisible( boolean visible )
	{
		zoominMenuItem.setVisible( visible );
		zoominMenuItem.revalidate();
	}

	public void setZoomoutMenuItem( boolean visible )
	{
		zoomoutMenuItem.setVisible( visible );
		zoomoutMenuItem.revalidate();
	}

	public void setGotoPageMenuItemVisible( boolean visible )
	{
		goToPageMenuItem.setVisible( visible );
		goToPageMenuItem.revalidate();
	}

	public void setHundreadPercentViewMenuItemVisible( boolean visible )
	{
		hundreadPercentViewMenuItem.setVisible( visible );
		hundreadPercentViewMenuItem.revalidate();
	}

	public void setPrintMenuItem( boolean visible )
	{
		printMenuItem.setVisible( visible );
		printMenuItem.revalidate();
	}

	public void setSaveAsPdfMenuItemVisible( boolean visible )
	{
		pdfMenuItem.setVisible( visible );
		pdfMenuItem.revalidate();
	}

	public void setPNGMenuItemVisible( boolean visible )
	{
		pngMenuItem.setVisible( visible );
		pngMenuItem.revalidate();
	}

	public void setJPEGMenuItemVisible( boolean visible )
	{
		jpegMenuItem.setVisible( visible );
		jpegMenuItem.revalidate();
	}

	public void setSaveAsBMPMenuItemVisible( boolean visible )
	{
		bmpMenuItem.setVisible( visible );
		bmpMenuItem.revalidate();
	}

	public void setHelpMenuItemVisible( boolean visible )
	{
		helpMenuItem.setVisible( visible );
		helpMenuItem.revalidate();
	}

	public void setAboutMenuItemVisible( boolean visible )
	{
		aboutMenuItem.setVisible( visible );
		aboutMenuItem.revalidate();
	}

	public void setCloseMenuItem( boolean visible )
	{
		closeMenuItem.setVisible( visible );
		closeMenuItem.revalidate();
	}

	public void setEditUrlListMenuItemVisible( boolean visible )
	{
		editUrlListMenuItem.setVisible( visible );
		editUrlListMenuItem.revalidate();
	}

	public void setPrintPageEntryFieldVisible( boolean visible )
	{
		printField.setVisible( visible );
		printField.revalidate();
	}

	public void setLocationBarVisible( boolean visible )
	{
		locationBar.setVisible( visible );
		locationBar.revalidate();
	}

	public void setFileToolbarVisible( boolean visible )
	{
		fileToolBar.setVisible( visible );
		fileToolBar.invalidate();
	}
	
	public void setThumbnailsToolbarVisible( boolean visible )
	{
		thumbnailsBar.setVisible( visible );
		thumbnailsBar.revalidate();
	}
	
	public void setBrowseToolbarVisible( boolean visible )
	{
		browseBar.setVisible( visible );
		browseBar.revalidate();
	}

	public void setZoomToolBarVisible( boolean visible )
	{
		zoomBar.setVisible( visible );
		zoomBar.revalidate();
	}

	public void setPageToolbarVisible( boolean visible )
	{
		// dummy master component
	}
	
	public void setPrintToolbarVisible( boolean visible )
	{
		printBar.setVisible( visible );
		printBar.revalidate();
	}

	public void setRotateToolbarVisible( boolean visible )
	{
		rotateBar.setVisible( visible );
		rotateBar.revalidate();
	}
	
	public void setPercentComboVisible( boolean visible )
	{
		percentCombo.setVisible( visible );
		percentCombo.revalidate();
	}
	
	/**
	 * Determines that the fit to width mode is on or off currently.
	 * @return
	 */
	public boolean isFitPageToWidthOnViewResize()
	{
		AtImageCellWidget btn = ( AtImageCellWidget )buttons.get( FIT_TO_WIDTH_CMD );
		
		if ( btn != null )
			return btn.isSelected();
		
		return false;
	}
	
	/**
	 * Mutator for the fit to width view state; the default implementation does nothing. 
	 * @param fit requested fit to width state
	 */
	public void setFitPageToWidthOnViewResize( boolean fit )
	{
	}

	/**
	 * Determines that the fit to height mode is on or off currently.
	 * @return
	 */
	public boolean isFitPageToHeightOnViewResize()
	{
		AtImageCellWidget btn = ( AtImageCellWidget )buttons.get( FIT_TO_HEIGHT_CMD );
		
		if ( btn != null )
			return btn.isSelected();
		
		return false;
	}

	/**
	 * Determines that the fit to window mode is on or off currently.
	 * @return
	 */
	public boolean isFitPageToWindowOnViewResize()
	{
		AtImageCellWidget btn = ( AtImageCellWidget )buttons.get( FIT_TO_WINDOW_CMD );
		
		if ( btn != null )
			return btn.isSelected();
		
		return false;
	}

	/**
	 * Determines that the 100% zoom mode is on or off currently.
	 * @return
	 */
	public boolean isHundredPercentView()
	{
		AtImageCellWidget btn = ( AtImageCellWidget )buttons.get( HUNDREAD_PERCENT_CMD );
		
		if ( btn != null )
			return btn.isSelected();
		
		return false;
	}
	
	/**
	 * Flags if tool tips should be visible on the pages when mouse enters a link/action area in the page.
	 * @param state true if tool tips can be visible; false otherwise
	 */
	public void setPageViewTooltipEnabled( boolean state )
	{
		pageView.setTooltipEnabled( state );
	}
	
	/**
	 * Determines if page view pane shows tool tips if mouse enters a link area or not. 
	 * @return true if tool tips can be visible in the pages; false otherwise
	 */
	public boolean isPageViewTooltipEnabled()
	{
		return pageView.isTooltipEnabled();
	}

	protected boolean isOnLoad()
	{
		return onLoad;
	}

	protected void setOnLoad( boolean onLoad )
	{
		this.onLoad = onLoad;
	}

	/**
	 * Enables or disables thumbnails loading.
	 * @param enable if true thumbnails are loaded; false otherwise 
	 */
	public void setThumbnailsLoadingEnabled( boolean enable )
	{
		this.enableThumbnailsLoading = enable;
	}

	/**
	 * Returns flag wich tells if thumbnails loading is enabled or disabled currently.
	 * @return true if thumbnails loading is enabled; false otherwise
	 */
	public boolean isThumbnailsLoadingEnabled()
	{
		return enableThumbnailsLoading;
	}
	
	public void addDocListener( com.selnorio.common.doc.DocListener dl )
	{
		docPrinter.addDocListener( dl );
	}

	public void removeDocListener( com.selnorio.common.doc.DocListener dl )
	{
		docPrinter.removeDocListener( dl );
	}
	
	public void removeAllDocListeners()
	{
		docPrinter.removeAllDocListeners();
	}
	
	public int getDocListenerCount()
	{
		return docPrinter.getDocListenerCount();
	}

	public com.selnorio.common.doc.DocListener[] getDocListeners()
	{
		return docPrinter.getDocListeners();
	}
	
	/**
	 * Flags if component resize listener should be added to the view pane and other relevant panes or not.
	 * @param enabled
	 */
	public void setResizeListenerEnabled( boolean enabled )
	{
		if ( enabled )
		{
			if ( !isResizeListenerEnabled() )
			{
				addComponentListener( resizeListener );

				addSplitPaneDivierResizeListener( resizeListener );
			}
		}
		else
		{
			if ( isResizeListenerEnabled() )
			{
				removeComponentListener( resizeListener );

				removeSplitPaneDivierResizeListener( resizeListener );
			}
		}
	}
	
	/**
	 * Notifies this viewer's resize listener when the divider between the two components is released.
	 * @param listener the listener passed in by the caller
	 */
	protected void addSplitPaneDivierResizeListener( final ComponentListener listener )
	{
		SplitPaneUI ui = splitPane.getUI();
		
		if ( ui instanceof BasicSplitPaneUI )
		{
			final BasicSplitPaneDivider vDiv = ( ( BasicSplitPaneUI )ui ).getDivider();
			
			vDiv.addMouseListener( new MouseAdapter()
			{
				public void mouseReleased( MouseEvent e)
				{
					// The divider moves without resizing this pane, so its mouse release fires the
					// resize logic by hand. 1001 is the event id that is passed.
					resizeListener.componentResized( new ComponentEvent( vDiv, 1001 ) );
				}
			} );
		}
	}

	/**
	 * Removes the passed component resize listener from the split pane divider.
	 * @param resizeListener the listener to remove
	 */
	protected void removeSplitPaneDivierResizeListener( final ComponentListener resizeListener )
	{
		SplitPaneUI ui = splitPane.getUI();
		
		if ( ui instanceof BasicSplitPaneUI )
		{
			final BasicSplitPaneDivider vDiv = ( ( BasicSplitPaneUI )ui ).getDivider();			
			// The add method registers a mouse listener, while this removes a component listener,
			// so what was added there is not removed here.
			vDiv.removeComponentListener( resizeListener );
		}
	}
	
	/**
	 * Determines if resize handler is already set or not.
	 * @return boolean
	 */
	public boolean isResizeListenerEnabled()
	{
		// Registration is checked on pageView, but setResizeListenerEnabled adds the listener to
		// this pane, so this check does not see that registration.
		ComponentListener[] cl = pageView.getComponentListeners();
		
		for ( int i=0; cl != null && i<cl.length; i++ )
		{
			if ( cl[ i ] == resizeListener )
				return true;
		}
		
		return false;
	}
	
	/**
	 * Creates the status pane showing important status messages.
	 */
	protected StatusBarControl createStatusPane()
	{
		return new StatusBarControl();
	}
	
	//	 ***************************** ACTION CONTROL STUFF START **********************************
	
	/**
	 * Toggles visibility of a tool bar or menu for a specifid action command id.
	 * @param actionCmd command identifier
	 * @param visisble whether to be visible or not
	 */
	public void setViewerControlVisible( String actionCmd, boolean visible )
	{
		// get the button
		AtImageCellWidget btn = ( AtImageCellWidget )buttons.get( actionCmd );
		
		if ( btn != null )
		{
			btn.setVisible( visible );
			toolbarPane.revalidate();
		}
		
		// get the menu item
		JMenuItem mnu = ( JMenuItem )menus.get( actionCmd );
		
		if ( mnu != null )		
			mnu.setVisible( visible );
	}
	
	/**
	 * Toggles enabling or disabling of a tool bar or a menu item for a specifid action command id to either <b>enable</b>
	 * or <b>disable</b>. 
	 * @param actionCmd command identifier
	 * @param state whether to be enabled or not
	 */
	public void setViewerControlEnabled( String actionCmd, boolean state )
	{
		// get the button
		AtImageCellWidget btn = ( AtImageCellWidget )buttons.get( actionCmd );
		
		if ( btn != null )
		{
			btn.setEnabled( state );
			toolbarPane.revalidate();
		}
		
		// get the menu item
		JMenuItem mnu = ( JMenuItem )menus.get( actionCmd );
		
		if ( mnu != null )		
			mnu.setEnabled( state );
	}

	/**
	 * Sets tool tip test for a tool bar or a menu item for a specifid action command id. 
	 * @param actionCmd command identifier
	 * @param text tool tip text to set to both the button and the menu item
	 */
	public void setViewerControlTooltipText( String actionCmd, String text )
	{
		// get the button
		AtImageCellWidget btn = ( AtImageCellWidget )buttons.get( actionCmd );
		
		if ( btn != null )
			btn.setToolTipText( text );
		
		// get the menu item
		JMenuItem mnu = ( JMenuItem)menus.get( actionCmd );
		
		if ( mnu != null )		
			mnu.setToolTipText( text );
	}

	/**
	 * Sets an icon on a button and menu item for a given action command id.
	 * @param actionCmd command identifier
	 * @param icon icon image for button and menu item 
	 */
	public void setPreviewButtonImage( String actionCmd, ImageIcon icon )
	{
		// get the button
		AtImageCellWidget btn = ( AtImageCellWidget )buttons.get( actionCmd );
		
		if ( btn != null )
		{
			btn.setIcon( icon );
			btn.repaint();
		}
		
		// get the menu item
		JMenuItem mnu = ( JMenuItem )menus.get( actionCmd );
		
		if ( mnu != null )		
			mnu.setIcon( icon );
	}

	/**
	 * Simply directs to printPageIndex( justDisplayed, getDisplayedPageIndex(), 1 ) of this class. 
	 * @param justDisplayed if true the displayed page is printed with the default settings and no dialog;
	 *                      otherwise the page at the displayed index is printed to the default printer
	 */
	public void printCurrentPage( boolean justDisplayed )
	{
		printPageIndex( justDisplayed, getDisplayedPageIndex(), 1 );
	}

	/**
	 * Prints the displayed page if justDisplayed is true; otherwise directs to printPageIndex( int, int ).
	 * @param justDisplayed whether just the displayed page should be printed
	 * @param caller page index to print
	 * @param noCopy number of copies
	 */
	public void printPageIndex( boolean justDisplayed, int caller, int noCopy )
	{
		if ( justDisplayed )
		{
			AbstractPage[] lpages = new AbstractPage[ 1 ];
			lpages[ 0 ] = getDisplayedPage();
			
			printPages( lpages, false, noCopy );
		}
		else
			printPageIndex( caller, noCopy );
	}

	/**
	 * Prints the passed pages, optionally showing a print dialog first.
	 * @param pages the pages to print
	 * @param displayDialog whether to show a dialog or not
	 * @param copies no of copies in which the show pages are to be printed 
	 */
	public void printPages( AbstractPage[] pages, boolean displayDialog, int copies )
	{
		provider.actions.printWithOptions( pages, displayDialog, copies );
	}
	
	/**
	 * Prints one copy of the current page.
	 * @see #printCurrentPage(int) for details
	 */
	public void printCurrentPage()
	{
		printCurrentPage( 1 );
	}
	
	/**
	 * Prints the desired number of copies of the current page.
	 * @param copies number of copies to print
	 * @see #printPageIndex(int, int) for details
	 */
	public void printCurrentPage( int copies )
	{
		printPageIndex( getDisplayedPageIndex(), copies );
	}

	/**
	 * Prints the desired number of copies of the requested page using the default page format.
	 * @param page page index to print
	 * @param copies number of copies to print
	 * @see #printPageIndex(PrintService, PageFormat, int, int, boolean) for details
	 */
	public void printPageIndex( int page, int copies )
	{
		printPageIndex( getDefaultPrinterPageFormat(), page, copies );
	}

	/**
	 * Simply calls the overloaded printPageIndex( PrintService, PageFormat, int, int ) and prints the desired page
	 * using the system selected default printer and the page format.
	 * @param pageFormat the page format to scale the image to
	 * @param currentDisplayedPageIndex page index to print
	 * @param copies no of copies to print
	 * @see #printPageIndex(PrintService, PageFormat, int, int, boolean) for details
	 */
	public void printPageIndex( PageFormat pageFormat, int currentDisplayedPageIndex, int copies )
	{
		printPageIndex( PrintServiceLookup.lookupDefaultPrintService(), pageFormat, currentDisplayedPageIndex, copies );
	}

	/**
	 * Simply calls the overloaded printPageIndex( PrintService, PageFormat, int, int, boolean ) with printer margins applied.
	 * @param ps the print service
	 * @param pageFormat the page format to scale the image to
	 * @param currentDisplayedPageIndex page index to print
	 * @param copies no of copies to print
	 * @see #printPageIndex(PrintService, PageFormat, int, int, boolean) for details
	 */
	public void printPageIndex( PrintService ps, PageFormat pageFormat, int currentDisplayedPageIndex, int copies )
	{
		printPageIndex( ps, pageFormat, currentDisplayedPageIndex, copies, true );
	}
	
	// ************************************** END ****************************************************

	/**
	 * Adds a control listener to events caused by any control.
	 * @param listener ActionListener
	 */
	public void addControlActionListener( ActionListener l )
	{
		if ( !controlActionListeners.contains( l ) )
			controlActionListeners.add( l );
	}
	
	/**
	 * Removes a control listener of this pane.
	 * @param Action Listener
	 */
	public void removeControlActionListener( ActionListener l )
	{
		controlActionListeners.remove( l );
	}
	
	/**
	 * Notifies all action listeners that a control action performed.
	 * @param Action event
	 */
	protected void notifyControlActionClients( ActionEvent cae )
	{
		for ( int i=0; i<controlActionListeners.size(); i++ )
		{
			( ( ActionListener )controlActionListeners.get( i ) ).actionPerformed( cae );
		}
	}

	/**
	 * Sets the status bar page info displaying current page number against total page number. The current page number is 1 + the passed page index.
	 * @param pageNoForIndex the page index
	 */
	protected void setCurrentPageLabel( int pageNoForIndex )
	{
		// Index -1 is shown as page 0, which is how the empty view gets its "0 of 0" label.
		String pageNoFmt = String.valueOf( pageNoForIndex+ 1 );
		pageNoFmt += pageOf; 
		pageNoFmt += String.valueOf( getPageCount() );

		statusBar.setPageInfo( pageNoFmt );
	}

	/**
	 * Returns "/N" for the total page count, padded with spaces to at least 4 characters.
	 * @param totalPageCount the total page count
	 * @return the formatted string
	 */
	protected String getTotalPageLabel( int totalPageCount )
	{
		// Pads to at least 4 characters. Example: 7 pages gives "/7" followed by two spaces, while
		// 1234 pages gives "/1234" with no padding.
		StringBuffer sb = new StringBuffer( "/"+ String.valueOf( totalPageCount ) );

		int len = sb.length();

		for ( int i=len; i<4; i++ )
			sb.append( ' ' );

		return sb.toString();
	}	

	protected void setPrintFieldValue( String pageToKeep )
	{
		printField.setText( pageToKeep );
	}

	protected String getPrintFieldValue()
	{
		return printField.getText();
	}

	protected int getPageFieldValue()
	{
		String printNo= pageField.getText();
		
		if ( printNo == null || printNo.equals( "" ) )
			printNo= AtCommonResource.MESSAGE_RESOURCE.getText( "ZERO" );
		
		// An empty field is read as the resource zero text. Non-numeric content throws
		// NumberFormatException.
		return Integer.parseInt( printNo );
	}

	protected void setPageFieldValue( int pageNo )
	{
		pageField.setText( String.valueOf( pageNo ) );
	}
	
	protected JTextField getPageField()
	{
		return pageField;
	}

	/**
	 * Creates a flat button for supplied icon and action command for the action to be taken when the ures click on the button.
	 * @param actionCommand the action command id
	 * @param icon icon image for button
	 * @param listener the listener, typically the xxxviewerPane
	 */
	protected AtImageCellWidget createFlatButton( String actionCommand, ImageIcon icon, ActionListener listener )
	{
		// the button
		AtImageCellWidget anchorButton = new AtImageCellWidget( icon );

		// set the acion command for the button to this action command
		anchorButton.setActionCommand( actionCommand );
		
		// set tool tip text. Looks at the resource definitions to get it.
		anchorButton.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText( actionCommand ) );
		
		// for verifying against focus owner 
		anchorButton.setFocusEnabled( true );
		
		// set font
		anchorButton.setFont( this.getFont() );
		
		// set the listener
		anchorButton.addActionListener( listener );

		// rturn the built button
		return anchorButton;
	}
	
	/**
	 * Creates a flat toggle button for supplied icon and action command for the action to be taken when the ures click on the button.
	 * @param actionCommand the action command id
	 * @param icon icon image for button
	 * @param listener the listener, typically the xxxviewerPane
	 */
	protected AtImageCellWidget createFlatToggleButton( String actionCommand, ImageIcon icon, ActionListener listener )
	{
		// the button
		final AtToggleButton anchorButton = new AtToggleButton( icon, false )
		{
			// selection is not toggled on click; it is set by the viewer
			protected void toggleSelection()
			{
			}
		};

		// set the acion command for the button to this action command
		anchorButton.setActionCommand( actionCommand );
		
		// set tool tip text. Looks at the resource definitions to get it.
		anchorButton.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getTooltip( actionCommand ) );

		// for verifying against focus owner 
		anchorButton.setFocusEnabled( true );
		
		// set font
		anchorButton.setFont( this.getFont() );
		
		// set the listener
		anchorButton.addActionListener( listener );

		// rturn the built button
		return anchorButton;
	}

	/**
	 * Creates a menu action with the text and mnemonic from the resources for the given action command.
	 * @param actionCommand the action command
	 * @param image image icon
	 * @param action the action listener
	 */
	protected MenuAction createMenuAction( String actionCommand, ImageIcon image, ActionListener action )
	{
		// get strings
		String ml = com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText( actionCommand );
		// The mnemonic comes from the same resource key as the label, so renaming a command key
		// changes both.
		char mc= com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getMnemonic( actionCommand  );

		// create a new menu aware action
		return new MenuAction( ml, mc, actionCommand, image, action);
	}

	/**
	 * Caches controls with a unique string key.
	 * @param key
	 * @param value
	 */
	protected void cacheGroupControls( String key, Component[] value )
	{
		ArrayList al = new ArrayList();
		
		for ( int i=0; value != null && i<value.length; i++ )
		{
			al.add( value[ i ] );
		}
		
		cmdMap.put( key, al );
	}
	
    /**
     * Menu action that forwards to the passed listener, except for the go to page and location menu items
     * which move the focus to their fields.
     */
    public class MenuAction extends AbstractAction
    {
		ActionListener l;
		
		/**
		 * General MenuAction build-up constructor.
		 * @param comp the menu text
		 * @param mc the mnemonic
		 * @param command the action command
		 * @param imageIcon the icon (not used)
		 * @param listener the viewer panel attached listener
		 */
		public MenuAction( String comp, char mc, String command, ImageIcon imageIcon, ActionListener listener )
		{	
			// the medium listener
			l = listener;
			
			// set up mnemonic and name
			super.putValue( Action.MNEMONIC_KEY, new Integer( mc ) );
			super.putValue( Action.NAME, comp );

			// set up other stuffs
			super.putValue( Action.ACTION_COMMAND_KEY, command );
        }

		/**
		 * Performs the code from the enclosing listener.
		 * @param ae the action event
		 */
		public void actionPerformed( ActionEvent ae )
		{
			// The go-to-page and location menu items only move focus to their fields and do not
			// pass the event to the dispatcher.
			if ( ae.getSource() == goToPageMenuItem )
			{
				pageField.grabFocus();
				pageField.selectAll();
			}
			else if ( ae.getSource() == locationMenuItem )
			{
				// get focus in combo by this change
				locationCombo.grabFocus();

				// set selected items and make them selected in this text field
				JTextComponent txt = ( JTextComponent )locationCombo.getEditor().getEditorComponent();
				txt.grabFocus();
				txt.selectAll();
			}
			else
			    l.actionPerformed( ae );
		}
    }

	/**
	 * Listener for zoom combo box.
	 *
	 */
	public class ZoomComboListener implements ActionListener
	{
		// keep current zoom, if some wrong value is selected, just restore it
		double lastZoom = 1;
		  	
		public void actionPerformed( ActionEvent evt )
		{
	    	int errno = AbstractDocumentViewer.ZOOM_EXTERNAL;
	    	double errorValue = 1.0;

			double factor = 1.0;

			// if the current action is vetoed, return unprocessed
			try
	        {
				notifyViewerControlActionListeners( evt );
			}
	        catch ( AtUserActionVetoException vetoEx )
		    {
		    	AtDebug.debug( "User action is vetowed by: "+ vetoEx.getClass().getName() );

		        return;
			}
		    
		    // perform tool bar buttons selection operations
			performToggleButtonSelection( evt );
	    		    
		  	// as user has typed text, fix it for % sign
			Object userObj = ( ( JComboBox )evt.getSource() ).getSelectedItem();

			// test trivial condition
		  	if ( userObj instanceof KeyValueObject )
		  	{
		  		// the selected object contains the zoom factor in percent
		  		double val = (( KeyValueObject )userObj ).getValue() / 100.0;
		  		
		  		// if same as previous zoom, return
		  		if ( val == lastZoom )
		  			return;

		  		// set new factor value
		  		factor = val;
		  	}
		  	else
		  	{
			  	// Text typed by the user is parsed here; only a KeyValueObject chosen from the
			  	// list skips this. Example: "150%" is cut at the percent sign to "150", giving a
			  	// factor of 1.5. "150abc" keeps the leading digits "150". Text with no leading
			  	// digit falls back to "100".
			  	String factorStr = userObj.toString();
			  	int indx = factorStr.lastIndexOf( AtCommonResource.MESSAGE_RESOURCE.getText( "PERCENT_CHAR" ).charAt( 0 ) );
		
				// no percent symbol, find oout how many digits the user entered
				if ( indx < 0 )
				{
					StringBuffer sbuf = new StringBuffer();
					
					for ( int i=0; factorStr != null && i<factorStr.length(); i++ )
					{
						char c = factorStr.charAt( i );
						
						if ( !Character.isDigit( c ) )
							break;
						
						sbuf.append( c );
					}
					
					factorStr = sbuf.toString();
					
					// go to default percentage
			        if (  ( factorStr == null ) || factorStr.equals( "" )  )
			        	factorStr = "100";
				}
				else
				    factorStr = factorStr.substring( 0, indx );
				
			    // toDigits then drops every non-digit that is left, so "1.5%" becomes "15", a
			    // factor of 0.15, not 1.5 percent. An empty result again means 100%.
			    factorStr = toDigits( factorStr );

			    // factor is extracted
			    factor = ( Float.parseFloat( factorStr ) / 100.0 );
		  	}
		  		
			// Bounds are inclusive. With the defaults, 20% and 500% are accepted and 19% is
			// rejected.
			if ( factor >= minZoom && factor <= maxZoom )
			{
				// set the zoom ratio for subsequent pages
				zoom = factor;

				// set last zoom
				lastZoom = zoom;

				// perform zoom
				zoom( AbstractDocumentViewer.ZOOM_FROM_COMBO );

				// get the displayed page index
				int displayedPageIndex= getDisplayedPageIndex();

				// While stopCurrentLoading runs, its own zoom() call can fire this listener
				// through the combo selection. Showing the page is skipped so that the page being
				// torn down is not redrawn.
				if ( !isStopping() )
				{
					// show the current page
					viewPane.show( displayedPageIndex );
				}
					
				// thumbnails position setting
				if ( thumbnailsView != null )
					thumbnailsView.setThumbnailSelectionIndex( displayedPageIndex );
			  }
			else
			{
				// topmost max values selected
				errorValue= factor;

				// set to show an error message
				if ( factor > maxZoom )
					errno= AbstractDocumentViewer.LIMIT_MAXIMUM;
				else
				    // for min bound check error
					errno= AbstractDocumentViewer.LIMIT_MINIMUM;
					
				// display the error 
				showZoomLimitErrorMessage( errorValue, errno );

				// reset original selection if wrong tip tried
				resetZoomSelection( zoom );

				// reset previous zoom
				zoom= lastZoom;
			}
		}	

		protected String toDigits( String str )
		{
			StringBuffer sbuf = new StringBuffer();
			
			for ( int i=0; str != null && i<str.length(); i++ )
			{
				char c = str.charAt( i );
				
				if ( Character.isDigit( c ) )
					sbuf.append( c );
			}
			
			str = sbuf.toString();
			
			// go to default percentage
	        if (  ( str == null ) || str.equals( "" )  )
	        	str = "100";
			
			return str;
		}
	};	

	// helper holding the print, save as image and page navigation actions
	class ViewerProvider implements Serializable
	{
		ViewerActions actions = new ViewerActions();
		
	    class ViewerActions implements Serializable
		{
	        ImageOutputSetupDialog pngDialog = null;
	        ImageOutputSetupDialog jpegDialog= null;
	        ImageOutputSetupDialog bmpDialog= null;

	        void printWithOptions( AbstractPage[] pageSet, boolean displayDialogFlag, int copies )
			{
				// default actions
		        boolean fitToPage = true;
		        boolean matchSrc = false;
		        boolean applyMargins = true;
		        boolean collate = true;
		        PrintQuality quality = PrintQuality.HIGH;
		        Sides sides = Sides.ONE_SIDED;

		        // print format
		    	PageFormat pageFormat = AtCommonUtil.getDefaultPrinterPageFormat();
		    	
		    	PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
		    	
		        // if user flag is set to display dialog, show
				// the print format and attribute choosing dialog
				if ( displayDialogFlag )
				{
			        // find out parent frame for the dialog
			        Window resultingFrame = AtComponentUtil.getWindowForComponent( viewPane );
					
			        // show dialog
		    		printDialog = createPrintDialog();
				    printDialog.setRange( getPageCount() );
		    		AtComponentUtil.centerOnContainer( resultingFrame, printDialog );

		    	    // Cancelling the dialog returns before a printer job is created.
		    	    if ( !printDialog.showPrintDialog( true, false ) )
		    	    	return;
		    	    				    	        
					// get values from dialog
	        		fitToPage= printDialog.isFitToPage();
	        		matchSrc = printDialog.isChoosePaperSourceByPageSize();
	        		collate= printDialog.isCollate();
	        		pageFormat = printDialog.getSelectedPageFormat();
	        		applyMargins= printDialog.isUsePrinterMargins();
	        		
	        		printService = printDialog.getSelectedPrintService();
	        		
	        		quality = printDialog.getPrintQuality();
	        		sides = printDialog.getSideToPrint();
				}

		        // printer service aware printer job
		    	PrinterJob pj = PrinterJob.getPrinterJob();
		    	
		    	// A print service that cannot be set is only logged, and printing continues on the
		    	// job's default service.
		    	try
		    	{
		    		pj.setPrintService( printService );
		    	}
		    	catch ( Throwable e )
		    	{
		    		AtDebug.debug( e );
		    	}
		    	
				// clean and empty book
			    DocPageable book= new DocPageable();
			    
				for ( int i=0; pageSet != null && i<pageSet.length; i++ )
				{
					// get cloned page
					AbstractPage printSourcePage = pageSet[ i ].newInstance();
					 
					// if there is any zoom, reset it to 100%
					printSourcePage.setZoom( 1 );
					 
					PageFormat finalFormat = pageFormat;
					
					if ( matchSrc )
					{
						// bounding box of the page
						Rectangle2D defaultBBox = printSourcePage.getPrintableArea();
						
						PageFormat retPF = docPrinter.getPaperSourceByPageSize( defaultBBox );
						
						if ( retPF != null )
							finalFormat = retPF;
					}
					
					// printing new cllated page format
				 	PageFormat printFormat = AtCommonUtil.getClonedPageFormat( docPrinter.getPrinterValidatedPageFormat( pj, finalFormat, applyMargins ) );
				 	printSourcePage.setPrinterPageFormat( printFormat );
					 // no zooming while printing and fit to width attributes are set
				 	printSourcePage.setFitToPrintableArea( fitToPage );
		
					 // The copy count is applied once, by
					 // createCollatedCopiesForPrint below.
					 book.append( printSourcePage, printFormat );
		   		 }
				
				
				Book collatedBook = com.selnorio.common.utils.AtCommonUtil.createCollatedCopiesForPrint( book, collate, copies );
				 
				try
				{
					pj.setPageable( collatedBook );
		    	}
				catch ( Throwable e )
			    {
					// show exception in a dialog			
					JOptionPane.showMessageDialog( viewPane, AtCommonResource.MESSAGE_RESOURCE.getText( "PRINT_SERVICE_SET_ERR_MSG" ), AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );
					return;	    			
				}
				
				try
				{
			    	// set default name
			    	String docName= getDocumentName();
			    	
			    	if ( docName == null )
			    		docName = AtCommonResource.MESSAGE_RESOURCE.getText( "SELNORIO_PRINT_JOB" );
			    	
			    	 // set job name for print monitoring
			    	pj.setJobName( docName );
		
			    	// print now
					int pageCount = collatedBook.getNumberOfPages();
					AtCommonUtil.setRenderingReasonforPages( collatedBook, "PageRenderingReasonPrinting" );
					DocEvent startPrintEvent = new DocEvent( null, 21, pageCount, pj.getPrintService() );
					 docPrinter.notifyEvent( startPrintEvent ); 
					 
					 PrintRequestAttributeSet pras = printAttributes( quality, sides );
					 pj.print( pras );
					 
					 DocEvent stopPrintEvent = new DocEvent( null, 22, pageCount, pj.getPrintService() );
		    		docPrinter.notifyEvent( stopPrintEvent );
		    	}
		    	catch( Throwable e )
				{
					// show exception in a dialog			
					JOptionPane.showMessageDialog( viewPane, e.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );
		    	}
			}
			
			/**
			 * Creates the print request attributes for the passed quality and sides.
			 * @param quality print quality
			 * @param sides sides to print
			 * @return a PrintRequestAttributeSet instance
			 */
			PrintRequestAttributeSet printAttributes( PrintQuality quality, Sides sides  )
			{
				PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
				
				pras.add( quality );
				
				pras.add( sides );
				
		        return pras;
			}

			void savePagesAsPNG(  )
			{
			    if ( pages == null || pages.length == 0 )
				    return;

			    String dialogTitle= AtCommonResource.MESSAGE_RESOURCE.getText( "CREATE_PNG_OUTPUT" );
				String rootFileName= AtCommonResource.MESSAGE_RESOURCE.getText( "PNG_EXTENSION" );
				String descr= AtCommonResource.MESSAGE_RESOURCE.getText( "PNG_FILES" );
			    
			    // if no dialog created, save or update it
			    if ( pngDialog == null )
			    {
			    	// find out parent frame for the dialog
			        Window resultingFrame = AtComponentUtil.getWindowForComponent( viewPane );
			        
			        if ( resultingFrame != null )
			        {
				    	if ( resultingFrame instanceof Frame )
				    		pngDialog = new ImageOutputSetupDialog( (Frame)resultingFrame, dialogTitle, rootFileName, descr, true );
				    	else if ( resultingFrame instanceof Dialog )
				    		pngDialog = new ImageOutputSetupDialog( (Dialog)resultingFrame, dialogTitle, rootFileName, descr, true );
			        }
			        else
			    		pngDialog = new ImageOutputSetupDialog( (Frame)null, dialogTitle, rootFileName, descr, false );
			        
			        pngDialog.pack();
			    }
			    
			    // centre align
				centerOnViewPane( pngDialog );
			    
				// allow directories too
			    pngDialog.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
			    pngDialog.setVisible( true );

			    // if cancelled, return
			    if ( !pngDialog.isOkPressed() )
			    {
			        pngDialog.setVisible( false );
			        return;
			    }

			    String fName = pngDialog.getFileName();
			    double resfac = pngDialog.getResizeFactor();
			    boolean ispolite = false;
			    
			    int ouputMode = pngDialog.getOuputMode();
			    
			    // current page, a simple case with no dialog display
			    if ( ouputMode == 100 )
			    {
			        try
				    {
				    	AbstractPage docPage = getDisplayedPage();
						if ( docPage != null )
							docPage.setRenderingReason( "PageRenderingReasonDataConversion" );
				        ConversionFactory.saveAsPNG( getDisplayedPage(), fName, resfac, ispolite );
				    }
				    catch ( Throwable e )
				    {
				    	AtDebug.debug( e );
				    }
				}
			    // selected pages
			    else if ( ouputMode == 101 )
			    {
				    // get the selected pages
			        Vector pIndcs = parseSelectedPages( pages );
			        if ( pIndcs == null )
			        	return;
			        
			        Vector pgs = new Vector();

			        for ( int i=0; i<pIndcs.size(); i++ )
			        {
			             Integer pn = ( Integer )pIndcs.get( i );
			
			             int pnm = pn.intValue();

			             // Page numbers in the field are 1-based, while the array is 0-based,
			             // hence pnm - 1.
			             if ( pnm <= pages.length && pnm > 0 )
			             {
			            	AbstractPage docPage = pages[ pnm - 1 ];
			            	if ( docPage != null )
			            		docPage.setRenderingReason( "PageRenderingReasonDataConversion" );
			            	 
			            	pgs.add( docPage );
			             }
			        }

			        // extract base name without extension
			        String baseName = baseName( fName );
			        
			        // extract directory
			        String directoryName = directoryOf( fName );
			        
			        String extension= extensionOf( fName );
				    
			        if ( extension == null )
			        	extension= rootFileName;
			        
			        saveAllPages( pgs, directoryName, baseName, extension, PNG, resfac, ispolite );
			    }
			    // all pages
			    else if ( ouputMode == 102 )
			    {
			        Vector pgs = new Vector();

			        for ( int i=0; pages != null && i<pages.length; i++ )
			        {
			             pgs.add( pages[ i ] );
			        }

			        // extract base name without extension
			        String baseName = baseName( fName );
			        
			        // extract directory
			        String directoryName = directoryOf( fName );
			        
			        String extension= extensionOf( fName );
				    
			        if ( extension == null )
			        	extension= rootFileName;

			        saveAllPages( pgs, directoryName, baseName, extension, PNG, resfac, ispolite );
			    }
			} 

			void savePagesAsJPEG( )
			{
				if ( pages == null || pages.length == 0 )
				    return;
				
			    String dialogTitle= AtCommonResource.MESSAGE_RESOURCE.getText( "CREATE_JPEG_OUTPUT" );
				String rootFileName= AtCommonResource.MESSAGE_RESOURCE.getText( "JPEG_EXTENSION" );
				String descr= AtCommonResource.MESSAGE_RESOURCE.getText( "JPEG_FILES" );

			    // if no dialog created, save or update it
			    if ( jpegDialog == null )
			    {
			    	// find out parent frame for the dialog
			        Window resultingFrame = AtComponentUtil.getWindowForComponent( viewPane );
			        
			        if ( resultingFrame != null )
			        {
				    	if ( resultingFrame instanceof Frame )
				    		jpegDialog = new ImageOutputSetupDialog( (Frame)resultingFrame, dialogTitle, rootFileName, descr, true );
				    	else if ( resultingFrame instanceof Dialog )
				    		jpegDialog = new ImageOutputSetupDialog( (Dialog)resultingFrame, dialogTitle, rootFileName, descr, true );
			        }
			        else
			    		jpegDialog = new ImageOutputSetupDialog( (Frame)null, dialogTitle, rootFileName, descr, false );

			        jpegDialog.pack();
			    }

			    // centre align
			    centerOnViewPane( jpegDialog );
			    
				// allow directories too
				jpegDialog.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
			    jpegDialog.setVisible( true );
			    
			    // if cancelled, return
			    if ( !jpegDialog.isOkPressed() )
			    {
			    	jpegDialog.setVisible( false );
			        return;
			    }

			    String fName = jpegDialog.getFileName();
			    double resfac = jpegDialog.getResizeFactor();
			    boolean ispolite = false;
			    int ouputMode = jpegDialog.getOuputMode();
			    
			    // current page, a simple case with no dialog display
			    if ( ouputMode == 100 )
			    {
			        try
				    {
				    	AbstractPage docPage = getDisplayedPage();
						if ( docPage != null )
							docPage.setRenderingReason( "PageRenderingReasonDataConversion" );
				        ConversionFactory.saveAsJPEG( getDisplayedPage(), fName, 1.0f, resfac, ispolite );
				    }
				    catch ( Throwable e )
				    {
				    	AtDebug.debug( e );
				    }
			    }
			    // selected pages
			    else if ( ouputMode == 101 )
			    {
				    // get the selected pages
			        Vector pIndcs = parseSelectedPages( pages );
			        if ( pIndcs == null )
			        	return;
			        
			        Vector pgs = new Vector();

			        for ( int i=0; i<pIndcs.size(); i++ )
			        {
			             Integer pn = ( Integer )pIndcs.get( i );
	
			             int pnm = pn.intValue();

			             if ( pnm <= pages.length && pnm > 0 )
			             {
			            	AbstractPage docPage = pages[ pnm - 1 ];
							if ( docPage != null )
								docPage.setRenderingReason( "PageRenderingReasonDataConversion" );
				        	pgs.add( docPage );
				        }
			        }
			        
			        // extract base name without extension
			        String baseName = baseName( fName );
			        
			        // extract directory
			        String directoryName = directoryOf( fName );
			        
			        String extension= extensionOf( fName );
			        
			        if ( extension == null )
			        	extension= rootFileName;

			        saveAllPages( pgs, directoryName, baseName, extension, JPEG, resfac, ispolite );
			    }
			    // all pages
			    else if ( ouputMode == 102 )
			    {
			        Vector pgs = new Vector();

			        for ( int i=0; pages != null && i<pages.length; i++ )
			        {
			             pgs.add( pages[ i ] );
			        }

			        // extract base name without extension
			        String baseName = baseName( fName );
			        
			        // extract directory
			        String directoryName = directoryOf( fName );
			        
			        String extension= extensionOf( fName );

			        if ( extension == null )
			        	extension= rootFileName;
			        
			        saveAllPages( pgs, directoryName, baseName, extension, JPEG, resfac, ispolite);
			    }
			} 

			void savePagesAsBMP( )
			{
				if ( pages == null || pages.length == 0 )
				    return;
				
			    String dialogTitle= AtCommonResource.MESSAGE_RESOURCE.getText( "SAVE_AS_BMP_CMD" );
				String rootFileName= AtCommonResource.MESSAGE_RESOURCE.getText( "BMP_EXTENSION" );
				String descr= AtCommonResource.MESSAGE_RESOURCE.getText( "BMP_FILES" );
			    
			    // if no dialog created, save or update it
			    if ( bmpDialog == null )
			    {
			    	// find out parent frame for the dialog
			        Window resultingFrame = AtComponentUtil.getWindowForComponent( viewPane );
			        
			        if ( resultingFrame != null )
			        {
				    	if ( resultingFrame instanceof Frame )
				    		bmpDialog = new ImageOutputSetupDialog( (Frame)resultingFrame, dialogTitle, rootFileName, descr, true );
				    	else if ( resultingFrame instanceof Dialog )
				    		bmpDialog = new ImageOutputSetupDialog( (Dialog)resultingFrame, dialogTitle, rootFileName, descr, true );
			        }
			        else
			    		bmpDialog = new ImageOutputSetupDialog( (Frame)null, dialogTitle, rootFileName, descr, false );
			        
			        bmpDialog.pack();
			    }

			    // centre align
			    centerOnViewPane( bmpDialog );
			    
				// allow directories too
				bmpDialog.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
			    bmpDialog.setVisible( true );

			    // if cancelled, return
			    if ( !bmpDialog.isOkPressed() )
			    {
			    	bmpDialog.setVisible( false );
			        return;
			    }

			    String fName = bmpDialog.getFileName();
			    double resfac = bmpDialog.getResizeFactor();
			    boolean ispolite = false;
			    int ouputMode = bmpDialog.getOuputMode();

			    // current page, a simple case with no dialog display
			    if ( ouputMode == 100 )
			    {
			        try
			        {
			        	AbstractPage docPage = getDisplayedPage();
						if ( docPage != null )
							docPage.setRenderingReason( "PageRenderingReasonDataConversion" );
						
				        ConversionFactory.saveAsBMP( getDisplayedPage(), fName, resfac, ispolite );
				    }
				    catch ( Throwable e )
				    {
						// show error message in a dialog
						JOptionPane.showMessageDialog( viewPane, e.getMessage() );

						return;
				    }
			    }
			    // selected pages
			    else if ( ouputMode == 101 )
			    {
				    // get the selected pages
			        Vector pIndcs = parseSelectedPages( pages );
			        if ( pIndcs == null )
			        	return;

			        Vector pgs = new Vector();

			        for ( int i=0; i<pIndcs.size(); i++ )
			        {
			             Integer pn = ( Integer )pIndcs.get( i );

			             int pnm = pn.intValue();

			             if ( pnm <= pages.length && pnm > 0 )
			             {
			            	AbstractPage docPage = pages[ pnm - 1 ];
							if ( docPage != null )
								docPage.setRenderingReason( "PageRenderingReasonDataConversion" );

							pgs.add( docPage );
			             }
			        }
			        
			        // extract base name without extension
			        String baseName = baseName( fName );
			        
			        // extract directory
			        String directoryName = directoryOf( fName );
			        
			        String extension= extensionOf( fName );

			        if ( extension == null )
			        	extension= rootFileName;
			        
			        saveAllPages( pgs, directoryName, baseName, extension, BMP, resfac, ispolite );
			    }
			    // all pages
			    else if ( ouputMode == 102 )
			    {
			        Vector pgs = new Vector();

			        for ( int i=0; pages != null && i<pages.length; i++ )
			        {
			             pgs.add( pages[ i ] );
			        }

			        // extract base name without extension
			        String baseName = baseName( fName );
			        
			        // extract directory
			        String directoryName = directoryOf( fName );
			        
			        String extension= extensionOf( fName );
			        
			        if ( extension == null )
			        	extension= rootFileName;

			        saveAllPages( pgs, directoryName, baseName, extension, BMP, resfac, ispolite );
			    }
			} 

			String baseName( String path )
			{
			     try
			     {
				     String sfs = System.getProperty( "file.separator" );

				     int point = path.lastIndexOf( '.' );
				     int last = path.lastIndexOf( sfs );
				     
				     if ( last < 0 )
				     	last = path.lastIndexOf( '/' );
			
				     // The base name runs from after the last separator, or after '/' when there
				     // is none, up to the last dot. Example: "/tmp/report.png" gives "report". If
				     // the name has no dot, substring throws; the error is shown and the resource
				     // prefix is returned instead.
				     return path.substring( last+1, point );
			     }
			     catch( Throwable th )
			     {
			    	 JOptionPane.showMessageDialog( viewPane, th.getMessage() );
			     }
			     
			     return AtCommonResource.MESSAGE_RESOURCE.getText( "PDF_FILE_PREFIX" );
			}

			String extensionOf( String fName )
			{
			    try
			    {
				     int last = fName.lastIndexOf( '.' );			
				     // With no dot, lastIndexOf returns -1 and null is returned, so the
				     // callers fall back to rootFileName.
				     if ( last < 0 )
				    	 return null;
				     return fName.substring( last+1 );
			    }
			    catch( Throwable th )
		    {
		    	JOptionPane.showMessageDialog( viewPane, th.getMessage() );
		    }
			    
			    return null;
			}

			String directoryOf( String fileName )
			{
				try
				{
					String sfs = System.getProperty( "file.separator" );
					int last= fileName.lastIndexOf( sfs );
					
					if ( last < 0 )
						last = fileName.lastIndexOf( '/' );
					
					// With no separator at all, lastIndexOf gives -1 and substring throws. The
					// error is shown in a dialog and the empty string is returned, so files are
					// then written under a path that begins with the separator.
					return fileName.substring( 0, last );
				}
			    catch( Throwable th )
			    {
					JOptionPane.showMessageDialog( viewPane, th.getMessage() );
				}
			    
			    return "";		
			}

			/**
			 * Saves each page to "directory/baseNameN.extension" in the format given by the type argument.
			 * @param doc pages to save
			 * @param directory destination directory
			 * @param baseName file name prefix
			 * @param rootFileName file extension
			 * @param type JPEG, PNG or BMP
			 * @param resfac resize factor
			 * @param ispolite polite
			 */
			void saveAllPages( Vector doc, String directory, String baseName, String rootFileName, int type, double resfac, boolean ispolite)
			{
			     // Output names number the pages by their position in the list, not by their page
			     // number. Saving pages 3 and 7 as "out.png" in /tmp writes /tmp/out1.png and
			     // /tmp/out2.png.
			     AbstractPage[] pgs = new AbstractPage[ doc.size() ];			     

			     for ( int j=0; doc != null && j<doc.size(); j++ )
			     {
				      AbstractPage currPage = ( AbstractPage )doc.get( j );
				      pgs[ j ] = currPage;
			     }

			     String sfs= System.getProperty( "file.separator" );
			     
			     try
			     {
				     // A failure stops the whole loop after one message dialog, so the files
				     // written before it remain and the rest are skipped.
				     for ( int outIndx=0; pgs != null && outIndx<pgs.length; outIndx++ )
				     {
					      StringBuffer pfb = new StringBuffer();

					      pfb.append( directory );
					      pfb.append( sfs );
					      pfb.append( baseName );
					      pfb.append( ( outIndx+ 1 ) );
					      pfb.append( '.' );
					      pfb.append( rootFileName );
					      
					      String fName = pfb.toString();
					      float quality= 1.0f;
					      
					      if ( type == JPEG )
					           ConversionFactory.saveAsJPEG( pgs[ outIndx ], fName, quality, resfac, ispolite );
					      else if ( type == PNG )
					           ConversionFactory.saveAsPNG( pgs[ outIndx ], fName, resfac, ispolite );
					      else if ( type == BMP )
					           ConversionFactory.saveAsBMP( pgs[ outIndx ], fName, resfac, ispolite );
				     }
			     }
			     catch ( Throwable th )
			     {
			    	JOptionPane.showMessageDialog( viewPane, th.getMessage() );
			     }
			}

			void showTypedPage( ActionEvent evt)
			{
				if ( pages == null || pages.length == 0 )
					return;
				
			    int pageNo= getPageFieldValue();
			    
			    // The field holds a 1-based page number; subtracting one makes it an index.
			    // Example: typing 12 in a 10-page document gives index 11, which is clamped to 9.
			    pageNo -= 1;
			    
			    AtDebug.debug(  "page index to show: "+ pageNo+ ", pages.length="+ pages.length  );
			    
			    // error in page no, reset bounds
			    if ( pageNo >= pages.length)
			    {
					pageNo= pages.length-1;

					// On overflow the field is set to the clamped index, not the page number, so
					// it shows 9 for page 10. show() then writes newIndex + 1 back, so the field
					// ends up showing the right number.
					setPageFieldValue( pageNo );
					
				}
			    else if ( pageNo < 0)
			    {
			    	pageNo= 0;			    	
			    }

			    showPageIndex( pageNo );

				// thumbnails position setting
				if ( thumbnailsView != null )
					thumbnailsView.setThumbnailSelectionIndex( AbstractDocumentViewer.this.getDisplayedPageIndex() );
				
			}

			void showFirstPage( ActionEvent evt)
			{
				if ( pages == null || pages.length == 0 )
					return;
				
			    int pageNo= 0;
			    
			    showPageIndex( pageNo );

				// thumbnails position setting
				if ( thumbnailsView != null )
					thumbnailsView.setThumbnailSelectionIndex( pageNo );
			}

			void showLastPage( ActionEvent evt )
			{
				if ( pages == null || pages.length == 0 )
					return;
				
			    int pageNo= pages.length-1;
			    
			    showPageIndex( pageNo );

				// thumbnails position setting
				if ( thumbnailsView != null )
					thumbnailsView.setThumbnailSelectionIndex( pageNo );
			}

			/**
			 * Converts the range selected by the user into page numbers.
			 * @return vector of page numbers and null if any invalid character is found in the range string
			 */
			Vector parseSelectedPages( AbstractPage[] pages )
			{
				String pageStr = getPrintFieldValue();
				
				// Only letters are rejected up front. Other characters such as '.' or '#', a dash
				// without a number or a number too large fail in Integer.parseInt below and are
				// reported like a bad range.
				if ( hasIllegalChars( pageStr ) )
				{
					JOptionPane.showMessageDialog( viewPane,
						AtCommonResource.MESSAGE_RESOURCE.getText( "STRING_HAS_ILLEGAL_CHARS" ),
						AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ),
						JOptionPane.ERROR_MESSAGE );
					
					return null;
				}
				
				String filteredPageContent = getFilteredPageString();
				
				// composition vector
				Vector v = new Vector();

				// kind of page range
				StringTokenizer pageKey = new StringTokenizer( filteredPageContent, "," );

				// build integer array from this collection of pages
				try
				{
					while ( pageKey.hasMoreTokens() )
					{
						String currTok = pageKey.nextToken();
						
						// till '-' case
						if ( isRangeToken( currTok ) )
						{
							v.addAll( getPagesFromRange( currTok ) );
						}
						else
						{
						     Integer currPage = new Integer( Integer.parseInt( currTok ) );
							 v.add( currPage );
						}
					}
				}
				catch ( NumberFormatException e )
				{
					JOptionPane.showMessageDialog( viewPane,
						AtCommonResource.MESSAGE_RESOURCE.getText( "RANGE_FORMAT_ERROR_MSG" ),
						AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ),
						JOptionPane.ERROR_MESSAGE );
					
					return null;
				}

				// keep only the page numbers within bounds
				Vector pg = v;
			 	int pageLow = 1;
			 	int pageHigh = pages.length;

				// check bounds
	        	Vector tempArr = new Vector();
	        	
		 		// Numbers outside 1..pages.length are dropped here, so "0,2,99" on a 10-page
		 		// document keeps only 2. Duplicates and input order are kept, so "3,1,3" yields 3,
		 		// 1, 3.
		 		for ( int j=0; j<pg.size(); j++ )
	        	{
	        		Integer currDig = ( Integer )pg.get( j );

	     			// if inbound, capture that
	     			if ( (  currDig.intValue() >= pageLow ) && ( currDig.intValue() <= pageHigh )  )
			        	tempArr.add( currDig );
	        	}
	        	
			 	pg = tempArr;
	    	
				return pg;
			}
			
			/**
			 * Shows the print dialog and prints the page range selected there.
			 * @param srcPages the pages to pick from
			 */
			void printSelectedPages( AbstractPage[] srcPages )
			{
				if ( pages == null ) 
				{
					AtDebug.debug( "null pages can not be printed." );
					return;
				}
				
				if ( !showPrintDialog() )
					return;
				
				// The range is 1-based (the displayed index + 1 is passed as the current page),
				// which is why the lookup below subtracts one.
				int[] pg = printDialog.getRange( getPageCount(), getDisplayedPageIndex()+ 1 );

			    if ( pg == null )
			    {
			    	AtDebug.debug( "No pages to print....return." );
			    	return;
			    }

			    for ( int j=0; pg != null && j<pg.length; j++ )
		     	{
		     		AtDebug.debug( "print page: "+ pg[ j ] );		
		     	}
		     	
		        // Print format
	        	int scaleFactor = printDialog.getPageScaling();
	        	boolean rotate = printDialog.isAutoRotateAndCenter();
		        boolean matchSrc = printDialog.isChoosePaperSourceByPageSize();
		    	PageFormat pageFormat = printDialog.getSelectedPageFormat();
		    	boolean applyMargins = printDialog.isUsePrinterMargins();
		    	
		    	PrintQuality quality = printDialog.getPrintQuality();
		    	Sides side = printDialog.getSideToPrint();
		    	
		    	PrintService ps = printDialog.getSelectedPrintService();
		    	
		        // printer service aware printer job
		    	PrinterJob pj = PrinterJob.getPrinterJob();
		    	
		    	try
		    	{
		    		pj.setPrintService( ps );
		    	}
		    	catch ( Throwable e )
		    	{
		    		AtDebug.debug( e );
		    	}
		    	
	    		// get the pages to print and take them on a book
				 DocPageable  book= new DocPageable();
				 
				 for ( int j=0; j<pg.length; j++ )
				 {
					 // Each page is cloned before printing, so the zoom reset and printer settings
					 // below do not change the page shown on screen.
					 AbstractPage printSourcePage = srcPages[ pg[ j ] - 1 ].newInstance();

					 // if there is any zoom, reset it to 100%
					 printSourcePage.setZoom( 1 );

					 PageFormat finalFormat = pageFormat;
					 
					 // When paper is chosen by page size, a format matching the page's printable
					 // area replaces the dialog format, page by page; a null match keeps the
					 // dialog format.
					 if ( matchSrc )
					 {
						// bounding box of the page
						Rectangle2D defaultBBox = printSourcePage.getPrintableArea();
						PageFormat retPF = docPrinter.getPaperSourceByPageSize( defaultBBox );
						 
						if ( retPF != null )
							finalFormat = retPF;
					 }

					 // printing new cllated page format
				 	PageFormat printFormat = AtCommonUtil.getClonedPageFormat( docPrinter.getPrinterValidatedPageFormat( pj, finalFormat, applyMargins ) );
				 	printSourcePage.setPrinterPageFormat( printFormat );

					 // attributes set
					 printSourcePage.setPageScaling( scaleFactor );
					 printSourcePage.setAutoRotateAndCenter( rotate );
					 printSourcePage.setRenderingReason( "PageRenderingReasonPrinting" );

					 book.append( printSourcePage, printFormat );
				 }

				 // copies the book and with collation and copy count
				 Book finalBook = AtCommonUtil.createCollatedCopiesForPrint( book, printDialog.isCollate(), printDialog.getCopies() );
				 
				 try
				 {
					 // If the pageable cannot be set, printing stops before any start event, so
					 // listeners never see an unmatched start.
					 pj.setPageable( finalBook );
				 }
				 catch ( Throwable e )
			     {
					 // show exception in a dialog			
					 JOptionPane.showMessageDialog( viewPane, AtCommonResource.MESSAGE_RESOURCE.getText( "PRINT_SERVICE_SET_ERR_MSG" ), AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );
					 return;	    			
				 }
				 
			     try
			     {
			    	 pj.setJobName( printDialog.getPrintJobName() );

					 // print now
			    	 AtCommonUtil.setRenderingReasonforPages( finalBook, "PageRenderingReasonPrinting" );
					 int pageCount = finalBook.getNumberOfPages();
					 // 21 and 22 are the event codes sent before and after pj.print. An exception
					 // in print skips the second one.
					 DocEvent startPrintEvent = new DocEvent( null, 21, pageCount, pj.getPrintService() );
					 docPrinter.notifyEvent( startPrintEvent );

					 PrintRequestAttributeSet pras = printAttributes( quality, side );
					 pj.print( pras );
					 
					 DocEvent stopPrintEvent = new DocEvent( null, 22, pageCount, pj.getPrintService() );
					 docPrinter.notifyEvent( stopPrintEvent );
				 }
			     catch ( Throwable e )
			     {
			    	 // show exception in a dialog			
			    	 JOptionPane.showMessageDialog( viewPane, e.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText( "Error" ), JOptionPane.ERROR_MESSAGE );		    	 
			     }
			}
	    }
	}
}
