/*
 * Wraps one JFileChooser that is created on first use from settings given to the constructor. The
 * first showDialog builds the chooser with the start directory and one AtFileFilter made from the
 * extensions and description. Each showDialog call then reapplies the button text, mnemonic,
 * tooltip and multi-selection setting. An approved file is remembered and becomes the current
 * directory of the next dialog. setFilters and setFilterDescription change that filter in place
 * once it exists.
 */
package com.selnorio.common.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class AtFileChooser 
{
	/**
	 * Stays null until the first showDialog call, so getSelectedFile and getFileChooser depend on
	 * that call having happened.
	 */
	protected JFileChooser fileChooser;
	protected File currDirPath;
	protected File lastSelectedPath;
	protected String title;
	protected String approveButtonText;
	protected char approveButtonMnemonic;
	protected String approveButtonTooltip;
	protected String[] filters;
	protected String filterDescription;
	protected boolean isMultiSelection;
	
	protected AtFileFilter fileFilter;
	
	public AtFileChooser(
							File currDirPath,
							String title,
							String approveButtonText,
							char approveButtonMnemonic,
							String approveButtonTooltip,
						 	String[] filters,
							String filterDescription,
							boolean isMultiSelection)
	{		
		this.currDirPath = currDirPath;
		this.title = title;
		this.approveButtonText = approveButtonText;
		this.approveButtonMnemonic = approveButtonMnemonic;
		this.approveButtonTooltip = approveButtonTooltip;
		this.filters = filters;
		this.filterDescription = filterDescription;
		this.isMultiSelection = isMultiSelection;
	}
	
	/**
	* Shows an open dialog for 1 and a save dialog for 2. Uses the last selected path as current directory if any.
	*/ 
	public File showDialog(int openDialogOrSaveDialog, Component parentComponent)
	{
		// The chooser and its filter are made once, so later filter changes reach the dialog only
		// through setFilters or setFilterDescription. The remembered path is a file, and
		// JFileChooser.setCurrentDirectory falls back to its parent directory when given a
		// non-directory.
		if(fileChooser == null)
		{
			fileChooser = new JFileChooser(this.currDirPath);	
			
			fileFilter = new AtFileFilter(filters, filterDescription);	
			fileChooser.addChoosableFileFilter(fileFilter);
		}

		fileChooser.setControlButtonsAreShown(true);
		
		fileChooser.setApproveButtonText(this.approveButtonText);
		fileChooser.setApproveButtonMnemonic(this.approveButtonMnemonic);
		fileChooser.setApproveButtonToolTipText(this.approveButtonTooltip);
		
		/*set the current directory*/			
		
		if(getLastSelectedPath() != null)
		
			fileChooser.setCurrentDirectory(getLastSelectedPath());
		

		fileChooser.setMultiSelectionEnabled(isMultiSelection);
		fileChooser.setApproveButtonMnemonic(this.approveButtonMnemonic);
		
		// A cancelled dialog and any mode other than 1 or 2 both end in a null return; for other
		// modes no dialog is shown and returnVal stays -1.
		int returnVal = -1;
		if(openDialogOrSaveDialog == 1)
		{
			returnVal = fileChooser.showOpenDialog(parentComponent);
		}
		else if(openDialogOrSaveDialog == 2)
		{
			returnVal = fileChooser.showSaveDialog(parentComponent);
		}
		
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			// Only the single selected file is returned and remembered, even when multi-selection
			// is on.
			File selectedFile = fileChooser.getSelectedFile();
            setLastSelectedPath(selectedFile);
			return selectedFile;
		}
		
		return null;
	}

	/**
	 * Clears the selection of an existing chooser; before the first showDialog call there is no
	 * chooser and nothing happens.
	 */
	public void setSelectedFile(String filePathName)
	{	
		if(fileChooser != null)
			fileChooser.setSelectedFile(null);
	}

	/*Setters and getters*/
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getApproveButtonText()
	{
		return approveButtonText;
	}
	
	public void setApproveButtonText(String approveButtonText)
	{
		this.approveButtonText = approveButtonText;
	}

	public char getApproveButtonMnemonic()
	{
		return approveButtonMnemonic;
	}
	
	public void setApproveButtonMnemonic(char approveButtonMnemonic)
	{
		this.approveButtonMnemonic = approveButtonMnemonic;
	}
	
	public String getApproveButtonTooltip()
	{
		return approveButtonTooltip;
	}
	
	public void setApproveButtonTooltip(String approveButtonTooltip)
	{
		this.approveButtonTooltip = approveButtonTooltip;
	}
	
	public String[] getFilters()
	{
		return filters;
	}
	
	public void setFilters(String[] filters)
	{
		// The field is updated for a chooser not yet created, and the filter is reset for one that
		// already exists, so both paths end with the same extensions.
		this.filters = filters;
		
		/*Update the extensions of the existing filter*/

		if(fileFilter != null)
			fileFilter.resetFileFilter(filters);
	}
	
	public String getFilterDescription()
	{
		return filterDescription;
	}
	
	public void setFilterDescription(String filterDescription)
	{
		this.filterDescription = filterDescription;	
		
		/*Update the description of the existing filter*/
		
		if(fileFilter != null)
			fileFilter.setDescription(filterDescription);
	}
	
	public boolean isMultiSelection()
	{
		return isMultiSelection;
	}
	
	public void setMultiSelection(boolean isMultiSelection)
	{
		this.isMultiSelection = isMultiSelection;
	}
	
	
	/**
	 * Written only when a dialog is approved; a cancel leaves the previous directory in place.
	 */
	private void setLastSelectedPath(File lastSelectedPath)
	{
		this.lastSelectedPath = lastSelectedPath;
	}
	
	private File getLastSelectedPath()
	{
		return lastSelectedPath;
	}

	public File getSelectedFile()
	{
		/*This will return only when showDialog has been called first*/
		
		return this.fileChooser.getSelectedFile();
	}

	/**
	 * return valid file if file is not directory (that is it should be a valid file)
	*/
	public boolean isFileValid()
	{
		// An approved directory makes this return false; only a non-null selection that is not a
		// directory counts as valid.
		File file = this.getSelectedFile();
		
		/*Make sure that file is not a directory*/
		
		if((file != null) && (file.isDirectory() == false))
		{
			return true;
		}
						
		return false;
	}

	public JFileChooser getFileChooser()
	{
		return fileChooser;
	}
}
