package pritevel.utils.html;

import pritevel.utils.base.StringConverter;
import pritevel.utils.utils.StringUtils;

/**
 * Translates certain HTML characters into their corresponding escape
 * sequences, for safe inclusion in HTML web pages.
 *
 */
public class HtmlEscaper implements StringConverter
{
    /**
     * Shared instance for callers that need a StringConverter; the class holds no state.
     */
    public static HtmlEscaper it = new HtmlEscaper ();

    public String convert (String val)
    {
        return escape (val);
    }

    /**
     * Ampersands are replaced first. Doing it after < and > would turn the inserted &lt; and &gt;
     * into &amp;lt; and &amp;gt;. Only &, < and > are translated.
     */
    public static String escape (String str)
    {
        // &
        String p[] = StringUtils.splitOnKeep (str, '&', false);

        String result = "";
        // Each pair of neighbouring pieces gets one entity between them, so each split point
        // becomes one entity.
        for (int i = 0; i < p.length; i++)
        {
            if (i != p.length - 1)
                result += p[i] + "&amp;";
            else
                result += p[i];
        }

        // <
        p = StringUtils.splitOnKeep (result, '<', false);

        result = "";
        for (int i = 0; i < p.length; i++)
        {
            if (i != p.length - 1)
                result += p[i] + "&lt;";
            else
                result += p[i];
        }

        // >
        p = StringUtils.splitOnKeep (result, '>', false);

        result = "";
        for (int i = 0; i < p.length; i++)
        {
            if (i != p.length - 1)
                result += p[i] + "&gt;";
            else
                result += p[i];
        }

        return result;
    }

    public static String[] escapeAll (String[] set)
    {
        String[] escaped = new String[set.length];

        for (int i = 0; i < set.length; i++)
        {
            escaped[i] = escape (set[i]);
        }

        return escaped;
    }

}
