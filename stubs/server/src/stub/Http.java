/*
 * Part of the stand-in API server written for this project: a small HTTP/1.1 server (keep-alive,
 * Content-Length or chunked bodies). The JDK's com.sun.net.httpserver cannot be used because it
 * refuses request targets holding characters such as '^', '|', '{' that java.net.URI rejects,
 * and the app's HTTP client sends them unescaped (the cart parameter "gid^^amount^^sku$$$...").
 */
package stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Http {

    /** One request: method, raw path and query (as sent), lower-case header names, body. */
    static final class Request {
        String method;
        String rawPath;
        String rawQuery;
        final Map<String, String> headers = new HashMap<>();
        byte[] body;
    }

    /** One reply. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    interface Handler {
        Response handle(Request r) throws Exception;
    }

    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-http");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Handler handler;

    Http(int port, Handler handler) throws IOException {
        this.handler = handler;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
        pool.execute(this::acceptLoop);
    }

    int getPort() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                open.add(s);
                pool.execute(() -> connection(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void connection(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(6 * 60 * 1000); // longer than the client's 5 min keep-alive
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] rl = line.split(" ");
                Request r = new Request();
                r.method = rl[0];
                String target = rl.length > 1 ? rl[1] : "/";
                int q = target.indexOf('?');
                r.rawPath = q < 0 ? target : target.substring(0, q);
                r.rawQuery = q < 0 ? null : target.substring(q + 1);
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int c = h.indexOf(':');
                    if (c > 0) {
                        r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                    }
                }
                r.body = readBody(in, r.headers);
                Response res;
                try {
                    res = handler.handle(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = new Response(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                boolean close = "close".equalsIgnoreCase(r.headers.get("connection")) || line.endsWith("HTTP/1.0");
                // Every status other than 200 goes out with the reason phrase Error, so a 404
                // reads "HTTP/1.1 404 Error", whereas the JDK's com.sun.net.httpserver writes the
                // standard phrase for each code, such as Not Found or Internal Server Error.
                String head = "HTTP/1.1 " + res.status + (res.status == 200 ? " OK" : " Error") + "\r\n"
                        + "Content-Type: " + res.contentType + "\r\n"
                        + "Content-Length: " + res.body.length + "\r\n"
                        + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                out.write(res.body);
                out.flush();
                if (close) {
                    break;
                }
            }
        } catch (SocketException ignored) {
            // peer went away or the server stopped
        } catch (IOException e) {
            // idle timeout or broken connection: drop it
        } finally {
            open.remove(s);
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            String size;
            while ((size = readLine(in)) != null) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while ((size = readLine(in)) != null && !size.isEmpty()) {
                        // trailers
                    }
                    break;
                }
                copy(in, bo, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, bo, Integer.parseInt(headers.get("content-length")));
        }
        return bo.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream bo, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int k = in.read(buf, 0, Math.min(buf.length, n));
            if (k < 0) {
                throw new IOException("body ended early");
            }
            bo.write(buf, 0, k);
            n -= k;
        }
    }

    /** A line up to CRLF (UTF-8), or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                byte[] b = bo.toByteArray();
                int len = b.length > 0 && b[b.length - 1] == '\r' ? b.length - 1 : b.length;
                return new String(b, 0, len, StandardCharsets.UTF_8);
            }
            bo.write(c);
        }
        return bo.size() == 0 ? null : bo.toString("UTF-8");
    }
}
