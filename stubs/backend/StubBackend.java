// Stand-in for the app's backend, which can't be had here: a small working server on a loopback
// port that keeps its state while it runs. Start: mvn -q compile exec:java -Dexec.args=8090
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the subscription part (SubscribeStub) and the barrage part (BarrageStub) on one HTTP
 * port of 127.0.0.1. Port 0 picks a free one.
 */
public class StubBackend {
    private final HttpServer http;
    private final BarrageStub barrage;

    private StubBackend(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        SubscribeStub.register(http);
        barrage = new BarrageStub(http);
        http.start();
    }

    public static StubBackend start(int port) throws IOException {
        return new StubBackend(port);
    }

    /** The address of path on this server, such as url("/list_subscribe"). */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public BarrageStub barrage() {
        return barrage;
    }

    public void stop() {
        barrage.close();
        http.stop(0);
    }

    /** The query and the form-encoded body of a request, decoded. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String query = exchange.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + body.toString(StandardCharsets.UTF_8);
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void answer(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        answer(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stub backend at " + backend.url("/"));
        System.out.println("Live barrage socket at " + backend.barrage().liveUrl());
    }
}
