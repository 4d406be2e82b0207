/*
 * sendRequest posts the JSON as the request body with the shared OkHttp client, asynchronously.
 * Both outcomes are posted through a Handler on the main looper, so the callbacks may touch views.
 */
package com.example.jiuyi.uitls;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts a JSON object to the backend and hands the JSON answer back on the main thread. */
public class VolleyUtils {

    /**
     * One client for all calls shares its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DoJsonObjectResult {
        void onFailed(String res);

        boolean onSuccess(JSONObject json);
    }

    public static void sendRequest(String url, JSONObject params, final DoJsonObjectResult result) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a missing message into "null" instead of passing
                        // null.
                        result.onFailed(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so an error reply with a JSON body
                // still reaches onSuccess. The body is read here, off the main thread, before
                // posting.
                final String text = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            result.onSuccess(new JSONObject(text));
                        } catch (JSONException e) {
                            // A body that is not a JSON object goes to onFailed as its raw text.
                            result.onFailed(text);
                        }
                    }
                });
            }
        });
    }
}
