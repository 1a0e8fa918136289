/*
 * Stand-in for the game's server: the own platform SDK's endpoints. /api/ingame answers the
 * settings below, /api/realname checks an 18-character ID number, /api/role/report keeps the
 * reported roles, and /h5/* are plain pages (account cancellation, online service, cashier; this
 * cashier takes no money, so its page can only answer "unpaid").
 */
package stubserver;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformApi {
    /** Settings /api/ingame hands out: floating-ball switch, version info, login kinds, switches. */
    public volatile int sfw = 1;
    public volatile int lastVer = 1;
    public volatile int forcedUpdate = 0;
    public volatile String downUrl = "";
    public volatile String verName = "1.0";
    public volatile String firstkind = "1";
    public volatile String secondkind = "2";
    public volatile int recommend = 0;
    public volatile int logSwitch = 0;
    /** Each role report's fields, in the order they came. */
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<Map<String, String>>();

    PlatformApi(GameServer server) {
        server.handle("/api/ingame", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                return GameServer.state(1, "ok", GameServer.map("sfw", sfw,
                        "vinfo", GameServer.map("lastVer", lastVer, "forcedUpdate", forcedUpdate, "downUrl", downUrl, "verName", verName),
                        "firstkind", firstkind, "secondkind", secondkind, "recommend", recommend,
                        "simple_switch", GameServer.map("log_switch", logSwitch)));
            }
        });
        server.handle("/api/realname", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                String id = p.get("idCard") == null ? "" : p.get("idCard").toUpperCase();
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.v3(0, "appid错误", null);
                }
                if (p.get("name") == null || p.get("name").trim().isEmpty()) {
                    return GameServer.v3(0, "请填写姓名", null);
                }
                Calendar birth = birthOf(id);
                if (birth == null) {
                    return GameServer.v3(0, "身份证号码有误", null);
                }
                Calendar now = Calendar.getInstance();
                int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
                if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
                    age--;
                }
                // the 17th character: odd for a man (1), even for a woman (2)
                return GameServer.v3(1, "实名成功", GameServer.map("age", age, "gender", (id.charAt(16) - '0') % 2 == 1 ? 1 : 2));
            }
        });
        server.handle("/api/role/report", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                roles.add(p);
                return GameServer.state(1, "ok", null);
            }
        });
        server.handle("/h5/zhuxiao", page("注销账号", "账号注销后无法恢复，如需注销请联系客服。"));
        server.handle("/h5/kefu", page("在线客服", "客服在线时间 9:00-22:00。"));
        server.handle("/h5/pay", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                double money;
                try {
                    money = Double.parseDouble(p.get("money"));
                } catch (Exception e) {
                    money = 0;
                }
                if (!GameServer.APP_ID.equals(p.get("appid")) || money <= 0) {
                    return html("收银台", "<p>订单有误</p>");
                }
                return html("收银台", "<p>商品：" + esc(p.get("goodName")) + "（" + esc(p.get("goodId")) + "）</p><p>金额："
                        + money + " 元</p><p>角色：" + esc(p.get("object")) + "</p><p>区服：" + esc(p.get("sname")) + "（"
                        + esc(p.get("serverId")) + "）</p><p>支付方式：" + esc(p.get("payType")) + "</p>"
                        + "<button onclick=\"handpay.payResult(0,'未支付')\">确认支付</button>");
            }
        });
    }

    /** The birth date of a well-formed ID number (check digit right, date real and past), or null. */
    static Calendar birthOf(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        birth.clear();
        birth.set(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)) - 1, Integer.parseInt(id.substring(12, 14)));
        try {
            return birth.after(Calendar.getInstance()) ? null : birth;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static GameServer.Endpoint page(final String title, final String text) {
        return new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                return html(title, "<p>" + text + "</p>");
            }
        };
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
