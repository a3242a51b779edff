// Stand-in for the Facebook SDK (sharing and app events are services, not rebuilt): routes activity results to the SDK's callbacks (none here).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
