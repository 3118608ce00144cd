/*
 * Interprets the path operators of a small content stream and records each filled path,
 * transformed, on a GlyphCanvas. prepare must come first, because it sets the canvas and copies
 * the graphics state's CTM into the transform. setScale then scales that copy, and render parses
 * the stream with PDFBox and returns how many paths it filled.
 */
package com.selnorio.pdfprint.printjob;

import com.selnorio.pdfprint.util.GraphicsState;
import com.selnorio.pdfprint.util.ValueResolver;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;

/**
 * Runs the path operators of a small content stream, such as a Type 3 glyph procedure, and paints
 * the filled paths onto a GlyphCanvas, in the space of the graphics state, scaled by setScale.
 */
public class ContentPrinter {

    private final FontContext context;
    private GlyphCanvas canvas;
    private AffineTransform transform = new AffineTransform();

    public ContentPrinter(FontContext context) {
        this.context = context;
    }

    public void prepare(boolean renderContent, boolean renderAnnotations, int quality, int mode, GraphicsState state,
                        int pageNumber, GlyphCanvas canvas, ValueResolver resolver, Hashtable inheritedResources, Map resources) {
        this.canvas = canvas;
        // A new transform, so setScale never changes the state the CTM came from.
        this.transform = new AffineTransform(state.getCTM());
    }

    public void setScale(float scaleX, float scaleY) {
        // Multiplies onto the transform, so path coordinates are scaled before the CTM applies;
        // repeated calls compound.
        transform.scale(scaleX, scaleY);
    }

    /** @return the number of paths painted */
    public int render(String contents, int x, int y, Map resources) throws IOException {
        // ISO-8859-1 turns each char from 0 to 255 into the byte of the same value, so no byte is
        // altered on the way to the parser.
        List tokens = new PDFStreamParser(contents.getBytes(StandardCharsets.ISO_8859_1)).parse();
        List operands = new ArrayList();
        GeneralPath path = new GeneralPath();
        int painted = 0;
        for (Iterator i = tokens.iterator(); i.hasNext(); ) {
            Object token = i.next();
            if (!(token instanceof Operator)) {
                operands.add(token);
                continue;
            }
            String op = ((Operator) token).getName();
            // Operands collect until an operator arrives; any that are not numbers count as 0, so
            // the operand counts checked below still match.
            float[] v = new float[operands.size()];
            for (int k = 0; k < v.length; k++)
                v[k] = operands.get(k) instanceof COSNumber ? ((COSNumber) operands.get(k)).floatValue() : 0;
            operands.clear();
            // An operator with the wrong number of operands, or one not listed here such as S for
            // stroke, is skipped.
            if (op.equals("m") && v.length == 2) path.moveTo(v[0], v[1]);
            else if (op.equals("l") && v.length == 2) path.lineTo(v[0], v[1]);
            else if (op.equals("c") && v.length == 6) path.curveTo(v[0], v[1], v[2], v[3], v[4], v[5]);
            else if (op.equals("re") && v.length == 4) path.append(new java.awt.geom.Rectangle2D.Float(v[0], v[1], v[2], v[3]), false);
            else if (op.equals("h")) path.closePath();
            else if (op.equals("n")) path = new GeneralPath();
            else if (op.equals("f") || op.equals("F") || op.equals("f*") || op.equals("B") || op.equals("b")) {
                // Only f* switches to even-odd; the other fills keep GeneralPath's default
                // non-zero rule.
                if (op.equals("f*")) path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
                canvas.fill(transform.createTransformedShape(path));
                painted++;
                // Each fill starts a new path, so no path is filled twice.
                path = new GeneralPath();
            }
        }
        return painted;
    }
}
