/*
 * Holds a single shared Boolean flag, ENABLED, fixed to true.
 */
package app.constants;

public final class Constants {
    /**
     * 是否开启
     */
    public static final Boolean ENABLED = Boolean.TRUE;
}
