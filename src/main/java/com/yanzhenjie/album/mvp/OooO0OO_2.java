package com.yanzhenjie.album.mvp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;

/**
 * <p>Delegate.</p>
 */
abstract class OooO0OO_2<Host> {

    /**
     * Host given at construction; it is never replaced.
     */
    private Host OooO00o;

    public OooO0OO_2(Host host) {
        this.OooO00o = host;
    }


    /**
     * Returns the host exactly as passed in.
     */
    public Host OooO0OO() {
        return OooO00o;
    }

    /**
     * Set on menu callback.
     *
     * @param callback {@link OooO00o_2}.
     */
    abstract void OooO(OooO00o_2 callback);

    /**
     * Hide keyboard.
     */
    abstract void OooO00o();

    /**
     * Get context.
     *
     * @return context.
     */
    abstract Context OooO0O0();

    /**
     * Get toolbar menu.
     */
    abstract Menu OooO0Oo();

    /**
     * Init toolbar.
     */
    abstract void OooO0o();

    /**
     * Create MenuInflater.
     *
     * @return {@link MenuInflater}.
     */
    abstract MenuInflater OooO0o0();

    /**
     * Set navigationIcon icon.
     *
     * @param resId resId of drawable.
     */
    abstract void OooO0oO(@DrawableRes int resId);

    /**
     * Set navigationIcon icon.
     *
     * @param icon drawable.
     */
    abstract void OooO0oo(Drawable icon);

    /**
     * Set subtitle.
     *
     * @param subtitle subtitle.
     */
    abstract void OooOO0(CharSequence subtitle);

    /**
     * Set title.
     *
     * @param title title.
     */
    abstract void OooOO0O(CharSequence title);

    /**
     * Receives toolbar events. Navigation clicks go to OooO00o and menu item clicks to OooO0O0.
     */
    interface OooO00o_2 {
        /**
         * Navigation on click.
         */
        void OooO00o();

        /**
         * Item in menu on click.
         *
         * @param item item.
         */
        void OooO0O0(MenuItem item);

    }
}
