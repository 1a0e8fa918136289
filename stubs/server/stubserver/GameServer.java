/*
 * Stand-in for the game's server (not the real one): a small JDK HTTP server on this machine,
 * with in-memory state, that answers the endpoints the SDK calls. Tests start it in-process on a
 * free port; on its own it runs as: GameServer [port].
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {
    /** The game this server knows, as the manifest's settings name it. */
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "demoappkey0001";

    /** Answers one request from its form and query fields. */
    public interface Endpoint {
        String answer(Map<String, String> params) throws Exception;
    }

    private final HttpServer server;
    public final LogApi log;
    // account screens
    public final AccountApi account;

    // floating ball
    public final UserCenterApi userCenter;

    // tourist login and bind phone
    public final TouristApi tourist;

    // WeChat login
    public final WxApi wx;

    // own platform SDK
    public final PlatformApi platform;

    // multi-channel layer
    public final ChannelApi channel;

    // demo screen

    /** How long each answer waits, to model a slow network. */
    public volatile long delayMs;

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        log = new LogApi(this);
        // account screens
        account = new AccountApi(this);

        // floating ball
        userCenter = new UserCenterApi(this);

        // tourist login and bind phone
        tourist = new TouristApi(this);

        // WeChat login
        wx = new WxApi(this);

        // own platform SDK
        platform = new PlatformApi(this);

        // multi-channel layer
        channel = new ChannelApi(this);

        // demo screen
    }

    /** Starts a server on the port; 0 takes a free one. */
    public static GameServer start(int port) throws IOException {
        GameServer s = new GameServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(String path, final Endpoint endpoint) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body;
                int status = 200;
                try {
                    Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                    params.putAll(parse(new String(readAll(ex.getRequestBody()), "UTF-8")));
                    Thread.sleep(delayMs);
                    body = endpoint.answer(params);
                } catch (Exception e) {
                    status = 500;
                    body = "error: " + e;
                }
                byte[] bytes = body.getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
                ex.sendResponseHeaders(status, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A map of the given keys and values, in order. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** v2 body: {"state":1|0,"msg":..,"data":{..}}. */
    public static String state(int state, String msg, Object data) {
        return json(map("state", state, "msg", msg, "data", data == null ? map() : data));
    }

    /** v3 body: {"errCode":1|0,"msg":..,"data":{..}}. */
    public static String v3(int errCode, String msg, Object data) {
        return json(map("errCode", errCode, "msg", msg, "data", data));
    }

    public static String json(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof Collection) {
            sb.append('[');
            for (Object o : (Collection<?>) v) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(json(o));
            }
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("server stand-in on " + s.baseUrl());
    }
}
