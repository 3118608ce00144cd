/*
 * Records a glyph outline as move, line, curve and close commands, then replays it into Java2D
 * paths. Each recording call appends one command code and one value to each of the six float
 * lists, so index i in every list belongs to command i. buildShape turns each closed subpath into
 * a GeneralPath, collects them in a ShapeList wrapped in a FontHandleType5, and empties the lists
 * for the next glyph.
 */
package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.util.IntList;
import com.selnorio.pdfprint.util.ShapeList;

import java.awt.geom.GeneralPath;

public class GlyphPath
		implements GlyphBuilder
{
	public GlyphPath()
	{
		reset();
	}

	public void reset()
	{
		ctrlX1 = new com.selnorio.pdfprint.util.FloatList();
		ys = new com.selnorio.pdfprint.util.FloatList();
		commands = new IntList();
		ctrlX2 = new com.selnorio.pdfprint.util.FloatList();
		ctrlY2 = new com.selnorio.pdfprint.util.FloatList();
		ctrlY1 = new com.selnorio.pdfprint.util.FloatList();
		xs = new com.selnorio.pdfprint.util.FloatList();
		offset = 0;
		scale = 1;
	}

	public int getMode()
	{
		return mode;
	}

	public void dispose()
	{
		if( ctrlX1 != null )
		{
			ctrlX1.release();
			// After dispose the lists are null, so reset must run before anything is recorded
			// again.
			ctrlX1 = null;
		}
		if( ys != null )
		{
			ys.release();
			ys = null;
		}
		if( commands != null )
		{
			commands.release();
			commands = null;
		}
		if( ctrlX2 != null )
		{
			ctrlX2.release();
			ctrlX2 = null;
		}
		if( ctrlY2 != null )
		{
			ctrlY2.release();
			ctrlY2 = null;
		}
		if( ctrlY1 != null )
		{
			ctrlY1.release();
			ctrlY1 = null;
		}
		if( xs != null )
		{
			xs.release();
			xs = null;
		}
	}

	public void setTransform( double[] data )
	{
		transform = data;
	}

	public FontHandle buildShape()
	{
		ShapeList shape = new ShapeList( 10 );
		// Each path begins with moveTo(0, 0) because GeneralPath rejects lineTo or curveTo before
		// a first point.
		GeneralPath p = new GeneralPath( java.awt.geom.Path2D.WIND_NON_ZERO );
		p.moveTo( 0, 0 );

		float y_ = xs.get( 0 );
		y_ = ys.get( 0 ) - offset;
		ctrlX1.get( 0 );
		float controlY1 = ctrlY1.get( 0 ) - offset;
		ctrlX2.get( 0 );
		float controlY2 = ctrlY2.get( 0 ) - offset;
		// command codes: 1 = move, 2 = line, 3 = close, 5 = curve
		for( int i = 0, len = commands.size(); i < len; i++ )
		{
			float x = xs.get( i );
			// The offset is subtracted from every y and control y value but never from x; with
			// offset 2, a recorded point (3, 5) is drawn at (3, 3).
			float y = ys.get( i ) - offset;
			float controlX1 = ctrlX1.get( i );
			controlY1 = ctrlY1.get( i ) - offset;
			float controlX2 = ctrlX2.get( i );
			controlY2 = ctrlY2.get( i ) - offset;

			if (commands.get(i) == 2)
				p.lineTo( x, y );
			else if (commands.get(i) == 3)
			{
				// Only a close adds the current path to the shape and starts a fresh one at the
				// origin; commands after the last close never reach the shape.
				p.closePath();
				shape.addPath(p);
				p = new GeneralPath(java.awt.geom.Path2D.WIND_NON_ZERO);
				p.moveTo(0, 0);
			}
			else if (commands.get(i) == 1)
				p.moveTo(x, y);
			else if (commands.get(i) == 5)
				p.curveTo(x, y, controlX1, controlY1, controlX2, controlY2);
		}
		// Emptying the lists here lets the same builder record the next glyph without calling
		// reset.
		ctrlX1.reset();
		ys.reset();
		commands.reset();
		ctrlX2.reset();
		ctrlY2.reset();
		ctrlY1.reset();
		xs.reset();

		return new FontHandleType5( shape );
	}

	public final void closePath()
	{
		commands.add( 3 );
		// Zero placeholders keep all seven lists the same length so indices stay aligned.
		xs.add( 0f );
		ys.add( 0f );
		ctrlX1.add( 0f );
		ctrlY1.add( 0f );
		ctrlX2.add( 0f );
		ctrlY2.add( 0f );

	}

	public final void curveTo( float x1, float y1, float x2, float y2, float x, float y )
	{
		// The first control point goes into xs/ys and the end point into ctrlX2/ctrlY2, matching
		// the order buildShape passes to GeneralPath.curveTo.
		commands.add( 5 );
		xs.add( x1 );
		ys.add( y1 );
		ctrlX1.add( x2 );
		ctrlY1.add( y2 );
		ctrlX2.add( x );
		ctrlY2.add( y );
	}

	public final void lineTo( float x, float y )
	{
		commands.add( 2 );
		xs.add( x );
		ys.add( y );

		ctrlX1.add( 0f );
		ctrlY1.add( 0f );
		ctrlX2.add( 0f );
		ctrlY2.add( 0f );
	}

	public final void moveTo( float x, float y )
	{
		commands.add( 1 );
		xs.add( x );
		ys.add( y );

		ctrlX1.add( 0f );
		ctrlY1.add( 0f );
		ctrlX2.add( 0f );
		ctrlY2.add( 0f );
	}

	public void setOffsetScale( float offset, float scale )
	{
		this.offset = offset;
		this.scale = scale;
	}

	private com.selnorio.pdfprint.util.FloatList ctrlX1;
	private double[] transform;
	private com.selnorio.pdfprint.util.FloatList ys;
	private IntList commands;
	private com.selnorio.pdfprint.util.FloatList ctrlX2;
	private com.selnorio.pdfprint.util.FloatList ctrlY2;
	private com.selnorio.pdfprint.util.FloatList ctrlY1;
	private int mode = 0;
	private float offset;
	private float scale;
	private com.selnorio.pdfprint.util.FloatList xs;
}
