package com.selnorio.pdfprint.example;

import com.selnorio.pdfprint.PdfViewer;

import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Example: a PdfViewer in a frame, showing the PDF file or URL given on the command line, if any.
 * Usage: ViewerExample [file.pdf | URL]
 */
public class ViewerExample {
    public static void main(String[] args) throws Exception {
        PdfViewer viewer = new PdfViewer();
        JFrame frame = new JFrame("PDF");
        frame.setJMenuBar(viewer.getMenuBar());
        frame.add(viewer);
        frame.setSize(900, 700);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
        // An argument naming an existing file is opened as a file. Any other argument is taken as
        // a URL, and a malformed one makes main throw.
        if (args.length > 0 && new File(args[0]).exists())
            viewer.showDocument(new File(args[0]));
        else if (args.length > 0)
            viewer.showDocument(new URL(args[0]));
    }
}
