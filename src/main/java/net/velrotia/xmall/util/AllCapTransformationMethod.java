/*
 * Displays every lowercase ASCII letter as its capital while the stored text keeps what was typed.
 */
package net.velrotia.xmall.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters as capitals (plate numbers).
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * The base class replaces each character of this array with the character at the same index in
     * getReplacement, so both arrays must stay the same length and order.
     */
    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
