// Stand-in for the app's API server (status-api.example, videoapi.example), which can't be had:
// serves the catalogue beside this file and its media on this machine. Run it on its own from the
// project root with `java stubs/api/StatusApiServer.java`; the tests start it in-process.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers /videostatus/api/api.php?req=… from the catalogue and the counts it keeps in memory,
 * and serves /videostatus/media/&lt;file&gt; from media/ (a "200x200_" thumbnail is the file
 * itself).
 */
public class StatusApiServer {
    private static final Path DIR = Paths.get("stubs", "api");
    private static final String[] FIELDS = {"id", "name", "imgurl", "videourl", "tag", "downloads", "view", "share", "status", "datetime"};
    private static final String[] COLUMNS = {"category", "id", "name", "tag", "status", "datetime", "view", "share", "downloads", "file"};
    private static final Map<String, String> COUNTERS = Map.of("viewstatus", "view", "sharestatus", "share", "downlodsstatus", "downloads");

    private final List<String> categories = new ArrayList<>();
    /** Each video's fields by name, plus "category" and "file"; counts change as requests come in. */
    private final Map<String, Map<String, String>> videos = new LinkedHashMap<>();
    private final HttpServer server;

    public StatusApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("catalogue.tsv"))) {
            String[] f = line.split("\t");
            if (f[0].equals("category")) {
                categories.add(f[1]);
            } else if (f[0].equals("video")) {
                Map<String, String> video = new HashMap<>();
                for (int i = 0; i < COLUMNS.length; i++) {
                    video.put(COLUMNS[i], f[i + 1]);
                }
                videos.put(video.get("id"), video);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/videostatus/api/api.php", this::api);
        server.createContext("/videostatus/media/", this::media);
    }

    public static void main(String[] args) throws IOException {
        new StatusApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 80).start();
        System.out.println("Stand-in API server on 127.0.0.1");
    }

    public StatusApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** A video's current count of "view", "share" or "downloads". */
    public synchronized int count(String id, String field) {
        return Integer.parseInt(videos.get(id).get(field));
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String req = query.getOrDefault("req", "");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/videostatus/media/";
        StringBuilder data = new StringBuilder();
        if (req.equals("cactegory")) {
            for (String category : categories) {
                append(data, quote(category));
            }
        } else if (req.equals("statusbycategory")) {
            for (Map<String, String> video : videos.values()) {
                if (video.get("category").equals(query.get("category"))) {
                    append(data, quote(base + video.get("file") + ".jpg"));
                }
            }
        } else if (req.equals("relatedstatus")) {
            for (Map<String, String> video : videos.values()) {
                if (video.get("tag").equals(query.get("tag")) && !video.get("id").equals(query.get("id"))) {
                    append(data, object(video, base));
                }
            }
        } else if (COUNTERS.containsKey(req)) {
            Map<String, String> video = videos.get(query.get("id"));
            if (video == null) {
                send(exchange, 404, "{\"error\":\"unknown id\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            String field = COUNTERS.get(req);
            video.put(field, String.valueOf(Integer.parseInt(video.get(field)) + 1));
            send(exchange, 200, ("{\"sucess\":\"" + video.get(field) + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        } else {
            send(exchange, 400, "{\"error\":\"unknown req\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        send(exchange, 200, ("{\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/videostatus/media/".length()).replaceFirst("^200x200_", "");
        Path file = DIR.resolve("media").resolve(name).normalize();
        if (!file.startsWith(DIR.resolve("media")) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file), name.endsWith(".mp4") ? "video/mp4" : "image/png");
    }

    private static String object(Map<String, String> video, String base) {
        StringBuilder json = new StringBuilder();
        for (String field : FIELDS) {
            String value = field.equals("imgurl") ? base + video.get("file") + ".jpg"
                    : field.equals("videourl") ? base + video.get("file") + ".mp4" : video.get(field);
            append(json, quote(field) + ":" + quote(value));
        }
        return "{" + json + "}";
    }

    private static void append(StringBuilder list, String item) {
        list.append(list.length() == 0 ? "" : ",").append(item);
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
