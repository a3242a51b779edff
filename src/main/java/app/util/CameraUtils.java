/*
 * Looks up the mounted orientation of the first camera whose facing value matches the argument.
 */
package app.util;

import android.hardware.Camera;

public final class CameraUtils {

    @SuppressWarnings("deprecation")
    public static int getCameraOrientation(int id) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        int index = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // The shared CameraInfo is refilled on each pass; breaking here leaves it holding the
            // matching camera's data.
            if (cameraInfo.facing == id) {
                index = i;
                break;
            }
        }
        // With no match, or no cameras at all, 90 is returned.
        return index < 0 ? 90 : cameraInfo.orientation;
    }
}
