package com.garlavo.PlayView;

/**
 * Helpers that split a long into two ints and join them back, so 64-bit values can travel as int
 * pairs.
 */
public class LongIntXForm {

    /**
     * Returns the upper 32 bits of a long as an int.
     *
     * @param value The long to take the bits from
     * @return the high bits of the long
     */
    static int highVal(long value) {
        // Arithmetic shift, so the sign of the long carries into the returned int.
        return (int) (value >> 32);
    }

    /**
     * Returns the lower 32 bits of a long as an int.
     *
     * @param value The long to take the bits from
     * @return the low bits of the long
     */
    static int lowVal(long value) {
        return (int) value;
    }

    /**
     * Given two integer types create a long and pack into it.
     * The masks keep the low part from being sign extended
     *
     * @param hi bits for the High part of the long
     * @param lo bits for the lower part of the long
     * @return a long compounded of high and low
     */
    static long makeLong(int hi, int lo) {
        // makeLong(highVal(v), lowVal(v)) returns v; without the low mask, lo = -1 would set all
        // high bits to 1.
        return ((0xffffffffL & hi) << 32) | (0xffffffffL & lo);
    }
}
