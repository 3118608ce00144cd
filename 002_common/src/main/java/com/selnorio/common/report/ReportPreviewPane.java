/*
 * Swing panel that previews report pages. It has a toolbar of image buttons on top, and below it a
 * split pane with a thumbnail column on the left and a scrollable, drag-to-pan page canvas on the
 * right. Toolbar actions pass through ToolBarPanel to one dispatcher, which first offers each
 * event to the registered AtViewerActionListeners, any of which may veto it. The dispatcher then
 * routes the event to navigation, zoom, watermark, print, PDF or PNG/JPEG export. The pages array,
 * currPageIndex and printerClass are shared state; a zoom change asks printerClass for a fresh set
 * of pages and returns to lastViewedPage. The constructor builds ToolBarPanel before anything
 * reads the widget fields that panel fills.
 */
package com.selnorio.common.report;

import com.selnorio.common.action.AtViewerActionListener;
import com.selnorio.common.conversion.PdfProperties;
import com.selnorio.common.exception.AtUserActionVetoException;
import com.selnorio.common.object.KeyValueObject;
import com.selnorio.common.object.ThumbnailData;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.report.printer.AbstractReportPrinter;
import com.selnorio.common.report.watermark.Watermark;
import com.selnorio.common.report.watermark.WatermarkProducer;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;
import com.selnorio.common.swing.AtImageCellWidget;
import com.selnorio.common.swing.AtInsetsPanel;
import com.selnorio.common.swing.AtPrinterSelectionFrame;
import com.selnorio.common.swing.ImageOutputSetupDialog;
import com.selnorio.common.swing.PageSelectionDialog;
import com.selnorio.common.swing.ThumbnailView;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.Pageable;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;

public class ReportPreviewPane extends JPanel
{
	//==================================
	// constants

	public static final String THUMBNAILS_CMD 	= AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD");
	/**
	 * Fixed text rather than a resource lookup, so the watermark command does not change with the
	 * language.
	 */
	public static final String WATERMARK_CMD 		= "WATER_MARK";
	public static final String NEXT_CMD 			= AtCommonResource.MESSAGE_RESOURCE.getText("Next");
	public static final String PREVIOUS_CMD 		= AtCommonResource.MESSAGE_RESOURCE.getText("Previous");
	public static final String GO_CMD 			= AtCommonResource.MESSAGE_RESOURCE.getText("Go");
	public static final String ZOOMIN_CMD 			= AtCommonResource.MESSAGE_RESOURCE.getText("Zoomin");
	public static final String ZOOMOUT_CMD 		= AtCommonResource.MESSAGE_RESOURCE.getText("Zoomout");
	public static final String HUNDREAD_PERCENT_CMD 	= AtCommonResource.MESSAGE_RESOURCE.getText("HUNDREAD_PERCENT");
	public static final String PRINT_SETUP_CMD 		= AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_AND_PAGE_SETUP_CMD");
	public static final String PRINT_CMD 			= AtCommonResource.MESSAGE_RESOURCE.getText("Print");
	public static final String PDF_CMD 			= AtCommonResource.MESSAGE_RESOURCE.getText("PDF");

	public static final String PNG_CMD 			= AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PNG");
	public static final String JPEG_CMD 			= AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_JPEG");
	public static final String HELP_CMD 			= AtCommonResource.MESSAGE_RESOURCE.getText("HELP");
	public static final String CLOSE_CMD 			= AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE");

	/**
	 * Action command of the synthetic event that ThumbnailsPane sends to the viewer listeners when
	 * a thumbnail is clicked; its source is the clicked thumbnail's ThumbnailData.
	 */
	public static final String THUMBNAIL_SELECTION_CMD	= "thumbnailSelection";
	
	/**
	 * The *_BUTTON names carry the same strings as the commands, so they can be passed as keys to
	 * setViewerControlVisible, setViewerControlEnabled and the other controlsByCommand lookups.
	 */
	public static final String 	THUMBNAILS_BUTTON    		= THUMBNAILS_CMD;
	public static final String 	NEXT_BUTTON          		= NEXT_CMD;
	public static final String 	PREVIOUS_BUTTON      		= PREVIOUS_CMD;
	public static final String 	GO_BUTTON            		= GO_CMD;
	public static final String 	PRINT_BUTTON         		= PRINT_CMD;
	public static final String 	PDF_BUTTON           		= PDF_CMD;
	public static final String 	PNG_BUTTON           		= PNG_CMD;
	public static final String 	JPEG_BUTTON           	= JPEG_CMD;
	public static final String 	ZOOMIN_BUTTON        		= ZOOMIN_CMD;
	public static final String 	ZOOMOUT_BUTTON       		= ZOOMOUT_CMD;
	public static final String 	ZOOM_NORMAL_BUTTON   	= HUNDREAD_PERCENT_CMD;
	public static final String 	HELP_BUTTON				= HELP_CMD;

	//==================================

	protected final PdfProperties 		pdfProperties = new PdfProperties();
	/**
	 * The widget fields from here down to percentCombo are assigned by the ToolBarPanel
	 * constructor, which the constructor runs through setupContentPane, so the visibility setters
	 * below can use them once construction is done.
	 */
	protected AtImageCellWidget 			thumbnails;
	protected AtImageCellWidget 			watermarkButton;
	protected AtImageCellWidget 			next;
	protected AtImageCellWidget 			previous;
	protected AtImageCellWidget 			zoomin;
	protected AtImageCellWidget 			zoomout;
	protected AtImageCellWidget 			go;
	protected AtImageCellWidget 			fullScreen;
	protected AtImageCellWidget 			print;
	protected AtImageCellWidget 			pdf;
	protected AtImageCellWidget 			png;
	protected AtImageCellWidget 			jpeg;
	protected AtImageCellWidget 			help;
	protected AtImageCellWidget 			close;
	protected JTextField 				pageField;
	protected JTextField 				printField;
	protected AtInsetsPanel 			toolbarPane;
	protected AtInsetsPanel 			pageNumberPane;
	protected JToolBar 				browseBar;
	protected JToolBar 				thumbnailsBar;
	protected JToolBar 				zoomBar;
	protected JToolBar 				pageBar;
	protected JToolBar 				printBar;
	protected JLabel 					pageNo;
	protected JLabel 					totalPages;
	protected JComboBox 			percentCombo;
	/**
	 * Ordered from the largest zoom (500) at index 0 to the smallest (25) at the last index.
	 * findZoomIndex uses this order to choose an entry, and updateZoomButtons uses it to disable
	 * zoom in or zoom out at the ends.
	 */
	protected KeyValueObject[] 		percentValues	= createPercentZoomComboValues();
	protected int 					thumbnailX 		= 10;
	protected int 					thumbnailY 		= 10;
	protected int 					thumbnailMargin 	= 5;
	protected int 					thumbnailWidth 		= 60;
	protected int 					thumbnailHeight 	= 70;
	protected Font 					thumbnailPageNoFont  = new Font( "Helvetica", Font.PLAIN, 10 );
	protected FontMetrics 			thumbnailPageNoFm 	= getFontMetrics( thumbnailPageNoFont );
	protected Color 					thumbnailSelectionBackground = new Color( 153, 153, 255 );
	protected AbstractReportPage[] 		pages;
	/**
	 * Index into pages of the page on screen; show is the only method that writes it.
	 */
	protected int 					currPageIndex 		= 0;
	/**
	 * Page index remembered before a zoom change; resetControls returns to it after the pages are
	 * rebuilt, if the new set is still long enough.
	 */
	protected int						lastViewedPage;
	protected JScrollPane 			pageScroller;
	protected AbstractReportPrinter 	printerClass;
	protected ThumbnailsPane 			thumbnailsView;
	/**
	 * Divider position kept by thumbnailsActionPerformed when it hides the thumbnails, and put
	 * back when it shows them again.
	 */
	private   int 					savedDividerLocation = 120;
	protected JSplitPane 			splitPane;
	protected JScrollPane 			thumbnailsScroller;
	/**
	 * Divider position used when setThumbnailsVisible(true) brings the thumbnails back.
	 */
	protected int 					splitLocation 		= 110;
	/**
	 * Applied with setSize in setupContentPane and returned by getDefaultViewSize.
	 */
	protected Dimension 			size 				= new Dimension( 790, 500 );

	/**
	 * Maps an action command string to its toolbar button. It is filled in the ToolBarPanel
	 * constructor and read by the setViewerControl* methods and setPreviewButtonImage; the percent
	 * combo and the text fields are not in it.
	 */
	private Hashtable				controlsByCommand	= new Hashtable();
	/**
	 * Kept in a field so resetControls can detach it while selecting a combo entry in code, then
	 * attach it again.
	 */
	private ActionListener			percentComboListener;

	//main UI components...
	private PageView 					pageView;
	private Container 			mainPane;
	private ToolBarPanel 			toolBar;

	//==================================
	// for output support...

	private OutputSupport					outputSupport = new OutputSupport();
	/**
	 * Decides whether the next thumbnails command hides the column (true) or shows it (false);
	 * setThumbnailsVisible keeps it in step with the split pane.
	 */
	private boolean							thumbnailsVisible = true;

	//for watermark support
	private WatermarkProducer			watermarkProducer = new WatermarkProducer();	
	/**
	 * Last watermark and enabled flag taken from watermarkProducer after the watermark dialog;
	 * resetControls puts them on every page it rebuilds after a zoom change.
	 */
	private Watermark					watermark;
	private boolean						watermarkEnabled = false;
	
	private Cursor 						defaultCursor 	 = new Cursor(Cursor.DEFAULT_CURSOR);
	/**
	 * The open and closed hand cursors show that dragging in the page view pans it; both are built
	 * from icons while the fields initialize.
	 */
	private Cursor						closedHandCursor = createCustomCursor( AtImageList.IMAGE_LIST.HAND_CLOSED_ICON );
	private Cursor						openHandCursor	 = createCustomCursor( AtImageList.IMAGE_LIST.HAND_OPEN_ICON );

	/**
	 * Listeners told before a toolbar, zoom-combo or thumbnail action runs; one of them throwing
	 * AtUserActionVetoException cancels that action.
	 */
	protected Vector 					reportActionListeners = new Vector();

	protected Dimension					watermarkFrameSize = new Dimension( 700,600 );

	/**
	 * Reference to this pane for the anonymous and inner classes, which use it as dialog parent
	 * and cursor target.
	 */
	private ReportPreviewPane			self = this;
	//==================================

	/**
	 *	set whether the thumbnails buttons is visible in preview
	 *	@param visible
	 */
	public void setThumbnailsButtonVisible( boolean visible )
	{
		// Hides or shows a single button. invalidate marks the layout stale, and the change takes
		// effect the next time the container is validated; the setters below follow the same
		// pattern for their own widgets.
		thumbnails.setVisible( visible );
		thumbnails.invalidate();
	}

	/**
	 *	set whether the watermark buttons is visible in preview
	 *	@param visible
	 */
	public void setWatermarkButtonVisible( boolean visible )
	{
		watermarkButton.setVisible( visible );
		watermarkButton.invalidate();
	}
	/**
	 *	set whether the next button is visible in preview
	 *	@param visible
	 */
	public void setNextButtonVisible( boolean visible )
	{
		next.setVisible( visible );
		next.invalidate();
	}

	/**
	 *	set whether the previous button is visible in preview
	 *	@param visible
	 */
	public void setPreviousButtonVisible( boolean visible )
	{
		previous.setVisible( visible );
		previous.invalidate();
	}

	/**
	 *	set whether the zoomin button is visible in preview
	 *	@param visible
	 */
	public void setZoominButtonVisible( boolean visible )
	{
		zoomin.setVisible( visible );
		zoomin.invalidate();
	}

	/**
	 *	set whether the zoomout button is visible in preview
	 *	@param visible
	 */
	public void setZoomoutButtonVisible( boolean visible )
	{
		zoomout.setVisible( visible );
		zoomout.invalidate();
	}

	/**
	 *	set whether the go to page button is visible in preview
	 *	@param visible
	 */
	public void setGotoPageButtonVisible( boolean visible )
	{
		go.setVisible( visible );
		go.invalidate();
	}

	/**
	 *	set whether the zoom to normal scale button is visible in preview
	 *	@param visible
	 */
	public void setZoomToNormalButtonVisible( boolean visible )
	{
		// The field named fullScreen holds the 100% button, so this setter governs the
		// reset-to-normal-zoom control.
		fullScreen.setVisible( visible );
		fullScreen.invalidate();
	}

	/**
	 *	set whether the print button is visible in preview
	 *	@param visible
	 */
	public void setPrintButtonVisible( boolean visible )
	{
		print.setVisible( visible );
		print.invalidate();
	}

	/**
	 *	set whether the generate pdf button is visible in preview
	 *	@param visible
	 */
	public void setPdfButtonVisible( boolean visible )
	{
		pdf.setVisible( visible );
		pdf.invalidate();
	}

	/**
	 *	set whether the generate png button is visible in preview
	 *	@param visible
	 */
	public void setPngButtonVisible( boolean visible )
	{
		png.setVisible( visible );
		png.invalidate();
	}	

	/**
	 *	set whether the generate jpeg button is visible in preview
	 *	@param visible
	 */
	public void setJpegButtonVisible( boolean visible )
	{
		jpeg.setVisible( visible );
		jpeg.invalidate();
	}

	/**
	 *	set whether the help button is visible in preview
	 *	@param visible
	 */
	public void setHelpButtonVisible( boolean visible )
	{
		help.setVisible( visible );
		help.invalidate();
	}

	/**
	 *	set whether the page number field is visible in preview go to toolbar
	 *	@param visible
	 */
	public void setGotoPageNumberEntryFieldVisible( boolean visible )
	{
		pageField.setVisible( visible );
		pageField.invalidate();
	}
	/**
	 *	set whether the page number field is visible in preview print/pdf/png/jpeg toolbar
	 *	@param visible
	 */
	public void setPrintPageNumbersEntryFieldVisible( boolean visible )
	{
		// The print field holds the page list that parsePageList reads for printing, PDF output
		// and PNG/JPEG export of selected pages.
		printField.setVisible( visible );
		printField.invalidate();
	}

	/**
	 *	set whether the whole ToolBar is visible in preview
	 *	@param visible
	 */
	public void setToolbarPaneVisible( boolean visible )
	{
		// toolbarPane holds the button bars and the help button. The page-number labels sit beside
		// it in pageNumberPane, and setToolbarVisible hides both by hiding the whole ToolBarPanel.
		toolbarPane.setVisible( visible );
		toolbarPane.invalidate();
	}
	
	public JComponent getToolBarPane()
	{
		return toolbarPane;
	}

	/**
	 *	set whether the page number display pane is visible in preview
	 *	@param visible
	 */
	public void setPageNumberDisplayPaneVisible( boolean visible )
	{
		pageNumberPane.setVisible( visible );
		pageNumberPane.invalidate();
	}

	/**
	 *	get the  "Browse AtReport Pages" toolbar, so that the app can further change its control visiblility
	 */
	public JToolBar getBrowsePagesToolbar()
	{
		return browseBar;
	}

	/**
	 *	set whether the  "Thumbnails" toolbar is visible in preview
	 *	@param visible
	 */
	public void setThumbnailsToolbarVisible( boolean visible )
	{
		thumbnailsBar.setVisible( visible );
		thumbnailsBar.invalidate();
	}

	/**
	 *	set whether the  "Browse AtReport Pages" toolbar is visible in preview
	 *	@param visible
	 */
	public void setBrowsePagesToolbarVisible( boolean visible )
	{
		browseBar.setVisible( visible );
		browseBar.invalidate();
	}

	/**
	 *	get the  "Zoom" toolbar, so that the app can further change its control visiblility
	 */
	public JToolBar getZoomToolbar()
	{
		return zoomBar;
	}

	/**
	 *	set whether the  "Zoom" toolbar is visible in preview
	 *	@param visible
	 */	
	public void setZoomToolbarVisible( boolean visible )
	{
		zoomBar.setVisible( visible );
		zoomBar.invalidate();
	}

	/**
	 *	get the  "Go to AtReport Page" toolbar, so that the app can further change its control visiblility
	 */
	public JToolBar getGotoPageNumberToolbar()
	{
		return pageBar;
	}

	/**
	 *	set whether the  "Go to AtReport Page" toolbar is visible in preview
	 *	@param visible
	 */
	public void setGotoPageNumberToolbarVisible( boolean visible )
	{
		pageBar.setVisible( visible );
		pageBar.invalidate();
	}
	
	/**
	 *	get the  "PDF/Png/Jpeg" toolbar, so that the app can further change its control visiblility
	 */
	public JToolBar getPrintToolbar()
	{
		return printBar;
	}

	/**
	 *	set whether the "Print" toolbar is visible in preview
	 *	@param visible
	 */
	public void setPrintToolbarVisible( boolean visible )
	{
		printBar.setVisible( visible );
		printBar.invalidate();
	}

	/**
	 *	get the "page number" number display label, so the user can further change it
	 */
	public JLabel getPageNumberDisplayLabel()
	{
		return pageNo;
	}

	/**
	 *	set whether the "page number" label id visible in preview
	 *	@param visible
	 */
	public void setPageNumberDisplayLabelVisible( boolean visible )
	{
		pageNo.setVisible( visible );
		pageNo.invalidate();
	}
	
	/**
	 *	get the "total AtReport pages" number display label, so the user can further change it
	 */
	public JLabel getTotalPagesDisplayLabel()
	{
		return totalPages;
	}

	/**
	 *	set whether the "total AtReport pages" label is visible in preview
	 *	@param visible
	 */
	public void setTotalPageDisplayLabelVisible( boolean visible )
	{
		totalPages.setVisible( visible );
		totalPages.invalidate();
	}
	
	/**
	 *	set whether the Zoom percent combo box is visible in preview
	 *	@param visible
	 */
	public void setZoomPErcentComboVisible( boolean visible )
	{
		percentCombo.setVisible( visible );
		percentCombo.invalidate();
	}

	//==================================
	// helpers

	protected KeyValueObject[] createPercentZoomComboValues()
	{
		// Labels come from the resource, and the values are percentages handed to
		// printerClass.setZoomPercent. An override has to keep a descending order, since
		// findZoomIndex compares neighbouring entries and updateZoomButtons treats index 0 as the
		// largest zoom and the last index as the smallest.
		return new KeyValueObject[ ]{
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("500%"), 500.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("475%"), 475.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("450%"), 450.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("425%"), 425.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("400%"), 400.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("375%"), 375.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("350%"), 350.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("325%"), 325.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("300%"), 300.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("275%"), 275.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("250%"), 250.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("225%"), 225.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("200%"), 200.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("175%"), 175.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("150%"), 150.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("125%"), 125.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("100%"), 100.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("75%"), 75.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("50%"), 50.0),
				new KeyValueObject( AtCommonResource.MESSAGE_RESOURCE.getText("25%"), 25.0) 
			}
			;
	}

	public void setThumbnailsX( int thumbnailX )
	{
		this.thumbnailX = thumbnailX;
	}

	public int getThumbnailsX()
	{
		return thumbnailX;
	}

	public void setThumbnailsY( int thumbnailY )
	{
		this.thumbnailY = thumbnailY;
	}

	public int getThumbnailsY()
	{
		return thumbnailY;
	}

	public void setThumbnailsMargin( int thumbnailMargin )
	{
		this.thumbnailMargin = thumbnailMargin;
	}

	public int getThumbnailsMargin()
	{
		return thumbnailMargin;
	}

	public void setThumbnailWidth( int thumbnailWidth )
	{
		this.thumbnailWidth = thumbnailWidth;
	}

	public int getThumbnailWidth()
	{
		return thumbnailWidth;
	}

	public void setThumbnailHeight( int thumbnailHeight )
	{
		this.thumbnailHeight = thumbnailHeight;
	}

	public int getThumbnailHeight()
	{
		return thumbnailHeight;
	}

	public void setThumbnailPageNumberFont( Font thumbnailPageNoFont )
	{
		this.thumbnailPageNoFont = thumbnailPageNoFont;
	}

	public Font getThumbnailPageNumberFont()
	{
		return thumbnailPageNoFont;
	}

	public void setThumbnailSelectionBackground( Color thumbnailSelectionBackground )
	{
		this.thumbnailSelectionBackground = thumbnailSelectionBackground;
	}

	public Color getThumbnailSelectionBackground()
	{
		return thumbnailSelectionBackground;
	}

	/**
	 * Only stores the array; the page on screen, the page labels and the thumbnails follow it on
	 * the next show or resetControls call.
	 */
	public void setPages( AbstractReportPage[] pages )
	{
		this.pages = pages;
	}

	public JScrollPane getPageScrollPane()
	{
		return pageScroller;
	}

	public void setPrinterClass( AbstractReportPrinter printerClass )
	{
		// Replaces the printer used by the zoom, PDF and print paths; the zoom controls are not
		// refreshed until resetControls runs.
		this.printerClass = printerClass;
	}

	public void setThumbnailsPaneVisible(boolean visible)
	{
	}

	public javax.swing.JSplitPane getSplitPane()
	{
		return splitPane;
	}

	public JScrollPane getThumbnailsScroller()
	{
		return thumbnailsScroller;
	}

	/**
	 * Read only by setThumbnailsVisible(true); thumbnailsActionPerformed uses savedDividerLocation
	 * instead.
	 */
	public void setSplitLocation( int splitLocation )
	{
		this.splitLocation = splitLocation;
	}

	public int getSplitLocation()
	{
		return splitLocation;
	}

	public Dimension getDefaultViewSize()
	{
		return size;
	}

	/**
	 *  set whether the whole toolbar is visible in preview
	 *  @param visible
	 */
	public void setToolbarVisible( boolean visible )
	{
		toolBar.setVisible( visible );
		toolBar.invalidate();
	}

	/**
	 *	return the whole toolbar
	 */
	public JComponent getToolBar()
	{
		return (JComponent)toolBar;
	}

	//==================================
	// constructor

	/**
	 *	constructor with page object, and printer object
	 *	@param pages
	 *	@param printerClass
	 */
	public ReportPreviewPane( AbstractReportPage[] pages, AbstractReportPrinter printerClass )
	{
		// pages may be null or empty, in which case no page is drawn and the total shows 0. With a
		// null printerClass the zoom starts at 100 and zoom changes do not rebuild pages.
		this.pages 			= pages;
		this.printerClass 	= printerClass;

		setupContentPane();
	}

	/**
	 * Builds the UI in a fixed order: page canvas, then ToolBarPanel (which creates the widgets
	 * and fills controlsByCommand), then the scrollers and the split pane, then the dispatcher,
	 * and finally the first page. Later steps read fields set by earlier ones.
	 */
	private void setupContentPane()
	{
		// Used for the total-pages label and the initial print range text.
		int pageCount = 0;
		if( pages != null )
		{
			pageCount = pages.length;
		}

		this.setSize( size );
		this.setFocusable( true );

		AbstractReportPage page = null;
		
		if( pages != null && pages.length > 0 )
		{
			page = pages[ 0 ];
		}

		// Only the size is taken from the first page here; its image is rendered by show(0) at the
		// end of this method.
		this.pageView = new PageView( page );
		pageView.setFocusable( true );
		pageView.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked( MouseEvent e )
				{
					pageView.grabFocus();
				}
			}
		);
		
		// Swaps between the open and closed hand cursors while the mouse is over the page and
		// while the button is down, signalling drag panning; leaving the view restores the default
		// arrow.
		pageView.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked( MouseEvent e )
				{
					pageView.grabFocus();
				}

				public void mousePressed( MouseEvent e )
				{
					pageView.setCursor( closedHandCursor );
				}
				public void mouseReleased( MouseEvent e )
				{
					pageView.setCursor( openHandCursor );
				}

				public void mouseExited( MouseEvent e )
				{
					pageView.setCursor( defaultCursor );
				}

				public void mouseEntered( MouseEvent e )
				{
					pageView.setCursor( openHandCursor );
				}				
			}
		);

        // Drag panning: the pointer is tracked in viewport coordinates, and each drag event moves
        // the scroll bars by the opposite of the pointer's movement, so the page follows the
        // mouse.
        pageView.addMouseMotionListener(new java.awt.event.MouseMotionListener() 
				{
					java.awt.Point lastPoint = new Point();
					public void mouseDragged(MouseEvent e) 
					{
						if( lastPoint == null )
						{
							return;
						}
										
						JScrollBar verticalSB     = pageScroller.getVerticalScrollBar();
						JScrollBar horizontalSB   = pageScroller.getHorizontalScrollBar();

						// Event points are in page-view coordinates, which shift as the view
						// scrolls. Subtracting the scroll bar values gives a position relative to
						// the visible area, so the scroll step made by the previous drag event
						// does not show up as pointer motion.
						Point newPoint = new Point(
							(int)e.getPoint().getX() - horizontalSB.getValue(),
							(int)e.getPoint().getY() - verticalSB.getValue()
							);


						// Example: lastPoint (100,50), a new point (110,50) and a horizontal value
						// of 200 give newH = 200 - 10 = 190, moving the view left so the page
						// shifts right with the pointer.
						int newH = (int)( horizontalSB.getValue()  - (   newPoint.getX() - lastPoint.getX() )); 
						int newV = (int)( verticalSB.getValue()    - (   newPoint.getY() - lastPoint.getY() ) );

						horizontalSB.setValue( newH );
						verticalSB.setValue(newV);
						
						lastPoint.setLocation( newPoint );
					}

					// Seeds lastPoint while the button is up, so the first drag event measures
					// from where the pointer was before the press.
					public void mouseMoved(MouseEvent e)
					{
						JScrollBar verticalSB     = pageScroller.getVerticalScrollBar();
						JScrollBar horizontalSB   = pageScroller.getHorizontalScrollBar();

						lastPoint.setLocation(
							e.getPoint().getX() - horizontalSB.getValue(),
							e.getPoint().getY() - verticalSB.getValue()
							);
					}
				});	

		// Must come before the resetControls and setViewerControlVisible calls below, since its
		// constructor assigns the buttons, the percent combo and controlsByCommand.
		toolBar = new ToolBarPanel( pageCount );
			
		double zoom = 100;

		if( printerClass != null )
		{
			zoom = printerClass.getZoomPercent();
		}

		// With zoomToFit false, resetControls only selects the combo entry nearest the printer's
		// zoom, sets the zoom buttons and shows the page, without rebuilding pages. thumbnailsView
		// is still null at this point, which resetControls checks for.
		toolBar.resetControls( zoom, false );

		thumbnailsView 			= new ThumbnailsPane( this );
		thumbnailsScroller 	= new JScrollPane( thumbnailsView );
		new com.selnorio.common.swing.AtMouseWheelScrollListener( thumbnailsScroller, 25 );
		pageScroller 			= new JScrollPane( pageView);
		pageView.setAutoscrolls( true );
		pageScroller.setWheelScrollingEnabled( true );
		new com.selnorio.common.swing.AtMouseWheelScrollListener( pageScroller, 25 );
		// mainPane is this panel itself.
		mainPane 				= this;

		mainPane.setLayout( new BorderLayout( 5, 5 ) );
		mainPane.add( toolBar, BorderLayout.NORTH );

		// Thumbnails go on the left and the page on the right; continuous layout redraws both
		// sides while the divider is dragged.
		splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true, thumbnailsScroller, pageScroller );

		// The thumbnail column starts hidden: zero divider width, an invisible scroller at
		// position 0, and its toolbar button hidden through controlsByCommand.
		splitPane.setDividerSize( 0 );
		thumbnailsScroller.setVisible( false );
		splitPane.setDividerLocation( 0 );

		setViewerControlVisible( THUMBNAILS_CMD, false );


		thumbnailsVisible = true;

		mainPane.add(splitPane, BorderLayout.CENTER);

		addActionListeners();

		// Renders the first page and sets the navigation buttons; returns at once when there are
		// no pages.
		show( 0 );
	}


	//==================================
	// rendering...
		
	public Cursor createCustomCursor( ImageIcon imageIcon )
	{
		// Called from field initializers, so it runs before the constructor body. The hot spot
		// (12,12) is the pixel of the icon image that sits at the mouse position.
		Toolkit toolkit 	= Toolkit.getDefaultToolkit();
		Point   hotSpot 	= new Point( 12, 12 );
		return toolkit.createCustomCursor( imageIcon.getImage(), hotSpot, "" );
    	}
            
	/**
	 * A listener already present, judged by Vector.contains and so by equals, is not added a
	 * second time.
	 */
	public boolean addReportActionListener( AtViewerActionListener listener )
	{
		if( !reportActionListeners.contains( listener ) )
		{
			reportActionListeners.add( listener );

		}

		return false;
	}

	public boolean removeReportActionListener( AtViewerActionListener listener )
	{
		return reportActionListeners.remove( listener );
	}

	public void removeAllReportActionListeners()
	{
		reportActionListeners.removeAllElements();
	}

	/**
	 * Calls listeners in registration order. The first AtUserActionVetoException stops the loop,
	 * skips the remaining listeners and propagates to the caller, which then drops the action.
	 */
	void notifyReportActionListeners( ActionEvent event )
		throws AtUserActionVetoException
	{
		for( int i = 0; ( reportActionListeners != null && i < reportActionListeners.size() ); i++ )
		{
			AtViewerActionListener listener  = (AtViewerActionListener)reportActionListeners.get( i );
			listener.viewerActionPerformed( event );
		}
	}

	AbstractReportPage[] getPages()
	{
		return pages;
	}

	/**
	 *	display(flip to) a specific AtReport page with the page index
	 */
	public void show( int pageIndex )
	{
		// When pages is non-empty, pageIndex must be within 0..pages.length-1, since the array
		// access throws otherwise. The page is rendered synchronously in pageView.setPage.
		if( pages == null || pages.length == 0 )
		{
			return;
		}

		AbstractReportPage section = pages[ pageIndex ];
				
		pageView.setPage( section );
		pageView.repaint();

		// On a one-page report, both Previous and Next end up disabled.
		if( pageIndex == 0 )
		{
			toolBar.getPreviousButton().setEnabled( false );
		}
		else
		{
			toolBar.getPreviousButton().setEnabled( true );
		}

		if( pageIndex == pages.length - 1 )
		{
			toolBar.getNextButton().setEnabled( false );
		}
		else
		{
			toolBar.getNextButton().setEnabled( true );			
		}

		// Set only after the page is on screen, so currPageIndex reflects what is displayed.
		currPageIndex = pageIndex;
				
		// Labels are 1-based: index 4 shows as "5" in both the page label and the go-to field.
		toolBar.setPageNumber( pageIndex );		
		toolBar.getPageField().setText( String.valueOf( pageIndex + 1 ) );
	}

	/**
	 *	display(flip to) the next AtReport page
	 */
	public void showNext()
	{
		// Relies on the Next button being disabled on the last page; if this is called in code on
		// the last page, show receives pages.length and throws.
		show( currPageIndex + 1 );
	}

	/**
	 *	display(flip to) the previous AtReport page
	 */
	public void showPrevious()
	{
		show( currPageIndex - 1 );
	}

	/**
	 *	display(flip to) the last AtReport page
	 */
	public void showLast()
	{
		// With an empty array this reaches show(-1), which returns at its empty check; a null
		// array fails before show is called.
		show( pages.length - 1 );
	}

	/**
	 *	display(flip to) the first AtReport page
	 */
	public void showFirst()
	{
		show( 0 );
	}

	/**
	 *	display(flip to) the AtReport page specified by the page index
	 *	@param pageIndex
	 */
	public void showPageIndex( int pageIndex )
	{
		show( pageIndex );
	}

	/**
	 *	get the displayed AtReport page index
	 */	
	public int getDisplayedPageIndex()
	{
		return currPageIndex;
	}

	/**
	 *	get the displayed AtReport page
	 */
	public AbstractReportPage getDisplayedPage()
	{
		// Throws when pages is null or empty, since currPageIndex is then 0.
		return pages[ currPageIndex ];
	}

	/**
	 *	get the AtReport page object with the page index
	 */
	public AbstractReportPage getPageAt( int pageIndex )
	{
		return pages[ pageIndex ];
	}

	/**
	 *	return the AtReport page count
	 */
	public int getPageCount()
	{
		if( pages == null )
		{
			return 0;
		}
		return pages.length;
	}

	/**
	 *	reset the printer's copies and zoom to their defaults
	 */
	public void destroy()
	{
		// Changes only the printer's settings, so the next preview using the same printer starts
		// at one copy and 100%; the UI and the window are left as they are.
		if( printerClass != null )
		{
			printerClass.setCopies( 1 );
			printerClass.setZoomPercent( 100.00 );
		}
	}
	
	/**
	 * Registers the single dispatcher for every toolbar button. For each event it offers the event
	 * to the viewer listeners (a veto ends handling), shows the wait cursor on the enclosing
	 * window, runs the matching handler, then restores the default cursor.
	 */
	protected void addActionListeners()
	{
		toolBar.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent event )
				{
					try
					{
						notifyReportActionListeners( event );
					}
					catch( AtUserActionVetoException ex )
					{
						AtDebug.debug( "User action is vetowed by: " + ex.getClass().getName() );
						return;
					}
				
					// When the pane is not yet inside a window, the cursor is set on the pane
					// itself.
					Component window = AtComponentUtil.getWindowForComponent( self );

					if( window == null )
					{
						window = self;
					}
					
					window.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

					String command = event.getActionCommand();
				
					if( command.equals( NEXT_CMD ) )
					{
						nextActionPerformed( event );
					}
					else if( command.equals( THUMBNAILS_CMD ) )
					{
						thumbnailsActionPerformed( event );
					}
					else if( command.equals( WATERMARK_CMD ) )
					{
						watermarkAction( event );
					}
					else if( command.equals( PREVIOUS_CMD ) )
					{
						previousActionPerformed( event );
					}
					else if( command.equals( GO_CMD ) )
					{
						goActionPerformed( event );
					}
					else if( command.equals( HUNDREAD_PERCENT_CMD ) )
					{
						fullScreenActionPerformed( event );
					}
					else if( command.equals( ZOOMIN_CMD ) )
					{
						zoominActionPerformed( event );
					}
					else if( command.equals( ZOOMOUT_CMD ) )
					{
						zoomoutActionPerformed( event );
					}
					else if( command.equals( PRINT_SETUP_CMD ) )
					{
						showPrinterSetupDialog();
					}
					else if( command.equals( PRINT_CMD ) )
					{
						printActionPerformed( event );
					}
					else if( command.equals( PDF_CMD ) )
					{
						// The window serves as parent of the file dialog that asks where to write
						// the PDF.
						outputSupport.actions.savePdf( event, window );
					}
					else if( command.equals( PNG_CMD ) )
					{
						outputSupport.actions.savePng();
					}
					else if( command.equals( JPEG_CMD ) )
					{
						outputSupport.actions.saveJpeg();
					}
					else if( command.equals( HELP_CMD ) )
					{
						helpActionPerformed( event );
					}
					else if( command.equals( CLOSE_CMD ) )
					{
						// This branch only resets the printer defaults; the registered viewer
						// listeners have already received the same close event.
						destroy();
					}

					window.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
				}
			}
		);
	}

	/**
	 * Toggles the column by removing or restoring the split pane's left component rather than
	 * resizing it. The divider width is not touched, so it keeps whatever value setupContentPane
	 * or setThumbnailsVisible gave it.
	 */
	protected void thumbnailsActionPerformed( ActionEvent event )
	{
		if( thumbnailsVisible )
		{
			// The position is remembered before the component is removed, so reopening puts the
			// divider back where the user left it.
			savedDividerLocation = splitPane.getDividerLocation();
			splitPane.setLeftComponent( null );
			thumbnailsVisible = false;
		}
		else
		{
			splitPane.setLeftComponent( thumbnailsScroller );
			thumbnailsScroller.setVisible( true );
			splitPane.setDividerLocation( savedDividerLocation );
			thumbnailsVisible = true;
		}

		// Needed after swapping a split pane child, so the layout is recomputed.
		splitPane.revalidate();		
	}

	public boolean isWatermarkEnabled()
	{
		return watermarkEnabled;
	}
	public void setWatermarkEnabled( boolean watermarkEnabled )
	{
		this.watermarkEnabled = watermarkEnabled;
	}

	public void setWatermarkFrameSize( java.awt.Dimension watermarkFrameSize )
	{
		this.watermarkFrameSize = watermarkFrameSize;
	}

	public java.awt.Dimension getWatermarkWindowSize()
	{
		return watermarkFrameSize;
	}

	/**
	 * Stored in the producer only; pages receive the watermark once the watermark dialog is
	 * confirmed and pages are chosen in watermarkAction.
	 */
	public void setTextWatermark( String watermark )
	{
		watermarkProducer.setText( watermark );
	}

	public String getTextWatermark()
	{
		return watermarkProducer.getText();
	}

	/**
	 * Runs two modal steps, the watermark editor and then a page chooser, and cancelling either
	 * leaves the pages as they were. On confirmation, the producer's watermark and flag are copied
	 * to the chosen pages, and the current page is shown again so its image is redrawn.
	 */
	protected void watermarkAction( ActionEvent event )
	{

		java.awt.Window window = AtComponentUtil.getWindowForComponent( self );

		String title = AtCommonResource.MESSAGE_RESOURCE.getText( "REPORT_ADD_WATERMARK_TITLE" );
		JDialog frame = null;

		// JDialog needs a Dialog or Frame owner; when the pane is in neither, the dialog is
		// created without an owner.
		if( window instanceof java.awt.Dialog )
		{
			frame = new JDialog( (java.awt.Dialog)window, title , true );
		}
		else if( window instanceof java.awt.Frame )
		{
			frame = new JDialog( (java.awt.Frame)window, title, true );
		}
		else
		{
			frame = new JDialog( (java.awt.Dialog)null, title, true );
		}

		// The same producer component is reused on every call; Container.add removes it from any
		// earlier dialog before placing it here.
		frame.getContentPane().add( watermarkProducer, BorderLayout.CENTER );

		if( watermarkFrameSize == null )
		{
			watermarkFrameSize = new Dimension( 700, 600 );
		}

		frame.setSize( watermarkFrameSize );
		final JDialog dlg = frame;
		frame.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing( WindowEvent event )
				{
					dlg.setVisible( false );
					dlg.dispose();
				}
			}
		);

		AtComponentUtil.centerOnContainer( window, dlg );

		// setVisible blocks on a modal dialog until it closes, so isOkPressed is read after the
		// user has finished.
		frame.setVisible( true );
			
		if( !watermarkProducer.isOkPressed() )
		{
			return;
		}


		String pageSelectionTitle = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_WATERMARK_SELECT_PAGES_TITLE");

		// One "Page n" entry per page in page order, so a list position equals a 0-based page
		// index.
		Vector displayStrings = new Vector();

		for( int i = 0; ( pages != null && i < pages.length ); i++ )
		{
			String s = AtCommonResource.MESSAGE_RESOURCE.getText( "PAGE_MSG" ) + " " + ( i + 1 );
			displayStrings.add( s );
		}

		PageSelectionDialog dlg2 = null;

		if( window instanceof java.awt.Dialog )
		{
			dlg2 = new PageSelectionDialog( (java.awt.Dialog)window, pageSelectionTitle, true, displayStrings );
		}
		else if( window instanceof java.awt.Frame )
		{
			dlg2 = new PageSelectionDialog( (java.awt.Frame)window, pageSelectionTitle, true, displayStrings );
		}



		dlg2.setSize( new Dimension( 400, 300 ) );

		AtComponentUtil.centerOnContainer( window, dlg2 );

		dlg2.setVisible( true );

		if( !dlg2.isOkPressed() )
		{
			return;
		}

		// Positions come back 0-based: choosing the third entry, "Page 3", yields 2 and changes
		// pages[2].
		int[] pageNumbers = dlg2.getSelectedIndexes();

		// Also stored on the pane so resetControls can put them back after a zoom change, on every
		// rebuilt page rather than only the ones chosen here.
		watermark = watermarkProducer.getWatermark();
		watermarkEnabled = watermarkProducer.isWatermarkEnabled();

		for( int i = 0; ( pageNumbers != null && i < pageNumbers.length ); i++ )
		{
			int pageNumber = pageNumbers[ i ];

			pages[ pageNumber ].setWatermark( watermark );
			pages[ pageNumber ].setDrawWatermark( isWatermarkEnabled() );
		}

		dlg2.dispose();

		// Showing the same index again re-renders its cached image, so a new watermark appears at
		// once.
		showPageIndex( getDisplayedPageIndex() );
	}

	protected void nextActionPerformed( ActionEvent event )
	{
		showNext();
		// Moves the thumbnail highlight along and scrolls the thumbnail column to it.
		thumbnailsView.showThumbnail( getDisplayedPageIndex() );
	}

	protected void previousActionPerformed( ActionEvent event )
	{
		showPrevious();
		thumbnailsView.showThumbnail( getDisplayedPageIndex() );
	}

	protected void goActionPerformed( ActionEvent event )
	{
		outputSupport.actions.goToPage( event );
	}

	protected void fullScreenActionPerformed( ActionEvent event )
	{
		// Saved first so resetControls returns to this page after the pages are rebuilt at 100%.
		lastViewedPage = currPageIndex;
		
		AtDebug.debug( "100% action performed." );

		double zoom = 100;

		if( printerClass != null )
		{
			printerClass.setZoomPercent( zoom );
		}
				
		// zoomToFit true makes resetControls regenerate the pages from printerClass at the new
		// zoom and rebuild the thumbnails.
		toolBar.resetControls( zoom, true );
	}


	protected void zoominActionPerformed( ActionEvent event )
	{

		lastViewedPage = currPageIndex;

		AtDebug.debug( "zoomin action performed..." );
			
		// The zoom is read again after zoomIn, so resetControls receives the same new zoom that
		// the printer uses when the pages are rebuilt.
		double zoom = 100;

		if( printerClass != null )
		{
			zoom = printerClass.getZoomPercent();
			// The step taken by zoomIn is defined by printerClass; resetControls then selects the
			// nearest combo entry for the resulting value.
			printerClass.zoomIn();
			zoom = printerClass.getZoomPercent();
		}
				
		toolBar.resetControls( zoom, true );
	}


	protected void zoomoutActionPerformed( ActionEvent event )
	{
		lastViewedPage = currPageIndex;

		AtDebug.debug( "zoomout action." );

		double zoom = 100;

		if( printerClass != null )
		{
			zoom = printerClass.getZoomPercent();		
			// Same flow as zoom in, stepping down. A result of 37 or less selects the last entry,
			// 25%, which disables zoom out.
			printerClass.zoomOut();
			zoom = printerClass.getZoomPercent();
		}

		toolBar.resetControls( zoom, true );
	}

	protected void helpActionPerformed( ActionEvent event )
	{
		AtDebug.debug( "Help...need to show a help dialog." );
		// The help window is a JFrame. The owner's kind only decides which constructor is used,
		// and the Frame constructor copies the owner's icon.
		java.awt.Window window = AtComponentUtil.getWindowForComponent( self );
		HelpDialog helpDialog = null;

		if( window instanceof java.awt.Dialog )
		{
			helpDialog = new HelpDialog( (java.awt.Dialog)window, AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_WINDOW_TITLE" ) );
		}
		else if( window instanceof java.awt.Frame )
		{
			helpDialog = new HelpDialog( (java.awt.Frame)window, AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_WINDOW_TITLE" ) );
		}
		else
		{
			helpDialog = new HelpDialog( (java.awt.Frame)null, AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_WINDOW_TITLE" ) );
		}

		com.selnorio.common.utils.AtComponentUtil.centerOnContainer( window, helpDialog );

		helpDialog.setVisible( true );
	}

	//==================================

	public final Vector getSelectedPages()
	{
		// Returns 1-based page numbers parsed from the print field, or null after an error dialog
		// when the field contains letters.
		return outputSupport.actions.parsePageList();
	}

	//==================================


	private boolean containsLetters( String string )
	{
		// Character.isLetter also accepts letters outside the Latin alphabet; an empty string
		// returns false.
		for( int i = 0; i < string.length(); i++ )
		{
			char c = string.charAt( i );

			if( Character.isLetter( c ) )
			{
				return true;
			}
		}

		return false;
	}

	private String getPrintRangeText()
	{
		// Removes space characters only, so " 1 - 3, 5" becomes "1-3,5"; tabs and other whitespace
		// are kept.
		String text = toolBar.getPrintField();
		StringBuffer sb = new StringBuffer();
		
		for( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt( i );
			
			if( c != ' ' )
			{
				sb.append( c );
			}
		}

		return sb.toString();
	}

	private boolean validateRange()
	{
		// Rejects only doubled separators. "1,,3" or "2--4" raise the format error dialog and
		// return false, while "1-3,5" passes; the toolbar print path is the only caller of this
		// check.
		String pageRange = getPrintRangeText();

		int index = pageRange.indexOf( ",," );

		int index2 = pageRange.indexOf( "--" );

		if( index < 0 && index2 < 0 )
		{
			return true;
		}

		JOptionPane.showMessageDialog(
			self,
			com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG" ),
			com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Error" ),
			JOptionPane.ERROR_MESSAGE
		);
				
		return false;			
	}

	
	private boolean isRange( String word )
	{
		// StringTokenizer drops empty tokens, so "-3" gives one token and is not a range, while
		// "1-3-5" gives three tokens and is.
		java.util.StringTokenizer st = new java.util.StringTokenizer( word, "-" );

		if( st.countTokens() >= 2 )
		{
			return true;
		}

		return false;
	}

	private Vector expandRange( String word )
	{
		java.util.StringTokenizer st = new java.util.StringTokenizer( word, "-" );

		// Uses the first two tokens only. "2-4" yields 2, 3 and 4; "1-3-5" yields 1 to 3; "5-2"
		// yields an empty list because the loop never runs. Non-numeric tokens make parseInt throw
		// NumberFormatException.
		String token1 = st.nextToken();
		String token2 = st.nextToken();

		int minimum = Integer.parseInt( token1 );
		int maximum = Integer.parseInt( token2 );

		Vector range = new Vector();

		for( int i = minimum; i <= maximum; i++ )
		{
			range.add( new Integer( i ) );
		}

		return range;
	}

	
	protected void printActionPerformed( ActionEvent event )
	{
		outputSupport.actions.print( event );
	}

	private void showPrinterSetupDialog()
	{

		AtDebug.debug( "showPrinterAndPageSetupDialog()..create one and show" );

	}

	//==================================
	// some public methods
	//------------------------------------------------------------------------------------------------------------

	public void setViewerControlVisible( String actionCommand, boolean visible )
	{
		// Unknown commands are ignored. revalidate asks the toolbar to lay out again, so a hidden
		// button frees its space.
		AtImageCellWidget control = (AtImageCellWidget)controlsByCommand.get( actionCommand );

		if( control != null )
		{
			control.setVisible( visible );
			toolBar.revalidate();
		}
	}
	
	public void setViewerControlEnabled( String actionCommand, boolean enabled )
	{
		AtImageCellWidget control = (AtImageCellWidget)controlsByCommand.get( actionCommand );

		if( control != null )
		{
			control.setEnabled( enabled );
			toolBar.revalidate();
		}
	}

	public void setViewerControlTooltipText( String actionCommand, String toolTipText )
	{
		AtImageCellWidget control = (AtImageCellWidget)controlsByCommand.get( actionCommand );

		if( control != null )
		{
			control.setToolTipText( toolTipText );
		}
	}
	
	public void setPreviewButtonImage( String name, ImageIcon image )
	{
		// name is an action command key, as used in controlsByCommand.
		AtImageCellWidget control = (AtImageCellWidget)controlsByCommand.get( name );

		if( control != null )
		{
			control.setIcon( image );
			control.repaint();
		}
	}

	/**
	 * Unlike the toolbar toggle, this restores the divider to splitLocation and sets a 3-pixel
	 * divider in both branches; updateUI reinstalls the split pane's look-and-feel delegate.
	 * thumbnailsVisible is updated so the toolbar toggle continues from this state.
	 */
	public void setThumbnailsVisible( boolean visible )
	{
		if( visible )
		{
			splitPane.setLeftComponent( thumbnailsScroller );
			thumbnailsScroller.setVisible( true );
			splitPane.setDividerLocation( splitLocation );

			thumbnailsVisible = true;
		}
		else
		{
			splitPane.setLeftComponent( null );
			splitPane.setDividerLocation( 0 );

			thumbnailsVisible = false;
		}

		splitPane.updateUI();					
		splitPane.setDividerSize( 3 );
	}

	//==================================

	/**
	 *	get all the thumbnail data
	 */
	public com.selnorio.common.object.ThumbnailData[] getThumbnails()
	{
		// One entry per thumbnail in page order; empty until a resetControls call finds
		// thumbnailsView set and rebuilds it.
		return thumbnailsView.getThumbnailData();
	}

	//==================================
	// printing

	public void printCurrentPage( boolean displayed )
	{
		// displayed true prints the page on screen through the system print dialog; false sends
		// the page at the displayed index to the default print service without a dialog.
		printPageIndex( displayed, getDisplayedPageIndex(), 1 );
	}

	public void printPageIndex( boolean displayed, int pageIndex, int zoomFactor )
	{
		// With displayed true, pageIndex is not used and the page on screen is printed.
		if( displayed )
		{
			AbstractReportPage[] pages = { getDisplayedPage() };
			printPages( pages, false, zoomFactor );
		}
		else
		{
			printPageIndex( pageIndex, zoomFactor );
		}
	}

	public void printPages( AbstractReportPage[] pages, boolean zoomToFitPage, int zoomFactor )
	{
		// printDialog returns false when the user cancels, which ends the call without printing.
		java.awt.print.PrinterJob printJob = java.awt.print.PrinterJob.getPrinterJob();
			
		if( !printJob.printDialog() )
    		{
			return;
    		}

		Book book = new Book();
		for( int i = 0; ( pages != null && i < pages.length ); i++ )
		{
			AbstractReportPage pagee = pages[ i ];
			
			book.append( pagee, pagee.getPageFormat(), zoomFactor );
		}
    	
    		try
    		{
			// Failures in setting up or running the job are shown to the user as the exception
			// message in quotes.
			printJob.setPageable( book );
		}
		catch( Throwable exception )
		{
			String msg = exception.getMessage();

			javax.swing.JOptionPane.showMessageDialog(
				self,
				"\"" + msg + "\"",
				com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Error" ),
				JOptionPane.ERROR_MESSAGE
			);

			return;
		}

		try 
		{
			// Uses the fixed job name from getJobName, whereas the toolbar print path takes the
			// printer's job name.
			printJob.setJobName( getJobName() );    
			printJob.print();

		}
		catch( Throwable ex )
		{
			String msg = ex.getMessage();
			javax.swing.JOptionPane.showMessageDialog(
				self,
				"\"" + msg + "\"",
				com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Error" ),
				JOptionPane.ERROR_MESSAGE
			);
		}

	}

	//------------------------------------------------------------------------------------------------------------
	// some printing methods
	//------------------------------------------------------------------------------------------------------------

	public void printCurrentPage()
	{
		// Chains to the current index and the default print service, with no dialog.
		printCurrentPage( 1 );
	}

	public void printCurrentPage( int zoomFactor )
	{
		int pageIndex = getDisplayedPageIndex();

		printPageIndex( pageIndex, zoomFactor );
	}
	
	public void printPageIndex( int pageIndex, int zoomFactor )
	{
		// The default service is looked up on every call, so a change of system default takes
		// effect on the next print.
		PrintService defaultPrinter = PrintServiceLookup.lookupDefaultPrintService();

		printPageIndex( defaultPrinter, pageIndex, zoomFactor );
	}

	public void printPageIndex( javax.print.PrintService printService, int pageIndex, int zoomFactor )
	{
		java.awt.print.PrinterJob printJob = java.awt.print.PrinterJob.getPrinterJob();		
    		// Any failure in building or running the job ends in the catch and is only logged; the
    		// user sees no message.
    		try
    		{
			Book book = new Book();
			AbstractReportPage pagee = getPageAt( pageIndex );
			book.append( pagee, pagee.getPageFormat(), zoomFactor );
			
			printJob.setPrintService( printService );
			printJob.setPageable( book );
			printJob.setJobName( getJobName() );
			printJob.print();

			AtDebug.debug( "printPageIndex() printed to: " + printService.getName() );

		}
		catch( Throwable ex )
		{
			AtDebug.debug( ex );
		}
	}
	
	public void printPages( AbstractReportPage[] pages )
	{
		printPages( pages, 1 );
	}

	public void printPages( AbstractReportPage[] pages, int zoomFactor )
	{
		PrintService defaultPrinter = PrintServiceLookup.lookupDefaultPrintService();

		printPages( pages, defaultPrinter, zoomFactor );
	}

	public void printPages( AbstractReportPage[] pages, PrintService printService, int zoomFactor )
	{
		java.awt.print.PrinterJob printJob = java.awt.print.PrinterJob.getPrinterJob();		
    		// Same pattern as printPageIndex for several pages, appended to one Book in array
    		// order.
    		try
    		{
			Book book = new Book();
			
			for( int i = 0; ( pages != null && i < pages.length ); i++ )
			{
				AbstractReportPage pagee = pages[ i ];
				book.append( pagee, pagee.getPageFormat(), zoomFactor );
			}
			
			printJob.setPrintService( printService );
			printJob.setJobName( getJobName() );
			printJob.setPageable( book );
			printJob.print();

			AtDebug.debug( "pages printed to: " + printService.getName() );			
		}
		catch( Throwable ex )
		{
			AtDebug.debug( ex );
		}
	}

	//------------------------------------------------------------------------------------------------------------
	// some pdf output
	//------------------------------------------------------------------------------------------------------------

	public void pdfDisplayedPage()
	{
		pdfPages( new AbstractReportPage[]{ getDisplayedPage() } );
	}

	public void pdfPage( int pageIndex )
	{
		AbstractReportPage pagee = getPageAt( pageIndex );
		pdfPages( new AbstractReportPage[]{ pagee } );
	}

	/**
	 * Asks for a destination through AtComponentUtil.getOutputStream; a null stream means nothing
	 * is written. The Book takes each page with its own PageFormat.
	 */
	public void pdfPages( AbstractReportPage[] pages )
	{
		java.awt.Container container = AtComponentUtil.getWindowForComponent( self );

		if( container == null )
		{
			container = this;
		}

		java.io.OutputStream out = 
			AtComponentUtil.getOutputStream(
				container,
				com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PDF"),
				com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PDF_FILES"),
				2
			);

		if(out==null)
		{
			return;
		}

			
    		Book book = new Book();
				
		AbstractReportPage page = null;

		for(int i=0;i<pages.length;i++)
		{
			page = pages[i];
			book.append(page,page.getPageFormat());
		}

		try
		{
			// Font substitution comes from printerClass and prepress from the first page's
			// anti-alias flag. With a null printerClass this fails inside the try and is only
			// logged.
			pdfProperties.setSubstituteFont( printerClass.isSubstituteFont() );
			pdfProperties.setApplyPrepress( pages != null ? pages[ 0 ].isAntiAliased() : true );
    			com.selnorio.common.conversion.ConversionFactory.saveAsPdf( out, book, pdfProperties );
    		}
    		catch(Throwable ex)
    		{
			AtDebug.debug(ex);
    		}
		
		AtDebug.debug("PDF document is produced for viewing.");
	}

	//==================================
	// printer job name

	public String getJobName()
	{
		// Job name for the programmatic print methods, and the fallback for the toolbar print path
		// when there is no printerClass.
		return "SmartJReport Report Pages";
	}

	//==================================
	// the actual control pane
	
	private class ToolBarPanel extends AtInsetsPanel
	{
		/**
		 * Listeners that receive every button action; the outer dispatcher from addActionListeners
		 * is registered here.
		 */
		private Vector 					listeners = new Vector();

		public ToolBarPanel( int pageCount )
		{
			// One forwarding listener is shared by all buttons, so fireActionPerformed receives
			// each click with the button's action command intact.
			ActionListener listener =
				new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						fireActionPerformed( e );
					}
				};

			// Preferred size for the go-to page field.
			Dimension size = new Dimension( 22, 22 );
			
			setInsets( new Insets( 0, 3, 0, 3 ) );
			
			// Each button's action command is its command constant, which is what the dispatcher
			// and controlsByCommand key on.
			thumbnails	= createButton( THUMBNAILS_CMD, AtImageList.IMAGE_LIST.THUMBNAILS, listener );
			thumbnails.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_BUTTON_TOOLTIP" ) );

			watermarkButton = createButton( WATERMARK_CMD, AtImageList.IMAGE_LIST.WATERMARK, listener );
			watermarkButton.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ADD_TEXT_WATERMARK") );

			next 		= createButton( NEXT_CMD, AtImageList.IMAGE_LIST.NEXT, listener );						
			next.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_NEXT_BUTTON_TOOLTIP" ) );

			previous 	= createButton( PREVIOUS_CMD, AtImageList.IMAGE_LIST.PREVIOUS, listener );						
			previous.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PREVIOUS_BUTTON_TOOLTIP" ) );

			zoomin 		= createButton( ZOOMIN_CMD, AtImageList.IMAGE_LIST.ZOOMIN, listener );
			zoomin.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_IN_TOOLTIP" ) );

			zoomout 	= createButton( ZOOMOUT_CMD, AtImageList.IMAGE_LIST.ZOOMOUT, listener );	
			zoomout.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_OUT_TOOLTIP" ) );

			go 			= createButton( GO_CMD, AtImageList.IMAGE_LIST.GO, listener );	
			go.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_GO_BUTTON_TOOLTIP" ) );

			fullScreen 	= createButton( HUNDREAD_PERCENT_CMD, AtImageList.IMAGE_LIST.HUNDREAD_PERCENT, listener );	
			fullScreen.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getTooltip("HUNDREAD_PERCENT") );

			print 		= createButton( PRINT_CMD, AtImageList.IMAGE_LIST.PRINT, listener );						
			print.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PRINT_BUTTON_TOOLTIP" ) );

			pdf 		= createButton( PDF_CMD, AtImageList.IMAGE_LIST.PDF, listener );						
			pdf.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("SAVE_AS_PDF_CMD" ) );

			png 		= createButton( PNG_CMD, AtImageList.IMAGE_LIST.PNG, listener );		
			png.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SAVE_PAGE_AS_PNG" ) );

			jpeg 		= createButton( JPEG_CMD, AtImageList.IMAGE_LIST.JPEG, listener );
			jpeg.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SAVE_PAGE_AS_JPEG" ) );

			help 		= createButton( HELP_CMD, AtImageList.IMAGE_LIST.HELP, listener );
			help.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getText("HELP_TOOLTIP" ) );

			close		= createButton( CLOSE_CMD, AtImageList.IMAGE_LIST.CLOSE_X, listener );
			close.setToolTipText( AtCommonResource.MESSAGE_RESOURCE.getTooltip("CLOSE") );

			// The entries are the KeyValueObject array itself, so a combo index is also an index
			// into percentValues.
			percentCombo = new JComboBox( percentValues );
			percentCombo.setPreferredSize( new Dimension( 70, 16 ) );
			
			percentComboListener = new PercentComboListener();
			percentCombo.addActionListener( percentComboListener );

			// Every button created above is registered under its command, so the public
			// visibility, enable, tooltip and icon methods can reach it by command string.
			controlsByCommand.put( NEXT_CMD, next );
			controlsByCommand.put( PREVIOUS_CMD, previous );
			controlsByCommand.put( ZOOMIN_CMD, zoomin );
			controlsByCommand.put( ZOOMOUT_CMD, zoomout );
			controlsByCommand.put( GO_CMD, go );
			controlsByCommand.put( HUNDREAD_PERCENT_CMD, fullScreen );
			controlsByCommand.put( PRINT_CMD, print );
			controlsByCommand.put( PDF_CMD, pdf );
			controlsByCommand.put( PNG_CMD, png );
			controlsByCommand.put( JPEG_CMD, jpeg );
			controlsByCommand.put( HELP_CMD, help );
			controlsByCommand.put( CLOSE_CMD, close );

			controlsByCommand.put( THUMBNAILS_CMD, thumbnails );
			controlsByCommand.put( WATERMARK_CMD, watermarkButton );
			

			// Starts at the first page and the given total; show and resetControls keep these
			// labels current.
			pageNo 	 = new JLabel( AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ONE"), JLabel.TRAILING );
			totalPages 	 = new JLabel( String.valueOf( pageCount ), JLabel.TRAILING );
			pageField    = new JTextField( 3 );
			pageField.setDocument(new com.selnorio.common.swing.AtIntegerTypeDocument());
			pageField.setPreferredSize( size );
			printField = new JTextField( 6 );
			// Resource text followed by the page count; resetControls writes it the same way when
			// the page count changes.
			printField.setText( AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ONE_DASH" ) + pageCount );

			// The toolbars are not floatable, so they stay inside this panel.
			thumbnailsBar = new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD") );
			thumbnailsBar.setFloatable( false );
			thumbnailsBar.add( thumbnails );
			thumbnailsBar.add( watermarkButton );

			browseBar	= new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText("Browse" ));
			browseBar.setFloatable( false );
			browseBar.setBorder(BorderFactory.createMatteBorder( 0, 1, 0, 1, SystemColor.control.darker()));
			browseBar.add( previous );
			browseBar.add( next );
			
			pageBar 	= new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText("Page" ) );
			pageBar.setFloatable( false );
			pageBar.setBorder(BorderFactory.createMatteBorder( 0, 1, 0, 1, SystemColor.control.darker()));
			pageBar.add( pageField );
			pageBar.add( go );

			printBar 	= new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText("Print" ) );
			printBar.setFloatable( false );
			printBar.setBorder(BorderFactory.createMatteBorder( 0, 1, 0, 1, SystemColor.control.darker()));
			printBar.add( printField );
			printBar.add( print );
			printBar.add( pdf );
			printBar.add( png );
			printBar.add( jpeg );
			
			zoomBar 	= new JToolBar( AtCommonResource.MESSAGE_RESOURCE.getText("Zoom" ) );
			zoomBar.setFloatable( false );
			zoomBar.setBorder(BorderFactory.createMatteBorder( 0, 0, 0, 1, SystemColor.control.darker()));			
			zoomBar.add( zoomout );
			zoomBar.add( zoomin );
			zoomBar.add( percentCombo );
			
			zoomBar.add( fullScreen );
			
			// Two flow-laid groups sit side by side: the button bars, then the "n of total" page
			// display.
			setLayout( new FlowLayout( FlowLayout.LEADING, 2, 0 ) );

			toolbarPane = new AtInsetsPanel( new FlowLayout( FlowLayout.LEADING, 0, 0 ) );
			toolbarPane.setInsets( new Insets( 5, 3, 0, 3 ) );
			
			toolbarPane.add( thumbnailsBar );
			toolbarPane.add( browseBar );
			toolbarPane.add( pageBar );
			toolbarPane.add( printBar );
			toolbarPane.add( zoomBar );
			toolbarPane.add( help );
			add( toolbarPane );

			pageNumberPane = new AtInsetsPanel( new FlowLayout( FlowLayout.LEADING, 3, 0 ) );
			pageNumberPane.setInsets( new Insets( 3, 3, 0, 3 ) );
			pageNumberPane.add( pageNo );
			pageNumberPane.add( new JLabel( " " + AtCommonResource.MESSAGE_RESOURCE.getText("PAGE_OF" ) + " ", JLabel.TRAILING) );
			pageNumberPane.add( totalPages );
			add( pageNumberPane );
		}

		/**
		 * Central refresh after a zoom change. It detaches the combo listener, selects the nearest
		 * combo entry, reattaches the listener and sets the zoom buttons; with zoomToFit and a
		 * printer it regenerates the pages. It then shows lastViewedPage, or the first page when
		 * that index is gone, updates the labels and print range, and rebuilds the thumbnails.
		 */
		void resetControls( double zoomPercent, boolean zoomToFit )
		{
			AtDebug.debug( "resetPreviewControls() zoom=" + zoomPercent );

			// Without this, setSelectedIndex would fire PercentComboListener, which sets the zoom
			// and calls resetControls again.
			percentCombo.removeActionListener( percentComboListener );

			int zoomIndex = -1;
			
			try
			{
				// The percentage is truncated to int, so 112.7 is looked up as 112.
				zoomIndex = findZoomIndex( (int)zoomPercent );
				percentCombo.setSelectedIndex( zoomIndex );
			}
			catch( Throwable ex )
			{
				AtDebug.debug( ex );
			}
				
			percentCombo.addActionListener( percentComboListener );

			updateZoomButtons( zoomIndex );

			if( zoomToFit && printerClass != null )
			{
				// Fit-to-width is switched off around getPageable so the pages are built at the
				// chosen percentage; the printer's own setting is put back afterwards.
				boolean fitToPageWidth = false;

				if( printerClass != null )
				{
					fitToPageWidth = printerClass.isFitToPageWidth();
					printerClass.setFitToPageWidth( false );
				}
				
				Pageable pageable = printerClass.getPageable(
					printerClass.getPrintObject(),
					printerClass.getPageNumberLocation()
					);

				if( printerClass != null )
				{
					printerClass.setFitToPageWidth( fitToPageWidth );
				}

				// Every Printable from the Pageable must be an AbstractReportPage, since the cast
				// throws otherwise.
				AbstractReportPage[] pages = new AbstractReportPage[ pageable.getNumberOfPages() ];

				for( int i = 0; i < pageable.getNumberOfPages(); i++ )
				{
					pages[ i ] = (AbstractReportPage)pageable.getPrintable( i );
					// The stored watermark goes on every rebuilt page, so a watermark applied to
					// some pages reaches all of them after a zoom change.
					pages[ i ].setWatermark( watermark );
					pages[ i ].setDrawWatermark( isWatermarkEnabled() );
				}

				// The local array shadows the field, so the new pages are assigned through
				// ReportPreviewPane.this.
				ReportPreviewPane.this.pages = pages;
			}

			// Example: viewing index 7 when the rebuild yields 5 pages gives 5 >= 8, which is
			// false, so the first page is shown.
			if( pages != null && pages.length >= lastViewedPage + 1 )
			{
				showPageIndex( lastViewedPage );
			}
			else
			{
				showFirst();
			}
			pageNo.setText( String.valueOf( currPageIndex + 1 ) );
			totalPages.setText( String.valueOf( getPageCount() ) );
			printField.setText( com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ONE_DASH" ) + getPageCount() );	
			// thumbnailsView is null during the first call from setupContentPane.
			if( thumbnailsView != null )
			{
				thumbnailsView.rebuild();
				thumbnailsView.showThumbnail( getDisplayedPageIndex() );		
			}
		}

		/**
		 * Walks neighbouring pairs and, for the first pair that brackets zoom, returns the index
		 * of the nearer entry. With the descending list, the pair 150/125 and zoom 140 give 140 >
		 * 150 - 12.5, so 150's index is returned, while zoom 137 gives 125's index. Values that
		 * match no pair, such as 600 or 20, fall through to the last index.
		 */
		int findZoomIndex( int zoom )
		{
			int index = -1;

			if( percentValues != null )
			{
				index = percentValues.length - 1;
			}

			for( int i = 0; ( percentValues != null && i < percentValues.length ); i++ )
			{
				double spot = percentValues[ i ].getValue();
				double next = -1;

				if( i + 1 <= percentValues.length - 1 )
				{
					next = percentValues[ i + 1 ].getValue();
				}

				if( next > spot )
				{
					if( zoom <= next && zoom >= spot )
					{
						if( zoom >= spot && zoom < spot + ( ( next - spot ) / 2.0 ) )
						{
							if( i > index )
							{
								return index;
							}
							return i;
						}
						else
						{
							if( i + 1 > index )
							{
								return index;
							}
							return i + 1;
						}
					}
				}
				else
				{
					if( next < spot )
					{
						if( zoom >= next && zoom <= spot )
						{
							if( zoom <= spot && zoom > spot - ( ( spot - next ) / 2.0 ) )
							{
								if( i > index )
								{
									return index;
								}
								return i;
							}
							else
							{
								if( i + 1 > index )
								{
									return index;
								}
								return i + 1;
							}
						}
					}
				}
			}


			// An empty list returns 0; setSelectedIndex(0) then throws on the empty combo, and the
			// catch in resetControls absorbs it.
			int max = percentValues.length - 1 ;

			if( max < 0 )
			{
				max = 0;
			}

			return max;
		}

		private void updateZoomButtons( int index )
		{
			// With the descending list, the last index is the smallest zoom, so only zoom out is
			// disabled there, while index 0 is 500% and disables zoom in. An index of -1, left
			// when the lookup throws, enables both.
			if( index == percentValues.length - 1 )
			{
				zoomin.setEnabled( true );
				zoomout.setEnabled( false );
			}
			else if( index == 0 )
			{
				zoomin.setEnabled( false );
				zoomout.setEnabled( true );				
			}
			else
			{
				zoomin.setEnabled( true );
				zoomout.setEnabled( true );				
			}
		}

		AtImageCellWidget createButton(
			String actionCommand,
			ImageIcon icon,
			ActionListener listener
		)
		{
			// Each button takes the panel's font and forwards its action to the given listener.
			AtImageCellWidget button = new AtImageCellWidget( icon );
						
			button.setActionCommand( actionCommand );
			button.setFocusEnabled( true );
			button.setFont( getFont() );
			button.addActionListener( listener );

			return button;
		}

		void addActionListener( ActionListener listener )
		{
			// A listener already present is skipped, so it is not called twice per click.
			if( !listeners.contains( listener ) )
			{
				listeners.add( listener );
			}
		}

		void removeActionListener( ActionListener listener )
		{
			listeners.remove( listener );
		}

		protected void fireActionPerformed( ActionEvent event )
		{
			// Listeners run in registration order.
			for( int i = 0; i < listeners.size(); i++ )
			{
				ActionListener listener = (ActionListener)listeners.get( i );

				listener.actionPerformed( event );
			}
		}

		void setPageNumber( int value )
		{
			// Takes a 0-based index and displays it 1-based.
			pageNo.setText( String.valueOf( value + 1 ) );
		}

		void setTotalPages( int value )
		{
			totalPages.setText( String.valueOf( value ) );
		}

		void setPrintField( String value )
		{
			printField.setText( value );
		}

		String getPrintField()
		{
			return printField.getText();
		}

		int getPageFieldValue()
		{
			// Throws NumberFormatException when the field is empty or not a number; goToPage does
			// not catch it.
			return Integer.parseInt( pageField.getText() );
		}
		
		void setPageFieldValue( int value )
		{
			pageField.setText( String.valueOf( value ) );
		}

		AtImageCellWidget getNextButton()
		{
			return next;
		}

		AtImageCellWidget getPreviousButton()
		{
			return previous;
		}

		AtImageCellWidget getGoButton()
		{
			return go;
		}

		JTextField getPageField()
		{
			return pageField;
		}

		/**
		 * Handles a user selection in the percent combo. It offers the event to the viewer
		 * listeners, sets the printer's zoom to the chosen value and rebuilds the pages through
		 * resetControls; without a printer the selection changes nothing else.
		 */
		class PercentComboListener implements ActionListener
		{
			int lastIndex = -1;

			public void actionPerformed( ActionEvent event )
			{
				try
				{
					notifyReportActionListeners( event );
				}
				catch( AtUserActionVetoException ex )
				{
					AtDebug.debug( "User action is vetowed by: " + ex.getClass().getName() );
					return;
				}
				
				java.awt.Component window = AtComponentUtil.getWindowForComponent( self );

				if( window == null )
				{
					window = self;
				}
					
				window.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

				int selectedIndex = percentCombo.getSelectedIndex();
				// Saved so resetControls comes back to this page after the rebuild.
				lastViewedPage = currPageIndex;

			
				lastIndex = selectedIndex;

				KeyValueObject selectedItem = percentValues[ lastIndex ];

				if( printerClass != null )
				{
					printerClass.setZoomPercent( selectedItem.getValue() );
					// Passes back the value read from the printer after setting it, so the combo
					// and buttons follow what the printer holds.
					resetControls( printerClass.getZoomPercent(), true );
				}

				window.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			}
		}
	}
	
	//==================================
	// thumbnail views
	
	class ThumbnailsPane extends JPanel
	{
		/**
		 * Parent view that the thumbnails use to query the current page and to notify the viewer
		 * listeners.
		 */
		protected ReportPreviewPane owner;
		/**
		 * One ThumbnailView per page, in page order, so a position in this list is a page index.
		 */
		protected final Vector thumbnailViews;

		/**
		 * Clicks are handled on this pane as a whole and mapped to thumbnails by their bounds.
		 */
		public ThumbnailsPane(final ReportPreviewPane owner)
		{
			this.thumbnailViews = new Vector();
			this.owner = owner;
			addMouseListener(
				new MouseAdapter()
				{
					public void mouseClicked( MouseEvent e )
					{
						owner.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
						handleClick( e );
						owner.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					}
				}
			);
			
			setLayout( new BorderLayout( 0, 0 ) );
		}

		void rebuild()
		{
			// Rebuild order: drop the old children, make new views, lay them out, revalidate so
			// bounds exist, then select and scroll to the displayed page.
			this.removeAll();
			createThumbnails();
			layoutThumbnails();
			revalidate();
			showThumbnail( owner.getDisplayedPageIndex() );
		}

		ThumbnailData[] getThumbnailData()
		{
			ThumbnailData[] thumbnailData = new ThumbnailData[ thumbnailViews.size() ];

			for( int i = 0; i < thumbnailViews.size(); i++ )
			{
				ThumbnailView view = (ThumbnailView)thumbnailViews.get( i );
				thumbnailData[ i ] = view.getData();
			}

			return thumbnailData;
		}


		private void createThumbnails()
		{
			// Old views get clean() before the list is cleared.
			for( int i = 0; i < thumbnailViews.size(); i++ )
			{
				ThumbnailView view = (ThumbnailView)thumbnailViews.get( i );
				view.clean();
			}

			thumbnailViews.clear();

			// An error stops the loop without a message, leaving the views made so far.
			try
			{
				AbstractReportPage[] sections = owner.getPages();

				for( int i = 0; ( sections != null && i < sections.length ); i++ )
				{
					com.selnorio.common.page.AbstractPage page = sections[ i ];
					// Tags the page with a rendering reason before ThumbnailData is built from it.
					page.setRenderingReason( "PageRenderingReasonThumbnailLoading" );
					ThumbnailData data = new ThumbnailData( page, i );

					// The displayed page's thumbnail starts selected.
					if( i == owner.getDisplayedPageIndex() )
					{
						data.selected = true;
					}

					ThumbnailView tview = new ThumbnailView( data, owner );
					thumbnailViews.add( tview );
				}
			}
			catch( Throwable ex )
			{
			}
		}

		/**
		 * Places the views in a single column, grouped into GridPanels of at most 512 that are
		 * stacked in an outer panel. For example, 1000 pages give panels of 512 and 488, while
		 * 1024 pages give two full panels and no trailing one, because count is back to 0.
		 */
		void layoutThumbnails()
		{
			JPanel container = new JPanel( new GridBagLayout() );
			GridPanel spot = new GridPanel( new GridBagLayout() );

			int y = 0;
			int count = 0;

			for( int i = 0; ( thumbnailViews != null && i < thumbnailViews.size() ); i++ )
			{
				Component tview = (Component)thumbnailViews.get( i );

				count++;

				spot.add(
					tview,
					new GridBagConstraints( 0, count - 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 )
				);

				if( count >= 512 )
				{
					container.add(
						spot,
						new GridBagConstraints( 0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 )
					);

					y++;
					spot = new GridPanel( new GridBagLayout() );
					count = 0;
				}
			}

			if( count > 0 && count < 512 )
			{
				container.add(
					spot,
					new GridBagConstraints( 0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 )
				);
			}

			// NORTH keeps the column at the top of the pane instead of stretching it.
			add( container, BorderLayout.NORTH );
		}

		public void showThumbnail( int pageIndex )
		{
			// An out-of-range index only repaints, and no thumbnail is selected.
			if( pageIndex >= 0 && pageIndex < thumbnailViews.size() )
			{
				clearSelection();

				ThumbnailView thumbnail = (ThumbnailView)thumbnailViews.get( pageIndex );
				thumbnail.getData().selected = true;

				Rectangle bounds = getThumbnailBounds( pageIndex );
				JScrollPane scroller = owner.getThumbnailsScroller();
				JViewport view = scroller.getViewport();
				Rectangle windowBounds = view.getViewRect();
				// When the thumbnail is not fully visible, the view scrolls so the thumbnail's top
				// edge meets the viewport top if it lies above, or its bottom edge meets the
				// viewport bottom if it lies below. Example: a viewport at y 0..300 and a
				// thumbnail at y 320 with height 80 give a view y of 320 + 80 - 300 = 100.
				if( !windowBounds.contains( bounds ) )
				{
					java.awt.Point p = null;
					if( bounds.y < windowBounds.y )
					{
						p = new java.awt.Point( bounds.x, bounds.y );
					}
					else if( bounds.y + bounds.height > windowBounds.y + windowBounds.height )
					{
						p = new java.awt.Point( bounds.x, bounds.y + bounds.height - windowBounds.height );
					}
					else
					{
						p = new java.awt.Point( bounds.x, bounds.y );
					}
					view.setViewPosition( p );
				}
			}
			this.revalidate();
			this.repaint();
		}

		/**
		 * Finds the first thumbnail whose bounds contain the click and lets the viewer listeners
		 * veto the selection; otherwise it highlights the thumbnail and shows that page.
		 */
		void handleClick( MouseEvent e )
		{
			if( thumbnailViews == null )
			{
				return;
			}

			java.awt.Point location = e.getPoint();
			int selectedPage = -1;
			ThumbnailView selectedThumbnail = null;

			for( int i = 0; ( thumbnailViews != null && i < thumbnailViews.size() ); i++ )
			{
				ThumbnailView thumbnail = (ThumbnailView)thumbnailViews.get( i );
				Rectangle bounds = getThumbnailBounds( i );

				if( bounds.contains( location ) )
				{
					selectedPage = i;
					selectedThumbnail = thumbnail;
 					break;
				}
			}

			if( selectedThumbnail != null )
			{
				try
				{
					ThumbnailData td = selectedThumbnail.getData();
					
					// The source is the clicked thumbnail's ThumbnailData and the command is
					// THUMBNAIL_SELECTION_CMD; a veto leaves the selection and the page as they
					// were.
					java.awt.event.ActionEvent actionEvent =
						new java.awt.event.ActionEvent( td, ActionEvent.ACTION_PERFORMED, THUMBNAIL_SELECTION_CMD );
						
					owner.notifyReportActionListeners( actionEvent );
				}
				catch( AtUserActionVetoException ex )
				{
					AtDebug.debug( "User action is vetowed by: " + ex.getClass().getName() );
					return;
				}
			}
			
			// A click between thumbnails selects nothing and only repaints.
			if( selectedPage >= 0 )
			{
				clearSelection();
				AtDebug.debug( "selecting " + selectedPage );
				((ThumbnailView)thumbnailViews.get( selectedPage )).getData().selected = true;
				owner.showPageIndex( selectedPage );
			}
			revalidate();
			repaint();
		}

		public void clearSelection()
		{
			for( int i = 0; ( thumbnailViews != null && i < thumbnailViews.size() ); i++ )
			{
				ThumbnailView thumbnail = (ThumbnailView)thumbnailViews.get( i );
				thumbnail.getData().selected = false;
			}
		}

		/**
		 * Converts a thumbnail's bounds from its GridPanel to this pane's coordinates by adding
		 * the panel's offset. Example: a panel at y 30000 and a thumbnail at y 150 inside it give
		 * y 30150.
		 */
		public Rectangle getThumbnailBounds(int pageIndex)
		{
			ThumbnailView thumbnail = (ThumbnailView)thumbnailViews.get( pageIndex );

			// thumbnails are grouped into GridPanels of at most 512 items each
			Component tmp = thumbnail.getParent();

			if( tmp instanceof GridPanel )
			{
				Rectangle tpaneBounds = tmp.getBounds();
				Rectangle tviewB = thumbnail.getBounds();

				tviewB.x = tpaneBounds.x + tviewB.x;
				tviewB.y = tpaneBounds.y + tviewB.y;

				return tviewB;
			}

			return thumbnail.getBounds();
		}

		/**
		 * Marker type that lets getThumbnailBounds tell that a thumbnail sits inside a group
		 * panel.
		 */
		private class GridPanel extends JPanel
		{
			public GridPanel( LayoutManager layout )
			{
				super( layout );
			}
		}

	}

	//==================================
	// the drawing canvas

	private class PageView extends JPanel
	{
		/**
		 * Space added to the page size for the preferred size, leaving room around the page and
		 * its shadow.
		 */
		public static final int 		MARGIN   		= 20;
		/**
		 * Cached rendering of the current page, made once per setPage so painting only copies it.
		 */
		protected BufferedImage 	pageImage;
		protected AbstractReportPage 	page;
		/**
		 * The same Dimension instance is mutated and passed to setPreferredSize.
		 */
		protected Dimension 		preferredSize 	= new Dimension();
		protected double 			scale 			= 1;

		public PageView( AbstractReportPage page )
		{
			this.page = page;
			updateSize( page );
		}

		public Dimension getPreferredSize()
		{
			return preferredSize;
		}

		public AbstractReportPage getPage()
		{
			return page;
		}

		/**
		 * The size is set first so the scroll pane sees the new extent, then the image is
		 * rendered, then the view repaints.
		 */
		public void setPage( AbstractReportPage page )
		{
			this.page 	= page;
			updateSize( page );
			pageImage 	= renderPage( page );
			repaint();
		}

		public void updateSize( AbstractReportPage page )
		{
			// A null page keeps the previous size. Example: a 600x800 page gives 620x820.
			if( page != null )
			{				
				preferredSize.width 	= page.getSize().width + MARGIN;
				preferredSize.height 	= page.getSize().height + MARGIN;

				setSize( preferredSize );
				setPreferredSize( preferredSize );
			}
		}

		/**
		 * Draws the page into an ARGB image of the page's size over a white fill, so areas the
		 * page leaves empty show white. Errors during drawing are logged, and the partly drawn
		 * image is still returned.
		 */
		private BufferedImage renderPage( final AbstractReportPage page )
		{
			if( page == null )
			{
				return null;
			}

			final Dimension size = page.getSize();
			final BufferedImage img = new BufferedImage( size.width, size.height, BufferedImage.TYPE_INT_ARGB );
			final Graphics g1 = img.getGraphics();
			final java.awt.Color c = g1.getColor();
			g1.setColor( java.awt.SystemColor.white );
			g1.fillRect( 0, 0, img.getWidth(), img.getHeight() );
			g1.setColor( c );

			try
			{
				page.draw( g1 );
			}
			catch( Throwable ex )
			{
				com.selnorio.common.utils.AtDebug.debug( ex );
			}

			return img;
		}

		public void paintComponent( Graphics g )
		{
			super.paintComponent( g );

			// Nothing is painted beyond the panel background until a page has been rendered.
			if( pageImage == null )
			{
				return;
			}

			java.awt.Graphics2D g2 = (Graphics2D)g;
			Dimension size = getSize();

			java.awt.Color oldColor = g2.getColor();

			g2.setColor( java.awt.SystemColor.white );
			g2.fillRect( 0, 0, size.width, size.height );

			//center the page image
			double dw = size.width   / 2 - page.getSize().width / 2;
			// Integer division centres the page: a 620-wide view and a 600-wide page give 310 -
			// 300 = 10 pixels on each side.
			double dh = size.height  / 2 - page.getSize().height / 2;

			java.awt.Rectangle r = new java.awt.Rectangle( (int)dw, (int)dh, page.getSize().width, page.getSize().height );

			g2.setColor( java.awt.SystemColor.controlShadow.darker() );
			// Drop shadow 5 pixels right and down, then the white page, the border, the page image
			// and the border again on top of the image.
			g2.fillRect( r.x + 5, r.y + 5, r.width, r.height );

			g2.setColor( java.awt.SystemColor.white );
			g2.fillRect( r.x, r.y, r.width, r.height );
			
			g2.setColor( java.awt.SystemColor.darkGray );
			g2.drawRect( r.x, r.y, r.width, r.height );

			g2.drawImage( pageImage, (int)dw, (int)dh, this );
			g2.drawRect( r.x, r.y, r.width, r.height );

			g2.setColor( oldColor );
		}
	}

	//==================================
	// some stuff for outputs

	class OutputSupport implements Serializable
	{
		/**
		 * Groups the output, go-to and page-list actions used by the dispatcher and by
		 * getSelectedPages.
		 */
		Actions actions = new Actions();

		class Actions implements Serializable
		{
			/**
			 * These select the converter in savePages.
			 */
			private static final int PNG_TYPE = 1;
			private static final int JPEG_TYPE = 2;

			/**
			 * Asks the image output dialog for a path, a resize factor and a mode. It then writes
			 * the displayed page to that exact path, or writes the selected pages or all pages to
			 * numbered files beside it.
			 */
			void savePng()
			{
				String dialogTitle 	= AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_CREATE_PNG_OUTPUT");
				String defaultExt 	= AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PNG_EXTENSION");
				String description 	= AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PNG_FILES");

				java.awt.Window window 		= AtComponentUtil.getWindowForComponent( self );

				ImageOutputSetupDialog dialog 	= null;

				if( window instanceof java.awt.Dialog )
				{
					dialog = new ImageOutputSetupDialog( (java.awt.Dialog)window, dialogTitle, defaultExt, description, true );
				}
				else if( window instanceof java.awt.Frame )
				{
					dialog = new ImageOutputSetupDialog( (java.awt.Frame)window, dialogTitle, defaultExt, description, true );
				}
				else
				{
					dialog = new ImageOutputSetupDialog( (java.awt.Dialog)null, dialogTitle, defaultExt, description, false );
				}

				dialog.pack();

				AtComponentUtil.centerOnContainer( window, dialog );

				dialog.setVisible( true );


				if( !dialog.isOkPressed() )
				{
					dialog.dispose();
					return;
				}

				String destinationPath		= dialog.getFileName();
				double resizeFactor 	= dialog.getResizeFactor();
				boolean compress 		= false;

				int ouputMode = dialog.getOuputMode();

				// 100: current page only, 101: selected pages, 102: all pages
				if( ouputMode == 100 )
				{
					try
					{
						com.selnorio.common.conversion.ConversionFactory.saveAsPNG( getDisplayedPage(), destinationPath, resizeFactor, compress );
						
					}
					catch( Throwable exception )
					{
						AtDebug.debug( exception );
					}
				}
				else if( ouputMode == 101 )
				{
					// Page numbers are 1-based; numbers outside 1..pages.length are skipped, and
					// index - 1 picks the page.
					Vector selectedPages = parsePageList();

					if( selectedPages == null )
					{
						return;
					}

					Vector pages = new Vector();

					for( int i = 0; i < selectedPages.size(); i++ )
					{
						int index = ((Integer)selectedPages.get( i ) ).intValue();

						if( index <= getPages().length && index > 0 )
						{
							pages.add( getPages()[ index - 1 ] );
						}
					}

					// Example with "/" as separator: "/tmp/report.png" gives prefix "report",
					// directory "/tmp" and extension "png", so two saved pages become
					// "/tmp/report1.png" and "/tmp/report2.png". Numbering counts saved files, so
					// selecting pages 3 and 5 still yields report1 and report2.
					String prefix = getBaseName( destinationPath );
					String directory = getDirectory( destinationPath );
					String ext = getExtension( destinationPath );

					if( ext == null )
					{
						ext = defaultExt;
					}

					savePages( pages, directory, prefix, ext, PNG_TYPE, resizeFactor, compress );
				}
				else if( ouputMode == 102 )
				{
					Vector allPages = new Vector();

					// pages here is the pane's field, reached from the inner class.
					for( int i = 0; ( pages != null && i < pages.length ); i++ )
					{
						allPages.add( pages[ i ] );
					}
					
					String prefix = getBaseName( destinationPath );
					String directory = getDirectory( destinationPath );
					String ext = getExtension( destinationPath );

					if( ext == null )
					{
						ext = defaultExt;
					}

					savePages( allPages, directory, prefix, ext, PNG_TYPE, resizeFactor, compress );
				}
			}

			/**
			 * Same flow as savePng with the JPEG converter. When the pane has no window, the pane
			 * itself is the fallback container, and a fixed factor of 1.0 is passed to saveAsJPEG
			 * as its convert factor.
			 */
			void saveJpeg()
			{
				String dialogTitle = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_CREATE_JPEG_OUTPUT");
				String defaultExt = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_JPEG_EXTENSION");
				String description = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_JPEG_FILES");

				java.awt.Container container = AtComponentUtil.getWindowForComponent( self );

				if( container == null )
				{
					container = self;
				}

				ImageOutputSetupDialog dialog = null;

				if( container instanceof java.awt.Dialog )
				{
					dialog = new ImageOutputSetupDialog( (java.awt.Dialog)container, dialogTitle, defaultExt, description, true );
				}
				else if( container instanceof java.awt.Frame )
				{
					dialog = new ImageOutputSetupDialog( (java.awt.Frame)container, dialogTitle, defaultExt, description, true );
				}
				else
				{
					dialog = new ImageOutputSetupDialog( (java.awt.Dialog)null, dialogTitle, defaultExt, description, false );
				}

				dialog.pack();

				AtComponentUtil.centerOnContainer( container, dialog );

				dialog.setVisible( true );

				if( !dialog.isOkPressed() )
				{
					dialog.dispose();
					return;
				}

				String _url		= dialog.getFileName();
				float convertFactor 	= 1.0F;
				double resizeFactor 	= dialog.getResizeFactor();
				
				boolean compress 		= false;

				int ouputMode = dialog.getOuputMode();

				// 100: current page only, 101: selected pages, 102: all pages
				if( ouputMode == 100 )
				{
					try
					{
						com.selnorio.common.conversion.ConversionFactory.saveAsJPEG( getDisplayedPage(), _url, convertFactor, resizeFactor, compress );
					}
					catch( Throwable exception )
					{
						AtDebug.debug( exception );
					}
				}
				else if( ouputMode == 101 )
				{
					Vector selectedPages = parsePageList();

					if( selectedPages == null )
					{
						return;
					}

					Vector pages = new Vector();

					for( int i = 0; i < selectedPages.size(); i++ )
					{
						int index = ((Integer)selectedPages.get( i ) ).intValue();

						if( index <= getPages().length && index > 0 )
						{
							pages.add( getPages()[ index - 1 ] );
						}
					}

					String prefix = getBaseName( _url );
					String directory = getDirectory( _url );
					String ext = getExtension( _url );

					if( ext == null )
					{
						ext = defaultExt;
					}

					savePages( pages, directory, prefix, ext, JPEG_TYPE, resizeFactor, compress );
				}
				else if( ouputMode == 102 )
				{
					Vector allPages = new Vector();

					for( int i = 0; ( pages != null && i < pages.length ); i++ )
					{
						allPages.add( pages[ i ] );
					}
					
					String prefix = getBaseName( _url );
					String directory = getDirectory( _url );
					String ext = getExtension( _url );

					if( ext == null )
					{
						ext = defaultExt;
					}

					savePages( allPages, directory, prefix, ext, JPEG_TYPE, resizeFactor, compress );
				}
			}

			
			/**
			 * Returns the text between the last separator and the last dot: "C:\out\page.jpg" with
			 * "\" gives "page". With no dot, or a dot before the last separator, substring throws
			 * and the fixed default name is returned.
			 */
			String getBaseName( String fileName )
			{
				try
				{
					final String sep = System.getProperty( "file.separator" );
					final int indexOf = fileName.lastIndexOf( '.' );
					final int sep1 = fileName.lastIndexOf( sep ) + 1;
					return fileName.substring( sep1, indexOf );
				}
				catch( Throwable exception )
				{
				}

				return "smartjreport";
			}

			/**
			 * Everything after the last dot. With no dot, null is returned, so the callers use the
			 * default extension.
			 */
			String getExtension( String fileName )
			{
				try
				{
					// Example: "report.tar.png" gives "png"; a null name throws inside the try,
					// and null is returned.
					if( fileName.lastIndexOf( '.' ) < 0 )
					{
						return null;
					}
					return fileName.substring( fileName.lastIndexOf( '.' ) + 1 );
				}
				catch( Throwable exception )
				{
				}

				return null;
			}

			/**
			 * Everything before the last separator; with no separator, substring throws and the
			 * empty string is returned.
			 */
			String getDirectory( String fileName )
			{
				try
				{
					return fileName.substring( 0, fileName.lastIndexOf( System.getProperty( "file.separator" ) ) );
				}
				catch( Throwable exception )
				{
				}

				return "";
			}

			/**
			 * Copies the list to an array and writes one file per page, numbered from 1 in list
			 * order. The try wraps the whole loop, so the first failure stops the remaining pages
			 * and shows its message.
			 */
			void savePages(
				java.util.Vector pages,
				String directory,
				String fileNamePrefix,
				String extension,
				int type,
				double resizeFactor,
				boolean compress
			)
			{
				AbstractReportPage[] pagesToSave = new AbstractReportPage[ pages.size() ];
				
				for( int i = 0; ( pages != null && i < pages.size() ); i++ )
				{
					pagesToSave[ i ] = (AbstractReportPage)pages.get( i );
				}

				String separator = System.getProperty( "file.separator" );
				
				try
				{
					for(int i=0;(pagesToSave!=null && i<pagesToSave.length);i++)
					{
						String fullName = directory + separator + fileNamePrefix + ( i + 1 ) + "." + extension;
			
						if( type == JPEG_TYPE )
						{
							com.selnorio.common.conversion.ConversionFactory.saveAsJPEG( pagesToSave[i] ,fullName, 1.0F ,resizeFactor, compress);
						}
						else if( type == PNG_TYPE )
						{
							com.selnorio.common.conversion.ConversionFactory.saveAsPNG( pagesToSave[ i ], fullName, resizeFactor, compress);
						}
					}
				}
				catch(Throwable ex)
				{
					String msg = ex.getMessage();
					javax.swing.JOptionPane.showMessageDialog(
						self,
						"\"" + msg + "\"",
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Error" ),
						JOptionPane.ERROR_MESSAGE
					);
				}
			}

			/**
			 * Asks for the destination stream first, then parses the page list, and an empty list
			 * shows the format error. Pages go into the Book in list order with duplicates kept,
			 * so "1,1" puts page 1 in twice. It builds its own PdfProperties from the printer;
			 * with no printerClass the failure is caught and only logged.
			 */
			void savePdf( ActionEvent event, Component parent )
			{
				AtDebug.debug( "Save As PDF file..." );

				java.io.OutputStream out = 
					AtComponentUtil.getOutputStream(
						parent,
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PDF"),
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PDF_FILES"),
						2
					);

				if(out==null)
				{
					return;
				}

				Vector selectedPages = parsePageList();
				
				if( selectedPages == null )
				{
					return;
				}

				if( selectedPages == null || selectedPages.size() < 1 )
				{
					JOptionPane.showMessageDialog(
						self,
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG" ),
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Error" ),
						JOptionPane.ERROR_MESSAGE
					);
					
					return;
				}

				for( int i = 0; i < selectedPages.size(); i++ )
				{
					AtDebug.debug( "will print page: " + selectedPages.get( i ) );
				}			
			
    				Book book = new Book();
				
				AbstractReportPage pagee = null;
				
				for( int i = 0; i < selectedPages.size(); i++ )
				{
					int index = ((Integer)selectedPages.get( i ) ).intValue();

					if( index <= pages.length && index > 0 )
					{
						pagee = pages[ index - 1 ];
						book.append( pagee, pagee.getPageFormat() );
					}
				}
			
    				try
    				{
					PdfProperties pdfProperties = new PdfProperties();

					pdfProperties.setSubstituteFont( printerClass.isSubstituteFont() );
					pdfProperties.setApplyPrepress(  printerClass.isAntialiased() );

					com.selnorio.common.conversion.ConversionFactory.saveAsPdf(
						out,
						book,
						pdfProperties
					);

				}
				catch( Throwable ex )
				{
					AtDebug.debug( ex );
				}
				
				AtDebug.debug( "PDF document is produced for viewing." );
			}

			/**
			 * The field is 1-based and the index is clamped. With 10 pages, entering 15 gives
			 * index 14, clamped to 9; the field is set to 9, then show writes 10, the page
			 * displayed. Entering 0 gives -1 and shows the first page.
			 */
			void goToPage( ActionEvent event )
			{
				int index = toolBar.getPageFieldValue() - 1;

				AtDebug.debug( "page index to show: " + index + ", pages.length=" + pages.length );

				if( index >= pages.length )
				{
					index = pages.length - 1;

					toolBar.setPageFieldValue( index );
				}
				else if( index < 0 )
				{
					index = 0;
				}

				showPageIndex( index );
				thumbnailsView.showThumbnail( getDisplayedPageIndex() );
			}

			/**
			 * Returns 1-based page numbers in the order typed, with duplicates kept and
			 * out-of-range numbers dropped; with 5 pages, "2-4, 7, 1" gives 2, 3, 4, 1. Letters
			 * show an error and return null. Other non-numeric text such as "3*" makes parseInt
			 * throw NumberFormatException out of this method.
			 */
			Vector parsePageList()
			{
				String text = toolBar.getPrintField();

				if( containsLetters( text ) )
				{
					javax.swing.JOptionPane.showMessageDialog(
						self,
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("STRING_HAS_ILLEGAL_CHARS"),
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
						javax.swing.JOptionPane.ERROR_MESSAGE
					);
					
					return null;				
				}
				
				String pageRange = getPrintRangeText();

				Vector allPages = new Vector();

				StringTokenizer st = new StringTokenizer( pageRange, "," );

				while( st.hasMoreTokens() )
				{
					String token = st.nextToken();

					if( isRange( token ) )
					{
						allPages.addAll( expandRange( token ) );
					}
					else
					{
						int pageNumber = Integer.parseInt( token );
						allPages.add( new Integer( pageNumber ) );
					}
				}

				Vector validPages = allPages;

				int min = 1;
				// The range check uses the current pages array, which a zoom rebuild can change.
				int max = pages.length;

				allPages = new Vector();

				for( int i = 0; i < validPages.size(); i++ )
				{
					Integer val = (Integer)validPages.get( i );

					if( val.intValue() >= min && val.intValue() <= max )
					{
						allPages.add( val );
					}
				}

				return allPages;
			}
			
			/**
			 * Validates and parses the page list, builds a Book, and finds print services for
			 * printable documents that support the printer's attributes. The user then picks a
			 * service, copies and job name before printing. Cancelling or finding no service ends
			 * without printing, and setup and print errors are shown as messages.
			 */
			void print( ActionEvent event )
			{
				if( !validateRange() )
				{
					return;
				}

				Vector selectedPages = parsePageList();
				
				if( selectedPages == null )
				{
					return;
				}

				if( selectedPages == null || selectedPages.size() < 1 )
				{
					javax.swing.JOptionPane.showMessageDialog(
						self,
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG"),
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
						JOptionPane.ERROR_MESSAGE
					);

					return;
				}

				for( int i = 0; i < selectedPages.size(); i++ )
				{
					AtDebug.debug( "will print page: " + selectedPages.get( i ) );
				}

				Book book = new Book();

				AbstractReportPage pagee = null;

				for( int i = 0; i < selectedPages.size(); i++ )
				{
					int index = ( (Integer)selectedPages.get( i ) ).intValue();

					if( index <= pages.length && index > 0 )
					{
						pagee = pages[ index - 1 ];
						book.append( pagee, pagee.getPageFormat() );
					}
				}

				// Printable-service flavor, matching a Book of Printable pages.
				DocFlavor docFlavor =	DocFlavor.SERVICE_FORMATTED.PRINTABLE;
				PrintRequestAttributeSet printerRequestSet = new HashPrintRequestAttributeSet();

				if( printerClass != null )
				{
					pdfProperties.setSubstituteFont( printerClass.isSubstituteFont() );
					pdfProperties.setApplyPrepress(  printerClass.isAntialiased() );

					// The printer's attribute set narrows the services returned by the lookup.
					printerRequestSet = printerClass.getPrintRequestAttributeSet();
				}

				PrintService[] printServices =
					PrintServiceLookup.lookupPrintServices( docFlavor, printerRequestSet );
					
				if( printServices == null || printServices.length < 1 )
				{
					javax.swing.JOptionPane.showMessageDialog(
						self,
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("NO_SERVICE_MSG" ),
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Information" ),
						JOptionPane.INFORMATION_MESSAGE
					);
					
					return;
				}
				
				
				java.awt.Window window = AtComponentUtil.getWindowForComponent( self );
				AtPrinterSelectionFrame frame = null;

				String jobName = getJobName();
				// Defaults when there is no printerClass: the fixed job name and one copy.
				int copies = 1;

				if( printerClass != null )
				{
					jobName = printerClass.getJobName();
					copies = printerClass.getCopies();
				}
				
				if( window instanceof java.awt.Dialog )
				{
					frame =
						new AtPrinterSelectionFrame(
							(java.awt.Dialog)window,
							AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS" ),
							jobName,
							copies
						);
				}
				else if( window instanceof java.awt.Frame )
				{
					frame =
						new AtPrinterSelectionFrame(
							(java.awt.Frame)window,
							AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS" ),
							jobName,
							copies
						);
				}
				else
				{
					frame =
						new AtPrinterSelectionFrame(
							(java.awt.Dialog)null,
							AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS" ),
							jobName,
							copies
						);
				}

				AtDebug.debug( "showing print service" );

				PrintService selectedService = null;
				
				if( printerClass != null )
				{
					selectedService = printerClass.getPrintService();
				}
				
				// Preselects the printer's service, else the system default, which
				// lookupDefaultPrintService returns as null when there is none.
				if( selectedService == null )
				{
					selectedService = PrintServiceLookup.lookupDefaultPrintService();
				}
				
				AtComponentUtil.centerOnContainer( window, frame );
				
				// Returns false when the user cancels, and the frame is then disposed.
				if( !frame.showPrintServicesDialog( printServices, selectedService ) )
				{
					frame.dispose();			
					return;
				}

				final java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();

				try
				{
					job.setPageable( book );
					job.setCopies( frame.getCopies() );
					job.setJobName( frame.getJobName() );
					job.setPrintService( frame.getSelectedService() );
					
					// Written back so the next print starts from the user's choices; destroy
					// resets copies to 1.
					if( printerClass != null )
					{
						printerClass.setCopies( frame.getCopies() );
						printerClass.setJobName( frame.getJobName() );
					}
				}
				catch( Throwable exception )
				{
					String msg = exception.getMessage();

					javax.swing.JOptionPane.showMessageDialog(
						self,
						"\"" + msg + "\"",
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Error" ),
						JOptionPane.ERROR_MESSAGE
					);

					return;
				}

				try 
				{
					AtDebug.debug( "Printing...pages in book: " + book.getNumberOfPages() );
					job.print();
				}
				catch( Throwable ex )
				{
					String msg = ex.getMessage();
					javax.swing.JOptionPane.showMessageDialog(
						self,
						"\"" + msg + "\"",
						com.selnorio.common.resource.AtCommonResource.MESSAGE_RESOURCE.getText("Error" ),
						JOptionPane.ERROR_MESSAGE
					);
				}
			}

		}
	}

	//==================================

	private class HelpDialog extends JFrame implements java.io.Serializable
	{
		/**
		 * HTML help text assembled from resource sections.
		 */
		private String helpText;

		public HelpDialog( java.awt.Dialog dialog, String title )
		{
			// The help window is a JFrame, so the dialog argument only selects this constructor
			// and is not used as an owner.
			super( title );

			setSize( 550, 600 );
			// buildHelpText must run before buildLayout, which hands helpText to the editor.
			buildHelpText();
			buildLayout();

			addWindowListener(
				new WindowAdapter()
				{
					public void windowClosing( WindowEvent event )
					{
						setVisible( false );
						dispose();
					}
				}
			);
		}

		public HelpDialog( java.awt.Frame frame, String title )
		{
			super( title );

			setSize( 550, 600 );
			buildHelpText();
			buildLayout();

			addWindowListener(
				new WindowAdapter()
				{
					public void windowClosing( WindowEvent event )
					{
						setVisible( false );
						dispose();
					}
				}
			);

			// The owner frame's icon is reused for the help window.
			if( frame != null )
			{
				setIconImage( frame.getIconImage() );
			}
		}

		private void buildLayout()
		{
			AtInsetsPanel header = new AtInsetsPanel( new BorderLayout() );

			header.setBackground( SystemColor.white );

			header.setInsets( new Insets( 1, 1, 1, 1 ) );
			
			header.setLayout( new BorderLayout( 0, 0 ) );

			// Read-only HTML; a caret at 0 keeps the scroll position at the top.
			JEditorPane editor = new JEditorPane( "text/html", helpText );
			editor.setEditable( false );
			editor.setCaretPosition( 0 );

			JScrollPane scroller = new JScrollPane( editor );

			header.add( scroller, BorderLayout.CENTER );

			// main panel layout...

			Container container = getContentPane();

			container.setLayout( new BorderLayout( 0, 0 ) );
			container.add( header, BorderLayout.CENTER );

		}

		private void buildHelpText()
		{
			// Sections are concatenated in a fixed order, header first and trailer last.
			helpText = AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_HEADER" );
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_HELP" );
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("BROWSE_HELP" );
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("GOTO_PAGE_HELP" );
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_HELP" );
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP" );
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_HELP" );
			helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_TAILER" );
		}
	}

	//================================================

}
