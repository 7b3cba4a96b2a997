/*
 * Stand-in for the app's feed server (web.bookshelf.example), JDK only: it answers the feed, app-ads
 * and get_ads paths from the JSON files beside it, naming no charset, as that server does. The app
 * keeps its URLs: start() points the JVM's HTTP proxy settings at this server on 127.0.0.1.
 */
package bookshelf;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FeedServer {

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/api/feed", "feed.json");
        serve(server, "/api/app_ads", "app_ads.json");
        serve(server, "/api/get_ads", "get_ads.json");
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    private static void serve(HttpServer server, String path, String file) {
        server.createContext(path, exchange -> {
            byte[] body = Files.readAllBytes(Paths.get("stubs/server/bookshelf", file));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
