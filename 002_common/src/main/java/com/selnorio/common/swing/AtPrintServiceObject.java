/*
 * Wraps a javax.print PrintService and forwards each query, job and listener call to it unchanged,
 * so printers can be held and passed around as plain objects. toString returns the service name,
 * so components that render items by toString list printers by name. setPrintService can replace
 * the wrapped service at any time, and later calls go to the new one.
 */
package com.selnorio.common.swing;

import java.io.Serializable;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

public class AtPrintServiceObject implements Serializable {
    /**
     * Every delegating method dereferences this field, so calling any of them while it is null
     * throws NullPointerException.
     */
    protected PrintService printService;

    public AtPrintServiceObject(PrintService printService) {
        this.printService = printService;
    }

    /**
     * Package-private, so only classes in this package can reach the raw service.
     */
    PrintService getPrintService() {
        return printService;
    }

    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }

    public ServiceUIFactory getServiceUIFactory() {
        return printService.getServiceUIFactory();
    }

    public String getName() {
        return printService.getName();
    }

    /**
     * Each call creates a new job from whichever service is wrapped at that moment.
     */
    public DocPrintJob createPrintJob() {
        return printService.createPrintJob();
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        printService.addPrintServiceAttributeListener(listener);
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        printService.removePrintServiceAttributeListener(listener);
    }

    public PrintServiceAttributeSet getAttributes() {
        return printService.getAttributes();
    }

    public PrintServiceAttribute getAttribute(Class category) {
        return printService.getAttribute(category);
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return printService.getSupportedDocFlavors();
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        return printService.isDocFlavorSupported(flavor);
    }

    public Class<?>[] getSupportedAttributeCategories() {
        return printService.getSupportedAttributeCategories();
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return printService.isAttributeCategorySupported(category);
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        return printService.getDefaultAttributeValue(category);
    }

    /**
     * Returns Object because the value's type depends on the category; PrintService returns null
     * when the category is unsupported.
     */
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
        return printService.getSupportedAttributeValues(category, flavor, attributes);
    }

    public boolean isAttributeValueSupported(Attribute attr, DocFlavor flavor, AttributeSet attributes) {
        return printService.isAttributeValueSupported(attr, flavor, attributes);
    }

    /**
     * PrintService returns null here when every requested attribute is supported.
     */
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        return printService.getUnsupportedAttributes(flavor, attributes);
    }

    public String toString() {
        return printService.getName();
    }
}
