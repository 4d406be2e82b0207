/*
 * Sends every request as a form-encoded POST through one shared OkHttpClient, turning each
 * parameter value to text with String.valueOf, so a null value becomes "null". Failures to reach
 * the server go to onFailure; any HTTP answer, whatever its status, goes to onResponse as the body
 * text.
 */
package com.example.jiuyi.uitls;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form to the backend and hands the answer's text to the callback, on OkHttp's thread:
 * callers move to the UI thread themselves.
 */
public class OkHttpUtils {

    /**
     * One client for all requests shares its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface MyCallBack {
        void onFailure(IOException e);

        void onResponse(String response);
    }

    public static void sendRequest(String url, Map<String, Object> params, final MyCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it; an error page's body arrives here
                // like a normal answer.
                callBack.onResponse(response.body().string());
            }
        });
    }
}
