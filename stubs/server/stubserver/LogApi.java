/*
 * Stand-in for the game's server: /api/log keeps the log lines that LogServerUtil sends.
 */
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogApi {
    /** Each request's fields, in the order they came. */
    public final List<Map<String, String>> lines = new CopyOnWriteArrayList<Map<String, String>>();

    LogApi(GameServer server) {
        server.handle("/api/log", new GameServer.Endpoint() {
            @Override
            public String answer(Map<String, String> params) {
                if (!GameServer.APP_ID.equals(params.get("appid"))) {
                    return GameServer.state(0, "appid错误", null);
                }
                lines.add(params);
                return GameServer.state(1, "ok", null);
            }
        });
    }
}
