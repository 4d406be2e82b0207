package com.example.jiuyi;

import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.example.jiuyi.ui.home.Activity_home_xq;
import com.example.jiuyi.ui.home.Activity_home_xq_video;
import com.example.jiuyi.ui.shop.Activity_xsdz_xq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
    }

    /** Starts the app with the link; gives the screen the link's activity opens, or null. */
    private static Intent follow(String link, Class<? extends Activity> router) {
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() runs create, start and resume, so the welcome screen's routing has already
        // happened.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        // Started activities are kept newest first: the routed one, then MainActivity.
        Intent routed = shadowOf(welcome).getNextStartedActivity();
        assertEquals(router.getName(), routed.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The router is built with the very intent WelcomeActivity sent, so it sees the same link
        // data.
        Activity linked = Robolectric.buildActivity(router, routed).setup().get();
        // Null when the router started nothing, which unknownTypeOpensNothingNew relies on.
        return shadowOf(linked).getNextStartedActivity();
    }

    @Test
    public void postLinkOpensThatPost() {
        Intent next = follow("jiuyi://link/jiuyi_key_goods?type=1&id=1", SecondActivity.class);
        assertEquals(Activity_home_xq.class.getName(), next.getComponent().getClassName());
        Activity_home_xq post = Robolectric.buildActivity(Activity_home_xq.class, next).setup().get();
        // The title comes from the test backend's post with id 1, so the check waits until it has
        // loaded.
        waitFor("the post", () -> "周末去爬山".equals(((TextView) post.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void videoLinkOpensTheVideoPost() {
        Intent next = follow("jiuyi://link/jiuyi_key_goods?type=2&id=2", SecondActivity.class);
        assertEquals(Activity_home_xq_video.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void goodsLinkOpensTheGoodsThroughEitherKey() {
        Intent next = follow("jiuyi://link/jiuyi_key_goods?type=10&id=3", SecondActivity.class);
        assertEquals(Activity_xsdz_xq.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
        // The second follow builds new activities, so the two links share no screen state.
        next = follow("jiuyi://link/jiuyi_key?type=10&id=1", SecondActivity_shop.class);
        assertEquals(Activity_xsdz_xq.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void unknownTypeOpensNothingNew() {
        // Type 7 is none of 1, 2 or 10, the types the other tests route.
        assertNull(follow("jiuyi://link/jiuyi_key?type=7&id=1", SecondActivity_shop.class));
    }
}
