// Stand-in for the Flutter embedding (the engine is not rebuilt; no Dart runs): where the app's Flutter assets are.
package io.flutter.view;

public class FlutterMain {
    public static String findAppBundlePath() {
        return "flutter_assets";
    }
}
