/*
 * Stand-in for the game's server: the v2 account endpoints /api/login, /api/register and
 * /api/quickreg, with the accounts kept in memory.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountApi {
    public static class User {
        public final String userid, username, password;
        public volatile String token;

        public User(String userid, String username, String password) {
            this.userid = userid;
            this.username = username;
            this.password = password;
        }
    }

    /** The accounts, by user name. */
    public final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private final AtomicInteger nextId = new AtomicInteger(100001);
    private final SecureRandom random = new SecureRandom();

    AccountApi(GameServer server) {
        server.handle("/api/login", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                User user = p.containsKey("username") ? users.get(p.get("username")) : null;
                if (user == null) {
                    return GameServer.state(0, "用户不存在", null);
                }
                if (!user.password.equals(p.get("password"))) {
                    return GameServer.state(0, "密码错误", null);
                }
                user.token = newToken();
                return GameServer.state(1, "登录成功", GameServer.map("userid", user.userid, "token", user.token));
            }
        });
        server.handle("/api/register", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                String name = p.get("username"), password = p.get("password");
                if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                    return GameServer.state(0, "用户名或密码不能为空", null);
                }
                User user = new User(String.valueOf(nextId.getAndIncrement()), name, password);
                if (users.putIfAbsent(name, user) != null) {
                    return GameServer.state(0, "用户名已存在", null);
                }
                user.token = newToken();
                return GameServer.state(1, "注册成功", GameServer.map("userid", user.userid, "token", user.token, "password", password));
            }
        });
        server.handle("/api/quickreg", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                StringBuilder password = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
                }
                User user;
                do {
                    String id = String.valueOf(nextId.getAndIncrement());
                    user = new User(id, "hm" + id, password.toString());
                } while (users.putIfAbsent(user.username, user) != null);
                return GameServer.state(1, "ok", GameServer.map("userid", user.userid, "username", user.username, "password", user.password));
            }
        });
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
