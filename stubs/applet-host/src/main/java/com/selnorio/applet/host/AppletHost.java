// Stand-in for the browser's applet container, which runs the silent-print applet of 003_pdfprint.
package com.selnorio.applet.host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.applet.AppletStub;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stand-in for the browser's applet container (not had here): runs the applet class named first on
 * the command line in a window, hands it the NAME=VALUE parameters that follow as its page would,
 * calls init and start, and prints what the applet asks the page's script to show. Usage:
 * AppletHost applet.Class DOC_LIST=[url1][url2] PRINTER_NAME=PDF ...
 */
public class AppletHost implements AppletStub, AppletContext {
    private final Map<String, String> parameters = new HashMap<String, String>();
    private Applet applet;

    public static void main(String[] args) throws Exception {
        // a browser runs "javascript:" URLs as script on the page; here they only need to parse
        URL.setURLStreamHandlerFactory(protocol -> !"javascript".equals(protocol) ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                throw new UnsupportedOperationException(u.toString());
            }
        });
        AppletHost host = new AppletHost();
        for (int i = 1; i < args.length; i++)
            host.parameters.put(args[i].substring(0, args[i].indexOf('=')).toUpperCase(), args[i].substring(args[i].indexOf('=') + 1));
        host.applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        host.applet.setStub(host);
        JFrame page = new JFrame(args[0]);
        page.add(host.applet);
        page.setSize(400, 200);
        page.setVisible(true);
        try {
            host.applet.init();
            host.applet.start();
            host.applet.stop();
            host.applet.destroy();
        } catch (Throwable e) {
            e.printStackTrace(); // the window would keep the JVM alive: report the failure and end
            System.exit(1);
        }
        System.exit(0);
    }

    public String getParameter(String name) {
        return parameters.get(name.toUpperCase());
    }

    /** The page's script function the applet calls, e.g. showMessage('Printed to: "PDF"'), is printed. */
    public void showDocument(URL url) {
        System.out.println(url.toString().substring(url.getProtocol().length() + 1));
    }

    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    public void showStatus(String status) {
        System.out.println(status);
    }

    public boolean isActive() {
        return true;
    }

    /**
     * Gives the working folder, as getCodeBase does, whereas a browser gives the URL of the page
     * that holds the applet.
     */
    public URL getDocumentBase() {
        return getCodeBase();
    }

    public URL getCodeBase() {
        try {
            return new File(".").toURI().toURL();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    /**
     * The name is ignored and the one applet is always given, whereas AppletContext gives null for
     * an unknown name.
     */
    public Applet getApplet(String name) {
        return applet;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyList().iterator();
    }
}
