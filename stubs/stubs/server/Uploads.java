/*
 * Stand-in backend: the sending side of its upload store (/upload/<key>, see BackendServer), which the
 * S3 and OSS stand-ins put the app's files into.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public final class Uploads {
    private Uploads() {
    }

    /** Puts [file] at [url] (HTTP PUT); an IOException when it is refused. */
    public static void put(String url, File file) throws IOException {
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setFixedLengthStreamingMode(file.length());
        try (OutputStream out = put.getOutputStream()) {
            Files.copy(file.toPath(), out);
        }
        int code = put.getResponseCode();
        put.disconnect();
        if (code / 100 != 2) {
            throw new IOException("PUT " + url + ": HTTP " + code);
        }
    }
}
