/*
 * Describes a table-cell element. It keeps its row, column, a header flag and the owning JTable,
 * and takes its size from its bounding box rather than from the component. The box starts at 0 by
 * 0, so setWidth, setHeight or setBounds must run before the size means anything. newInstance also
 * copies the four cell fields.
 */
package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;

/**
 * Component element descriptor for a table cell; its size is taken from its bounds.
 */
public class ComponentTableElementDescriptor extends ComponentElementDescriptor {

  /**
   * row and column default to 0, headerCell to false, and table to null until the setters run.
   */
  private int row;
  private int column;
  private boolean headerCell;
  private JTable table;

  public ComponentTableElementDescriptor(Object value, 
                                             int elementType, 
                                             Font font, 
                                             FontMetrics fontMetrics,
                                             AttributeSet attrSet) {
     super(value,elementType,font,fontMetrics,attrSet);
  }

  public ElementDescriptor newInstance() {
       Object value = super.value;
       int elemType = super.elementType;
       Font font = super.font;
       FontMetrics fontMetrics = super.fontMetrics;
       AttributeSet attrSet = super.attrSet;
       ComponentTableElementDescriptor copy = new ComponentTableElementDescriptor(value,elemType,font,fontMetrics,attrSet);
       copy.attrSet = super.attrSet;
       copy.bbox = (Rectangle)this.bbox.clone();
       
       copy.borderColor = this.borderColor;
       copy.elementType = super.elementType;
       copy.font = font;
       copy.fontMetrics = super.fontMetrics;
       copy.value = value;
       copy.isDrawCellBorder = super.isDrawCellBorder;
       copy.hAlignment = this.hAlignment;
       copy.vAlignment = this.vAlignment;
       copy.styles = getStyles();
       // The cell position and header flag are copied as values, while the JTable reference is
       // shared with the original.
       copy.row = this.row;
       copy.column = this.column;
       copy.headerCell = this.headerCell;
       copy.table = this.table;
       copy.setZoom(getZoom());
       return copy;
  }

  public float getWidth() {
    // bbox is an int rectangle, so the width is whole units set by setWidth or setBounds.
    return bbox.width;
  }

  public float getHeight() {
    return bbox.height;
  }
  public int getRow() {
    return row;
  }
  public void setRow(int row) {
    this.row = row;
  }
  public int getColumn() {
    return column;
  }
  public void setColumn(int column) {
    this.column = column;
  }
  public boolean isHeaderCell() {
    return headerCell;
  }
  public void setIsHeaderCell(boolean bool) {
    this.headerCell = bool;
  }
  public JTable getTable() {
    return table;
  }
  public void setTable(JTable table) {
    this.table = table;
  }
}
