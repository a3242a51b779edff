/*
 * A WebView that installs a default WebChromeClient on creation; its only constructor is the one
 * used for inflation from layout XML.
 */
package com.client.tarot.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient());
    }
}
