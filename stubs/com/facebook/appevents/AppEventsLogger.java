// Stand-in for the Facebook SDK (sharing and app events are services, not rebuilt): app-event logging; activation is accepted, nothing is sent.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
