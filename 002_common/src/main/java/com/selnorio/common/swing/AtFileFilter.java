package com.selnorio.common.swing;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose extension, compared in lower case, is in the table; the
 * table values are unused.
 */
public class AtFileFilter extends FileFilter 
{
	private Hashtable extensionTable = null;
	private String description = null;
	StringBuffer sb = new StringBuffer();

	/* Creates an empty extension table. */

	public AtFileFilter() 
	{
		extensionTable = new Hashtable();
	}


	/* Creates a file filter that accepts the given file type. */

	public AtFileFilter(String extension) 
	{
		this(extension, null);
	}


	/* Creates a file filter from the given string array. */

	public AtFileFilter(String[]extensions) 
	{
		this(extensions, null);
	}


	/* Creates a file filter with a description. */

	public AtFileFilter(String extension, String description) 
	{
		this();
		if(extension!=null) addFileExtension(extension);
		if(description!=null) setDescription(description);
	}


	/* Creates a file filter from the given string array and description. */

	public AtFileFilter(String[]extensions, String description) 
	{
		this();
		// Throws when extensions is null, unlike the single-extension constructor.
		for (int i = 0; i < extensions.length; i++) 
		{
			addFileExtension(extensions[i]);
		}

		if (description != null) 
		{
			setDescription(description);
		}
	}


	/* Returns true if the given file is a directory or has an extension contained in the extension
	   table. */

	public boolean accept(File f) 
	{
		if (f != null) 
		{
			if (f.isDirectory()) 
			{
				return true;
			}

			if (getFileExtension(f) != null)
        	{
            	if (extensionTable.get(getFileExtension(f)) != null)
            	{
            		return true;
           	 	} 
        	}
		}

		return false;
    }


	/* Return the description followed by the list of extensions. */

	public String getDescription() 
	{
		sb.delete(0,sb.length()); //StringBuffer.clear
		if(description!=null) sb.append(description);

		sb.append("[");

		Enumeration itr = extensionTable.keys();
		int x=0;

		if (itr != null && itr.hasMoreElements()) 
		{
			do 
			{
				if(++x>1) sb.append(", ");	
				sb.append("*.");
				sb.append((String)itr.nextElement());
			} 
			while (itr.hasMoreElements());
		}

		sb.append("]");

		return sb.toString();
	}


	/* Return the extension's string of a give file. */

	public String getFileExtension(File f) 
	{
		if (f != null) 
		{
			String filename = f.getName();
			int i = filename.lastIndexOf('.');

			// A leading dot, as in ".profile", or a trailing dot gives no extension.
			if (i>0 && i<filename.length()-1) 
			{
				return filename.substring(i+1).toLowerCase();
			}
		}
		return null;
	}

	/* Adds an extension to the extension table. */

	public void addFileExtension(String extension) 
	{
		if(extensionTable == null) extensionTable = new Hashtable();
		// Throws on a null extension, whereas resetFileFilter skips nulls.
		extensionTable.put(extension.toLowerCase(), this);
	}

	public void resetFileFilter(String[] extensions) 
	{
		/*Remove existing filters*/
		if(extensionTable != null)
			extensionTable.clear();

		// Relies on the table having been created by a constructor, because this method does not
		// create it.
		for(int i = 0; ((extensions != null) && (i < extensions.length)); i++)
		{
			if(extensions[i] != null)
				extensionTable.put(extensions[i].toLowerCase(), this);
		}
	}
		

	/* Sets the description. */

	public void setDescription(String description) 
	{
		this.description = description;
	}
	
	/*Returns the working directory, falling back to the current directory.*/
	
	public static File getDefaultDocumentDirectory()
	{
		String documentDirPath = ".";
		
		try
		{
			documentDirPath = System.getProperty("user.dir");
		}
		catch (Throwable e)
		{
			
		}

		File defaultDocDir = new File(documentDirPath);
	
		return defaultDocDir;
	}
}
