/*
 * Manages one text file in the app's private files directory, addressed by the name given to the
 * constructor. Lines are appended one per call, read back all at once, and the file can be
 * created, size-checked or deleted. Every method catches its own exceptions, prints the stack
 * trace and falls back to a default of no action, false or an empty string, so callers never see
 * an I/O failure.
 */
package app.identity;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TextFile {
    private final File file;

    public TextFile(Context context, String str) {
        this.file = new File(context.getFilesDir(), str);
    }

    public void appendLine(String str) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Append mode keeps the existing content. A new writer is opened on each call, so
            // every appended line reaches the file through a flush and close before the method
            // returns.
            fileWriter = new FileWriter(this.file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(str);
            // newLine writes the platform line separator, which is "\n" on Android.
            bufferedWriter.newLine();
            bufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    // 2 MiB
    public boolean isOversized() {
        boolean z = false;
        try {
            // The test uses >=, so a file of exactly 2,097,152 bytes already counts as oversized.
            // A missing file has length 0 and is never oversized.
            if (this.file.length() >= 2097152) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A file that exists but is empty returns false, the same answer as a missing file.
     */
    public boolean hasContent() {
        boolean z = false;
        try {
            if (this.file.exists() && this.file.length() > 0) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void ensureExists() {
        try {
            if (!this.file.exists()) {
                File parentFile = this.file.getParentFile();
                // Missing parent directories are created first, because createNewFile fails when
                // the parent does not exist.
                if (!(parentFile == null || parentFile.exists())) {
                    parentFile.mkdirs();
                }
                this.file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readAll() {
        // Returns without opening a reader when the file is missing or empty.
        if (!hasContent()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        FileReader chunkReader = null;
        BufferedReader bufferedReader = null;
        try {
            chunkReader = new FileReader(this.file);
            bufferedReader = new BufferedReader(chunkReader);
            String readLine = bufferedReader.readLine();
            while (readLine != null) {
                // readLine strips line terminators and nothing is put back, so lines written "a"
                // then "b" by appendLine read back as "ab".
                stringBuilder.append(readLine);
                readLine = bufferedReader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (chunkReader != null) {
                    chunkReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        // If reading fails partway, the text gathered up to that point is still returned.
        return stringBuilder.toString();
    }

    public void deleteFile() {
        try {
            // The result of delete() is not checked, so a failed deletion is silent.
            if (this.file.exists()) {
                this.file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
