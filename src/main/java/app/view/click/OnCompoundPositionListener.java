/*
 * Callback for a compound button's checked event along with an item position.
 */
package app.view.click;

import android.widget.CompoundButton;

public interface OnCompoundPositionListener {

    void onItemChecked(CompoundButton compoundButton,int position);
}
