/*
 * Defines extra paper and envelope sizes for the Java Print Service as MediaSize constants. Each
 * is built from a width, a height and a unit factor, and is tied to a media name from
 * JPrintMediaSizeName. Three ISO C sizes are tied to platform names instead. Reading a
 * JPrintMediaSizeName field during class initialisation initialises that class first, so every
 * name passed in is already set. The four constructors only forward to MediaSize, which stores
 * both dimensions in micrometres by multiplying each value by the unit factor.
 */
package com.selnorio.common.swing;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Some supplementary media sizes are supported thru this class.
 */
public class JPrintMediaSize extends MediaSize{

    /**
     * Architecture 9 inch by 12 inch
     * 229 mm x 305 mm
     */
    public static final JPrintMediaSize ARCHITECTURE_A = new JPrintMediaSize(229.0f, 305.0f, 1000, JPrintMediaSizeName.ARCHITECTURE_A);
    /**
     * Each size is given as width then height, and the width must not exceed the height or the
     * MediaSize constructor throws IllegalArgumentException; here 305 is no more than 457, and the
     * same holds for every constant in this class.
     */
    public static final JPrintMediaSize ARCHITECTURE_B = new JPrintMediaSize(305.0f, 457.0f, 1000, JPrintMediaSizeName.ARCHITECTURE_B);
    public static final JPrintMediaSize ARCHITECTURE_C = new JPrintMediaSize(457.0f, 610.0f, 1000, JPrintMediaSizeName.ARCHITECTURE_C);
    public static final JPrintMediaSize ARCHITECTURE_D = new JPrintMediaSize(610.0f, 914.0f, 1000, JPrintMediaSizeName.ARCHITECTURE_D);
    public static final JPrintMediaSize ARCHITECTURE_E = new JPrintMediaSize(914.0f, 1219.0f, 1000, JPrintMediaSizeName.ARCHITECTURE_E);
    public static final JPrintMediaSize ARCHITECTURE_E1 = new JPrintMediaSize(762.0f, 1067.0f, 1000, JPrintMediaSizeName.ARCHITECTURE_E1);
    /**
     * From here the fields are typed as MediaSize, though still built as JPrintMediaSize. Whole
     * millimetre values pick the int constructor, and the factor 1000 is MediaSize.MM, so 142 mm
     * is stored as 142000 micrometres.
     */
    public static final MediaSize CHOU_1 = new JPrintMediaSize(142, 332, 1000, JPrintMediaSizeName.CHOU_1);
    public static final MediaSize CHOU_2 = new JPrintMediaSize(119, 277, 1000, JPrintMediaSizeName.CHOU_2);
    public static final MediaSize CHOU_3 = new JPrintMediaSize(120, 235, 1000, JPrintMediaSizeName.CHOU_3);
    public static final MediaSize CHOU_4 = new JPrintMediaSize(90, 205, 1000, JPrintMediaSizeName.CHOU_4);
    public static final MediaSize CHOU_30 = new JPrintMediaSize(92, 235, 1000, JPrintMediaSizeName.CHOU_30);
    public static final MediaSize CHOU_40 = new JPrintMediaSize(90, 225, 1000, JPrintMediaSizeName.CHOU_40);
    public static final MediaSize KAKU_0 = new JPrintMediaSize(287, 382, 1000, JPrintMediaSizeName.KAKU_0);
    public static final MediaSize KAKU_1 = new JPrintMediaSize(270, 382, 1000, JPrintMediaSizeName.KAKU_1);
    public static final MediaSize KAKU_2 = new JPrintMediaSize(240, 332, 1000, JPrintMediaSizeName.KAKU_2);
    public static final MediaSize KAKU_3 = new JPrintMediaSize(216, 277, 1000, JPrintMediaSizeName.KAKU_3);
    public static final MediaSize KAKU_4 = new JPrintMediaSize(197, 267, 1000, JPrintMediaSizeName.KAKU_4);
    public static final MediaSize KAKU_5 = new JPrintMediaSize(190, 240, 1000, JPrintMediaSizeName.KAKU_5);
    public static final MediaSize KAKU_6 = new JPrintMediaSize(162, 229, 1000, JPrintMediaSizeName.KAKU_6);
    public static final MediaSize KAKU_7 = new JPrintMediaSize(142, 205, 1000, JPrintMediaSizeName.KAKU_7);
    public static final MediaSize KAKU_8 = new JPrintMediaSize(119, 197, 1000, JPrintMediaSizeName.KAKU_8);
    public static final MediaSize KAKU_20 = new JPrintMediaSize(229, 324, 1000, JPrintMediaSizeName.KAKU_20);
    public static final MediaSize KAKU_A4 = new JPrintMediaSize(228, 312, 1000, JPrintMediaSizeName.KAKU_A4);
    public static final MediaSize YOU_1 = new JPrintMediaSize(120, 176, 1000, JPrintMediaSizeName.YOU_1);
    public static final MediaSize YOU_2 = new JPrintMediaSize(114, 162, 1000, JPrintMediaSizeName.YOU_2);
    public static final MediaSize YOU_3 = new JPrintMediaSize(98, 148, 1000, JPrintMediaSizeName.YOU_3);
    public static final MediaSize YOU_4 = new JPrintMediaSize(105, 235, 1000, JPrintMediaSizeName.YOU_4);
    public static final MediaSize YOU_5 = new JPrintMediaSize(95, 217, 1000, JPrintMediaSizeName.YOU_5);
    public static final MediaSize YOU_6 = new JPrintMediaSize(98, 190, 1000, JPrintMediaSizeName.YOU_6);
    public static final MediaSize YOU_7 = new JPrintMediaSize(92, 165, 1000, JPrintMediaSizeName.YOU_7);
    /**
     * Each DIN size here is twice the area of the next one: 2A0 at 1189 by 1682 mm is 4A0 at 1682
     * by 2378 mm with the long side halved.
     */
    public static final MediaSize DIN_4A0 = new JPrintMediaSize(1682, 2378, 1000, JPrintMediaSizeName.DIN_4A0);
    public static final MediaSize DIN_2A0 = new JPrintMediaSize(1189, 1682, 1000, JPrintMediaSizeName.DIN_2A0);
    /**
     * The engineering sizes are in inches, so the factor is 25400 (MediaSize.INCH) and fractional
     * values use the float constructor; ENGG_A at 8.5 by 11 inches is stored as 215900 by 279400
     * micrometres.
     */
    public static final MediaSize ENGG_A = new JPrintMediaSize(8.5f, 11.0f, 25400, JPrintMediaSizeName.ENGG_A);
    public static final MediaSize ENGG_B = new JPrintMediaSize(11.0f, 17.0f, 25400, JPrintMediaSizeName.ENGG_B);
    public static final MediaSize ENGG_C = new JPrintMediaSize(17.0f, 22.0f, 25400, JPrintMediaSizeName.ENGG_C);
    public static final MediaSize ENGG_D = new JPrintMediaSize(22.0f, 34.0f, 25400, JPrintMediaSizeName.ENGG_D);
    public static final MediaSize ENGG_E = new JPrintMediaSize(34.0f, 44.0f, 25400, JPrintMediaSizeName.ENGG_E);
    /**
     * These three are plain MediaSize objects named with platform MediaSizeName constants rather
     * than JPrintMediaSizeName ones, so they need no entry in JPrintMediaSizeName's extra tables.
     */
    public static final MediaSize ISO_C0 = new MediaSize(917, 1297, 1000, MediaSizeName.ISO_C0);
    public static final MediaSize ISO_C1 = new MediaSize(648, 917, 1000, MediaSizeName.ISO_C1);
    public static final MediaSize ISO_C2 = new MediaSize(458, 648, 1000, MediaSizeName.ISO_C2);

    /**
     * The constructors without a media name give a size not tied to any MediaSizeName. All four
     * pass their arguments unchanged to the matching MediaSize constructor, so the same unit
     * factors and the width-not-above-height rule apply.
     */
    public JPrintMediaSize(float x, float y, int units) {
        super (x, y, units);
    }

    public JPrintMediaSize(int x, int y, int units) {
        super(x, y, units);
    }

    /**
     * The named forms are the ones the constants above use, so each of those sizes carries the
     * MediaSizeName it stands for.
     */
    public JPrintMediaSize(float x, float y, int units, MediaSizeName media) {
        super (x, y, units, media);
    }

    public JPrintMediaSize(int x, int y, int units, MediaSizeName media) {
        super(x, y, units, media);
    }
}
