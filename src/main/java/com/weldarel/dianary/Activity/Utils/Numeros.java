package com.weldarel.dianary.Activity.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Static helpers to format numbers and to parse text with fallback values.
 */
public class Numeros {

    /**
     * To manage the number format.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Represents the content whenever the number is equal to 0.
     */
    public static String numberZeroString = "-";

    /**
     * Format a float number to be displayed with the specified number of decimals.
     *
     * @param number The float number to format.
     * @param digits The number of decimals.
     * @return The formatted number.
     */
    public static String formatNumero (final float number, final int digits) {

        // With digits 2 the pattern is "0.##". 3.1 gives "3.1" and 3.456 gives "3.46", so trailing
        // zeros are dropped.
        final StringBuilder builder = new StringBuilder();
        if (digits > 0) {

            for (int i = 0; i < digits; i++) {

                builder.append("#");
            }

            return new DecimalFormat("0." + builder).format(number);

        } else {
            // The builder is always empty here, so the pattern is "0" and the value is rounded to
            // a whole number, for example 2.5 gives "2" under half-even rounding.
            return new DecimalFormat("0" + builder).format(number);
        }
    }

    /**
     * Format a double number to be displayed with the specified number of decimals.
     *
     * @param number The double number to format.
     * @param digits The number of decimals.
     * @return The formatted number.
     */
    public static String formatNumero (final double number, final int digits) {

        final StringBuilder builder = new StringBuilder();
        if (digits > 0) {

            for (int i = 0; i < digits; i++) {

                builder.append("#");
            }

            return new DecimalFormat("0." + builder).format(number);

        } else {
            // The builder is always empty here, so the pattern is "0" and the value is rounded to
            // a whole number.
            return new DecimalFormat("0" + builder).format(number);
        }
    }

    /**
     * Format a float number to be displayed in the language format (1,000.00 / 1.000,00).
     *
     * @param number The float number to format.
     * @return The formatted number.
     */
    public static String formatNumero (final float number) {

        return numberFormat.format(number);
    }

    /**
     * Conversion from int to String.
     * Return the string "-" whenever the number is 0.
     *
     * @param number the number to convert.
     * @return The formatted number.
     */
    public static String intToString (final int number) {

        // 0 is shown as "-" rather than "0"; the literal is repeated here instead of using
        // numberZeroString.
        if (number == 0) {
            return "-";
        } else {
            return number + "";
        }
    }

    /**
     * Returns 0 for null or unparsable text, so "0" and "abc" cannot be told apart.
     */
    public static int parseIntOr0(final String s) {
        int i;
        try {
            i = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /**
     * Null or unparsable text gives 0. Note that Float.parseFloat throws NullPointerException on
     * null, which is not caught.
     */
    public static float parseFloatOr0(final String s) {
        float v;
        try {
            v = Float.parseFloat(s);
        } catch (NumberFormatException e) {
            v = 0;
        }
        return v;
    }

    /**
     * Unparsable text gives 0. As with floats, null throws NullPointerException, which is not
     * caught.
     */
    public static double parseDoubleOr0(final String s) {
        double v;
        try {
            v = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            v = 0;
        }
        return v;
    }

    /**
     * Returns -1 when parsing fails, so a real "-1" cannot be told apart from a failure.
     */
    public static int parseIntOrMinus1(final String s) {
        int i;
        try {
            i = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            i = -1;
        }
        return i;
    }

}
