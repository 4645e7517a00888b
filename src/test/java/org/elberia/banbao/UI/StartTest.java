/*
 * A single Robolectric test takes MainActivity through a first and a second start against the
 * ApiServer from TestServer.start. On the first start the portal stays visible until a gender tap.
 * That tap posts set_my_gender and leaves the server's session id in PreferenceStore. The
 * FrontPageActivity then started must show one of HOT_TITLES. The second MainActivity starts
 * FrontPageActivity by itself with the portal hidden, and its threads are checked with
 * closeEndsLoopers.
 */
package org.elberia.banbao.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.elberia.banbao.R;
import org.elberia.banbao.TestServer;
import org.elberia.banbao.Data.PreferenceStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;

/** The start: splash, gender portal on a first start, front page. Prints what the front page shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Any one of these titles may be the hot title shown, so the test accepts each of them.
     */
    static final List<String> HOT_TITLES = Arrays.asList("体育新闻第1条", "体育新闻第7条", "体育新闻第13条",
            "体育新闻第19条", "体育新闻第25条", "体育新闻第31条");

    @Test
    public void firstStartShowsThePortalThenTheFrontPageAndASecondStartGoesStraightThere() throws Exception {
        ApiServer server = TestServer.start();
        // Set to false first, so a true read after setup can only come from MainActivity's own
        // check.
        AppConfig.setNetworkAvailable(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the device facts MainActivity measures reach AppConfig
        assertTrue(AppConfig.isNetworkAvailable());
        Point size = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(size);
        // The wide picture parameter is the display width followed by -0-0-0-0_, e.g. 480-0-0-0-0_
        // for a display 480 px wide. ApiServer strips such a size tag before looking up a picture;
        // its pattern matches it as 480-0 plus -0-0-0_.
        assertEquals(size.x + "-0-0-0-0_", AppConfig.getPicParamsWide());
        TestServer.pass(4000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.portal_animation).getVisibility());

        main.findViewById(R.id.woman1).performClick();
        TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // ApiServer answers a valid set_my_gender that arrives without a session by creating one.
        // It sets the cookie named by ApiServer.SESSION, which is the key checked in
        // PreferenceStore next.
        assertEquals("Female", server.received("set_my_gender").get(server.received("set_my_gender").size() - 1).get("gender"));
        assertNotNull(PreferenceStore.getInstance().getValue("api.51banbao.com_session_id"));
        Intent front = shadowOf(main).getNextStartedActivity();
        assertEquals(FrontPageActivity.class.getName(), front.getComponent().getClassName());

        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class, front).setup().get();
        TestServer.await(() -> page.findViewById(R.id.hot_title) != null
                && ((TextView) page.findViewById(R.id.hot_title)).getText().length() > 0);
        TextView title = page.findViewById(R.id.hot_title);
        assertTrue(HOT_TITLES.contains(title.getText().toString()));
        System.out.println("Front page, page " + ((TextView) page.findViewById(R.id.page_number)).getText()
                + ": " + title.getText() + " / " + ((TextView) page.findViewById(R.id.hot_source)).getText()
                + " / " + ((TextView) page.findViewById(R.id.hot_time)).getText());
        main.onStop();

        // Threads present before the second start are the baseline that closeEndsLoopers gets with
        // the second controller.
        Set<Thread> running = TestServer.loopers();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.pass(4000);
        // No tap is made this time. After the same wait, the started activity is already
        // FrontPageActivity and the portal is GONE.
        Intent straight = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(FrontPageActivity.class.getName(), straight.getComponent().getClassName());
        assertEquals(View.GONE, second.get().findViewById(R.id.portal_animation).getVisibility());
        TestServer.closeEndsLoopers(second, running);
    }
}
