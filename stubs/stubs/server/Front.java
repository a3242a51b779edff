/*
 * Stand-in backend: the one public loopback port of the local backend replacement.
 * The app derives both its base URL (server + "/api/") and its socket URL (server + "/socket")
 * from one server address, so this port reads each connection's request head and hands the
 * connection on, bytes unchanged, to the WebSocket side (SocketHub) when it asks for a
 * WebSocket upgrade, and to the HTTP side otherwise.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.IntSupplier;
import java.util.regex.Pattern;

final class Front {

    private static final Pattern UPGRADE = Pattern.compile("\\r\\nupgrade:\\s*websocket\\s*\\r\\n", Pattern.CASE_INSENSITIVE);

    private final ServerSocket server;
    private final IntSupplier httpPort;
    private final IntSupplier socketPort;

    Front(int port, IntSupplier httpPort, IntSupplier socketPort) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.httpPort = httpPort;
        this.socketPort = socketPort;
    }

    int port() {
        return server.getLocalPort();
    }

    void start() {
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    daemon(() -> relay(client));
                } catch (IOException e) {
                    if (!server.isClosed()) System.err.println("front: " + e);
                }
            }
        });
    }

    void stop() throws IOException {
        server.close();
    }

    private void relay(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while (head.size() < 65536 && (b = in.read()) != -1) {
                head.write(b);
                if (head.size() >= 4 && new String(head.toByteArray(), head.size() - 4, 4, StandardCharsets.ISO_8859_1).equals("\r\n\r\n")) break;
            }
            if (head.size() == 0) return;
            boolean upgrade = UPGRADE.matcher(head.toString(StandardCharsets.ISO_8859_1)).find();
            try (Socket backend = new Socket(InetAddress.getLoopbackAddress(), upgrade ? socketPort.getAsInt() : httpPort.getAsInt())) {
                OutputStream out = backend.getOutputStream();
                out.write(head.toByteArray());
                out.flush();
                Thread back = daemon(() -> pipe(backend, client));
                pipe(client, backend);
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // the peer went away
        }
    }

    /** Copies until end of stream, then ends the other side's output. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            try {
                to.close();
                from.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "front");
        t.setDaemon(true);
        t.start();
        return t;
    }
}
