/*
 * Opens a named SharedPreferences off the calling thread. loadPreferences wraps a task in a
 * FutureTask, runs it on a single-thread executor and returns the task as a Future. The Future
 * yields the SharedPreferences once the task finishes. Because there is one worker thread, loads
 * run one at a time in submission order. The optional listener is called on that worker thread
 * before the Future completes, so any code blocked in get() resumes only after the listener
 * returns.
 */
package app.identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PreferencesLoader {
    private final Executor executor;

    public PreferencesLoader() {
        // The executor is owned by this instance and is never shut down here.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public Future loadPreferences(Context context, String str, PreferencesLoadListener preferencesLoadListener) {
        PreferencesLoadTask preferencesLoadTask = new PreferencesLoadTask(context, str, preferencesLoadListener);
        FutureTask futureTask = new FutureTask(preferencesLoadTask);
        this.executor.execute(futureTask);
        return futureTask;
    }

    private static class PreferencesLoadTask implements Callable {
        private final Context context;
        private final String name;
        private final PreferencesLoadListener listener;

        public PreferencesLoadTask(Context context, String str, PreferencesLoadListener preferencesLoadListener) {
            this.context = context;
            this.name = str;
            this.listener = preferencesLoadListener;
        }

        public SharedPreferences openPreferences() {
            // Mode 0 is Context.MODE_PRIVATE, the mode that limits the file to the calling
            // application.
            SharedPreferences storage = this.context.getSharedPreferences(this.name, 0);
            // A null listener is allowed; the result then reaches the caller only through the
            // Future.
            if (this.listener != null) {
                this.listener.onLoaded(storage);
            }
            return storage;
        }

        @Override
        public Object call() throws Exception {
            return openPreferences();
        }
    }

    interface PreferencesLoadListener {
        void onLoaded(SharedPreferences sharedPreferences);
    }
}
