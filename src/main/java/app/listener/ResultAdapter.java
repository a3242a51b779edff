/*
 * Turns the two-argument result callback into a one-argument one: error info is dropped and null
 * data becomes an empty AppData, so onData never sees null.
 */
package app.listener;

import androidx.annotation.NonNull;

import app.model2.AppData;
import app.model2.ErrorInfo;

public abstract class ResultAdapter implements ResultListener {

    @Override
    public void onResult(AppData appData, ErrorInfo errorInfo) {
        onData(appData == null ? new AppData() : appData);
    }

    public abstract void onData(@NonNull AppData appData);
}
