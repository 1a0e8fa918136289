/*
 * Stand-in for the game's server (and for WeChat's side of the sign-in): /api/wxlogin turns a
 * WeChat authorization code into a game account. WeChat itself is absent here, so authorize() plays
 * it: it hands out a fresh code for a WeChat user, which the server accepts once.
 */
package stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WxApi {
    /** The WeChat app the game is registered as, as the manifest's HM_WXID/HM_WXKEY name it. */
    public static final String WX_APP_ID = "wxdemo0001";
    public static final String WX_APP_SECRET = "wxdemosecret0001";

    public static class Account {
        public String userid;
        public String username;
        public String nickName;
        public String token;
    }

    /** Accounts by WeChat openid. */
    public final Map<String, Account> users = new ConcurrentHashMap<String, Account>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
    private int nextUserId = 300001;

    WxApi(GameServer server) {
        server.handle("/api/wxlogin", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> p) {
                if (!GameServer.APP_ID.equals(p.get("appid"))) {
                    return GameServer.v3(0, "appid错误", null);
                }
                if (!WX_APP_ID.equals(p.get("wxAppId")) || !WX_APP_SECRET.equals(p.get("wxAppSecret"))) {
                    return GameServer.v3(0, "微信应用配置错误", null);
                }
                String code = p.get("code");
                String[] wxUser = code == null ? null : codes.remove(code);
                if (wxUser == null) {
                    return GameServer.v3(0, "微信授权码无效或已使用", null);
                }
                return login(wxUser[0], wxUser[1]);
            }
        });
    }

    /** WeChat's part: a code, good for one login, for the user with this openid and nickname. */
    public String authorize(String openid, String nickName) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[]{openid, nickName});
        return code;
    }

    private synchronized String login(String openid, String nickName) {
        Account a = users.get(openid);
        boolean isNew = a == null;
        if (isNew) {
            a = new Account();
            a.userid = String.valueOf(nextUserId++);
            a.username = "wx" + a.userid;
            users.put(openid, a);
        }
        a.nickName = nickName;
        a.token = UUID.randomUUID().toString().replace("-", "");
        return GameServer.v3(1, "登录成功", GameServer.map("refToken", UUID.randomUUID().toString().replace("-", ""),
                "appid", GameServer.APP_ID, "token", a.token, "username", a.username, "userid", a.userid,
                "nickName", a.nickName, "wxHeadUrl", "", "hasRegistered", isNew ? "0" : "1"));
    }
}
