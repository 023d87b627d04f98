/*
 * True only when every bit of mask is set in value; a zero mask always passes.
 */
package dordara.paradox.parcelable;

public final class BitMaskKt {
    public static final boolean test(int value, int mask) {
        return (value & mask) == mask;
    }

    private static final boolean test(long value, long mask) {
        return (value & mask) == mask;
    }
}
