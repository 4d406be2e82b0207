package com.example.jiuyi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import com.example.jiuyi.fragment.Home_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabBarShowsTheFirstTabsPage() {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        assertTrue(tabs.getChildCount() > 0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof Home_Fragment);
    }
}
