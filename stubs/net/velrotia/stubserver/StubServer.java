// Stand-in for the app's backend (every host the code names; the app is pointed at it with the
// system property xmall.server=http://127.0.0.1:PORT): a plain HTTP server on loopback built on the
// JDK's com.sun.net.httpserver. It answers a request with what the run gave for its method and path:
// answer(...) calls first, else the file <dataDir>/<METHOD>/<path>.json (status 200), else 404.
// No answer is built in. Every request is recorded (method, path, query, headers, body).
package net.velrotia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** One recorded request. Header names are matched without regard to case. */
    public static class Call {
        public final String method, path, query, body;
        public final Map<String, List<String>> headers;

        Call(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /** All values of a header, in the order they came. */
        public List<String> headers(String name) {
            List<String> all = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) all.addAll(e.getValue());
            }
            return all;
        }

        public String header(String name) {
            List<String> all = headers(name);
            return all.isEmpty() ? null : all.get(0);
        }

        /** First value of a query or url-encoded form parameter, decoded; null when absent. */
        public String param(String name) {
            for (String s : new String[]{query, body}) {
                if (s == null) continue;
                for (String pair : s.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (decode(kv[0]).equals(name)) return kv.length > 1 ? decode(kv[1]) : "";
                }
            }
            return null;
        }
    }

    private static class Answer {
        final int status;
        final String body;
        final String[] headers;

        Answer(int status, String body, String[] headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
        }
    }

    private final File dataDir;
    private final Map<String, Deque<Answer>> answers = new HashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private HttpServer server;

    /** dataDir may be null: then only answer(...) gives bodies. */
    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Binds 127.0.0.1 on a free port. */
    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base for the setting xmall.server, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public StubServer answer(String method, String path, String json) {
        return answer(method, path, 200, json);
    }

    /**
     * Queues an answer for method and path (path without query). Queued answers are used in turn,
     * and the last one repeats. headers: name, value, name, value...
     */
    public synchronized StubServer answer(String method, String path, int status, String body, String... headers) {
        String key = method + " " + path;
        if (!answers.containsKey(key)) answers.put(key, new ArrayDeque<Answer>());
        answers.get(key).add(new Answer(status, body, headers));
        return this;
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The last request for method and path, or null. */
    public synchronized Call last(String method, String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).method.equals(method) && calls.get(i).path.equals(path)) return calls.get(i);
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> headers = new HashMap<>(exchange.getRequestHeaders());
        Call call = new Call(method, path, exchange.getRequestURI().getRawQuery(),
                new String(readAll(exchange.getRequestBody()), UTF_8), headers);
        Answer answer;
        synchronized (this) {
            calls.add(call);
            Deque<Answer> queue = answers.get(method + " " + path);
            answer = queue == null ? null : queue.size() > 1 ? queue.poll() : queue.peek();
        }
        if (answer == null && dataDir != null) {
            File file = new File(new File(dataDir, method), path + ".json");
            if (file.isFile()) answer = new Answer(200, new String(Files.readAllBytes(file.toPath()), UTF_8), new String[0]);
        }
        if (answer == null) answer = new Answer(404, "", new String[0]);
        byte[] bytes = answer.body.getBytes(UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // one request a connection: a kept-alive connection that the server has dropped would reset a later call
        exchange.getResponseHeaders().add("Connection", "close");
        for (int i = 0; i + 1 < answer.headers.length; i += 2) {
            exchange.getResponseHeaders().add(answer.headers[i], answer.headers[i + 1]);
        }
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
