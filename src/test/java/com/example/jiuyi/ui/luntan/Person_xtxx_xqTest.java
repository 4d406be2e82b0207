package com.example.jiuyi.ui.luntan;

import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Person_xtxx_xqTest {

    @Test
    public void showsANoticeAndMarksItRead() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
        int me = TestSupport.backend().accounts.byPhone("13800000000").id;
        Intent open = new Intent(TestSupport.context(), Person_xtxx_xq.class).putExtra("id", 2);
        Person_xtxx_xq screen = Robolectric.buildActivity(Person_xtxx_xq.class, open).setup().get();
        TextView title = screen.findViewById(R.id.tv_name);
        waitFor("the notice", () -> "论坛规范更新".equals(title.getText().toString()));
        assertEquals("2024-05-02 08:00", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(ForumTesting.forum().newsRead(me, 2));
    }
}
