// Stand-in for the Facebook AAR's generated R class (the AAR is not in the build): the one
// resource the app takes through it, the merged "content" id, whose value is the app's.
package com.facebook;

public final class R {
    public static final class id {
        public static final int content = com.client.tarot.android.R.id.content;
    }
}
