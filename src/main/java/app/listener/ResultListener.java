/*
 * Result callback used by InstallSdk, which passes both arguments null before init.
 */
package app.listener;

import app.model2.AppData;
import app.model2.ErrorInfo;

public interface ResultListener {
    void onResult(AppData appData, ErrorInfo errorInfo);
}
