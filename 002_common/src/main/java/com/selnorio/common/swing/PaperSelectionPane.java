/*
 * Builds a titled Swing panel for choosing a paper, four margins and an orientation, and turns
 * those choices into a java.awt.print PageFormat. The paper combo box reads straight from a Vector
 * of AtMediaSizeObject entries, filled either from StandardPapers or from the media a print
 * service reports, and keeping only names that have a known MediaSize. Margin fields hold numbers
 * that the getters multiply by 72, so text typed in inches comes back in the 1/72-inch units
 * PageFormat uses. Three listener paths run out of the panel: paper selection changes go through
 * the inherited selection listeners, radio clicks go to orientation listeners, and margin edits go
 * to property-change listeners. The constructor's call order matters because listeners are
 * attached only after the widgets exist and hold their first values.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtDebug;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class PaperSelectionPane extends ComboPane
{

/**
 * ActionListeners told about clicks on either orientation radio button; a listener is held at most
 * once.
 */
protected final Vector paperOrientationListeners = new Vector();
/**
 * Backing store for paperCombo: the JComboBox(Vector) constructor builds its model over this same
 * Vector, so adding to or clearing it changes what the combo box lists.
 */
protected final Vector paperComboModel = new Vector();
/**
 * Backing store for paperSourceCombo, built over this Vector the same way; no code here adds to
 * it.
 */
protected final Vector sourceComboModel = new Vector();
protected java.awt.Component owner;
/**
 * When true, updatePaper lists StandardPapers media instead of asking the print service.
 */
protected boolean showStandardPapers = false;
protected javax.swing.JLabel paperNameLabel;
protected javax.swing.JComboBox paperCombo;
protected javax.swing.JLabel paperSourceNameLabel;
protected JComboBox paperSourceCombo;
protected JLabel leftMargin;
protected AtTextField leftMarginEntry;
protected JLabel topMargin;
protected AtTextField topMarginEntry;
protected JLabel rightMargin;
protected AtTextField rightMarginEntry;
protected JLabel bottomMargin;
protected AtTextField bottomMarginEntry;
protected javax.swing.JRadioButton portraitRadio;
protected javax.swing.JRadioButton landscapeRadio;
protected javax.swing.ButtonGroup orientationButtonGroup;
/**
 * Paper last reported through the selection listeners; compared by reference, not by equals, to
 * drop repeat events.
 */
protected AtMediaSizeObject lastMediaSizeObject;
/**
 * PropertyChangeListeners sent "PaperMargins" events with old and new margins as Double[4] in
 * left, right, top, bottom order.
 */
protected final Vector paperMarginChangeListeners = new Vector();

/*****	The default MediaSizeName this panel editor uses.
*****/	protected MediaSizeName defaultMedia = MediaSizeName.NA_LETTER;


/***********************************
	Constructors
*/
	public PaperSelectionPane()
	{
		this(null);
	}

	public PaperSelectionPane(java.awt.Component owner)
	{
		this(owner, false);
	}

	public PaperSelectionPane(java.awt.Component owner, boolean showStandardMediaPapers)
	{
		this(owner, showStandardMediaPapers, 
				MediaSizeName.NA_LETTER);
	}


/***	A null defaultMedia is replaced by the one matching the default
**	PageFormat.
***/	public PaperSelectionPane(java.awt.Component owner, 
					boolean showStandardMediaPapers, 
					MediaSizeName defaultMedia)
	{
		// A null defaultMedia must be replaced before populateStandardPapers runs, since that call
		// selects the default by name.
		this.owner = owner;
		this.showStandardPapers = showStandardMediaPapers;
		this.defaultMedia = defaultMedia;
		if(this.defaultMedia == null) this.defaultMedia = this.createDefaultMediaSizeName();


		// Order matters: widgets must exist before populating, and the combo and margin listeners
		// come after the initial selection and the initial margin text, so those first values
		// notify nobody and lastMediaSizeObject stays null.
		this.setupContentPane();
		this.populateStandardPapers();
		this.addPaperSelectionChangeListener();
		this.addMarginChangeListener();
		this.addPageFormatButtonActionListeners();
		this.postInit();
	}

/**	Return the MediaSizeName matching the size of a default PageFormat,
 *	or NA_LETTER when no standard paper matches.
 */	protected MediaSizeName createDefaultMediaSizeName()
	{
		// A fresh PageFormat carries the platform's default paper, so its size picks the default
		// entry.
		java.awt.print.PageFormat pf = new PageFormat();
		java.awt.geom.Rectangle2D mediaSizeRect 
				= new java.awt.geom.Rectangle2D.Double(0,0, 
						pf.getWidth(), pf.getHeight());
		AtMediaSizeObject mso = StandardPapers.getMatchedMediaSizeObject(
								mediaSizeRect, 0, 0, pf.getOrientation());
		MediaSizeName msn;
		// A null match falls back to NA_LETTER, so this method never returns null.
		if(mso != null)	msn = mso.getMediaSizeName();
		else msn = MediaSizeName.NA_LETTER;
		return msn;
	}

	protected void setupContentPane()
	{
		// Layout is a four-column grid: label and wide combo on rows 0 and 1, margin label/field
		// pairs on rows 2 and 3, and the two radio buttons on row 4, each spanning two columns.
		this.setLayout(new java.awt.GridBagLayout());
		this.setBorder(new javax.swing.border.TitledBorder(null, 
				AtCommonResource.MESSAGE_RESOURCE.getText("PAPER"), 
				javax.swing.border.TitledBorder.LEFT, 
				javax.swing.border.TitledBorder.TOP, null));


	/*****	Name Label and Name Combo Box
	*****/		paperNameLabel = new javax.swing.JLabel(			
						AtCommonResource.MESSAGE_RESOURCE.getText("NAME"));
				java.awt.GridBagConstraints paperNameLabelConstraints 
						= new java.awt.GridBagConstraints();
				paperNameLabelConstraints.gridx = 0;
				paperNameLabelConstraints.gridy = 0;
				paperNameLabelConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				paperNameLabelConstraints.insets 
						= new java.awt.Insets(0, 5, 0, 0);
				paperNameLabelConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				paperNameLabelConstraints.weightx = 0;
				this.add(paperNameLabel, paperNameLabelConstraints);

				paperCombo = new JComboBox(paperComboModel);
				java.awt.GridBagConstraints paperComboConstraints 
						= new java.awt.GridBagConstraints();
				paperComboConstraints.gridx = 1;
				paperComboConstraints.gridy = 0;
				paperComboConstraints.gridwidth = 3;
				paperComboConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				paperComboConstraints.insets 
						= new java.awt.Insets(0, 5, 0, 5);
				paperComboConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				paperComboConstraints.weightx = 1;
				this.add(paperCombo, paperComboConstraints);



	/*****	[[Paper Source Label]] and [[Paper Source Combo]]
	*****/			

				paperSourceNameLabel = new JLabel(				
					AtCommonResource.MESSAGE_RESOURCE.getText("Paper_Source"));
				java.awt.GridBagConstraints paperSourceNameLabelConstraints 
						= new java.awt.GridBagConstraints();
				paperSourceNameLabelConstraints.gridx = 0;
				paperSourceNameLabelConstraints.gridy = 1;
				paperSourceNameLabelConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				paperSourceNameLabelConstraints.insets 
						= new java.awt.Insets(0, 5, 0, 0);
				paperSourceNameLabelConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				paperSourceNameLabelConstraints.weightx = 0;
				this.add(paperSourceNameLabel, paperSourceNameLabelConstraints);

				paperSourceCombo = new JComboBox(sourceComboModel);
				java.awt.GridBagConstraints paperSourceComboConstraints 
						= new java.awt.GridBagConstraints();
				paperSourceComboConstraints.gridx = 1;
				paperSourceComboConstraints.gridy = 1;
				paperSourceComboConstraints.gridwidth = 3;
				paperSourceComboConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				paperSourceComboConstraints.insets 
						= new java.awt.Insets(0, 5, 0, 5);
				paperSourceComboConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				paperSourceComboConstraints.weightx = 1;
				this.add(paperSourceCombo, paperSourceComboConstraints);




	/*****	Paper Margins: left, top, right, bottom
	*****/
	/***	Left Margin
	***/			leftMargin = new JLabel(
						AtCommonResource.MESSAGE_RESOURCE.getText("LEFT"));
				java.awt.GridBagConstraints leftMarginConstraints 
						= new java.awt.GridBagConstraints();
				leftMarginConstraints.gridx = 0;
				leftMarginConstraints.gridy = 2;
				leftMarginConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				leftMarginConstraints.insets 
						= new java.awt.Insets(5, 5, 0, 0);
				leftMarginConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				leftMarginConstraints.weightx = 0;
				this.add(leftMargin, leftMarginConstraints);


	/***	Left Margin Entry Field
	***/			leftMarginEntry = new AtTextField(
						AtCommonResource.MESSAGE_RESOURCE.getText(
									"ONE_POINT_ZERO"), 4);
				// The NumericDocument is installed before setText, so even the initial text passes
				// through its insert filter and every later edit reaches the listeners added in
				// addMarginChangeListener.
				leftMarginEntry.setDocument(new NumericDocument());
				leftMarginEntry.setText(
					AtCommonResource.MESSAGE_RESOURCE.getText("ONE_POINT_ZERO"));
				java.awt.GridBagConstraints leftMarginEntryConstraints 
						= new java.awt.GridBagConstraints();
				leftMarginEntryConstraints.gridx = 1;
				leftMarginEntryConstraints.gridy = 2;
				leftMarginEntryConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				leftMarginEntryConstraints.insets 
						= new java.awt.Insets(5, 5, 0, 0);
				leftMarginEntryConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				leftMarginEntryConstraints.weightx = 0.5;
				this.add(leftMarginEntry, leftMarginEntryConstraints);

	/***	Top Margin Label
	***/			topMargin = new JLabel(
							AtCommonResource.MESSAGE_RESOURCE.getText("TOP"));
				java.awt.GridBagConstraints topMarginConstraints
						= new java.awt.GridBagConstraints();
				topMarginConstraints.gridx = 2;
				topMarginConstraints.gridy = 2;
				topMarginConstraints.fill
						= java.awt.GridBagConstraints.BOTH;
				topMarginConstraints.insets
						= new java.awt.Insets(5, 5, 0, 0);
				topMarginConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				topMarginConstraints.weightx = 0;
				this.add(topMargin, topMarginConstraints);

	/***	Top Margin Entry Field
	***/			topMarginEntry = new AtTextField(
						AtCommonResource.MESSAGE_RESOURCE.getText(
									"ONE_POINT_ZERO"), 4);
				topMarginEntry.setDocument(new NumericDocument());
				topMarginEntry.setText(
					AtCommonResource.MESSAGE_RESOURCE.getText("ONE_POINT_ZERO"));
				java.awt.GridBagConstraints topMarginEntryConstraints 
						= new java.awt.GridBagConstraints();
				topMarginEntryConstraints.gridx = 3;
				topMarginEntryConstraints.gridy = 2;
				topMarginEntryConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				topMarginEntryConstraints.insets 
						= new java.awt.Insets(5, 5, 0, 5);
				topMarginEntryConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				topMarginEntryConstraints.weightx = 0.5;
				this.add(topMarginEntry, topMarginEntryConstraints);


	/***	Right Margin Label
	***/			rightMargin = new JLabel(
							AtCommonResource.MESSAGE_RESOURCE.getText("RIGHT"));
				java.awt.GridBagConstraints rightMarginConstraints
						= new java.awt.GridBagConstraints();
				rightMarginConstraints.gridx = 0;
				rightMarginConstraints.gridy = 3;
				rightMarginConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				rightMarginConstraints.insets 
						= new java.awt.Insets(5, 5, 0, 0);
				rightMarginConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				rightMarginConstraints.weightx = 0;
				this.add(rightMargin, rightMarginConstraints);

	/***	Right Margin Entry Field
	***/			rightMarginEntry = new AtTextField(
						AtCommonResource.MESSAGE_RESOURCE.getText(
									"ONE_POINT_ZERO"), 4);
				rightMarginEntry.setDocument(new NumericDocument());
				rightMarginEntry.setText(
					AtCommonResource.MESSAGE_RESOURCE.getText("ONE_POINT_ZERO"));
				java.awt.GridBagConstraints rightMarginEntryConstraints 
						= new java.awt.GridBagConstraints();
				rightMarginEntryConstraints.gridx = 1;
				rightMarginEntryConstraints.gridy = 3;
				rightMarginEntryConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				rightMarginEntryConstraints.insets 
						= new java.awt.Insets(5, 5, 0, 0);
				rightMarginEntryConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				rightMarginEntryConstraints.weightx = 0.5;
				this.add(rightMarginEntry, rightMarginEntryConstraints);

	/***	Bottom Margin Label
	***/			bottomMargin = new JLabel(
						AtCommonResource.MESSAGE_RESOURCE.getText("BOTTOM"));
				java.awt.GridBagConstraints bottomMarginConstraints
						= new java.awt.GridBagConstraints();
				bottomMarginConstraints.gridx = 2;
				bottomMarginConstraints.gridy = 3;
				bottomMarginConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				bottomMarginConstraints.insets 
						= new java.awt.Insets(5, 5, 0, 0);
				bottomMarginConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				bottomMarginConstraints.weightx = 0;
				this.add(bottomMargin, bottomMarginConstraints);

	/***	Bottom Margin Entry Field
	***/			bottomMarginEntry = new AtTextField(
						AtCommonResource.MESSAGE_RESOURCE.getText(
								"ONE_POINT_ZERO"), 4);
				bottomMarginEntry.setDocument(new NumericDocument());
				bottomMarginEntry.setText(
					AtCommonResource.MESSAGE_RESOURCE.getText("ONE_POINT_ZERO"));
				java.awt.GridBagConstraints bottomMarginEntryConstraints 
						= new java.awt.GridBagConstraints();
				bottomMarginEntryConstraints.gridx = 3;
				bottomMarginEntryConstraints.gridy = 3;
				bottomMarginEntryConstraints.fill 
						= java.awt.GridBagConstraints.BOTH;
				bottomMarginEntryConstraints.insets 
						= new java.awt.Insets(5, 5, 0, 5);
				bottomMarginEntryConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				bottomMarginEntryConstraints.weightx = 0.5;
				this.add(bottomMarginEntry, bottomMarginEntryConstraints);


	/*****	Paper Orientation Radio Buttons
	*****/

	/****	ButtonGroup - controls which btn is selected
	****/		orientationButtonGroup = new ButtonGroup();


	/****	Portrait Radio Button
	****/		portraitRadio = new JRadioButton();
				// Both radio buttons join orientationButtonGroup below, so selecting one clears
				// the other; portrait starts selected.
				portraitRadio.setMnemonic(
					AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PORTRAIT"));
				portraitRadio.setSelected(true);
				portraitRadio.setText(
						AtCommonResource.MESSAGE_RESOURCE.getText("PORTRAIT"));
				portraitRadio.setToolTipText(
						AtCommonResource.MESSAGE_RESOURCE.getText(
							"PORTRAIT_TOOLTIP"));

				this.orientationButtonGroup.add(this.portraitRadio);

				GridBagConstraints portraitRadioConstraints 
						= new java.awt.GridBagConstraints();
				portraitRadioConstraints.gridx = 0;
				portraitRadioConstraints.gridy = 4;
				portraitRadioConstraints.gridwidth = 2;
				portraitRadioConstraints.fill 
						= java.awt.GridBagConstraints.HORIZONTAL;
				portraitRadioConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				portraitRadioConstraints.weightx = 0.5;
				this.add(portraitRadio, portraitRadioConstraints);


	/****	Landscape Radio Button
	****/		landscapeRadio = new JRadioButton();
				landscapeRadio.setMnemonic(
					AtCommonResource.MESSAGE_RESOURCE.getMnemonic("LANDSCAPE"));
				landscapeRadio.setText(
						AtCommonResource.MESSAGE_RESOURCE.getText("LANDSCAPE"));
				landscapeRadio.setToolTipText(
						AtCommonResource.MESSAGE_RESOURCE.getText(
							"LANDSCAPE_TOOLTIP"));

				this.orientationButtonGroup.add(this.landscapeRadio);

				GridBagConstraints landscapeRadioConstraints 
						= new java.awt.GridBagConstraints();
				landscapeRadioConstraints.gridx = 2;
				landscapeRadioConstraints.gridy = 4;
				landscapeRadioConstraints.gridwidth = 2;
				landscapeRadioConstraints.fill 
						= java.awt.GridBagConstraints.HORIZONTAL;
				landscapeRadioConstraints.insets 
						= new java.awt.Insets(0, 0, 0, 5);
				landscapeRadioConstraints.anchor 
						= java.awt.GridBagConstraints.NORTHWEST;
				landscapeRadioConstraints.weightx = 0.5;
				this.add(landscapeRadio, landscapeRadioConstraints);
	}

	protected void postInit()
	{
		// The argument is ignored by setPaperSourceVisible, so the source label and combo are
		// hidden either way.
		this.setPaperSourceVisible(false);
		// Selecting through setSelected fires no ActionEvent, so this default does not reach
		// orientation listeners.
		this.portraitRadio.setSelected(true);
	}

	protected void addPageFormatButtonActionListeners()
	{
		// One listener serves both buttons and forwards the raw ActionEvent; only user clicks (or
		// doClick) fire it, so setPaperOrientation calls are not reported.
		ActionListener formatActionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				notifyOrientationChangeListeners(evt);
			}
		};

		this.portraitRadio.addActionListener(formatActionListener);
		this.landscapeRadio.addActionListener(formatActionListener);
	}

	protected void addPaperSelectionChangeListener()
	{
		paperCombo.addItemListener
		(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				// JComboBox fires DESELECTED for the old item and SELECTED for the new one; only
				// the second is handled, so each change is reported once.
				if(evt.getStateChange() == ItemEvent.DESELECTED) return;
				AtMediaSizeObject medSize = getSelectedPaper();


			/***	Two selections back to back will be comparing two
			***		MediaSizeNames, which has not changed.  Bail out.
			***/			if(lastMediaSizeObject == medSize) return;
						notifySelectionChangeListeners(evt);

			/***	update the last selected paper AtMediaSizeObject reference
			***/			lastMediaSizeObject = medSize;
			}
		}
		);
	}

	/**
	 * Fills the list only in standard-paper mode; otherwise the combo stays empty until
	 * updatePaper is called with a print service.
	 */
	protected void populateStandardPapers()
	{
		if(this.isShowStandardMediaPapers())
		{
			this.paperComboModel.clear();
			Media[] medias = StandardPapers.getStandardMedia();
			this.populateMedias(medias);
			this.selectPaperByName(this.getDefaultMediaSizeName());
		}
	}
	/**
	 * Rebuilds the list from the given service's media, or from StandardPapers when pso is null or
	 * standard mode is on, then reselects the default name, or the first entry if that name is
	 * absent.
	 */
	public void updatePaper(AtPrintServiceObject pso)
	{
		this.paperComboModel.clear();
		Media[] medias = this.getMediaForPrintService(pso);
		this.populateMedias(medias);
		this.selectPaperByName(this.getDefaultMediaSizeName());
	}

	/**
	 * Keeps only MediaSizeName values whose size MediaSize knows (see isFound) and whose
	 * AtMediaSizeObject has a display name; a null array adds nothing.
	 */
	private void populateMedias(Media[] medias)
	{
		int index = 0;
		for(int i = 0; medias != null && i < medias.length; i++)
		{
			Media media = medias[i];
			if(media instanceof MediaSizeName)
			{
				// Names such as tray or envelope identifiers with no registered size are skipped
				// here, so every listed entry has width and height.
				if(this.isFound((MediaSizeName)media))
				{
					MediaSizeName msn = (MediaSizeName)media;
					AtMediaSizeObject medSize = new AtMediaSizeObject(msn);
					if(medSize.getMediaName() != null)
					{
						this.paperComboModel.add(medSize);
					}
					else
					{
						AtDebug.debug("[" + medSize
							+ "] -- did not have a name to display. Not"
							+ " showing it.");
					}
				}
			}
			else if(media instanceof MediaTray)
			{
				MediaTray mt = (MediaTray)media;
				String s = mt.getName();
				int v = mt.getValue();
				/*
					Media trays are not used.
				*/
			}
		}
	}
	/**
	 * MediaSizeName values are shared constants, so == finds the entry. With no match, the first
	 * entry is chosen; with an empty list or a null name and empty list, the selection is left
	 * unchanged.
	 */
	private void selectPaperByName(MediaSizeName msn)
	{
		AtMediaSizeObject medSize = null;
		int index = -1;
		for(int i = 0; msn != null && this.paperComboModel != null
				&& i < this.paperComboModel.size(); i++)
		{
			AtMediaSizeObject medSize2 
					= (AtMediaSizeObject)this.paperComboModel.get(i);
			if(medSize2.getMediaSizeName() == msn)
			{
				medSize = medSize2;
				index = i;
				break;
			}
		}
		if(medSize == null && this.paperComboModel != null 
			&& this.paperComboModel.size() > 0)
		{
			medSize = (AtMediaSizeObject)this.paperComboModel.get(0);
			index = 0;
		}
		if(index >= 0) this.paperCombo.setSelectedIndex(index);
	}
	protected void addMarginChangeListener()
	{
		// One listener shares the last-reported margins across all four fields, so a change in any
		// field is compared against the full set.
		MarginDocumentListener docListener = new MarginDocumentListener(this);
		this.leftMarginEntry.getDocument().addDocumentListener(docListener);
		this.rightMarginEntry.getDocument().addDocumentListener(docListener);
		this.topMarginEntry.getDocument().addDocumentListener(docListener);
		this.bottomMarginEntry.getDocument().addDocumentListener(docListener);

		// Restores an emptied field when it loses focus; while the field is empty, the margin
		// getters read it as 72.
		MarginFocusListener mfl = new MarginFocusListener();
		this.leftMarginEntry.addFocusListener(mfl);
		this.rightMarginEntry.addFocusListener(mfl);
		this.topMarginEntry.addFocusListener(mfl);
		this.bottomMarginEntry.addFocusListener(mfl);
	}

/****************************************
	Public Methods
*/

/*
	GUI refresh
*/
	public void refresh()
	{ }


	/**
	 * Cascades to every child widget, since disabling a container alone does not disable its
	 * children.
	 */
	public void setEnabled(boolean flag)
	{
		super.setEnabled(flag);
		this.paperNameLabel.setEnabled(flag);
		this.paperCombo.setEnabled(flag);
		this.paperSourceNameLabel.setEnabled(flag);
		this.paperSourceCombo.setEnabled(flag);
		this.leftMargin.setEnabled(flag);
		this.leftMarginEntry.setEnabled(flag);
		this.topMargin.setEnabled(flag);
		this.topMarginEntry.setEnabled(flag);
		this.rightMargin.setEnabled(flag);
		this.rightMarginEntry.setEnabled(flag);
		this.bottomMargin.setEnabled(flag);
		this.bottomMarginEntry.setEnabled(flag);
		this.portraitRadio.setEnabled(flag);
		this.landscapeRadio.setEnabled(flag);
	}

/*
	Owner
*/
	public void setOwner(java.awt.Component owner)
	{
		this.owner = owner;
	}
	public java.awt.Component getOwner()
	{
		return this.owner;
	}

/*
	Listener support
*/
	public boolean addPaperOrientationChangeListener(ActionListener pcl)
	{
		// Contains-check before adding: returns true only when pcl was newly added, false for a
		// duplicate.
		if(!this.paperOrientationListeners.contains(pcl))
		{
			return this.paperOrientationListeners.add(pcl);
		}
		return false;
	}
	public boolean removePaperOrientationListener(ActionListener pcl)
	{
		return this.paperOrientationListeners.remove(pcl);
	}
	public void removeAllPaperOrientationChangeListener()
	{
		this.paperOrientationListeners.removeAllElements();
	}
	protected void notifyOrientationChangeListeners(ActionEvent pcEvent)
	{
		int i;
		// Listeners are called in order of registration on the calling thread, usually the event
		// dispatch thread.
		for(i = 0; i < this.paperOrientationListeners.size(); i++)
		{
			ActionListener pcl 
					= (ActionListener)this.paperOrientationListeners.get(i);
			pcl.actionPerformed(pcEvent);
		}
	}
	public boolean addPaperMarginChangeListener(PropertyChangeListener pcl)
	{
		// Same duplicate rule as the orientation list: false if pcl is already registered.
		if(!this.paperMarginChangeListeners.contains(pcl))
		{
			return this.paperMarginChangeListeners.add(pcl);
		}
		return false;
	}
	public boolean removePaperMarginChangeListener(PropertyChangeListener pcl)
	{
		return this.paperMarginChangeListeners.remove(pcl);
	}
	public void removeAllPaperMarginChangeListeners()
	{
		this.paperMarginChangeListeners.removeAllElements();
	}
/***	Inform all interested listeners that the paper margins have changed.
**		Pass in 2 Double array objects as properties for that event.
***/	protected void notifyPaperMarginChangeListeners
			(Double[] oldMargins, Double[] newMargins)
	{
		// Arrays are compared by reference, so PropertyChangeEvent treats the old and new values
		// as different even when they hold equal numbers.
		PropertyChangeEvent pcEvent = new PropertyChangeEvent
				(this, "PaperMargins", oldMargins, newMargins);
		int i;
		for(i = 0; i < this.paperMarginChangeListeners.size(); i++)
		{
			PropertyChangeListener pcl 
					= (PropertyChangeListener)this.paperMarginChangeListeners.get(i);
			pcl.propertyChange(pcEvent);
		}
	}

/***	Set the default MediaSizeName this panel uses.
***/	public void setDefaultMediaSizeName(MediaSizeName msn)
	{
		// Takes effect on the next populateStandardPapers or updatePaper; the current selection is
		// left as it is.
		this.defaultMedia = msn;
	}
/***	Return the default MediaSizeName this panel uses.
***/	public MediaSizeName getDefaultMediaSizeName()
	{
		return this.defaultMedia;
	}
	public MediaSizeName getSelectedMediaSizeName()
	{
		/*
			Returns null when nothing is selected in the combo box.
		*/
		MediaSizeName ms = null;
		// Returns null when nothing is selected, including when the list is empty.
		AtMediaSizeObject obj 
				= (AtMediaSizeObject)this.paperCombo.getSelectedItem();
		if(obj != null)
		{
			return obj.getMediaSizeName();
		}
		return ms;
	}
	public MediaSize getSelectedMediaSize()
	{
		MediaSize ms = null;
		AtMediaSizeObject obj 
				= (AtMediaSizeObject)this.paperCombo.getSelectedItem();
		if(obj != null)
		{
			return obj.getMediaSize();
		}
		return ms;
	}
	public void setMediaSizeSelected(MediaSize mediaSize)
	{
		// Converts inches to 1/72-inch units and rounds, e.g. an 8.5 x 11 inch size gives 612 x
		// 792, then looks for an exact match; no match leaves the selection unchanged.
		int i = getMatchingMediaIndexBySize(
				Math.round(72.0 * mediaSize.getX(MediaSize.INCH))
				, Math.round(72.0 * mediaSize.getY(MediaSize.INCH)));
		if(i != -1)this.paperCombo.setSelectedIndex(i);
	}
	public void setMediaSizeSelected(PageFormat pf)
	{
		// Uses the Paper's unrotated width and height as given, with no rounding, so 612.0 x 792.0
		// matches but 611.9 does not.
		int i = getMatchingMediaIndexBySize(
			pf.getPaper().getWidth(), pf.getPaper().getHeight());
		if(i != -1) this.paperCombo.setSelectedIndex(i);
	}
/***	Return the index of the paper whose width and height match exactly,
**	or -1 if none does.
**/	public int getMatchingMediaIndexBySize(double pixelWidth, double pixelHeight)
	{
		// Exact double equality on both sides; a rotated size such as 792 x 612 does not match a
		// 612 x 792 entry.
		int i = -1;
		for(int j = 0; j < this.paperComboModel.size(); j++)
		{
			AtMediaSizeObject obj = (AtMediaSizeObject)this.paperComboModel.get(j);
			if(obj != null
				&& obj.getMediaWidthPixel() == pixelWidth
				&& obj.getMediaHeightPixel() == pixelHeight)
			{
				i = j;
				break;
			}
		}
		return i;
	}
	public void setMediaSizeNameSelected(MediaSizeName msn)
	{
		if(msn == null)return;
		// A new object never equals any combo entry by reference, so the selection that follows
		// still passes the listener's repeat check and is reported.
		this.lastMediaSizeObject = new AtMediaSizeObject(msn);
		this.selectPaperByName(msn);
	}
	public double getSelectedPaperWidth()
	{
		// The model entry at the selected index is a fallback for when getSelectedItem gives null;
		// -1 means no paper.
		int paperComboIndex = this.paperCombo.getSelectedIndex();
		AtMediaSizeObject medObj 
				= (AtMediaSizeObject)this.paperCombo.getSelectedItem();
		if(medObj == null && paperComboIndex >= 0)
		{
			medObj = (AtMediaSizeObject)this.paperComboModel.get(paperComboIndex);
		}
		// -1 marks no selection; isValidMargins then sees a negative width and rejects any
		// margins.
		double pixelWidth = -1;
		if(medObj != null)
		{
			pixelWidth = medObj.getMediaWidthPixel();
		}
		return pixelWidth;
	}
	public double getSelectedPaperHeight()
	{
		int paperComboIndex = this.paperCombo.getSelectedIndex();
		AtMediaSizeObject medObj 
				= (AtMediaSizeObject)this.paperCombo.getSelectedItem();
		if(medObj == null && paperComboIndex >= 0)
		{
			medObj = (AtMediaSizeObject)this.paperComboModel.get(paperComboIndex);
		}
		double pixelHeight = -1;
		if(medObj != null)
		{
			pixelHeight = medObj.getMediaHeightPixel();
		}
		return pixelHeight;
	}
	public void setPaperComboEnabled(boolean flag)
	{
		this.paperCombo.setEnabled(flag);
	}
	public boolean isPaperComboEnabled()
	{
		return this.paperCombo.isEnabled();
	}
	public AtMediaSizeObject getSelectedPaper()
	{
		return (AtMediaSizeObject)this.paperCombo.getSelectedItem();
	}
	public void setPaperSelectionIndex(int index)
	{
		this.paperCombo.setSelectedIndex(index);
	}
	public void setPaperSourceVisible(boolean flag)
	{
		this.paperSourceNameLabel.setVisible(false);
		this.paperSourceCombo.setVisible(false);
	}
	public double getLeftMargin()
	{
		// Reads the field as inches and returns 1/72-inch units, e.g. "0.5" gives 36. Unparsable
		// or empty text, such as "." or "", falls back to 72.
		double dv = 72;
		String s = this.leftMarginEntry.getText();
		try
		{
			dv = 72 * Double.parseDouble(s);
		}
		catch(Throwable e)
		{ }
		return dv;
	}
	public void setLeftMargin(double margin)
	{
		// Negative values become 0. The value is written as field text, so it takes the field's
		// inch units: setLeftMargin(1.0) makes getLeftMargin return 72.
		if(margin < 0) margin = 0;
		this.leftMarginEntry.setText(String.valueOf(margin));
	}
	public java.awt.print.PageFormat getSelectedPageFormat()
	{
		// Needs a selected paper; getSelectedPaper returns null when the list is empty.
		AtMediaSizeObject pso = this.getSelectedPaper();

		double paperWidth = pso.getMediaWidthPixel();
		double paperHeight = pso.getMediaHeightPixel();
		double leftMargins = this.getLeftMargin();
		double rightMargins = this.getRightMargin();
		double topMargins = this.getTopMargin();
		double bottomMargins = this.getBottomMargin();

		int orientation = this.getPaperOrientation();

		Paper paper = new Paper();
		paper.setSize(paperWidth, paperHeight);
		// Portrait example: a 612-wide paper with 72 left and 72 right gives an imageable width of
		// 468. In landscape, the top and bottom margins come off the width instead.
		double imageableWidth = paperWidth - (leftMargins + rightMargins);
		double imageableHeight = paperHeight - (topMargins + bottomMargins);
		if(orientation == java.awt.print.PageFormat.LANDSCAPE)
		{
			imageableWidth = paperWidth - (topMargins + bottomMargins);
			imageableHeight = paperHeight - (leftMargins + rightMargins);
		}

		if(orientation == PageFormat.LANDSCAPE)
		{
			paper.setImageableArea(
				topMargins, rightMargins, imageableWidth, imageableHeight);
		}
		else
		{
			paper.setImageableArea(
				leftMargins, topMargins, imageableWidth, imageableHeight);
		}
		AtDebug.debug(
			"AtPrintDialog.getSelectedPageFormat(): "
			+ "(" + leftMargins + "," + topMargins + "," 
				+ imageableWidth + "," + imageableHeight + ")");
		// Paper is set before orientation; PageFormat reports width, height and imageable area
		// rotated for landscape from this unrotated Paper.
		PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(orientation);
		return pageFormat;
	}
	public double getTopMargin()
	{
		// Same inch-to-1/72 conversion and 72 fallback as getLeftMargin.
		double dv = 72;
		String s = this.topMarginEntry.getText();
		try
		{
			dv = 72 * Double.parseDouble(s);
		}
		catch(Throwable e)
		{ }
		return dv;
	}
	public void setTopMargin(double margin)
	{
		// Same clamping and inch-unit text as setLeftMargin.
		if(margin < 0) margin = 0;
		this.topMarginEntry.setText(String.valueOf(margin));
	}
	public double getRightMargin()
	{
		// Same inch-to-1/72 conversion and 72 fallback as getLeftMargin.
		double dv = 72;
		String s = this.rightMarginEntry.getText();
		try
		{
			dv = 72 * Double.parseDouble(s);
		}
		catch(Throwable e)
		{ }
		return dv;
	}
	public void setRightMargin(double margin)
	{
		// Same clamping and inch-unit text as setLeftMargin.
		if(margin < 0) margin = 0;
		this.rightMarginEntry.setText(String.valueOf(margin));
	}
	public double getBottomMargin()
	{
		// Same inch-to-1/72 conversion and 72 fallback as getLeftMargin.
		double dv = 72;
		String s = this.bottomMarginEntry.getText();
		try
		{
			dv = 72 * Double.parseDouble(s);
		}
		catch(Throwable e)
		{ }
		return dv;
	}
	public void setBottomMargin(double margin)
	{
		// Same clamping and inch-unit text as setLeftMargin.
		if(margin < 0) margin = 0;
		this.bottomMarginEntry.setText(String.valueOf(margin));
	}
	public void setOrientationRadioButtonsEnabled(boolean flag)
	{
		this.portraitRadio.setEnabled(flag);
		this.landscapeRadio.setEnabled(flag);
	}
	public void setPortraitOrientationRadioButtonEnabled(boolean flag)
	{
		this.portraitRadio.setEnabled(flag);
	}
	public void setPaperOrientation(int orientation)
	{
		// Values other than LANDSCAPE and PORTRAIT, such as REVERSE_LANDSCAPE, leave the buttons
		// as they are.
		if(orientation == java.awt.print.PageFormat.LANDSCAPE)
		{
			this.orientationButtonGroup.setSelected(
				this.landscapeRadio.getModel(), true);
		}
		else if(orientation == java.awt.print.PageFormat.PORTRAIT)
		{
			this.orientationButtonGroup.setSelected(
				this.portraitRadio.getModel(), true);
		}
	}
	public int getPaperOrientation()
	{
		// PORTRAIT is returned when neither button's model is selected.
		int orientation = java.awt.print.PageFormat.PORTRAIT;
		ButtonModel bm = this.orientationButtonGroup.getSelection();
		if(bm == this.portraitRadio.getModel())
		{
			orientation = java.awt.print.PageFormat.PORTRAIT;
		}
		else if(bm == this.landscapeRadio.getModel())
		{
			orientation = java.awt.print.PageFormat.LANDSCAPE;
		}
		return orientation;
	}
	public void setLandscapeOrientationEnabled(boolean flag)
	{
		this.landscapeRadio.setEnabled(flag);
	}

	public boolean isFound(MediaSizeName msn)
	{
		// MediaSize keeps a registry from name to size; a name without a size would leave width
		// and height unknown.
		if(javax.print.attribute.standard.MediaSize.getMediaSizeForName(msn) == null)
		{
			return false;
		}
		return true;
	}

	public Media[] getMediaForPrintService(AtPrintServiceObject pso)
	{
		// A null service or standard mode both skip the printer query.
		if(pso == null)
		{
			return StandardPapers.getStandardMedia();
		}



		if(this.isShowStandardMediaPapers())
		{
			return StandardPapers.getStandardMedia();
		}
		javax.print.PrintService ps = pso.getPrintService();
		javax.print.DocFlavor flavor 
			= javax.print.DocFlavor.SERVICE_FORMATTED.PAGEABLE;
		Media[] medias = null;
		try
		{
			// Asks which Media values the service supports for printing a Pageable. An exception
			// is logged and leaves null, which populateMedias treats as an empty list.
			medias = (Media[])ps.getSupportedAttributeValues(
				Media.class, flavor, null);
		}
		catch(Throwable e)
		{
			AtDebug.debug(e);
			/*
			*	Don't have any Media types for this service
			*/
		}
		return medias;
	}
	public boolean isShowStandardMediaPapers()
	{
		return this.showStandardPapers;
	}
	public void setShowStandardPapers(boolean flag)
	{
		this.showStandardPapers = flag;
	}
	public void setMarginsEnabled(boolean flag)
	{
		// Each field is changed with its label, so the two stay in step.
		this.setLeftMarginLabelEnabled(flag);
		this.setLeftMarginEntryEnabled(flag);
		this.setRightMarginLabelEnabled(flag);
		this.setRightMarginEntryEnabled(flag);
		this.setTopMarginLabelEnabled(flag);
		this.setTopMarginEntryEnabled(flag);
		this.setBottomMarginLabelEnabled(flag);
		this.setBottomMarginEntryEnabled(flag);
	}
	public void setMarginsVisible(boolean flag)
	{
		this.setLeftMarginLabelVisible(flag);
		this.setLeftMarginEntryVisible(flag);
		this.setRightMarginLabelVisible(flag);
		this.setRightMarginEntryVisible(flag);
		this.setTopMarginLabelVisible(flag);
		this.setTopMarginEntryVisible(flag);
		this.setBottomMarginLabelVisible(flag);
		this.setBottomMarginEntryVisible(flag);
	}
	public void setMargins(
								double leftMargin
								, double rightMargin
								, double topMargin
								, double bottomMargin)
	{
		// Each value goes through its setter, so negatives become 0, and each field edit fires its
		// own margin check.
		this.setLeftMargin(leftMargin);
		this.setRightMargin(rightMargin);
		this.setTopMargin(topMargin);
		this.setBottomMargin(bottomMargin);
	}
	public void setPaperNameLabel(String s)
	{
		this.paperNameLabel.setText(s);
	}
	public String getPaperNameLabel()
	{
		return this.paperNameLabel.getText();
	}
	public void setPaperNameLabelEnabled(boolean flag)
	{
		this.paperNameLabel.setEnabled(flag);
	}
	public void setPaperNameLabelVisible(boolean flag)
	{
		this.paperNameLabel.setVisible(flag);
	}

	public void setLaftMarginLabel(String s)
	{
		this.leftMargin.setText(s);
	}
	public String getLeftMarginLabel()
	{
		return this.leftMargin.getText();
	}
	public void setLeftMarginLabelEnabled(boolean flag)
	{
		this.leftMargin.setEnabled(flag);
	}
	public void setLeftMarginLabelVisible(boolean flag)
	{
		this.leftMargin.setVisible(flag);
	}
	public double getLeftMarginValue()
	{
		// Unlike getLeftMargin, this returns the raw inch value and throws NumberFormatException
		// on empty or unparsable text.
		String s = this.leftMarginEntry.getText();
		return Double.parseDouble(s);
	}
	public void setLeftMarginEntryEnabled(boolean flag)
	{
		this.leftMarginEntry.setEnabled(flag);
	}
	public void setLeftMarginEntryVisible(boolean flag)
	{
		this.leftMarginEntry.setVisible(flag);
	}
	public void setTopMarginLabel(String s)
	{
		this.topMargin.setText(s);
	}
	public String getTopMarginLabel()
	{
		return this.topMargin.getText();
	}
	public void setTopMarginLabelEnabled(boolean flag)
	{
		this.topMargin.setEnabled(flag);
	}
	public void setTopMarginLabelVisible(boolean flag)
	{
		this.topMargin.setVisible(flag);
	}
	public double getTopMarginValue()
	{
		// Raw inch value, no default; throws on empty or unparsable text.
		String s = this.topMarginEntry.getText();
		return Double.parseDouble(s);
	}
	public void setTopMarginEntryEnabled(boolean flag)
	{
		this.topMarginEntry.setEnabled(flag);
	}
	public void setTopMarginEntryVisible(boolean flag)
	{
		this.topMarginEntry.setVisible(flag);
	}
	public void setRightMarginLabel(String s)
	{
		this.rightMargin.setText(s);
	}
	public String getRightMarginLabel()
	{
		return this.rightMargin.getText();
	}
	public void setRightMarginLabelEnabled(boolean flag)
	{
		this.rightMargin.setEnabled(flag);
	}
	public void setRightMarginLabelVisible(boolean flag)
	{
		this.rightMargin.setVisible(flag);
	}
	public double getRightMarginValue()
	{
		// Raw inch value, no default; throws on empty or unparsable text.
		String s = this.rightMarginEntry.getText();
		return Double.parseDouble(s);
	}
	public void setRightMarginEntryEnabled(boolean flag)
	{
		this.rightMarginEntry.setEnabled(flag);
	}
	public void setRightMarginEntryVisible(boolean flag)
	{
		this.rightMarginEntry.setVisible(flag);
	}
	public void setBottomMarginLabel(String s)
	{
		this.bottomMargin.setText(s);
	}
	public String getBottomMarginLabel()
	{
		return this.bottomMargin.getText();
	}
	public void setBottomMarginLabelEnabled(boolean flag)
	{
		this.bottomMargin.setEnabled(flag);
	}
	public void setBottomMarginLabelVisible(boolean flag)
	{
		this.bottomMargin.setVisible(flag);
	}
	public double getBottomMarginValue()
	{
		// Raw inch value, no default; throws on empty or unparsable text.
		String s = this.bottomMarginEntry.getText();
		return Double.parseDouble(s);
	}
	public void setBottomMarginEntryEnabled(boolean flag)
	{
		this.bottomMarginEntry.setEnabled(flag);
	}
	public void setBottomMarginEntryVisible(boolean flag)
	{
		this.bottomMarginEntry.setVisible(flag);
	}

/**	Return the last MediaSizeObject that was selected in this panel.
 */	public AtMediaSizeObject getLastSelectedMediaSizeObject()
	{
		return this.lastMediaSizeObject;
	}


/*****	Document accepting digits and at most one dot.
*****/
	class NumericDocument extends AtAbstractDocument 
						implements DocumentListener
	{
		public NumericDocument()
		{ 
			// The document listens to itself; its handlers below have no effect on the text.
			this.addDocumentListener(this);
		}

		public void insertString(int offset, String str
								, AttributeSet a
								) throws BadLocationException
		{
			// Reads the whole current text to see whether a dot is already present.
			String text = super.getText(0, super.getLength());
			boolean hasNonDigits = hasNonDigits(str);
			// Pure-digit strings pass straight through. A string with other characters passes only
			// if it holds a dot and the text does not, e.g. typing "." into "1" is accepted but
			// into "1.0" it rings the bell and is dropped.
			if(hasNonDigits)
			{
				if(!hasDot(str)
					) 
				{
					this.bell();
					return;
				}
				if(hasDot(text)) 
				{
					this.bell();
					return;
				}
			}
			super.insertString(offset, str, a);
		}
		public void insertUpdate(DocumentEvent evt)
		{ }
		public void removeUpdate(DocumentEvent evt)
		{
			String text = null;
			int len = super.getLength();
			try
			{
				text = super.getText(0, len);
				if(text != null)
				{
					int textLen = text.length();
					if(textLen < 0)
					{
					}
					else if(textLen == 0)
					{
					}
				}
			}
			catch(Throwable e)
			{
			}
		}
		public void changedUpdate(DocumentEvent evt)
		{ }
	}
	class MarginFocusListener implements FocusListener
	{
		public void focusLost(FocusEvent evt)
		{
			// Each branch compares the event source by reference with one of the four fields.
			Object source = evt.getSource();
			if(source == leftMarginEntry)
			{
				String s = leftMarginEntry.getText();
				if(s == null || s.equals(""))
				{
					// setText fires document events, so restoring the default also runs the margin
					// check.
					leftMarginEntry.setText(
						AtCommonResource.MESSAGE_RESOURCE.getText(
									"ONE_POINT_ZERO"));
				}
			}
			else if(source == rightMarginEntry)
			{
				String s = rightMarginEntry.getText();
				if(s == null || s.equals(""))
				{
					rightMarginEntry.setText(
						AtCommonResource.MESSAGE_RESOURCE.getText(
									"ONE_POINT_ZERO"));
				}
			}
			else if(source == topMarginEntry)
			{
				String s = topMarginEntry.getText();
				if(s == null || s.equals(""))
				{
					topMarginEntry.setText(
						AtCommonResource.MESSAGE_RESOURCE.getText(
									"ONE_POINT_ZERO"));
				}
			}
			else if(source == bottomMarginEntry)
			{
				String s = bottomMarginEntry.getText();
				if(s == null || s.equals(""))
				{
					bottomMarginEntry.setText(
						AtCommonResource.MESSAGE_RESOURCE.getText(
									"ONE_POINT_ZERO"));
				}
			}
		}
		public void focusGained(FocusEvent evt)
		{
		}
	}

	class MarginDocumentListener implements DocumentListener
	{
		PaperSelectionPane panel;
		/**
		 * Start at -1 so the first valid margin set differs and is reported, with -1 as its old
		 * values.
		 */
		double lastLeft = -1;
		double lastRight = -1;
		double lastTop = -1;
		double lastBottom = -1;

		MarginDocumentListener(PaperSelectionPane parent)
		{
			super();
			this.panel = parent;
		}
		public void changedUpdate(DocumentEvent evt)
		{
			checkMarginsChanged();
		}
		public void insertUpdate(DocumentEvent evt)
		{
			checkMarginsChanged();
		}
		public void removeUpdate(DocumentEvent evt)
		{
			checkMarginsChanged();
		}
	/***	Notify the margin listeners when the margins are valid and any
	***	of them has changed.
	***/		protected void checkMarginsChanged()
			{
				// Text updates fire as a remove and then an insert, so mid-edit states are checked
				// too; an emptied field counts as 72 here.
				double newLeft = PaperSelectionPane.this.getLeftMargin();
				double newRight = PaperSelectionPane.this.getRightMargin();
				double newTop = PaperSelectionPane.this.getTopMargin();
				double newBottom = PaperSelectionPane.this.getBottomMargin();
				// Invalid sets are dropped without updating the last values, so the next valid set
				// is compared with the last one reported.
				if(!isValidMargins(newLeft, newRight, newTop, newBottom))
				{
					return;
				}
				if(newLeft != this.lastLeft 
						|| newRight != this.lastRight 
						|| newTop != this.lastTop 
						|| newBottom != this.lastBottom)
				{
					Double[] newMargins = { 
							new Double(newLeft),
							new Double(newRight),
							new Double(newTop),
							new Double(newBottom)
					};
					Double[] oldMargins = { 
							new Double(this.lastLeft),
							new Double(this.lastRight), 
							new Double(this.lastTop),
							new Double(this.lastBottom)
					};
					this.panel.notifyPaperMarginChangeListeners(oldMargins
							, newMargins);
					// Stored only after notifying, so listeners get the old values in the event,
					// not from this listener.
					this.lastLeft = newLeft;
					this.lastRight = newRight;
					this.lastTop = newTop;
					this.lastBottom = newBottom;
				}
			}
	/***	Return true if the margins are valid within the bounds of the
	****	selected paper for the page format.
	***/		protected boolean isValidMargins(double leftMargin
						, double rightMargin, double topMargin
						, double bottomMargin)
			{
				double paperPixelWidth 
						= PaperSelectionPane.this.getSelectedPaperWidth();
				double paperPixelHeight 
						= PaperSelectionPane.this.getSelectedPaperHeight();
				// Example: paper 612 wide with 300 left and 320 right leaves -8, so the set is
				// invalid; 72 and 72 leave 468, which is valid.
				double marginWidth = paperPixelWidth - (leftMargin + rightMargin);
				double marginHeight = paperPixelHeight - (topMargin + bottomMargin);
				if(marginWidth <= 0 || marginHeight <= 0)
				{
					return false;
				}
				return true;
			}

	}
}
