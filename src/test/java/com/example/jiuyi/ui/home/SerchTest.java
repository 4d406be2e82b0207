/*
 * Tests the two search screens. The history screen keeps past keywords in shared preferences and
 * starts the results screen for each entered keyword. The results screen loads matches from the
 * test backend and reloads on a new keyword, a refresh or a load-more. enter imitates typing and
 * pressing Enter, which is what both screens react to, and each test also checks the toast that
 * refuses an empty keyword.
 */
package com.example.jiuyi.ui.home;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SerchTest {

    /**
     * Focus is given before typing so the activity's keyboard-hiding step finds a focused view;
     * only an Enter key-down is sent.
     */
    private static void enter(EditText box, String text) {
        box.requestFocus();
        // Robolectric tells the focus it was given (the activity asks for it to hide the keyboard).
        shadowOf((Activity) box.getContext()).setCurrentFocus(box);
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void historyIsKeptOnTheDeviceAndCleared() {
        Serch_histoy screen = Robolectric.buildActivity(Serch_histoy.class).setup().visible().get();
        EditText box = screen.findViewById(R.id.edit_serch);
        assertEquals(View.GONE, screen.findViewById(R.id.relat_lsjl).getVisibility());
        // An empty keyword only gives a toast; no screen is started.
        enter(box, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        enter(box, "山");
        // getNextStartedActivity removes the intent it returns, so each keyword yields one launch,
        // carrying the keyword as the "serch" extra.
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(Serch_jieguo.class.getName(), results.getComponent().getClassName());
        assertEquals("山", results.getStringExtra("serch"));
        enter(box, "咖啡");
        // Takes the second launch out of the queue; only the stored history matters here.
        shadowOf(screen).getNextStartedActivity();
        // History is stored newest first, each keyword followed by a comma: "山" then "咖啡" gives
        // "咖啡,山,".
        assertEquals("咖啡,山,", screen.getSharedPreferences("test", 0).getString("key_search_history_keyword", ""));

        // A fresh screen reads the stored history back, so its list holds both keywords and the
        // history block is visible.
        screen = Robolectric.buildActivity(Serch_histoy.class).setup().visible().get();
        RecyclerView history = screen.findViewById(R.id.recy_lsjl);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relat_lsjl).getVisibility());
        assertEquals(2, rows(history));
        // Clearing empties the list, hides the block and leaves no stored keywords.
        screen.findViewById(R.id.img_detail).performClick();
        assertEquals("清除搜索历史记录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(history));
        assertEquals(View.GONE, screen.findViewById(R.id.relat_lsjl).getVisibility());
        assertEquals("", screen.getSharedPreferences("test", 0).getString("key_search_history_keyword", ""));
    }

    @Test
    public void resultsOfAKeywordANewKeywordAndAnEmptyNewSearch() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
        Intent intent = new Intent(TestSupport.context(), Serch_jieguo.class).putExtra("serch", "山顶");
        Serch_jieguo screen = Robolectric.buildActivity(Serch_jieguo.class, intent).setup().visible().get();
        RecyclerView found = screen.findViewById(R.id.recy_all);
        // In the fixture data the first keyword matches exactly one post.
        waitFor("the results", () -> rows(found) == 1);
        View refresh = screen.findViewById(R.id.refreshLayout);
        // Two seconds pass so that any running refresh has ended (a refresh ends 2 s after it
        // starts); the upward drag from 400 to 100 then asks for more.
        HomeScreens.pass(2000);
        HomeScreens.drag(refresh, 400, 100);

        // A new keyword after a load-more starts at its first page, and a refresh stays on it.
        EditText box = screen.findViewById(R.id.edit_serch);
        // The new keyword must start again from its first page even though a load-more ran before.
        enter(box, "日");
        waitFor("the new keyword's results", () -> rows(found) == 2);
        HomeScreens.pass(2000);
        // The downward drag refreshes; the count stays at 2 because the refresh reloads the
        // current keyword's first page.
        HomeScreens.drag(refresh, 100, 400);
        waitFor("the refreshed results", () -> rows(found) == 2);
        enter(box, "没有这个词");
        // A keyword with no match leaves the list with zero rows.
        waitFor("no results", () -> rows(found) == 0);
        screen.findViewById(R.id.img_detail).performClick();
        enter(box, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
    }
}
