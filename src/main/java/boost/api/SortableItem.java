package boost.api;

import java.util.Map;
import java.util.WeakHashMap;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Finds the plugin of an engine: one BoostPlugin per engine, made on the first call.
 */
final class SortableItem {
    private static final Map<FlutterEngine, BoostPlugin> plugins = new WeakHashMap<>();

    static synchronized BoostPlugin getPlugin(FlutterEngine engine) {
        BoostPlugin plugin = plugins.get(engine);
        if (plugin == null) {
            plugin = new BoostPlugin(engine);
            plugins.put(engine, plugin);
        }
        return plugin;
    }
}
