/*
 * Stand-in for the app's feed server (web.bookshelf.example), JDK only: it answers the feed, app-ads
 * and get_ads paths over HTTPS from the JSON files beside it, naming no charset, as that server does.
 * The app keeps its URLs: start() points the JVM's HTTPS proxy settings at a tunnel to this server
 * on 127.0.0.1, and has the JVM trust the server's own certificate, which keytool makes once.
 */
package bookshelf;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class FeedServer {

    private static final String HOST = "web.bookshelf.example";
    private static final char[] PASSWORD = "feed-server".toCharArray();

    public static HttpServer start() throws Exception {
        SSLContext tls = tls();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        serve(server, "/api/feed", "feed.json");
        serve(server, "/api/app_ads", "app_ads.json");
        serve(server, "/api/get_ads", "get_ads.json");
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        ServerSocket proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + proxy.getLocalPort());
        return server;
    }

    private static SSLContext tls() throws Exception {
        File store = new File("target/feed-server.p12");
        if (!store.exists()) {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                    "-storepass", new String(PASSWORD), "-alias", HOST, "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST).inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    /** Answers the client's CONNECT, then carries bytes both ways between it and the server. */
    private static void tunnel(Socket client, int port) {
        try (Socket target = new Socket(InetAddress.getLoopbackAddress(), port)) {
            InputStream in = client.getInputStream();
            for (int c, newlines = 0; newlines < 2 && (c = in.read()) != -1; ) {
                newlines = c == '\n' ? newlines + 1 : c == '\r' ? newlines : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> copy(target, client));
            back.start();
            copy(client, target);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the client or the server went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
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
