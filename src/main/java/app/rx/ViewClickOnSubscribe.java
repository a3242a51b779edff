/*
 * On subscribe, installs a click listener on each non-null view and emits that view to the
 * subscriber on every click. Unsubscribing clears the listener again through a
 * MainThreadSubscription. Subscribing off the main thread installs nothing, so the subscriber then
 * receives no events.
 */
package app.rx;

import android.os.Looper;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class ViewClickOnSubscribe implements Observable.OnSubscribe<View> {
    final View[] views;

    ViewClickOnSubscribe(View... viewArr) {
        this.views = viewArr;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Replaces any click listener already on the view. The added MainThreadSubscription sets the
     * listener back to null when the subscriber unsubscribes.
     */
    private void subscribeClick(final Subscriber<? super View> subscriber, final View view) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                ViewClickOnSubscribe.emitClick(subscriber, view, clicked);
            }
        };
        view.setOnClickListener(clickListener);
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                view.setOnClickListener(null);
            }
        });
    }

    /**
     * Emits the view the listener was installed on rather than the clicked argument, and drops
     * clicks that arrive after unsubscribe.
     */
    private static void emitClick(Subscriber<? super View> subscriber, View view, View view2) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(view);
        }
    }

    @Override
    public void call(Subscriber<? super View> subscriber) {
        if (isMainThread()) {
            View[] viewArr = this.views;
            if (viewArr != null && viewArr.length != 0) {
                int length = viewArr.length;
                for (int i = 0; i < length; i++) {
                    View view = viewArr[i];
                    if (view != null) {
                        subscribeClick(subscriber, view);
                    }
                }
            }
        }
    }
}
