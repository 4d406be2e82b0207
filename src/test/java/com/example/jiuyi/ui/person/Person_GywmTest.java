/*
 * Robolectric tests for the screen opened from the mine page's tv_sz entry. One test writes a
 * 2048-byte file into the app's cache directory, checks the size shown on the screen, then clears
 * the cache and checks both the label and the directory. The other test clicks three rows in turn
 * and checks, for each activity it starts, the type extra, the title and the HTML loaded into its
 * WebView.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.person.PersonScreens.logIn;
import static com.example.jiuyi.ui.person.PersonScreens.mine;
import static com.example.jiuyi.ui.person.PersonScreens.open;
import static com.example.jiuyi.ui.person.PersonScreens.openFromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.jiuyi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Person_GywmTest {

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        logIn("13800000000", "123456");
        com.example.jiuyi.MainActivity main = mine();
        // 2048 bytes is 2048 / 1024 = 2.00 KB, which is why the assertion below expects "2.00KB".
        // After clearing, the screen shows the shorter "0K" form instead.
        Files.write(new File(main.getCacheDir(), "cached.bin").toPath(), new byte[2048]);
        Person_Gywm screen = openFromMine(main, R.id.tv_sz, Person_Gywm.class);
        TextView size = screen.findViewById(R.id.tv_hc);
        assertEquals("2.00KB", size.getText().toString());
        screen.findViewById(R.id.relat_qchc).performClick();
        assertEquals("0K", size.getText().toString());
        // This checks that the files are gone, not only the label. If the directory itself were
        // removed, listFiles would return null and this line would throw.
        assertEquals(0, main.getCacheDir().listFiles().length);
    }

    @Test
    public void aboutServiceAndPrivacyShowTheirTexts() {
        logIn("13800000000", "123456");
        Person_Gywm screen = openFromMine(mine(), R.id.tv_sz, Person_Gywm.class);
        // title, agreement type, the heading of that agreement's text
        String[][] rows = {{"关于我们", "2", "关于我们"}, {"服务协议", "1", "用户协议"}, {"隐私协议", "4", "隐私协议"}};
        int[] ids = {R.id.relat_gywm, R.id.relat_fwxy, R.id.relat_ysxy};
        for (int i = 0; i < ids.length; i++) {
            screen.findViewById(ids[i]).performClick();
            String title = rows[i][0];
            person_about about = open(screen, person_about.class);
            // rows and ids are matched by index, so reordering one array without the other would
            // check a click against the wrong type, title and heading.
            assertEquals(Integer.parseInt(rows[i][1]), about.getIntent().getExtras().getInt("type"));
            assertEquals(title, ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
            WebView web = about.findViewById(R.id.web_introduction);
            // The page text is loaded asynchronously, so each pass of the loop waits until the
            // shadow WebView has recorded a loadDataWithBaseURL call before reading its data.
            waitFor(title, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>" + rows[i][2] + "</h3>"));
        }
    }
}
