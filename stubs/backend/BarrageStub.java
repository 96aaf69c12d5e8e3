package backend;

import com.sun.net.httpserver.HttpServer;

/**
 * The barrage part of the stub backend.
 */
public class BarrageStub {

    BarrageStub(HttpServer http) {
    }

    void close() {
    }
}
