/*
 * Builds an RxJava Observable that emits a view each time one of the given views is clicked. The
 * clicks method simply delegates to clicksOf.
 */
package app.rx;

import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import rx.Observable;

public class ClickObservable {


    @CheckResult
    @NonNull
    public static Observable<View> clicksOf(@NonNull View... views) {
        if (views == null) {
            return null;
        }
        return Observable.create(new ViewClickOnSubscribe(views));
    }

    @CheckResult
    @NonNull
    public static Observable<View> clicks(@NonNull View... views) {
        return clicksOf(views);
    }
}
