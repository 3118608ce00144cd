/*
 * Holds a PDF page's media, crop, bleed, trim and art rectangles plus scale and rotation, read
 * from array strings such as "[0 0 612 792]". Every box is set through parseBox, and the getters
 * return clones of non-null boxes, so callers cannot change the stored rectangles; copy duplicates
 * each box the same way. setRotation swaps width and height of the media and crop boxes in place
 * for 90 and 270 degrees. getPageSize passes this object to PdfPrintUtils.computeClipBounds.
 */
package com.selnorio.pdfprint.printjob;

import com.selnorio.pdfprint.util.PdfPrintUtils;

import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.util.StringTokenizer;

public class PageBoxes implements Serializable
{
    double scale = 1.0;
    int rotation = 0;
    /**
     * The media box defaults to 612 by 792 points and keeps its current value whenever a media
     * string is null.
     */
    Rectangle2D.Float mediaBox = new Rectangle2D.Float( 0, 0, 612.0f, 792.0f );
    Rectangle2D.Float cropBox;
    Rectangle2D.Float bleedBox;
    Rectangle2D.Float trimBox;
    Rectangle2D.Float artBox;


    public PageBoxes copy()
    {
        PageBoxes pb = new PageBoxes();
        pb.scale = scale;
        pb.rotation = rotation;
        // Boxes that are null stay null in the copy; the others are cloned so the two objects
        // share no rectangles.
        pb.mediaBox = ( this.mediaBox == null ) ? mediaBox : ( Rectangle2D.Float ) mediaBox.clone();
        pb.cropBox = ( this.cropBox == null ) ? cropBox : ( Rectangle2D.Float ) cropBox.clone();
        pb.bleedBox = ( this.bleedBox == null ) ? bleedBox : ( Rectangle2D.Float ) bleedBox.clone();
        pb.trimBox = ( this.trimBox == null ) ? trimBox : ( Rectangle2D.Float ) trimBox.clone();
        pb.artBox = ( this.artBox == null ) ? artBox : ( Rectangle2D.Float ) artBox.clone();
        return pb;
    }


    /**
     * Takes the width and height of a default java.awt.print.PageFormat and uses that rectangle
     * for both the media box and the crop box.
     */
    public PageBoxes()
    {
        PageFormat pf = new PageFormat();
        String media = "[0 0 " + pf.getWidth() + " " + pf.getHeight() + "]";
        String crop = media;
        Rectangle2D.Float mbox = parseBox( media );
        if( mbox != null ) mediaBox = mbox;
        cropBox = parseBox( crop );
    }


    /**
     * A null media string keeps the default 612 by 792 media box, while a null crop string leaves
     * the crop box null.
     */
    public PageBoxes( String media, String crop )
    {
        Rectangle2D.Float mbox = parseBox( media );
        if( mbox != null ) mediaBox = mbox;
        cropBox = parseBox( crop );
    }


    public Rectangle2D.Float getMediaBox()
    {
        return ( Rectangle2D.Float ) mediaBox.clone();
    }


    public void setMediaBox( String media )
    {
        Rectangle2D.Float mbox = parseBox( media );
        if( mbox != null ) mediaBox = mbox;
    }


    public Rectangle2D.Float getCropBox()
    {
        if( cropBox != null )
        {
            return ( Rectangle2D.Float ) cropBox.clone();
        }
        else
            return null;
    }


    public void setCropBox( String cropBox )
    {
        this.cropBox = parseBox( cropBox );
    }


    public void setBleedBox( String bm )
    {
        bleedBox = parseBox( bm );
    }


    public Rectangle2D.Float getBleedBox()
    {
        if( bleedBox != null )
        {
            return ( Rectangle2D.Float ) bleedBox.clone();
        }
        else
            return null;
    }


    public void setTrimBox( String be )
    {
        trimBox = parseBox( be );
    }


    public Rectangle2D.Float getTrimBox()
    {
        if( trimBox != null )
        {
            return ( Rectangle2D.Float ) trimBox.clone();
        }
        else
            return null;
    }


    public void setArtBox( String bc )
    {
        artBox = parseBox( bc );
    }


    public Rectangle2D.Float getArtBox()
    {
        if( artBox != null )
            return ( Rectangle2D.Float ) artBox.clone();
        else
            return artBox;
    }


    public void setScale( double scale )
    {
        this.scale = scale;
    }


    public double getScale()
    {
        return scale;
    }


    public Rectangle2D.Float getPageSize()
    {
        return new PdfPrintUtils().computeClipBounds( this );
    }


    /**
     * Drops text before the first '[' and after the last ']', then reads up to four
     * space-separated numbers as x, y, width and height. Each value is truncated by the int cast,
     * so "[0 0 595.3 841.9]" gives (0, 0, 595, 841). Missing or unparseable tokens stay 0, so "[10
     * 20]" gives (10, 20, 0, 0), and tokens past the fourth are ignored.
     */
    public Rectangle2D.Float parseBox( String boxArray )
    {
        if( boxArray == null )
            return null;

        String box = new String( boxArray );

        if( box != null )
        {
            int start = box.indexOf( '[' );

            if( start >= 0 )
                box = box.substring( start + 1 );

            int end = box.lastIndexOf( ']' );

            if( end >= 0 )
                box = box.substring( 0, end );

            // Only the space character separates tokens: repeated spaces are skipped, but a tab or
            // newline stays inside a token, and that value then parses as 0.
            StringTokenizer st = new StringTokenizer( box, " " );
            String x, y, w, h;
            x = y = w = h = null;
            float fx = 0.0f;
            float fy = 0.0f;
            float fw = 0.0f;
            float fh = 0.0f;

            if( st.hasMoreElements() )
            {
                x = ( String ) st.nextElement();

                try
                {
                    fx = ( int ) Float.parseFloat( x );
                }
                catch( Throwable e )
                {}
            }

            if( st.hasMoreElements() )
            {
                y = ( String ) st.nextElement();

                try
                {
                    fy = ( int ) Float.parseFloat( y );
                }
                catch( Throwable e )
                {}
            }

            if( st.hasMoreElements() )
            {
                w = ( String ) st.nextElement();

                try
                {
                    fw = ( int ) Float.parseFloat( w );
                }
                catch( Throwable e )
                {}
            }

            if( st.hasMoreElements() )
            {
                h = ( String ) st.nextElement();

                try
                {
                    fh = ( int ) Float.parseFloat( h );
                }
                catch( Throwable e )
                {}
            }

            return new Rectangle2D.Float( fx, fy, fw, fh );
        }
        else
            return null;
    }


    public int getRotation()
    {
        return rotation;
    }


    /**
     * Only the media and crop boxes are adjusted, and they are changed in place; the bleed, trim
     * and art boxes keep their orientation.
     */
    public void setRotation( int rotation )
    {
        this.rotation = rotation;
        swapIfRotated( mediaBox );
        swapIfRotated( cropBox );
    }


    private void swapIfRotated( Rectangle2D.Float rect )
    {
        if( rect == null )
            return;

        // For 90 or 270 a portrait box becomes landscape, for example 612x792 becomes 792x612. A
        // box already wider than tall is unchanged, so repeated calls do not swap it back, and
        // values such as -90 or 450 never swap.
        if( ( rotation == 90 ) | ( rotation == 270 ) )
        {
            if( rect.width < rect.height )
            {
                float w = rect.width;
                rect.width = rect.height;
                rect.height = w;
            }
        }
    }


    /**
     * Lists the rotation and each box on its own line, with null shown for unset boxes.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "rotation=" + rotation + "\n" );
        sb.append( "MediaBox=" + mediaBox + "\n" );
        sb.append( "CropBox=" + cropBox + "\n" );
        sb.append( "BleedBox=" + bleedBox + "\n" );
        sb.append( "TrimBox=" + trimBox + "\n" );
        sb.append( "ArtBox=" + artBox );
        return sb.toString();
    }

}
