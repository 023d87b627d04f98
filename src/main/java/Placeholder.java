/**
 * Holds only an empty private static method, marked to suppress unused warnings.
 */
public final class Placeholder {

    @SuppressWarnings("unused")
    private static void doNothing() {
    }
}
