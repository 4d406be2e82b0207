package com.example.jiuyi.fragment;

import static com.example.jiuyi.TestSupport.waitFor;
import static com.example.jiuyi.ui.home.HomeScreens.drag;
import static com.example.jiuyi.ui.home.HomeScreens.inRow;
import static com.example.jiuyi.ui.home.HomeScreens.pass;
import static com.example.jiuyi.ui.home.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private Backend backend;
    private MainActivity main;
    private RecyclerView feed;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        feed = main.findViewById(R.id.recy_all);
    }

    @Test
    public void hotAllAndFollowedTabsRefreshAndLoadMore() {
        backend.posts.follows.add("1:3");
        try {
            open();
            waitFor("the hot posts", () -> rows(feed) == 3);
            TabLayout tabs = main.findViewById(R.id.tab);
            SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);

            pass(2000);
            tabs.getTabAt(1).select();
            waitFor("the first page of all posts", () -> rows(feed) == 6);
            pass(2000);
            NestedScrollView scroll = (NestedScrollView) refresh.getChildAt(0);
            scroll.fullScroll(View.FOCUS_DOWN);
            drag(refresh, 400, 100);
            waitFor("the second page", () -> rows(feed) > 6);

            pass(2000);
            tabs.getTabAt(2).select();
            waitFor("the followed user's posts", () -> rows(feed) == 4);
            pass(2000);
            scroll.fullScroll(View.FOCUS_UP);
            drag(refresh, 100, 400);
            waitFor("the refreshed list", () -> rows(feed) == 4);
        } finally {
            backend.posts.follows.remove("1:3");
        }
    }
}
