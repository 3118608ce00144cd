/*
 * Matches a rectangle's width and height against a fixed catalogue of paper sizes, turns the first
 * match into a PageFormat, and lists that catalogue as display strings. getStandardMedia joins six
 * group lists into one array and caches it in a static field, returning copies on later calls. The
 * lookup and listing methods walk that array in its order. getMatchedMediaSizeObject compares each
 * entry's pixel size with the rectangle, upright and rotated, within a tolerance. The
 * getMatchedPageFormat overloads all funnel into the seven-argument form, which builds the page
 * format from the matched entry. Class initialization loads JPrintMediaSize first.
 */
package com.selnorio.common.swing;

import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.print.attribute.standard.MediaSizeName;

public final class StandardPapers implements java.io.Serializable {
	
	/**
	 * Nothing in this class reads the field after the static block sets it.
	 */
	static Class jPrintMediaSizeClass;
	// make sure JPrintMediaSize is loaded before the media lists are used
	static 
	{
		if(jPrintMediaSizeClass == null)
			jPrintMediaSizeClass = loadClass("com.selnorio.common.swing.JPrintMediaSize");
	}
	
	/**
	 * Class.forName also runs the named class's static initialization. A ClassNotFoundException is
	 * rethrown as NoClassDefFoundError with the same message, so a failure in the static block
	 * above aborts initialization of StandardPapers itself.
	 */
	static Class loadClass(String className) 
	{
    try 
    {
      return Class.forName(className);
    } 
    catch (ClassNotFoundException ex) 
    {
			throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  /**
   * Built by the first getStandardMedia call and reused afterwards; it stays null until then and
   * nothing here clears it.
   */
  private static MediaSizeName standardMediaCache[] = null;
  /**
   * matches without tolerance, portrait, no margins
   */
  public static PageFormat getMatchedPageFormat(Rectangle2D aPaperSize)
  {
  	// With tolerance 0, only a rectangle whose two dimensions equal a paper's exactly, upright or
  	// swapped, matches.
  	return getMatchedPageFormat(aPaperSize, 0, 0);
  }

  /**
   * matches with <code>aTolerance</code>, portrait, no margins
   */
  public static PageFormat getMatchedPageFormat(Rectangle2D aPaperSize, double aTolerance, double unusedMargin)
  {
  	// The margin argument reaches the four-argument form, which does not forward it, so the result
  	// always has zero margins.
  	return getMatchedPageFormat(aPaperSize, aTolerance, unusedMargin, 1); // default portrait
  }

  /**
   * matches with <code>aTolerance</code> for <code>aOrientation</code>; 
   * the margins are left at zero
   */
  public static PageFormat getMatchedPageFormat(Rectangle2D aPaperSize, double aTolerance, double unusedMargin, int aOrientation)
  {
  	return getMatchedPageFormat(aPaperSize, aTolerance, 0, 0, 0, 0, aOrientation);
  }

  /**
   * matches with <code>aTolerance</code> and the given margins, portrait
   */
  public static PageFormat getMatchedPageFormat(
      Rectangle2D aPaperSize, double aTolerance
      , double aLeftMargin, double aTopMargin, double aRightMargin, double aBottomMargin)
  {
  	// The literal 1 equals PageFormat.PORTRAIT.
  	return getMatchedPageFormat(aPaperSize, aTolerance, aLeftMargin, aTopMargin, aRightMargin, aBottomMargin, 1); // default portrait
  }
  
  /**
   * finds the matching <code>AtMediaSizeObject</code> and builds a
   * <code>PageFormat</code> for its <code>MediaSizeName</code> with the given
   * margins and <code>aOrientation</code>; returns null when nothing matches
   */
  public static PageFormat getMatchedPageFormat(
      Rectangle2D aPaperSize, double aTolerance
      , double aLeftMargin, double aTopMargin, double aRightMargin, double aBottomMargin
      , int aOrientation)
  {
    // Matching ignores aOrientation, because a rotated rectangle matches the same paper; the
    // orientation only shapes the PageFormat built below.
    AtMediaSizeObject lMediaSizeObj = getMatchedMediaSizeObject(aPaperSize, aTolerance);
    if (lMediaSizeObj != null)
    {
      MediaSizeName lMatchedPaper = lMediaSizeObj.getMediaSizeName();
      // getSelectedPageFormat takes the margins as top, bottom, left, right, not in this method's
      // left, top, right, bottom order. Keep this reordering when either signature changes.
      PageFormat lPageFormat = AtCommonUtil.getSelectedPageFormat(lMatchedPaper
          , aTopMargin, aBottomMargin
          , aLeftMargin, aRightMargin
          , aOrientation);
      // The readable name is computed only for the debug line below and has no effect on the
      // returned format.
      String lMediaSizeNameStr = AtMediaSizeObject.getUserReadableMediaSizeName(lMatchedPaper);
      AtDebug.debug("getMatchedPageFormat() [printableArea=" + aPaperSize + "] [found=" + lMediaSizeNameStr + "]");
      return lPageFormat;
    } 
    else
    {
      return null;
    }
  }
	
  /**
   * aTemp, alTemp are not used 
   */
	public static AtMediaSizeObject getMatchedMediaSizeObject(Rectangle2D aMediaSize
      , double aMediaFontMatchingTolerance
      , double aTemp, int alTemp)
	{
		return getMatchedMediaSizeObject(aMediaSize, aMediaFontMatchingTolerance);
	}
  /**
   * matches without <code>tolerance</code>.
   */
	public static final AtMediaSizeObject getMatchedMediaSizeObject(Rectangle2D aMediaSize)
	{
		return getMatchedMediaSizeObject(aMediaSize, 0);
	}
  /**
   * get the matching <code>MediaSizeName</code> based on the 
   *  <code>PageSize</code> and <code>tolerance</code>
   */
	public static final AtMediaSizeObject getMatchedMediaSizeObject(Rectangle2D aMediaSize
      , double aMediaFontMatchingTolerance)
	{
		// Stays null when no entry fits, and null is the method's answer for no match.
		AtMediaSizeObject lMatchingPaper = null;
		
		double lPageWidth = aMediaSize.getWidth();
		double lPageHeight = aMediaSize.getHeight();
		
		// Entries are tried in getStandardMedia order (NA, ISO, engineering, other, Japanese, then
		// the JPrint group) and the first fit wins. When two papers both lie within tolerance, the
		// one earlier in that order is returned.
		MediaSizeName lAllStandardPapers[] = getStandardMedia();

		for (int i = 0; lAllStandardPapers != null && i < lAllStandardPapers.length; i++)
		{
			MediaSizeName lPaper = lAllStandardPapers[i];
			// A new AtMediaSizeObject is built for every candidate, and the one that fits is
			// returned as is.
			AtMediaSizeObject lMediaObj = new AtMediaSizeObject(lPaper);
			double lMatchPaperWidth = lMediaObj.getMediaWidthPixel();
			double lMatchPaperHeight = lMediaObj.getMediaHeightPixel();

      // try original width, height
			if (isWithinTolerance(lPageWidth, lPageHeight
          , lMatchPaperWidth, lMatchPaperHeight
          , aMediaFontMatchingTolerance))
			{
				lMatchingPaper = lMediaObj;
				break;
			} 
			
      // try width, height inversed
			if (isWithinTolerance(lPageHeight, lPageWidth
          , lMatchPaperWidth, lMatchPaperHeight
          , aMediaFontMatchingTolerance))
			{
				// Reached only after the upright comparison failed. Here the rectangle's height is
				// compared with the paper width and its width with the paper height, so a
				// landscape rectangle still matches a portrait entry. With tolerance 5, an 842 x
				// 595 rectangle against a 595 x 842 paper fails upright but matches here.
				lMatchingPaper = lMediaObj;
				break;
			} 
		}
		return lMatchingPaper;
	}

	/**
	 * Both dimensions must lie in the closed range from paper size minus tolerance to paper size
	 * plus tolerance. Take page 600 x 800 against paper 595 x 842 with tolerance 5: width must
	 * fall in 590..600, which holds, and height in 837..847, which fails, so the result is false.
	 * A negative tolerance puts the lower bound above the upper, so nothing passes.
	 */
	private static boolean isWithinTolerance(double aPageWidth, double aPageHeight
		, double aMatchPaperWidth, double aMatchPaperHeight
		, double aMediaFontMatchingTolerance)
	{
		if (aPageWidth >= (aMatchPaperWidth - aMediaFontMatchingTolerance) 
        && aPageWidth <= (aMatchPaperWidth + aMediaFontMatchingTolerance) 
			  && aPageHeight >= (aMatchPaperHeight - aMediaFontMatchingTolerance)
        && aPageHeight <= (aMatchPaperHeight + aMediaFontMatchingTolerance))
		{
			return true;
		}
		return false;
	}

	/**
	 *  returns the list of all Standard Media Sizes as combo of various MediaSizes types
	 *
	 *@return    List containing the Standard Media Sizes.
	 */
	public static final String[] getUserReadableMediaSizeNames()
	{
		// The array is sized to the whole catalogue on the first loop pass and stays null if the
		// catalogue is empty. counter advances only for entries that produced a name, so a
		// throwing entry is logged and skipped, later names shift one slot forward and the
		// trailing slots stay null.
		String mediaSizeNames[] = null;
		MediaSizeName allStandardPapers[] = getStandardMedia();
		int counter = 0;
		for (int i = 0; allStandardPapers != null && i < allStandardPapers.length; i++)
		{
			// Catching Throwable per entry keeps one failing AtMediaSizeObject from ending the
			// whole listing.
			try
			{
				if (mediaSizeNames == null)
					mediaSizeNames = new String[allStandardPapers.length];
				MediaSizeName lMedia = allStandardPapers[i];
				if (lMedia != null)
				{
					AtMediaSizeObject lMediaSize = new AtMediaSizeObject(lMedia);
					String mediaName = lMediaSize.getMediaName();
					mediaSizeNames[counter++] = mediaName;
				}
			} catch (Throwable t)
			{
				AtDebug.debug(t);
			}
		}
		return mediaSizeNames;
	}

	/**
	 *  returns the list of all Standard Media Sizes in Inches
	 *
	 *@return    List containing the Standard Media Sizes.
	 */
	public static final String[] getMediaSizeInchString()
	{
		// Filled by the same rules as getUserReadableMediaSizeNames, using the inch text. Index i
		// here lines up with index i of getStandardMedia only while no earlier entry has failed.
		String mediaSizeInchString[] = null;
		MediaSizeName allStandardPapers[] = getStandardMedia();
		int counter = 0;
		for (int i = 0; allStandardPapers != null && i < allStandardPapers.length; i++)
		{
			try
			{
				if (mediaSizeInchString == null)
					mediaSizeInchString = new String[allStandardPapers.length];
				MediaSizeName lMedia = allStandardPapers[i];
				if (lMedia != null)
				{
					AtMediaSizeObject lMediaSize = new AtMediaSizeObject(lMedia);
					String MediaSizeInchString = lMediaSize.getMediaSizeInchString();
					mediaSizeInchString[counter++] = MediaSizeInchString;
				}
			} catch (Throwable t)
			{
				AtDebug.debug(t);
			}
		}
		return mediaSizeInchString;
	}

	/**
	 *  returns the list of all Standard Media Sizes in pixel units
	 *
	 *@return    String Array containing the Standard Media Sizes.
	 */
	public static final String[] getMediaSizePixelString()
	{
		// Same fill rules as the other listings, with the pixel text. Skipped entries leave null
		// slots at the end, not in place.
		String MediaSizePixelString[] = null;
		MediaSizeName allStandardPapers[] = getStandardMedia();
		int counter = 0;
		for (int i = 0; allStandardPapers != null && i < allStandardPapers.length; i++)
		{
			try
			{
				if (MediaSizePixelString == null)
					MediaSizePixelString = new String[allStandardPapers.length];
				MediaSizeName lMedia = allStandardPapers[i];
				if (lMedia != null)
				{
					AtMediaSizeObject lMediaSize = new AtMediaSizeObject(lMedia);
					String mediaSizeBPixel = lMediaSize.getMediaSizePixelString();
					MediaSizePixelString[counter++] = mediaSizeBPixel;
				}
			} catch (Throwable t)
			{
				AtDebug.debug(t);
			}
		}
		return MediaSizePixelString;
	}

	/**
	 * returns the list of all Standard Media Sizes + string rep of inches
	 *
	 *@return   String Array containing the Standard Media Sizes.
	 */
	public static final String[] getMediaSizeNamesWithInchString()
	{
		// Same fill rules as the other listings, combining each name with its inch text.
		String mediaSizeNames[] = null;
		MediaSizeName allStandardPapers[] = getStandardMedia();
		int counter = 0;
		for (int i = 0; allStandardPapers != null && i < allStandardPapers.length; i++)
		{
			try
			{
				if (mediaSizeNames == null)
					mediaSizeNames = new String[allStandardPapers.length];
				MediaSizeName lMedia = allStandardPapers[i];
				if (lMedia != null)
				{
					AtMediaSizeObject lMediaSize = new AtMediaSizeObject(lMedia);
					String mediaNameWithInchStr = lMediaSize.getMediaSizeNameWithInchString();
					mediaSizeNames[counter++] = mediaNameWithInchStr;
				}
			} catch (Throwable t)
			{
				AtDebug.debug(t);
			}
		}
		return mediaSizeNames;
	}

	/**
	 * returns the list of all Standard Media Sizes + string based on pixels
	 *
	 *@return    List containing the Standard Media Sizes.
	 */
	public static final String[] getMediaSizeNamesWithPixelString()
	{
		// Same fill rules as the other listings, combining each name with its pixel text.
		String mediaSizeNames[] = null;
		MediaSizeName allStandardPapers[] = getStandardMedia();
		int counter = 0;
		for (int i = 0; allStandardPapers != null && i < allStandardPapers.length; i++)
		{
			try
			{
				if (mediaSizeNames == null)
					mediaSizeNames = new String[allStandardPapers.length];
				MediaSizeName lMedia = allStandardPapers[i];
				if (lMedia != null)
				{
					AtMediaSizeObject lMediaSize = new AtMediaSizeObject(lMedia);
					String mediaNameWithPixelStr = lMediaSize.getMediaSizeNameWithPixelString();
					mediaSizeNames[counter++] = mediaNameWithPixelStr;
				}
			} catch (Throwable t)
			{
				AtDebug.debug(t);
			}
		}
		return mediaSizeNames;
	}

	/**
	 * returns the list of all Standard Media Sizes + string based on inches and pixels
	 *
	 * @return   returned the list of all <code>MediaSizeName</code> in 
	 *  Names(inches, pixels)
	 */
	public static final String[] getStandardMediaSizeNamesWithInchAndPixel()
	{
		// Same fill rules as the other listings, combining each name with both inch and pixel
		// text.
		String mediaSizeNames[] = null;
		MediaSizeName allStandardPapers[] = getStandardMedia();
		int counter = 0;
		for (int i = 0; allStandardPapers != null && i < allStandardPapers.length; i++)
		{
			try
			{
				if (mediaSizeNames == null)
					mediaSizeNames = new String[allStandardPapers.length];
				MediaSizeName lMedia = allStandardPapers[i];
				if (lMedia != null)
				{
					AtMediaSizeObject lMediaSize = new AtMediaSizeObject(lMedia);
					String mediaNameWithInchStr = lMediaSize.getMediaSizeNameWithInchAndPixel();
					mediaSizeNames[counter++] = mediaNameWithInchStr;
				}
			} catch (Throwable t)
			{
				AtDebug.debug(t);
			}
		}
		return mediaSizeNames;
	}

  /**
   * Makes a shallow copy: a new array holding the same MediaSizeName instances, so a caller can
   * overwrite slots without touching the cache. A null argument comes back unchanged.
   */
  private static final MediaSizeName[] copyMediaSizeNames(MediaSizeName aMediaSizeNames[])
  {
    if(aMediaSizeNames == null)
      return aMediaSizeNames;
    MediaSizeName retval[] = new MediaSizeName[aMediaSizeNames.length];
    for(int i = 0; i < aMediaSizeNames.length; i++)
      retval[i] = aMediaSizeNames[i];
    
    return retval;
  }  

  /**
	 *  returns list of all Standard Media Sizes.
	 *
	 *@return    returns list of all <code>MediaSizeName</code> combined from all types
	 */
	public static final MediaSizeName[] getStandardMedia()
	{
    // return the cache
    if(standardMediaCache != null)
      return copyMediaSizeNames(standardMediaCache);
		// Each group getter builds a fresh array on every call, so these arrays can serve directly
		// as copy sources.
		MediaSizeName standardNAMedia[] = getStandardNAMedia();
		MediaSizeName standardISOMedia[] = getStandardISOMedia();
		MediaSizeName standardEngineeringMedia[] = getStandardEngineeringMedia();
		MediaSizeName standardJapaneseMedia[] = getStandardJapaneseMedia();
		MediaSizeName otherStandardMedia[] = getOtherStandardMedia();
        MediaSizeName otherJPrintMedia[] = getOtherJPrintMedia();
		int totalLength = 0;
		if (standardNAMedia != null)
			totalLength += standardNAMedia.length;
		if (standardISOMedia != null)
			totalLength += standardISOMedia.length;
		if (standardEngineeringMedia != null)
			totalLength += standardEngineeringMedia.length;
		if (standardJapaneseMedia != null)
			totalLength += standardJapaneseMedia.length;
		if (otherStandardMedia != null)
			totalLength += otherStandardMedia.length;
        if (otherJPrintMedia != null)
            totalLength += otherJPrintMedia.length;
			
		// After each loop, i equals the length of the group just copied (0 for a null group), so
		// adding it to currLength moves the write position past that group. The copy order decides
		// positions, and other comes before Japanese. With the current lists, NA fills 0..15, ISO
		// 16..46, engineering 47..51, other 52..59, Japanese 60..96 and the JPrint group 97..104,
		// for 105 entries.
		int currLength = 0;
		MediaSizeName retval[] = new MediaSizeName[totalLength];
		int i = 0;
		for (i = 0; standardNAMedia != null && i < standardNAMedia.length; i++)
			retval[currLength + i] = standardNAMedia[i];
		currLength += i;

		for (i = 0; standardISOMedia != null && i < standardISOMedia.length; i++)
			retval[currLength + i] = standardISOMedia[i];
		currLength += i;

		for (i = 0; standardEngineeringMedia != null && i < standardEngineeringMedia.length; i++)
			retval[currLength + i] = standardEngineeringMedia[i];
		currLength += i;

		for (i = 0; otherStandardMedia != null && i < otherStandardMedia.length; i++)
			retval[currLength + i] = otherStandardMedia[i];
		currLength += i;

		for (i = 0; standardJapaneseMedia != null && i < standardJapaneseMedia.length; i++)
			retval[currLength + i] = standardJapaneseMedia[i];
		currLength += i;
        
		for (i = 0; otherJPrintMedia != null && i < otherJPrintMedia.length; i++)
			retval[currLength + i] = otherJPrintMedia[i];

    //store the cache
    standardMediaCache = retval;
		return retval;
	}

	/**
	 *  Gets the standard NA specific MediaSizes.
	 *
	 *@return    returns an Array of NA Standard MediaSizes.
	 */
	public static final MediaSizeName[] getStandardNAMedia()
	{
		// A newly built array is returned on every call, so callers may modify it. Position within
		// the array sets an entry's rank in the first-match search.
		MediaSizeName mediaSizeNames[] =
			{ MediaSizeName.NA_LETTER
				, MediaSizeName.NA_LEGAL
				, MediaSizeName.NA_10X13_ENVELOPE
				, MediaSizeName.NA_10X14_ENVELOPE
				, MediaSizeName.NA_10X15_ENVELOPE
				, MediaSizeName.NA_5X7
				, MediaSizeName.NA_6X9_ENVELOPE
				, MediaSizeName.NA_7X9_ENVELOPE
				, MediaSizeName.NA_8X10
				, MediaSizeName.NA_9X11_ENVELOPE
				, MediaSizeName.NA_9X12_ENVELOPE
				, MediaSizeName.NA_NUMBER_10_ENVELOPE
				, MediaSizeName.NA_NUMBER_11_ENVELOPE
				, MediaSizeName.NA_NUMBER_12_ENVELOPE
				, MediaSizeName.NA_NUMBER_14_ENVELOPE
				, MediaSizeName.NA_NUMBER_9_ENVELOPE
		};
		return mediaSizeNames;
	}

	/**
	 *  Gets the ISO specific MediaSizes .
	 *
	 *@return    An Array of ISO Standard MediaSizes.
	 */
	public static final MediaSizeName[] getStandardISOMedia()
	{
		MediaSizeName mediaSizeNames[] =
			{ MediaSizeName.ISO_A4,
				MediaSizeName.ISO_A0,
				MediaSizeName.ISO_A1,
				MediaSizeName.ISO_A10,
				MediaSizeName.ISO_A2,
				MediaSizeName.ISO_A2,
				MediaSizeName.ISO_A3,
				MediaSizeName.ISO_A5,
				MediaSizeName.ISO_A6,
				MediaSizeName.ISO_A7,
				MediaSizeName.ISO_A8,
				MediaSizeName.ISO_A9,
				MediaSizeName.ISO_B0,
				MediaSizeName.ISO_B1,
				MediaSizeName.ISO_B10,
				MediaSizeName.ISO_B2,
				MediaSizeName.ISO_B3,
				MediaSizeName.ISO_B4,
				MediaSizeName.ISO_B5,
				MediaSizeName.ISO_B6,
				MediaSizeName.ISO_B7,
				MediaSizeName.ISO_B8,
				MediaSizeName.ISO_B9,
				MediaSizeName.ISO_C0,
				MediaSizeName.ISO_C1,
				MediaSizeName.ISO_C2,
				MediaSizeName.ISO_C3,
				MediaSizeName.ISO_C4,
				MediaSizeName.ISO_C5,
				MediaSizeName.ISO_C6,
				MediaSizeName.ISO_DESIGNATED_LONG
		};
		return mediaSizeNames;
	}

	/**
	 *  Gets the Engineering specific MediaSizes .
	 *
	 *@return    An Array of Engineering MediaSizes.
	 */
	public static final MediaSizeName[] getStandardEngineeringMedia()
	{
		MediaSizeName mediaSizeNames[] =
			{
			JPrintMediaSizeName.ENGG_A,
			JPrintMediaSizeName.ENGG_B,
			JPrintMediaSizeName.ENGG_C,
			JPrintMediaSizeName.ENGG_D,
			JPrintMediaSizeName.ENGG_E
			};
		return mediaSizeNames;
	}

	/**
	 *  Gets the Japanese specific MediaSizes .
	 *
	 *@return    An Array of Japanese MediaSizes.
	 */
	public static final MediaSizeName[] getStandardJapaneseMedia()
	{
		MediaSizeName mediaSizeNames[] =
			{ MediaSizeName.JAPANESE_DOUBLE_POSTCARD,
				MediaSizeName.JAPANESE_POSTCARD,
				MediaSizeName.JIS_B0,
				MediaSizeName.JIS_B1,
				MediaSizeName.JIS_B10,
				MediaSizeName.JIS_B2,
				MediaSizeName.JIS_B3,
				MediaSizeName.JIS_B4,
				MediaSizeName.JIS_B5,
				MediaSizeName.JIS_B6,
				MediaSizeName.JIS_B7,
				MediaSizeName.JIS_B8,
				JPrintMediaSizeName.JIS_B9,
				JPrintMediaSizeName.CHOU_1,
				JPrintMediaSizeName.CHOU_2,
				JPrintMediaSizeName.CHOU_3,
				JPrintMediaSizeName.CHOU_4,
				JPrintMediaSizeName.CHOU_30,
				JPrintMediaSizeName.CHOU_40,
				JPrintMediaSizeName.KAKU_0,
				JPrintMediaSizeName.KAKU_1,
				JPrintMediaSizeName.KAKU_2,
				JPrintMediaSizeName.KAKU_3,
				JPrintMediaSizeName.KAKU_4,
				JPrintMediaSizeName.KAKU_5,
				JPrintMediaSizeName.KAKU_6,
				JPrintMediaSizeName.KAKU_7,
				JPrintMediaSizeName.KAKU_8,
				JPrintMediaSizeName.KAKU_20,
				JPrintMediaSizeName.KAKU_A4,
				JPrintMediaSizeName.YOU_1,
				JPrintMediaSizeName.YOU_2,
				JPrintMediaSizeName.YOU_3,
				JPrintMediaSizeName.YOU_4,
				JPrintMediaSizeName.YOU_5,
				JPrintMediaSizeName.YOU_6,
				JPrintMediaSizeName.YOU_7
		};
		return mediaSizeNames;
	}

	/**
	 *  Gets the Standard specific MediaSizes .
	 *
	 *@return    An Array of other Standard MediaSizes.
	 */
	public static final MediaSizeName[] getOtherStandardMedia()
	{
		MediaSizeName mediaSizeNames[] =
			{ MediaSizeName.EXECUTIVE,
				MediaSizeName.FOLIO,
				MediaSizeName.INVOICE,
				MediaSizeName.ITALY_ENVELOPE,
				MediaSizeName.LEDGER,
				MediaSizeName.MONARCH_ENVELOPE,
				MediaSizeName.PERSONAL_ENVELOPE,
				MediaSizeName.QUARTO
		};
		return mediaSizeNames;
	}
    
	/**
	 *  Gets the Standard specific MediaSizes available only in jPrint.
	 *
	 *@return    returns An Array of Standard Media Sizes.
	 */
	public static final MediaSizeName[] getOtherJPrintMedia()
	{
		MediaSizeName mediaSizeNames[] =
			{ JPrintMediaSizeName.ARCHITECTURE_A
				, JPrintMediaSizeName.ARCHITECTURE_B
				, JPrintMediaSizeName.ARCHITECTURE_C
				, JPrintMediaSizeName.ARCHITECTURE_D
				, JPrintMediaSizeName.ARCHITECTURE_E
				, JPrintMediaSizeName.ARCHITECTURE_E1
				, JPrintMediaSizeName.DIN_4A0
				, JPrintMediaSizeName.DIN_2A0
		};
		return mediaSizeNames;
	}

}
