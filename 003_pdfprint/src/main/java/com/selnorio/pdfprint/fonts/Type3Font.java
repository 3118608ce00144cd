/*
 * Loads a Type 3 font and draws each glyph on demand. loadFont fills a name-to-string table from
 * the font's CharProcs entry. getGlyph returns a cached handle for the glyph index or has
 * renderGlyph run that glyph's string through a ContentPrinter onto a GlyphCanvas, then caches the
 * result.
 */
package com.selnorio.pdfprint.fonts;

import com.selnorio.common.utils.AtDebug;
import com.selnorio.pdfprint.printjob.FontContext;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class Type3Font
		extends BaseFont2
{
	public Type3Font( com.selnorio.pdfprint.util.PdfInput in_, FontContext context,  com.selnorio.pdfprint.util.PrintOptions options)
	{
		super( in_, context );
		setInput( in_ );
		this.options = options;
	}
	
	protected  com.selnorio.pdfprint.util.PrintOptions options;

	public final Map loadFont(Map fn, String name, boolean loadProgram, Map resources)
			throws Exception
	{
		// The type is in place before super.loadFont runs.
		fontType = 3;

		Map result = super.loadFont(fn, name, loadProgram, resources);
		if (result != null)
			loadCharProcs(fn);

		readFontDictionary(fn);
		// CharProcs may be read twice when the superclass returned a map; the second pass puts the
		// same keys again and only overwrites entries.
		loadCharProcs(fn);

		if( loadProgram )
			initFontProgram( fontProgram, 1 );
		return result;
	}

	private Map charProcs = new Hashtable();
	private void loadCharProcs ( Map fn ) {
		Object cp = fn.get("CharProcs");
		if (cp != null) { 
			Map cp2;
			if (cp instanceof String) {		// a String value is resolved to the dictionary it refers to
				cp2 = objectReader.readDictionary((String)cp, false, null);
			} else
				cp2 = (Map) cp;
			for (Iterator ri = cp2.keySet().iterator(); ri.hasNext();) {
				String r = (String) ri.next();
				// Each value is cast to String, the text renderGlyph later passes to
				// printer.render.
				String variable = (String) cp2.get(r);
				charProcs.put(r, variable);
			}
			hasCharProcs = true;
		}
	}

	public FontHandle getGlyph(GlyphBuilder shapeBuilder, String cn, float[][] trm, int in_ColumnGlyphIndex, String _col, float PageRotation)
	{
		// take over a changed text matrix and drop what was derived from the old one
		if(  matrix[0][0] != trm[0][0] | matrix[1][0] != trm[1][0] |  matrix[0][1] != trm[0][1] | matrix[1][1] != trm[1][1] )
		{
			// Only the four linear entries are compared; a change of translation alone keeps the
			// old matrix and matrixCache.
			matrix = trm;
			matrixCache = null;
		}

		FontHandle glyph = getCachedGlyph( in_ColumnGlyphIndex );
		double tx1 = -1;
		double tx2 = 1;
		if( trm[1][0] < 0  &  trm[0][1] >= 0  |  trm[0][1] < 0  &  trm[1][0] >= 0 )
		{
			double ty1 = 1;
			double ty2 = -1;
		}
		if( glyph == null )
		{
			// Only an uncached glyph index is rendered, and the result is stored under that index
			// for later calls.
			glyph = renderGlyph( trm, 0, 0, null, in_ColumnGlyphIndex , _col, PageRotation, false );
			cacheGlyph( in_ColumnGlyphIndex, glyph );
		}

		return( glyph );
	}

	private FontHandle renderGlyph( float[][] trm, int lx, int ly, Object shapeBuilder, int in_ColumnGlyphIndex , String _col, float rotation, boolean flag )
	{
		Object foundCode = null;;
		String name = getGlyphName( in_ColumnGlyphIndex );
		String hhh = (String) charProcs.get(name);
		// A glyph name missing from CharProcs yields null instead of a handle.
		if (hhh != null) {
			com.selnorio.pdfprint.printjob.ContentPrinter printer = new com.selnorio.pdfprint.printjob.ContentPrinter(
					getContext());

			com.selnorio.pdfprint.printjob.GlyphCanvas sa = new com.selnorio.pdfprint.printjob.GlyphCanvas(renderer.getOutput());
			Map rmap = new HashMap();

			try
			{
				printer.prepare(false, true, 7, 0, new com.selnorio.pdfprint.util.GraphicsState(), 0, sa, objectReader, new Hashtable(), rmap);
				if( options!=null )
					printer.setScale( options.getScale(), options.getScale() );
			}
			catch( Exception e )
			{
				AtDebug.debug( "[ERROR] - font exception." );
				AtDebug.debug( e );
			}
			// Setup and render failures are only logged; if render throws, the handle is still
			// built with bbox 0.
			int bbox = 0;
			try
			{

				bbox = printer.render( hhh, 0, 0, rmap );

			}
			catch( Throwable e )
			{
				AtDebug.debug( e );
			}

			return( new FontHandleType6( sa, bbox ) );
		}
		else
			return null;
	}

}
