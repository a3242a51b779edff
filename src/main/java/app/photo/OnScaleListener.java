/*
 * Callback receiving a target scale and the pivot point it applies at.
 */
package app.photo;

public interface OnScaleListener {
    void onScaleAt(float targetScale,float px,float py);
}
