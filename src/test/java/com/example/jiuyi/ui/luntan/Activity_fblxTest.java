/*
 * Tests the forum category picker, which shows sections in one list and the chosen section's
 * categories in another. Two tests start it from the publish screen, pick a section and a
 * category, press done, and then check the text and visibility that the publish screen shows once
 * the main looper runs. The third starts it from an own post's menu, where done asks for a
 * confirm, needs a category, and saves the change on the backend post. setUp logs in and keeps the
 * token for the backend calls that create fixtures.
 */
package com.example.jiuyi.ui.luntan;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.luntan.ForumTesting.call;
import static com.example.jiuyi.ui.luntan.ForumTesting.confirm;
import static com.example.jiuyi.ui.luntan.ForumTesting.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Forum;

@RunWith(RobolectricTestRunner.class)
public class Activity_fblxTest {
    private String token;

    @Before
    public void setUp() {
        TestSupport.backend();
        token = TestSupport.logIn("13800000000", "123456");
    }

    /**
     * Reads the name text of a row as ForumTesting.row returns it.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void pickedCategoryShowsOnThePublishScreen() {
        Activity_luntan_fb publish = Robolectric.buildActivity(Activity_luntan_fb.class).setup().get();
        publish.findViewById(R.id.relat_fblx).performClick();
        // The picker is built from the intent the publish screen started, and its choice reaches
        // the publish screen only after the main looper idles at the end.
        Intent pick = shadowOf(publish).getNextStartedActivity();
        Activity_fblx picker = Robolectric.buildActivity(Activity_fblx.class, pick).setup().get();
        RecyclerView sections = picker.findViewById(R.id.recy_yiji);
        RecyclerView subs = picker.findViewById(R.id.recy_erji);
        // Waits until the first section's two categories have loaded, with 美食 first.
        waitFor("the first section's categories", () -> subs.getAdapter().getItemCount() == 2 && "美食".equals(name(subs, 0)));

        // Selecting the second section replaces the category list with that section's two
        // categories.
        row(sections, 1).performClick();
        waitFor("数码's categories", () -> subs.getAdapter().getItemCount() == 2 && "手机".equals(name(subs, 0)));
        // A category is picked by clicking the name view inside its row.
        row(subs, 0).findViewById(R.id.tv_name).performClick();
        picker.findViewById(R.id.tv_wc).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        // With a section and a category picked, the text reads section/category and relat_fblx_zs
        // shows.
        assertEquals("数码/手机", ((TextView) publish.findViewById(R.id.tv_leixing)).getText().toString());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.relat_fblx_zs).getVisibility());
    }

    @Test
    public void aSubCategoryPickedInAnotherSectionIsNotKept() {
        Activity_luntan_fb publish = Robolectric.buildActivity(Activity_luntan_fb.class).setup().get();
        publish.findViewById(R.id.relat_fblx).performClick();
        Activity_fblx picker = Robolectric.buildActivity(Activity_fblx.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        RecyclerView sections = picker.findViewById(R.id.recy_yiji);
        RecyclerView subs = picker.findViewById(R.id.recy_erji);
        waitFor("the first section's categories", () -> subs.getAdapter().getItemCount() == 2 && "美食".equals(name(subs, 0)));
        // A category is picked in the first section before switching away from it.
        row(subs, 0).findViewById(R.id.tv_name).performClick();
        row(sections, 1).performClick();
        waitFor("数码's categories", () -> subs.getAdapter().getItemCount() == 2 && "手机".equals(name(subs, 0)));
        picker.findViewById(R.id.tv_wc).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        // The switch drops that pick: the text ends in the section and a slash, and relat_fblx_zs
        // stays gone.
        assertEquals("数码/", ((TextView) publish.findViewById(R.id.tv_leixing)).getText().toString());
        assertEquals(View.GONE, publish.findViewById(R.id.relat_fblx_zs).getVisibility());
    }

    @Test
    public void changesTheCategoryOfAnOwnPostFromItsMenu() {
        // Creates a post by the logged-in user, so its menu offers the edit entry checked below.
        call("Index/add_luntan", "token", token, "cat_id", 11, "content", "换个分类", "type", 1);
        Forum.Post post = ForumTesting.newestPost();
        Activity_luntan list = Activity_luntanTest.open("1");
        ForumTesting.rowWith(list.findViewById(R.id.recy_luntan), "换个分类").findViewById(R.id.relat_gd).performClick();
        assertEquals("编辑", ((TextView) ForumTesting.popup().getContentView().findViewById(R.id.tv_bj)).getText().toString());
        ForumTesting.popup().getContentView().findViewById(R.id.liner_jb).performClick();
        Intent up = shadowOf(list).getNextStartedActivity();
        // The menu's liner_jb entry starts the picker with Type "Up", which edits the existing
        // post instead of returning to a publish screen.
        assertEquals("Up", up.getStringExtra("Type"));
        Activity_fblx picker = Robolectric.buildActivity(Activity_fblx.class, up).setup().get();
        RecyclerView subs = picker.findViewById(R.id.recy_erji);
        waitFor("the categories", () -> subs.getAdapter().getItemCount() == 2);

        // Done with no category still goes through the confirm, then refuses with a toast and
        // keeps the picker open.
        picker.findViewById(R.id.tv_wc).performClick();
        confirm();
        waitFor("the refusal", () -> "请选择发布类型".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picker.isFinishing());

        // Picks the second category (row 1), so the saved category becomes 12.
        row(subs, 1).findViewById(R.id.tv_name).performClick();
        picker.findViewById(R.id.tv_wc).performClick();
        confirm();
        // After a pick and a confirm the picker finishes; cat_id is read from the post object
        // taken before the change.
        waitFor("the change", picker::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(12, post.cat_id);
    }
}
