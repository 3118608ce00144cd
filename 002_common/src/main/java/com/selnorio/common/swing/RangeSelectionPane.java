package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Implementation of a simple panel with page range selection radio
 * buttons, similar to what is found in a print dialog.
 */

public class RangeSelectionPane extends JPanel {

    /**
     * Mode values accepted by setRangeSelectionType and returned by getRangeSelectionType.
     */
    public final static int ALL_PAGES = 1;    // range mode
    public final static int CURRENT_PAGE = 2; // range mode
    public final static int RANGE_OF_PAGES = 3; // range mode

    protected Component owner;

    protected ButtonGroup rangeGroup;
    protected JRadioButton allRadioButton;
    protected JRadioButton currentPageRadio;
    protected JRadioButton rangeOfPagesRadio;
    protected AtTextField rangeOfPageEntry;
    /**
     * Characters allowed besides digits. Only ',' and '-' carry meaning when parsing, and spaces
     * are removed first.
     */
    private char[] separators = {'-', ',', ' '};
    /**
     * Used by getRangeOfPages() when CURRENT_PAGE is selected. It is 1-based.
     */
    protected int currentPageNumber = 1;
    protected int totalPageCount = 0;

    /**
     * Creates a panel for selecting a range of pages.
     */
    public RangeSelectionPane(Component frame) {
        // The order matters: setupContentPane creates the buttons and text field that the listener
        // and postInit use.
        owner = frame;
        setupContentPane();
        addRangeButtonSelectionListener();
        postInit();
    }

    /**
     * Sets up the content pane.
     */
    protected void setupContentPane() {
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        setLayout(gridBagLayout1);

        this.setBorder(new TitledBorder(null, AtCommonResource.MESSAGE_RESOURCE.getText("RANGE"),
                TitledBorder.LEFT, TitledBorder.TOP, null));
        rangeGroup = new ButtonGroup();
        // add all radio button
        allRadioButton = new JRadioButton();
        allRadioButton.setSelected(true);
        allRadioButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("ALL_PAGES"));
        allRadioButton.setText(AtCommonResource.MESSAGE_RESOURCE.getText("ALL_PAGES"));
        rangeGroup.add(allRadioButton);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        this.add(allRadioButton, gridBagConstraints1);

        // Add current page radio button
        currentPageRadio = new JRadioButton();
        currentPageRadio.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("CURRENT_PAGE"));
        currentPageRadio.setText(AtCommonResource.MESSAGE_RESOURCE.getText("CURRENT_PAGE"));
        currentPageRadio.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_ONLY_CURRENT_PAGE"));
        rangeGroup.add(currentPageRadio);
        currentPageRadio.setActionCommand("CURRENT_PAGE");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        this.add(currentPageRadio, gridBagConstraints2);

        rangeOfPagesRadio = new JRadioButton();
        rangeOfPagesRadio.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("RANGE_OF_PAGES"));
        rangeOfPagesRadio.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_HELP_TOOLTIP"));
        rangeGroup.add(rangeOfPagesRadio);
        rangeOfPagesRadio.setText(AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_OF_PAGES"));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(0, 0, 0, 0);
        this.add(rangeOfPagesRadio, gridBagConstraints3);
        rangeOfPageEntry = new AtTextField();
        rangeOfPageEntry.setColumns(20);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.weightx = 1.0D;
        this.add(rangeOfPageEntry, gridBagConstraints4);

    }

    /**
     * Initialize any needed values before displaying pane.
     */
    protected void postInit() {
        // All pages is selected initially, so the range entry starts out disabled to match.
        rangeOfPageEntry.setEnabled(false);
    }

    /**
     * Adds a change listener to the radio buttons to turn on and off the
     * text field if the range radio button is on or off.
     */
    protected void addRangeButtonSelectionListener() {
        // One listener is shared by all three buttons. The text field is enabled only while the
        // range button holds the group selection.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ButtonModel rangeButtonModel = rangeOfPagesRadio.getModel();
                ButtonModel buttonModel = rangeGroup.getSelection();
                if (buttonModel.isSelected() &&
                        buttonModel == rangeButtonModel) {
                    rangeOfPageEntry.setEnabled(true);
                } else {
                    rangeOfPageEntry.setEnabled(false);
                }

            }
        };
        allRadioButton.addActionListener(actionListener);
        currentPageRadio.addActionListener(actionListener);
        rangeOfPagesRadio.addActionListener(actionListener);
    }

    /**
     * Does nothing by default.
     */
    public void refresh() {
    }

    /**
     * Sets the current page number.
     */
    public void setCurrentPageNumber(int pageNumber) {
        currentPageNumber = pageNumber;
    }

    /**
     * Returns the current page number.
     */
    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    /**
     * Sets the range selection type to one of the final values.
     */
    public void setRangeSelectionType(int type) {
        // Values other than the three mode constants are ignored and leave the selection
        // unchanged.
        if (type == ALL_PAGES) {
            allRadioButton.setSelected(true);
        } else if (type == CURRENT_PAGE) {
            currentPageRadio.setSelected(true);
        } else if (type == RANGE_OF_PAGES) {
            rangeOfPagesRadio.setSelected(true);
        }

    }

    /**
     * Returns the range selection type as one of the final values.
     */
    public int getRangeSelectionType() {
        // Defaults to ALL_PAGES when the group has no selection or an unknown model is selected.
        int type = ALL_PAGES;
        ButtonModel buttonMode = rangeGroup.getSelection();
        if (buttonMode == allRadioButton.getModel()) {
            type = ALL_PAGES;
        } else if (buttonMode == currentPageRadio.getModel()) {
            type = CURRENT_PAGE;
        } else if (buttonMode == rangeOfPagesRadio.getModel()) {
            type = RANGE_OF_PAGES;
        }
        return type;
    }

    /**
     * Sets whether the entire panel is enabled or disabled.
     */
    public void setEnabled(boolean isEnabled) {
        // The three radio buttons are switched together with the panel, but the range text field
        // keeps its own enabled state.
        super.setEnabled(isEnabled);
        allRadioButton.setEnabled(isEnabled);
        currentPageRadio.setEnabled(isEnabled);
        rangeOfPagesRadio.setEnabled(isEnabled);

    }

    /**
     * Sets the state of the all pages radio button.
     */
    public void setAllPagesRadioButtonEnabled(boolean isEnabled) {
        allRadioButton.setEnabled(isEnabled);
    }

    /**
     * returns true if the all pages radio button is enabled.
     */
    public boolean isAllPagesRadioButtonEnabled() {
        return allRadioButton.isEnabled();
    }

    /**
     * returns true if the all pages radio button is selected.
     */
    public boolean isAllPagesRadioButtonSelected() {
        return allRadioButton.isSelected();
    }

    /**
     * Sets the state of the current page radio button.
     */
    public void setCurrentPageRadioButtonEnabled(boolean isEnabled) {
        currentPageRadio.setEnabled(isEnabled);
    }

    /**
     * returns true if the current page radio button is enabled.
     */
    public boolean isCurrentPageRadioButtonEnabled() {
        return currentPageRadio.isEnabled();
    }

    /**
     * returns true if the current page radio button is selected.
     */
    public boolean isCurrentPageRadioButtonSelected() {
        return currentPageRadio.isSelected();
    }

    /**
     * Sets the total page count and resets the range of pages text field
     * to cover all pages.
     */
    public void setTotalPageCount(int totalPageCount) {
        String str = null;
        // A count of zero or less uses the "ZERO_DASH" prefix instead of "ONE_DASH". Either way
        // the count itself is appended, for example 12.
        if (totalPageCount <= 0) {
            str = AtCommonResource.MESSAGE_RESOURCE.getText("ZERO_DASH") + totalPageCount; 
        } else {
            str = AtCommonResource.MESSAGE_RESOURCE.getText("ONE_DASH") + totalPageCount;
        }

        // Stored so the error paths can call setTotalPageCount(getTotalPageCount()) to restore the
        // default text.
        this.totalPageCount = totalPageCount;
        rangeOfPageEntry.setText(str);
    }

    /**
     * Returns the total page count that was set by the setTotalPageCount.
     */
    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * Sets the text of the range of pages text field.
     */
    public void setRangeOfPages(String rangeString) {
        rangeOfPageEntry.setText(rangeString);
    }

    /**
     * Returns the range of pages string in the text field. Note: If the
     * radio button for range of pages is not selected this will not be the
     * same as the getRangeOfPages.
     */
    public String getRangeOfPageString() {
        return rangeOfPageEntry.getText();
    }

    /**
     * Sets the state of the range of pages entry radio button.
     */
    public void setRangeOfPagesRadioButtonEnabled(boolean isEnabled) {
        rangeOfPagesRadio.setEnabled(isEnabled);
    }

    /**
     * Returns true if range of pages entry radio button is enabled.
     */
    public boolean isRangeOfPagesRadioButtonEnabled() {
        return rangeOfPagesRadio.isEnabled();
    }

    /**
     * returns true if the range of pages radio button is selected.
     */
    public boolean isRangeOfPagesRadioButtonSelected() {
        return rangeOfPagesRadio.isSelected();
    }

    /**
     * Checks to see if the format of the range of pages is valid.
     * <p/>
     * Example: 2-5 2,5,2,5,8 - 4
     * <p/>
     * Invalid: 5-2 2,,5
     * <p/>
     * returns null if invalid pages. Also displays a dialog letting the user
     * know.
     */

    public int[] getRangeOfPages() {
        // Uses the stored page count and current page. It returns null after showing a dialog when
        // the input is invalid.
        return getRangeOfPages(totalPageCount, currentPageNumber);
    }

    /**
     * Parses the string for a range of pages.
     * <p/>
     * The string gets parsed if valid. If the string is invalid an error dialog
     * pops up explaining the situation and null is returned.
     *
     * @return returns null if got error with format of range string. List of
     * page number is returned otherwise.
     */
    public int[] getRangeOfPages(int totalNumberOfPages, int currentPageNumber) {

        // The format check must run before parsing, since the tokenizer would silently accept the
        // inputs it rejects.
        if (!isValidFormat(totalNumberOfPages, currentPageNumber)) {
            return null;
        }

        int[] rangePages = parsePages(totalNumberOfPages, currentPageNumber);
        if (rangePages == null) {
            return null;
        }

        // An empty result means no requested page fell within 1..totalNumberOfPages, or every
        // range was reversed.
        if (rangePages == null || rangePages.length < 1) {
            JOptionPane.showMessageDialog(owner,
                    "\"" + getRangeOfPageString() + "\"" + "\n" +
                    AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                    JOptionPane.ERROR_MESSAGE);
            // Rewrites the text field with the full range of the current page count, replacing the
            // rejected entry.
            setTotalPageCount(getTotalPageCount());
            return null;
        }

        return rangePages;
    }

    /**
     * Builds the string to parse from the selected mode, not always from the text field. In
     * ALL_PAGES mode a count of 10 gives "1-10". A negative count gives "0-0", and page 0 is later
     * filtered out, which leaves an empty result.
     */
    private String buildRangeString(int totalNumberOfPages, int currentPageNumber) {
        String str = null;
        // If no button is selected, getRangeSelectionType reports ALL_PAGES.
        int type = getRangeSelectionType();
        if (type == ALL_PAGES) {
            if (totalNumberOfPages < 0) {
                str = "0-0";
            } else {
                str = "1-" + totalNumberOfPages;
            }

        } else if (type == CURRENT_PAGE) {
            // A current page of 3 gives "3". Zero or below gives "0-0", which yields no pages.
            if (currentPageNumber <= 0) {
                str = "0-0";
            } else {
                str = String.valueOf(currentPageNumber);
            }
        } else if (type == RANGE_OF_PAGES) {
            str = rangeOfPageEntry.getText();
        }
        return str;

    }

    /**
     * Turns the active selection into page numbers in request order. Duplicates are kept, and
     * pages outside 1..totalNumberOfPages are dropped without a message. For example, "2-5, 8,3"
     * with 6 pages gives {2,3,4,5,3}. Returns null after showing a dialog if a character other
     * than a digit, dash, comma or space is present.
     */
    private int[] parsePages(int totalNumberOfPages, int currentPageNumber) {
        String tmpRange = buildRangeString(totalNumberOfPages, currentPageNumber);

        // Check if illegal characters found ( The only legal characters -- are
        // digits, spaces, dashes and commas ).

        boolean illegalsFound = hasIllegalChars(tmpRange);
        // The check runs on the unstripped string, since a space is one of the allowed separators.
        if (illegalsFound == true) {
            JOptionPane.showMessageDialog(owner,
                    "\"" + getRangeOfPageString() + "\"" + "\n" +
                    AtCommonResource.MESSAGE_RESOURCE.getText("STRING_HAS_ILLEGAL_CHARS"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                    JOptionPane.ERROR_MESSAGE);
            setTotalPageCount(getTotalPageCount());
            return null;
        }

        // Strip away all whitespace (if any) characters:
        String strippedRange = getStrippedRangeString(totalNumberOfPages, currentPageNumber);

        // Split up the stripped range into tokens (using "," as a separator).
        Vector pages = new Vector();
        // Empty pieces between commas are skipped by the tokenizer. That is why isValidFormat must
        // reject ",," before this runs.
        StringTokenizer st = new StringTokenizer(strippedRange, ",");
        try {
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // If token is a range (ex: 3-5) then expand the range into tokens:
                if (isRangeToken(token)) {
                    // Pages above totalNumberOfPages are dropped below anyway, so the end is capped.
                    StringTokenizer rangeTokens = new StringTokenizer(token, "-");
                    int startPage = Integer.parseInt(rangeTokens.nextToken());
                    int endPage = Math.min(Integer.parseInt(rangeTokens.nextToken()),
                            Math.max(totalNumberOfPages, 0));
                    Vector range = expandRange(startPage + "-" + endPage);
                    pages.addAll(range);
                } else {
                    // Add simple token to page list:
                    int pageNum = Integer.parseInt(token);
                    pages.add(new Integer(pageNum));
                }
            }
        } catch (NumberFormatException e) {
            // An unreadable number gives no pages, which getRangeOfPages reports as a format error.
            return new int[0];
        }

        // All page numbers requested by the tokens.
        Vector selectedPages = pages;

        // Valid page numbers run from 1 to the total number of pages.
        int minPage = 1;
        // When totalNumberOfPages is zero or less, no page can pass this bound and the result is
        // always empty.
        int maxPage = totalNumberOfPages;

        // Now match token pages requested with min, max. If ok, add page
        // to validPages list.

        Vector validPages = new Vector();
        for (int i = 0; i < selectedPages.size(); i++) {
            Integer number = (Integer) selectedPages.get(i);
            if (number.intValue() >= minPage && number.intValue() <= maxPage) {
                validPages.add(number);
            }
        }
        // convert validPages to an array of integers.
        int[] rangeOfPages = new int[validPages.size()];
        for (int i = 0; i < validPages.size(); i++) {
            rangeOfPages[i] = ((Integer) validPages.get(i)).intValue();
        }

        return rangeOfPages;
    }

    // -----------------------------------------
    // Helper Functions for getRangeOfPages
    // -----------------------------------------

    private boolean hasIllegalChars(String whiteSpaceString) {
        boolean foundOne = false;
        for (int i = 0; i < whiteSpaceString.length(); i++) {
            char thisCharacter = whiteSpaceString.charAt(i);
            boolean isDigit = Character.isDigit(thisCharacter);
            boolean isSeparator = isSeparator(thisCharacter);

            if (isDigit == false && isSeparator == false) {
                foundOne = true;
                break;
            }
        }
        return foundOne;
    }

    /**
     * Returns true if the specified character matches a separator found within
     * the separators char array.
     */
    private boolean isSeparator(char ch) {
        boolean foundSeparator = false;

        for (int i = 0; separators != null && i < separators.length; i++) {
            if (ch == separators[i]) {
                foundSeparator = true;
                break;
            }
        }
        return foundSeparator;
    }

    private boolean isRangeToken(String token) {
        boolean result = false;

        // StringTokenizer merges adjacent delimiters and ignores leading and trailing ones. A
        // token counts as a range only when at least two numbers sit around a dash.
        StringTokenizer st2 = new StringTokenizer(token, "-");

        if (st2.countTokens() >= 2) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Only the first two dash-separated numbers are used, so "1-3-5" expands to 1, 2, 3.
     */
    private Vector expandRange(String token) {
        StringTokenizer rangeTokens = new StringTokenizer(token, "-");

        String startPageString = rangeTokens.nextToken();
        String endPageString = rangeTokens.nextToken();

        int startPage = Integer.parseInt(startPageString);
        int endPage = Integer.parseInt(endPageString);
        Vector pages = new Vector();
        // A reversed range such as "5-2" adds nothing because the loop never runs. If every token
        // does this, getRangeOfPages gets an empty array and reports a format error.
        for (long pageNum = startPage; pageNum <= endPage; pageNum++) {
            pages.add(new Integer((int) pageNum));
        }

        return pages;
    }

    /**
     * Rejects doubled commas or dashes after spaces are removed, so "1, ,2" fails like "1,,2". On
     * failure it shows a dialog and resets the text field to the full range.
     */
    private boolean isValidFormat(int totalNumberOfPages, int currentPageNumber) {
        // Strip away whitespace
        String strippedRangeString = getStrippedRangeString(totalNumberOfPages, currentPageNumber);

        // Look for invalid expressions like 1,,2
        int containsMultipleCommas = strippedRangeString.indexOf(",,");

        int containsMultipleDashes = strippedRangeString.indexOf("--");

        if (containsMultipleCommas >= 0 || containsMultipleDashes >= 0) {
            JOptionPane.showMessageDialog(this,
                    "\"" + getRangeOfPageString() + "\"" + "\n" +
                    AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                    JOptionPane.ERROR_MESSAGE);
            setTotalPageCount(getTotalPageCount());
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the string from the current mode on each call, so isValidFormat and parsePages each
     * read the text field independently.
     */
    private String getStrippedRangeString(int totalNumberOfPages, int currentPageNumber) {
        String rawString = buildRangeString(totalNumberOfPages, currentPageNumber);

        // Strip away whitespace
        StringBuffer strippedRangeBuffer = new StringBuffer();
        for (int i = 0; i < rawString.length(); i++) {
            char originalCharacter = rawString.charAt(i);
            // Only the plain space (32) is removed. Tabs and other whitespace stay and are caught
            // by hasIllegalChars.
            if (originalCharacter != 32) { // only append those chars that do
                // not represent space characters.
                strippedRangeBuffer.append(originalCharacter);
            }
        }
        return strippedRangeBuffer.toString();
    }
}
