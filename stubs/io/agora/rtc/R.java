// Stand-in for the Agora RTC AAR's generated R class (the AAR is not in the build): the one
// resource the app takes through it, the merged app_name string, whose id is the app's.
package io.agora.rtc;

public final class R {
    public static final class string {
        public static final int app_name = com.client.tarot.android.R.string.app_name;
    }
}
