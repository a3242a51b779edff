/*
 * Package-private callback with separate methods for scale, translation and rotation values.
 */
package app.photo;

interface OnMatrixChangeListener {

    void onScale(float px, float pdx, float pdy);
    void onTranslate(float dx, float dy);
    void onRotate(float rotate, float px, float py, float degrees);
}
