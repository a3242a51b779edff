/*
 * Runnable that copies one file to another path and reports the result to a FileCallback: the
 * target File on success, or null when the copy throws IOException.
 */
package app.identity;

import java.io.File;
import java.io.IOException;

import app.listener.FileCallback;

class FileCopyTask implements Runnable {

    final String sourcePath;

    final String targetPath;

    final FileCallback callback;
    final TaskDispatcher owner;

    FileCopyTask(TaskDispatcher worker, String sourceFile, String targetFile, FileCallback fileHandler) {
        this.owner = worker;
        this.sourcePath = sourceFile;
        this.targetPath = targetFile;
        this.callback = fileHandler;
    }

    @Override
    public void run() {
        try {
            File source = new File(sourcePath);
            File target = new File(targetPath);
            ApkSigningBlockReader.copyFile(null, source, target);

            callback.onFileReady(target);
        }  catch (IOException exception) {
            if (Logger.debugEnabled) {
                exception.printStackTrace();
            }
            callback.onFileReady(null);
        }
    }

}
