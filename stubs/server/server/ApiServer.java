// Replacement for the app's web API server (which can't be had here): serves /header, /links, /info and /images/<name> from a data folder; in the JSON files the text "http://localhost:8080/" is replaced with this server's own base address, so the data works on any port.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiServer {

    public static HttpServer start(Path dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir, server.getAddress().getPort());
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path dataDir, int port) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain; charset=utf-8", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String json = switch (path) {
            case "/header" -> "header.json";
            case "/links" -> "links.json";
            case "/info" -> "info.json";
            default -> null;
        };
        if (json != null && Files.isRegularFile(dataDir.resolve(json))) {
            String text = Files.readString(dataDir.resolve(json), StandardCharsets.UTF_8)
                    .replace("http://localhost:8080/", "http://localhost:" + port + "/");
            send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/images/")) {
            String name = path.substring("/images/".length());
            Path file = dataDir.resolve("images").resolve(name);
            if (!name.isEmpty() && !name.contains("..") && !name.contains("/") && Files.isRegularFile(file)) {
                String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
                send(exchange, 200, type, Files.readAllBytes(file));
                return;
            }
        }
        send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args[0]);
        HttpServer server = start(dir, Integer.parseInt(args[1]));
        System.out.println("Serving " + dir + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
