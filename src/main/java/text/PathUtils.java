package text;

/**
 * Joins two strings onto a
 * builder and returns the text.
 */
public final class PathUtils {

    public static String concat(StringBuilder builder, String first, String second) {
        // The builder's earlier contents are part of the result, and the builder keeps the new
        // text.
        return builder.append(first).append(second).toString();
    }
}
