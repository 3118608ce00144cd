/*
 * Page view bound to a document viewer, with all behaviour inherited from AbstractPageView.
 */
package com.selnorio.pdfprint.tree;

import com.selnorio.common.swing.AbstractDocumentViewer;
import com.selnorio.common.swing.AbstractPageView;

public class PageView extends AbstractPageView
{

    public PageView( AbstractDocumentViewer viewer )
    {
        super( viewer );
    }

}
