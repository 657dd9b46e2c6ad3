package com.aldatia.authclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AuthServer;
import stubs.Phone;
import stubs.StubServer;
import stubs.StubSettings;

@RunWith(RobolectricTestRunner.class)
public class AuthClientTest {

    private Intent request;

    @Before
    public void setUp() {
        StubServer.start();
        Phone.setUp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logIn() {
        register("login01", "secret01");
        AuthClientActivity login = open(LoginStart.loginIntent());
        assertEquals("login01", text(login, 10006));
        assertEquals("secret01", text(login, 10009));
        logIn(login, "secret02");
        assertEquals("帳號或密碼錯誤", ShadowToast.getTextOfLatestToast());
        Bundle result = logIn(login, "secret01");
        assertEquals("login01", result.getString("userid"));
        assertTrue(result.getString("uid").matches("\\d+") && result.getString("token").length() == 32);
        assertEquals(false, result.getBoolean("isRegister"));

        open(LoginStart.loginIntent().putExtra(AldaTiaKeys.ApiKey.toString(), (String) null));
        assertTrue(ShadowToast.showedToast("params error : appid or apikey is null please check"));
    }

    @Test
    public void wrongApiKeyIsRefusedAsBadSign() {
        register("signed01", "secret01");
        AuthClientActivity login = open(LoginStart.loginIntent().putExtra(AldaTiaKeys.ApiKey.toString(), "not-the-key"));
        assertEquals(null, logIn(login, "secret01"));
        assertEquals("檢查碼錯誤", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maintenanceNotice() {
        AuthServer.setMaintenance(StubSettings.AUTH_APP_ID, 1, "伺服器維護中");
        try {
            AuthClientActivity login = open(LoginStart.loginIntent());
            assertEquals(View.VISIBLE, login.ServerInfoLayout.getVisibility());
            assertEquals("伺服器維護中", login.ServerInfo.getText().toString());
            login.findViewById(9016).performClick();
            assertEquals(View.INVISIBLE, login.ServerInfoLayout.getVisibility());
        } finally {
            AuthServer.setMaintenance(StubSettings.AUTH_APP_ID, 0, null);
        }
    }

    @Test
    public void registerThenLogIn() {
        register("taken01", "secret01");
        AuthClientActivity login = open(LoginStart.loginIntent());
        login.findViewById(10013).performClick();
        Registration reg = next(login, Registration.class);
        CheckBox terms = reg.findViewById(10099);
        terms.performClick();
        assertTrue(terms.isChecked());
        assertEquals("http://www.member-terms.example/clause2", shadowOf(reg).getNextStartedActivity().getDataString());

        assertEquals("密碼與確認密碼不相同", okRegistration(reg, "newuser01", "secret01", "secret02"));
        assertEquals("帳號已經使用過", okRegistration(reg, "taken01", "secret01", "secret01"));
        assertEquals("帳號長度錯誤或密碼長度錯誤", okRegistration(reg, "abc", "secret01", "secret01"));
        assertEquals("帳號有非法字元", okRegistration(reg, "new user", "secret01", "secret01"));
        okRegistration(reg, "newuser01", "secret01", "secret01");
        Bundle result = back(login, reg);
        assertEquals("newuser01", result.getString("userid"));
        assertTrue(result.getBoolean("isRegister"));
        assertEquals("newuser01", Saveaccountandpassword.GetaccountString(login));
        assertEquals("secret01", Saveaccountandpassword.GetpasswordString(login));
    }

    @Test
    public void quickRegistration() {
        AuthClientActivity login = open(LoginStart.loginIntent());
        login.findViewById(10012).performClick();
        Fastregistration reg = next(login, Fastregistration.class);
        String account = reg.inputaccount.getText().toString();
        assertTrue(account.matches("np[a-z0-9]{8}"));
        assertEquals(reg.inputpassword.getText().toString(), reg.inputdeterminepassword.getText().toString());
        reg.findViewById(10004).performClick();
        Bundle result = back(login, reg);
        assertEquals(account, result.getString("userid"));
        assertTrue(result.getBoolean("isRegister"));
    }

    @Test
    public void changePassword() {
        register("change01", "oldpass1");
        AuthClientActivity login = open(LoginStart.loginIntent());
        login.findViewById(10010).performClick();
        Changepassword change = next(login, Changepassword.class);
        assertEquals("change01", change.inputaccount.getText().toString());
        assertEquals("新密碼與確認密碼不相同", okChange(change, "oldpass1", "newpass1", "newpass2"));
        assertEquals("帳號或舊密碼錯誤", okChange(change, "oldpass9", "newpass1", "newpass1"));
        okChange(change, "oldpass1", "newpass1", "newpass1");
        back(login, change);
        assertEquals("change01", text(login, 10006));
        assertEquals("newpass1", text(login, 10009));
        logIn(login, "oldpass1");
        assertEquals("帳號或密碼錯誤", ShadowToast.getTextOfLatestToast());
        assertEquals("change01", logIn(login, "newpass1").getString("userid"));
    }

    @Test
    public void unityLogIn() {
        register("unity01", "secret01");
        UnityPlayer.messages.clear();
        AuthClientUnity unity = Robolectric.buildActivity(AuthClientUnity.class,
                LoginStart.loginIntent().setClass(RuntimeEnvironment.getApplication(), AuthClientUnity.class)).setup().get();
        unity.CallOpenAuthClient();
        AuthClientActivity login = next(unity, AuthClientActivity.class);
        login.onBackPressed();
        back(unity, login);
        assertTrue(UnityPlayer.messages.isEmpty());
        unity.CallOpenAuthClient();
        login = next(unity, AuthClientActivity.class);
        Bundle result = logIn(login, "secret01");
        back(unity, login);
        assertEquals("[AndroidController.CallBackMessage(" + result.getString("uid") + "//" + result.getString("token")
                + ")]", UnityPlayer.messages.toString());
    }

    /** Registers through the login's registration screen, which also saves the account and password. */
    private void register(String account, String password) {
        AuthClientActivity login = open(LoginStart.loginIntent());
        login.findViewById(10013).performClick();
        Registration reg = next(login, Registration.class);
        okRegistration(reg, account, password, password);
        assertTrue(reg.isFinishing());
    }

    private static AuthClientActivity open(Intent intent) {
        AuthClientActivity login = Robolectric.buildActivity(AuthClientActivity.class, intent).setup().get();
        waitNet();
        return login;
    }

    private static String okRegistration(Registration reg, String account, String password, String confirm) {
        reg.inputaccount.setText(account);
        reg.inputpassword.setText(password);
        reg.inputdeterminepassword.setText(confirm);
        reg.ComparisonPassword();
        waitNet();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String okChange(Changepassword change, String old, String password, String confirm) {
        change.inputoldpassword.setText(old);
        change.inputnewpassword.setText(password);
        change.inputconfirmpassword.setText(confirm);
        change.findViewById(10003).performClick();
        waitNet();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in with the field's account; the result's extras when the screen ended with RESULT_OK. */
    private static Bundle logIn(AuthClientActivity login, String password) {
        ((EditText) login.findViewById(10009)).setText(password);
        login.findViewById(16).performClick();
        waitNet();
        return login.isFinishing() ? result(login) : null;
    }

    private <T extends Activity> T next(Activity from, Class<T> c) {
        request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), request.getComponent().getClassName());
        T screen = Robolectric.buildActivity(c, request).setup().get();
        waitNet();
        return screen;
    }

    /** Hands the ended screen's result back to the one that started it. */
    private Bundle back(Activity to, Activity ended) {
        waitNet();
        assertTrue(ended.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
        waitNet();
        return to.isFinishing() ? result(to) : null;
    }

    private static Bundle result(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getExtras();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void waitNet() {
        Phone.waitFor(() -> !AuthHttpClient.isNetWorking, 10000);
    }
}
