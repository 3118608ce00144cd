package com.selnorio.common.report.printer;

import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.internal.ElementParser;
import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.NewlineElementDescriptor;
import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.SplittedElement;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.page.ImagePage;
import com.selnorio.common.page.Page;
import com.selnorio.common.report.AtElement;
import com.selnorio.common.report.AtPrintUtil;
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
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;

public class JavaDocumentPrinter extends AbstractReportPrinter implements ElementParser {

	private final Vector elementDescriptors = new Vector();
	private final Vector lineBuffer = new Vector();
	private final Vector lineDescriptors = new Vector();
	private final Vector pageDescriptors = new Vector();
	private PrintHelper helper = new PrintHelper();
	private boolean fitIconsToPage = false;
	private JavaDocumentPrinter self = this;

	/**
	 * Constructs a JavaDocumentPrinter with defaults.
	 */
	public JavaDocumentPrinter() {
		super();
	}
	/**
	 * Copy settings for this instance to printer.
	 * @param printer object to copy settings to.
	 */
	protected void copyAttributes(AbstractPrinter printer) {
		super.copyAttributes(printer);
		if (printer instanceof JavaDocumentPrinter) {
			JavaDocumentPrinter p = (JavaDocumentPrinter)printer;
			// The target keeps its own lists but receives the same descriptor objects, so both
			// printers then refer to shared elements.
			p.elementDescriptors.clear();
			p.elementDescriptors.addAll(elementDescriptors);
			p.lineBuffer.clear();
			p.lineBuffer.addAll(lineBuffer);
			p.lineDescriptors.clear();
			p.lineDescriptors.addAll(lineDescriptors);
			p.pageDescriptors.clear();
			p.pageDescriptors.addAll(pageDescriptors);
			// The target gets a helper of its own, bound to the target, so each printer uses its
			// own builder and cached font.
			p.helper = p.new PrintHelper();
			p.fitIconsToPage = fitIconsToPage;
		}
	}
	/**
	 * Clear contents and release references.
	 */
	public void close() {
		super.close();
		elementDescriptors.clear();
		lineBuffer.clear();
		lineDescriptors.clear();
		pageDescriptors.clear();
		// After close the helper is gone, so parse, print, preview and page building on this
		// instance throw a NullPointerException.
		helper = null;
	}
	/**
	 * Is icon size ajusted to page size ?
	 * @return boolean true if the icon is fitted to page, false otherwise.
	 */
	public boolean isFitIconsToPage() {
		return fitIconsToPage;
	}
	/**
	 * Set if icon size ajusted to page size.
	 * @param fitIconsToPage boolean (true/false).
	 */
	public void setFitIconsToPage(boolean fitIconsToPage) {
		this.fitIconsToPage = fitIconsToPage;
	}
	/**
	 * Processes (parses) the document pointed to by <b>com</b>
	 * @param com Component to use as document source.
	 */
	public void parse(javax.swing.text.JTextComponent com) {
		// Parsing replaces the print object and rebuilds every collected list from scratch, so
		// elements from an earlier document never carry over.
		this.objectToPrint = com;
		javax.swing.text.Document doc = com.getDocument();
		//clear printable element lists
		helper.builder.clearLists();
		//process root element
		javax.swing.text.Element rootElement = doc.getDefaultRootElement();
		// The walk is depth first, so descriptors are stored in document order, which later line
		// and page building relies on.
		helper.builder.collectElements(rootElement);
		AtDebug.debug("**** Number of elements from root element processing..."+elementDescriptors.size());
		//add newline elements.
		helper.builder.addNewlines();
	}
	/**
	 * Returns an array of ElementDescriptors. The array has a single row
	 * holding all collected elements.
	 * @return A 2-dimensional array of ElementDescriptor objects.
	 */
	public ElementDescriptor[][] getElements() {
		// All descriptors go into one row; callers get null rather than an empty array when
		// nothing was collected.
		ElementDescriptor[][] elementsArray = null;
		if (elementDescriptors == null || elementDescriptors.size() == 0) {
			return null;
		}
		elementsArray = new ElementDescriptor[1][elementDescriptors.size()];
		for (int p = 0; elementsArray != null && p < elementsArray.length; p++) {
			for (int e = 0; e < elementsArray[p].length; e++) {
				ElementDescriptor d = (ElementDescriptor) elementDescriptors.get(e);
				elementsArray[p][e] = d;
			}
		}
		return elementsArray;
	}
	/**
	 * print the string contents of the Document.
	 *@param	com javax.swing.text.JTextComponent
	 */
	public void print(javax.swing.text.JTextComponent com) {
		print(com, 0);
	}
	/**
	 * prints a document with page number positioned.
	 * @param com JTextComponent
	 * @param pageNumLocation int.
	 */
	public void print(javax.swing.text.JTextComponent com, int pageNumLocation) {
		print(com, pageNumLocation, true, true);
	}
	/**
	 * prints a document with page number positioned. Also sets whether to
	 * bring up printer dialog prompt or not.
	 * @param com JTextComponent.
	 * @param pageNumLocation integer.
	 * @param bDisplayPrintSetup boolean
	 */
	public void print(javax.swing.text.JTextComponent com,
			int pageNumLocation, boolean bDisplayPrintSetup) {
		print(com, pageNumLocation, bDisplayPrintSetup, true);
	}
	/**
	 * prints a document with page number positioned. Also sets whether to
	 * bring up printer dialog prompt or not.
	 * @param com JTextComponent.
	 * @param pageNumLocation integer.
	 * @param bDisplayPrintSetup boolean
	 */
	public void print(javax.swing.text.JTextComponent com,
			int pageNumLocation, boolean bDisplayPrintSetup, boolean pageAttr) {
		print(com, pageNumLocation, bDisplayPrintSetup, pageAttr, new HashPrintRequestAttributeSet());
	}
	/**
	 * prints a document with page number positioned. Also sets whether to
	 * bring up printer dialog prompt or not.
	 * @param com JTextComponent.
	 * @param pageNumLocation integer.
	 * @param bDisplayPrintSetup boolean
	 */
	public void print(javax.swing.text.JTextComponent com,
			int pageNumLocation, boolean bDisplayPrintSetup, boolean pageAttr,
			javax.print.attribute.PrintRequestAttributeSet pset) {
		print(com, pageNumLocation, bDisplayPrintSetup, pageAttr, null, pset);
	}
	/**
	 * prints a document with page number positioned. Also sets whether to
	 * bring up printer dialog prompt or not.
	 * @param com JTextComponent.
	 * @param pageNumLocation integer.
	 * @param bDisplayPrintSetup boolean
	 */
	public void print(javax.swing.text.JTextComponent com,
			int pageNumLocation, boolean bDisplayPrintSetup, boolean pageAttr,
			PageFormat pageFormat, javax.print.attribute.PrintRequestAttributeSet pset) {
		this.objectToPrint = com;
		helper.builder.printDocument(com, pageNumLocation, bDisplayPrintSetup, pageAttr, pageFormat, pset);
	}
	/**
	 *  method displays a print preview.
	 * @param com javax.swing.text.JTextComponent
	 * @param owner java.awt.Component
	 */
	public void preview(javax.swing.text.JTextComponent com, java.awt.Component owner) {
		preview(com, 0, owner);
	}
	/**
	 * Same as the other preview() version expect it accepts a page number/footer
	 * location for the page.
	 * @param javax.swing.text.JTextComponent com JTextComponent to print.
	 * @param int pageNumLocation int page number/footer location.
	 * @param java.awt.Component owner Component Print preview window is "modal"
	 * with respect to this component.
	 */
	public void preview(javax.swing.text.JTextComponent com, int pageNumLocation, java.awt.Component owner) {
		preview(com, pageNumLocation, true, owner);
	}
	/**
	 * Same as the other preview() version expect it accepts a page number/footer
	 * location for the page.
	 * @param javax.swing.text.JTextComponent com JTextComponent to print.
	 * @param int pageNumLocation int page number/footer location.
	 * @param java.awt.Component owner Component Print preview window is "modal"
	 * @param boolean bShowPrintSetup
	 * with respect to this component.
	 */
	public void preview(javax.swing.text.JTextComponent com, int pageNumLocation,
			boolean bShowPrintSetup, java.awt.Component owner) {
		preview(com, pageNumLocation, bShowPrintSetup, null, owner);
	}
	/**
	 * Same as the other preview() version expect it accepts a page number/footer
	 * location for the page.
	 * @param javax.swing.text.JTextComponent com JTextComponent to print.
	 * @param int pageNumLocation int page number/footer location.
	 * @param java.awt.Component owner Component Print preview window is "modal"
	 * @param boolean bShowPrintSetup
	 * @param PageFormat pageFormat
	 * with respect to this component.
	 */
	public void preview(javax.swing.text.JTextComponent com, int pageNumLocation, boolean bShowPrintSetup,
			PageFormat pageFormat, java.awt.Component owner) {
		preview(com, pageNumLocation, bShowPrintSetup, pageFormat, null, owner);
	}
	/**
	 * Same as the other preview() version expect it accepts a page number/footer
	 * location for the page.
	 * @param javax.swing.text.JTextComponent com JTextComponent to print.
	 * @param int pageNumLocation int page number/footer location.
	 * @param java.awt.Component owner Component Print preview window is "modal"
	 * @param boolean bShowPrintSetup
	 * @param PageFormat pageFormat
	 * @param javax.print.attribute.PrintRequestAttributeSet pset
	 * with respect to this component.
	 */
	public void preview(javax.swing.text.JTextComponent com, int pageNumLocation, boolean bShowPrintSetup,
			PageFormat pageFormat, javax.print.attribute.PrintRequestAttributeSet pset,
			java.awt.Component owner) {
		this.objectToPrint = com;
		helper.builder.showPreview(com, pageNumLocation, pageFormat, pset, bShowPrintSetup, owner);
	}
	/**
	 * Returns a <code>java.awt.print.Pageable</code> implementation for
	 * this printer.
	 * @param obj Object
	 * @return Pageable.
	 */
	public java.awt.print.Pageable getPageable(Object obj) {
		// The default page number location here is 4, while the print and preview overloads
		// default to 0.
		return getPageable(obj, 4);
	}
	/**
	 * Returns a <code>java.awt.print.Pageable</code> implementation for
	 * this printer.
	 * @param obj Object
	 * @param pageNumLocation integer position location of page number/footer
	 * @return Pageable.
	 */
	public java.awt.print.Pageable getPageable(final Object obj, int pageNumLocation) {
		this.objectToPrint = obj;
		this.setPageNumberLocation(pageNumLocation);
		this.setBook(new Book());
		// Use type 1 appends each built page to the new book, so the returned book already holds
		// every page.
		this.setPreviewPages(this.createPages(1));
		return this.getBook();
	}
	/**
	 * Create and return pages from the current print object.
	 * @param useType 1 to append the pages to the book, 2 to only list them.
	 * @return java.util.Vector. Array of Page instances.
	 */
	protected Vector createPages(int useType) {
		// A use type of 1 appends pages to the current book, and 2 only returns them for preview;
		// any other value only returns them as well.
		return helper.builder.buildPages(useType);
	}
	/**
	 * inner class holding the page builder of the JavaDocumentPrinter.
	 */
	class PrintHelper implements java.io.Serializable {
		/**
		 * builder for the JavaDocumentPrinter. Does the real work.
		 */
		PageBuilder builder = new PageBuilder();
		/**
		 * Inner class used to contain the page building logic of the printable
		 * document.
		 */
		class PageBuilder implements java.io.Serializable {
			Font font = null;
			FontMetrics fontMetrics = null;
			/**
			 * Draws the whole component into an image on a white background, then rescales it by
			 * the zoom factor. For example, a 400 by 300 component at zoom 1.5 gives a 600 by 450
			 * image.
			 */
			BufferedImage renderComponent(Graphics g) {
				Component comp = (Component)getPrintObject();
				int width = comp.getWidth();
				int height = comp.getHeight();
				// A component with zero width or height makes this constructor throw, since
				// BufferedImage needs positive sizes.
				java.awt.image.BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = image.createGraphics();
				g2d.setRenderingHints(AtCommonUtil.getRenderingHints());
				g2d.setColor(SystemColor.white);
				g2d.fill(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
				comp.paintAll(g2d);
				//scale image according to zoom factor
				double scale = (double)width*getZoom();
				double scaleh = (double)height*getZoom();
				java.awt.image.BufferedImage resImage = new java.awt.image.BufferedImage((int)scale, (int)scaleh, java.awt.image.BufferedImage.TYPE_INT_ARGB);
				Graphics2D imgG = (Graphics2D)resImage.getGraphics();
				imgG.setRenderingHints(AtCommonUtil.getRenderingHints());
				imgG.setColor(java.awt.SystemColor.white);
				imgG.fill(new java.awt.Rectangle(0, 0, resImage.getWidth(), resImage.getHeight()));
				imgG.drawImage(image, 0, 0, (int)scale, (int)scaleh, null);
				image = resImage;
				return image;
			}
			/**
			 * Cuts the image into bands one imageable height tall, and each band into page-wide
			 * tiles. The body runs at least once, so even an image shorter than one page yields at
			 * least one page.
			 */
			Vector splitIntoPages(BufferedImage image, int useType) {
				Vector vec = new Vector();
				if (image == null) {
					return vec;
				}
				Vector pageVector = null;
				int height = image.getHeight(null);
				int offset = 0;
				int pnum = 1;
				int pageNumLoc = getPageNumberLocation();
				PageFormat pageFormat = getPageFormat();
				do {
					pageVector = cutPages(image, pageFormat,
							offset, (int)pageFormat.getImageableWidth(),
							(int)pageFormat.getImageableHeight(),
							(int)pageFormat.getImageableX(),
							(int)pageFormat.getImageableY(),
							pageNumLoc, pnum);
					pnum += pageVector.size();
					// 2: collect the pages, 1: append them to the book
					if (useType == 2) {
						vec.addAll(pageVector);
					} else if (useType == 1) {
						for (int i = 0; i < pageVector.size(); i++) {
							Printable p = (Printable)pageVector.get(i);
							getBook().append(p, pageFormat);
						}
					}
					// The offset moves by the imageable height in whole points, so a 1000 pixel
					// image on a 648 point high area gives bands starting at 0 and 648.
					offset += (int)pageFormat.getImageableHeight();
				} while (offset < height);
				return vec;
			}
			/**
			 * Splits one horizontal band into tiles across the image width. For example, a 1000
			 * wide image with a 468 wide area gives tiles at x 0 to 468, 468 to 936 and 936 to
			 * 1000, the last one narrower.
			 */
			Vector cutPages(BufferedImage image, PageFormat pf,
					int offset, int width, int height, int px, int py, int pageNumLocation, int p) {
				Vector vecPages = new Vector();
				int iw = image.getWidth(null);
				int ih = image.getHeight(null);
				int x = 0, y = offset;
				int x2 = x + width, y2 = y + height;
				for (;; p++, x += width, x2 += width) {
					// The right and bottom edges are clamped so getSubimage never reads past the
					// image, which would throw.
					if (x2 > iw) {
						x2 = iw;
					}
					if (y2 > ih) {
						y2 = ih;
					}
					BufferedImage img = image.getSubimage(x, y, x2 - x, y2 - y);
					ImagePage page = new ImagePage(img, px, py,
							pf, p, pageNumLocation,
							getHeaderFooterListener(),
							getZoom(), isAntialiased());
					vecPages.add(page);
					// The loop stops only after the tile that reaches the right edge, so every
					// band gives at least one page.
					if (x2 >= iw) {
						break;
					}
				}
				return vecPages;
			}
			/**
			 * clear out the element and page lists
			 */
			void clearLists() {
				font = null;
				lineBuffer.clear();
				elementDescriptors.clear();
				pageDescriptors.clear();
				lineDescriptors.clear();
			}
			/**
			 * Take the given raw elements from the Swing Document and build
			 * printable pages out them.
			 * @return Vector of pages.
			 */
			Vector buildPages(int useType) {
				// Builds pages either from an HTML image or from parsed text elements, appends
				// them to the book when use type is 1, and always notifies header and footer
				// listeners with the final list.
				AtDebug.debug("JavaDocumentPrinter.createPages()...using...x, y, iw, ih="+getPageFormat().getImageableX()+","+getPageFormat().getImageableY()+", "+getPageFormat().getImageableWidth()+", "+getPageFormat().getImageableHeight());
				javax.swing.text.JTextComponent comp = (javax.swing.text.JTextComponent)getPrintObject();
				javax.swing.text.Document doc = null;
				if (comp instanceof javax.swing.JEditorPane) {
					javax.swing.JEditorPane ep = (javax.swing.JEditorPane)comp;
					String type = ep.getContentType();
					AtDebug.debug("content type:"+type);
					// Only the exact content type text/html takes the image path; HTML is printed
					// as a snapshot of the component rather than as parsed text, so its pages can
					// be cut mid line.
					if (type.equals("text/html")) {
						BufferedImage hbi = helper.builder.renderComponent(comp.getGraphics());
						Vector pages = helper.builder.splitIntoPages(hbi, 2);
						if (useType == 1) {
							for (int i = 0; i < pages.size(); i++) {
								AbstractPage p = (AbstractPage)pages.get(i);
								PageFormat pf = p.getPageFormat();
								getBook().append(p, pf);
							}
						}
						AtPrintUtil.notifyForHeaderAndFooter(pages);
						return pages;
					}
				}
				doc = comp.getDocument();
				//clear elements only....reuse the avail lists
				clearLists();
				//get main elements
				javax.swing.text.Element rootElement = doc.getDefaultRootElement();
				collectElements(rootElement);
				//add newline elements.
				addNewlines();
				//create line descriptors using the avail page area.
				createLines();
				//drop empty lines before paging
				Vector clean = new Vector();
				// Lines with no elements are dropped here so they do not take up page height; null
				// entries are kept.
				for (int i = 0; lineDescriptors != null && i < lineDescriptors.size(); i++) {
					LineDescriptor ld = (LineDescriptor)lineDescriptors.get(i);
					if (ld == null || ld.getElementCount() != 0) {
						clean.add(ld);
					}
				}
				lineDescriptors.removeAllElements();
				lineDescriptors.addAll(clean);
				AtDebug.debug("^^^^^^After createLineElements()...elms="+lineDescriptors.size());
				//create pages using the available area.
				Vector pages = new Vector();
				this.fillPages(pages, useType);
				//remove blank pages with newline elements.
				Vector os = removeBlankPages(pages);
				if (useType == 1) {
					for (int i = 0; i < os.size(); i++) {
						AbstractPage p = (AbstractPage)os.get(i);
						PageFormat pf = p.getPageFormat();
						getBook().append(p, pf);
					}
				}
				AtDebug.debug("^^^^^After createPageElements()...elms="+pageDescriptors.size());
				if (useType == 2) {
					AtDebug.debug("preview pages size: " +os.size());
				}
				AtPrintUtil.notifyForHeaderAndFooter(os);
				return os;
			}
			/**
			 * remove pages with only elements with string contents consisting of newline.
			 * @return Vector of pages without blank ones.
			 */
			Vector removeBlankPages(Vector pages) {
				Vector pnot = new Vector();
				for (int i = 0; pages != null && i < pages.size(); i++) {
					Page pp = (Page)pages.get(i);
					PageDescriptor pd = pp.getPageDescriptor();
					Vector lineDescs = pd.getLines();
					boolean contx = false;
					if (lineDescs == null || lineDescs.size() == 0) {
						contx = true;
					} else if (lineDescs.size() > 0) {
						boolean nnl = false;
						String newline = "\n";
						for (int j = 0; j < lineDescs.size(); j++) {
							LineDescriptor ld = (LineDescriptor)lineDescs.get(j);
							for (int k = 0; ld != null && k < ld.getElementCount(); k++) {
								ElementDescriptor ed = ld.getElement(k);
								if (ed instanceof NewlineElementDescriptor) {
									continue;
								}
								if (ed instanceof StringElementDescriptor) {
									String s = (String)((StringElementDescriptor)ed).getValue();
									if (s != null && s.equals(newline)) {
										continue;
									}
									nnl = true;
									break;
								}
								nnl = true;
								break;
							}
						}
						if (!nnl) {
							contx = true;
						}
					}
					if (contx) {
						continue;
					}
					pnot.add(pp);
				}
				return pnot;
			}
			/**
			 * Shows preview using the given parameters and objToPrint.
			 * @param objToPrint javax.swing.JComponent JComponent
			 * @param pageNumLocation int page number location
			 * @param pageFormat PageFormat
			 * @param pset javax.print.attribute.PrintRequestAttributeSet
			 * @param bShowPrintSetup boolean true to display printer dialog prompt, false otherwise.
			 * @param owner java.awt.Component
			 */
			void showPreview(javax.swing.JComponent objToPrint, int pageNumLocation,
					PageFormat pageFormat, javax.print.attribute.PrintRequestAttributeSet pset,
					boolean bShowPrintSetup, java.awt.Component owner) {
				// A null page format keeps the current one, and a default PageFormat is used only
				// when none is set at all.
				setOwner(owner);
				if (pageFormat != null) {
					setPageFormat(pageFormat);
				}
				if (getPageFormat() == null) {
					setPageFormat(new PageFormat());
				}
				setPageNumberLocation(pageNumLocation);
				// Returning false from the setup step cancels the preview before any page is
				// built.
				if (!showPrintSetup(pset, pageFormat, false, bShowPrintSetup)) {
					return;
				}
				Vector pages = buildPages(2);
				setPreviewPages(pages);
				createPreviewWindow(owner);
				previewWindow.setSize(getPreviewPaneSize());
				AtComponentUtil.centerOnScreen(previewWindow.getFrame());
				previewWindow.setVisible(true);
			}
			/**
			 * prints the given objToPrint using the given parameters.
			 * @param objToPrint javax.swing.JComponent JComponent
			 * @param pageNumLocation int page number location
			 * @param bSetPrinterAttr boolean set to true to show page printer properties dialog, false otherwise.
			 * @param bShowPrintSetup boolean set to true to show printer dialog .. false otherwise.
			 * @param pageFormat PageFormat
			 * @param pset javax.print.attribute.PrintRequestAttributeSet
			 */
			void printDocument(javax.swing.text.JTextComponent objToPrint, int pageNumLocation, boolean bSetPrinterAttr,
					boolean bShowPrintSetup, PageFormat pageFormat, javax.print.attribute.PrintRequestAttributeSet pset) {
				if (pageFormat != null) {
					setPageFormat(pageFormat);
				}
				if (getPageFormat() == null) {
					setPageFormat(new PageFormat());
				}
				setPageNumberLocation(pageNumLocation);
				// When the setup step is cancelled, nothing is built or printed.
				if (! showPrintSetup(pset, pageFormat, bSetPrinterAttr, bShowPrintSetup)) {
					return;
				}
				PrinterJob job = null;
				// A fresh book is set before building, because buildPages with use type 1 appends
				// into getBook() and would otherwise add to old pages.
				setBook(new Book());
				Book book = getBook();
				job = getPrinterJob();
				job.setPageable(book);

				Vector pages = buildPages(1);
				setPreviewPages(pages);

				try {
					// Print failures are only logged; the caller is not told that printing failed.
					job.print();
				} catch (Exception ex) {
					AtDebug.debug(ex);
				}
			}
			/**
			 * Only icon, component and content elements become descriptors; every other element is
			 * only walked for its children. A descriptor that cannot be built is skipped.
			 */
			void collectElements(javax.swing.text.Element element) {
				String elmName = element.getName();
				if (elmName.equals(javax.swing.text.StyleConstants.IconElementName)) {
					ElementDescriptor ed = createIconElement(element, (javax.swing.text.JTextComponent)getPrintObject());
					if (ed != null) {
						elementDescriptors.add(ed);
					}
				} else if (elmName.equals(javax.swing.text.StyleConstants.ComponentElementName)) {
					ElementDescriptor ed = createComponentElement(element, (javax.swing.text.JTextComponent)getPrintObject());
					if (ed != null) {
						elementDescriptors.add(ed);
					}
				} else if (elmName.equals(javax.swing.text.AbstractDocument.ContentElementName)) {
					ElementDescriptor ed = createStringElement(element, (javax.swing.text.JTextComponent)getPrintObject());
					if (ed != null) {
						elementDescriptors.add(ed);
					}
				}
				int elmCount = element.getElementCount();
				for (int i = 0; i < elmCount; i++) {
					javax.swing.text.Element e = element.getElement(i);
					collectElements(e);
				}
			}
			/**
			 * Goes through the collected elements and adds a newline element
			 * right after every string element that contains a newline.
			 */
			private void addNewlines() {
				//iterate through elements and add newline elements
				Vector temp = (Vector)elementDescriptors.clone();
				elementDescriptors.clear();
				for (int i = 0; i < temp.size(); i++) {
					ElementDescriptor d = (ElementDescriptor)temp.get(i);
					elementDescriptors.add(d);
					if (d instanceof StringElementDescriptor) {
						if (containsNewline((StringElementDescriptor)d)) {
							//add new element
							NewlineElementDescriptor newline =
								new NewlineElementDescriptor("\n",
								1,
								AtElement.DEFAULT_FONT, d.getFontMetrics(), d.getAttributeSet());
							elementDescriptors.add(newline);
						}
					}
				}
			}
			/**
			 * Expects the descriptor value to be a non-null String.
			 */
			boolean containsNewline(StringElementDescriptor d) {
				String data = (String)d.getValue();
				for (int i = 0; i < data.length(); i++) {
					if (data.charAt(i) == '\n') {
						return true;
					}
				}
				return false;
			}
			/**
			 * The font and metrics are cached in fields on the first call after the lists are
			 * cleared and then reused for every later element of that pass.
			 */
			ElementDescriptor createStringElement(javax.swing.text.Element elm, javax.swing.text.JTextComponent comp) {
				int start = elm.getStartOffset();
				int end = elm.getEndOffset();
				String temp = null;
				javax.swing.text.Document doc = elm.getDocument();
				try {
					temp = doc.getText(start, end-start);
				} catch (javax.swing.text.BadLocationException ex) {
					AtDebug.debug(ex);
				}
				if (temp != null && !temp.equals("")) {
				}
				//convert tab characters into 8 spaces
				StringBuffer buff = new StringBuffer(temp.length());
				for (int i = 0; i < temp.length(); i++) {
					char c = temp.charAt(i);
					if (c == '\t') {
						appendTab(buff);
					} else {
						buff.append(temp.charAt(i));
					}
				}
				javax.swing.text.AttributeSet as = elm.getAttributes();
				if (font == null) {
					if (getZoomPercent() != 100.0) {
						font = AtPrintUtil.getFont(comp.getFont(), getZoom());
					} else {
						font = comp.getFont();
					}
					fontMetrics = comp.getFontMetrics(font);
				}
				StringElementDescriptor d = new StringElementDescriptor(buff.substring(0),
						1,
						font, fontMetrics, as);
				// The descriptor already holds its own string from substring, so clearing the
				// buffer here does not change it.
				buff.delete(0, buff.length());
				Object o = as.getAttribute(javax.swing.text.StyleConstants.Underline);
				if (o != null) {
					if (o instanceof Boolean) {
						Boolean b = (Boolean)o;
						if (b.booleanValue()) {
							d.addStyle("Underline", b);
						}
					}
				}
				o = as.getAttribute(javax.swing.text.StyleConstants.StrikeThrough);
				if (o != null) {
					if (o instanceof Boolean) {
						Boolean b = (Boolean)o;
						if (b.booleanValue()) {
							d.addStyle("StrikeThrough", b);
						}
					}
				}
				// Styled documents give each run its own font from its attributes; plain documents
				// use the component font, both scaled by zoom.
				if (doc instanceof javax.swing.text.StyledDocument) {
					d.addStyle("Font", AtPrintUtil.getFont(((javax.swing.text.StyledDocument)doc).getFont(as), getZoom()));
				} else {
					d.addStyle("Font", AtPrintUtil.getFont(comp.getFont(), getZoom()));
				}
				//adjust for input components such as textpane with black background etc.
				Color bg = comp.getBackground();
				if (doc instanceof javax.swing.text.StyledDocument) {
					if (((javax.swing.text.StyledDocument)doc).getBackground(as) != null) {
						bg = ((javax.swing.text.StyledDocument)doc).getBackground(as);
					}
				}
				Color fg = comp.getForeground();
				if (doc instanceof javax.swing.text.StyledDocument) {
					if (((javax.swing.text.StyledDocument)doc).getForeground(as) != null) {
						fg = ((javax.swing.text.StyledDocument)doc).getForeground(as);
					}
				}
				// Keeps text readable on paper: dark text on a black background gets a white
				// background, and white text on a non-white background gets a black one. Colors
				// are compared on RGB only, alpha is ignored.
				if (!isWhite(fg) && isBlack(bg)) {
					bg = SystemColor.white;
				} else if (isWhite(fg) && !isWhite(bg)) {
					bg = SystemColor.black;
				}
				d.addStyle("BackgroundColor", bg);
				d.addStyle("ForegroundColor", fg);
				return d;
			}
			boolean isWhite(java.awt.Color c) {
				if (c.getRed() == 255 && c.getGreen() == 255 && c.getBlue() == 255) {
					return true;
				}
				return false;
			}
			boolean isBlack(java.awt.Color c) {
				if (c.getRed() == 0 && c.getGreen() == 0 && c.getBlue() == 0) {
					return true;
				}
				return false;
			}
			void appendTab(StringBuffer buff) {
				final int tabStop = 8;
				for (int i = 0; i < tabStop; i++) {
					buff.append(' ');
				}
			}
			/**
			 * Images larger than the imageable area are scaled down only when fit icons to page is
			 * set; otherwise they keep their full size.
			 */
			ElementDescriptor createIconElement(javax.swing.text.Element elm, javax.swing.text.JTextComponent comp) {
				java.awt.Image img = null;
				javax.swing.text.AttributeSet as = elm.getAttributes();
				Object o = as.getAttribute(javax.swing.text.StyleConstants.IconAttribute);
				if (o instanceof javax.swing.ImageIcon) {
					img = ((javax.swing.ImageIcon)o).getImage();
				} else if (o instanceof java.awt.Image) {
					img = (java.awt.Image)o;
				}
				if (img == null) {
					// The attribute must be an ImageIcon or an Image; any other type is logged and
					// the icon is skipped.
					AtDebug.debug("Unknow icon element: "+o.getClass().getName()+" not processed. return null.");
					return null;
				}
				int w = img.getWidth(null);
				int h = img.getHeight(null);
				PageFormat pf = getPageFormat();
				if ((w > pf.getImageableWidth() || h > pf.getImageableHeight())) {
					if (isFitIconsToPage()) {
						//then resize it
						//scaleIcon returns an IconElementDescriptor.
						return scaleIcon(img, pf.getImageableWidth(),
							pf.getImageableHeight(), comp, as);
					}
				}
				IconElementDescriptor ed = new IconElementDescriptor(
						img, 2,
						comp.getFont(), comp.getFontMetrics(comp.getFont()),
						as, false);
				return ed;
			}
			/**
			 * Scales by the smaller of the width and height ratios so the aspect ratio is kept.
			 * For example, 1000 by 500 into 500 by 700 gives ratios 0.5 and 1, so 0.5, and the
			 * result is 500 by 250.
			 */
			ElementDescriptor scaleIcon(Image img, double maxWidth, double maxHeight,
					javax.swing.text.JTextComponent comp, javax.swing.text.AttributeSet as) {
				double scaleX = 1, scaleY = 1;
				int width = img.getWidth(null);
				int height = img.getHeight(null);
				double tempX = width;
				if (width > maxWidth) {
					tempX = maxWidth;
				}
				scaleX = tempX / (double)width;
				double tempY = height;
				if (height > maxHeight) {
					tempY = maxHeight;
				}
				scaleY = tempY / (double)height;
				double sFactor = scaleX;
				if (scaleY < sFactor) {
					sFactor = scaleY;
				}
				double wx = sFactor * (double)width;
				double hx = sFactor * (double)height;
				// Zoom is applied on top only if the zoomed image still fits the imageable area;
				// otherwise the unzoomed fitted size is kept.
				if (getZoom() != 1.00) {
					wx *= getZoom();
					hx *= getZoom();
					if (wx > getPageFormat().getImageableWidth() || hx > getPageFormat().getImageableHeight()) {
						//reset it to values without zoom
						wx = sFactor * (double)width;
						hx = sFactor * (double)height;
					}
				}
				// Sizes are truncated to whole pixels, so a very thin image can reach zero and
				// make the BufferedImage constructor throw.
				int iwidth = (int)wx;
				int iheight = (int)hx;
				java.awt.image.BufferedImage resotmp = new java.awt.image.BufferedImage(
						iwidth, iheight, java.awt.image.BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = (Graphics2D)resotmp.getGraphics();
				g.setRenderingHints(AtCommonUtil.getRenderingHints());
				g.setColor(java.awt.Color.white);
				g.fillRect(0, 0, resotmp.getWidth(), resotmp.getHeight());
				g.drawImage(img, 0, 0, iwidth, iheight, null);
				img = resotmp;
				IconElementDescriptor ed = new IconElementDescriptor(
						img, 2,
						comp.getFont(), comp.getFontMetrics(comp.getFont()),
						as, false);
				return ed;
			}
			/**
			 * Components are printed as a painted image; components that are too wide or tall are
			 * kept at full height and cut to the imageable width on the right.
			 */
			ElementDescriptor createComponentElement(javax.swing.text.Element elm, javax.swing.text.JTextComponent comp) {
				javax.swing.text.AttributeSet as = elm.getAttributes();
				Object o = as.getAttribute(javax.swing.text.StyleConstants.ComponentAttribute);
				java.awt.Component c = null;
				if (o instanceof java.awt.Component) {
					c = (java.awt.Component)o;
				}
				java.awt.Image img = null;
				if (c == null) {
					AtDebug.debug("getComponentElement()..got null comp. return null");
					return null;
				}
				PageFormat pf = getPageFormat();
				int width = c.getWidth();
				int height = c.getHeight();
				if ((width > pf.getImageableWidth() || height > pf.getImageableHeight())) {
					//in this case, if the component won't fit to the page
					//then we just chop the sides.
					img = c.createImage(width, height);
					if (img == null) {
						AtDebug.debug("getComponentElement()..tried to create an conversion out of it...got null... return null");
						return null;
					}
					c.paintAll(img.getGraphics());
					int w = (int)pf.getImageableWidth();
					BufferedImage timg = new BufferedImage(w, height, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = (Graphics2D)timg.getGraphics();
					g2d.setRenderingHints(AtCommonUtil.getRenderingHints());
					g2d.setColor(java.awt.Color.white);
					g2d.fillRect(0, 0, timg.getWidth(), timg.getHeight());
					g2d.drawImage(img, 0, 0, null);
					img = timg;
					IconElementDescriptor ed = new IconElementDescriptor(
							img, 2,
							comp.getFont(), comp.getFontMetrics(comp.getFont()),
							as, false);
					return ed;
				}
				img = c.createImage(width, height);
				if (img == null) {
					AtDebug.debug("getComponentElement()..tried to create an conversion out of it...got null... return null");
					return null;
				}
				c.paintAll(img.getGraphics());
				IconElementDescriptor ed = new IconElementDescriptor(
						img, 2,
						comp.getFont(), comp.getFontMetrics(comp.getFont()),
						as, false);
				return ed;
			}
			/**
			 * Fills lines in element order. A newline marker closes the current line, and any
			 * split result from addElement also closes it.
			 */
			void createLines() {
				/*
				 Loop thru elements and insert into a single line
				 then make a LineDescriptor out of the line
				 */
				//first delete old lines...
				lineDescriptors.clear();
				PageFormat pf = getPageFormat();
				LineDescriptor ld = new LineDescriptor(pf);
				ElementDescriptor d = null;
				// The size is read on every pass because split elements are inserted into this
				// list while it is being walked.
				for (int i = 0; i < elementDescriptors.size(); i++) {
					d = (ElementDescriptor)elementDescriptors.get(i);
					if (d != null) {
						if (d instanceof NewlineElementDescriptor) {
							ld.lineFilled = true;
							lineDescriptors.add(ld);
							ld = new LineDescriptor(pf);
							continue;
						}
						SplittedElement se = ld.addElement(d);
						if (se != null) {
							if (se.elmType == 1) {
								if (se.splitted) {
									// The fitting part replaces the current element and the rest
									// is inserted right after it, so the rest is handled next and
									// starts the new line.
									elementDescriptors.setElementAt(se.element1, i);
									elementDescriptors.insertElementAt(se.element2, i+1);
								} else {
									//nothing else can fit in this line .. just move the whole element to line 2
									elementDescriptors.insertElementAt(se.element2, i+1);
								}
							} else if (se.elmType == 2) {
								//for now nothing is done for icon.
							} else if (se.elmType == 3) {
								//nothing is done for component either.
							}
							//start another line
							lineDescriptors.add(ld);
							ld = new LineDescriptor(pf);
						}
					}
				}
				//add the last line if it was not closed yet
				if (!ld.lineFilled) {
					ld.lineFilled = true;
					lineDescriptors.add(ld);
				}
			}
			/**
			 * Pages are numbered from 1 in the order they are closed; a line that does not fit
			 * moves to a new page, and a line taller than a whole page is put alone on its own
			 * page.
			 */
			void fillPages(Vector pages, int useType) {
				ArrayList bufferedPages = new ArrayList();
				PageFormat pf = getPageFormat();
				int pageNumberLocation = getPageNumberLocation();
				int pageCount = 1;
				pageDescriptors.clear();
				PageDescriptor pd = null;
				boolean lineBumped = false;
				Page page = null;
				pd = new PageDescriptor((float)pf.getImageableX(), (float)pf.getImageableY(), (float)pf.getImageableHeight());
				for (int i = 0; i < lineDescriptors.size(); i++) {
					LineDescriptor ld = (LineDescriptor)lineDescriptors.elementAt(i);
					if (!pd.add(ld)) {
						for (int e = 0; ld != null && e < ld.getElementCount(); e++) {
							ElementDescriptor elm = ld.getElement(e);
							if (elm != null) {
							}
						}
						//page is full; check for situations where the line is longer than the page
						if (pd.isBiggerThanAvailableHeight(ld)) {
							// A line taller than an empty page can never fit, so it is added alone
							// and the page is closed at once, to avoid looping over new empty
							// pages.
							if (pd.getLineCount() == 0) {
								//line is taller than an empty page: add it alone and close the page
								pd.addOnlyElement(ld);
								pd.usedImageHeight += ld.getMaxHeight();
								pd.usedImageHeight += ld.getLineGap();
								pd.pageFilled = true;
								if (!lineBumped) {
									pageDescriptors.add(pd);
									bufferedPages.add(new Page(pd, pageCount++, pageNumberLocation, pf,
											getHeaderFooterListener(), getZoom(), isAntialiased()));
								} else {
									lineBumped = false;
								}
								pd = new PageDescriptor((float)pf.getImageableX(), (float)pf.getImageableY(),
										(float)pf.getImageableHeight());
							} else {
								//close the page, then force the line onto a new page
								pd.pageFilled = true;
								if (!lineBumped) {
									pageDescriptors.add(pd);
									bufferedPages.add(new Page(pd, pageCount++, pageNumberLocation, pf,
											getHeaderFooterListener(), getZoom(), isAntialiased()));
								} else {
									lineBumped = false;
								}
								pd = new PageDescriptor((float)pf.getImageableX(), (float)pf.getImageableY(),
										(float)pf.getImageableHeight());
								pd.forceAdd(ld);
							}
						} else {
							//bump the line to the next page
							if (!lineBumped) {
								pageDescriptors.add(pd);
								bufferedPages.add(new Page(pd, pageCount++, pageNumberLocation, pf,
										getHeaderFooterListener(), getZoom(), isAntialiased()));
							} else {
								lineBumped = false;
							}
							pd = new PageDescriptor((float)pf.getImageableX(), (float)pf.getImageableY(),
									(float)pf.getImageableHeight());
							pd.add(ld);
						}
					}
				}
				// The last page is added only if it has lines and was not already closed in the
				// loop, so no empty trailing page is produced.
				if (!pd.pageFilled && pd.getLineCount() > 0) {
					if (!lineBumped) {
						pageDescriptors.add(pd);
						bufferedPages.add(new Page(pd, pageCount++, pageNumberLocation, pf,
								getHeaderFooterListener(), getZoom(), isAntialiased()));
					} else {
					}
				}
				pages.addAll(bufferedPages);
			}
		}
	}
}
