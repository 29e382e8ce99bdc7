package unnamed;

/**
 * String helpers that CLDC lacks.
 */
public final class StringUtil
{
    /**
     * Returns the last index i with from <= i < to and s.charAt(i) == c, or -1 when there is none.
     * TextLayout breaks a line at the last break character that still fits.
     */
    public static int findChar(String s, char c, int from, int to)
    {
        // Scanning downward makes the first match found the last one; index to itself is never
        // read.
        for (int i = to - 1; i >= from; i--)
        {
            if (s.charAt(i) == c)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Replaces every occurrence of from in sb with to, in place. The search goes on after the
     * inserted text, so a to that contains from is not replaced again.
     */
    public static void replaceAll(StringBuffer sb, String from, String to)
    {
        int pos = sb.toString().indexOf(from);
        while (pos >= 0)
        {
            sb.delete(pos, pos + from.length());
            sb.insert(pos, to);
            pos = sb.toString().indexOf(from, pos + to.length());
        }
    }
}
