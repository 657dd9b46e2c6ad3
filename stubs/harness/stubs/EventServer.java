/*
 * Part of the stub server (see StubServer): a stand-in for the game's event server
 * (/GameEvent/Event on api.gamehub.example and log.api.gamehub-cn.example) and its OpenID server
 * (https /api/AldaTiaOpenID on api.gamehub.example and api.gamehub-cn.example). Events are kept
 * with the host they reached; open ids are kept per host and app, each with its UID and account.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventServer {

    /** One event received: the host it reached and its values. */
    public static final class Event {
        public final String host;
        public final Map<String, String> values;

        Event(String host, Map<String, String> values) {
            this.host = host;
            this.values = values;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    /** host/company/app -> open id -> UID */
    private static final Map<String, Map<String, Long>> openIds = new HashMap<>();
    private static final AtomicLong nextUid = new AtomicLong(StubSettings.OPENID_FIRST_UID);
    private static volatile int refusal;

    private static final Pattern PAIR = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-0-9.eE]+|true|false|null))");

    private EventServer() {
    }

    static void install() {
        StubServer.handle("/GameEvent/Event", EventServer::event);
        StubServer.handle("/api/AldaTiaOpenID", EventServer::openId);
    }

    /** The events received so far, oldest first. */
    public static List<Event> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Makes the event and OpenID servers answer every request with this status and no body (0: serve again). */
    public static void refuse(int status) {
        refusal = status;
    }

    /** Whether the OpenID server at host knows this open id of the app. */
    public static synchronized boolean knows(String host, String company, String app, String openId) {
        Map<String, Long> ids = openIds.get(host + "/" + company + "/" + app);
        return ids != null && ids.containsKey(openId);
    }

    private static void event(HttpExchange ex) throws java.io.IOException {
        String host = host(ex);
        if (!"POST".equals(ex.getRequestMethod())) {
            StubServer.reply(ex, 405, "{\"code\":-99,\"Msg\":\"POST only\"}");
            return;
        }
        if (refusal != 0) {
            StubServer.reply(ex, refusal, "");
            return;
        }
        String data = StubServer.params(ex).get("data");
        Map<String, String> values = data == null ? null : parse(data);
        if (values == null || values.get("EventName") == null) {
            StubServer.reply(ex, 400, "{\"code\":-102,\"Msg\":\"Bad event data\"}");
            return;
        }
        String key = StubSettings.EVENT_APPS.get(values.get("NPCOMPANYNAME") + "/" + values.get("NPAPPID"));
        if (key == null || !key.equals(values.get("NPAPPKEY"))) {
            StubServer.reply(ex, 403, "{\"code\":-1,\"Msg\":\"Unknown app or app key\"}");
            return;
        }
        events.add(new Event(host, values));
        StubServer.reply(ex, 200, "{\"code\":1,\"Msg\":\"OK\",\"EventNo\":" + events.size() + "}");
    }

    private static void openId(HttpExchange ex) throws java.io.IOException {
        if (refusal != 0) {
            StubServer.reply(ex, refusal, "");
            return;
        }
        Map<String, String> params = StubServer.params(ex);
        String company = params.get("CompanyName");
        String app = params.get("GameName");
        String openId = params.get("UserID");
        String ts = params.get("Ts");
        String sign = params.get("sign");
        String answer;
        if (company == null || app == null || openId == null || openId.isEmpty() || ts == null || sign == null) {
            answer = "{\"Code\":-2,\"Msg\":\"Missing parameter\"}";
        } else {
            String key = StubSettings.EVENT_APPS.get(company + "/" + app);
            if (key == null) {
                answer = "{\"Code\":-1,\"Msg\":\"Unknown game\"}";
            } else if (!StubServer.md5(company + app + openId + ts + key).equalsIgnoreCase(sign)) {
                answer = "{\"Code\":-97,\"Msg\":\"Sign error\"}";
            } else {
                answer = issue(host(ex) + "/" + company + "/" + app, openId);
            }
        }
        StubServer.reply(ex, 200, answer);
    }

    private static synchronized String issue(String appKey, String openId) {
        Map<String, Long> ids = openIds.computeIfAbsent(appKey, k -> new LinkedHashMap<>());
        String token = UUID.randomUUID().toString().replace("-", "");
        Long uid = ids.get(openId);
        if (uid != null) {
            return "{\"Code\":2,\"UID\":\"" + uid + "\",\"Token\":\"" + token + "\"}";
        }
        uid = nextUid.getAndIncrement();
        ids.put(openId, uid);
        return "{\"Code\":1,\"UID\":\"" + uid + "\",\"Account\":\"OID" + uid + "\",\"Token\":\"" + token + "\"}";
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    /** The members of a flat JSON object; null when the text is not one. */
    static Map<String, String> parse(String json) {
        String text = json.trim();
        if (!text.startsWith("{") || !text.endsWith("}")) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = PAIR.matcher(text);
        while (m.find()) {
            map.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
        }
        return map;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                sb.append(c);
                continue;
            }
            char escaped = s.charAt(++i);
            switch (escaped) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: sb.append(escaped);
            }
        }
        return sb.toString();
    }
}
