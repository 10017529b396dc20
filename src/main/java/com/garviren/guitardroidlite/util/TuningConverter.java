/*
 * Serialises per-string settings to comma-separated text and parses it back, and reverses a preset
 * into left-handed string order. For example {52, 57} becomes "52,57" and back, and an empty array
 * becomes an empty string, which the parsers turn back into an empty array.
 */
package com.garviren.guitardroidlite.util;

/**
 * Turns the per-string arrays into the comma-separated strings kept in shared preferences, and
 * back. An empty string gives an empty array.
 */
public class TuningConverter {

    public static String intsToString(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static String booleansToString(boolean[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static int[] stringToInts(String text) {
        if (text.isEmpty()) return new int[0];
        // String.split drops trailing empty parts, so "1,2," gives two values; a part that is not
        // a number makes Integer.parseInt throw NumberFormatException.
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    public static boolean[] stringToBooleans(String text) {
        if (text.isEmpty()) return new boolean[0];
        String[] parts = text.split(",");
        boolean[] values = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Boolean.parseBoolean gives true only for "true", ignoring case, so any other part
            // reads as false instead of failing.
            values[i] = Boolean.parseBoolean(parts[i]);
        }
        return values;
    }

    /**
     * Returns the preset in the reversed string order that GuitarState.reverseStates gives a
     * left-handed guitar. The preset itself is left untouched.
     */
    public static int[] convert(int[] tuning) {
        int[] reversed = new int[tuning.length];
        for (int i = 0; i < tuning.length; i++) {
            // Example: standard {52, 57, 62, 67, 71, 76} becomes {76, 71, 67, 62, 57, 52}, the
            // order the tests expect on a left-handed guitar.
            reversed[i] = tuning[tuning.length - 1 - i];
        }
        return reversed;
    }
}
