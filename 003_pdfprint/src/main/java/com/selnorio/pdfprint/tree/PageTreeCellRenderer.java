/*
 * Draws each bookmark tree row with the bookmark's title as its text and tooltip, a single-page
 * icon for leaves and a pages icon for branches. Icons are shown only when the tree root exists
 * and has at least one child. Selected rows use the shared selection colours, and other rows use a
 * dark blue text colour.
 */
package com.selnorio.pdfprint.tree;

import com.selnorio.common.resource.AtConstants;
import com.selnorio.common.resource.AtImageList;
import com.selnorio.common.swing.StringCellRenderer;
import com.selnorio.pdfprint.Bookmark;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public class PageTreeCellRenderer extends StringCellRenderer implements TreeCellRenderer
{
    public PageTreeCellRenderer()
    {
        super();
        setAlignment( 10 );
        setInsets( new Insets( 2, 0, 2, 2 ) );
    }


    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
        // Every node must be a DefaultMutableTreeNode holding a Bookmark; any other value makes
        // these casts throw ClassCastException.
        DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) value;
        Bookmark bi = ( Bookmark ) node.getUserObject();
        setText( bi.getTitle() );
        setToolTipText( bi.getTitle() );
        ImageIcon imgI = null;

        if( node.isLeaf() )
            imgI = AtImageList.IMAGE_LIST.PDF_PAGE_ICON;
        else
            imgI = AtImageList.IMAGE_LIST.PDF_PAGES_ICON;

        // outlineSize only records whether the root has any child at all, counting at most 1.
        TreeNode nodeRoot = ( TreeNode ) tree.getModel().getRoot();
        int outlineSize = 0;

        if( nodeRoot != null )
        {
            Enumeration children = nodeRoot.children();

            if( children != null )
            {
                if( children.hasMoreElements() )
                    outlineSize++;
            }
        }

        if( ( nodeRoot == null ) || ( outlineSize == 0 ) )
            imgI = null;

        setIcon( imgI );

        setBackground( SystemColor.white );
        setSelected( selected );

        if( selected )
        {
            setSelectionBackground( AtConstants.SELECTION_BACKGROUND );
            setForeground( AtConstants.SELECTION_FOREGROUND );
        }
        else
        {
            // Unselected text uses #4b73af darkened twice.
            Color myCol = Color.decode( "#4b73af" );
            setForeground( myCol.darker().darker() );
        }

        repaint();
        // The same component is reconfigured and returned for every cell, so each call must set
        // every property it needs.
        return this;
    }

}
