/*
 * Callback handed a new rectangle as a RectF.
 */
package app.photo;

import android.graphics.RectF;

public interface OnRectChangeListener {

    void onRectChanged(RectF newRect);
}
