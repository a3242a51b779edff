/*
 * Callback reporting an image view together with X and Y translation amounts.
 */
package app.photo;

import android.widget.ImageView;

public interface OnImageTranslateListener {
    void onImageTranslate(ImageView view,float transX,float transY);
}
