/*
 * Wraps a javax.print MediaSizeName with its MediaSize and precomputes display text for it: a
 * readable name, plus width and height pairs in inches, pixels, millimetres and centimetres, each
 * alone and prefixed by the name. The constructor resolves the MediaSize first and throws a
 * RuntimeException when there is none, because every later init step reads it and the readable
 * name. The string init methods then fill the cached fields that the string getters return. The
 * numeric getters recompute from the stored MediaSize on each call. The static helper turns a size
 * name such as iso-a4 into ISO A4.
 */
package com.selnorio.common.swing;

import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.io.Serializable;
import java.util.StringTokenizer;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

public class AtMediaSizeObject implements Serializable {
    private MediaSizeName mediaSizeName;
    private MediaSize mediaSize;
    private String mediaName;
    private String inchString;
    private String nameWithInchString;
    private String pixelString;
    private String nameWithPixelString;
    private String mmString;
    private String nameWithMMString;
    private String cmString;
    private String nameWithCMString;
    private String nameWithInchAndPixel;

    public AtMediaSizeObject(MediaSizeName possibleNewMediaSizeName) {
        this.mediaSizeName = possibleNewMediaSizeName;
        initMediaSize();
        initInchStrings();
        initPixelStrings();
        initMMStrings();
        initCMStrings();

        // Combines the inch and pixel strings, which already carry their own parentheses, so the
        // result reads like Name [(w,h) inch, (w,h) pixels]; initInchStrings and initPixelStrings
        // must both have run first.
        StringBuffer temp = new StringBuffer();
        temp.append(mediaName);
        temp.append(" [");
        temp.append(inchString);
        temp.append(" inch, ");
        temp.append(pixelString);
        temp.append(" pixels]");
        nameWithInchAndPixel = temp.toString();
    }

    /**
     * Must run before the other init methods, which read mediaSize and mediaName; a missing size
     * stops construction, so construction never completes with a null mediaSize.
     */
    private void initMediaSize() {
        MediaSize temp = JPrintMediaSize.getMediaSizeForName(mediaSizeName);
        if (temp == null) {
            throw new RuntimeException("JRE did not support a MediaSize for MediaSizeName (name=" + mediaSizeName.getName() + ", value=" + mediaSizeName.getValue() + ")");
        }
        else {
            mediaSize = temp;
        }

        // The readable name is still null if the looked-up MediaSize has no MediaSizeName; the
        // name-prefixed strings then begin with the text null, as StringBuffer appends it for a
        // null String.
        mediaName = getUserReadableMediaSizeName(mediaSizeName);
    }

    /**
     * Two decimal digits are requested for both inch values; the mm and cm builders below follow
     * the same (width,height) pattern and also store a copy prefixed by the name and a space.
     */
    private void initInchStrings() {
        String widthStr = getMediaWidthInch(2);
        String heightStr = getMediaHeightInch(2);

        StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append(widthStr);
        buf.append(",");
        buf.append(heightStr);
        buf.append(")");
        inchString = buf.toString();

        buf = new StringBuffer();
        buf.append(mediaName);
        buf.append(" ");
        buf.append(inchString);
        nameWithInchString = buf.toString();
    }

    private void initMMStrings() {
        String widthStr = getMediaWidthMMString(2);
        String heightStr = getMediaHeightMMString(2);

        StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append(widthStr);
        buf.append(",");
        buf.append(heightStr);
        buf.append(")");
        mmString = buf.toString();

        buf = new StringBuffer();
        buf.append(mediaName);
        buf.append(" ");
        buf.append(mmString);
        nameWithMMString = buf.toString();
    }

    private void initCMStrings() {
        String widthStr = getMediaWidthCMString(2);
        String heightStr = getMediaHeightCMString(2);

        StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append(widthStr);
        buf.append(",");
        buf.append(heightStr);
        buf.append(")");
        cmString = buf.toString();

        buf = new StringBuffer();
        buf.append(mediaName);
        buf.append(" ");
        buf.append(cmString);
        nameWithCMString = buf.toString();
    }

    /**
     * Pixel values are already whole numbers from Math.round, so zero digits are requested; an 8.5
     * by 11 inch sheet gives 612 and 792.
     */
    private void initPixelStrings() {
        double width = getMediaWidthPixel();
        double height = getMediaHeightPixel();

        String widthStr = AtCommonUtil.getString(width, 0);
        String heightStr = AtCommonUtil.getString(height, 0);

        StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append(widthStr);
        buf.append(",");
        buf.append(heightStr);
        buf.append(")");
        pixelString = buf.toString();

        buf = new StringBuffer();
        buf.append(mediaName);
        buf.append(" ");
        buf.append(pixelString);
        nameWithPixelString = buf.toString();
    }


    /**
     * The string getters from here on return values built once in the constructor; they are never
     * recomputed.
     */
    public String getMediaSizeMMString() {
        return mmString;
    }

    public String getMediaSizeNameWithMMString() {
        return nameWithMMString;
    }

    public String getMediaSizeCMString() {
        return cmString;
    }

    public String getMediaSizeNameWithCMString() {
        return nameWithCMString;
    }

    public String getMediaSizeNameWithInchAndPixel() {
        return nameWithInchAndPixel;
    }

    public String getMediaSizePixelString() {
        return pixelString;
    }

    public String getMediaSizeInchString() {
        return inchString;
    }

    public String getMediaSizeNameWithInchString() {
        return nameWithInchString;
    }

    public String getMediaSizeNameWithPixelString() {
        return nameWithPixelString;
    }

    /**
     * Gets the width in inches (25400 is the micrometre count of MediaSize.INCH) and multiplies by
     * 72 points per inch, then rounds; 8.5 inches gives 612.
     */
    public double getMediaWidthPixel() {
        return Math.round(72.0 * getMediaSize().getX(25400));
    }

    public double getMediaHeightPixel() {
        return Math.round(72.0 * getMediaSize().getY(25400));
    }

    /**
     * Unrounded inch width taken straight from the MediaSize; the String overload below formats
     * this value.
     */
    public double getMediaWidthInch() {
        return getMediaSize().getX(25400);
    }

    public double getMediaHeightInch() {
        return getMediaSize().getY(25400);
    }

    /**
     * 1000 is the MediaSize.MM unit, so this is the width in millimetres, such as 210 for ISO A4.
     */
    public double getMediaWidthMM() {
        return getMediaSize().getX(1000);
    }

    public double getMediaHeightMM() {
        return getMediaSize().getY(1000);
    }

    public String getMediaWidthMMString(int numDigits) {
        return AtCommonUtil.getString(getMediaWidthMM(), numDigits);
    }

    public String getMediaHeightMMString(int numDigits) {
        return AtCommonUtil.getString(getMediaHeightMM(), numDigits);
    }

    /**
     * Millimetres divided by ten, so 210 mm becomes 21.0 cm.
     */
    public double getMediaWidthCM() {
        return getMediaSize().getX(1000) / 10.0;
    }

    public double getMediaHeightCM() {
        return getMediaSize().getY(1000) / 10.0;
    }

    public String getMediaWidthCMString(int numDigits) {
        return AtCommonUtil.getString(getMediaWidthCM(), numDigits);
    }

    public String getMediaHeightCMString(int numDigits) {
        return AtCommonUtil.getString(getMediaHeightCM(), numDigits);
    }

    /**
     * Overloads the no-argument getMediaWidthInch but returns text formatted with numDigits digits
     * instead of a double.
     */
    public String getMediaWidthInch(int numDigits) {
        return AtCommonUtil.getString(getMediaWidthInch(), numDigits);
    }

    public String getMediaHeightInch(int numDigits) {
        return AtCommonUtil.getString(getMediaHeightInch(), numDigits);
    }

    public MediaSize getMediaSize() {
        return mediaSize;
    }

    public MediaSizeName getMediaSizeName() {
        return mediaSizeName;
    }

    public String getMediaName() {
        return mediaName;
    }

    /**
     * Returns only the readable name, so components that display items by toString show the name
     * alone; it is null in the case noted at initMediaSize.
     */
    public String toString() {
        return getMediaName();
    }








    //static utils

    public static String getUserReadableMediaSizeName(MediaSizeName name) {
        // Returns null when no MediaSize exists for the name (after a debug log) or when that size
        // has no MediaSizeName; the text used comes from the looked-up MediaSize's own name, not
        // from the argument.
        String ret = null;

        MediaSize ms = JPrintMediaSize.getMediaSizeForName(name);
        if (ms != null) {
            MediaSizeName msn = ms.getMediaSizeName();
            if (msn != null) {
                String className = msn.toString();
                // Splits the name text on hyphens; tokens ISO, NA and JIS are fully upper-cased
                // and every other token gets only its first letter capitalised, so na-letter
                // becomes NA Letter.
                StringTokenizer tok = new StringTokenizer(className, "-");
                StringBuffer nameBuf = new StringBuffer();
                while (tok.hasMoreTokens()) {
                    String next = tok.nextToken();

                    if ((next != null) && ((next.equalsIgnoreCase("ISO")) || next.equalsIgnoreCase("NA") || next.equalsIgnoreCase("JIS"))) {
                        next = next.toUpperCase();
                    }

                    if (next != null && next.length() > 0) {
                        nameBuf.append(Character.toUpperCase(next.charAt(0)));
                        if (next.length() > 1) {
                            nameBuf.append(next.substring(1));
                        }
                        nameBuf.append(' ');
                    }
                }
                // Trim drops the space appended after the last token.
                ret = nameBuf.toString().trim();
            }
        }
        else {
            AtDebug.debug("MediaSizeName: not found in MediaSize.getMediaSizeForName(msn=" + name.getName() + ")");
        }
        return ret;
    }


}
