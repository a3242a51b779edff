package boost.api;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The plugin of one Flutter engine: tells the Flutter side when the app comes to the foreground or
 * goes to the background, and keeps the listener of its page routes.
 */
public class BoostPlugin {
    private final BasicMessageChannel<Object> foregroundChannel;
    private final BasicMessageChannel<Object> backgroundChannel;
    private RouteListener routeListener;

    BoostPlugin(FlutterEngine engine) {
        foregroundChannel = new BasicMessageChannel<>(engine.getDartExecutor(), "boost.api.BoostPlugin.onForeground", StandardMessageCodec.INSTANCE);
        backgroundChannel = new BasicMessageChannel<>(engine.getDartExecutor(), "boost.api.BoostPlugin.onBackground", StandardMessageCodec.INSTANCE);
    }

    public void setRouteListener(RouteListener routeListener) {
        this.routeListener = routeListener;
    }

    void onForeground() {
        foregroundChannel.send(null, null);
    }

    void onBackground() {
        backgroundChannel.send(null, null);
    }
}
