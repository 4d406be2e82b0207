package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.type;
import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.loging.Loging_Mian;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

import java.util.Map;

import backend.Accounts;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/** What the personal centre's tests share: fresh accounts, logging in, the mine page and its rows. */
final class PersonScreens {
    private PersonScreens() {
    }

    /** An account of its own for a test (password 123456), so that tests do not share state. */
    static Accounts.User newAccount(String phone, String nickname) {
        Accounts accounts = backend().accounts;
        synchronized (backend()) {
            Accounts.User user = new Accounts.User();
            user.id = accounts.users.size() + 1;
            user.phone = phone;
            user.password = "123456";
            user.nickname = nickname;
            accounts.users.add(user);
            return user;
        }
    }

    /** Logs in with the login screen, which saves the whole session (token, ids, name, avatar). */
    static void logIn(String phone, String password) {
        backend();
        Loging_Mian login = Robolectric.buildActivity(Loging_Mian.class).setup().get();
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_mima, password);
        login.findViewById(R.id.btn_loging).performClick();
        waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
    }

    /** The hub with its mine tab chosen. */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a row of the mine page and opens the screen it starts. */
    static <T extends Activity> T openFromMine(MainActivity main, int row, Class<T> screen) {
        main.findViewById(row).performClick();
        return open(main, screen);
    }

    /** Opens the screen the activity has just started, checking which one it is. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Calls the server as the app would (a form POST), for setting up what a test needs. */
    static JSONObject call(String path, Map<String, String> form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        form.forEach(body::add);
        String answer = new OkHttpClient().newCall(new Request.Builder().url("http://api.example/index/" + path)
                .post(body.build()).build()).execute().body().string();
        return new JSONObject(answer);
    }

    /** Picks a copy of the seeded avatar picture in the gallery of the popup the screen has just shown. */
    static void pickPicture(Activity screen, File picture) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(screen).clearNextStartedActivities();
        // The picker ignores a call within 800 ms (wall clock) of the one before, as a double tap.
        Thread.sleep(850);
        popup.getContentView().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        Files.copy(Paths.get("stubs/server/files/avatar.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        shadowOf(screen).clearNextStartedActivities();
    }
}
