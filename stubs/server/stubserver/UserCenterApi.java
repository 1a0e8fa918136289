/*
 * Stand-in for the game's server: /user/userCenter.action, the user centre page that
 * SuspensionActivity opens, as a plain HTML page listing the query it was given, with a log-out
 * button that calls the app's usercenter.backToGamaLogin().
 */
package stubserver;

import java.util.Map;

public class UserCenterApi {
    UserCenterApi(GameServer server) {
        server.handle("/user/userCenter.action", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> params) {
                StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>用户中心</title></head><body><h3>用户中心</h3><ul>");
                for (Map.Entry<String, String> e : params.entrySet()) {
                    sb.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
                }
                return sb.append("</ul><button onclick=\"usercenter.backToGamaLogin()\">注销</button></body></html>").toString();
            }
        });
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
