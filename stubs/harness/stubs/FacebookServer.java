/*
 * Part of the stub server (see StubServer): stand-in for the game's Facebook settings (share
 * content per app and share code, the invite app link per app) and for Facebook's log-in and graph
 * (users, friends, which apps each uses, access tokens; in-app and invitable friends). Tests set
 * the data with the public methods.
 */
package stubs;

import static stubs.StubServer.json;
import static stubs.StubServer.quote;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FacebookServer {

    private static final class User {
        final String name;
        final String picture;
        final Set<String> apps = ConcurrentHashMap.newKeySet();
        final Set<String> friends = Collections.synchronizedSet(new LinkedHashSet<>());

        User(String name, String picture) {
            this.name = name;
            this.picture = picture;
        }
    }

    /** Share stories per "app/share code": each {Picture, Name, Caption, Description, Link}. */
    private static final Map<String, String[][]> shares = new ConcurrentHashMap<>();
    /** Invite app link per app: {LinkUrl, PictureUrl}. */
    private static final Map<String, String[]> appLinks = new ConcurrentHashMap<>();
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    /** Access token: {user id, app id, granted permissions}. */
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    private FacebookServer() {
    }

    /** The stories of shareCode for appId (NPAPPID): walls[0] own wall, walls[1] a friend's. */
    public static void putShare(String appId, String shareCode, String[]... walls) {
        shares.put(appId + "/" + shareCode, walls);
    }

    public static void putAppLink(String appId, String linkUrl, String pictureUrl) {
        appLinks.put(appId, new String[] {linkUrl, pictureUrl});
    }

    /** A Facebook user (pictureUrl may be null: no picture) who uses the given apps. */
    public static void addUser(String id, String name, String pictureUrl, String... apps) {
        User user = new User(name, pictureUrl);
        user.apps.addAll(Arrays.asList(apps));
        users.put(id, user);
    }

    public static void befriend(String a, String b) {
        users.get(a).friends.add(b);
        users.get(b).friends.add(a);
    }

    static void install() {
        StubServer.handle("/api/FBShareContent", FacebookServer::share);
        StubServer.handle("/api/FBAppLink", FacebookServer::appLink);
        StubServer.handle("/graph/oauth/login", FacebookServer::login);
        StubServer.handle("/graph/me/", FacebookServer::friends);
    }

    private static void share(HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        String[][] walls = shares.get(params.get("AppID") + "/" + params.get("ShareCode"));
        if (walls == null) {
            json(ex, 200, "{\"code\":0,\"Message\":\"share code not found\"}");
            return;
        }
        StringBuilder sb = new StringBuilder("{\"code\":1,\"ResultObj\":{\"Obj\":[");
        String[] keys = {"Picture", "Name", "Caption", "Description", "Link"};
        for (int w = 0; w < walls.length; w++) {
            sb.append(w > 0 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                sb.append(i > 0 ? "," : "").append(quote(keys[i])).append(':').append(quote(walls[w][i]));
            }
            sb.append('}');
        }
        json(ex, 200, sb.append("]}}").toString());
    }

    private static void appLink(HttpExchange ex) throws IOException {
        String[] link = appLinks.get(String.valueOf(StubServer.params(ex).get("AppID")));
        if (link == null) {
            json(ex, 200, "{\"code\":0,\"Message\":\"no app link for this app\"}");
        } else {
            json(ex, 200, "{\"code\":1,\"ResultObj\":{\"Obj\":{\"FaceBookAppLink\":{\"LinkUrl\":" + quote(link[0])
                    + ",\"PictureUrl\":" + quote(link[1]) + "}}}}");
        }
    }

    /** Signs the user in for the app (adding a new user under the given name) and issues a token. */
    private static void login(HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        String id = params.get("user_id");
        String app = params.get("app_id");
        if (!"POST".equals(ex.getRequestMethod()) || id == null || app == null) {
            error(ex, 400, "user_id and app_id must be posted");
            return;
        }
        // Unlike Facebook's log-in, this stub asks for no password or consent: any posted user_id
        // gets a token with the posted scope, and an unknown id becomes a new user.
        users.computeIfAbsent(id, k -> new User(params.getOrDefault("name", k), null)).apps.add(app);
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[] {id, app, "," + params.getOrDefault("scope", "") + ","});
        json(ex, 200, "{\"access_token\":" + quote(token) + ",\"user_id\":" + quote(id) + "}");
    }

    /** /graph/me/friends: friends who use the token's app; /graph/me/invitable_friends: the others. */
    private static void friends(HttpExchange ex) throws IOException {
        Map<String, String> params = StubServer.params(ex);
        String[] token = tokens.get(String.valueOf(params.get("access_token")));
        String edge = ex.getRequestURI().getPath().substring("/graph/me/".length());
        if (token == null) {
            error(ex, 400, "Invalid OAuth access token");
            return;
        }
        if (!edge.equals("friends") && !edge.equals("invitable_friends")) {
            error(ex, 404, "Unknown path components: /" + edge);
            return;
        }
        if (!token[2].contains(",user_friends,")) {
            error(ex, 403, "Requires user_friends permission");
            return;
        }
        boolean inApp = edge.equals("friends");
        List<String> fields = Arrays.asList(params.getOrDefault("fields", "id,name,picture").split(","));
        StringBuilder sb = new StringBuilder("{\"data\":[");
        int n = 0;
        Set<String> friends;
        synchronized (users.get(token[0]).friends) {
            friends = new LinkedHashSet<>(users.get(token[0]).friends);
        }
        for (String id : friends) {
            User friend = users.get(id);
            if (friend.apps.contains(token[1]) != inApp) {
                continue;
            }
            StringBuilder entry = new StringBuilder();
            if (fields.contains("id")) {
                entry.append(",\"id\":").append(quote(id));
            }
            if (fields.contains("name")) {
                entry.append(",\"name\":").append(quote(friend.name));
            }
            if (fields.contains("picture") && friend.picture != null) {
                entry.append(",\"picture\":{\"data\":{\"url\":").append(quote(friend.picture)).append("}}");
            }
            sb.append(n++ > 0 ? ",{" : "{").append(entry.length() > 0 ? entry.substring(1) : "").append('}');
        }
        // On Facebook the friends edge's total_count counts all of the user's friends, not only
        // those listed; this stub counts only the entries it returns.
        json(ex, 200, sb.append("],\"summary\":{\"total_count\":").append(n).append("}}").toString());
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        // Facebook's Graph errors also carry a numeric code; this stub's carry only the message
        // and the type.
        json(ex, code, "{\"error\":{\"message\":" + quote(message) + ",\"type\":\"OAuthException\"}}");
    }
}
