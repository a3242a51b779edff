/*
 * Contract for handlers that receive a string key and a map of named arguments.
 */
package boost.api;

import java.util.Map;

public interface MethodCallHandler {
    void dispatch(String key, Map<String, Object> args);
}
