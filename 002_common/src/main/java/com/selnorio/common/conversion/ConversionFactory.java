package com.selnorio.common.conversion;

import com.selnorio.common.page.AbstractPage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Saves pages as image files (PNG, JPEG, BMP, through ImageIO) and books of pages as a PDF
 * document (through Apache PDFBox, each page as an image of 144 dots per inch).
 */
public class ConversionFactory {
    /** PDF pages are rendered at twice the 72 points per inch of the page format */
    private static final double PDF_RENDER_SCALE = 2.0;

    /**
     * Draws the printable area of a copy of the page at zoom 1, scaled by factor, on white.
     */
    static BufferedImage renderPage(AbstractPage page, double factor) {
        // Draws a copy, so the caller's page keeps its zoom. The copy is set to zoom 1, so the
        // factor alone sets the size.
        AbstractPage copy = page.newInstance();
        copy.setZoom(1);
        Rectangle2D area = copy.getPrintableArea();
        // Sizes round up so no part of the area is cut off: a 595.2 by 841.9 area at factor 2
        // gives 1191 by 1684 pixels.
        BufferedImage image = new BufferedImage((int) Math.ceil(area.getWidth() * factor),
                (int) Math.ceil(area.getHeight() * factor), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A TYPE_INT_RGB image starts black, so the background is filled white before drawing.
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Scaling comes before translating, so the translation is in page units and moves the
        // printable area's corner to the image origin.
        g.scale(factor, factor);
        g.translate(-area.getX(), -area.getY());
        copy.draw(g);
        g.dispose();
        return image;
    }

    private static void write(BufferedImage image, String format, String fileName) throws IOException {
        // ImageIO.write returns false rather than throwing when no writer handles the format.
        if (!ImageIO.write(image, format, new File(fileName)))
            throw new IOException("No " + format + " writer available");
    }

    /**
     * @param compress accepted for the callers; PNG is always written compressed
     */
    public static void saveAsPNG(AbstractPage page, String fileName, double resizeFactor, boolean compress)
            throws IOException {
        write(renderPage(page, resizeFactor), "png", fileName);
    }

    /**
     * @param compress accepted for the callers; BMP is written uncompressed
     */
    public static void saveAsBMP(AbstractPage page, String fileName, double resizeFactor, boolean compress)
            throws IOException {
        write(renderPage(page, resizeFactor), "bmp", fileName);
    }

    /**
     * @param quality JPEG quality from 0 to 1
     * @param compress accepted for the callers; the quality sets the compression
     */
    public static void saveAsJPEG(AbstractPage page, String fileName, float quality, double resizeFactor,
                                  boolean compress) throws IOException {
        BufferedImage image = renderPage(page, resizeFactor);
        // ImageIO.write cannot set a quality, so a JPEG writer is fetched and given explicit
        // compression parameters.
        Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext())
            throw new IOException("No jpeg writer available");
        ImageWriter writer = (ImageWriter) writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // A quality outside 0 to 1 throws IllegalArgumentException.
        param.setCompressionQuality(quality);
        File file = new File(fileName);
        // The file is deleted first because the image output stream writes over an existing file
        // without truncating it. A shorter image would otherwise leave old bytes at the end.
        file.delete();
        ImageOutputStream out = ImageIO.createImageOutputStream(file);
        try {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
            out.close();
        }
    }

    /**
     * Writes each page of the book, printed on its own page format, as a page of a PDF document.
     */
    public static void saveAsPdf(OutputStream out, Book book, PdfProperties properties)
            throws IOException, PrinterException {
        PDDocument document = new PDDocument();
        try {
            for (int i = 0; i < book.getNumberOfPages(); i++) {
                PageFormat pf = book.getPageFormat(i);
                // Each page is rendered at twice its size in points: a 612 by 792 letter page
                // becomes a 1224 by 1584 image.
                BufferedImage image = new BufferedImage((int) Math.ceil(pf.getWidth() * PDF_RENDER_SCALE),
                        (int) Math.ceil(pf.getHeight() * PDF_RENDER_SCALE), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                // Anti-aliasing is on when no properties are given, matching the default of
                // applyPrepress.
                if (properties == null || properties.isApplyPrepress())
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.scale(PDF_RENDER_SCALE, PDF_RENDER_SCALE);
                book.getPrintable(i).print(g, pf, i);
                g.dispose();

                // The PDF page keeps the format's size in points. The doubled image is drawn to
                // fill it, which gives 144 dots per inch.
                PDPage pdfPage = new PDPage(new PDRectangle((float) pf.getWidth(), (float) pf.getHeight()));
                document.addPage(pdfPage);
                // LosslessFactory keeps the pixels exactly, at the cost of a larger file than a
                // JPEG would give.
                PDImageXObject xObject = LosslessFactory.createFromImage(document, image);
                PDPageContentStream content = new PDPageContentStream(document, pdfPage);
                try {
                    content.drawImage(xObject, 0, 0, (float) pf.getWidth(), (float) pf.getHeight());
                } finally {
                    content.close();
                }
            }
            // The document is saved only after every page has rendered. If any page fails, nothing
            // is written to out, and the document is closed in either case.
            document.save(out);
        } finally {
            document.close();
        }
    }
}
