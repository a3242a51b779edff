// Stand-in for the Flutter embedding (the engine is not rebuilt; no Dart runs): registers v1-style plugins on an engine by key; each registrar
// hands out the engine's messenger and platform view registry.
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ShimPluginRegistry {
    /** The plugin keys registered on each engine. */
    private static final Map<FlutterEngine, Set<String>> KEYS = new WeakHashMap<>();

    private final FlutterEngine flutterEngine;
    private final Set<String> plugins;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
        synchronized (KEYS) {
            Set<String> keys = KEYS.get(flutterEngine);
            if (keys == null) {
                keys = new HashSet<>();
                KEYS.put(flutterEngine, keys);
            }
            this.plugins = keys;
        }
    }

    public boolean hasPlugin(String pluginKey) {
        return plugins.contains(pluginKey);
    }

    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        if (hasPlugin(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        plugins.add(pluginKey);
        return new PluginRegistry.Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return flutterEngine.getDartExecutor();
            }

            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return flutterEngine.getPlatformViewsController().getRegistry();
            }
        };
    }
}
