// Stand-in for the Flutter embedding (the engine is not rebuilt; no Dart runs): the navigation channel; it keeps the initial route.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {
    private String initialRoute;

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }
}
