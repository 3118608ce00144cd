/*
 * Lays out one page of a Swing JTable for printing or preview. The page covers columns
 * startCol..endCol and rows startRow..endRow, optionally headed by the column header row. It is
 * used in one of two ways through the inner TableRenderer: draw paints the cells onto a
 * Graphics2D, while getLineElements records one Vector of ElementDescriptor objects per row
 * instead. Both paths walk the cells in the same order and move the shared pen fields sx and sy,
 * starting from the origin x,y. Column widths come from maxColWidths; row heights, fonts and
 * renderer components come from AtPrintUtil. Each cell is drawn by dispatching on the table type,
 * the renderer and the value's class.
 */
package com.selnorio.common.page;

import com.selnorio.common.internal.ComponentTableElementDescriptor;
import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.internal.IconTableElementDescriptor;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.StringTableElementDescriptor;
import com.selnorio.common.report.AtBorderRenderer;
import com.selnorio.common.report.AtElement;
import com.selnorio.common.report.AtIconElement;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.AtStringElement;
import com.selnorio.common.report.PrintableCell;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * Page that renders a rectangular slice of a JTable. Both the drawing pass and the line-generation
 * pass reset and then advance sx and sy, so the two must not run at the same time on one instance.
 */
public class TablePage extends AbstractReportPage {

    /**
     * Alignment codes compared against values from setColumnAlignment or
     * AtPrintUtil.getCellAlignment. drawStringCell acts only on CENTER and TRAILING; any other
     * value, LEADING included, is drawn left-aligned with a 3-pixel inset.
     */
    public static final int LEADING    =  10;
    public static final int CENTER     =  11;
    public static final int TRAILING   =  12;
    public static final int TOP        =  13;
    public static final int BOTTOM     =  14;

    /**
     * drawStringElement compares the element text against this and skips the text, underline and
     * strike-through when they match.
     */
    public static final String EMPTY_STRING         = "";

    /**
     * Text that drawToggleButton draws for an icon-less toggle button, picked by the button's
     * selected state. Both values are read once from the message resource when the class loads.
     */
    protected static String T = AtCommonResource.MESSAGE_RESOURCE.getText("TRUE_SHORT_CUT");
    protected static String F = AtCommonResource.MESSAGE_RESOURCE.getText("FALSE_SHORT_CUT");

    /**
     * Inclusive cell range of this page in view indexes. A startRow or endRow of -1 means the page
     * has no body rows, only the header if printHeader is set.
     */
    protected int startRow;
    protected int endRow;
    protected int startCol;
    protected int endCol;
    protected boolean printHeader;
    /**
     * Top-left origin of the table on the page. The second constructor takes it from the imageable
     * origin of the PageFormat, and every row restarts sx at x.
     */
    protected int x;
    protected int y;
    /**
     * Width per view column index, so it must hold at least endCol+1 entries. newInstance shares
     * this array with the copy rather than duplicating it.
     */
    protected double[] maxColWidths = null;
    protected JTable table = null;
    protected boolean headerBold = true;
    protected boolean drawCellBorder = false;
    /**
     * Holds the TableRenderer that does all the drawing and descriptor building. newInstance does
     * not copy it, so each page works with its own renderer.
     */
    protected PageRenderer pageRenderer = new PageRenderer();
    /**
     * When non-null, this replaces the plain grid-coloured rectangle that drawBorder draws around
     * each cell.
     */
    protected AtBorderRenderer tableCellBorderRenderer;

    // To store column specific alignment and order
    protected Hashtable colAlignment = new Hashtable();
    /**
     * Both maps are keyed by boxed column index. newInstance gives each copy its own shallow
     * clone, so alignments set on a copy do not reach this page.
     */
    protected Hashtable colOrdering = new Hashtable();

    //A boolean flag to tell whether to fit the table to Page width
    protected boolean fitSmallerTableToPageWidth = false;

    // current starting x,y from where drawing needs to be done
    protected int sx = 0;
    /**
     * Besides serving as the pen position, sy ends at the bottom of the last row after a draw;
     * getImageEnd returns that value.
     */
    protected int sy = 0;

    /**
     * Set once getLineElements has generated lineElements. Later calls reuse the cached Vector, so
     * table changes made after the first call do not show up in the descriptors.
     */
    protected boolean isLinesGenerated = false;
    protected Vector lineElements = null;

    /**
     * Scratch rectangle reused by drawCell, drawTreeCell and drawComponent, each of which clones
     * it before handing it to PrintableCell code. newInstance shares this same object with the
     * copy.
     */
    protected java.awt.Rectangle cellBbox = new java.awt.Rectangle();



    /**
     * Copies configuration and layout state field by field into a fresh page. The width array, the
     * table, the border renderer and cellBbox are shared references, while the two maps and
     * lineElements are shallow clones. copyAttributes then carries over base-class state, and the
     * header and footer heights are set explicitly afterwards.
     */
    public AbstractPage newInstance(){
        TablePage page = new TablePage();
 	    page.startRow = startRow;
	    page.endRow = endRow;
	    page.startCol = startCol;
	    page.endCol = endCol;
	    page.printHeader = printHeader;
	    page.x = x;
	    page.y = y;
	    page.maxColWidths = maxColWidths;
	    page.table = table;
	    page.headerBold = headerBold;
	    page.drawCellBorder = drawCellBorder;
        page.tableCellBorderRenderer = tableCellBorderRenderer;
        if(colAlignment != null) page.colAlignment = (Hashtable)colAlignment.clone();
        if(colOrdering != null) page.colOrdering = (Hashtable)colOrdering.clone();
        page.fitSmallerTableToPageWidth = this.fitSmallerTableToPageWidth;
        page.sx = sx;
        page.sy = sy;
        page.isLinesGenerated = isLinesGenerated;
        if(lineElements != null) page.lineElements = (Vector)lineElements.clone();
        page.cellBbox = cellBbox;

        super.copyAttributes(page);
        page.setHeaderHeight(getHeaderHeight());
        page.setFooterHeight(getFooterHeight());
        return page;
	}


/**
 * Overrides AtPrintUtil.getCellAlignment for every cell of column col, header included. The value
 * should be one of the alignment constants above.
 */
public void setColumnAlignment(int col, Integer align){
    colAlignment.put(new Integer(col),align);
}

public Integer getColumnAlignment(int col){
    return (Integer)colAlignment.get(new Integer(col));
}

public void setColumnOrder(int colIndex, Integer modelIndex){
    colOrdering.put(new Integer(colIndex),modelIndex);
}

/**
 * Returns null when no ordering was set for colIndex.
 */
public Integer getColumnOrder(int colIndex){
    Integer modelI = (Integer)colOrdering.get(new Integer(colIndex));
    if(modelI != null) return modelI;
    else return null;
}

/**
 * When true, getZoom reports 1.0 and adjustFont leaves fonts at their own size, so neither the
 * drawn cells nor the descriptors are scaled by the page zoom.
 */
public void setFitSmallerTableToPageWidth(boolean flag) {
    this.fitSmallerTableToPageWidth=flag;
}

public boolean isFitSmallerTableToPageWidth() {
    return this.fitSmallerTableToPageWidth;
}

/**
 * Used by newInstance, which fills in every field itself.
 */
protected TablePage() {
}

/**
 * Places the table at an explicit x,y; the paper size, format, listener, zoom and anti-aliasing go
 * to the base class.
 */
public TablePage(
    int startCol,
    int endCol,
    int startRow,
    int endRow,
    boolean printHeader,
    double[] colWidths,
    JTable table,
    int paperWidth,
    int paperHeight,
    PageFormat pf,
    int x,
    int y,
    boolean headerBold,
    boolean drawCellBorder,
    PageHeaderFooterListener listener,
    double zoom,
	boolean isAntiAliased,
	AtBorderRenderer tableCellBorderRenderer
) {
    super(paperWidth, paperHeight, pf, listener,zoom, isAntiAliased);
    this.startRow = startRow;
    this.endRow = endRow;
    this.startCol = startCol;
    this.endCol = endCol;
    this.printHeader = printHeader;
    this.x = x;
    this.y = y;
    this.maxColWidths = colWidths;
    this.table = table;
    this.drawCellBorder = drawCellBorder;
	this.headerBold = headerBold;
	this.tableCellBorderRenderer = tableCellBorderRenderer;
}

/**
 * Starts the table at the imageable origin of pf, truncated to whole units; for example, an
 * imageable X of 72.5 gives x = 72.
 */
public TablePage(
    int startCol,
    int endCol,
    int startRow,
    int endRow,
    boolean printHeader,
    double[] colWidths,
    JTable table,
    int paperWidth,
    int paperHeight,
    PageFormat pf,
    boolean headerBold,
    boolean drawCellBorder,
    PageHeaderFooterListener listener,
    double zoom,
			   boolean isAntiAliased,
			   AtBorderRenderer tableCellBorderRenderer
) {
    super(paperWidth, paperHeight, pf, listener,zoom, isAntiAliased);
    this.startRow = startRow;
    this.endRow = endRow;
    this.startCol = startCol;
    this.endCol = endCol;
    this.printHeader = printHeader;
    this.x = (int)pf.getImageableX();
    this.y = (int)pf.getImageableY();
    this.maxColWidths = colWidths;
    this.table = table;
    this.drawCellBorder = drawCellBorder;
	this.headerBold = headerBold;
	this.isAntiAliased = isAntiAliased;
	this.tableCellBorderRenderer = tableCellBorderRenderer;
}



/**
     *
     *
     * @return true if header of table is printed; default value is false.
     */
    public boolean isPrintHeader() {
        return printHeader;
    }

    /**
     *
     *
     * @param printHeader  if true header of table is printed, if false header is not printed.
       default value is false;
     */
    public void setPrintHeader(boolean printHeader) {
        this.printHeader = printHeader;
    }

    /**
     *
     *
     * @return true if cell border is drawn; default value is false.
     */
    public boolean isDrawCellBorder() {
        return drawCellBorder;
    }

    /**
     *
     *
     * @param drawCellBorder  if true, cell borders are drawn, if false, cell borders are not
       drawn; default value is false;
     */
    public void setDrawCellBorder(boolean drawCellBorder) {
        this.drawCellBorder = drawCellBorder;
    }

    /**
	 * Specify whether the headerText should be bold
	 * by default, headerText is bold
	 * @param headerBold
	 */
	public void setHeaderBold(boolean headerBold) {
		this.headerBold = headerBold;
	}

	public boolean isHeaderBold() {
		return headerBold;
	}

/**
 * Runs a full draw onto a default Graphics only to find where the table ends. After drawTable, sy
 * holds y plus the header height plus every row height.
 */
int getImageEnd(){
    Graphics g = AtPrintUtil.getDefaultGraphics();
    draw(g);
    return sy;
}

/**
 * Scales the graphics by the base-class scale factor before drawing, so the cell coordinates below
 * are in unscaled page units. The scale stays applied on g after this returns.
 */
public void draw(Graphics g) {
    AtDebug.debug("TablePage.draw() page#"+getPageNumber()+", zoom="+getZoom());
    Graphics2D g2D = (Graphics2D) g;
    g2D.scale(scale, scale);
    pageRenderer.tableRenderer.drawTable(g2D);
}

public LineDescriptor[] getLineElements() {
    // Generating the lines moves sx and sy; a later draw is unaffected because drawTable resets
    // both to x,y.
    if(!isLinesGenerated) { lineElements = pageRenderer.tableRenderer.generateLines(); isLinesGenerated=true;}
    if(lineElements == null) return null;
    // When the header is printed it is element 0, followed by the body rows in order.
    LineDescriptor[] linez = new LineDescriptor[lineElements.size()];
    Vector line;
    for(int i=0; lineElements !=null && i < lineElements.size(); i++){
        line = (Vector)lineElements.get(i);
        LineDescriptor lineDescr = new LineDescriptor(this.getPageFormat());
        // Each cell descriptor of a row goes into that row's LineDescriptor in column order, built
        // for this page's format.
        for(int j=0; j<line.size(); j++)
            lineDescr.addElementWithoutCheck((ElementDescriptor)line.get(j));
        linez[i]=lineDescr;
    }

    return linez;
}

/**
 * Under fit-to-width the font is kept as is; otherwise AtPrintUtil.getFont scales it by the zoom.
 * A null result from either path falls back to AtPrintUtil.getDefaultFont.
 */
private Font adjustFont(Font f) {

    Font font = null;
    if(isFitSmallerTableToPageWidth()) {
        font = f;
    }else {
        font = AtPrintUtil.getFont(f,getZoom());
    }

    if(font == null)
        font = AtPrintUtil.getDefaultFont();

    return font;
}

/**
 * The renderer reads the zoom only through this method, so this override reaches the row heights,
 * image sizes and descriptor zooms.
 */
public double getZoom(){
    // zoom is fixed at 1.0 while the table is fitted to the page width
    if(isFitSmallerTableToPageWidth()) return 1.0;

    return super.getZoom();
}

//checks the next cell position and calculates the width it needs based on page width
protected double getOptimumCellWidth(Rectangle bbox, double requestedWidth){

    PageFormat pf = super.getPageFormat();
    // marginR is the space to the right of the imageable area, and pageEnd is the room left from
    // bbox.x to that margin. Example: a page 612 wide with imageable x 72 and imageable width 468
    // gives marginR 72. A cell at x 500 then has pageEnd 40, so a width of 60 is cut to 40.
    double marginR = pf.getWidth()-pf.getImageableX()-pf.getImageableWidth();
    double pageEnd = pf.getWidth()-bbox.x-marginR;

    double okWidth = bbox.width;
    if(bbox.width > pageEnd) okWidth = pageEnd;

    return okWidth;
}

/**
 * Delegates to TableRenderer.drawBorder, which draws at the current sx,sy, so this must be called
 * before the caller advances sx.
 */
protected void drawCellBorder(Graphics2D g, double width, double height, Object value,
					    int row, int col, boolean isHeaderCell){

	pageRenderer.tableRenderer.drawBorder(g,width,height,value,row,col,isHeaderCell);

    }

/**
 * Holds the single TableRenderer. As inner classes, both read and write TablePage's fields
 * directly.
 */
private class PageRenderer implements Serializable  {

    class TableRenderer implements Serializable {

	int index = 0;

	/**
	 * One shared attribute set passed into every descriptor created here.
	 */
	AttributeSet attributes=new SimpleAttributeSet();

	/**
	 * Mirrors drawHeader and drawRows but records one ElementDescriptor per cell instead of
	 * painting. Each descriptor captures the sx,sy at which its cell starts. Returns one Vector
	 * per printed row, with the header row first.
	 */
	Vector generateLines(){

	    Vector lineVector = new Vector();

	    TableColumnModel colModel = table.getColumnModel();

	    // Resets the pen so that repeated generation produces the same coordinates.
	    sx = x;
	    sy = y;

	    double cellHeight = 0;
	    double cellWidth = 0;

	    if (isPrintHeader()) {
		Vector lineCells = new Vector();

		// get header text heights
		cellHeight = AtPrintUtil.calculateMaxRowHeight(table, null,getZoom(),0,true);
		for (int i = startCol; i <= endCol; i++) {

		    // Row -1 with the header flag asks for the header renderer. When there is none, the
		    // table's own colours and font are kept.
		    Component renderer = AtPrintUtil.getCellRendererComponent(table, -1, i, true);

		    Color foreground = table.getForeground();
		    Color background = table.getBackground();
		    Font font = table.getFont();
		    if (renderer != null) {
			foreground = renderer.getForeground();
			background = renderer.getBackground();
			font = renderer.getFont();
		    }
		    // make header cell bold
		    if (isHeaderBold()) {
			font = font.deriveFont(Font.BOLD);
		    }

		    font=adjustFont(font);

		    TableColumn tableCol = colModel.getColumn(i);
		    // maxColWidths is indexed by view column, matching colModel.getColumn(i).
		    cellWidth = maxColWidths[i];

		    Object value = tableCol.getHeaderValue();
		    int cellAlignment = getAlignment(table,-1,i,value,true);


		    lineCells.add(createDescriptor(value, font, null, foreground, background, cellWidth,
						   cellHeight,isDrawCellBorder(),true, -1, i, cellAlignment, renderer));
		    // Advances the pen only after the descriptor has captured the current sx.
		    sx +=  cellWidth;
		}
		sy +=  cellHeight;
		lineVector.add(lineCells);
	    }


	    // Body rows are skipped entirely when either bound is -1.
	    for (int rowIndex = startRow; startRow != -1 && endRow != -1 && rowIndex <= endRow; rowIndex++) {

		// Each row restarts at the left origin, while sy keeps growing down the page.
		sx = x;

		// Every cell in a row shares the tallest height of that row.
		cellHeight = AtPrintUtil.calculateMaxRowHeight(table, null,getZoom(),rowIndex,false);

		Vector lineCells = new Vector();
		for (int colIndex = startCol; colIndex <= endCol;
		     colIndex++) {

		    Component renderer = AtPrintUtil.getCellRendererComponent(table, rowIndex, colIndex, false);
		    Color foreground = table.getForeground();
		    Color background = table.getBackground();
		    Font font = table.getFont();
		    if (renderer != null) {
			foreground = renderer.getForeground();
			background = renderer.getBackground();
			font = renderer.getFont();
		    }
		    font=adjustFont(font);

		    cellWidth = maxColWidths[colIndex];

		    // getValueAt takes view indexes, the same ones used for widths and renderers.
		    Object value = table.getValueAt(rowIndex,colIndex);
		    int alignment = getAlignment(table,rowIndex,colIndex,value,false);

		    lineCells.add(createDescriptor(value, font, null, foreground, background, cellWidth, cellHeight,isDrawCellBorder(),
					     false, rowIndex, colIndex, alignment, renderer));

		    sx += cellWidth;

		}
		lineVector.add(lineCells);
		sy += cellHeight;

	    }

	    return lineVector;
	}

	/**
	 * A column alignment set on the page wins over what the table reports. Any Throwable from the
	 * lookup is logged, and the cell keeps LEADING, so one failing renderer cannot stop the page.
	 */
	int getAlignment(JTable table, int row, int col, Object value, boolean isHeader){
	    int alignment = LEADING;
	    try {
        	alignment = LEADING;
		Integer pageCellAlignment = getColumnAlignment(col);
		if(pageCellAlignment != null)
		    alignment = pageCellAlignment.intValue();
		else
		    alignment = AtPrintUtil.getCellAlignment(table, isHeader, row, col, value);
	    }
	    catch(java.lang.Throwable e){
		AtDebug.debug(e);
	    }
	    return alignment;
	}


	void drawTable(Graphics g) {

	    // Clipping comes first so that no cell paints outside the printable area.
	    clipPrintableArea(g);

	    TableColumnModel colModel = table.getColumnModel();

	    sx = x;
	    sy = y;

	    // Only a starting colour; each cell sets and restores its own colours.
	    g.setColor(table.getTableHeader().getForeground());

	    if (isPrintHeader()) {
		drawHeader((Graphics2D) g, colModel);
	    }
	    drawRows((Graphics2D) g);

	    drawHeaderFooterPageNumber(g);
	}

	/**
	 * Draws one header cell per column at the header row height, advancing sx per cell and sy once
	 * at the end.
	 */
	void drawHeader(Graphics2D g, TableColumnModel colModel) {
	    double cellHeight = AtPrintUtil.calculateMaxRowHeight(table, null,getZoom(),0,true);
	    for (int i = startCol; i <= endCol; i++) {

		Component renderer = AtPrintUtil.getCellRendererComponent(table, -1, i, true);

		Color foreground = table.getForeground();
		Color background = table.getBackground();
		Font font = table.getFont();
		if (renderer != null) {
		    foreground = renderer.getForeground();
		    background = renderer.getBackground();
		    font = renderer.getFont();
		}
		// make header cell bold
		if (isHeaderBold()) {
		    font = font.deriveFont(Font.BOLD);
		}

		font=adjustFont(font);

		TableColumn tableCol = table.getColumnModel().getColumn(i);

		double cellWidth = maxColWidths[i];

		Object value = tableCol.getHeaderValue();

		drawCell(value, g, cellHeight, cellWidth  , -1, i, true,
		   font, background, foreground,getAlignment(table,-1,i,value,true), renderer);

		sx += cellWidth;
	    }
	    sy +=  cellHeight;
	}

	/**
	 * Draws every body row; each row starts back at x and moves down by its own tallest cell
	 * height.
	 */
	void drawRows(Graphics2D g) {
	    double cellHeight = 0;
	    double cellWidth = 0;

	    if (startRow == -1 || endRow == -1) {
		return;
	    }

	    for (int rowIndex = startRow; rowIndex <= endRow;
		 rowIndex++) {

		sx = x;

		cellHeight = AtPrintUtil.calculateMaxRowHeight(table, null,getZoom(),rowIndex,false);

		for (int colIndex = startCol; colIndex <= endCol;
		     colIndex++) {
		    Component renderer = AtPrintUtil.getCellRendererComponent(table, rowIndex, colIndex, false);
		    Color foreground = table.getForeground();
		    Color background = table.getBackground();
		    Font font = table.getFont();
		    if (renderer != null) {
			foreground = renderer.getForeground();
			background = renderer.getBackground();
			font = renderer.getFont();
		    }
		    font=adjustFont(font);

		    cellWidth = maxColWidths[colIndex];

		    Object value = table.getValueAt(rowIndex,colIndex);

		    drawCell(value, g, cellHeight, cellWidth  ,
			    rowIndex, colIndex, false, font, background, foreground,
			    getAlignment(table,rowIndex,colIndex,value,false), renderer);

		    sx += cellWidth;
		}

		sy += cellHeight;

	    }
	}

	/**
	 * Dispatch order matters here. A table named PrintableCell, ignoring case, goes to the shared
	 * default PrintableCell. A table that implements PrintableCell draws its own content. Next
	 * comes a JTree renderer, and then the value type; null values and unknown types go to
	 * drawComponentCell. Example: an Integer value with a JLabel renderer on a plain JTable is
	 * printed by drawStringCell as its toString text.
	 */
	void drawCell(Object value, Graphics2D g, double cellHeight, double cellWidth ,
		     int rowIndex,
		     int colIndex, boolean isHeaderCell,
		     Font font, Color background, Color foreground, int alignment, Component renderer) {

	    cellBbox.x = sx;
	    cellBbox.y = sy;
	    cellBbox.width = (int)cellWidth;
	    cellBbox.height = (int)cellHeight;

	    // The width is cut at the right margin. Only bbox, used by the PrintableCell code, gets
	    // the cut width; the fill and the type-based draws below use the full cellWidth.
	    cellBbox.width = (int) getOptimumCellWidth(cellBbox,cellWidth);

	    Rectangle bbox = (Rectangle)cellBbox.clone();

	    // The background is painted first so that text, images and the border land on top of it.
	    this.fillBackground(background,g,sx,sy,cellWidth,cellHeight);

	    if (table != null && table.getName() != null &&  table.getName().equalsIgnoreCase("PrintableCell")) {

		AtElement element=AtPrintUtil.defaultPrintableCell.getContent(table,rowIndex,colIndex,isHeaderCell,bbox,getZoom());
		if(element instanceof AtStringElement)
		    AtPrintUtil.drawStringElement((AtStringElement)element,g,(int)cellWidth,(int)cellHeight,sx,sy,getZoom());
		else if(element instanceof AtIconElement)
		    AtPrintUtil.drawIconElement(g,(AtIconElement)element,bbox,getZoom());
		else
		    AtPrintUtil.defaultPrintableCell.draw(g,table, value, rowIndex, colIndex,isHeaderCell,bbox,getZoom());

	    } else if (table instanceof PrintableCell && ((PrintableCell)table).getContent(table,rowIndex,colIndex,isHeaderCell,bbox,getZoom())!=null) {

		// A non-null content that is neither a string nor an icon element leaves the cell with
		// only its background and border.
		AtElement element=((PrintableCell)table).getContent(table,rowIndex,colIndex,isHeaderCell,bbox,getZoom());
		if(element instanceof AtStringElement)
		    AtPrintUtil.drawStringElement((AtStringElement)element,g,(int)cellWidth,(int)cellHeight,sx,sy,getZoom());
		else if(element instanceof AtIconElement)
		    AtPrintUtil.drawIconElement(g,(AtIconElement)element,bbox,getZoom());
        }else if (table instanceof PrintableCell)  {
		((PrintableCell)table).draw(g,table, value, rowIndex, colIndex,isHeaderCell,bbox,getZoom());
	    }
	    else if (renderer instanceof JTree) {
		// Tree renderers get their own path so that the node indentation, expander and icon are
		// drawn before the value.
		drawTreeCell(g, (JTree)renderer, rowIndex, colIndex, isHeaderCell,
			   value, cellWidth, cellHeight, font, background, foreground, alignment, renderer);
	    }
	    else if (value == null) {
		// may be component other than JLabel
		drawComponentCell(value, g, cellHeight, cellWidth ,
			   rowIndex, colIndex, isHeaderCell,
			   font, background, foreground, alignment, renderer);
	    } else if (value instanceof String) {
		drawStringCell((String) value, g, cellWidth ,cellHeight, font, background, foreground, alignment);
	    } else if (value instanceof Number ) {
		drawStringCell(value.toString(), g, cellWidth ,cellHeight, font, background, foreground, alignment);
	    } else if (value instanceof ImageIcon) {
		Image image = ((ImageIcon)value).getImage();
		drawImageCell(image,g, cellHeight, cellWidth,background);
	    } else if (value instanceof Image) {
		drawImageCell((Image)value,g, cellHeight, cellWidth, background);
	    } else {
	    	drawComponentCell(value, g, cellHeight, cellWidth ,
						   rowIndex, colIndex, isHeaderCell,
						   font, background, foreground, alignment, renderer);
	    }

		// The border is drawn after the content, at the same sx,sy, and before the caller advances
		// sx.
		drawCellBorder(g,cellWidth,cellHeight,value,rowIndex,colIndex, isHeaderCell);
	}

	/**
	 * Draws the node icon and expander inside the cell's indentation, then shifts sx right past
	 * them. The value is then drawn with the same dispatch as drawCell, minus the tree and null
	 * branches. On exit sx and sy are restored from the locals captured on entry, so the caller's
	 * advance starts from the cell's left edge.
	 */
	void drawTreeCell(Graphics2D g, JTree tree, int rowIndex, int colIndex, boolean isHeaderCell, Object value,
			  double cellWidth, double cellHeight,
			  Font font, Color background, Color foreground, int alignment, Component renderer) {

		Image expandIcon = AtComponentUtil.getExpansionIcon(tree);
		Image collapseIcon = AtComponentUtil.getCollapseIcon(tree);


		Image nodeExpanderIcon = AtPrintUtil.getTreeNodeExpansionIcon(tree,rowIndex, expandIcon, collapseIcon);
		Image iconImage = AtPrintUtil.getIconImageForTreeCell(tree,rowIndex,value);


		JTree tree1=tree;

		int index = 0;
		// Saves the pen; these locals x and y shadow TablePage's origin fields.
		int x = sx;
		int y = sy;

		int indent = 3;

		// indent1 is the x offset of the node icon for this row. AtPrintUtil computes it from the
		// expander icons, the zoom and a base indent of 3.
		int indent1 = AtPrintUtil.getTreeNodeIconIndentationX(tree,rowIndex,expandIcon,collapseIcon,indent,getZoom());
		index = indent1;

		// The node icon is scaled by the zoom, centred vertically, and its scaled width is added
		// to index. Example: a 16 by 16 icon at zoom 1.5 is drawn 24 by 24, and index grows by 24.
		if(iconImage != null) {
	    	    double w_pixel = (double)iconImage.getWidth(null);
	    	    double h_pixel = (double)(iconImage.getHeight(null));
		    double w = w_pixel*getZoom();
		    double h = h_pixel*getZoom();
		    g.drawImage(iconImage,sx + indent1,
			(int)(sy + cellHeight/2 - h/2), (int)w, (int)h,null);
		    index+=w;
		}

		if(nodeExpanderIcon != null) {
		    double h_pixel = (double)nodeExpanderIcon.getHeight(null);
	    	    double w_pixel = (double)(nodeExpanderIcon.getWidth(null))*getZoom();
		    double h = h_pixel*getZoom();

		    // expandIconCX is the expander's centre offset from sx; subtracting half its zoomed
		    // width gives its left edge.
		    double expandIconCX = AtPrintUtil.getTreeNodeExpIconCenterIndentationX(tree,rowIndex,expandIcon,collapseIcon,indent,indent1,getZoom());

		    double ePosX = expandIconCX - w_pixel/2;

		    g.drawImage(nodeExpanderIcon, (int)(sx + ePosX),
			(int)(sy + cellHeight/2 - h/2), (int)w_pixel, (int)h,null);
		}

		// Moves the pen past the indent and icon so that the value starts after them.
		sx += index;

		cellBbox.x = sx;
		cellBbox.y = sy;
		cellBbox.width = (int)cellWidth;
		cellBbox.height = (int)cellHeight;

		cellBbox.width = (int) getOptimumCellWidth(cellBbox,cellWidth);

		Rectangle bbox = (Rectangle)cellBbox.clone();


		if (table != null && table.getName() != null &&  table.getName().equalsIgnoreCase("PrintableCell")) {

		    AtElement element=AtPrintUtil.defaultPrintableCell.getContent(table,rowIndex,colIndex,isHeaderCell,bbox,getZoom());
		    if(element instanceof AtStringElement)
			AtPrintUtil.drawStringElement((AtStringElement)element,g,(int)cellWidth,(int)cellHeight,sx,sy,getZoom());
		    else if(element instanceof AtIconElement)
			AtPrintUtil.drawIconElement(g,(AtIconElement)element,bbox,getZoom());
		    else
			AtPrintUtil.defaultPrintableCell.draw(g,table, value, rowIndex, colIndex,isHeaderCell,bbox,getZoom());

		}
		else if (table instanceof PrintableCell && ((PrintableCell)table).getContent(table,rowIndex,colIndex,isHeaderCell,bbox,getZoom())!=null) {

		    AtElement element=((PrintableCell)table).getContent(table,rowIndex,colIndex,isHeaderCell,bbox,getZoom());
		    if(element instanceof AtStringElement)
			AtPrintUtil.drawStringElement((AtStringElement)element,g,(int)cellWidth,(int)cellHeight,sx,sy,getZoom());
		    else if(element instanceof AtIconElement)
			AtPrintUtil.drawIconElement(g,(AtIconElement)element,bbox,getZoom());

		}else if (table instanceof PrintableCell) {

		    ((PrintableCell)table).draw(g,table, value, rowIndex, colIndex,isHeaderCell,bbox,getZoom());
		}
		    else if (value instanceof String) {
			    drawStringCell((String) value, g, cellWidth ,cellHeight, font, background, foreground, alignment);
		    } else if (value instanceof Number ) {
			    drawStringCell(value.toString(), g, cellWidth ,cellHeight, font, background, foreground, alignment);
		    } else if (value instanceof ImageIcon) {
			    Image image = ((ImageIcon)value).getImage();
			    drawImageCell(image,g, cellHeight, cellWidth,background);
		    } else if (value instanceof Image) {
			    drawImageCell((Image)value,g, cellHeight, cellWidth, background);
		    } else {
			    drawComponentCell(value, g, cellHeight, cellWidth,
			    rowIndex, colIndex, isHeaderCell,
			    font, background, foreground, alignment,renderer);
		    }

		// Restores the pen saved on entry.
		sx = x;
		sy = y;
	    }

	/**
	 * Draws only when drawCellBorder is set. The rectangle starts at the pen and is cut at the
	 * right margin in the same way as getOptimumCellWidth, but with 12 added to the remaining
	 * room. It is then drawn in the table grid colour, or by the custom border renderer when one
	 * is set.
	 */
	void drawBorder(Graphics2D g, double cellWidth, double cellHeight, Object value, int rowIndex,
		     int colIndex, boolean isHeaderCell){

	    if(isDrawCellBorder()) {
		//to reset the values of this method
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();

		java.awt.Rectangle rect = new java.awt.Rectangle();

		rect.x = sx;
		rect.y = sy;
		rect.width = (int)cellWidth;
		rect.height = (int)cellHeight;

                PageFormat pf = TablePage.this.pageFormat;
                double marginR = pf.getWidth()-pf.getImageableX()-pf.getImageableWidth();
                // Example: a page width of 612, imageable x 72 and imageable width 468 give
                // marginR 72. At rect.x 500, pageEnd is 40, so a 60-wide cell gets a border 52
                // wide.
                double pageEnd = pf.getWidth()-rect.x-marginR;

                double okWidth = rect.width;
                if(rect.width > pageEnd) okWidth = pageEnd + 12;

                rect.width = (int)okWidth;



		if(tableCellBorderRenderer == null) {
			g.setColor(table.getGridColor());
			g.draw(rect);
		} else {
		    tableCellBorderRenderer.drawBorder(table,value,rowIndex,colIndex,isHeaderCell,g,rect);
			}


     	        	    //to reset the values set by table
		g.setColor(oldColor);
		g.setFont(oldFont);

	    }
	}

	/**
	 * Left alignment indents 3 units, CENTER centres the measured string width, and TRAILING
	 * leaves 3 units at the right. Example: with cellWidth 100, a text width of 40 and sx 0, the
	 * text starts at 3, 30 or 57.
	 */
	void drawStringCell(String cellText, Graphics2D g, double cellWidth, double cellHeight,
		     Font font, Color background, Color foreground,
		     int alignment) {

	    FontMetrics fm = table.getFontMetrics(font);
	    int theWidth = AtCommonUtil.stringWidth(font,cellText);
	    double tempX = sx + 3;
	    if (alignment == CENTER) {
		tempX = sx + (cellWidth - theWidth)/2;
	    } else if (alignment == TRAILING) {
		tempX = sx + cellWidth - 3 - theWidth;
	    }

	    // The baseline sits three quarters of the way down a text box centred in the cell. When
	    // the text is as tall as the cell or taller, it sits at three quarters of the cell height.
	    // Example: a font height of 16 in a 20-high cell at sy 0 gives 2 + 12 = 14.
	    double h = (double)fm.getHeight();
	    double tempY = 0;
	    if(h < cellHeight)
		tempY = sy + (cellHeight - h)/2 + h/4*3;
	    else
		tempY = sy + cellHeight/4*3;

	    // Colour and font are restored so that later cells and the border start from the caller's
	    // state.
	    Color color = g.getColor();
	    Font theFont = g.getFont();

	    g.setFont(font);
	    g.setColor(foreground);
	    g.drawString(cellText, (int)tempX, (int)tempY);
	    g.setFont(theFont);
	    g.setColor(color);
	}

	/**
	 * Uses the same placement as drawStringCell, but the font comes from the element through
	 * adjustFont, and TRAILING keeps one extra unit, 4 in all. The underline sits one unit below
	 * the baseline. The strike-through sits a quarter of the font height above it, in the
	 * element's colour or a dark blue fallback.
	 */
	void drawStringElement(AtStringElement elem, Graphics2D g, double cellWidth, double cellHeight){

	      	    Font theFont = adjustFont(elem.getFont());

		    FontMetrics fm = AtStringElement.getFontMetrics(theFont);
		    int theWidth = AtCommonUtil.stringWidth(theFont,elem.getText());
		    int alignment = elem.getAlignment();
		    double tempX = sx + 3;
		    if (alignment == TablePage.CENTER) {
			tempX = sx + (cellWidth - theWidth)/2;
		    } else if (alignment == TablePage.TRAILING) {
			tempX = sx + cellWidth - 1 - 3 - theWidth;
		    }

		    Color color = g.getColor();
		    Font font = g.getFont();
		    Stroke stroke = g.getStroke();

		    double h = (double)fm.getHeight();
		    double tempY = 0;
		    if(h < cellHeight)
			tempY = sy + (cellHeight - h)/2 + h/4*3;
		    else
			tempY = sy + cellHeight/4*3;

		    g.setColor(elem.getForeground());
		    g.setFont(theFont);
		    String text = elem.getText();
		    if(text != null && !text.equals(EMPTY_STRING))
			g.drawString(elem.getText(), (int)tempX, (int)tempY);

		    if(text != null && !text.equals(EMPTY_STRING) && elem.isUnderlined()) {
			// draw an underline
			g.drawLine((int)tempX, (int)tempY+1, (int)(tempX+theWidth), (int)tempY+1);
		    }
		    if(text != null && !text.equals(EMPTY_STRING) && elem.isStrikeThrough()){
			Color colr = elem.getStrikeThroughColor();
			if(colr == null) colr = SystemColor.blue.darker().darker();
			g.setColor(colr);
			double htOfStrg = fm.getHeight() / 4;
			g.drawLine((int)tempX, (int)(tempY- htOfStrg), (int)(tempX+theWidth), (int)(tempY- htOfStrg));
		    }
		    g.setColor(color);
		    g.setFont(font);
		    g.setStroke(stroke);

	}

	/**
	 * Draws the image at its pixel size times the zoom, centred in the cell, with w/2 and h/2 as
	 * integer division. The start is pulled back to one unit inside the right or bottom edge only
	 * when it would begin past that edge. Example: a 20 by 10 image at zoom 2 in a 100 by 30 cell
	 * at 0,0 is drawn 40 by 20 at 30,5.
	 */
	void drawImageCell(Image image, Graphics2D g, double cellHeight, double cellWidth,Color background) {

	    int w_pixel = image.getWidth(null);
	    int h_pixel = image.getHeight(null);
	    int w = (int) (w_pixel*getZoom());
	    int h = (int) (h_pixel*getZoom());
	    double destX = sx + (cellWidth/2 - w/2);
	    double destY = sy + (cellHeight/2 - h/2);
	    if (destY >= sy+cellHeight)
		destY = sy+cellHeight-1;
	    if (destX >= sx+cellWidth)
		destX=sx+cellWidth-1;

	    g.drawImage(image, (int)destX, (int)destY, w, h,null);

	}

	/**
	 * Measures the renderer component and scales it by the zoom. It then hands the cell to the
	 * label, toggle-button or generic component painter, and restores g's colour and font
	 * afterwards.
	 */
	void drawComponentCell(Object value, Graphics2D g, double cellHeight, double cellWidth ,
		     int rowIndex,
		     int colIndex, boolean isHeaderCell,
		     Font font, Color background, Color foreground,
		     int alignment,Component renderer) {

	    Color color = g.getColor();
	    Font theFont =  g.getFont();

	    // A missing renderer is logged and the cell keeps only its background and the border
	    // drawCell adds afterwards.
	    if (renderer == null) {
		AtDebug.debug("TablePage: cell renderer comp null - returning.");
		return;
	    }

	    double htOCompnt = AtPrintUtil.getCellRendererHeight(table,rowIndex, colIndex,isHeaderCell);
	    double wdthOCompnt = AtPrintUtil.getCellRendererWidth(table,rowIndex, colIndex,isHeaderCell);

	    // Renderer sizes arrive in unzoomed units and are scaled here, so the painters below work
	    // in page units.
	    wdthOCompnt *= getZoom();
	    htOCompnt *= getZoom();

	    if (renderer instanceof JLabel) {
		    drawLabel ((JLabel)renderer,g,htOCompnt,wdthOCompnt,cellHeight,cellWidth,isHeaderCell,alignment,
								font,background,foreground) ;
		    } else if (renderer instanceof JToggleButton) {
		    drawToggleButton ((JToggleButton)renderer,g,htOCompnt,wdthOCompnt,cellHeight,cellWidth,isHeaderCell,alignment,
								font,background,foreground) ;
		    } else {
		    drawComponent(g, renderer, htOCompnt, wdthOCompnt, cellHeight,
                 cellWidth, isHeaderCell, rowIndex, colIndex, background, foreground, value);
	    }
	    g.setColor(color);
	    g.setFont(theFont);

	}

	/**
	 * Repeats the PrintableCell dispatch using the value from AtPrintUtil.getCellValue. Otherwise
	 * a JComponent renderer is printed into an offscreen ARGB image, cleared to white and scaled
	 * by the zoom, and that image is drawn one unit in from the cell's left edge. Any other
	 * renderer goes to the default PrintableCell.
	 */
	void drawComponent(Graphics2D g, Component renderer, double htOCompnt, double wdthOCompnt,
		    double cellHeight, double cellWidth ,
		    boolean isHeaderCell, int rowIndex, int colIndex,
		    Color background, Color foreground, Object value){


	    cellBbox.x = sx;
	    cellBbox.y = sy;
	    cellBbox.width = (int)cellWidth;
	    cellBbox.height = (int)cellHeight;

	    cellBbox.width = (int) getOptimumCellWidth(cellBbox,cellWidth);

	    Rectangle bbox = (Rectangle)cellBbox.clone();

	    // cellValue is read from the table again for the PrintableCell paths; the passed value
	    // reaches only the final fallback.
	    Object cellValue =  AtPrintUtil.getCellValue(table,rowIndex, colIndex);
	    if (table != null && table.getName() != null &&  table.getName().equalsIgnoreCase("PrintableCell")) {
		AtElement element=AtPrintUtil.defaultPrintableCell.getContent(table,rowIndex, colIndex,isHeaderCell,bbox,getZoom());
		if(element instanceof AtStringElement)
		    AtPrintUtil.drawStringElement((AtStringElement)element,g,(int)cellWidth,(int)cellHeight,sx,sy,getZoom());
		else if(element instanceof AtIconElement)
		    AtPrintUtil.drawIconElement(g,(AtIconElement)element,bbox,getZoom());
		else
		    AtPrintUtil.defaultPrintableCell.draw(g,table, cellValue, rowIndex, colIndex,isHeaderCell, bbox,getZoom());

	    } else if (table instanceof PrintableCell && ((PrintableCell)table).getContent(table,rowIndex, colIndex,isHeaderCell,bbox,getZoom())!=null) {
		AtElement element=((PrintableCell)table).getContent(table,rowIndex, colIndex,isHeaderCell,bbox,getZoom());
		if(element instanceof AtStringElement)
		    AtPrintUtil.drawStringElement((AtStringElement)element,g,(int)cellWidth,(int)cellHeight,sx,sy,getZoom());
		else if(element instanceof AtIconElement)
		    AtPrintUtil.drawIconElement(g,(AtIconElement)element,bbox,getZoom());

	    } else if (table instanceof PrintableCell) {
		((PrintableCell)table).draw(g,table, cellValue, rowIndex, colIndex,isHeaderCell, bbox,getZoom());
	    } else if (renderer instanceof JComponent) {
		 JComponent ct = (JComponent)renderer;

			int x = (int)wdthOCompnt;
			int y1 = (int)htOCompnt;

			ct.setSize(y1,x);

			BufferedImage bi = new BufferedImage(y1, x,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = bi.createGraphics();

			// clear image
			g2d.setColor(SystemColor.white);
			g2d.fillRect(0,0, y1, x);

			g2d.scale(getZoom(), getZoom());

			ct.printAll(g2d);

			g.drawImage(bi, sx+1, sy+(int)(cellHeight/2-wdthOCompnt/2), (JComponent)table);

	    } else if (renderer != null){
		AtPrintUtil.defaultPrintableCell.draw(g,table, value, rowIndex, colIndex,isHeaderCell, bbox,getZoom());
	    }
	}

	/**
	 * Draws the label's ImageIcon, if any, at zoomed size, 3 units in from the cell's left edge.
	 * The text follows 3 units past the icon, in the given font and foreground, with its baseline
	 * a quarter of the font height below the icon's middle. Icons that are not ImageIcons are not
	 * drawn.
	 */
	void drawLabel(JLabel renderer, Graphics2D g, double htOCompnt, double wdthOCompnt,
		    double cellHeight, double cellWidth ,
	  	    boolean isHeaderCell,
		    int alignment,  Font font, Color background, Color foreground) {

	    Color color = g.getColor();
	    Font theFont =  g.getFont();

	    JLabel label = renderer;
	    double x = sx;
	    double y = sy+3;
	    double wdth = wdthOCompnt;
	    if(x+htOCompnt >= sx+cellWidth) { double hght = sx+cellWidth-3-x; }
	    if(y+wdthOCompnt >= sy+cellHeight) wdth = sy+cellHeight-3-y;
	    Icon theIcon = label.getIcon();
	    double middleY = y + wdth/2;
	    if(theIcon != null && theIcon instanceof ImageIcon) {
		    Image theImage = ((ImageIcon)theIcon).getImage();
		    double iw = theIcon.getIconWidth();
		    double ih = theIcon.getIconHeight();
		    double dx = x+3;
		    double dy = y+(wdth-ih)/2;
	    	    double w_pixel = (iw)*getZoom();
		    double h_pixel = ih*getZoom();
		    g.drawImage(theImage, (int)dx,(int)dy , (int)w_pixel, (int)h_pixel, table);
		    x = (int) (dx + w_pixel );
		    middleY = (int) (dy + h_pixel/2);
	    }

	    String labelText = label.getText();
	    if(labelText != null && labelText.length() > 0) {
		FontMetrics fm = label.getFontMetrics(font);
	    	// fm.getHeight()/4 is integer division, so a font height of 15 adds 3.
	    	double temptextY = middleY + fm.getHeight()/4;
		g.setFont(font);
		g.setColor(foreground);
		double temptextX = x+3.0;
		g.drawString(labelText,(float)(temptextX),(float)(temptextY));
	    }

	    g.setFont(theFont);
	    g.setColor(color);
	}

	/**
	 * Centres horizontally in the cell but keeps at least 3 units from the left edge. An ImageIcon
	 * is drawn 3 units smaller in each dimension and is not zoomed. Without one, the text in T or
	 * F is drawn according to the selected state.
	 */
	void drawToggleButton(JToggleButton renderer, Graphics2D g, double htOCompnt, double wdthOCompnt,
		      double cellHeight, double cellWidth ,
		      boolean isHeaderCell,
		      int alignment, Font font,
		      Color background, Color foreground) {

	    Color color = g.getColor();
	    Font theFont =  g.getFont();

	    JToggleButton label = renderer;
	    // Example: cellWidth 40 and htOCompnt 16 at sx 0 give x 12; an htOCompnt of 40 gives x 0,
	    // which is then raised to 3.
	    double x = sx + (cellWidth-htOCompnt)/2;
	    if(x-3 <= sx) x = sx+3;
	    double y = sy+3;
	    double wdth = wdthOCompnt;
	    if(x+htOCompnt >= sx+cellWidth) { double hght = sx+cellWidth-3-x; }
	    if(y+wdthOCompnt >= sy+cellHeight) wdth = sy+cellHeight-3-y;
	    Icon theIcon = label.getIcon();
	    double middleY = y + wdth/2;
	    if(theIcon != null && theIcon instanceof ImageIcon) {
		    Image theImage = ((ImageIcon)theIcon).getImage();
		    double iw = theIcon.getIconWidth();
		    double ih = theIcon.getIconHeight();
		    double dx = x+3;
		    double dy = y+(wdth-ih)/2;
	    	    double w_pixel = iw-3;
		    double h_pixel = ih-3;
		    g.drawImage(theImage, (int)dx,(int)dy , (int)w_pixel, (int)h_pixel, table);
		    x = dx + w_pixel + 3;
		    middleY = dy + h_pixel/2;
	    } else {
		String str = F;
		if(label.isSelected())
		    str = T;
		// The baseline uses the table font's height, while the text itself is drawn in font.
		FontMetrics fm = table.getFontMetrics(table.getFont());
		double temptextY = middleY + fm.getHeight()/4;
		g.setColor(foreground);
		g.setFont(font);
		g.drawString(str,(float)(x+3.0),(float)(temptextY));
	    }

	    g.setFont(theFont);
	    g.setColor(color);
	}

	/**
	 * Chooses a descriptor type for one cell. Component descriptors are used for PrintableCell
	 * tables, Component values, null values with a renderer and unrecognised values. String
	 * descriptors are used for String and Number values, and for null or unrecognised values
	 * without a renderer, which get a single space. Icon descriptors are used for ImageIcon and
	 * Image values. Both calls in generateLines pass null for fontMetrics.
	 */
	ElementDescriptor createDescriptor(Object value, Font font, FontMetrics fontMetrics, Color foreground, Color  background,  double cellWidth ,
		     double cellHeight, boolean drawBorder,  boolean isHeaderCell, int rowIndex, int colIndex, int alignment, Component renderer) {

	    ElementDescriptor element = null;

	    if (table != null && table.getName() != null &&  table.getName().equalsIgnoreCase("PrintableCell")) {
		ComponentTableElementDescriptor tableElement = new ComponentTableElementDescriptor(value, 3, font, fontMetrics,  attributes);
		tableElement.setWidth((float)cellWidth);
		tableElement.setHeight((float)cellHeight);
		tableElement.setRow(rowIndex);
		tableElement.setColumn(colIndex);
		tableElement.setIsHeaderCell(isHeaderCell);
		tableElement.setTable(TablePage.this.table);
		// Under fit-to-width the descriptor zoom is set to 1.0, the same value getZoom reports in
		// that mode.
		if(isFitSmallerTableToPageWidth()) tableElement.setZoom(1.0);
		else tableElement.setZoom(getZoom());
		tableElement.setX(sx);
		tableElement.setY(sy);

		element = tableElement;
	    } else  if (table != null && table instanceof PrintableCell ) {
		ComponentTableElementDescriptor tableElement = new ComponentTableElementDescriptor(value, 3, font, fontMetrics, attributes);
		tableElement.setWidth((float)cellWidth);
		tableElement.setHeight((float)cellHeight);
		tableElement.setRow(rowIndex);
		tableElement.setColumn(colIndex);
		tableElement.setIsHeaderCell(isHeaderCell);
		tableElement.setTable(TablePage.this.table);
		if(isFitSmallerTableToPageWidth()) tableElement.setZoom(1.0);
		else tableElement.setZoom(getZoom());
		tableElement.setX(sx);
		tableElement.setY(sy);
		element = tableElement;
	    }
	    else if (value == null) {
		//may be a component other than JLabel
		if(renderer == null) {
		    // A null cell without a renderer becomes a single-space string, which keeps an element
		    // at this column of the line.
		    StringTableElementDescriptor stringElement = new StringTableElementDescriptor(" ", 1, font, fontMetrics,  attributes, alignment);
		    stringElement.addStyle("Font", font);
		    stringElement.addStyle("ForegroundColor", foreground);
		    stringElement.addStyle("BackgroundColor", background);
		    if(isFitSmallerTableToPageWidth()) stringElement.setZoom(1.0);
		    else stringElement.setZoom(getZoom());

		    element = stringElement;
		} else {
		    ComponentTableElementDescriptor tableElement = new ComponentTableElementDescriptor(value, 3, font, fontMetrics, attributes);
		    tableElement.setWidth((float)cellWidth);
		    tableElement.setHeight((float)cellHeight);
		    tableElement.setRow(rowIndex);
		    tableElement.setColumn(colIndex);
		    tableElement.setIsHeaderCell(isHeaderCell);
		    tableElement.setTable(TablePage.this.table);
		    if(isFitSmallerTableToPageWidth()) tableElement.setZoom(1.0);
		    else tableElement.setZoom(getZoom());
		    tableElement.setX(sx);
		    tableElement.setY(sy);
		    element = tableElement;
		}

	    } else if (value instanceof Number ) {
		    String str = null;
		    if(value != null && value instanceof Number)
			str = value.toString();

		    StringTableElementDescriptor stringElement = new StringTableElementDescriptor(str, 1, font, fontMetrics,  attributes, alignment);
		    stringElement.addStyle("Font", font);
		    stringElement.addStyle("ForegroundColor", foreground);
		    stringElement.addStyle("BackgroundColor", background);
		    stringElement.setTable(TablePage.this.table);
		    if(isFitSmallerTableToPageWidth()) stringElement.setZoom(1.0);
		    else stringElement.setZoom(getZoom());
		    stringElement.setX(sx);
		    stringElement.setY(sy);
		    element = stringElement;
	    } else if (value instanceof String) {
		    StringTableElementDescriptor stringElement = new StringTableElementDescriptor(value, 1, font, fontMetrics,  attributes, alignment);
		    stringElement.addStyle("Font", font);
		    stringElement.addStyle("ForegroundColor", foreground);
		    stringElement.addStyle("BackgroundColor", background);
		    stringElement.setTable(TablePage.this.table);
		    if(isFitSmallerTableToPageWidth()) stringElement.setZoom(1.0);
		    else stringElement.setZoom(getZoom());
		    stringElement.setX(sx);
		    stringElement.setY(sy);
		    element = stringElement;
	    } else if (value instanceof ImageIcon) {
		Image image = ((ImageIcon)value).getImage();
		IconTableElementDescriptor iconElement = new IconTableElementDescriptor(image, 2, font, fontMetrics,  attributes);
		setupIconDescriptor(iconElement, image, (int)cellWidth, (int)cellHeight);
		element = iconElement;

	    } else if (value instanceof Image) {
		IconTableElementDescriptor iconElement = new IconTableElementDescriptor(value, 2, font, fontMetrics,  attributes);
		setupIconDescriptor(iconElement, (Image)value, (int)cellWidth, (int)cellHeight);

		element = iconElement;
	    } else if (value instanceof Component) {
		    ComponentTableElementDescriptor tableElement = new ComponentTableElementDescriptor(value,
											    3,
											    font, fontMetrics,  attributes);
		    tableElement.setWidth((float)cellWidth);
		    tableElement.setHeight((float)cellHeight);
		    tableElement.setRow(rowIndex);
		    tableElement.setColumn(colIndex);
		    tableElement.setIsHeaderCell(isHeaderCell);
		    tableElement.setTable(TablePage.this.table);
		    if(isFitSmallerTableToPageWidth()) tableElement.setZoom(1.0);
		    else tableElement.setZoom(getZoom());
		    tableElement.setX(sx);
		    tableElement.setY(sy);
		    element = tableElement;
	    } else if(renderer == null){
		StringTableElementDescriptor stringElement = new StringTableElementDescriptor(" ", 1, font, fontMetrics,  attributes, alignment);
		stringElement.addStyle("Font", font);
		stringElement.addStyle("ForegroundColor", foreground);
		stringElement.addStyle("BackgroundColor", background);
		stringElement.setTable(TablePage.this.table);
		if(isFitSmallerTableToPageWidth()) stringElement.setZoom(1.0);
		else stringElement.setZoom(getZoom());
		stringElement.setX(sx);
		stringElement.setY(sy);
		element = stringElement;
	    } else {
		ComponentTableElementDescriptor tableElement = new ComponentTableElementDescriptor(value,
										   3,
                                                                                   font, fontMetrics,  attributes);
		tableElement.setWidth((float)cellWidth);
		tableElement.setHeight((float)cellHeight);
		tableElement.setRow(rowIndex);
		tableElement.setColumn(colIndex);
		tableElement.setIsHeaderCell(isHeaderCell);
		tableElement.setTable(TablePage.this.table);
		if(isFitSmallerTableToPageWidth()) tableElement.setZoom(1.0);
		else tableElement.setZoom(getZoom());
		tableElement.setX(sx);
		tableElement.setY(sy);
		element = tableElement;
	    }

	    // Common finishing step for every descriptor type: position, size, border flag and font
	    // are set here, overriding what the branches set. When a renderer exists, its font metrics
	    // and its non-null colours replace the style colours added above, so renderer colours win.
	    if(element != null) {
		element.setX(sx);
		element.setY(sy);
		element.setWidth((float)cellWidth);
		element.setHeight((float)cellHeight);
		element.setDrawBorder(drawBorder);
		element.setFont(font);
		element.addStyle("Font", font);
		if(renderer != null){
		    element.setFontMetrics(renderer.getFontMetrics(font));
		    Color bg = renderer.getBackground();
		    Color fg = renderer.getForeground();
		    if(bg != null) element.addStyle("BackgroundColor", bg);
		    if(fg != null) element.addStyle("ForegroundColor", fg);
		}
		// Uses the table grid colour, the same colour drawBorder uses when no custom border
		// renderer is set.
		element.setBorderColor(table.getGridColor());

	    }

	    return element;
	}

	/**
	 * Icon descriptors get the truncated cell size in whole units; their x,y are left to the
	 * common finishing step in createDescriptor.
	 */
	void setupIconDescriptor(IconTableElementDescriptor iconDesc, Image image, int width, int height) {

		iconDesc.setTable(TablePage.this.table);
		if(isFitSmallerTableToPageWidth()) iconDesc.setZoom(1.0);
		else iconDesc.setZoom(getZoom());
		iconDesc.setWidth(width);
		iconDesc.setHeight(height);

	}

	/**
	 * Skips null and pure-white backgrounds, so white cells leave whatever is beneath them. Any
	 * other colour fills the full cell rectangle, not cut at the margin, and g's colour is
	 * restored afterwards.
	 */
	void fillBackground(Color bg, Graphics2D g, double X, double Y, double width, double height){
	    if(bg == null) return;
	    if(bg.getRed() == 255 && bg.getGreen() == 255 && bg.getBlue() == 255) return;
	    Color clr = g.getColor();
	    g.setColor(bg);
	    Rectangle2D rect = new Rectangle2D.Double(X, Y, width, height);
	    g.fill(rect);
	    g.setColor(clr);
	}

    }

    /**
     * Created with the page; draw, getLineElements and drawCellBorder all go through this
     * instance.
     */
    TableRenderer tableRenderer = new TableRenderer();

}
}
