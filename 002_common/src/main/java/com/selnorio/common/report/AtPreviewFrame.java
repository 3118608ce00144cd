package com.selnorio.common.report;

import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.report.printer.AbstractReportPrinter;
import com.selnorio.common.resource.AtImageList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * A Preview Report Pane that wraps a Swing JFrame
 *
 */
public class AtPreviewFrame extends ReportPreviewPane {
    private JFrame frame;

    /**
     * Gets the JFrame instance used by the preview
     * @return the instance of the frame
     */
    public JFrame getFrame() {
        return frame;
    }
    
    public AtPreviewFrame(AbstractReportPage[] pages, String title, AbstractReportPrinter printer) {
        super(pages, printer);
        frame = new JFrame(title);
        frame.setIconImage(AtImageList.IMAGE_LIST.SELNORIO_ICON_SMALL.getImage());
        setupContentPane();
    }

    /**
     * The component argument is not used; this constructor behaves like the one without it.
     */
    public AtPreviewFrame(Component comp, AbstractReportPage[] pages, String title, AbstractReportPrinter printer) {
        super(pages, printer);
        frame = new JFrame(title);
        frame.setIconImage(AtImageList.IMAGE_LIST.SELNORIO_ICON_SMALL.getImage());
        setupContentPane();
    }
    
    /**
     * Closing the window is handled by hand: destroy() runs first, and then the frame is hidden
     * and disposed.
     */
    protected void setupContentPane() {
        Container c = frame.getContentPane();
        c.setLayout(new BorderLayout(0, 0));
        c.add(this, BorderLayout.CENTER);
    
        Dimension prefSize = getDefaultViewSize();
    
        frame.setSize(prefSize);
    
        // The default close is turned off so that the listener below controls the order of
        // cleanup.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                destroy();
                frame.setVisible(false);
                frame.dispose();
            }
        });
    }

    /**
     * Sets the visibility of this frame
     * @param flag checks if the frame is to be made visible
     */
    public void setVisible(boolean flag) {
        frame.setVisible(flag);
    }

    /**
     * This calls the deprecated Window.show on the wrapped frame.
     */
    public void show() {
        frame.show();
    }
}
