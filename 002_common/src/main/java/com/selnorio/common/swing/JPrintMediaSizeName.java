/*
 * Extends the platform MediaSizeName enumeration with extra named media values, each holding a
 * fixed integer value and a display name that toString returns. Two parallel arrays list the extra
 * names and values. getStringTable and getEnumValueTable merge these with the platform tables on
 * first use, keep the results in static caches and hand out copies. The constants must be declared
 * before the two arrays, because static fields initialise in textual order and the arrays read
 * them. JPrintMediaSize pairs most of these names with physical dimensions.
 */
package com.selnorio.common.swing;

import javax.print.attribute.EnumSyntax;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Values are grouped by thousand: 1001 to 1006 architectural, 2001 to 2024 JIS Chou, Kaku and You,
 * 3001 to 3002 DIN, and 4001 to 4005 engineering. No two constants share a value.
 */
public class JPrintMediaSizeName extends MediaSizeName {
    /**
     * Architecture 9 inch by 12 inch
     * 229 mm x 305 mm
     */
    public static final MediaSizeName ARCHITECTURE_A = new JPrintMediaSizeName(1001, "Architecture A");
    public static final MediaSizeName ARCHITECTURE_B = new JPrintMediaSizeName(1002, "Architecture B");
    public static final MediaSizeName ARCHITECTURE_C = new JPrintMediaSizeName(1003, "Architecture C");
    public static final MediaSizeName ARCHITECTURE_D = new JPrintMediaSizeName(1004, "Architecture D");
    public static final MediaSizeName ARCHITECTURE_E = new JPrintMediaSizeName(1005, "Architecture E");
    public static final MediaSizeName ARCHITECTURE_E1 = new JPrintMediaSizeName(1006, "Architecture E1");
    public static final MediaSizeName CHOU_1 = new JPrintMediaSizeName(2001, "JIS Chou (142mm x 332mm)");
    public static final MediaSizeName CHOU_2 = new JPrintMediaSizeName(2002, "JIS Chou (119mm x 277mm)");
    public static final MediaSizeName CHOU_3 = new JPrintMediaSizeName(2003, "JIS Chou (120mm x 235mm)");
    public static final MediaSizeName CHOU_4 = new JPrintMediaSizeName(2004, "JIS Chou (90mm x 205mm)");
    public static final MediaSizeName CHOU_30 = new JPrintMediaSizeName(2005, "JIS Chou (92mm x 235mm)");
    public static final MediaSizeName CHOU_40 = new JPrintMediaSizeName(2006, "JIS Chou (90mm x 225mm)");
    public static final MediaSizeName KAKU_0 = new JPrintMediaSizeName(2007, "JIS Kaku (287mm x 382mm)");
    public static final MediaSizeName KAKU_1 = new JPrintMediaSizeName(2008, "JIS Kaku (270mm x 382mm)");
    public static final MediaSizeName KAKU_2 = new JPrintMediaSizeName(2009, "JIS Kaku (240mm x 332mm)");
    public static final MediaSizeName KAKU_3 = new JPrintMediaSizeName(2010, "JIS Kaku (216mm x 277mm");
    public static final MediaSizeName KAKU_4 = new JPrintMediaSizeName(2011, "JIS Kaku (197mm x 267mm)");
    public static final MediaSizeName KAKU_5 = new JPrintMediaSizeName(2012, "JIS Kaku (190mm x 240mm)");
    public static final MediaSizeName KAKU_6 = new JPrintMediaSizeName(2013, "JIS Kaku (162mm x 229mm)");
    public static final MediaSizeName KAKU_7 = new JPrintMediaSizeName(2014, "JIS Kaku (142mm x 205mm)");
    public static final MediaSizeName KAKU_8 = new JPrintMediaSizeName(2015, "JIS Kaku (119mm x 197mm)");
    public static final MediaSizeName KAKU_20 = new JPrintMediaSizeName(2016, "JIS Kaku (229mm x 324mm)");
    public static final MediaSizeName KAKU_A4 = new JPrintMediaSizeName(2017, "JIS Kaku (228mm x 312mm)");
    public static final MediaSizeName YOU_1 = new JPrintMediaSizeName(2018, "JIS You (120mm x 176mm)");
    public static final MediaSizeName YOU_2 = new JPrintMediaSizeName(2019, "JIS You (114mm x 162mm)");
    public static final MediaSizeName YOU_3 = new JPrintMediaSizeName(2020, "JIS You (98mm x 148mm)");
    public static final MediaSizeName YOU_4 = new JPrintMediaSizeName(2021, "JIS You (105mm x 235mm)");
    public static final MediaSizeName YOU_5 = new JPrintMediaSizeName(2022, "JIS You (95mm x 217mm)");
    public static final MediaSizeName YOU_6 = new JPrintMediaSizeName(2023, "JIS You (98mm x 190mm");
    public static final MediaSizeName YOU_7 = new JPrintMediaSizeName(2024, "JIS You (92mm x 165mm)");
    public static final MediaSizeName DIN_4A0 = new JPrintMediaSizeName(3001, "DIN 4A0 (1682mm x 2378mm)");
    public static final MediaSizeName DIN_2A0 = new JPrintMediaSizeName(3002, "DIN 2A0 (1189mm x 1682mm)");
    /**
     * The engineering values end at 4005, the highest of all, so the enum value table gets at
     * least 4006 entries.
     */
    public static final MediaSizeName ENGG_A = new JPrintMediaSizeName(4001, "Engineering A");
    public static final MediaSizeName ENGG_B = new JPrintMediaSizeName(4002, "Engineering B");
    public static final MediaSizeName ENGG_C = new JPrintMediaSizeName(4003, "Engineering C");
    public static final MediaSizeName ENGG_D = new JPrintMediaSizeName(4004, "Engineering D");
    public static final MediaSizeName ENGG_E = new JPrintMediaSizeName(4005, "Engineering E");

    /**
     * Holds the display names in the same order as extraValues, which is not declaration order:
     * the engineering names follow right after the architectural ones. Each entry comes from
     * toString, so it is that constant's display name.
     */
    private static final String[] extraStrings =
    {
        ARCHITECTURE_A.toString(), ARCHITECTURE_B.toString(), ARCHITECTURE_C.toString(), ARCHITECTURE_D.toString(), ARCHITECTURE_E.toString(), ARCHITECTURE_E1.toString(), ENGG_A.toString(), ENGG_B.toString(), ENGG_C.toString(), ENGG_D.toString(), ENGG_E.toString(), CHOU_1.toString(), CHOU_2.toString(), CHOU_3.toString(), CHOU_4.toString(), CHOU_30.toString(), CHOU_40.toString(), KAKU_0.toString(), KAKU_1.toString(), KAKU_2.toString(), KAKU_3.toString(), KAKU_4.toString(), KAKU_5.toString(), KAKU_6.toString(), KAKU_7.toString(), KAKU_8.toString(), KAKU_20.toString(), KAKU_A4.toString(), YOU_1.toString(), YOU_2.toString(), YOU_3.toString(), YOU_4.toString(), YOU_5.toString(), YOU_6.toString(), YOU_7.toString(), DIN_4A0.toString(), DIN_2A0.toString()
    };

    /**
     * Lists every extra constant once. getEnumValueTable places each by its value, so the order
     * here only matters for keeping step with extraStrings.
     */
    private static final MediaSizeName[] extraValues =
    {
        ARCHITECTURE_A, ARCHITECTURE_B, ARCHITECTURE_C, ARCHITECTURE_D, ARCHITECTURE_E, ARCHITECTURE_E1, ENGG_A, ENGG_B, ENGG_C, ENGG_D, ENGG_E, CHOU_1, CHOU_2, CHOU_3, CHOU_4, CHOU_30, CHOU_40, KAKU_0, KAKU_1, KAKU_2, KAKU_3, KAKU_4, KAKU_5, KAKU_6, KAKU_7, KAKU_8, KAKU_20, KAKU_A4, YOU_1, YOU_2, YOU_3, YOU_4, YOU_5, YOU_6, YOU_7, DIN_4A0, DIN_2A0
    };
    /**
     * Text given at construction and returned by toString, so printed names do not depend on
     * either table.
     */
    private String displayName;
    /**
     * Both caches start null, are filled by the first call to the matching getter, and are then
     * shared by every instance.
     */
    private static String[] stringTableCache = null;
    private static EnumSyntax[] enumValueTableCache = null;

    public JPrintMediaSizeName(int value, String displayName){
        super(value);
        this.displayName = displayName;
    }

    /**
     * Builds the name table as the platform names followed by the extra names. With a platform
     * table of n entries, the first extra name lands at index n and the rest follow in
     * extraStrings order.
     */
    protected String[] getStringTable() {
        if (stringTableCache == null) {
            String[] base = super.getStringTable();

            String[] extra = extraStrings.clone();

            String[] combined = new String[base.length + extra.length];

            int i = 0;
            for (int j = 0; j < base.length; j++) {
                combined[i] =  base[j];
                i++;
            }
            for (int j = 0; j < extra.length; j++) {
                combined[i] =  extra[j];
                i++;
            }

            stringTableCache = combined;
        }
        // A copy is returned, so a caller that writes into the array cannot change the cached
        // table.
        return stringTableCache.clone();
    }

    /**
     * Keeps the platform entries at their positions and places each extra entry at the index equal
     * to its value, since entries are looked up by value.
     */
    protected EnumSyntax[] getEnumValueTable() {
        // Computed only on the first call; later calls reuse the cached array.
        if (enumValueTableCache == null) {
            EnumSyntax[] base = super.getEnumValueTable();
            EnumSyntax[] extra = extraValues.clone();

            // The table must reach the largest extra value. Starting from the platform length, the
            // loop raises the size to value + 1 for each extra, so with ENGG_E at 4005 it ends at
            // 4006 unless the platform table is longer. Indices that no constant uses stay null.
            int size = base.length;
            for (int j = 0; j < extra.length; j++) {
                size = Math.max(size, extra[j].getValue() + 1);
            }
            EnumSyntax[] combined = new EnumSyntax[size];

            int i = 0;
            // Platform entries are copied to the same indices they had, so lookups of platform
            // values are unchanged.
            for (int j = 0; j < base.length; j++) {
                combined[i] =  base[j];
                i++;
            }
            // Each extra goes to the index equal to its value, for example ENGG_A at 4001,
            // replacing whatever was copied there from the platform table.
            for (int j = 0; j < extra.length; j++) {
                combined[extra[j].getValue()] =  extra[j];
                i++;
            }

            enumValueTableCache = combined;
        }
        return enumValueTableCache.clone();
    }

    /**
     * Returns the stored display name, so KAKU_0 prints as "JIS Kaku (287mm x 382mm)".
     */
    public String toString(){
        return displayName;
    }
}
