/* The stub server's and harness's settings, in one place. */
package stubs;

public final class StubSettings {

    private StubSettings() {
    }

    // Account screens: the stub app that the auth server knows (a game passes these as extras).
    public static final String AUTH_APP_ID = "9001";
    public static final String AUTH_API_KEY = "stub-api-key-9001";

    // Events and OpenID: the apps (company/app id -> app key, as in the manifest meta-data) that
    // the event and OpenID servers know, and the first UID the OpenID server issues.
    public static final java.util.Map<String, String> EVENT_APPS = java.util.Map.of("aldatia/goh3", "goh3-event-key");
    public static final long OPENID_FIRST_UID = 7000001L;

    // Updates: the update server's tip for the shipped version, its filter.ini, its server list
    // and the ABIs whose native-library archives it holds.
    public static final String UPDATE_TIPS = "更新完成後即可進入遊戲";
    public static final String UPDATE_FILTER = "[filter]\ncount=2\nw0=外掛\nw1=代練\n";
    public static final String UPDATE_SERVERS = "[Servers]\ncount=1\nname0=測試伺服器\nhost0=api.gamehub.example\nport0=443\n";
    public static final String[] UPDATE_ABIS = {"armeabi", "armeabi-v7a", "arm64-v8a", "x86", "x86_64"};
}
