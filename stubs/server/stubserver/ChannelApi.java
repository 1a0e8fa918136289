/*
 * Stand-in for the game's server (not the real one), multi-channel layer: the Xiaomi channel's
 * login check (api/check/user) and order (api/pay/order, signed with the app key), activation
 * (/api/active), user actions (/api/useraction) and role reports (/api/roleinfo).
 */
package stubserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelApi {
    /** Known ages of users, by userid (from their real-name record). */
    public final Map<String, Integer> ages = new ConcurrentHashMap<String, Integer>();
    /** Login token -> userid. */
    public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** Orders by changeId, with the fields they were placed with. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
    public final Set<String> activeDevices = ConcurrentHashMap.newKeySet();
    public final List<Map<String, String>> actions = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<Map<String, String>>();
    private final Map<String, String> userids = new ConcurrentHashMap<String, String>();
    private final AtomicInteger next = new AtomicInteger(500001);

    ChannelApi(GameServer server) {
        server.handle("/api/check/user", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.v3(0, "appid错误", null);
                }
                String uid = p.get("uid");
                if (isEmpty(uid) || isEmpty(p.get("session"))) {
                    return GameServer.v3(0, "登录校验失败", null);
                }
                String userid = userids.get(uid);
                if (userid == null) {
                    userid = String.valueOf(next.getAndIncrement());
                    userids.put(uid, userid);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, userid);
                Integer age = ages.get(userid);
                return GameServer.v3(1, "ok", GameServer.map("age", age == null ? 0 : age,
                        "appid", GameServer.APP_ID, "token", token, "userid", userid));
            }
        });
        server.handle("/api/pay/order", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.v3(0, "appid错误", null);
                }
                if (!sign(p).equals(p.get("sign"))) {
                    return GameServer.v3(0, "签名错误", null);
                }
                String changeId = "MI" + System.currentTimeMillis() + next.getAndIncrement();
                orders.put(changeId, p);
                return GameServer.v3(1, "下单成功", GameServer.map("changeId", changeId));
            }
        });
        server.handle("/api/active", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid")) || !GameServer.APP_KEY.equals(p.get("appkey"))) {
                    return GameServer.state(0, "appid或appkey错误", null);
                }
                activeDevices.add(p.get("deviceId"));
                return GameServer.state(1, "激活成功", null);
            }
        });
        server.handle("/api/useraction", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                String action = p.get("action");
                if (!GameServer.APP_ID.equals(p.get("appid")) || action == null || !action.matches("\\d+")) {
                    return GameServer.state(0, "参数错误", null);
                }
                actions.add(p);
                return GameServer.state(1, "ok", null);
            }
        });
        server.handle("/api/roleinfo", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                if (isEmpty(p.get("token"))) {
                    return GameServer.state(0, "未登录", null);
                }
                roles.add(p);
                return GameServer.state(1, "ok", null);
            }
        });
    }

    /** MD5 of "k1=v1&k2=v2&...&<app key>" over every field but sign, keys in order. */
    static String sign(Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append(GameServer.APP_KEY);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
