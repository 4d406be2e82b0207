/*
 * Tests reporting a forum post. The report screen is started with type 0 from the menu of another
 * user's post in section 1. Submitting needs a chosen reason and a confirm, and the stored report
 * holds the reason, the post id and the reported author's id.
 */
package com.example.jiuyi.ui.luntan;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.luntan.ForumTesting.confirm;
import static com.example.jiuyi.ui.luntan.ForumTesting.forum;
import static com.example.jiuyi.ui.luntan.ForumTesting.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Activity_jbTest {

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
    }

    @Test
    public void reportFromAPostsMenuNeedsAReasonAndIsThenStored() {
        // The author's id is looked up by phone so that the stored report can be checked against
        // it.
        int author = TestSupport.backend().accounts.byPhone("13700000009").id;
        Activity_luntan list = Activity_luntanTest.open("1");
        ForumTesting.rowWith(list.findViewById(R.id.recy_luntan), "分享一组旅行照片。").findViewById(R.id.relat_gd).performClick();
        ForumTesting.popup().getContentView().findViewById(R.id.liner_jb).performClick();
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(0, report.getIntExtra("type", -1));
        Activity_jb screen = Robolectric.buildActivity(Activity_jb.class, report).setup().get();

        screen.findViewById(R.id.tv_tj).performClick();
        confirm();
        // With no reason, submit shows a refusal toast after the confirm, and the screen stays
        // open.
        waitFor("the refusal", () -> "请选择举报原因".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // Row 3 of the reason list is picked; its text is what the report stores as content.
        row(screen.findViewById(R.id.recy_fkyy), 3).performClick();
        screen.findViewById(R.id.tv_tj).performClick();
        confirm();
        waitFor("the report", screen::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The newest stored report is the one just made.
        Map<String, Object> stored = forum().reports.get(forum().reports.size() - 1);
        assertEquals("广告", stored.get("content"));
        assertEquals(2, stored.get("lt_id"));
        assertEquals(author, stored.get("bei_user_id"));
    }
}
