// Stand-in for the Flutter embedding (the engine is not rebuilt; no Dart runs): the plugin registrar that a v1-style plugin is given.
package io.flutter.plugin.common;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();

        PlatformViewRegistry platformViewRegistry();
    }
}
