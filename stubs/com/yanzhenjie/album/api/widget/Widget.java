// Stand-in for Album's Widget (album 2.1.3 needs the pre-AndroidX support library): the colours
// of the picker screen; the AlbumActivity stand-in applies the status bar colour.
package com.yanzhenjie.album.api.widget;

import android.content.Context;

/**
 * Holds the picker's colours, built through Builder. newLightBuilder ignores its context, and only
 * the status bar colour can be read back, so it is the one colour that reaches the picker.
 */
public class Widget {
    private int statusBarColor;
    private int toolBarColor;
    private int navigationBarColor;
    private int mediaItemNormalColor;
    private int mediaItemCheckedColor;
    private ButtonStyle buttonStyle;

    public static Builder newLightBuilder(Context context) {
        return new Builder();
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public static class Builder {
        private final Widget widget = new Widget();

        public Builder statusBarColor(int color) {
            widget.statusBarColor = color;
            return this;
        }

        public Builder toolBarColor(int color) {
            widget.toolBarColor = color;
            return this;
        }

        public Builder navigationBarColor(int color) {
            widget.navigationBarColor = color;
            return this;
        }

        public Builder mediaItemCheckSelector(int normalColor, int checkedColor) {
            widget.mediaItemNormalColor = normalColor;
            widget.mediaItemCheckedColor = checkedColor;
            return this;
        }

        public Builder buttonStyle(ButtonStyle style) {
            widget.buttonStyle = style;
            return this;
        }

        public Widget build() {
            return widget;
        }
    }

    public static class ButtonStyle {
        private int normalColor;
        private int highLightColor;

        public static Builder newLightBuilder(Context context) {
            return new Builder();
        }

        public static class Builder {
            private final ButtonStyle style = new ButtonStyle();

            public Builder setButtonSelector(int normalColor, int highLightColor) {
                style.normalColor = normalColor;
                style.highLightColor = highLightColor;
                return this;
            }

            public ButtonStyle build() {
                return style;
            }
        }
    }
}
