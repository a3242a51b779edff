/*
 * Callback told which image view has had its image changed.
 */
package app.photo;

import android.widget.ImageView;

public interface OnImageChangeListener {

    void onImageChanged(ImageView view);
}
