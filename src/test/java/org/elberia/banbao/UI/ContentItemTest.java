/*
 * Drives ContentItemActivity under Robolectric against a local ApiServer that setUp starts fresh
 * before each test. Each test opens the screen with the same extras a channel list sends, then
 * checks the pager's text and the requests the server recorded. The static helpers articleIntent,
 * shows and texts are package-visible and also used by OfflineDownloadTest, so the extra keys they
 * set and the way they search are shared. Checks read every pager child, because the pager keeps
 * neighbouring pages attached beside the shown one.
 */
package org.elberia.banbao.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elberia.banbao.R;
import org.elberia.banbao.TestServer;
import org.elberia.banbao.Data.ContentListParcelable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ContentItemTest {
    /**
     * IDS and TYPES are parallel arrays, so position i pairs an id with its type. For example,
     * a706 at position 5 has type 4, and the paging test expects exactly that pair as the anchor
     * of the next request.
     */
    static final String[] IDS = {"a701", "a702", "a703", "a704", "a705", "a706"};
    static final int[] TYPES = {1, 1, 2, 3, 1, 4};
    /**
     * Reassigned by setUp before every test. Tests count the requests it received to show whether
     * an article was fetched again.
     */
    private ApiServer server;
    /**
     * Holds the screen built by the latest open call. A second open overwrites it, so later
     * assertions see only the newest activity.
     */
    private ContentItemActivity item;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /**
     * Puts in the extras the screen reads: the channel, the start position, the id at that
     * position and the parcelable list of all ids and types. ids[position] is indexed directly, so
     * a position outside the array throws before any activity exists. For position 0 of IDS,
     * content_id is a701.
     */
    static Intent articleIntent(int channelId, String[] ids, int[] types, int position) {
        ContentListParcelable list = new ContentListParcelable();
        list.setIds(ids);
        list.setTypes(types);
        return new Intent().putExtra("channel_id", channelId).putExtra("article_pos", position)
                .putExtra("content_id", ids[position]).putExtra(AppConfig.getParcelableKey(), list);
    }

    /** Opened for a result by a channel list, as the app does. */
    private void open(int channelId, String[] ids, int[] types, int position, String title) throws Exception {
        ActivityController<ContentItemActivity> controller = Robolectric.buildActivity(ContentItemActivity.class,
                articleIntent(channelId, ids, types, position));
        // Set before setup so the screen runs as if ContentListActivity started it for a result.
        // The back test reads that result code and intent.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("org.elberia.banbao", ContentListActivity.class.getName()));
        item = controller.setup().get();
        // open returns only after the title appears somewhere in the pager, so the test that
        // follows can read the article text straight away.
        TestServer.await(() -> shows(item.articlePager, title));
    }

    private void open(int position, String title) throws Exception {
        // Opens channel 7 with the shared list. For example, open(2, ...) opens a703, the type-2
        // item.
        open(7, IDS, TYPES, position, title);
    }

    /** The view of this id on the article's page (the pager keeps neighbours too). */
    static View onPage(ContentItemActivity item, int id) {
        // Keeps the last match while scanning the children, so when several pages hold the id, the
        // highest-indexed child wins. Returns null when no page has the id.
        View found = null;
        for (int i = 0; i < item.articlePager.getChildCount(); i++) {
            if (item.articlePager.getChildAt(i).findViewById(id) != null) found = item.articlePager.getChildAt(i).findViewById(id);
        }
        return found;
    }

    static boolean shows(View view, String part) {
        for (String text : texts(view)) {
            if (text.contains(part)) return true;
        }
        return false;
    }

    static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        // Collects text depth-first: a TextView's own text comes before its children's, and
        // children are walked in index order. A plain View yields an empty list.
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void anArticleOfEachTypeIsFetchedOnceShownAndThenReadFromTheDb() throws Exception {
        open(0, "体育新闻第1条");
        assertTrue(shows(item.articlePager, "体育新闻第1条正文第一段。第二段"));
        // The first view of a701 must reach the server with its id, its type 1 as category, and
        // the channel id 7 sent as position.
        assertEquals("a701", TestServer.last("get_content_item").get("item_id"));
        assertEquals("1", TestServer.last("get_content_item").get("category"));
        assertEquals("7", TestServer.last("get_content_item").get("position"));
        // The type-2 and type-4 items cover the other article layouts: the forwarded original text
        // and the picture caption.
        open(2, "体育博主3");
        assertTrue(shows(item.articlePager, "转发的体育原文3"));
        open(5, "体育图集第6条");
        assertTrue(shows(item.articlePager, "图1说明"));

        // The request count taken here must not grow when a701 is reopened, which shows the second
        // view came from stored data.
        int fetched = server.received("get_content_item").size();
        open(0, "体育新闻第1条");
        assertEquals(fetched, server.received("get_content_item").size());
    }

    @Test
    public void swipingLoadsTheNextArticlesPagingPastTheListAndBackReturnsThePositions() throws Exception {
        // From position 4 (a705), the first jump to the last page reaches a706, the end of the
        // list handed in. The second jump must request more, anchored on a706 and its type 4.
        open(4, "体育新闻第5条");
        item.articlePager.setCurrentItem(item.pagerAdapter.getCount() - 1, false);
        TestServer.await(() -> shows(item.articlePager, "体育图集第6条"));
        item.articlePager.setCurrentItem(item.pagerAdapter.getCount() - 1, false);
        TestServer.await(() -> shows(item.articlePager, "体育新闻第7条"));
        assertEquals("a706", TestServer.last("get_channel_content_subset_merged").get("item_id"));
        assertEquals("4", TestServer.last("get_channel_content_subset_merged").get("type"));
        // After jumping back to page 0 and letting 400 ms pass, the pager is expected to sit on
        // page 1.
        item.articlePager.setCurrentItem(0, false);
        TestServer.pass(400);
        TestServer.await(() -> item.articlePager.getCurrentItem() == 1);

        ChannelsTest.back(item);
        // Back must return code 100 with from_pos 4 (where the screen opened), to_pos 6 (one past
        // the list's last index, 5) and cur_pos 1.
        assertEquals(100, shadowOf(item).getResultCode());
        Intent result = shadowOf(item).getResultIntent();
        assertEquals(4, result.getIntExtra("from_pos", -1));
        assertEquals(6, result.getIntExtra("to_pos", -1));
        assertEquals(1, result.getIntExtra("cur_pos", -1));
    }

    /** The page the pager shows now. */
    private View shown() {
        for (int i = 0; i < item.articlePager.getChildCount(); i++) {
            // Matches the child whose left edge equals the pager's horizontal scroll offset.
            // Returns null when no child lines up with it.
            if (item.articlePager.getChildAt(i).getLeft() == item.articlePager.getScrollX()) return item.articlePager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void swipingPastTheEndBouncesBackToTheCurrentArticle() throws Exception {
        // Uses a one-item list on channel 9. The first swipe past the end loads the next article;
        // the second finds none, shows the no-more-articles toast, and must leave page 2 showing
        // that article.
        open(9, new String[] {"a907"}, new int[] {1}, 0, "科技新闻第7条");
        item.articlePager.setCurrentItem(item.pagerAdapter.getCount() - 1, false);
        TestServer.await(() -> shows(item.articlePager, "科技新闻第8条"));
        item.articlePager.setCurrentItem(item.pagerAdapter.getCount() - 1, false);
        TestServer.await(() -> "已无后续文章".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> item.articlePager.getCurrentItem() == 2 && shows(shown(), "科技新闻第8条"));

        // Opens a two-item list on its second, type-4 entry. Swiping to the end must bounce back
        // to page 1 with the same article shown.
        open(3, new String[] {"a311", "a312"}, new int[] {1, 4}, 1, "财经图集第12条");
        item.articlePager.setCurrentItem(item.pagerAdapter.getCount() - 1, false);
        TestServer.await(() -> item.articlePager.getCurrentItem() == 1 && shows(shown(), "财经图集第12条"));
    }

    @Test
    public void relatedArticlesAreListedAndOpen() throws Exception {
        open(0, "体育新闻第1条");
        TestServer.await(() -> shows(item.articlePager, "体育新闻第2条"));
        // The related list is a separate request keyed by the open article's id. After its success
        // handler runs, no cursor it opened may remain open.
        assertEquals("a701", TestServer.last("get_recommendation").get("item_id"));
        assertEquals(0, TestServer.openCursors("RecommendationHandler.onSuccess"));
        View rec = null;
        for (int i = 0; i < item.articlePager.getChildCount(); i++) {
            LinearLayout area = item.articlePager.getChildAt(i).findViewById(R.id.recArea);
            // Keeps the child at index 1 of any recArea with more than one child, skipping index
            // 0. If no page has such an area, rec stays null and the click throws.
            if (area != null && area.getChildCount() > 1) rec = area.getChildAt(1);
        }
        rec.performClick();
        Intent opened = shadowOf(item).getNextStartedActivity();
        assertEquals("a702", opened.getStringExtra("content_id"));
    }

    @Test
    public void likeIsSentOncePerArticleShown() throws Exception {
        open(1, "体育新闻第2条");
        // The count taken here lets the test show that two clicks add exactly one like. The 300 ms
        // pass then gives a late second request time to arrive before the count is checked again.
        int likes = server.received("content_like").size();
        View like = onPage(item, R.id.like);
        like.performClick();
        like.performClick();
        TestServer.await(() -> server.received("content_like").size() == likes + 1);
        TestServer.pass(300);
        assertEquals(likes + 1, server.received("content_like").size());
        assertEquals("a702", TestServer.last("content_like").get("id"));
    }

    @Test
    public void fontSizeChangesTheTextAndIsKeptForTheNextArticle() throws Exception {
        open(0, "体育新闻第1条");
        onPage(item, R.id.change_font_size).performClick();
        PopupWindow popup = item.fontSizePopup;
        // Two taps on bigger, then the next article: its body must measure 20 sp converted to
        // pixels through scaledDensity, so the choice outlives the first screen.
        popup.getContentView().findViewById(R.id.bigger).performClick();
        popup.getContentView().findViewById(R.id.bigger).performClick();
        open(1, "体育新闻第2条");
        boolean bigger = false;
        for (TextView t : textViews(item.articlePager)) {
            if (t.getText().toString().contains("体育新闻第2条正文")) bigger = t.getTextSize() == 20 * item.getResources().getDisplayMetrics().scaledDensity;
        }
        assertTrue(bigger);
    }

    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<TextView>();
        if (view instanceof TextView) found.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void anEmptyContentIdSaysTheArticleCannotBeHad() throws Exception {
        // Only content_id differs from a normal open; the list and position stay valid. The screen
        // must answer with the failure toast.
        Intent intent = articleIntent(7, IDS, TYPES, 0).putExtra("content_id", "");
        Robolectric.buildActivity(ContentItemActivity.class, intent).setup();
        assertEquals("获取正文内容失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheArticleEndsItsLoaderThread() throws Exception {
        // Threads alive before the screen are recorded, so closeEndsLoopers can compare against
        // them once the screen closes.
        Set<Thread> running = TestServer.loopers();
        ActivityController<ContentItemActivity> screen = Robolectric.buildActivity(ContentItemActivity.class,
                articleIntent(7, IDS, TYPES, 0));
        item = screen.setup().get();
        TestServer.await(() -> shows(item.articlePager, "体育新闻第1条"));
        TestServer.closeEndsLoopers(screen, running);
    }
}
