/*
 * Supplies an icon, a title and an action icon, icons as drawable resource ids.
 */
package app.callback;

import androidx.annotation.DrawableRes;

public interface NotifyStyle {
    @DrawableRes
    int getIconRes();

    String getTitle();

    @DrawableRes
    int getActionIconRes();
}
