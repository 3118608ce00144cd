// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage;

/** Text helpers of the database update tools. */
public class Utility
{
    /** Puts the database's current-time expression in place of each sysdate outside quotes. */
    public static String fixSysDate(String text, String currentTime)
    {
        StringBuilder sb = new StringBuilder();
        boolean inLiteral = false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\'')
                inLiteral = !inLiteral;
            if (!inLiteral && text.regionMatches(true, i, "sysdate", 0, 7)
                    && (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)) && text.charAt(i - 1) != '_')
                    && (i + 7 == text.length() || !Character.isLetterOrDigit(text.charAt(i + 7)) && text.charAt(i + 7) != '_'))
            {
                sb.append(currentTime);
                i += 6;
            }
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /** The base of a trigger name: the name cut so that a one-letter suffix fits in maxLength. */
    public static String getTriggerNameBase(String base, int maxLength)
    {
        return base.length() < maxLength ? base : base.substring(0, maxLength - 1);
    }
}
