/*
 * Exercises FrontPageActivity, whose framePager shows a hot page at position 1, today's pick at 2
 * and channel cards from 3, each built view kept in pageViews. Tests open the screen, move the
 * pager with show, and check page texts, the intents handed to ContentItemActivity or
 * ContentListActivity, and results fed back with receiveResult. Other tests cover the refresh
 * button, the promotion cover driven by raw touches and frame-by-frame computeScroll, and loader
 * threads when the screen opens offline.
 */
package org.elberia.banbao.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

import org.elberia.banbao.R;
import org.elberia.banbao.TestServer;
import org.elberia.banbao.UI.views.ScrollLayout;
import org.elberia.banbao.Data.ContentListParcelable;
import org.elberia.banbao.data.SourceStore;
import org.elberia.banbao.data.StorageManager;
import org.elberia.banbao.data.article.Article;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FrontPageTest {
    private ApiServer server;
    private FrontPageActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    private void open() throws Exception {
        // open returns only once the hot page's title has text.
        page = Robolectric.buildActivity(FrontPageActivity.class, new Intent().putExtra("hide", false)).setup().get();
        TestServer.await(() -> text(1, R.id.hot_title).length() > 0);
    }

    private String text(int position, int id) {
        View view = page.pageViews.get(position);
        // Returns an empty string while the page is unbuilt, so await can poll on it.
        return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
    }

    private void show(int position) throws Exception {
        // Moves without smooth scrolling, then waits for the page's first title.
        page.framePager.setCurrentItem(position, false);
        TestServer.await(() -> text(position, R.id.title1).length() > 0);
    }

    @Test
    public void browseShowsTheHotPageTodaysPickAndAChannelCard() throws Exception {
        open();
        assertTrue(StartTest.HOT_TITLES.contains(text(1, R.id.hot_title)));
        show(2);
        assertEquals("2", ((TextView) page.findViewById(R.id.page_number)).getText().toString());
        show(3);
        assertEquals("3", ((TextView) page.findViewById(R.id.page_number)).getText().toString());
        assertEquals("体育", text(3, R.id.channel_name));
        assertTrue(text(3, R.id.source1).startsWith("来自"));
    }

    @Test
    public void openingAnArticleHandsOnThePagesListAndReadRowsGreyOnReturn() throws Exception {
        open();
        page.pageViews.get(1).findViewById(R.id.hot_pic).performClick();
        Intent hot = shadowOf(page).getNextStartedActivity();
        assertEquals(ContentItemActivity.class.getName(), hot.getComponent().getClassName());
        ContentListParcelable list = hot.getParcelableExtra(AppConfig.getParcelableKey());
        // The hot picture hands over a six-item list, and content_id must equal the id at
        // article_pos in that list.
        assertEquals(6, list.getIds().length);
        assertEquals(hot.getStringExtra("content_id"), list.getIds()[hot.getIntExtra("article_pos", -1)]);

        show(3);
        // The second article on the page-3 card opens channel 7 at position 2. Result 100 for
        // range 1 to 2 must grey title2 while title3 keeps another colour.
        page.pageViews.get(3).findViewById(R.id.article_2).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(7, opened.getIntExtra("channel_id", 0));
        assertEquals(2, opened.getIntExtra("article_pos", -1));
        shadowOf(page).receiveResult(opened, 100, new Intent().putExtra("from_pos", 1).putExtra("to_pos", 2));
        int grey = 0xff7f8c8d;
        TextView title2 = page.pageViews.get(3).findViewById(R.id.title2);
        TextView title3 = page.pageViews.get(3).findViewById(R.id.title3);
        assertEquals(grey, title2.getCurrentTextColor());
        assertFalse(grey == title3.getCurrentTextColor());

        page.pageViews.get(3).findViewById(R.id.icon_more).performClick();
        Intent channel = shadowOf(page).getNextStartedActivity();
        assertEquals(ContentListActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals(7, channel.getIntExtra("channel_id", 0));
    }

    @Test
    public void theHotPictureOpensTheArticleShownAfterTheCarouselMovedOnAndPage1WasRebound() throws Exception {
        open();
        // 5600 ms lets the hot carousel move on. Leaving page 1 and coming back rebinds it, and
        // the picture must open the title shown then, looked up in the hot channel's list at
        // article_pos.
        TestServer.pass(5600);
        show(3);
        page.framePager.setCurrentItem(1, false);
        TestServer.await(() -> text(1, R.id.hot_title).length() > 0);
        page.pageViews.get(1).findViewById(R.id.hot_pic).performClick();
        Intent hot = shadowOf(page).getNextStartedActivity();
        ArrayList<Article> articles = page.channelContentMap.get(FrontPageActivity.hotChannelId);
        assertEquals(text(1, R.id.hot_title), articles.get(hot.getIntExtra("article_pos", -1)).getTitle());
    }

    @Test
    public void refreshReloadsThePageFromTheServerOrSaysTheNetworkIsDown() throws Exception {
        open();
        show(3);
        int before = server.received("get_channel_content_subset_merged").size();
        page.findViewById(R.id.refresh).performClick();
        assertEquals("更新中，请稍后...", ShadowToast.getTextOfLatestToast());
        TestServer.await(() -> server.received("get_channel_content_subset_merged").size() > before);

        AppConfig.setNetworkAvailable(false);
        page.findViewById(R.id.refresh).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotionCoverShowsOpensItsLinkHidesOnSwipeAndComesBackOnBack() throws Exception {
        // A promotion is stored first, so the new front page gets a bannerUrl and shows the cover.
        new StorageManager(RuntimeEnvironment.getApplication()).refreshPromotion();
        page = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        TestServer.await(() -> page.bannerUrl.length() > 0);
        ScrollLayout cover = page.findViewById(R.id.scroll_background);
        page.scrollPic.performClick();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(PageLoadingActivity.class.getName(), link.getComponent().getClassName());
        // The link must open PageLoadingActivity on the promo page of the test server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/promo.html", link.getStringExtra("url"));

        long now = SystemClock.uptimeMillis();
        // Drags up at x 100 from y 400 in 40-pixel steps to 120. Each move's time is 400 minus y,
        // so y 360 comes at 40 ms and y 120 at 280 ms; the lift at y 100 comes at 300 ms.
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 360; y >= 100; y -= 40) {
            cover.dispatchTouchEvent(MotionEvent.obtain(now, now + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 100, 0));
        // the host draws frames: each one lets the cover's scroller move on
        for (int frame = 0; frame < 60; frame++) {
            TestServer.pass(16);
            cover.computeScroll();
        }
        assertFalse(cover.isOpen());
        // Back while the cover is closed must reopen it.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(cover.isOpen());
    }

    @Test
    public void openedOfflineBeforeItsListsWereStoredItKeepsBuildingPagesAndClosingEndsItsLoaders() throws Exception {
        // Sources are loaded and the network turned off before the screen opens, so its lists were
        // never stored and cannot be fetched.
        new SourceStore(RuntimeEnvironment.getApplication()).loadSourcesFromStore();
        AppConfig.setNetworkAvailable(false);
        Set<Thread> running = TestServer.loopers();
        ActivityController<FrontPageActivity> front = Robolectric.buildActivity(FrontPageActivity.class).setup();
        page = front.get();
        TestServer.await(() -> page.menuAdapter != null && page.menuAdapter.getCount() == 5);
        Thread.sleep(1000);   // the hot page's load has run
        // Moving to page 4 makes the screen build another page before closeEndsLoopers compares
        // threads against the earlier snapshot.
        page.framePager.setCurrentItem(4, false);
        TestServer.closeEndsLoopers(front, running);
    }
}
