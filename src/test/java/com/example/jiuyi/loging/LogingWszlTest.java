/*
 * Tests the profile-completion screen that follows registration: filling in and saving every
 * field, skipping the form, and an avatar upload the backend refuses. Each test builds the screen
 * from the Intent that register returns, so the screen belongs to an account just created.
 * pickAvatar stands in for the gallery by answering its activity result with a LocalMedia.
 * assertLoggedInToMain checks that saving and skipping both end in MainActivity, with the session
 * preferences matching the backend's user record.
 */
package com.example.jiuyi.loging;

import static com.example.jiuyi.TestSupport.backend;
import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.loging.AccountScreens.register;
import static com.example.jiuyi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class LogingWszlTest {
    /**
     * TemporaryFolder gives each test its own files and deletes them once the test ends.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        backend();
    }

    /**
     * Checks the session against the backend's record for the phone: same token, same IM id, a
     * non-empty IM token, and the screen finishing itself.
     */
    private void assertLoggedInToMain(Activity screen, String phone) {
        waitFor("MainActivity", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE, and the file name must match the one the app writes its session
        // to.
        SharedPreferences session = screen.getSharedPreferences("isloading", 0);
        Accounts.User user = backend().accounts.byPhone(phone);
        assertEquals(user.token, session.getString("token", ""));
        assertEquals(user.imId(), session.getString("userId", ""));
        assertFalse(session.getString("Im_Token", "").isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void completedProfileIsSavedThenTheAppLogsIn() throws Exception {
        Loging_wszl screen = Robolectric.buildActivity(Loging_wszl.class, register("13900000011", "pass11")).setup().get();

        // The avatar: the picture the gallery hands back.
        File picture = temp.newFile("avatar.png");
        // newFile has already created the file, so without REPLACE_EXISTING Files.copy would throw
        // FileAlreadyExistsException.
        Files.copy(Paths.get("stubs/server/files/avatar.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        pickAvatar(screen, picture);
        // The loading dialog closes only once the upload is answered, so the save below runs with
        // the avatar already stored.
        waitFor("the upload", () -> !ShadowDialog.getLatestDialog().isShowing());

        type(screen, R.id.edit_name, "小九");
        // This radio button is the choice the backend later holds as sex 2.
        screen.findViewById(R.id.rbWman).performClick();
        type(screen, R.id.edit_zhiye, "设计师");
        screen.findViewById(R.id.relat_birsday).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the date callback has written tv_time before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-20", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        type(screen, R.id.edit_emaile, "xj@example.com");
        type(screen, R.id.edit_phone, "13900000012");
        type(screen, R.id.edit_wechar, "xiaojiu");
        // This is the only box ticked, and is_yc is later expected to have just its middle flag
        // set: 0,1,0.
        screen.findViewById(R.id.ck_chose_phone).performClick();
        screen.findViewById(R.id.tv_bc).performClick();

        assertLoggedInToMain(screen, "13900000011");
        Accounts.User user = backend().accounts.byPhone("13900000011");
        // The stored picture path is checked by form only, uploads/ and .png, because the file
        // name is chosen by the backend.
        assertTrue(user.pic.startsWith("uploads/") && user.pic.endsWith(".png"));
        assertEquals("小九", user.nickname);
        assertEquals(2, user.sex);
        assertEquals("设计师", user.profession);
        assertEquals("1990-05-20", user.birthday);
        assertEquals("xj@example.com", user.email);
        assertEquals("13900000012", user.tel);
        assertEquals("xiaojiu", user.wx);
        assertEquals("0,1,0", user.is_yc);
        assertEquals("小九", screen.getSharedPreferences("isloading", 0).getString("name", ""));
    }

    @Test
    public void skippingTheProfileLogsInAsWell() {
        Intent form = register("13900000013", "pass13");
        Loging_wszl screen = Robolectric.buildActivity(Loging_wszl.class, form).setup().get();
        // Skipping leaves every profile field empty but must still log in.
        screen.findViewById(R.id.tv_tg).performClick();
        assertLoggedInToMain(screen, "13900000013");
    }

    @Test
    public void refusedAvatarUploadClosesItsLoadingDialog() throws Exception {
        Loging_wszl screen = Robolectric.buildActivity(Loging_wszl.class, register("13900000015", "pass15")).setup().get();
        // An empty picture, which the upload refuses.
        pickAvatar(screen, temp.newFile("empty.png"));
        waitFor("the refused upload", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks the avatar from the gallery of the popup: the gallery opens and hands back the picture. */
    private static void pickAvatar(Loging_wszl screen, File picture) {
        screen.findViewById(R.id.relat_tx).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // Clearing the started activities keeps the gallery intent from being taken later as the
        // activity after login.
        shadowOf(screen).clearNextStartedActivities();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        // putIntentResult wraps the list in the Intent the screen reads on RESULT_OK, the same way
        // the gallery would return it.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }
}
