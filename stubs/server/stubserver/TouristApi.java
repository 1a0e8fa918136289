/*
 * Stand-in for the game's server: tourist login (one account per device, remembers a bound
 * phone), SMS codes (6 digits per phone; no SMS is sent, codeFor reads what the phone would get)
 * and binding a phone to a tourist (the code must match).
 */
package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TouristApi {

    public static class Tourist {
        public String userid, username, token, phone = "";
    }

    private final Map<String, Tourist> byDevice = new ConcurrentHashMap<String, Tourist>();
    public final Map<String, Tourist> byUserid = new ConcurrentHashMap<String, Tourist>();
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    /** The code last texted to the phone, or null. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    TouristApi(GameServer server) {
        server.handle("/api/touristlogin", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                String device = "".equals(p.get("deviceId")) ? p.get("new_deviceId") : p.get("deviceId");
                if (device == null || device.isEmpty()) {
                    return GameServer.state(0, "设备号为空", null);
                }
                synchronized (byDevice) {
                    Tourist t = byDevice.get(device);
                    if (t == null) {
                        t = new Tourist();
                        t.userid = String.valueOf(500001 + byDevice.size());
                        t.username = "游客" + t.userid;
                        byDevice.put(device, t);
                        byUserid.put(t.userid, t);
                    }
                    t.token = UUID.randomUUID().toString().replace("-", "");
                    return GameServer.state(1, "登录成功", GameServer.map("userid", t.userid, "token", t.token,
                            "username", t.username, "phone", t.phone));
                }
            }
        });
        server.handle("/api/sendcode", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                String phone = p.get("phone");
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return GameServer.state(0, "手机号格式不对", null);
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return GameServer.state(1, "验证码已发送", null);
            }
        });
        server.handle("/api/bindphone", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                Tourist t = byUserid.get(String.valueOf(p.get("userid")));
                String phone = p.get("phone");
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                if (t == null || !t.token.equals(p.get("token"))) {
                    return GameServer.state(0, "请先登录", null);
                }
                if (phone == null || codes.get(phone) == null || !codes.get(phone).equals(p.get("code"))) {
                    return GameServer.state(0, "验证码错误", null);
                }
                codes.remove(phone);
                t.phone = phone;
                return GameServer.state(1, "绑定成功", GameServer.map("userid", t.userid, "phone", phone));
            }
        });
    }
}
