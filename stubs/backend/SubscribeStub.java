// Stand-in for the app's subscription backend: the list (Plus and Cloud formats), subscribe and
// forum care, per token user, kept in memory while the server runs.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GET /list_subscribe (Plus: {"data":[...]}), GET /list_subscribe_cloud (Cloud: a bare array),
 * POST /har_to_subscribe/{id} (operation=sub|unsub), GET /subscribe_forum and
 * /cancle_subscribe_forum (fuse_id), and the picture /pic/logo.png. The user is the access_token.
 */
class SubscribeStub {
    /** id, harvest_id, name, brief, base count. */
    private static final String[][] ITEMS = {
            {"1", "h1", "City News", "Daily city news", "10"},
            {"2", "h2", "Sports", "Scores and games", "20"},
            {"3", "h3", "Weather", "Forecasts", "30"}};

    static void register(HttpServer http) {
        Map<String, Set<String>> subscribed = new HashMap<>();
        http.createContext("/list_subscribe", exchange -> {
            String user = StubBackend.params(exchange).getOrDefault("access_token", "");
            boolean cloud = exchange.getRequestURI().getPath().equals("/list_subscribe_cloud");
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            List<Object> list = new ArrayList<>();
            for (String[] item : ITEMS) {
                int count = Integer.parseInt(item[4]);
                for (Set<String> ids : subscribed.values()) {
                    count += ids.contains(item[0]) ? 1 : 0;
                }
                String mine = subscribed.getOrDefault(user, Set.of()).contains(item[0]) ? "1" : "0";
                Map<String, Object> obj = new HashMap<>(Map.of("id", item[0], "brief", item[3], "indexpic",
                        Map.of("host", host, "dir", "pic/", "filepath", "", "filename", "logo.png")));
                if (cloud) {
                    obj.putAll(Map.of("harvest_id", item[1], "title", item[2], "cares_num", count, "is_care", mine));
                } else {
                    obj.putAll(Map.of("name", item[2], "current_num", count, "is_subscribe", mine));
                }
                list.add(obj);
            }
            StubBackend.answer(exchange, (cloud ? new JSONArray(list) : json("data", list)).toString());
        });
        // The id follows a slash. The cloud type posts without one: it subscribes through forum
        // care, so that form gets an answer with nothing to show.
        http.createContext("/har_to_subscribe", exchange -> {
            Map<String, String> params = StubBackend.params(exchange);
            String user = params.getOrDefault("access_token", "");
            String path = exchange.getRequestURI().getPath();
            String id = path.startsWith("/har_to_subscribe/") ? path.substring(18) : "";
            String op = params.getOrDefault("operation", "");
            String error = user.isEmpty() ? "请先登录" : !id.isEmpty() && !known(id) ? "订阅号不存在"
                    : !op.equals("sub") && !op.equals("unsub") ? "操作错误" : null;
            if (error != null) {
                StubBackend.answer(exchange, json("error_message", error).toString());
                return;
            }
            if (id.isEmpty()) {
                StubBackend.answer(exchange, "{}");
                return;
            }
            set(subscribed, user, id, op.equals("sub"));
            String msg = op.equals("sub") ? "订阅成功" : "取消订阅成功";
            StubBackend.answer(exchange, json("success_message", msg).toString());
        });
        http.createContext("/subscribe_forum", exchange -> care(exchange, subscribed, true));
        http.createContext("/cancle_subscribe_forum", exchange -> care(exchange, subscribed, false));
        http.createContext("/pic/logo.png", exchange -> StubBackend.answer(exchange, "image/png", picture()));
    }

    private static void care(HttpExchange exchange, Map<String, Set<String>> subscribed, boolean on)
            throws IOException {
        Map<String, String> params = StubBackend.params(exchange);
        String user = params.getOrDefault("access_token", "");
        String id = params.getOrDefault("fuse_id", "");
        String msg;
        if (user.isEmpty()) {
            msg = "请先登录";
        } else if (!known(id)) {
            msg = on ? "关注失败" : "取消关注失败";
        } else {
            set(subscribed, user, id, on);
            msg = on ? "关注成功" : "取消关注成功";
        }
        StubBackend.answer(exchange, json("care", msg).toString());
    }

    private static JSONObject json(String key, Object value) {
        return new JSONObject(Map.of(key, value));
    }

    private static boolean known(String id) {
        for (String[] item : ITEMS) {
            if (item[0].equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void set(Map<String, Set<String>> subscribed, String user, String id, boolean on) {
        Set<String> ids = subscribed.computeIfAbsent(user, u -> new HashSet<>());
        if (on) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
    }

    /** A 40x40 solid blue PNG. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 40 * 40; i++) {
            image.setRGB(i % 40, i / 40, 0x1e88e5);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
