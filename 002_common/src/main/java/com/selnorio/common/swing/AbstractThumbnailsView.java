/*
 * A scrollable column of page thumbnails for the viewer's current document, kept in step with the
 * page the viewer displays. refreshUI rebuilds it in order: old views are cleaned, pages are
 * loaded through a printer and password provider supplied by the subclass, the views are laid out
 * in clusters, and the displayed page is then selected. A click is hit-tested against each
 * thumbnail's bounds and reported to the viewer's listeners, which may veto it. Otherwise that
 * thumbnail becomes the only selected one and the viewer shows its page. Selection lives in each
 * thumbnail's data flag, and the list index doubles as the page index.
 */
package com.selnorio.common.swing;

import com.selnorio.common.exception.AtUserActionVetoException;
import com.selnorio.common.object.PasswordProvider;
import com.selnorio.common.object.ThumbnailData;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.report.printer.AbstractPrinter;
import com.selnorio.common.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Pageable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

abstract public class AbstractThumbnailsView extends JPanel {    
	/**
	 * the parent document viewer
	 */
	protected AbstractDocumentViewer viewer;
	
    /**
     * Holds ThumbnailView objects in page order, so position j is page j; selection and
     * hit-testing depend on this.
     */
    protected final Vector thumbnails = new Vector();	

    /**
     * @param viewer
     */
    public AbstractThumbnailsView(AbstractDocumentViewer viewer) {
        super();
        this.viewer = viewer;
        addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		// The viewer shows a wait cursor while the click is handled, since selecting may
        		// make the viewer render a page.
        		AbstractThumbnailsView.this.viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        		handleMouseClick(e);
        		AbstractThumbnailsView.this.viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        	}
        });
        setLayout(new BorderLayout(0,0));
    }
	
    protected abstract AbstractPrinter createPrinter();
    
    protected abstract PasswordProvider createPasswordProvider();
    
    /**
     * refresh UI based on current data model
     */
    public void refreshUI() {
        // The old components must go before reloading; selection comes last so it can mark and
        // scroll to a view that already exists.
        removeAll();
        loadThumbnails();
        createView();
        revalidate();
        setThumbnailSelectionIndex(viewer.getDisplayedPageIndex());
    }
    
    /**
     * load pages from the document source and create the thumbnail views
     *
     */
    private void loadThumbnails() {
    	// removing old thumbnail reference before clearing them 
    	for (int i = 0; i < thumbnails.size(); i++) {
    		ThumbnailView tv =  (ThumbnailView) thumbnails.get(i);
    		// Each old view is cleaned before its reference is dropped from the list.
    		tv.clean();
    	}
        thumbnails.clear();
        
		// Any failure ends loading silently; a failure on page 3 leaves thumbnails for pages 0 to
		// 2 only.
		try {
			PasswordProvider provider = createPasswordProvider();
			AbstractPrinter printer = createPrinter();
			printer.setPasswordProvider(provider);
			Pageable pageable = printer.getPageable(viewer.getDocumentSource());
			// A null pageable produces an empty list and so an empty panel.
			for (int j = 0; pageable != null && j < pageable.getNumberOfPages(); j++) {
				AbstractPage page = (AbstractPage)pageable.getPrintable(j);
				
		        // reason for page rendering is added to page info
		        page.setRenderingReason("PageRenderingReasonThumbnailLoading");
		        
				ThumbnailData tp = new ThumbnailData(page, j);
				// The page the viewer currently displays starts selected.
				if (j == viewer.getDisplayedPageIndex()) {
	                tp.selected = true;				    
				}
				ThumbnailView tv = new ThumbnailView( tp, this.viewer );
				thumbnails.add(tv);				
			}
		} catch (Throwable t) {
		}		
    }    

    /**
     * getThumbnailBounds recognises a cluster by this type when converting a thumbnail's bounds.
     */
    public class ThumbnailGridPanel extends JPanel {
        public ThumbnailGridPanel(LayoutManager layout) {
            super(layout);
        }
    }
    
    /**
     * create thumbnail UI, grouping thumbnails into panels of at most 512
     */
    void createView() {
        JPanel panels = new JPanel(new GridBagLayout());

		int i = 0;
		ThumbnailGridPanel cluster = new ThumbnailGridPanel(new GridBagLayout());
		int clusterNumber = 0; 
		for (int j = 0; thumbnails != null && j < thumbnails.size(); j++) {
		    Component c = (Component)thumbnails.get(j);	
			i++;			
			cluster.add(c, new GridBagConstraints(0, i-1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
				
			// Each cluster takes 512 thumbnails; 1030 thumbnails give clusters of 512, 512 and 6
			// in rows 0, 1 and 2.
			if (i >= 512) {
				panels.add(cluster, new GridBagConstraints(0, clusterNumber, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
				clusterNumber++;
				cluster = new ThumbnailGridPanel(new GridBagLayout());				
				i = 0;
			}
		}
		// With exactly 1024 thumbnails, i is back to 0 here, so no empty cluster is added.
		if (i > 0 && i < 512) {
			panels.add(cluster, new GridBagConstraints(0, clusterNumber, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		}
		add(panels, BorderLayout.NORTH);        
    }
    
    public void setThumbnailSelectionIndex(int pageIndex) {
    	// An index outside the list leaves the selection as it was but still repaints.
    	if (pageIndex >= 0 && pageIndex < this.thumbnails.size()) {
    		// unselect thumbnail at old page index
    		unselectAll();
    		// select the thumbnail at new page index
            ((ThumbnailView)this.thumbnails.get(pageIndex)).getData().selected = true;
            
			// make sure the selected thumbnail is visible
			Rectangle bs = getThumbnailBounds(pageIndex);
			
			JScrollPane thumbnailsScroller = viewer.getThumbnailsScroller();
            Rectangle vr = thumbnailsScroller.getViewport().getViewRect();
            
            // Scrolls only when the thumbnail is not fully visible: one above the view aligns to
            // the top, one below aligns to the bottom. With bs.y 900, height 100 and a view of
            // height 600 at y 0, the new y is 400.
            if (!vr.contains(bs)) {
                Point p = null;
                if (bs.y < vr.y) {
                    p = new Point(bs.x, bs.y);
                } else if (bs.y + bs.height > vr.y + vr.height) {
                    p = new Point(bs.x, bs.y + bs.height - vr.height);
                } else {
                    p = new Point(bs.x, bs.y);
                }
                thumbnailsScroller.getViewport().setViewPosition(p);
           }
    	} 
    	revalidate();
    	repaint();    	
    }
    
    void handleMouseClick(MouseEvent e) {
    	if (thumbnails == null) {
    		return;
    	}
		Point p = e.getPoint();
		
		// The first thumbnail whose bounds contain the point wins; a click between thumbnails
		// selects nothing.
		int thumbnailsViewIndex = -1;
        ThumbnailView tv = null;		
		for (int i = 0; thumbnails != null && i < thumbnails.size(); i++) {
	        ThumbnailView candidate = (ThumbnailView)thumbnails.get(i);
	        
            Rectangle bs = getThumbnailBounds(i);
            if (bs.contains(p)) {
            	thumbnailsViewIndex = i;
            	tv = candidate;
            	break;
            }	        
		}
		
		if (tv != null) {
	        try {
	            // fire an action event of click
	            ThumbnailData tp = tv.getData();
	            ActionEvent ae = new ActionEvent(tp, ActionEvent.ACTION_PERFORMED, "THUMBNAIL_SELECTION_CMD");
	            viewer.notifyViewerControlActionListeners(ae); 
	        } catch (AtUserActionVetoException uve) {
	        	AtDebug.debug("User action is vetowed by: "+uve.getClass().getName());
	            return;
	        } 			    
		}
		
        if (thumbnailsViewIndex >= 0) {
        	unselectAll();
			AtDebug.debug("selecting "+thumbnailsViewIndex);
            // select the thumbnail at page index
            ((ThumbnailView)thumbnails.get(thumbnailsViewIndex)).getData().selected = true;
            viewer.showPageIndex(thumbnailsViewIndex);
        }
    	revalidate();
        repaint();
    }
    
    public void unselectAll() {
        for (int i = 0; thumbnails != null && i < thumbnails.size(); i++) {
            ThumbnailView tv = (ThumbnailView)thumbnails.get(i);
            ThumbnailData tp = tv.getData();
            tp.selected = false;
        }
    }
    
    public Rectangle getThumbnailBounds(int i) {
    	// A thumbnail's own bounds are relative to its cluster, so inside a cluster the cluster's
    	// offset is added to place it within the panel that holds all the clusters.
    	ThumbnailView tv = (ThumbnailView)thumbnails.get(i);
    	Component c = tv.getParent();
		if (c instanceof ThumbnailGridPanel) {
            Rectangle clusterBounds = c.getBounds();
		
            Rectangle bs =  tv.getBounds();
            bs.x = clusterBounds.x+bs.x;
            bs.y = clusterBounds.y+bs.y;
            return bs;
        } else {
            return tv.getBounds();
        }
    }
    
}
