// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

/** Tells from a mail's subject whether it opens a ticket or is about one, and which. */
public interface LSNRPreprocessor
{
    boolean isNewEmail(String delimiter, String subject);

    String getObjectKey(String delimiter, String subject);
}
