// Stand-in for FlutterBoost's Flutter page container (the Flutter engine is not rebuilt): an
// activity whose content is an empty frame where the Flutter UI would be drawn.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class FlutterBoostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
