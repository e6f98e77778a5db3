/*
 * String helpers for cutting text into fixed-length chunks and repeating a string.
 */
package icg.tpv.entities.utilities;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * Null counts as empty and yields an empty array; the last chunk keeps the remainder, e.g.
     * "abcdefg" with 3 gives abc, def, g.
     */
    public static String[] splitByLength(String text, int ammountOfCharacter) {
        if (text == null)
            text = "";

        List<String> arreglo = new ArrayList<>();

        for (int start = 0; start < text.length(); start += ammountOfCharacter)
            arreglo.add(text.substring(start, Math.min(start + ammountOfCharacter, text.length())));

        return arreglo.toArray(new String[arreglo.size()]);
    }

    /**
     * Same as icg.common.utilities.StringUtils.cutStringIfNeeded: value cut to at most chars
     * characters.
     */
    public static String cutStringIfNeeded(String value, int chars) {
        return icg.common.utilities.StringUtils.cutStringIfNeeded(value, chars);
    }

    public static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= n; ++i) {
            sb.append(s);
        }
        return sb.toString();
    }
}
