/*
 * Callback for start and stop events, each carrying a start id.
 */
package app.callback;

public interface StateListener {
    void onStart(int startId);
    void onStop(int startId);
}
