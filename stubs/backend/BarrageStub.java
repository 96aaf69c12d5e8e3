// Stand-in for the app's barrage backend, which can't be had here: the list, create and live socket.
package backend;

import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The barrage part of the stub backend. Over HTTP: /comment_barrage_create stores one barrage
 * (its params) and /comment_get_barrage lists those stored for a content, both keyed by
 * source_bundle and original_content_id. A WebSocket server on 127.0.0.1 serves /live/{id}: each
 * message goes to every client on that id, the sender included.
 */
public class BarrageStub {
    private final Map<String, List<Map<String, String>>> barrages = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final WebSocketServer live = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            for (WebSocket client : getConnections()) {
                if (client.getResourceDescriptor().equals(conn.getResourceDescriptor())) {
                    client.send(message);
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    };

    BarrageStub(HttpServer http) {
        http.createContext("/comment_barrage_create", exchange -> {
            Map<String, String> params = StubBackend.params(exchange);
            synchronized (barrages) {
                barrages.computeIfAbsent(key(params), k -> new ArrayList<>()).add(params);
            }
            StubBackend.answer(exchange, "{\"status\":\"ok\"}");
        });
        http.createContext("/comment_get_barrage", exchange -> {
            String list;
            synchronized (barrages) {
                list = new JSONArray(barrages.getOrDefault(key(StubBackend.params(exchange)), List.of())).toString();
            }
            StubBackend.answer(exchange, list);
        });
        live.setReuseAddr(true);
        live.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String key(Map<String, String> params) {
        return params.get("source_bundle") + "/" + params.get("original_content_id");
    }

    /** The live socket base, "ws://127.0.0.1:PORT/live/", to which a play bean's id is added. */
    public String liveUrl() {
        return "ws://127.0.0.1:" + live.getPort() + "/live/";
    }

    void close() {
        try {
            live.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
