// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** The file part of a multipart request, read through the servlet container, no larger than the limit. */
public class MPFormData
{
    private String fullFileName = "";
    private String contentType;
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    public static boolean isRequestMultipart(HttpServletRequest request)
    {
        String type = request.getContentType();
        return type != null && type.toLowerCase().startsWith("multipart/");
    }

    public MPFormData(HttpServletRequest request, int maxFileSize) throws MXException
    {
        try
        {
            for (Part p : request.getParts())
            {
                if (p.getSubmittedFileName() == null) continue;
                if (maxFileSize > 0 && p.getSize() > maxFileSize) throw new MXApplicationException("jspmessages", "maxfilesize");
                fullFileName = p.getSubmittedFileName();
                contentType = p.getContentType();
                try (InputStream in = p.getInputStream())
                {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0;) content.write(buf, 0, n);
                }
            }
        }
        catch (MXException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new MXApplicationException("jspmessages", "uploaderror", e);
        }
    }

    public String getFullFileName() { return fullFileName; }

    /** The name less any client folder. */
    public String getFileName() { return fullFileName.substring(Math.max(fullFileName.lastIndexOf('/'), fullFileName.lastIndexOf('\\')) + 1); }

    public String getFileContentType() { return contentType; }

    public ByteArrayOutputStream getFileOutputStream() { return content; }
}
