/*
 * Part of the stand-in servers (stubs/): a small HTTP/1.1 listener on loopback. The app reaches
 * it as its HTTP proxy, so each request line carries the absolute URL of the real host. Unlike
 * the JDK's server it also takes raw UTF-8 bytes in query strings.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class HttpCore implements AutoCloseable {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        /** Host name of the absolute URL, or of the Host header. */
        public String host;
        /** Path without the leading "/", for example "user/login". */
        public String path;
        public String query = "";
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** Query and form-body parameters together, decoded. */
        public Map<String, String> params() {
            Map<String, String> params = new LinkedHashMap<>();
            parse(query, params);
            String type = header("content-type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            return params;
        }

        private static void parse(String text, Map<String, String> into) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(key), decode(value));
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                return text;
            }
        }
    }

    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final ServerSocket socket;
    private final Handler handler;
    private final Thread accept;

    public HttpCore(int port, Handler handler) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.handler = handler;
        accept = new Thread(this::acceptLoop, "stub-http-" + getPort());
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "stub-http-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Request request = new Request();
            String[] parts = requestLine.split(" ");
            request.method = parts[0];
            String target = parts.length > 2
                    ? requestLine.substring(parts[0].length() + 1, requestLine.lastIndexOf(' '))
                    : parts[1];
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            if (target.startsWith("http://")) {
                target = target.substring("http://".length());
                int slash = target.indexOf('/');
                request.host = slash < 0 ? target : target.substring(0, slash);
                target = slash < 0 ? "/" : target.substring(slash);
            } else {
                request.host = request.header("host");
            }
            if (request.host != null && request.host.contains(":")) {
                request.host = request.host.substring(0, request.host.indexOf(':'));
            }
            int q = target.indexOf('?');
            request.path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^/", "");
            request.query = q < 0 ? "" : target.substring(q + 1);
            // Only a Content-Length body is read here; a request body sent with chunked transfer
            // encoding is left unread in this stub, unlike a conforming HTTP/1.1 server, which
            // must accept chunked bodies.
            String length = request.header("content-length");
            if (length != null) {
                request.body = in.readNBytes(Integer.parseInt(length));
            }
            Response response;
            try {
                response = handler.handle(request);
            } catch (Exception e) {
                e.printStackTrace();
                response = new Response(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            OutputStream out = c.getOutputStream();
            // Every response is sent with Connection: close and the socket is then closed, so this
            // stub serves one request per connection and never keeps a connection alive.
            String head = "HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + response.contentType + "\r\n"
                    + "Content-Length: " + response.body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(response.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** A line of raw bytes, read as UTF-8 (request lines may carry undecoded Chinese). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        socket.close();
        // The listening socket lives on until the accept call leaves: after this, a connect is refused.
        try {
            accept.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
