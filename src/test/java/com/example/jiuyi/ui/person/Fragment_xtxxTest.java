/*
 * Checks the system-notice page of the messages tab for the seeded account: the last page of the
 * tab's pager is shown and its list is read through Fragment_xtxx. An unread notice is not drawn
 * in the ccc colour. Opening it starts Person_xtxx_xq, after which its row turns ccc while the
 * other stays unread. The test then logs in again and refreshes, expecting the list to empty.
 */
package com.example.jiuyi.ui.person;

import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.example.jiuyi.ui.luntan.Person_xtxx_xq;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Fragment_xtxxTest {

    /**
     * Gives null while no holder is laid out at that position, so waits can poll on it.
     */
    private static TextView title(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView.findViewById(R.id.tv_name);
    }

    @Test
    public void systemNoticesAreListedAndGreyOnceRead() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_messages).performClick();
        waitFor("the messages tab", () -> main.findViewById(R.id.vp_xx) != null);
        ViewPager pages = main.findViewById(R.id.vp_xx);
        waitFor("the message pages", () -> pages.getChildCount() == pages.getAdapter().getCount());
        // The notices are on the last page; its title is asserted so a reordered pager fails here.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals("系统消息", pages.getAdapter().getPageTitle(pages.getCurrentItem()));
        RecyclerView list = ((Fragment_xtxx) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem()))
                .getView().findViewById(R.id.recy_lt);
        // Waiting for row 1 makes sure both rows used below are bound.
        waitFor("the notices", () -> title(list, 1) != null);
        assertEquals("平台规则更新", title(list, 0).getText().toString());
        // The ccc colour marks a notice as read.
        int grey = ContextCompat.getColor(main, R.color.ccc);
        assertNotEquals(grey, title(list, 0).getCurrentTextColor());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relat_xz).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Person_xtxx_xq.class.getName(), detail.getComponent().getClassName());
        Person_xtxx_xq screen = Robolectric.buildActivity(Person_xtxx_xq.class, detail).setup().get();
        waitFor("the notice", () -> "平台规则更新".equals(((TextView) screen.findViewById(R.id.tv_name)).getText().toString()));
        // title(list, 0) is checked for null on each poll, since its holder may not be laid out
        // yet.
        waitFor("the notice shown as read", () -> title(list, 0) != null && title(list, 0).getCurrentTextColor() == grey);
        assertNotEquals(grey, title(list, 1).getCurrentTextColor());

        // A row that showed the read notice, reused for the unread one, shows it unread.
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(reused, 0);
        list.getAdapter().bindViewHolder(reused, 1);
        assertNotEquals(grey, ((TextView) reused.itemView.findViewById(R.id.tv_name)).getCurrentTextColor());

        // Logged in again elsewhere: a refresh is refused, and no row stays behind on the page.
        TestSupport.logIn("13800000000", "123456");
        // Advances the main looper two seconds so work posted after the new login runs before the
        // refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        // Child count, not adapter count, is checked: no row view may stay on the page.
        waitFor("the emptied list", () -> list.getChildCount() == 0);
    }
}
