/*
 * Exercises ContentListActivity, a paged list per channel, against a local ApiServer. Page views
 * sit in pageViews by index, each holding a content_list of rows that tests expect to fill to 20
 * or 40. A FrontPageActivity is built first each time, so the channels are loaded before a list
 * opens. Pull gestures are fed as raw touch events to the pull-to-refresh scroll view, and the
 * recorded request parameters show which subset was asked for.
 */
package org.elberia.banbao.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elberia.banbao.R;
import org.elberia.banbao.TestServer;
import org.elberia.banbao.Data.ContentListParcelable;
import org.elberia.banbao.data.ContentItemWrapper;
import org.elberia.banbao.data.SourceStore;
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
public class ContentListTest {
    /**
     * The colour read rows must show, compared as the packed int that getCurrentTextColor returns.
     */
    static final int GREY = -8418163;
    private ApiServer server;
    private ContentListActivity list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    private LinearLayout rows(int page) {
        // Returns null until the page's view exists, so await can poll before the page is built
        // without throwing.
        return list.pageViews.get(page) == null ? null : (LinearLayout) list.pageViews.get(page).findViewById(R.id.content_list);
    }

    private void await(int page, int count) throws Exception {
        TestServer.await(() -> rows(page) != null && rows(page).getChildCount() == count);
    }

    private String text(int page, int row, int id) {
        // Assumes the row exists and the id names a TextView, otherwise it throws. Call it only
        // after await.
        return ((TextView) rows(page).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The front page, always open beneath, has loaded the channels before a channel list opens. */
    private void open(int channelId, int page) throws Exception {
        FrontPageActivity front = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        TestServer.await(() -> front.menuAdapter != null && front.menuAdapter.getCount() == 5);
        list = Robolectric.buildActivity(ContentListActivity.class, new Intent().putExtra("channel_id", channelId)).setup().get();
        TestServer.pass(2500);   // a first visit counts as stale: the page reloads after 2 s
        // Every caller expects the first batch of exactly 20 rows.
        await(page, 20);
    }

    /** A finger pulls the page's list down at its top, or up at its bottom. */
    private void pull(int page, boolean up) throws Exception {
        PullToRefreshScrollView view = list.pageViews.get(page).findViewById(R.id.content_scrollview);
        TestServer.await(() -> !view.isRefreshing());
        ScrollView inner = view.getRefreshableView();
        TestServer.pass(50);
        // For a pull up, the inner scroll first moves to the bottom of its content, so the drag
        // engages the lower end.
        if (up) inner.scrollTo(0, inner.getChildAt(0).getHeight());
        // A pull down starts at y 30 and moves +30 ten times to 330; a pull up runs from 330 to
        // 30. Moves are 20 ms apart and the lift comes at 220 ms, giving a 300-pixel drag either
        // way.
        float from = up ? 330 : 30;
        int step = up ? -30 : 30;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, from + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, from + step * 10, 0));
    }

    @Test
    public void openingAChannelShowsItsPageWithTodaysPickBeforeItAndReadRowsGrey() throws Exception {
        open(2, 3);
        assertEquals(3, list.currentPage);
        assertEquals("新闻", ((TextView) list.pageViews.get(3).findViewById(R.id.channel_name)).getText().toString());
        assertEquals("新闻新闻第1条", text(3, 0, R.id.title));
        assertTrue(text(3, 0, R.id.source).startsWith("来自"));
        assertNotNull(rows(3).getChildAt(0).findViewById(R.id.pic));
        // Row 0 carries a picture and row 2, a post shown by its digest, has none.
        assertNull(rows(3).getChildAt(2).findViewById(R.id.pic));
        assertEquals("新闻微博第3条：今天的消息很多。", text(3, 2, R.id.digest));
        list.pager.setCurrentItem(1, false);
        await(1, 20);

        // After a201 is loaded through ContentItemWrapper, the rebuilt list must show row 0 in
        // GREY while row 1 keeps another colour.
        new ContentItemWrapper(list, 2, new String[] {"a201"}, new int[] {1}, 0).loadCurrent();
        // rows come from the DB with their read marks (until the first visit's reload from the web)
        list = Robolectric.buildActivity(ContentListActivity.class, new Intent().putExtra("channel_id", 2)).setup().get();
        await(3, 20);
        assertEquals(GREY, ((TextView) rows(3).getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(GREY == ((TextView) rows(3).getChildAt(1).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void pullDownAndTheRefreshButtonReloadTheFirstTwenty() throws Exception {
        open(2, 3);
        // Earlier requests are counted so a new one can be told apart. A pull down must ask for 20
        // with no item_id anchor.
        int sent = server.received("get_channel_content_subset_merged").size();
        pull(3, false);
        TestServer.await(() -> server.received("get_channel_content_subset_merged").size() > sent);
        assertNull(TestServer.last("get_channel_content_subset_merged").get("item_id"));
        assertEquals("20", TestServer.last("get_channel_content_subset_merged").get("len"));
        list.findViewById(R.id.refresh).performClick();
        TestServer.await(() -> server.received("get_channel_content_subset_merged").size() > sent + 1);

        // With the network flag off, the refresh button must answer with the network-unavailable
        // toast instead of a request.
        AppConfig.setNetworkAvailable(false);
        list.findViewById(R.id.refresh).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullUpAppendsTheNextTwentyAfterTheLastRowShown() throws Exception {
        open(7, 2);
        // On channel 7, page 2, pulling up must ask for the next 20 anchored on a720, the last row
        // shown, with its type 1. Row 21 then holds item 22.
        pull(2, true);
        await(2, 40);
        assertEquals("a720", TestServer.last("get_channel_content_subset_merged").get("item_id"));
        assertEquals("1", TestServer.last("get_channel_content_subset_merged").get("type"));
        assertEquals("体育博客第22条", text(2, 21, R.id.title));
    }

    @Test
    public void todaysPickHasNoMoreToLoad() throws Exception {
        // -9999 opens today's pick. Pulling up there must show the no-more-content toast and leave
        // the 20 rows unchanged.
        open(-9999, 1);
        pull(1, true);
        assertEquals("已无更多内容", ShadowToast.getTextOfLatestToast());
        assertEquals(20, rows(1).getChildCount());
    }

    @Test
    public void aRowOpensItsArticleReadRowsGreyOnReturnAndBackGoesHome() throws Exception {
        open(2, 3);
        rows(3).getChildAt(1).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ContentItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a202", opened.getStringExtra("content_id"));
        assertEquals(1, opened.getIntExtra("article_pos", -1));
        ContentListParcelable ids = opened.getParcelableExtra(AppConfig.getParcelableKey());
        assertEquals(20, ids.getIds().length);
        // Result 100 with from_pos 1 and to_pos 3 must grey row 3, the end of the range, but not
        // row 4 just past it.
        shadowOf(list).receiveResult(opened, 100, new Intent().putExtra("from_pos", 1).putExtra("to_pos", 3));
        assertEquals(GREY, ((TextView) rows(3).getChildAt(3).findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(GREY == ((TextView) rows(3).getChildAt(4).findViewById(R.id.title)).getCurrentTextColor());

        ChannelsTest.back(list);
        assertTrue(list.isFinishing());
        // Back finishes the list and sets result code 101.
        assertEquals(101, shadowOf(list).getResultCode());
    }

    @Test
    public void todaysPickOpenedOfflineBeforeItWasEverStoredKeepsItsLoaderAndClosingEndsBoth() throws Exception {
        // Sources are loaded and the network turned off before anything opens, so today's pick has
        // nothing stored and nothing it can fetch.
        new SourceStore(RuntimeEnvironment.getApplication()).loadSourcesFromStore();
        AppConfig.setNetworkAvailable(false);
        FrontPageActivity front = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        TestServer.await(() -> front.menuAdapter != null && front.menuAdapter.getCount() == 5);
        Set<Thread> running = TestServer.loopers();
        ActivityController<ContentListActivity> screen = Robolectric.buildActivity(ContentListActivity.class,
                new Intent().putExtra("channel_id", -9999)).setup();
        list = screen.get();
        TestServer.await(() -> list.pageViews.get(1) != null);
        Thread.sleep(1000);   // the page's load has run
        Set<Thread> started = TestServer.loopers();
        started.removeAll(running);
        // Exactly two new looper threads must stay alive after the offline load. closeEndsLoopers
        // then checks that closing ends them.
        assertEquals(2, started.size());
        TestServer.closeEndsLoopers(screen, running);
    }
}
