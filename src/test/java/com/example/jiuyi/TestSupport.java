package com.example.jiuyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/** What the tests share: the backend stand-in, the session, and waiting for the app's requests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The backend stand-in, started once for all tests of this JVM. */
    public static Backend backend() {
        try {
            return Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's answers arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Logs an account in on the server and saves its token as the app's session; gives the token. */
    public static String logIn(String phone, String password) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder()
                    .url("http://api.example/index/Logreg/do_login")
                    .post(new FormBody.Builder().add("phone", phone).add("password", password).build())
                    .build()).execute();
            String token = new JSONObject(response.body().string()).getJSONObject("data").getString("token");
            context().getSharedPreferences("isloading", 0).edit().putString("token", token).commit();
            return token;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types the text into the screen's field. */
    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The text the view of the given id shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens a screen with String extras given as name, value, name, value... */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, new Intent(context(), screen).putExtras(bundle)).setup().get();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
