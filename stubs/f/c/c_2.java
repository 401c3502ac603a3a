/* Stand-in for the obfuscated logger factory: hands on to slf4j's LoggerFactory. */
package f.c;

public class c_2 {

    public static b a(Class<?> type) {
        return new b(org.slf4j.LoggerFactory.getLogger(type));
    }

    public static b a(String name) {
        return new b(org.slf4j.LoggerFactory.getLogger(name));
    }
}
