/*
 * Hashes a list of values through their concatenated text.
 */
package dordara.paradox.parcelable;

public final class HashUtil {
    // Hash of the concatenated non-null components.
    private static final int hashOf(Object... components) {
        StringBuilder string = new StringBuilder();
        for (Object item : components) {
            if (item == null)
                continue;
            // Joined without separators, so ("ab", "c") and ("a", null, "bc") collide.
            string.append(item);
        }

        return string.toString().hashCode();
    }

}
