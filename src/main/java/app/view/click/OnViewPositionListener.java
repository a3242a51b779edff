/*
 * Callback for selecting a view at a given item position.
 */
package app.view.click;

import android.view.View;

public interface OnViewPositionListener {

    void onItemSelected(View v,int position);
}
