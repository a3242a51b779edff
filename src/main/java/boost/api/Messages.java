package boost.api;

/**
 * The types of the plugin's messages with the Flutter side.
 */
public class Messages {
    /** Takes the Flutter side's answer to a message. */
    public interface Result<T> {
    }
}
