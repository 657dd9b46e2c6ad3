/*
 * Stand-in for the Facebook SDK's GraphRequest: asks the stub graph server
 * (http://api.gamehub.example/graph/...) with the access token, on a worker thread, and hands
 * the answer to the callback on the main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GraphRequest {

    static final String GRAPH_URL = "http://api.gamehub.example/graph";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Returns nothing, unlike the SDK, which returns the started GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new AsyncTask<Void, Void, GraphResponse>() {
            @Override
            protected GraphResponse doInBackground(Void... params) {
                return executeAndWait();
            }

            @Override
            protected void onPostExecute(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private GraphResponse executeAndWait() {
        Uri.Builder uri = Uri.parse(GRAPH_URL + graphPath).buildUpon();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
            }
        }
        if (accessToken != null) {
            uri.appendQueryParameter("access_token", accessToken.getToken());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setRequestMethod(httpMethod == null ? "GET" : httpMethod.name());
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (InputStream body = in) {
                return new GraphResponse(body == null ? null : new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // The SDK reports a failed connection as the response's error; here only the null body
            // shows it.
            return new GraphResponse(null);
        }
    }
}
