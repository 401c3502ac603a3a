/* Stand-in for the engine's string helpers. */
package f.a.a.j;

public class h {
    /** s padded at the front with pad up to length characters. */
    public static String a(String s, char pad, int length) {
        StringBuilder sb = new StringBuilder();
        for (int n = length - s.length(); n > 0; n--) {
            sb.append(pad);
        }
        return sb.append(s).toString();
    }
}
