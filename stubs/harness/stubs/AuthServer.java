/*
 * Stand-in for the game's account server (part of the stub server, see StubServer). It keeps the
 * accounts and the maintenance state of the apps it knows (the stub app of StubSettings), checks
 * each request's MD5 sign the way AuthHttpClient makes it (the values, then Ts and the app's
 * ApiKey), and answers log-in, registration, password change and server state. Tests and the
 * harness put an app in maintenance with setMaintenance. It also serves the member terms page
 * that the registration's checkbox opens.
 */
package stubs;

import static stubs.StubServer.md5;
import static stubs.StubServer.quote;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class AuthServer {

    private static final Map<String, String> apiKeys = new HashMap<>();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Integer> maintainStatus = new HashMap<>();
    private static final Map<String, String> announcements = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long nextUid = 100001;

    private static final class Account {
        final long uid;
        String passwordHash;
        String token;

        Account(long uid) {
            this.uid = uid;
        }
    }

    private AuthServer() {
    }

    static void install() {
        apiKeys.put(StubSettings.AUTH_APP_ID, StubSettings.AUTH_API_KEY);
        StubServer.handle("/api/AuthClient/", ex -> StubServer.reply(ex, 200, answer(ex)));
        StubServer.handle("/clause2", ex -> StubServer.reply(ex, 200, ("<html><head><meta charset='utf-8'>"
                + "<title>會員條款</title></head><body><h1>會員條款</h1><p>Member terms of the stub app "
                + StubSettings.AUTH_APP_ID + ".</p></body></html>").getBytes(StandardCharsets.UTF_8),
                "text/html; charset=utf-8"));
    }

    /** Puts the app in maintenance (status not 0) with the announcement, or out of it (0). */
    public static synchronized void setMaintenance(String appId, int status, String announcement) {
        maintainStatus.put(appId, status);
        announcements.put(appId, announcement);
    }

    private static String answer(HttpExchange ex) throws IOException {
        String api = ex.getRequestURI().getPath().substring("/api/AuthClient/".length());
        Map<String, String> params = StubServer.params(ex);
        try {
            return answer(api, params);
        } catch (RuntimeException e) {
            return result(-98, "system error " + e, "");
        }
    }

    private static synchronized String answer(String api, Map<String, String> params) {
        String appId = params.get("AppID");
        String apiKey = appId == null ? null : apiKeys.get(appId);
        if (apiKey == null) {
            return result(-1, "AppID error", "");
        }
        String[] fields;
        if (api.equals("UserLogin") || api.equals("RegisterAccount")) {
            fields = new String[] {"Account", "Password"};
        } else if (api.equals("ChangePassword")) {
            fields = new String[] {"Account", "OldPassword", "NewPassword"};
        } else if (api.equals("ServerState")) {
            fields = new String[0];
        } else {
            return result(-99, "no such api " + api, "");
        }
        StringBuilder source = new StringBuilder(appId);
        for (String field : fields) {
            if (params.get(field) == null) {
                return result(-99, "no " + field, "");
            }
            source.append(params.get(field));
        }
        if (params.get("Ts") == null || !md5(source.append(params.get("Ts")).append(apiKey).toString()).equals(params.get("sign"))) {
            return result(-97, "sign error", "");
        }
        String name = params.get("Account");
        Account account = name == null ? null : accounts.get(name);
        switch (api) {
            case "ServerState":
                return serverState(appId);
            case "RegisterAccount":
                String error = check(name, params.get("Password"), -2, -3);
                if (error != null) {
                    return error;
                }
                if (account != null) {
                    return result(-4, "account taken", "");
                }
                account = new Account(nextUid++);
                account.passwordHash = hash(account, params.get("Password"));
                accounts.put(name, account);
                return login(name, account);
            case "UserLogin":
                if (account == null || !account.passwordHash.equals(hash(account, params.get("Password")))) {
                    return result(-4, "wrong account or password", "");
                }
                return login(name, account);
            default:
                if (account == null || !account.passwordHash.equals(hash(account, params.get("OldPassword")))) {
                    return result(-4, "wrong account or old password", "");
                }
                error = check(name, params.get("NewPassword"), -3, -3);
                if (error != null) {
                    return error;
                }
                account.passwordHash = hash(account, params.get("NewPassword"));
                account.token = null;
                return result(1, "password changed", "");
        }
    }

    /** Accounts of 4 to 16 letters and digits, passwords of 6 to 16; null when both are right. */
    private static String check(String name, String password, int accountLengthCode, int passwordLengthCode) {
        if (name.length() < 4 || name.length() > 16) {
            return result(accountLengthCode, "account length", "");
        }
        if (password.length() < 6 || password.length() > 16) {
            return result(passwordLengthCode, "password length", "");
        }
        if (!name.matches("[A-Za-z0-9]+")) {
            return result(-6, "illegal character in account", "");
        }
        if (!password.matches("[A-Za-z0-9]+")) {
            return result(-7, "illegal character in password", "");
        }
        return null;
    }

    private static String login(String name, Account account) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        account.token = hex(null, bytes);
        return result(1, "OK", ",\"UID\":" + account.uid + ",\"Account\":" + quote(name) + ",\"Token\":\""
                + account.token + "\"");
    }

    private static String serverState(String appId) {
        String announcement = announcements.get(appId);
        return "{\"code\":1,\"ResultObj\":{\"Obj\":{\"MaintainStatus\":[{\"Appid\":" + quote(appId)
                + ",\"MaintainType\":1,\"MaintainStatus\":" + maintainStatus.getOrDefault(appId, 0)
                + ",\"MaintainAnnouncement\":" + quote(announcement)
                + "}]}}}";
    }

    private static String result(int code, String msg, String more) {
        return "{\"Code\":" + code + ",\"Msg\":" + quote(msg) + more + "}";
    }

    private static String hash(Account account, String password) {
        return hex("SHA-256", (account.uid + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** The digest of data by algorithm (null: data itself) in lower-case hex. */
    private static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : algorithm == null ? data : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
