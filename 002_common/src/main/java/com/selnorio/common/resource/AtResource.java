/*
 * Reads UI strings from a ResourceBundle whose values pack up to four parts joined by '|'. The
 * constructor loads the bundle for the given locale and retries with English if that fails. Every
 * getter calls lookup, splits the value with StringTokenizer and picks one part by position. A
 * bundle that never loaded yields a fixed placeholder, while an absent key throws
 * MissingResourceException.
 */
package com.selnorio.common.resource;

import com.selnorio.common.utils.AtDebug;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.KeyStroke;

/**
 * General purpose class to obtain resources (text, mnemonic and tool tip) from bundle
 * (resource file).
 */
public class AtResource implements Serializable{
  
    private static final String SEPARATOR="|";
    protected ResourceBundle bundle;

    /**
    * Create an AtResource instance for the specified locale.
    * @param locale locale
    * @param bundleFile associated bundle (resource file)
    */
    public AtResource(Locale locale, String bundleFile) {
        // loadResourceBundle turns any failure, errors included, into null; if the English retry
        // also fails, bundle stays null and lookup returns the placeholder.
        bundle=loadResourceBundle(bundleFile, locale);
        
        if (bundle == null) {
            bundle = loadResourceBundle(bundleFile, Locale.ENGLISH);
        }
    }

    protected ResourceBundle loadResourceBundle(String classNameString, Locale locale) {
        ResourceBundle bundle = null;
        
        try {
            bundle =ResourceBundle.getBundle(classNameString, locale);
        } catch(Throwable e) {
           AtDebug.debug(e);
        }
        
        return bundle;
    }
    
    public String getText(String mnemonicString) {
        // Only the outer quotes of the whole value are trimmed before splitting, so "\"Save|S\""
        // gives Save. The other getters split the untrimmed value.
        String returnText=trimQuotes(lookup(mnemonicString));
        String separator = SEPARATOR;
        StringTokenizer tokenizer = new StringTokenizer(returnText, separator);
    
        // StringTokenizer skips empty tokens, so an empty value, or one made only of separators,
        // throws NoSuchElementException here uncaught.
        return(tokenizer.nextToken());
    }

    String trimQuotes(String w) {
        if (w == null)
            return null;

        return trimTrailing(trimLeading(w, "\""), "\"");
    }
  
    String trimLeading(String w, String chopString) {
        if (w == null)
            return null;
    
        // strip leading string
        if (w.startsWith(chopString)) {
            w = w.substring(1, w.length());
        }
    
        return w;
    }

    String trimTrailing(String w, String chopString) {
        if (w == null)
            return null;
        
        // strip trailing string
        if (w.endsWith(chopString)) {
            w = w.substring(0, w.length() - 1);
        }
        return w;
    }
    
    public char getMnemonic(String mnemonicString) {
        String returnText=lookup(mnemonicString);
        String separator =SEPARATOR;
        StringTokenizer tokenizer = new StringTokenizer(returnText, separator);
    
        try {
            tokenizer.nextToken();
            // Uses only the first character of the second token: "File|Fi" gives 'F', and a value
            // with no second token gives a space.
            return ((tokenizer.nextToken()).charAt(0));
        } catch(NoSuchElementException e) {
            return ' ';
        }
    }
    
    public String getTooltip(String mnemonicString) {
        try {
            String returnText=lookup(mnemonicString);
            String separator = SEPARATOR;
            StringTokenizer tokenizer = new StringTokenizer(returnText, separator);
            tokenizer.nextToken();
            tokenizer.nextToken();
            // The catch covers every exception, a missing key included, so a value with fewer than
            // three tokens simply gives null.
            return(tokenizer.nextToken());
        }catch(Exception e) {
            return null;
        }
    }
    
    
    public KeyStroke getShortcut(String mnemonicString) {
        String returnText=lookup(mnemonicString);
        String separator =SEPARATOR;
        StringTokenizer tokenizer = new StringTokenizer(returnText, separator);
    
        try {
            tokenizer.nextToken();
            tokenizer.nextToken();
            tokenizer.nextToken();
            // KeyStroke.getKeyStroke returns null for text it cannot parse; "control S" is a form
            // it accepts.
            return KeyStroke.getKeyStroke(tokenizer.nextToken());
        } catch(NoSuchElementException e) {
            return null;
        }
    }
    
    private String lookup(String key) {
        String value="";
        
        if (bundle==null) {
            return "No Resource String";
        }

        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // Rethrown unchanged, so getText, getMnemonic and getShortcut pass a missing key on to
            // their callers, while getTooltip swallows it.
            throw e;
        }
    }

}
