/*
 * Callback receiving one pan step as X and Y deltas.
 */
package app.photo;

public interface OnPanListener {

    void onPan(float dx,float dy);
}
