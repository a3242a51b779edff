/*
 * Static checks that throw AssertionError on failure. notNull and notNullWithMessage both reduce
 * to isTrue, which calls fail, so every failed check ends in one place.
 */
package boost.api;

public class Asserts {

    public static void notNull(Object value) {
        notNullWithMessage(null, value);
    }

    public static void notNullWithMessage(String message, Object value) {
        isTrue(message, value != null);
    }


    public static void isTrue(String message, boolean value) {
        if (!value) {
            fail(message);
        }
    }

    public static void fail(String message) {
        // A null message gives an AssertionError without a detail message, rather than one whose
        // message is the text "null".
        if (message != null) {
            throw new AssertionError(message);
        } else {
            throw new AssertionError();
        }
    }
}
