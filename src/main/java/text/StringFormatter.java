/*
 * Thin wrappers that start a StringBuilder from a first string or join strings and numbers; start
 * does the work, and builderOf, newBuilder and messageBuilder simply call it.
 */
package text;

/**
 * StringBuilder shortcuts for log and label lines.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    public static StringBuilder start(String first) {
        // The first string becomes the initial content; a null argument makes this constructor
        // throw NullPointerException.
        return new StringBuilder(first);
    }

    public static StringBuilder builderOf(String first) {
        return start(first);
    }

    public static StringBuilder newBuilder(String first) {
        return start(first);
    }

    public static StringBuilder messageBuilder(String first) {
        return start(first);
    }

    public static String concat(String first, String second, String third) {
        return start(first).append(second).append(third).toString();
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String imageTypeName(int imageType) {
        return intToString(imageType);
    }

    /** Appends the value, the separator, the next label and the next value in turn. */
    public static void appendField(StringBuilder buffer, Object value, String separator, String label, Object nextValue) {
        // Each append turns a null value into the text "null" instead of failing.
        buffer.append(value).append(separator).append(label).append(nextValue);
    }
}
