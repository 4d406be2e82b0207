package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import backend.Accounts;

import org.robolectric.Robolectric;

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

    /** Opens a screen with String extras given as name, value, name, value... */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, new Intent(context(), screen).putExtras(bundle)).setup().get();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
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
