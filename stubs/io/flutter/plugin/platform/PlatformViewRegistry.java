// Stand-in for the Flutter embedding (the engine is not rebuilt; no Dart runs): the registry of platform view factories by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
