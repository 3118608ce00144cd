// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.router;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MicConstants;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * End point handler that writes each message to a file: in the folder of property FILEDIR, else in
 * the handler's default folder below the integration folder (setting mxe.int.globaldir), named
 * destination_interface_time.extension.
 */
public class FileHandler implements MicConstants
{
    protected MaxEndPointInfo endPointInfo;
    private String fileName;

    public FileHandler(MaxEndPointInfo endPointInfo) { this.endPointInfo = endPointInfo; }

    public FileHandler() { }

    /** Writes the data as it is and returns null; a subclass writing another form writes over the same file. */
    public byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException
    {
        fileName = null;
        try { writeFile(getFileName(metaData), data); }
        catch (RemoteException e) { throw new MXSystemException("iface", "could_not_write", e); }
        return null;
    }

    public static List<RouterPropsInfo> getFileProperties()
    {
        List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>();
        props.add(new RouterPropsInfo(FILEDIR));
        props.add(new RouterPropsInfo(FILEEXTENSION));
        return props;
    }

    public List<RouterPropsInfo> getProperties() { return getFileProperties(); }

    /** The end point's value of the property, else the handler's default for it. */
    protected String getPropertyValue(String property)
    {
        String v = endPointInfo == null ? null : endPointInfo.getProperty(property);
        if (v != null) return v;
        for (RouterPropsInfo p : getProperties()) if (p.getName().equals(property)) return p.getDefaultValue();
        return null;
    }

    protected String getDefaultFileExtension() { return "xml"; }

    protected String getDefaultDestinationFolder() { return "xmlfiles"; }

    /** The file the message goes to, made once per invoke. */
    protected String getFileName(Map<String, ?> metaData) throws RemoteException
    {
        if (fileName != null) return fileName;
        String dir = getPropertyValue(FILEDIR);
        if (dir == null) dir = MXServer.getMXServer().getProperty("mxe.int.globaldir", System.getProperty("java.io.tmpdir")) + File.separator + getDefaultDestinationFolder();
        String ext = getPropertyValue(FILEEXTENSION);
        fileName = dir + File.separator + metaData.get(MESSAGE_DESTINATION) + "_" + metaData.get(MESSAGE_INTERFACE) + "_"
                + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "." + (ext == null ? getDefaultFileExtension() : ext);
        return fileName;
    }

    protected void writeFile(String name, byte[] data) throws MXException
    {
        File file = new File(name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(data);
        }
        catch (IOException e)
        {
            throw new MXSystemException("iface", "could_not_write", new Object[] {name}, e);
        }
    }
}
