/*
 * Provides a JPanel whose getInsets returns a stored Insets object, 5 pixels on every side unless
 * other insets are given; setInsets replaces it.
 */
package com.selnorio.common.swing;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class AtInsetsPanel extends JPanel
{
    protected Insets insets;
    
    public AtInsetsPanel(LayoutManager lm)
    {
        this(new Insets(5, 5, 5, 5));
        
        // The layout is set after the delegating constructor call because this(...) must come
        // first.
        super.setLayout(lm);
    }
    
    public AtInsetsPanel()
    {
        this(new Insets(5, 5, 5, 5));
    }
    
    public AtInsetsPanel(Insets insets)
    {
        this.insets = insets;
    }
            
    public Insets getInsets()
    {
        return this.insets;
    }    

    public void setInsets(Insets ins)
    {
        this.insets = ins;
    }
}
