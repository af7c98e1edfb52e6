package com.lanriza.saveit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 for the tests: it serves the bodies put into it, answers HEAD,
 * honours "Range: bytes=N-" with 206 (unless told to ignore it), can answer a status a given number of times, and can send
 * slowly (a pause after each 1 KiB) so that a download can be paused midway.
 */
public class TestServer {

    private final HttpServer server;
    private final Map<String, byte[]> bodies = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private final Map<String, int[]> statuses = new HashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public volatile long delayPerKb;
    public volatile boolean ignoreRange;

    public TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public TestServer put(String path, String contentType, byte[] body) {
        bodies.put(path, body);
        types.put(path, contentType);
        return this;
    }

    /** The next {@code times} requests for path are answered with {@code status} and no body. */
    public void failWith(String path, int status, int times) {
        statuses.put(path, new int[]{status, times});
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (range == null ? "" : " " + range));
        int[] status = statuses.get(path);
        byte[] body = bodies.get(path);
        if (status != null && status[1]-- > 0 || body == null) {
            exchange.sendResponseHeaders(body == null ? 404 : status[0], -1);
            exchange.close();
            return;
        }
        int from = !ignoreRange && range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        exchange.getResponseHeaders().set("Content-Type", types.get(path));
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; !head && i < body.length; i += 1024) {
                out.write(body, i, Math.min(1024, body.length - i));
                out.flush();
                if (delayPerKb > 0) {
                    Thread.sleep(delayPerKb);
                }
            }
        } catch (InterruptedException | IOException e) {
            // The client went away, as a paused download does.
        }
        exchange.close();
    }
}
