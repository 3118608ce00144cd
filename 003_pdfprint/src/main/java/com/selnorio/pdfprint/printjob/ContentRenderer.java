/*
 * Draws one page through PDFBox onto graphics that are already in PDF page space. init stores the
 * 1-based page number, the annotation switch and the resolver, and setGraphics stores the target.
 * render then cancels PDFBox's own rotation and flip, lets a PDFRenderer draw the page while
 * counting XObjects, and puts the graphics back. After release, init and setGraphics must run
 * again before the next render.
 */
package com.selnorio.pdfprint.printjob;

import com.selnorio.common.utils.AtDebug;
import com.selnorio.pdfprint.util.PdfGeometry;
import com.selnorio.pdfprint.util.ValueResolver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;

/**
 * Renders the content of a page, with its annotations, through PDFBox onto graphics that
 * FontContext has set up in PDF page space (y upwards, origin at the page's origin).
 */
public class ContentRenderer {

    /** image XObjects drawn since FontContext last reset the count */
    public static int imageXObjectCount;

    private final FontContext context;
    private ContentState contentState;
    private ValueResolver resolver;
    private int pageNumber;
    private boolean renderAnnotations;
    private Graphics2D output;
    /**
     * Form XObjects drawn over every render since releaseCachedForms last reset the count;
     * logCachedForms reports it.
     */
    private int formCount;

    public ContentRenderer(FontContext context) {
        this.context = context;
        // A state built from the document's settings, used until init replaces it.
        this.contentState = new ContentState(context.getSettings());
    }

    public ContentState getContentState() {
        return contentState;
    }

    /**
     * @param pageNumber the 1-based page to render
     * @param resolver the opened document
     */
    public void init(boolean renderContent, boolean renderAnnotations, int quality, int mode, PdfGeometry geometry,
                     int pageNumber, ContentState state, ValueResolver resolver, Map inheritedResources, Map pageResources) {
        this.renderAnnotations = renderAnnotations;
        this.pageNumber = pageNumber;
        this.contentState = state;
        this.resolver = resolver;
    }

    public ValueResolver getValueResolver() {
        return resolver;
    }

    public void setGraphics(Graphics2D g2) {
        this.output = g2;
    }

    public Graphics2D getOutput() {
        return output;
    }

    /**
     * Renders the page given to init; PDFBox reads its content streams and resources itself.
     *
     * @return the number of image XObjects drawn
     */
    public int render(String contents, int x, int y, Map resources) throws IOException {
        // The page number is 1-based, and PDFBox counts from 0.
        PDPage page = resolver.getDocument().getPage(pageNumber - 1);
        PDRectangle crop = page.getCropBox();
        int rotation = page.getRotation();
        // PDFBox turns the page by its rotation and flips it to device space; FontContext has done
        // both already, so that transform is undone first.
        AffineTransform pdfbox = new AffineTransform();
        // Once turned by 90°, a crop box of width w and height h spans x from -h to 0, so shifting
        // by h brings it back into [0, h] × [0, w]. A 270° turn needs a shift by w in y, and a
        // 180° turn a shift by both sides.
        if (rotation == 90) pdfbox.translate(crop.getHeight(), 0);
        else if (rotation == 270) pdfbox.translate(0, crop.getWidth());
        else if (rotation == 180) pdfbox.translate(crop.getWidth(), crop.getHeight());
        pdfbox.rotate(Math.toRadians(rotation));
        pdfbox.translate(0, crop.getHeight());
        pdfbox.scale(1, -1);
        // Points go through these steps in reverse order. An upright crop box from (36, 36) with
        // height 720 has its corner (36, 36) first moved to (0, 0), left there by the flip, and
        // then placed at (0, 720).
        pdfbox.translate(-crop.getLowerLeftX(), -crop.getLowerLeftY());
        AffineTransform saved = output.getTransform();
        Shape clip = output.getClip();
        Color background = output.getBackground();
        try {
            // The inverse cancels the transform that PDFBox adds on top, so the content lands
            // where FontContext's transform puts it.
            output.transform(pdfbox.createInverse());
            output.setBackground(Color.white);
            // The subclass swaps in a page drawer that counts each image and form XObject, then
            // draws it as PDFBox normally would.
            PDFRenderer renderer = new PDFRenderer(resolver.getDocument()) {
                protected PageDrawer createPageDrawer(PageDrawerParameters parameters) throws IOException {
                    return new PageDrawer(parameters) {
                        public void drawImage(PDImage image) throws IOException {
                            // The counter is static, so it adds up over every renderer and page
                            // until it is reset, and render returns that running total.
                            imageXObjectCount++;
                            super.drawImage(image);
                        }

                        public void showForm(PDFormXObject form) throws IOException {
                            formCount++;
                            super.showForm(form);
                        }
                    };
                }
            };
            renderer.setRenderingHints(output.getRenderingHints());
            // Refusing every annotation leaves only the page content when annotations are turned
            // off.
            if (!renderAnnotations) renderer.setAnnotationsFilter(new AnnotationFilter() {
                public boolean accept(PDAnnotation annotation) {
                    return false;
                }
            });
            // Scale 1 both ways, so any sizing comes from the output's own transform.
            renderer.renderPageToGraphics(pageNumber - 1, output, 1, 1);
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            throw new IOException(e);
        } finally {
            // Transform, clip and background are restored here even when PDFBox throws.
            output.setTransform(saved);
            output.setClip(clip);
            output.setBackground(background);
        }
        return imageXObjectCount;
    }

    public void logCachedForms() {
        AtDebug.debug("Form XObjects drawn: " + formCount);
    }

    public void releaseCachedForms() {
        formCount = 0;
    }

    public void release() {
        output = null;
        resolver = null;
        contentState = null;
    }
}
