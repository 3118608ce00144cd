// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.io.ByteArrayOutputStream;

/** A file that the user uploaded: its names, type and content. */
public class UploadFile
{
    private final String fileName, fullFileName, contentType;
    private final ByteArrayOutputStream content;

    public UploadFile(String fileName, String fullFileName, String contentType, ByteArrayOutputStream content)
    {
        this.fileName = fileName;
        this.fullFileName = fullFileName;
        this.contentType = contentType;
        this.content = content;
    }

    public String getFileName() { return fileName; }
    public String getFullFileName() { return fullFileName; }
    public String getContentType() { return contentType; }
    public ByteArrayOutputStream getFileOutputStream() { return content; }
}
