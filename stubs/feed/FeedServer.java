package feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Replacement for the feed server: on localhost, answers any path with page N (the "page" query
 * parameter, from 1) of a JSON feed file {"data":[...]}, pageSize posts a page, as {"data":[...]}.
 */
public class FeedServer {
    private final HttpServer server;

    public FeedServer(int port, Path feedFile, int pageSize) throws IOException {
        JsonArray data;
        try (Reader reader = Files.newBufferedReader(feedFile)) {
            data = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("data");
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            int page = Integer.parseInt(exchange.getRequestURI().getQuery().replaceAll(".*page=(\\d+).*", "$1"));
            JsonArray posts = new JsonArray();
            for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(data.size(), page * pageSize); i++) {
                posts.add(data.get(i));
            }
            JsonObject body = new JsonObject();
            body.add("data", posts);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
