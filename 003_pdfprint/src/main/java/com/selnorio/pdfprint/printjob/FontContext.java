/*
 * Loads a PDF through a ValueResolver and renders single pages of it onto a Java Graphics for
 * printing. Each open(...) builds a new parser and calls readCatalog, which walks the page tree to
 * fill page-number keyed tables (references, boxes, rotation, inherited resources) and collects
 * AcroForm fields. printPage2 later reads those tables by 1-based page number, fits the page's
 * printable area to the printer's imageable area, and renders content, form fields, annotations
 * and an overlay. Font directories, from the setup parameter TTF_FONT_DIRS or loadTrueTypeDirs,
 * are scanned for .ttf files that are registered in the shared RenderSettings. close() releases
 * the parser and clears the per-document state.
 */
package com.selnorio.pdfprint.printjob;

import com.selnorio.common.object.PasswordProvider;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.pdfprint.AtPdfException;
import com.selnorio.pdfprint.PdfSetupParams;
import com.selnorio.pdfprint.forms.AnnotationList;
import com.selnorio.pdfprint.forms.FormFields;
import com.selnorio.pdfprint.forms.painter.AnnotationPainter;
import com.selnorio.pdfprint.forms.painter.FieldPainter;
import com.selnorio.pdfprint.forms.painter.FormPainter;
import com.selnorio.pdfprint.fonts.AtPdfStandardFontInfo;
import com.selnorio.pdfprint.util.BookmarkBuilder;
import com.selnorio.pdfprint.util.CacheManager;
import com.selnorio.pdfprint.util.NameIndexTable;
import com.selnorio.pdfprint.util.PdfDocumentHandler;
import com.selnorio.pdfprint.util.PdfGeometry;
import com.selnorio.pdfprint.util.PdfUtil;
import com.selnorio.pdfprint.util.ValueResolver;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.RepaintManager;

import org.w3c.dom.Document;

/**
 * Implements PdfDocumentHandler; the form and annotation painters are constructed with this
 * instance, so they can call back into it.
 */
public final class FontContext implements PdfDocumentHandler {


    /**
     * Page number (Integer, 1-based) to the PageBoxes built in readPageNode; filled only during
     * the page tree walk.
     */
    private Hashtable pageInfos;
    /**
     * Page number to the indirect reference string of that page object; printPage2 re-reads the
     * page dictionary from it.
     */
    private Map pageRefs;
    /**
     * Resources of the nearest /Pages ancestor while the tree is walked; saved before and restored
     * after each recursion.
     */
    private Map inheritedResources;
    private Map objectCache;
    private RenderSettings renderSettings;
    /**
     * Node Type string to the media box last seen for a non-page node of that Type; a /Page
     * without its own MediaBox looks here.
     */
    private Map inheritedBoxes;
    private ContentState contentState;
    private FieldPainter acroFormPainter;
    private FieldPainter annotPainter;
    /**
     * Created by readAcroForm only when a field qualifies; null means no fields, and printPage2
     * then skips form painting.
     */
    private FormFields acroFormFields;

    /**
     * Returns the renderer created by the most recent printPage2 call; null before any page has
     * been printed.
     */
    public ContentRenderer getContentRenderer() {
        return contentRenderer;
    }

    private ContentRenderer contentRenderer;
    /**
     * Both stay 0 in this class and are only passed on to the painters.
     */
    private int renderFlags = 0;
    private int renderMode = 0;

    /**
     * Resources of the page most recently printed.
     */
    private Map pageResources;
    private ValueResolver pdfParser;
    /**
     * Maps page object references to page numbers, so annotation and field P entries and outlines
     * can be turned into page numbers.
     */
    private NameIndexTable objectIndex;
    private Object outlines;

    /**
     * Raw Metadata value from the catalog; stored only.
     */
    private String metadata;
    private boolean hasOutlines;
    /**
     * Print range used by printPage2; lastPageNumber -1 means no explicit range, and pageIndex 0
     * then maps to page 1.
     */
    private int firstPageNumber;
    private int lastPageNumber;
    private CacheManager cacheManager;
    private boolean renderAnnotations = true;
    private int renderQuality = 7;
    /**
     * currentPage is the running page counter during the tree walk (starting at 1) and is reset to
     * 0 once pageCount is derived.
     */
    private int pageCount, currentPage;
    private String fileSeparator = System.getProperty("file.separator");
    /**
     * When false, readAcroForm returns without reading any field.
     */
    boolean acroFormEnabled = true;
    /**
     * Set when the AcroForm dictionary has an XFA entry; field reading is then skipped.
     */
    boolean hasXfa;
    final boolean legacyMode = false;
    private PasswordProvider passwordProvider;
    /**
     * References of the /Pages nodes on the current recursion path; a node already on it is not
     * descended into again, so a cyclic Kids chain cannot recurse forever.
     */
    private final Set pageNodePath = new HashSet();
    /**
     * Page number to the inherited resources that were current when the page was reached; handed
     * to the renderer with the page's own resources.
     */
    private final Map pageInheritedResources = new HashMap();

    /**
     * Builds empty tables, derives RenderSettings from params and hands this handler to both
     * painters. If params carries TTF_FONT_DIRS, that comma-separated list is scanned for fonts
     * right away.
     */
    public FontContext(PasswordProvider pProvider, PdfSetupParams params) {
        pageInfos = new Hashtable();
        pdfGeometry = new PdfGeometry();
        passwordProvider = pProvider;
        this.renderSettings = new RenderSettings();
        this.renderSettings.applySetupParams(params);
        this.contentState = new ContentState(this.renderSettings);
        objectIndex = new NameIndexTable();
        outlines = null;
        hasOutlines = false;
        firstPageNumber = 0;
        lastPageNumber = -1;
        cacheManager = new CacheManager();
        pageCount = 0;
        pageRefs = new Hashtable();
        objectCache = new Hashtable();
        inheritedBoxes = new Hashtable();
        acroFormPainter = new FormPainter(this);
        annotPainter = new AnnotationPainter(this);
        if (params != null && params.getSetupParam("TTF_FONT_DIRS") != null)
            loadFontDirs((String) params.getSetupParam("TTF_FONT_DIRS"));

    }

    /**
     * Drops the collected form fields and, only when asked, empties the cache manager; the
     * per-page tables are left intact.
     */
    public final void clearCaches(boolean clearCacheManager) {
        if (acroFormFields != null) acroFormFields = null;
        if ((cacheManager != null) & clearCacheManager) cacheManager.clearAll();
    }

    public final int getPageCount() {
        return pageCount;
    }

    /**
     * False before a document is opened, since there is no parser to ask.
     */
    public final boolean isEncrypted() {
        return (pdfParser != null) ? pdfParser.isEncrypted() : false;
    }

    /** @return true when the document is encrypted and the password provider's password opened it */
    public final boolean isUnlocked() {
        return (pdfParser != null) ? pdfParser.isUnlocked() : false;
    }

    public final void setFontMappingEnabled(boolean enabled) {
        renderSettings.setFontMappingEnabled(enabled);
    }

    /**
     * Like the other status methods, delegates to the parser and reports false when none exists.
     */
    public final boolean isRepaired() {
        return (pdfParser != null) ? pdfParser.isRepaired() : false;
    }

    public final boolean isBrokenTrailer() {
        return (pdfParser != null) ? pdfParser.isBrokenTrailer() : false;
    }

    /**
     * A fresh parser is created on each call, so opening again replaces the previous document's
     * parser; parse errors propagate to the caller.
     */
    public final void open(File file) throws Throwable {
        pdfParser = new ValueResolver(passwordProvider);
        pdfParser.open(file);
        readCatalog();
    }

    /**
     * Fetches the whole resource into memory with the password provider and delegates to
     * open(byte[]); any failure is logged and rethrown unchanged.
     */
    public final void open(URL url) throws Throwable {
        try {
            open(AtCommonUtil.getByteData(url, passwordProvider));
            AtDebug.debug("Done parsing page info.");
        } catch (Throwable t) {
            AtDebug.debug(t);
            throw t;
        }
    }

    public final void open(byte[] data) throws Throwable {
        pdfParser = new ValueResolver(passwordProvider);
        pdfParser.open(data);
        readCatalog();
    }

    /**
     * Returns null if the parser is missing or the lookup throws, rather than propagating the
     * error.
     */
    public final String getVersion() {
        try {
            return pdfParser.getVersion();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public final Map getInheritedBoxes() {
        return inheritedBoxes;
    }

    /**
     * Per-page rotation and boxes; replaced with a new instance at the start of each readCatalog.
     */
    private PdfGeometry pdfGeometry;

    /**
     * Reads the catalog dictionary, then the page tree, name tree, outline root and AcroForm, and
     * finally primes both painters with the page count.
     */
    private final void readCatalog() throws AtPdfException {
        pdfGeometry = new PdfGeometry();
        String version = pdfParser.getVersion();
        AtDebug.debug("PDF version: " + version);
        String rootReference = pdfParser.getRootReference();
        Map rootEntry = pdfParser.readObject(rootReference, false, null);
        // Catalog contents are read only when the document is not encrypted, was unlocked, or was
        // repaired; otherwise pageCount stays 0. The non-short-circuit | evaluates all three calls
        // but gives the same result as ||.
        if (!isEncrypted() | isUnlocked() | isRepaired()) {
            this.metadata = (String) rootEntry.get("Metadata");
            String pagesReference = (String) rootEntry.get("Pages");
            if (pagesReference != null) {
                AtDebug.debug("Pages being read " + pagesReference);
                // The counter starts at 1 and readPageNode increments it once per page, so for
                // three pages it ends at 4 and pageCount becomes 3.
                currentPage = 1;
                readPageNode(pagesReference);
                pageCount = currentPage - 1;
                currentPage = 0;
                if (this.getPageCount() == 0) AtDebug.debug("No pages found");
            }
            Map names = null;
            // Name tree failures are logged and swallowed so a bad Names entry does not stop the
            // document from loading.
            try {
                Object objNames = rootEntry.get("Names");
                if (objNames != null)
                    pdfParser.readNames(objNames);
            } catch (Exception e) {
                AtDebug.debug(e);
            }
            // The outline root is kept for getOutlineDocument.
            outlines = rootEntry.get("Outlines");
            if (outlines != null) this.hasOutlines = true;
            else this.hasOutlines = false;
            Object acroFormObject = rootEntry.get("AcroForm");
            if (acroFormObject != null) readAcroForm(acroFormObject);
            // The form painter is loaded even without an AcroForm, in which case it receives null
            // fields.
            if (acroFormPainter != null) {
                acroFormPainter.setPageCount(pageCount);
                acroFormPainter.load(this.acroFormFields, this.renderFlags, this.renderMode, this.pdfGeometry, pdfParser);
            }
            // The annotation painter gets only the page count here; its annotations are loaded
            // page by page in printPage2.
            if (annotPainter != null) {
                annotPainter.setPageCount(pageCount);
            }
        } // If not encrypted or repaired
    }

    /**
     * Recursive page tree walk: a /Pages node recurses into each Kids reference in order, while a
     * /Page node records its reference, boxes, rotation and inherited resources under the current
     * counter and advances it, so pages are numbered in tree order.
     */
    private final void readPageNode(String reference) {
        String lastBoxToken = "";
        String mediaBoxValue = "";
        Map node = pdfParser.readObject(reference, false, null);
        String type = (String) node.get("Type");
        // A node without Type is treated as an intermediate node and recursed into.
        if (type == null) type = "/Pages";
        String rotation = pdfParser.resolveValue((String) node.get("Rotate"));
        // A missing Rotate becomes "0"; page nodes later parse it with Integer.parseInt, so a
        // non-integer value throws NumberFormatException.
        if (rotation == null) rotation = "0";
        // Called for every node with the current counter, so for a given page number the page
        // node's own call comes after any /Pages node visited before it.
        pdfGeometry.setRotation(rotation, this.currentPage);

        String mediaBox = (String) node.get("MediaBox");
        String cropBox = (String) node.get("CropBox");
        String bleedBox = (String) node.get("BleedBox");
        String trimBox = (String) node.get("TrimBox");
        String artBox = (String) node.get("ArtBox");

        if (mediaBox != null) {
            // A value containing the letter R is read as an indirect object; when that read yields
            // nothing, the box falls back to 612 by 792 points, US Letter at 72 points per inch.
            if (isIndirectRef(mediaBox)) {
                Map boxEntry = pdfParser.readObject(mediaBox, false, null);
                if (boxEntry != null) {
                    mediaBox = getMediaBoxOrDefault(boxEntry, "MediaBox");
                } else mediaBox = "[0, 0, 612, 792]";
            }
            // The crop box gets the same indirect lookup but falls back to null instead of a
            // default.
            if (isIndirectRef(cropBox)) {
                Map boxEntry = pdfParser.readObject(cropBox, false, null);
                if (boxEntry != null) {
                    cropBox = getMediaBoxOrDefault(boxEntry, "CropBox");
                } else cropBox = null;
            }
            // Only a media box found on the node itself is given to pdfGeometry; inherited or
            // default boxes are not.
            pdfGeometry.setMediaBox(mediaBox);
        } else {
            // A /Page without a box tries the entry stored under "/Pages", then "Kids", then
            // "Catalog", then the default; other nodes enter the chain only if their Type is
            // literally "Kids" or "Catalog". Example: a /Page under a /Pages node that stored "[0
            // 0 595 842]" takes that string.
            String effectiveType = type;
            if (type.equals("/Page")) {
                mediaBox = (String) inheritedBoxes.get("/Pages");
                if (mediaBox == null) effectiveType = "Kids";
            }
            if (mediaBox == null && effectiveType.equals("Kids")) {
                mediaBox = (String) inheritedBoxes.get("Kids");
                if (mediaBox == null) effectiveType = "Catalog";
            }
            if (mediaBox == null && effectiveType.equals("Catalog")) {
                mediaBox = (String) inheritedBoxes.get("Catalog");
            }
            // If the Mediabox is not available in hierarchy then the default paper size is considered for that document.
            if (mediaBox == null) {
                mediaBox = "0 0 612 792";
            }
        }

        // The crop box stored in PageBoxes is re-read from the node through resolveValue,
        // independent of the cropBox variable above.
        String cropBox1 = pdfParser.resolveValue((String) node.get("CropBox"));
        if (cropBox1 != null) {
            pdfGeometry.setCropBox(cropBox1);
        }

        // Non-page nodes record their box by Type, so a later node of the same Type replaces the
        // earlier entry.
        if (!type.equals("/Page")) {
            if (mediaBox != null) inheritedBoxes.put(type, mediaBox);
        }
        if (type.indexOf("/Pages") != -1) {
            // The parent's map is saved so siblings visited after this subtree see it again; a
            // node without Resources keeps the inherited map unless none exists yet, in which case
            // readResources is called with null.
            Map parentResources = this.inheritedResources;
            if (node.get("Resources") != null || parentResources == null)
                this.inheritedResources = pdfParser.readResources(node.get("Resources"));
            // Brackets are stripped and the list is split on the letter R, e.g. "[4 0 R 5 0 R]"
            // gives the tokens "4 0 " and " 5 0 ", which are trimmed and get " R" appended back.
            String kidsString = PdfUtil.stripBrackets(pdfParser.resolveValue((String) node.get("Kids")));
            // add returns false when the reference is already on the path; the finally block
            // removes it so a node shared by separate branches is still walked from each.
            if (kidsString.length() > 0 && pageNodePath.add(reference)) {
                try {
                    StringTokenizer kids = new StringTokenizer(kidsString, "R");
                    while (kids.hasMoreTokens()) {
                        // Recursive method for getting next page
                        readPageNode(kids.nextToken().trim() + " R");
                    }
                } finally {
                    pageNodePath.remove(reference);
                }
            }
            this.inheritedResources = parentResources;
        } else if (type.indexOf("/Page") != -1) {
            // All page tables use the same counter value as key, so lookups by page number in
            // printPage2 line up.
            this.pageRefs.put(new Integer(currentPage), reference);
            this.pageInheritedResources.put(new Integer(currentPage), this.inheritedResources);
            this.objectIndex.putIndex(reference, currentPage);
            pdfGeometry.addPage(currentPage);

            PageBoxes pageBoxes = new PageBoxes(mediaBox, cropBox1);
            pageBoxes.setBleedBox(bleedBox);
            pageBoxes.setTrimBox(trimBox);
            pageBoxes.setArtBox(artBox);
            pageBoxes.setRotation(Integer.parseInt(rotation));
            pageInfos.put(new Integer(currentPage), pageBoxes);

            // Advanced only after the page is recorded, giving consecutive numbers starting at 1.
            currentPage++;
        } // ends else if
    }

    /**
     * True when the string contains R in either case, e.g. "12 0 R" is true and "[0 0 612 792]" is
     * false; null is false.
     */
    private boolean isIndirectRef(String str) {
        boolean bln = false;
        if (str == (null)) return bln;
        if (str.toUpperCase().indexOf("R") >= 0) bln = true;
        return bln;
    }

    /**
     * When keyName is absent it returns the object's raw "pdfBytes" text if that text contains
     * both '[' and ']'; otherwise it returns a fixed 612 by 792 box string.
     */
    private String getMediaBoxOrDefault(Map mBox, String keyName) {
        if ((String) mBox.get(keyName) == (null)) {
            String sPdfBytes = (String) mBox.get("pdfBytes");
            int bracketFrm = sPdfBytes.indexOf('[');
            int bracketTo = sPdfBytes.indexOf(']');
            if ((bracketFrm >= 0) & (bracketTo >= 0)) return sPdfBytes;
        }
        return "[0 0 612, 792]";
    }

    //*****************************TTF Font Loading*********************************************************
    private void loadFontDirs(String fonts) {
        try {
            if (fonts != null) loadFontDirList(fonts);
        } catch (Throwable t) {
            AtDebug.debug("Error reading TTfontDirs " + t.getMessage());
        }
    }

    /**
     * dir must already end with a separator, since file paths are built by plain concatenation
     * with each entry name.
     */
    private void registerFontDir(String dir) {
        String[] postscriptNames = {"/TrueType"};
        int font_type = 0;
        File path = new File(dir);
        // A missing path or plain file is ignored; list() returns null on an I/O error, which is
        // ignored too.
        if ((!path.exists()) || (!path.isDirectory())) return;
        String[] dirList = path.list();
        if (dirList == null) return;
        int fontCnt = dirList.length;

        String entry;
        int p;
        for (int j = 0; j < fontCnt; j++) {
            entry = dirList[j];
            // The extension match is case-insensitive, so ".TTF" files are registered as well.
            if (entry.toLowerCase().endsWith(".ttf")) {

                FileInputStream file = null;
                try {
                    // The file is opened and closed at once only to check it can be read;
                    // unreadable files are skipped.
                    file = new FileInputStream(dir + entry);
                } catch (FileNotFoundException e) {
                    AtDebug.debug(e);
                }
                if (file == (null)) continue;
                try {
                    file.close();
                } catch (IOException e) {
                    AtDebug.debug(e);
                }

                //store name without directory and suffix
                p = entry.indexOf(".");
                // The key is the name up to the first dot, lowercased, e.g. "MyFont.ttf" becomes
                // "myfont"; the full file name is kept for the path.
                String fileName = entry;
                if (p == -1) entry = entry;
                else
                    entry = entry.substring(0, p);

                // The same key gets a type and a file path, so a later file that yields the same
                // key replaces both.
                this.renderSettings.setFontType(entry.toLowerCase(), postscriptNames[font_type]);
                this.renderSettings.setFontFile(entry.toLowerCase(), "" + dir + fileName);
            } // ends if ttf
        } // ends for

    }

    /**
     * Splits on commas without trimming, so spaces after a comma stay in the path; a separator is
     * added unless the entry ends with / or \, e.g. "fonts" becomes "fonts/" on Unix.
     */
    private void loadFontDirList(String dirsList) {
        String chr = ",";

        StringTokenizer toks = new StringTokenizer(dirsList, chr);

        while (toks.hasMoreTokens()) {
            String dir = toks.nextToken();
            if (((!dir.endsWith("/"))) & ((!dir.endsWith("\\"))))
                dir = dir + fileSeparator;
            AtDebug.debug("[" + dir + "] -- added TTF Dir.");
            registerFontDir(dir);
        }
    }
    //**********************************TTF Font ends*******************************************


    public final boolean hasOutlines() {
        return this.hasOutlines;
    }

    //**********************Print Part Start*****************************************************************
    public final void close() {
        //clean all resources
        if (pdfParser != null) {
            pdfParser.close();
        }
        // Nulling the parser makes the delegating status methods report false afterwards.
        pdfParser = null;
        clearState();
    }

    /**
     * Runs close when the object is collected, so a document never closed explicitly still
     * releases its parser.
     */
    protected void finalize() throws Throwable {
        try {
            super.finalize();
            close();
        } catch (Throwable e) {
            AtDebug.debug(e);
        }
    }

    //remove all stored information about a pdf file
    private void clearState() {
        // Each table is cleared and then dropped; any Throwable is logged, so close never fails
        // because of this step.
        try {
            if (this.renderSettings != null) {
                this.renderSettings.release();
                this.renderSettings = null;
            }
            if (pageRefs != null) {
                pageRefs.clear();
                pageRefs = null;
            }
            if (inheritedResources != null) {
                inheritedResources.clear();
                inheritedResources = null;
            }
            // This map is final, so it is only emptied.
            pageInheritedResources.clear();
            if (this.objectCache != null) {
                this.objectCache.clear();
                this.objectCache = null;
            }
            if (inheritedBoxes != null) {
                inheritedBoxes.clear();
                inheritedBoxes = null;
            }
            if (pageInfos != null) {
                pageInfos.clear();
                pageInfos = null;
            }
            if (pdfGeometry != null) {
                pdfGeometry.clear();
                pdfGeometry = null;
            }
            if (contentState != null) {
                contentState.release();
                contentState = null;
            }
            if (acroFormPainter != null) {
                acroFormPainter.release();
                acroFormPainter = null;
            }
            if (acroFormFields != null) {
                acroFormFields.clear();
                acroFormFields = null;
            }
            if (contentRenderer != null) {
                contentRenderer.release();
                contentRenderer = null;
            }
            if (objectIndex != null) {
                objectIndex.clear();
                objectIndex = null;
            }
            this.outlines = null;
            acroFormFields = null;
            if (acroFormPainter != null) {
                acroFormPainter.setPageCount(this.pageCount);
                acroFormPainter.load(acroFormFields, this.renderFlags, this.renderMode, this.pdfGeometry, pdfParser);
            }
            if (annotPainter != null) {
                annotPainter.setPageCount(0);
            }
            if (pageResources != null) {
                pageResources.clear();
                pageResources = null;
            }
        } catch (Throwable t) {
            AtDebug.debug(t);
        }
    }

    /**
     * Null before the first printPage2 call and after close.
     */
    public Map getPageResources() {
        return pageResources;
    }

    /**
     * Maps pageIndex to a page number and returns NO_SUCH_PAGE past the range; otherwise re-reads
     * the page dictionary, loads its annotations, builds a new ContentRenderer, fits the printable
     * area into the printer's imageable area, sets up a flip, scale and rotation transform, and
     * renders content, fields, annotations and overlay. A page without Contents throws.
     */
    public final int printPage2(Graphics g2d, PageFormat printerPageFormat, int pageIndex, PageBoxes pageBoxes, boolean isOCGLayerEnable, double container_resize_ratio, boolean fitContentToPage, AbstractPage _page) throws java.lang.Throwable {
        // The static image counter is reset per page so the count logged at the end belongs to
        // this page.
        ContentRenderer.imageXObjectCount = 0;
        AtDebug.debug("printPage(" + pageIndex + ")");
        long time1 = (new Date()).getTime();
        int pageNumber;
        // With the default range (first 0, last -1), pageIndex 0 becomes 0 and then 1 below; with
        // first 2 and last 5, pageIndex 0 maps straight to page 2.
        if ((this.firstPageNumber > this.lastPageNumber) && (this.lastPageNumber != -1))
            pageNumber = this.lastPageNumber - pageIndex;
        else
            pageNumber = this.firstPageNumber + pageIndex;


        if (this.lastPageNumber == -1) pageNumber += 1;
        // Example with pageCount 3 and the default range: pageIndex 3 gives page 4, which is past
        // the count, so NO_SUCH_PAGE is returned and a Printable caller stops there.
        if ((pageNumber > pageCount) | ((lastPageNumber != -1) & (pageNumber > lastPageNumber))) {
            return Printable.NO_SUCH_PAGE;
        }

        boolean isPrinting = _page.isPrinting();
        int pageScaling = _page.getPageScaling();
        boolean isAutoRotateAndCenter = _page.isAutoRotateAndCenter();
        // Centering is turned off only for scaling code 10 without auto-rotate-and-center.
        boolean centerContent = true;
        if((pageScaling == 10) && !isAutoRotateAndCenter)
            centerContent = false;
        // & binds tighter than |, so this reads as: no explicit range, or the page lies within
        // first..last.
        if ((this.lastPageNumber == -1) |(pageNumber >= this.firstPageNumber) & (pageNumber <= this.lastPageNumber)) {
            try {
                renderSettings.setCurrentPage(pageNumber);
                String pageReference = (String) pageRefs.get(new Integer(pageNumber));
                if (pageReference != null) {
                    // A null parser here means close() has already run, so the page cannot be
                    // read.
                    if (pdfParser == null)
                        throw new AtPdfException("PDF file was closed before processing requested pages.");
                    Map pageObject = pdfParser.readObject(pageReference, false, null);

                    String annots_rest = null;
                    Object annotsObject = null;
                    try {
                        // A resolved literal "null" is treated as no Annots entry.
                        annots_rest = pdfParser.resolveValue((String) pageObject.get("Annots"));
                        if (annots_rest != (null) && annots_rest.equals("null")) {
                            annots_rest = null;
                        }
                        // Annotations are parsed and loaded only when annotation rendering is on;
                        // any error is logged so the page content still renders.
                        if ((renderAnnotations) & (annots_rest != (null))) {
                            AnnotationList annots = new AnnotationList(pdfParser, objectIndex);
                            annots.parse(annots_rest);
                            annotPainter.load(annots, this.renderFlags, this.renderMode, pdfGeometry, pdfParser);
                        }
                    } catch (Exception e) {
                        AtDebug.debug("ERROR: When reading Annots " + e + " with annotation");
                    }

                    String contents = (String) pageObject.get("Contents");
                    Graphics2D g2 = (Graphics2D) g2d;
                    // Thrown inside the outer try, so it is logged and rethrown to the print
                    // caller.
                    if (contents == null) {
                        throw new AtPdfException("No \"Contents\" element found. Not a valid page " + pageNumber + " to render.");
                    }

                    Object resourcesObject = pageObject.get("Resources");
                    // Each page gets fresh resources and a new renderer, and the renderer's
                    // content state replaces the field so it follows the current page.
                    this.pageResources = pdfParser.readResources(resourcesObject);
                    this.contentRenderer = new ContentRenderer(this);
                    this.contentState = contentRenderer.getContentState();
                    // The renderer receives both the inherited resources captured during the tree
                    // walk and the page's own resources.
                    this.contentRenderer.init(true, renderAnnotations, renderQuality, 0, this.pdfGeometry, pageNumber, this.contentState, pdfParser, (Map) pageInheritedResources.get(new Integer(pageNumber)), pageResources);
                    AtDebug.debug("Cached Form elements B4 page loading...");
                    contentRenderer.logCachedForms();
                    AtDebug.debug("\nPage Number (" + pageNumber + ")-----Page Rotation=" + pageBoxes.getRotation());
                    AtDebug.debug(AtCommonUtil.getMemoryInfo());
                    AtDebug.debug("MediaBox=" + pageBoxes.getMediaBox());
                    AtDebug.debug("CropBox=" + pageBoxes.getCropBox());
                    AtDebug.debug("BleedBox=" + pageBoxes.getBleedBox());
                    AtDebug.debug("TrimBox=" + pageBoxes.getTrimBox());
                    AtDebug.debug("ArtBox=" + pageBoxes.getArtBox());

                    // Width and height of this area are the page size used for all scaling below.
                    Rectangle2D.Float printableArea = PdfUtil.getPrintableArea(pageBoxes);

                    AtDebug.debug("PrintableArea=" + printableArea);
					String printerPrefValue = AtCommonUtil.getDebugString(printerPageFormat);

					String debugPrinterPrefInfo = "current printer pf=" + printerPrefValue;
					AtDebug.debug(debugPrinterPrefInfo);

                    double pdfPageFullWidth = printableArea.width;
                    double pdfPageFullHeight = printableArea.height;

					int pdfPageRotation = pageBoxes.getRotation();
					// A negative rotation is handled by its absolute value, so -90 follows the 90
					// branch.
					pdfPageRotation = Math.abs(pdfPageRotation);

					AtDebug.debug("pdfPageFullWidth="+pdfPageFullWidth+", pdfPageFullHeight="+pdfPageFullHeight+" pdfPageRotation="+pdfPageRotation);
                    double containerScale = container_resize_ratio;

                    double scaleToUse = containerScale;

                    Point2D.Double mediaImageStartPoint = new Point2D.Double(0, 0);

					if(printerPageFormat != null){
						// Orientation is reset to portrait for every page, so a landscape setting
						// from a previous page does not carry over.
						printerPageFormat.setOrientation(PageFormat.PORTRAIT);
						/**
						 * A page wider than tall is printed in landscape when printing
						 * onto portrait paper with auto-rotation enabled.
						 */
						if(pdfPageFullWidth > pdfPageFullHeight){
							AtDebug.debug("pdfPageFullWidth > pdfPageFullHeight");
							if(!fitContentToPage && isPrinting){
								double paperWidth = printerPageFormat.getWidth();
								double paperHeight = printerPageFormat.getHeight();
								// Landscape is applied only when printing without fit-to-page,
								// onto portrait paper, with auto-rotate-and-center on.
								if( (paperWidth < paperHeight) && isAutoRotateAndCenter){
									printerPageFormat.setOrientation(PageFormat.LANDSCAPE);
									AtDebug.debug("Printing in LANDSCAPE mode because (i) fullWidth > fullHeight or (ii) isAutoRotateAndCenter=" + isAutoRotateAndCenter);
								} else {
									AtDebug.debug("PDF page pdfPageFullWidth > pdfPageFullHeight. However LANDSCAPE mode is not applied. May be due to (i) paperWidth ("+paperWidth+") > paperHeight ("+paperHeight+") or (ii) isAutoRotateAndCenter="+isAutoRotateAndCenter);
								}
							}
						}
					}

					if(printerPageFormat != null){
						mediaImageStartPoint.x = printerPageFormat.getImageableX();
						mediaImageStartPoint.y = printerPageFormat.getImageableY();
						AtDebug.debug("init mediaImageStartPoint (x,y)=("+mediaImageStartPoint.x+","+mediaImageStartPoint.y+")");
						double pageImageableWidth = printerPageFormat.getImageableWidth();
						double pageImageableHeight = printerPageFormat.getImageableHeight();
						AtDebug.debug("pageImageableWidth="+pageImageableWidth+", pageImageableHeight="+pageImageableHeight+", pdfPageFullWidth="+pdfPageFullWidth+", pdfPageFullHeight="+pdfPageFullHeight);
                        // Fit scale is the smaller ratio so the whole page fits: printable 612 by
                        // 792 into imageable 540 by 720 gives 0.882 and 0.909, so 0.882 is used.
                        double widthResizeFactor = pageImageableWidth / pdfPageFullWidth;
                        double heightResizeFactor = pageImageableHeight / pdfPageFullHeight;
                        AtDebug.debug("widthResizeFactor="+widthResizeFactor + ", heightResizeFactor=" + heightResizeFactor);
                        scaleToUse = Math.min(widthResizeFactor, heightResizeFactor);
                    }

					// Without a page format the scale stays container_resize_ratio; with one,
					// scaling code 10 forces the container ratio, and code 12 replaces a fit scale
					// above 1.0 with it, so fitting there only ever reduces.
					if(!fitContentToPage && isPrinting){
						if(pageScaling == 10){
							scaleToUse = containerScale;
						}else if(pageScaling == 12){
							// shrink to fit
							if(scaleToUse > 1.0){
								scaleToUse = containerScale;
							}
						}
					}

					double scaledMediaWidth = (pdfPageFullWidth)*scaleToUse;
					double scaledMediaHeight = (pdfPageFullHeight)*scaleToUse;
					AtDebug.debug("scaledMediaWidth="+scaledMediaWidth+", scaledMediaHeight="+scaledMediaHeight);
					// center the PDF content on the printing paper
					if(centerContent){
						double dw = 0;
						double dh = 0;
						if(printerPageFormat != null) {
							dw = printerPageFormat.getImageableWidth()-scaledMediaWidth;
							dh = printerPageFormat.getImageableHeight()-scaledMediaHeight;
							AtDebug.debug("dw="+dw+", dh="+dh+", curr mediaImageStartPoint="+mediaImageStartPoint);
							if( ((mediaImageStartPoint.x+dw/(double)2)) > (printerPageFormat.getImageableX()) ){
								mediaImageStartPoint.x += dw/(double)2;
							}
							if( ((mediaImageStartPoint.y+dh/(double)2)) > printerPageFormat.getImageableY() ){
								mediaImageStartPoint.y += dh/(double)2;
							}
						}
					}

					// The clip covers the whole paper when a page format exists, otherwise just
					// the scaled page.
					Rectangle2D clipRect = null;
					if(printerPageFormat != null){
						clipRect = new Rectangle2D.Double(0,0,printerPageFormat.getWidth(),printerPageFormat.getHeight());
						AtDebug.debug("clipRect="+clipRect);
					} else {
						clipRect = new Rectangle2D.Double(0,0,scaledMediaWidth, scaledMediaHeight);
						AtDebug.debug("Using scaled w, h...clipRect="+clipRect);
                    }
					g2d.setClip(clipRect);

					if(printerPageFormat != null){
						AtDebug.debug("printerPageFormat=("+printerPageFormat.getImageableX()+","+printerPageFormat.getImageableY()+","+printerPageFormat.getImageableWidth()+","+printerPageFormat.getImageableHeight()+"), pageWidth="+printerPageFormat.getWidth()+", pageHeight="+printerPageFormat.getHeight());
                    }
					AtDebug.debug("mediaImageStartPoint (after dw, dh)="+mediaImageStartPoint+", scaledMediaWidth="+scaledMediaWidth+", scaledMediaHeight="+scaledMediaHeight);
					AtDebug.debug("pageScaling="+pageScaling+", autoRotateAndCenter="+_page.isAutoRotateAndCenter()+", printerPageFormat is null? "+(printerPageFormat==null));
					AtDebug.debug("Org scale="+containerScale+" vs. scaleToUse="+scaleToUse+", ("+Math.round(scaleToUse*100)+"%)");

					// PDF space has its origin bottom-left with y up; after these steps with scale
					// 0.882 and height 792, PDF y 0 lands at origin y plus 698.8 and y 792 lands
					// at origin y.
					double translateFactor = 0;
					translateFactor = scaledMediaHeight;
					g2.translate(0, translateFactor);
					g2.translate(mediaImageStartPoint.x, mediaImageStartPoint.y);

					g2.scale(1, -1);// flip through x-axis
					g2.scale(scaleToUse, scaleToUse);
					// Rotations turn about the printable area's center; for 90 and 270 the extra
					// translation by half the width-height difference realigns a non-square area
					// after the turn.
					if(pdfPageRotation == 90){// 90 degree
						g2.rotate(-Math.PI / 2, printableArea.getCenterX(), printableArea.getCenterY());
						double x_dim = (printableArea.width-printableArea.height);
						double y_dim = (printableArea.width-printableArea.height);
						g2.translate(Math.abs(x_dim)/2,-Math.abs(y_dim)/2);
					} else if(pdfPageRotation == 180){// 180 degree
						double cx = printableArea.getCenterX();
						double cy = printableArea.getCenterY();
						// 180 degrees is done as two quarter turns about the same center.
						g2.rotate(-Math.PI / 2, cx, cy);
						g2.rotate(-Math.PI / 2, cx, cy);
					} else if(pdfPageRotation == 270){// 270 degree
						g2.rotate(Math.PI / 2, printableArea.getCenterX(), printableArea.getCenterY());
						g2.translate(Math.abs(printableArea.width-printableArea.height)/2,-Math.abs(printableArea.width-printableArea.height)/2);
					} else {// 0 degree
						// Any other rotation value lands here; only this branch also shifts the
						// area's lower-left corner to the origin.
						g2.rotate(pdfPageRotation * Math.PI / 180);
						g2.translate(-printableArea.x, -printableArea.y);
					}

                    try {
                        // Double buffering is turned off during rendering and turned back on
                        // afterwards; errors from either call are ignored.
                        RepaintManager.currentManager(null).setDoubleBufferingEnabled(false);
                    } catch (Throwable t) {
                    }

                    g2.setRenderingHints(this.renderSettings.getRenderingHints());
                    contentRenderer.setGraphics(g2);
                    // The content stream is drawn at offset 0,0 with this page's resources under
                    // the transform built above.
                    contentRenderer.render(contents, 0, 0, pageResources);

                    try {
                        // Fields are painted only when the AcroForm produced any, annotations only
                        // when this page has Annots; errors are logged so the overlay is still
                        // drawn.
                        if (acroFormPainter != null) {
                            if (acroFormFields != null) {
                                acroFormPainter.layout(pageNumber, null, (float) scaleToUse, 0);
                                acroFormPainter.paint(g2, pageNumber, (float) scaleToUse, 0);
                            }
                        }
                        if (annotPainter != null) {
                            if (annots_rest != (null)) {
                                annotPainter.layout(pageNumber, null, (float) scaleToUse, 0);
                                annotPainter.paint(g2, pageNumber, (float) scaleToUse, 0);
                            }
                        }
                    } catch (Throwable t) {
                        AtDebug.debug(t);
                    }

                    try {
                        RepaintManager.currentManager(null).setDoubleBufferingEnabled(true);
                    } catch (Throwable t) {
                    }
                    // Drawn last, so it sits on top of page content, fields and annotations.
                    drawOverlay(g2, printableArea);
                } // ends if
            } catch (Throwable t) {
                AtDebug.debug(t);
                throw t;
            }
        }
        AtDebug.debug("Cached Form elements AFTER page loading...");
        contentRenderer.logCachedForms();
        // Cached forms are released after each page so they do not build up across pages.
        contentRenderer.releaseCachedForms();
        AtDebug.debug("IMG_X_OBJECT_COUNT="+ContentRenderer.imageXObjectCount);
        String debugMsg = "Rendering PAGE# " + pageNumber;
        AtDebug.debugPerformence(debugMsg, time1, 1);

        return Printable.PAGE_EXISTS;
    }

    // builds the outline (bookmarks) tree as an XML document
    public final Document getOutlineDocument() {
        // The builder gets the page count; null is returned when there is no outline root or
        // building fails.
        BookmarkBuilder bookmarkBuilder = new BookmarkBuilder(this.pageCount);
        if (this.outlines != null) {
            try {

                bookmarkBuilder.build(outlines, pdfParser, objectIndex);
                return bookmarkBuilder.getDocument();
            } catch (Throwable t) {
                AtDebug.debug(t);
                return null;
            }
        }
        return null;
    }

    public final void registerStandardFonts() {

        // Both loops run to the length of files_names, so files_names_bis and javaFonts must be at
        // least as long. The second loop runs after the first, so a primary name replaces an
        // alternate name mapping with the same key; it also marks each primary name in the static
        // javaFontList.
        int short_fontcount = AtPdfStandardFontInfo.files_names.length;
        for (int i = 0; i < short_fontcount; i++) {
            this.renderSettings.getFontMap().put(AtPdfStandardFontInfo.files_names_bis[i].toLowerCase(), AtPdfStandardFontInfo.javaFonts[i].toLowerCase());
        }

        for (int i = 0; i < short_fontcount; i++) {
            this.renderSettings.getFontMap().put(AtPdfStandardFontInfo.files_names[i].toLowerCase(), AtPdfStandardFontInfo.javaFonts[i].toLowerCase());
            AtPdfStandardFontInfo.javaFontList.put(AtPdfStandardFontInfo.files_names[i], "myFont");
        }
    }

    /**
     * Each alias, lowercased, maps to the lowercased fontName; a null array does nothing, while a
     * null fontName throws once there is an alias.
     */
    public final void mapFontAlias(String[] aliases, String fontName) {
        if (aliases != null) {
            int aliasCount = aliases.length;
            for (int i = 0; i < aliasCount; i++) {
                this.renderSettings.addFontAlias(aliases[i].toLowerCase(), fontName.toLowerCase());
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Registers the .ttf files found in the given directories as TrueType fonts.
     */
    public final void loadTrueTypeDirs(String[] sourceTTDirs) {
        // A separator is added to each directory as in loadFontDirList; a null array is only
        // logged, and any Throwable, such as one from a null element, is logged and ends the loop.
        try {
            if (sourceTTDirs != null) {
                int ttDirLen = sourceTTDirs.length;
                for (int i = 0; i < ttDirLen; i++) {
                    String dir = sourceTTDirs[i];
                    if (((!dir.endsWith("/")) & (!dir.endsWith("\\")))) {
                        dir = dir + fileSeparator;
                    }
                    AtDebug.debug(dir + "...as TT font");
                    registerFontDir(dir);
                }
            } else {
                AtDebug.debug("NULL font argument");
            }
        } catch (Throwable t) {
            AtDebug.debug(t);
        }

    }

    public final Hashtable getPageInfos() {
        // Hashtable.clone is shallow: callers can change the copy's keys, but the PageBoxes
        // objects are shared.
        return (Hashtable) pageInfos.clone();
    }

    /**
     * Returns the live settings object, so changes affect later rendering.
     */
    public final RenderSettings getSettings() {
        return renderSettings;
    }

    /**
     * Walks the AcroForm field tree with a queue of field references. Each field gets a dotted
     * name from its ancestors. A field whose key count exceeds 1 (radio-style button kids) or
     * whose Type is /Annot is stored in acroFormFields. A field counted as having one kid pushes
     * its kids onto the queue, and they inherit keys they lack.
     */
    private void readAcroForm(Object acroFormObject) {
        String nextFieldReference = "";
        Map origFieldsMap = new HashMap();
        if (!acroFormEnabled) return;
        Vector fields = new Vector();
        Map acroForm = null;
        // AcroForm may be an indirect reference string, read through the parser, or an inline
        // dictionary.
        if (acroFormObject instanceof String)
            acroForm = pdfParser.readObject(((String) acroFormObject), false, null);
        else
            acroForm = (Map) acroFormObject;
        Object xfaObject = acroForm.get("XFA");
        hasXfa = (xfaObject != (null)) & true;
        // With XFA present no fields are read, so acroFormFields stays null.
        if (hasXfa) return;
        String fieldsObject = pdfParser.resolveValue((String) acroForm.get("Fields"));
        if (fieldsObject != (null)) {
            // Text after the first ']' is dropped, so only the Fields array is tokenized.
            int endOfFields = fieldsObject.indexOf("]");
            if (endOfFields != -1)
                fieldsObject = fieldsObject.substring(0, endOfFields + 1);
            String fieldsRest = PdfUtil.stripBrackets(fieldsObject);
            boolean hasMoreFields = true;
            StringTokenizer fieldReferences = new StringTokenizer(fieldsRest, "R");
            Map fieldKeysToIgnore = new HashMap();
            // This map is passed as the third argument of every readObject call in this method.
            fieldKeysToIgnore.put("T", "DUMMY");
            fieldKeysToIgnore.put("TM", "DUMMY");
            fieldKeysToIgnore.put("TU", "DUMMY");
            fieldKeysToIgnore.put("CA", "DUMMY");
            fieldKeysToIgnore.put("R", "DUMMY");
            fieldKeysToIgnore.put("V", "DUMMY");
            fieldKeysToIgnore.put("RC", "DUMMY");
            fieldKeysToIgnore.put("DA", "DUMMY");

            fieldKeysToIgnore.put("DV", "DUMMY");
            fieldKeysToIgnore.put("JS", "DUMMY");
            // The first reference becomes the current field and the rest are queued; an empty
            // array ends processing at once.
            if (fieldReferences.hasMoreTokens()) {
                nextFieldReference = cleanReference(fieldReferences.nextToken().trim() + " R");
                while (fieldReferences.hasMoreTokens())
                    fields.addElement(cleanReference(fieldReferences.nextToken().trim() + " R"));
            } else {
                hasMoreFields = false;
            }
            StringTokenizer kids = null;
            Map fieldTopParentT = new HashMap();
            while (hasMoreFields) {
                Map k = pdfParser.readObject(nextFieldReference, false, fieldKeysToIgnore);

                Map origKidField = (Map) origFieldsMap.get(nextFieldReference);

                if (k.containsKey("T")) {
                    // A parent field's name is built by walking Parent links and prefixing each T
                    // with a dot, e.g. "form", "address" gives "form.address", and is stored under
                    // its reference.
                    if (k.containsKey("Kids")) {
                        String parentT = (String)pdfParser.decodeValue("T", k.get("T"));
                        String parentObjectRef = (String) k.get("Parent");
                        while (parentObjectRef!=null){
                            Map parentObject = pdfParser.readObject(parentObjectRef, false, fieldKeysToIgnore);
                            String  parentTPart = (String)pdfParser.decodeValue("T", parentObject.get("T") );
                            if (parentTPart!=null){
                                parentT = parentTPart+ "." + parentT;
                            }
                            parentObjectRef =  (String)parentObject.get("Parent");
                        }
                        fieldTopParentT.put(nextFieldReference, parentT);
                    } else {
                        Object parentObjectRef = k.get("Parent");
                        if (parentObjectRef==null){
                            k.put("T", pdfParser.decodeValue("T", k.get("T") ));
                        } else {
                            Object parentT = pdfParser.decodeValue("T", k.get("T") );
                            // A terminal field with a parent gets the parent's stored name plus
                            // its own, e.g. "form.address.city"; the lookup keys by the Parent
                            // reference string.
                            k.put("T", fieldTopParentT.get(parentObjectRef) + "." + parentT);
                        }
                    }
                }
                // Keys of the parent that queued this field fill in what the field lacks, e.g. a
                // kid without FT takes the parent's /Tx.
                if (origKidField != null) {
                    Iterator j = origKidField.keySet().iterator();
                    while (j.hasNext()) {
                        Object key = j.next();
                        Object origKidValue = origKidField.get(key);
                        if (!k.containsKey(key)) {
                            k.put(key, origKidValue);
                        }
                    }
                }
                // if one has kids check if distinct kids
                String kidsObject = (String) k.get("Kids");
                int actualFieldKids = 0;
                if (kidsObject != (null)) {
                    if (kidsObject.startsWith("[")) {
                        kidsObject = PdfUtil.stripBrackets(kidsObject);
                        kidsObject = kidsObject.trim();
                    }
                    kids = new StringTokenizer(kidsObject, "R");
                    // For button fields the key count is the number of kids, unless Ff has bit 17
                    // (1 << 16), the push-button flag in PDF button field flags, which makes it 1;
                    // other fields with kids count 1.
                    if (k.get("FT") != null && ((String) k.get("FT")).indexOf("Btn") != -1) {
                        actualFieldKids = kids.countTokens();
                        String fieldOptions = (String) k.get("Ff");
                        if (fieldOptions != (null)) {
                            int ff = Integer.parseInt(fieldOptions);
                            int pushButtonBit = 1 << 16;
                            if ((ff & pushButtonBit) == pushButtonBit) actualFieldKids = 1;
                        }
                    } else actualFieldKids = 1;
                }

                String fieldType = (String) k.get("Type");
                if ((actualFieldKids > 1) | (fieldType != (null) && fieldType.equals("/Annot"))) {
                    if (acroFormFields == null) acroFormFields = new FormFields(false);
                    if (actualFieldKids == 0) actualFieldKids = 1;
                    acroFormFields.addKidCount(actualFieldKids);
                    // Default the page number to 1; the P entry, when present, gives the real page
                    if (this.getPageCount() < 2) k.put("PageNumber", "1");
                    if (k.containsKey("P")) {
                        try {
                            Object pageNumberObject = k.get("P");
                            if (pageNumberObject != null) {
                                if ((objectIndex != null) && pageNumberObject instanceof String) {
                                    int pgNo = objectIndex.getIndex((String) pageNumberObject);
                                    k.put("PageNumber", "" + pgNo);
                                }
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    // For multi-kid fields each kid widget is read, given a page number from its
                    // own P entry (default 1), and the Kids string is replaced by a map of
                    // reference to kid dictionary.
                    if (actualFieldKids > 1) {
                        String kidRefs = (String) k.get("Kids");
                        kids = new StringTokenizer(PdfUtil.stripBrackets(kidRefs)
                                , "R");
                        Map names = new HashMap();
                        while (kids.hasMoreTokens()) {
                            String ref = kids.nextToken().trim();
                            ref += " R";

                            Map fieldObject = pdfParser.readObject(ref, false, fieldKeysToIgnore);
                            fieldObject.put("PageNumber", "1");
                            if (fieldObject.containsKey("P")) {
                                try {
                                    Object pageNumberObject = fieldObject.get("P");
                                    if (pageNumberObject != null) {
                                        if ((objectIndex != null) && pageNumberObject instanceof String) {
                                            int pgNo = objectIndex.getIndex((String) pageNumberObject);
                                            fieldObject.put("PageNumber", "" + pgNo);
                                        }
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                            names.put(ref, fieldObject);
                        }
                        k.put("Kids", names);
                    }

                    // The field's own reference is stored under "obj" so the field can be
                    // identified later.
                    k.put("obj", nextFieldReference);

                    try {
                        acroFormFields.addField(k);
                    } catch (Exception e) {
                        AtDebug.debug(e);
                    }
                } else if (actualFieldKids == 1) {
                    // kids is set here, since a count of 1 is only reached when Kids exists; every
                    // queued kid shares this same dictionary k, with Kids removed, as its source
                    // of inherited keys.
                    while (kids.hasMoreTokens()) {
                        String ref = kids.nextToken().trim();
                        ref += " R";
                        fields.addElement(ref);
                        k.remove("Kids");
                        origFieldsMap.put(ref, k);
                    }
                }
                // The queue is first-in first-out: the head is taken and removeElement drops its
                // first occurrence, which is that head.
                if (fields.isEmpty())
                    hasMoreFields = false;
                else {
                    nextFieldReference = (String) fields.firstElement();
                    fields.removeElement(nextFieldReference);
                }
            }
        }

    }

    /**
     * Keeps only the text after the last "null", e.g. "null 12 0 R" becomes "12 0 R"; strings
     * without it are returned unchanged.
     */
    private String cleanReference(String orgRef) {
        int idx = orgRef.lastIndexOf("null");
        if (idx == -1) return orgRef;
        return orgRef.substring(idx + 4).trim();
    }


    /**
     * Delegates to LicenseChecker to paint over the printable area with the transform already set
     * up for the page.
     */
    private void drawOverlay(Graphics2D g, Rectangle2D.Float printableArea){
    	LicenseChecker lchk = new LicenseChecker();
    	lchk.paint(g,printableArea);
    }
    //**********************Print part ends*****************************************************************

}
