/*
 * Callback taking app data and error info, shaped like ResultListener.
 */
package app.listener;

import app.model2.AppData;
import app.model2.ErrorInfo;

public interface ResultCallback {
    void onResult(AppData appData, ErrorInfo errorInfo);
}
