/*
 * Stand-in for the video info API server (https://media-info.example in DownloadUtils), which
 * cannot be had: not the real service. GET /info?url=<page> fetches that page and answers the JSON
 * that VideoInfoApi expects, {"url": ..., "thumbnail": ..., "title": ...}, from the page's video,
 * image and title meta tags (og:, then twitter:, then <title>). A page without a video tag gives
 * {} (the app then finds the site unsupported); a page that cannot be fetched gives 502.
 * It listens on 127.0.0.1; point the app at it with -Dsaveit.videoinfo.endpoint=http://127.0.0.1:PORT
 * Run it alone: java -cp <class path> com.lanriza.saveit.stubs.VideoInfoServer [port]
 */
package com.lanriza.saveit.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class VideoInfoServer {

    private final HttpServer server;

    public VideoInfoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/info", this::handle);
        server.start();
    }

    /** The endpoint to give the app, e.g. http://127.0.0.1:8123 */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        String page = query(exchange.getRequestURI().getRawQuery(), "url");
        if (page == null) {
            status = 400;
        } else {
            try {
                Document document = Jsoup.connect(page).get();
                String video = meta(document, true, "og:video:secure_url", "og:video:url", "og:video",
                        "twitter:player:stream");
                if (video != null) {
                    answer.addProperty("url", video);
                    answer.addProperty("thumbnail", meta(document, true, "og:image", "twitter:image"));
                    String title = meta(document, false, "og:title", "twitter:title");
                    answer.addProperty("title", title != null ? title : document.title());
                }
            } catch (IOException e) {
                status = 502;
                answer.addProperty("error", e.toString());
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The first non-empty content of a meta tag named (name= or property=) by one of the names;
     * as an absolute URL when url is true.
     */
    static String meta(Document document, boolean url, String... names) {
        for (String name : names) {
            for (Element element : document.select("meta[property=" + name + "], meta[name=" + name + "]")) {
                String content = element.attr("content").trim();
                if (url && !element.absUrl("content").isEmpty()) {
                    content = element.absUrl("content");
                }
                if (!content.isEmpty()) {
                    return content;
                }
            }
        }
        return null;
    }

    private static String query(String rawQuery, String key) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        VideoInfoServer server = new VideoInfoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("Video info server: " + server.endpoint() + "/info?url=...");
    }
}
