// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

/** A subject that holds a key between two delimiters, such as "Re: pump ##1001##", is about ticket 1001. */
public class DefaultPreprocessor implements LSNRPreprocessor
{
    public boolean isNewEmail(String delimiter, String subject) { return getObjectKey(delimiter, subject) == null; }

    public String getObjectKey(String delimiter, String subject)
    {
        if (delimiter == null || delimiter.isEmpty() || subject == null) return null;
        int start = subject.indexOf(delimiter);
        int end = start < 0 ? -1 : subject.indexOf(delimiter, start + delimiter.length());
        return end < 0 ? null : subject.substring(start + delimiter.length(), end).trim();
    }
}
