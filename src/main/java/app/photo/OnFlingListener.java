/*
 * Callback given two motion events plus X and Y fling velocities, returning a boolean.
 */
package app.photo;

import android.view.MotionEvent;

public interface OnFlingListener {

    boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY);
}
