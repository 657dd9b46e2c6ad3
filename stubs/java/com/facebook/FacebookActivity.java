/*
 * Stand-in for the Facebook SDK's log-in screen: signs the stand-in user in at the stub graph
 * server (http://api.gamehub.example/graph/oauth/login) for the permissions asked, and returns
 * the access token (or the server's error) as its activity result.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class FacebookActivity extends Activity {

    /** The stand-in user who signs in. */
    public static final String USER_ID = "100001";
    public static final String USER_NAME = "Stand-in User";
    public static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Logging in to Facebook as " + USER_NAME + "...");
        setContentView(text);
        final String form = new Uri.Builder()
                .appendQueryParameter("user_id", USER_ID)
                .appendQueryParameter("name", USER_NAME)
                .appendQueryParameter("app_id", FacebookSdk.getApplicationId())
                .appendQueryParameter("scope", getIntent().getStringExtra(EXTRA_PERMISSIONS))
                .build().getEncodedQuery();
        new Thread(() -> {
            Intent data = new Intent();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(GraphRequest.GRAPH_URL + "/oauth/login").openConnection();
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                String body;
                try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                JSONObject json = new JSONObject(body);
                if (code == HttpURLConnection.HTTP_OK) {
                    data.putExtra("access_token", json.getString("access_token"));
                } else {
                    data.putExtra("error", json.getJSONObject("error").getString("message"));
                }
            } catch (Exception e) {
                data.putExtra("error", e.toString());
            }
            runOnUiThread(() -> {
                setResult(RESULT_OK, data);
                finish();
            });
        }).start();
    }
}
