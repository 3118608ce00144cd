/*
 * A print dialog for the PDF viewer that adds nothing to AtPrintDialog: both constructors, one for
 * a Frame owner and one for a Dialog owner, pass their arguments on unchanged.
 */
package com.selnorio.pdfprint;

import com.selnorio.common.swing.AtPrintDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * The print dialog of the PDF viewer.
 */
public class PdfPrintDialog extends AtPrintDialog {

    public PdfPrintDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    public PdfPrintDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
    }
}
