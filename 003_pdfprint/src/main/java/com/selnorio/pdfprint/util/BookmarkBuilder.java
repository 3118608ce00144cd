package com.selnorio.pdfprint.util;

import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the outline (bookmarks) of a document, read through PDFBox, as an XML document: one
 * element per outline item, nested as the items are, with the attributes title, page (1-based),
 * Dest ("[page /XYZ left top zoom]" for an XYZ destination) and objectRef (the page's reference).
 */
public class BookmarkBuilder {

    private final int pageCount;
    private Document document;

    public BookmarkBuilder(int pageCount) {
        this.pageCount = pageCount;
    }

    /** @return the bookmark tree of an outline document (see PdfPrintUtils.buildOutlineTree) */
    public static DefaultMutableTreeNode build(Document outline) {
        return new PdfPrintUtils().buildOutlineTree(outline);
    }

    /** @return the font size of a FONT tag (see PdfPrintUtils.parseFontSize) */
    public static int measureFontTag(String fontTag) {
        return new PdfPrintUtils().parseFontSize(fontTag);
    }

    /**
     * @param outlines the catalog's Outlines entry, a reference
     * @param pageIndex the page number of each page reference
     */
    public void build(Object outlines, ValueResolver resolver, NameIndexTable pageIndex)
            throws IOException, ParserConfigurationException {
        // Each call makes a new XML document, replacing any left by an earlier build.
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("outlines");
        document.appendChild(root);
        PDDocument pdf = resolver.getDocument();
        PDDocumentOutline outline = pdf.getDocumentCatalog().getDocumentOutline();
        // A document without an outline yields only the empty outlines root.
        if (outline != null) addItems(outline, root, pdf, pageIndex);
    }

    private void addItems(PDOutlineNode node, Element parent, PDDocument pdf, NameIndexTable pageIndex)
            throws IOException {
        for (PDOutlineItem item : node.children()) {
            Element e = document.createElement("item");
            // A missing title becomes an empty attribute, so every item has a title.
            e.setAttribute("title", item.getTitle() == null ? "" : item.getTitle());
            PDPage page = item.findDestinationPage(pdf);
            if (page != null) {
                COSObjectKey key = page.getCOSObject().getKey();
                // A direct page object has no key, so its ref is empty and the table lookup is
                // skipped.
                String ref = key == null ? "" : key.getNumber() + " " + key.getGeneration() + " R";
                int number = key == null ? -1 : pageIndex.getIndex(ref);
                // When the table gives no number of 1 or more, the page's position in the page
                // tree is used; a page not found there gives 0.
                if (number < 1) number = pdf.getPages().indexOf(page) + 1;
                // A number outside 1..pageCount leaves out the page attribute, but objectRef is
                // still written.
                if (number >= 1 && number <= pageCount) e.setAttribute("page", String.valueOf(number));
                e.setAttribute("objectRef", ref);
            }
            PDDestination dest = item.getDestination();
            // An item without a direct destination may carry one in a GoTo action.
            if (dest == null && item.getAction() instanceof PDActionGoTo)
                dest = ((PDActionGoTo) item.getAction()).getDestination();
            // Only XYZ destinations are written as Dest; other kinds leave the attribute out.
            if (dest instanceof PDPageXYZDestination)
                e.setAttribute("Dest", ValueResolver.write(dest.getCOSObject()));
            parent.appendChild(e);
            // Recursing after the append nests each item's children inside its own element, depth
            // first.
            addItems(item, e, pdf, pageIndex);
        }
    }

    public Document getDocument() {
        return document;
    }
}
