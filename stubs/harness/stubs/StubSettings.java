/* The stub server's and harness's settings, in one place. */
package stubs;

public final class StubSettings {

    private StubSettings() {
    }

    // Account screens: the stub app that the auth server knows (a game passes these as extras).
    public static final String AUTH_APP_ID = "9001";
    public static final String AUTH_API_KEY = "stub-api-key-9001";
}
