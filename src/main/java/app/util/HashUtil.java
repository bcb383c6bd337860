/*
 * Static helpers only; assertTrue throws AssertionError whether or not JVM assertions are enabled.
 */
package app.util;

/**
 * Helpers for the tree's hash inputs.
 */
public class HashUtil {

    private HashUtil() {}

    /**
     * Fails when a condition the caller relies on does not hold.
     */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Assertion failed");
        }
    }

    /**
     * Quotes a string, escaping backslashes and quotes in it, so the string's end is unambiguous
     * inside a hash input.
     */
    public static String encodeString(String value) {
        // Backslashes are escaped first, so the ones added for quotes are not doubled again. For
        // example, a"b\c becomes "a\"b\\c".
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
