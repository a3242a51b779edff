/*
 * Turns any thrown error into the three-element list sent back over a channel instead of a result.
 * It also declares the storage operations the channel handlers call. FlutterError lets an
 * implementation pick the code and details that reach the caller; any other throwable is reported
 * by its text and class name.
 */
package app.channel2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PigeonUtils {
    @NonNull
    protected static ArrayList<Object> wrapError(@NonNull Throwable th) {
        ArrayList<Object> arrayList = new ArrayList(3);
        if (th instanceof FlutterError) {
            FlutterError flutterError = (FlutterError) th;
            arrayList.add(flutterError.code);
            arrayList.add(flutterError.getMessage());
            arrayList.add(flutterError.details);
        } else {
            arrayList.add(th.toString());
            arrayList.add(th.getClass().getSimpleName());
            arrayList.add("Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
        }
        return arrayList;
    }

    public interface SharedPreferencesApi {
        @NonNull
        Map<String, Object> getAll(@NonNull String storageKey, @Nullable List<String> filter);

        @NonNull
        Boolean clear(@NonNull String storageKey, @Nullable List<String> filter);

        @NonNull
        Boolean setInt(@NonNull String storageKey, @NonNull Long value);

        @NonNull
        Boolean setString(@NonNull String storageKey, @NonNull String value);

        @NonNull
        Boolean setStringList(@NonNull String storageKey, @NonNull List<String> value);

        @NonNull
        Boolean setBool(@NonNull String storageKey, @NonNull Boolean value);

        @NonNull
        Boolean setDouble(@NonNull String storageKey, @NonNull Double value);

        @NonNull
        Boolean remove(@NonNull String storageKey);
    }

    public static class FlutterError extends RuntimeException {
        public final String code;
        public final Object details;

        /**
         * The code is carried separately from the message, which is kept by RuntimeException. The
         * details may be any value the channel codec can encode.
         */
        public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }
}
