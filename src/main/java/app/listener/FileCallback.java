/*
 * Single-method callback that hands a File to the implementer.
 */
package app.listener;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
