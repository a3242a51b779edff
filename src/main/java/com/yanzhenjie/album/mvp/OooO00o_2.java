/*
 * Implements the toolbar delegate for an Activity host: OooO0o finds the Toolbar with id
 * R.id.toolbar and OooOOO0 binds it, setting its title from the activity and routing menu-item and
 * navigation clicks to the callback registered through OooO. The title, subtitle and
 * navigation-icon setters act on that Toolbar and do nothing until it is bound, so OooO0o or
 * OooOOO0 must run first. OooO00o hides the soft keyboard for whichever view holds focus, and
 * OooO0o0 builds a SupportMenuInflater on the activity context.
 */
package com.yanzhenjie.album.mvp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.DrawableRes;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.album.R;

/**
 * <p>Delegate toolbar.</p>
 */
class OooO00o_2 extends OooO0OO_2<Activity> {

    /**
     * Set by OooO and read at click time, so it can be registered before or after the toolbar is
     * bound.
     */
    private OooO0OO_2.OooO00o_2 OooO0o0;
    /**
     * Set by OooO0oo, then overwritten with the toolbar's own icon when OooOOO0 binds it.
     */
    private Drawable OooO0Oo;
    /**
     * Null until OooOOO0 runs; each setter checks it, so earlier calls are no-ops.
     */
    private Toolbar OooO0OO;
    private View OooO0O0;

    OooO00o_2(Activity host) {
        super(host);
        this.OooO0O0 = host.findViewById(android.R.id.content);
    }

    @Override
    void OooO(OooO0OO_2.OooO00o_2 callback) {
        this.OooO0o0 = callback;
    }

    @Override
    void OooO00o() {
        Activity activity = OooO0OO();
        View currentFocus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (currentFocus != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    @Override
    Context OooO0O0() {
        return OooO0OO();
    }

    /**
     * Get toolbar menu.
     *
     * @return menu.
     */
    @Override
    Menu OooO0Oo() {
        return OooO0OO == null ? null : OooO0OO.getMenu();
    }


    /**
     * Init toolbar.
     */
    @Override
    void OooO0o() {
        Activity activity = OooO0OO();
        // If the layout has no such view this is null, and OooOOO0 leaves the delegate unbound.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        OooOOO0(toolbar);
    }


    @Override
    @SuppressLint("RestrictedApi")
    MenuInflater OooO0o0() {
        return new SupportMenuInflater(OooO0O0());
    }

    /**
     * Set navigationIcon icon.
     *
     * @param resId resId of drawable.
     */
    @Override
    void OooO0oO(@DrawableRes int resId) {
        OooO0oo(ContextCompat.getDrawable(OooO0O0(), resId));
    }

    /**
     * Set navigationIcon icon.
     *
     * @param icon Drawable.
     */
    @Override
    void OooO0oo(Drawable icon) {
        this.OooO0Oo = icon;
        if (OooO0OO != null) {
            OooO0OO.setNavigationIcon(icon);
        }
    }

    /**
     * Subtitle.
     *
     * @param subtitle subtitle.
     */
    @Override
    final void OooOO0(CharSequence subtitle) {
        if (OooO0OO != null) {
            OooO0OO.setSubtitle(subtitle);
        }
    }

    /**
     * Title.
     *
     * @param title title.
     */
    @Override
    final void OooOO0O(CharSequence title) {
        if (OooO0OO != null) {
            OooO0OO.setTitle(title);
        }
    }

    void OooOOO0(Toolbar toolbar) {
        this.OooO0OO = toolbar;
        Activity activity = OooO0OO();

        if (this.OooO0OO != null) {
            // Title.
            OooOO0O(activity.getTitle());

            // Click.
            this.OooO0OO.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (OooO0o0 != null)
                        OooO0o0.OooO0O0(item);
                    // Reports the item as handled even when no callback is set.
                    return true;
                }
            });

            this.OooO0OO.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OooO0o0 != null)
                        OooO0o0.OooO00o();
                }
            });

            this.OooO0Oo = this.OooO0OO.getNavigationIcon();
        }
    }
}
