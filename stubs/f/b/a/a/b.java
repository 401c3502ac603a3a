/* Stand-in for an obfuscated copy of a string helper: hands on to commons-lang3's StringUtils. */
package f.b.a.a;

import org.apache.commons.lang3.StringUtils;

public class b {

    /** How many times sub occurs in str. */
    public static int a(String str, String sub) {
        return StringUtils.countMatches(str, sub);
    }

    /** str padded on the left with pad up to size characters. */
    public static String a(String str, int size, char pad) {
        return StringUtils.leftPad(str, size, pad);
    }
}
