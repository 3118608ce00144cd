/*
 * Gathers helpers used around PDF printing: choosing a font class from a numeric kind, packing
 * selected pages into an AWT Book, insertion sorts that reorder page numbers or strings by
 * parallel key arrays, 3x3 matrix comparison and product, space and markup cleanup, and building
 * and reading "<FONT ...>" tags. Most tag-aware methods split text with a StringTokenizer on "<"
 * and ">" that returns the delimiters, then glue "<", the tag body and ">" back into one tag
 * string. buildFontTag writes the tag layout that extractFontFace, findLastFontTag and
 * parseFontSize read back. buildOutlineTree turns an outline DOM into a Swing tree of Bookmark
 * nodes through the recursive addOutlineNodes, and computeClipBounds intersects a page's media and
 * crop boxes.
 */
package com.selnorio.pdfprint.util;

import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.pdfprint.Bookmark;
import com.selnorio.pdfprint.PdfPage;
import com.selnorio.pdfprint.fonts.BaseFont;
import com.selnorio.pdfprint.fonts.BaseFont2;
import com.selnorio.pdfprint.fonts.CidFont;
import com.selnorio.pdfprint.fonts.FontHandle;
import com.selnorio.pdfprint.fonts.FontHandleType5;
import com.selnorio.pdfprint.fonts.FontHandleType6;
import com.selnorio.pdfprint.fonts.Type1Font;
import com.selnorio.pdfprint.fonts.Type3Font;
import com.selnorio.pdfprint.fonts.TrueTypeFont;
import com.selnorio.pdfprint.fonts.impl.FontHandleType4;
import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.printjob.PageBoxes;

import java.awt.Point;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Declares no fields, so no call leaves state behind for a later call.
 */
public class PdfPrintUtils implements Serializable {

/**
 * Maps fontKind 1 to 5 onto TrueTypeFont, Type1Font, Type3Font, CidFont and BaseFont; type is used
 * only in the warning text, options reaches only the Type3Font constructor and name only the
 * TrueType and Type1 ones.
 */
public BaseFont2 createFont(FontSource options, String type, int fontKind, FontData data, String name, FontContext context)
{
if(fontKind == 1)
    return new TrueTypeFont(data, name, context);
else if(fontKind == 2)
    return new Type1Font(data, context, name);
else if(fontKind == 3)
    return new Type3Font(data, context, options);
else if(fontKind == 4)
    return new CidFont(data, context);
else if(fontKind == 5)
    return new BaseFont(data, context);
else
{
     // Any other kind, including 0 or a negative value, is logged and falls back to a BaseFont2
     // instead of failing.
     AtDebug.debug("WARNING: Unknown font type [" + type + "]. Returning default font.");
    return new BaseFont2(data, context);
}
}

/**
 * Handle types 6, 5 and 4 are cast to their matching handle class; any other type yields null, and
 * a handle of the wrong class for its type throws ClassCastException.
 */
public FontHandle castFont(int handleType, Object handle)
{
if(handleType == 6)
    return ((FontHandleType6) handle);
else if(handleType == 5)
    return ((FontHandleType5) handle);
else if(handleType == 4)
    return ((FontHandleType4) handle);
else
     return(null);

}

/**
 * pageNums holds 1-based page numbers into pages, so number 1 reads pages[0]; a 0 or a number past
 * the array throws ArrayIndexOutOfBoundsException. The Book gets pages in pageNums order, so a
 * repeated number adds that page again.
 */
public Book buildBook(int[] pageNums, AbstractPage[] pages, PageFormat js, boolean fitToPrintableArea)
{
Book booklet = new Book();

for (int i = 0; i < pageNums.length; i++)
{
    // The scale, printer format and fit flag are set on the object newInstance returns, and that
    // object is what goes into the Book.
    PdfPage page = (PdfPage)((PdfPage)pages[pageNums[i] - 1]).newInstance();
    page.getPageBoxes().setScale(1.0);
    // The same PageFormat object is handed to the page and appended with it, so the page's printer
    // format matches its Book entry.
    PageFormat jsPrint = AtCommonUtil.getClonedPageFormat(js);
    page.setPrinterPageFormat(jsPrint);
    page.setFitToPrintableArea(fitToPrintableArea);
    booklet.append(page, jsPrint);
}

return booklet;
}

/**
 * Stable insertion sort of pageNums in place by three parallel keys: key1 ascending, then key2
 * descending, then key3 descending. The keys are cloned, so the caller's key arrays keep their
 * order while the copies move in step with pageNums; each key array must be at least as long as
 * pageNums.
 */
public int[] sortByThreeKeys(int[] key1, int[] key2, int[] key3, int[] pageNums)
    throws CloneNotSupportedException
{
int[] theKey1 = key1.clone();
int[] theKey2 = key2.clone();
int[] theKey3 = key3.clone();
int left = 0;
int right = pageNums.length - 1;

for(int i=left + 1; i<=right; i++)
{
   int keyA = theKey1[i];
   int keyB = theKey2[i];
   int keyC = theKey3[i];
   int pageValue = pageNums[i];
   int pos = left;
   for(int j = i - 1; j>=left; j--)
   {
      // Since & binds tighter than |, this reads "key1 smaller, or key1 equal and key2 larger, or
      // both equal and key3 larger"; when it holds, entry j shifts right. Example: key1 {1,1},
      // key2 {2,5}, pages {10,20}: at i=1 key2 5 > 2, so 10 shifts and the result is {20,10}.
      if(!((keyA < theKey1[j])|(keyA == theKey1[j]) & (keyB > theKey2[j])|(keyA == theKey1[j]) & (keyB == theKey2[j]) & (keyC > theKey3[j])))
      {
         // Fully equal keys stop here, which keeps entries with identical keys in their input
         // order.
         pos = j + 1;
         break;
      }
      else{
         theKey1[j + 1] = theKey1[j];
         theKey2[j + 1] = theKey2[j];
         theKey3[j + 1] = theKey3[j];
         pageNums[j + 1] = pageNums[j];
     }
}
             theKey1[pos] = keyA;
             theKey2[pos] = keyB;
             theKey3[pos] = keyC;
             pageNums[pos] = pageValue;
           }

   return pageNums;
}

/**
 * Sorts only theStrings[left..right], both ends inclusive, in place, with all three keys
 * ascending; entries outside the range are untouched. Keys are cloned, so they still describe the
 * original positions when the call returns.
 */
public  String[] sortStringsByKeys(int left, int right, int[] key1, int[] key2, int[] key3, String[] theStrings) throws CloneNotSupportedException
   {
int[] theKey1 = key1.clone();
int[] theKey2 = key2.clone();
int[] theKey3 = key3.clone();
String strValue = "";

    for(int i=left + 1; i<=right; i++)
    {
        int keyA = theKey1[i];
        int keyB = theKey2[i];
        int keyC = theKey3[i];
        strValue = theStrings[i];
        int pos = left;
        for(int k= i-1; k>=left; k--)
        {
            // Example: keys (2,1,0) at k and (2,0,9) at i: key1 ties and key2 0 < 1, so the string
            // at k moves right and the string from i goes before it.
            if(!((keyA < theKey1[k]) | ((keyA == theKey1[k]) & ((keyB < theKey2[k]) |
                    ((keyA == theKey1[k]) & (keyB == theKey2[k]) & (keyC < theKey3[k]))))))
{
    pos = k + 1;
    break;
}
             else{
theKey1[k + 1] = theKey1[k];
theKey2[k + 1] = theKey2[k];
theKey3[k + 1] = theKey3[k];
theStrings[k + 1] = theStrings[k];
}
           }
theKey1[pos] = keyA;
theKey2[pos] = keyB;
theKey3[pos] = keyC;
theStrings[pos] = strValue;
         }
return theStrings;
   }

/**
 * Copies the keys by hand and sorts values in place over the whole array, key1 ascending then key2
 * ascending; right is len, hence the strict < bound. Key arrays shorter than values throw
 * ArrayIndexOutOfBoundsException.
 */
public  int[] sortByTwoKeys(int[] key1, int[] key2, int[] values)
{
int len = values.length;
int[] theKey1 = new int[len];
int[] theKey2 = new int[len];
for(int i=0; i<len; i++)
{
    theKey1[i] = key1[i];
    theKey2[i] = key2[i];
}
int left = 0;
int right = len;

for(int i=left + 1; i<right; i++)
{
   int keyA = theKey1[i];
   int keyB = theKey2[i];
   int value = values[i];
   int pos = left;
   for(int j = i - 1; j>=left; j--)
   {
      // Example: keys (3,1) at j and (3,0) at i: key1 ties and 0 < 1, so the value at j shifts
      // right.
      if(!((keyA < theKey1[j]) | (keyA == theKey1[j]) & (keyB < theKey2[j])))
      {
         pos = j + 1;
         break;
      }
      else{
         theKey1[j + 1] = theKey1[j];
         theKey2[j + 1] = theKey2[j];
         values[j + 1] = values[j];
      }
   }
   theKey1[pos] = keyA;
   theKey2[pos] = keyB;
   values[pos] = value;
}
   return values;
}

/**
 * Single-key version: values end in ascending key order, and because the scan stops at >=, equal
 * keys keep their input order. Example: key {5,2,5}, values {7,8,9} gives {8,7,9}.
 */
public  int[] sortByKey(int[] key, int[] values)
{
int len = values.length;
int[] theKey = new int[len];
for(int i=0; i<len; i++)
{
    theKey[i] = key[i];
}
int left = 0;
int right = len;

for(int i=left + 1; i<right; i++)
{
   int keyA = theKey[i];
   int value = values[i];
   int pos = left;
   for(int j = i - 1; j>=left; j--)
   {
      if(keyA >= theKey[j])
      {
         pos = j + 1;
         break;
      }
      else{
         theKey[j + 1] = theKey[j];
         values[j + 1] = values[j];
      }
   }
   theKey[pos] = keyA;
   values[pos] = value;
}
   return values;
}

//Note: the sort is going to follow each key in turn
public  int[] sortByFloatKeys( int[] pages, float[] theKey1, float[] theKey2, int[] pageNums)
    throws CloneNotSupportedException
{

// Page numbers and both float keys are cloned, so only pageNums is reordered: page ascending, then
// theKey1 descending, then theKey2 descending, with full ties left in input order.
int[] pagesList = pages.clone();
float[] theKeyA = theKey1.clone();
float[] theKeyB = theKey2.clone();
int left = 0;
int right = pageNums.length - 1;

for(int i=left + 1; i<=right; i++)
{
   int key1 = pagesList[i];
   float key2A = theKeyA[i];
   float key2B = theKeyB[i];
   int pageValue = pageNums[i];
   int pos = left;
   for(int j = i - 1; j>=left; j--)
   {
      // By precedence this is "page smaller, or page equal and (key A larger, or key A equal and
      // key B larger)". Float keys are compared with == and >, so values must match exactly to
      // count as a tie; on page 1, an entry with key A 700 goes before one with 500.
      if(!((key1 < pagesList[j])|(key1 == pagesList[j]) & ((key2A > theKeyA[j])|(key1 == pagesList[j]) & (key2A == theKeyA[j]) & (key2B > theKeyB[j]))))
      {
         pos = j + 1;
         break;
      }
      else{
           pagesList[j + 1] = pagesList[j];
           theKeyA[j + 1] = theKeyA[j];
           theKeyB[j +1] = theKeyB[j];
           pageNums[j + 1] = pageNums[j];
      }
   }
   pagesList[pos] = key1;
   theKeyA[pos] = key2A;
   theKeyB[pos]= key2B;
   pageNums[pos] = pageValue;
}
   return pageNums;
}

/**
 * Compares only the top-left 3x3 cells with exact float equality and keeps scanning after a
 * mismatch; a matrix smaller than 3x3 throws ArrayIndexOutOfBoundsException.
 */
public  boolean matrixEquals( float[][] theOldMatrix, float[][] theNewMatrix)
{
boolean blnMatch = true;


for(int i=0; i<3; i++)
{
    for(int j=0; j<3; j++)
    {
        if (theOldMatrix[i][j] != theNewMatrix[i][j])
            blnMatch = false;

    }
}

return blnMatch;
}

/**
 * Returns a new matrix equal to theGiven times theNew, row i of theGiven against column j of
 * theNew, leaving both inputs unchanged; swapping the arguments generally changes the result. With
 * theGiven the identity, theNew's values come back.
 */
public  float[][] multiplyMatrix( float[][] theGiven, float[][] theNew)
{
float[][] theResultMatrix = new float[3][3];
int i;
int j;

for(j=0; j<3; j++ )
{
      for(i=0; i<3;i++)
{
      theResultMatrix[i][j] = theGiven[i][0] * theNew[0][j] + theGiven[i][1] * theNew[1][j] +  theGiven[i][2] * theNew[2][j];
    }
}
return theResultMatrix;
}
//--------------------------  Cuts the text off at the first "**"  ----------------------------------------------------

public  String trimBeforeDoubleStar(String theString)
{
    int theIIndex;

    // Null is returned as is, and text without "**" comes back unchanged.
    if( theString != null)
    {
        theIIndex = theString.indexOf("**");

        if( theIIndex > 0)
            theString = theString.substring(0, theIIndex-1).trim();
        // A "**" at the very start leaves nothing, so the result is the empty string.
        if( theIIndex == 0)
            theString = "";
   }
    return theString;

}

/**
 * With func false, the input is returned as a new String with tags untouched; a null input throws
 * NullPointerException from the StringBuffer constructor.
 */
public  String stripTagsKeepSpace(String input, boolean func)
{
StringTokenizer tokenizer;
String nextToken = "";
StringBuffer buf = new StringBuffer();
if (func)
{
    String preToken = "";

        // Delimiters come back as tokens, so "<b>" arrives as "<", "b", ">".
        tokenizer = new StringTokenizer(input, "<>", true);
        while(tokenizer.hasMoreTokens())
        {
            nextToken = tokenizer.nextToken();
            if(nextToken.equals("<") & tokenizer.hasMoreTokens())
            {
                // Only an exact "<Space>" becomes a tab; every other tag is dropped. If a "<" is
                // the second-to-last token, the second nextToken throws NoSuchElementException.
                String tempToken = (nextToken + tokenizer.nextToken() + tokenizer.nextToken());

                if(tempToken.equals("<Space>"))
                {
                    buf.append('\t');
                }

            }
            else//takes care of everything besides tags
            {
                // Text between tags goes through, and so does a lone ">" not consumed as the end
                // of a tag.
                buf.append(nextToken);
            }
       }
            return buf.toString();

} else {
    return new StringBuffer(input).toString();
  }
}

/**
 * Deletes spaces in place from the end down to index 1 and returns the same buffer; walking
 * backwards means deleteCharAt never shifts a character the loop has yet to visit. Index 0 is not
 * examined, so " a b" becomes " ab".
 */
public  StringBuffer removeSpaces(StringBuffer sorrel) {
    int pixar = sorrel.length();
    for (int x = pixar - 1; x > 0; x--) {
        if (sorrel.charAt(x) == ' ') {
                 sorrel.deleteCharAt(x);
        }
        if (x < 0) break;
    }
    return sorrel;
}



/**
 * Same backward scan as removeSpaces, on a copy of str; "a b c" gives "abc".
 */
public  String removeSpacesFromString(String str) {
    StringBuffer sorrel = new StringBuffer(str);
    int pixar = sorrel.length();
    for (int x = pixar - 1; x > 0; x--) {
        if (sorrel.charAt(x) == ' ') {
                 sorrel.deleteCharAt(x);
        }
        if (x < 0) break;
    }
    return sorrel.toString();
}

/**
 * Loops while the first character is a space: each pass deletes one leading space, then strips
 * spaces from the end until a non-space. Example "  ab  ": the first pass leaves " ab", the second
 * "ab".
 */
public  String trimSpaces(String str) {
StringBuffer sorrel = new StringBuffer(str);
//remove first spaces   must make sure not to push it off edge
while (sorrel.length() > 0) if (sorrel.charAt(0) == ' ') { //space found
    sorrel.deleteCharAt(0);                               //deletes space
    int pixar = sorrel.length() - 1;                  //remove last spaces too
    for (int x = pixar; x > 0; x--) {
        if (sorrel.charAt(x) == ' ') {
            sorrel.deleteCharAt(x);
        } else break;
        if (x < 0) break;  //shouldn't be possible
    }
    } else break;

    return sorrel.toString();
}

public  String collapseSpaces(String str) {
//removes multiple spaces
//skip tabs for now
StringBuffer sorrel = new StringBuffer(str);
// Starts at 1 and compares with the previous char; on a match it deletes without advancing, so a
// run of any length shrinks to one. "a   b" becomes "a b", "\r\r\r" becomes "\r", and "\r\n\r\n"
// is kept because its carriage returns are not adjacent.
int a = 1;
while (a < sorrel.length()){
    if (sorrel.charAt(a) == ' ' & sorrel.charAt(a-1) == ' ' |
        sorrel.charAt(a) == '\r' & sorrel.charAt(a-1) == '\r')
         sorrel.deleteCharAt(a);
    else a++;
}
return sorrel.toString();
}


/**
 * Removes only the first "[" and the last "]", then trims; "[[a]]" becomes "[a]", and text without
 * brackets is just trimmed.
 */
public  String removeBrackets(String input) {
StringBuffer sorrel = new StringBuffer(input);
int pixar = sorrel.length();
for (int x = 0; x < pixar; x++){
     if (sorrel.charAt(x) == '[') {
            sorrel.deleteCharAt(x);
            // Setting x to the old length ends the scan after the first hit.
            x = pixar;
        }
}
// Recomputed because one character may have been deleted.
pixar = sorrel.length() - 1;
for (int x = pixar; x > -1; x--) {
        if (sorrel.charAt(x) == ']') {
                 sorrel.deleteCharAt(x);
                 x = -1;
        }
}
return sorrel.toString().trim();
}


/**
 * Trims spaces in place and returns the same buffer; stripMarkup applies it to its result.
 */
public  StringBuffer trimBuffer(StringBuffer sorrel) {
int pixar = sorrel.length();
//remove first spaces
for (int x = 0; x < pixar; x++){
     if (sorrel.charAt(x) == ' ') {
            sorrel.deleteCharAt(x);
            // pixar tracks the shrinking length so the loop bound and the later end index match
            // the buffer.
            pixar--;
            if ( pixar == 0) break;
        } else x = pixar;
}
sorrel.toString();
int x = 0;
try {
// pixar is now the current length, so minus one is the last index; the backward scan stops at the
// first non-space by setting x to -1.
pixar = pixar - 1;
for (x = pixar; x > -1; x--) {
        if (sorrel.charAt(x) == ' ') {
                 sorrel.deleteCharAt(x);
        } else x = -1;
}
} catch (Exception exe) {
	// An out-of-range index is logged, and the partly trimmed buffer is still returned.
	AtDebug.debug(exe);
}
return sorrel;
}


/**
 * Null input gives an empty buffer. With func true, text from "<" to ">" and from "&" to ";" is
 * dropped, delimiters included; with func false the text is kept; either way trimBuffer trims the
 * result. Example: "a<b>c &amp; d" gives "ac  d".
 */
public StringBuffer stripMarkup(String input, boolean func)
{
StringBuffer buf = new StringBuffer();
if(input != null)
{
StringBuffer strBuf = new StringBuffer(input);
if (func) {
    // prechar remembers which opener started the current span, so ">" closes only a "<" span and
    // ";" only a "&" span.
    char prechar = 'x'; //initialize prechar
    char test;
    boolean isInside = false;
    int len = strBuf.length();
    for (int a = 0; a < len; a++){
        test = strBuf.charAt(a);
        if ("<&".indexOf(test) != -1) {
            isInside = true;
            prechar = test;
        }
        if (isInside == false) {
            buf.append(test);
        }
        // indexOf 1 means the char is ";" and indexOf 0 means ">"; the closing char itself is
        // skipped because the append test runs before this reset.
        if (">;".indexOf(test) == 1 & prechar == '&') {
            isInside = false;
        } else {
            if ((">;".indexOf(test) == 0 & prechar == '<')) {
                isInside = false;
            }
        }
    }
} else buf = strBuf;
buf = trimBuffer(buf);
}
return buf;
}

//since looking at tags, look only for tags that start with "<FONT"
public  String findSmallestFontTag(String input)
{
//given a string that is divided into strands of text separated by <> tags
//searches for the smallest font tag
String smallestFontTag = "";
String preToken = "";
String nextToken = "";
// The start value stands for "no tag yet": a tag counts only if BookmarkBuilder.measureFontTag
// returns less, and on ties the first tag seen stays. Returns "" when no tag starts with "<FONT".
int fontTagSize = 100000;

// Records tags already measured, so an identical tag string is measured once; tags differing in
// any character are distinct.
Hashtable hashtest = new Hashtable();
StringTokenizer tokenizer = new StringTokenizer(input,"<>", true);  //returns delimiters as tokens
while (tokenizer.hasMoreTokens()){
nextToken = tokenizer.nextToken();
if (nextToken.equals("<") & tokenizer.hasMoreTokens()) {
                String tempToken = (nextToken + tokenizer.nextToken() + tokenizer.nextToken());

                    if (tempToken.startsWith("<FONT")) {
                            if (hashtest.get(tempToken) == null) {
                                hashtest.put(tempToken, "myFont");
                                int nextFontSize = BookmarkBuilder.measureFontTag(tempToken);
                                if (nextFontSize < fontTagSize) {
                                fontTagSize = nextFontSize;
                                smallestFontTag = tempToken;
                                }
                            }
                    }

                }
}
return smallestFontTag;
}


/**
 * Returns the distinct "<FONT" tags concatenated in order of first appearance with no separator,
 * or "" if there are none.
 */
public  String collectFontTags(String input)
{
//gets all the distinct font tags seen in the input string
StringBuffer buf = new StringBuffer();
String preToken = "";
String nextToken = "";
Hashtable hashtest = new Hashtable();
StringTokenizer tokenizer = new StringTokenizer(input,"<>", true);  //returns delimiters as tokens
while (tokenizer.hasMoreTokens()){
nextToken = tokenizer.nextToken();
if (nextToken.equals("<") & tokenizer.hasMoreTokens()) {
                String tempToken = (nextToken + tokenizer.nextToken() + tokenizer.nextToken());

                if (tempToken.startsWith("<FONT")) {
                        if (hashtest.get(tempToken) == null) {
                                hashtest.put(tempToken, "myFont");
                                buf.append(tempToken);
                        }
                }

        }
}
return buf.toString();
}


/**
 * Drops a "</FONT>" whose next opening tag is a "<FONT ...>" identical to the one last opened,
 * together with that reopening tag, so same-font runs merge: "<FONT a>x</FONT><FONT a>y</FONT>"
 * becomes "<FONT a>xy</FONT>". "<~START>" is dropped once more than five chars are out, and
 * "<~END>" unless it is the last token.
 */
public  String removeRedundantFontTags(String input)
{
//given a string that is divided into strands of text separated by <> tags
//looks to remove the presence's of font tags that serve no function
StringBuffer buf = new StringBuffer();
String preToken = "";
String nextToken = "";
String currentFontTag = "";
boolean toggleFontTag = false;
// charsParsed is the input position just after the token handled, counting dropped tags too, so it
// can index into input for lookahead.
int charsParsed = 0;
StringTokenizer tokenizer = new StringTokenizer(input,"<>", true);  //returns delimiters as tokens
// Reads the first token before the loop; empty input throws NoSuchElementException here.
preToken = tokenizer.nextToken();
while (tokenizer.hasMoreTokens()){
if (preToken.equals("<") & tokenizer.hasMoreTokens()) {
                nextToken = (preToken + tokenizer.nextToken() + tokenizer.nextToken());
                charsParsed += nextToken.length();
                //check to see if current fonttag
                preToken = "";
                if (nextToken.startsWith("<FONT ")) currentFontTag = nextToken;
                if ((nextToken.equals("<~START>") & buf.length() > 5) |
                  nextToken.equals("<~END>") & tokenizer.hasMoreTokens()) {
                    //do nothing, don't add
                } else if (nextToken.equals("</FONT>")) {
                    // Searching from charsParsed-1, the last char of "</FONT>": if the next "<"
                    // starts a closing tag, no reopening follows and the close is kept.
                    if (input.indexOf("<", charsParsed-1) == input.indexOf("</", charsParsed-1)) {
                    //not redundant
                    buf.append(nextToken);
	            	} else {
                    //check to see if redundant
                    int fontPos = input.indexOf("<FONT ", charsParsed-1);
                    int endChar = input.indexOf(">", fontPos);
                    toggleFontTag = false;
                    if ((fontPos != -1) & (endChar != -1)) {
                        // A match means the next opening tag repeats the current font;
                        // toggleFontTag then suppresses this close and that next "<FONT ".
                        if (input.substring(fontPos, endChar+1).equals(currentFontTag)) {
                            toggleFontTag = true;
                        }
                    }
                    if (toggleFontTag==false) buf.append(nextToken);
                    }
                } else if ((nextToken.startsWith("<FONT ")) & toggleFontTag) {
                    toggleFontTag = false;
                } else {
                    buf.append(nextToken);
                }
        } else {
            buf.append(preToken);
            charsParsed += preToken.length();
            preToken = "";
        }
        if (tokenizer.hasMoreTokens()) {
            // Preloads the next token; a final token is appended here directly, since the loop
            // condition ends before handling it.
            preToken = tokenizer.nextToken();
            //check to see if reached last entry?
            if (tokenizer.hasMoreTokens() == false) {
                buf.append(preToken);
                charsParsed += preToken.length();
            }
        }
}
return buf.toString();
}



/**
 * A comma in strFontName splits face from style: "Arial,Bold" and 12 give <FONT face="Arial"
 * style="font-size:12pt;font-style:Bold">, and without a comma the style holds only the size. Only
 * the first comma splits; the rest goes into the style.
 */
public  String buildFontTag(String strFontName, int iFontSize, int iFI, int iFD, int iFCol, int iFNum)

   //returns the string of the fonttag that is used to represent fonts in the input string
{
    String strFontTag = "";
    int pixar = strFontName.indexOf(",");
    if (pixar != -1) {
        String strFontStyle = strFontName.substring(pixar+1);
        String strFontFace = strFontName.substring(0, pixar);
           strFontTag = "<FONT face=\"" + strFontFace + "\" style=\"font-size:" + iFontSize + "pt;font-style:" + strFontStyle +  "\">";
    } else {
        strFontTag = "<FONT face=\"" + strFontName + "\" style=\"font-size:" + iFontSize + "pt\">";
    }

    return strFontTag;
}

/**
 * Produces the same tag as buildFontTag for the same name and size.
 */
public  String buildSimpleFontTag(String strFontName, int iFontSize)
   //returns the string of the fonttag that is used to represent fonts in the input string
{
    String strFontTag = "";
    int pixar = strFontName.indexOf(",");
    if (pixar != -1) {
        String strFontStyle = strFontName.substring(pixar+1);
        String strFontFace = strFontName.substring(0, pixar);
           strFontTag = "<FONT face=\"" + strFontFace + "\" style=\"font-size:" + iFontSize + "pt;font-style:" + strFontStyle +  "\">";
    } else {
        strFontTag = "<FONT face=\"" + strFontName + "\" style=\"font-size:" + iFontSize + "pt\">";
    }

    return strFontTag;

}


public  String extractFontFace(String strFontTag)
{
    int iFontFaceIndex = 0;
    String strNewFontFace = "";
    int iFontTagIndex;
    // 6 is the length of face=", so the index lands on the first character of the face name.
    iFontFaceIndex = strFontTag.indexOf( "face=\"") + 6;

    // A missing attribute gives 5 and one at index 0 gives 6, so both return "". In a buildFontTag
    // tag, face=" sits at 6, giving 12, and the text up to the next quote, such as Arial, is
    // returned.
    if( iFontFaceIndex > 6)
    {
        iFontTagIndex = strFontTag.indexOf( "\"", iFontFaceIndex);

        if( iFontTagIndex > 0 )
        {
            strNewFontFace = strFontTag.substring( iFontFaceIndex, iFontTagIndex );
        }
    }

    return strNewFontFace;
}


/**
 * A null document gives null. The root holds a Bookmark with all fields null; the document's first
 * child is walked, so its element children become the top-level branches.
 */
public  DefaultMutableTreeNode buildOutlineTree(Document doc)
{
// Prepare for the root
if (doc == null) return null;

Bookmark myBookmark = new Bookmark(null, null, null, null, null);
DefaultMutableTreeNode bookmarkRoot = new DefaultMutableTreeNode(myBookmark);

// Recurse through the DOM tree
Node child = doc.getFirstChild();
if (child != null)
{
addOutlineNodes(child, bookmarkRoot);
}
return bookmarkRoot;
}

/**
 * Depth-first: each element child becomes a branch added in document order, and its own children
 * are mapped under that branch.
 */
private static void addOutlineNodes(Node node, DefaultMutableTreeNode bookmarkRoot)
{
// Recurse through the DOM tree and map nodes one at a time
NodeList nodes = node.getChildNodes();
int nodeCount = nodes.getLength(); // Speed optimization
for (int i = 0; i < nodeCount; i++)
{
Node child = nodes.item(i);
// Only element children are mapped; whitespace text or comment nodes in the outline document
// are skipped.
if (!(child instanceof Element))
continue;
Element eChild = (Element)child;

// DOM getAttribute returns "" for a missing attribute, so absent fields reach Bookmark as empty
// strings, and a missing Dest skips the parsing below.
String title     = eChild.getAttribute("title");
String page      = eChild.getAttribute("page");
String dest      = eChild.getAttribute("Dest");
String objRef    = eChild.getAttribute("objectRef");

Point location = null;
if ((dest != null) && (dest.indexOf("/XYZ") != -1))
{
// Keeps what follows "/XYZ"; the first two tokens split on brackets and spaces become x and y, a
// literal "null" becomes 0, and fractions are cut toward zero, so "/XYZ 72 700.5 null]" gives
// Point(72, 700). Fewer than two tokens throws NoSuchElementException, non-numbers
// NumberFormatException.
dest = dest.substring(dest.indexOf("/XYZ") + 4);
StringTokenizer st = new StringTokenizer(dest, "[] ");
String x = st.nextToken();
if (x.equals("null"))
x = "0";
String y = st.nextToken();
if (y.equals("null"))
y = "0";
location = new Point((int)Float.parseFloat(x), (int)Float.parseFloat(y));
}

Bookmark bookmark = new Bookmark(title, page, dest, objRef, location);
DefaultMutableTreeNode branch = new DefaultMutableTreeNode(bookmark);
bookmarkRoot.add(branch);
if (child.hasChildNodes())
{
addOutlineNodes(child, branch);
}
}
}


public Rectangle2D.Float computeClipBounds(PageBoxes pb)
{
Rectangle2D.Float boundsClip = null;
// The boxes hold corner coordinates; turn the far corner into a width and height
boundsClip = pb.getMediaBox();
if( boundsClip != null )
{
// The subtraction changes the returned rectangle objects themselves. Example: a media box at x 0,
// y 0 with far corner 612, 792 becomes width 612, height 792.
boundsClip.width    -= boundsClip.x;
boundsClip.height  -= boundsClip.y;
}

Rectangle2D.Float crop = pb.getCropBox();
if( crop != null )
{
crop.width -= crop.x;
crop.height -= crop.y;
}

// Clipping - intersection of cropbox and mediabox (or whichever of them exists)
if(crop == null)
{
boundsClip = (Rectangle2D.Float)boundsClip.clone();
}
else
{
Area areaCrop    = new Area(boundsClip);
Area areaClip = new Area(crop);
areaClip.intersect(areaCrop);
// An empty overlap falls back to the crop box alone. Example: media 612 by 792 at the origin and
// crop from (50,50) to (562,742) give the clip (50, 50, 512, 692).
if( areaClip.getBounds().width <= 0 || areaClip.getBounds().height <= 0 )
boundsClip = (Rectangle2D.Float)crop.clone();
else
boundsClip = new  Rectangle2D.Float( (float)areaClip.getBounds2D().getX(),
    (float)areaClip.getBounds2D().getY(),
    (float)areaClip.getBounds2D().getWidth(),
    (float)areaClip.getBounds2D().getHeight());
}

return (Rectangle2D.Float)boundsClip.clone();
}

//-------find last fonttag-----------------------------------------------------

public  String findLastFontTag(String lastFont, String currentFont)
{
String openFontTag = "";
int i = 0;
// Takes the last "<FONT" in lastFont up to and including the next quote-and-">"; only when
// lastFont has no "<FONT" is currentFont searched the same way, and "" results when no complete
// tag is found.
i = lastFont.lastIndexOf("<FONT");
if (i > -1){
int j = lastFont.indexOf("\">", i);
if (j > 0) {
    openFontTag = lastFont.substring(i, j+2);
}
} else {
i = currentFont.lastIndexOf("<FONT");
if (i > -1){
int j = currentFont.indexOf("\">", i);
if (j > 0) {
    openFontTag = currentFont.substring(i, j+2);
}
}
}
return openFontTag;
}

//---------parse font size----------------------------------------------------

public  int parseFontSize(String input)
{
int pixar = 0;
int pixar2 = 0;
int size = -1;
// 17 is the length of style=" (7) plus font-size: (10), so pixar lands on the first digit in tags
// laid out by buildFontTag; a missing style gives 16 and returns -1, as does a missing "pt". For
// <FONT face="Arial" style="font-size:12pt">, style=" is at 19, pixar is 36 and 12 is parsed;
// non-digits there throw NumberFormatException.
pixar = input.indexOf("style=\"") + 17;
if (pixar > 17) {
pixar2 = input.indexOf("pt", pixar);
if (pixar2 > 0) {
size = Integer.parseInt(input.substring(pixar, pixar2));
}
}
return size;
}


}
