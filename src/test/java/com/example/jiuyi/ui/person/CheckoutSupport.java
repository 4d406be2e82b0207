package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.context;
import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Accounts;

import com.example.jiuyi.TestSupport;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;


import java.util.UUID;

/** What the checkout, address and order tests share. */
public final class CheckoutSupport {
    private CheckoutSupport() {
    }

    /** A new account on the server with no address and no order, logged in as the app's session. */
    public static Accounts.User newAccount() {
        Accounts.User user = new Accounts.User();
        synchronized (backend()) {
            user.id = backend().accounts.users.size() + 1;
            user.phone = "177" + String.format("%08d", user.id);
            user.password = "pw";
            user.nickname = user.phone;
            user.token = UUID.randomUUID().toString().replace("-", "");
            backend().accounts.users.add(user);
        }
        context().getSharedPreferences("isloading", 0).edit().putString("token", user.token).commit();
        return user;
    }

    /** Logs the seeded account in as the login screen does: the session and the IM token. */
    public static void logInWithIm() {
        String token = TestSupport.logIn("13800000000", "123456");
        try {
            String answer = new OkHttpClient().newCall(new Request.Builder().url("http://api.example/index/Im/get_token")
                    .post(new FormBody.Builder().add("token", token).build()).build()).execute().body().string();
            context().getSharedPreferences("isloading", 0).edit()
                    .putString("Im_Token", new JSONObject(answer).getJSONObject("data").getString("token")).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the screen to start the next one, of the expected class, and gives its intent. */
    public static Intent next(Activity screen, Class<?> expected) {
        waitFor(expected.getSimpleName(), () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lets the one-second guard of the save button pass again. */
    public static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
