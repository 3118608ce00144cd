// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.stax;

import psdi.util.MXException;

/** Told by EventStAXSplitter of the start, of each split block and of the end of a split. */
public interface XMLSplitListener
{
    void splitStart() throws MXException;

    /** Takes one block, a whole document; false stops the split. */
    boolean splitPerformed(byte[] xmlBlock, int index) throws MXException;

    void splitEnd() throws MXException;
}
