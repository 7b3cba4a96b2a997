/*
 * Checks HttpClientStack against a local JDK HttpServer. For each request, the server records the
 * method, path, Content-Type, the X-Extra and X-Own headers, and the body text. Three requests
 * cover a POST with a body and an extra header, a PATCH with a body, and a DELETE without a body.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class HttpClientStackTest {

    /**
     * Builds a Request from a method code, URL and body. Every such request carries the header
     * X-Own and a 5000 ms timeout, and a null body gives a null byte array.
     */
    private static Request<Object> request(final int method, final String url, final String body) {
        return new Request<Object>() {
            public int getMethod() {
                return method;
            }

            public String getUrl() {
                return url;
            }

            public byte[] getBody() {
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }

            public Map<String, String> getHeaders() {
                return Collections.singletonMap("X-Own", "own");
            }

            public int getTimeoutMs() {
                return 5000;
            }
        };
    }

    @Test
    public void sendsTheMethodBodyContentTypeAndHeaders() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + exchange.getRequestHeaders().getFirst("X-Extra")
                    + " " + exchange.getRequestHeaders().getFirst("X-Own")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 201 with a length of -1 sends no response body.
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpClientStack stack = new HttpClientStack(HttpClients.createDefault());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/books";
            // In the Request numbering, method code 1 is POST, 7 is PATCH and 3 is DELETE.
            HttpResponse post = stack.performRequest(request(1, url, "title=गीता"), Collections.singletonMap("X-Extra", "extra"));
            assertEquals(201, post.getStatusLine().getStatusCode());
            // Consuming each entity releases the connection, so the client can send the next
            // request.
            EntityUtils.consume(post.getEntity());
            EntityUtils.consume(stack.performRequest(request(7, url + "/1", "title=Veda"), Collections.emptyMap()).getEntity());
            EntityUtils.consume(stack.performRequest(request(3, url + "/2", null), Collections.emptyMap()).getEntity());
            String form = Request.getContentType();
            // Content-Type is the form type only when a body is sent, so the DELETE logs null for
            // it. The extra header map and the request's own headers are both sent. The body is
            // decoded as UTF-8, so the Devanagari text must arrive intact.
            assertEquals(List.of("POST /books " + form + " extra own title=गीता",
                    "PATCH /books/1 " + form + " null own title=Veda",
                    "DELETE /books/2 null null own "), seen);
        } finally {
            server.stop(0);
        }
    }
}
