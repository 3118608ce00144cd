/*
 * Page dialog variant with fixed settings: compression enabled, algorithm value 8.
 */
package com.selnorio.common.swing;

public class AtPdfParameterSelectionDialog extends AtPageDialog {
    public AtPdfParameterSelectionDialog() {
    }

   public boolean isUseCompression() {
       return true;
   }
   
   public int getCompressionAlgorithm() {
       return 8;
   }
}
