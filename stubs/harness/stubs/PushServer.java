/*
 * Part of the stub server (see StubServer): a stand-in for the game's push registration server
 * (CommonUtilities.SERVER_URL, /api/PushRegister/ on api2.gameportal.example). It keeps each app's
 * registration ids and how many times each was registered.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PushServer {

    /** package -> registration id -> times registered */
    private static final Map<String, Map<String, Integer>> ids = new HashMap<>();

    private PushServer() {
    }

    static void install() {
        StubServer.handle("/api/PushRegister", PushServer::register);
    }

    /** The registration ids kept for the app, each with the number of times it was registered. */
    public static synchronized Map<String, Integer> registered(String pkg) {
        return new LinkedHashMap<>(ids.getOrDefault(pkg, Map.of()));
    }

    private static void register(HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        String regId = params.get("regId");
        String pkg = params.get("package");
        if (!"POST".equals(ex.getRequestMethod())) {
            StubServer.reply(ex, 405, "{\"code\":-99,\"Msg\":\"POST only\"}");
        } else if (regId == null || regId.isEmpty() || pkg == null || pkg.isEmpty()) {
            StubServer.reply(ex, 400, "{\"code\":-1,\"Msg\":\"regId and package are required\"}");
        } else {
            int times;
            synchronized (PushServer.class) {
                times = ids.computeIfAbsent(pkg, k -> new LinkedHashMap<>()).merge(regId, 1, Integer::sum);
            }
            StubServer.reply(ex, 200, "{\"code\":" + (times == 1 ? 1 : 2) + ",\"Msg\":\""
                    + (times == 1 ? "Registered" : "Already registered") + "\"}");
        }
    }
}
