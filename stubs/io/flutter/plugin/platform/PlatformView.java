// Stand-in for the Flutter embedding (the engine is not rebuilt; no Dart runs): a native view shown inside Flutter UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
