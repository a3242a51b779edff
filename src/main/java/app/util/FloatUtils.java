/*
 * Treats two floats as equal when they differ by under 0.01.
 */
package app.util;

public final class FloatUtils {
    public static boolean approxEquals(float num1, float num2) {
        return Math.abs(num1 - num2) < 0.01f;
    }
}
