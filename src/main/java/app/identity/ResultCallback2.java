/*
 * Callback interface receiving one ApiResponse through onResult.
 */
package app.identity;

public interface ResultCallback2 {
    void onResult(ApiResponse response);
}
