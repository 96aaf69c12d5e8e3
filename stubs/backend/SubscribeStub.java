package backend;

import com.sun.net.httpserver.HttpServer;

/**
 * The subscription part of the stub backend.
 */
class SubscribeStub {

    static void register(HttpServer http) {
    }
}
