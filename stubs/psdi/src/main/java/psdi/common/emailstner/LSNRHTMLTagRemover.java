// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import psdi.util.logging.MXLogger;

/** Turns an HTML mail body into its text: tags dropped, line breaks kept, entities of markup decoded. */
public class LSNRHTMLTagRemover
{
    public String removeTag(long inboundCommId, String html, MXLogger logger)
    {
        if (html == null) return null;
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("(?i)<br\\s*/?>|</p>|</div>", "\n").replaceAll("<[^>]*>", "");
        return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
    }
}
