/*
 * Callback for a tap on a view, with the tap's X and Y coordinates.
 */
package app.photo;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view,float x,float y);
}
