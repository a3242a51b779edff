// Stand-in for the Agora capture framework (no camera is opened; no frames are produced): the video channel; its context is handed to preprocessors.
package io.agora.capture.framework.modules.channels;

import android.content.Context;

public class VideoChannel {
    public static class ChannelContext {
        private final Context context;

        public ChannelContext(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }
}
