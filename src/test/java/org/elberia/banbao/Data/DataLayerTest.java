/*
 * Robolectric tests of the data layer against the local API server: channel lists, article lists
 * and full articles, front-page lists, system messages, and user actions. Most tests check two
 * things together. First, the request that reached the server, read back with TestServer.last.
 * Second, that a repeated read comes from the database, shown by an unchanged request count.
 */
package org.elberia.banbao.Data;

import org.elberia.banbao.data.ContentItemWrapper;
import org.elberia.banbao.data.ContentListWrapper;
import org.elberia.banbao.data.FavoriteStore;
import org.elberia.banbao.data.ListCache;
import org.elberia.banbao.data.LoginState;
import org.elberia.banbao.data.SourceStore;
import org.elberia.banbao.data.UserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.elberia.banbao.TestServer;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.data.channel.Channel;
import org.elberia.banbao.data.message.SystemMessage;
import org.elberia.banbao.feed.FeedItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Each element is cast to Channel, since the stores return raw lists; any other element throws
     * ClassCastException.
     */
    private static List<Integer> ids(List channels) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object c : channels) ids.add(((Channel) c).getId());
        return ids;
    }

    @Test
    public void channelListIsFetchedStoredAndReadBackInRankOrder() {
        SourceStore store = new SourceStore(context);
        // All five channels are fetched, and the cached read then gives the three that are kept,
        // in rank order 7, 2, 3.
        ArrayList fetched = store.loadSourcesFromStore();
        assertEquals(5, fetched.size());
        assertEquals(Arrays.asList(7, 2, 3), ids(store.loadSourcesCached()));
        assertEquals("体育", ((Channel) store.loadSources().get(0)).getCategory());
        // a query value with a space, non-ASCII text or "&" reaches the server whole
        assertNotNull(DataReceiver.fetchChannelListByProduct(context, "banbao 报刊&source"));
        assertEquals("banbao 报刊&source", TestServer.last("get_all_channel_list").get("product"));
    }

    @Test
    public void savingTheChannelOrderReachesTheServerAndTheDbRanks() {
        SourceStore store = new SourceStore(context);
        store.loadSourcesFromStore();
        // saveSources must send the ids comma-joined in the given order and also rewrite the DB
        // ranks, so the cached read follows the new order.
        assertTrue(store.saveSources(new ArrayList<Integer>(Arrays.asList(3, 7)), true));
        assertEquals("3,7", TestServer.last("reset_my_channel_list").get("channel_list"));
        assertEquals(Arrays.asList(3, 7), ids(store.loadSourcesCached()));
    }

    @Test
    public void channelListPagesPastTheFirstPageByTheLastItemsIdAndType() {
        ContentListWrapper first = new ContentListWrapper(context, 7);
        ArrayList page1 = first.getItems(0, 20);
        // Page two starts at offset 20, and its request must carry the id and type of row 19 of
        // page one as the anchor; the item after it, a721, heads page two.
        ArrayList page2 = first.getItems(20, 20);
        assertEquals(20, page1.size());
        assertEquals(20, page2.size());
        Article anchor = (Article) page1.get(19);
        Map<String, String> query = TestServer.last("get_channel_content_subset_merged");
        assertEquals(anchor.getId(), query.get("item_id"));
        assertEquals(String.valueOf(anchor.getType()), query.get("type"));
        assertEquals("a721", ((Article) page2.get(0)).getId());
        // No cursor opened in saveArticleList may be left unclosed.
        assertEquals(0, TestServer.openCursors("BanbaoDbHelper.saveArticleList"));

        // a second reader gets the same rows, field for field, from the DB alone
        int requests = server.received("get_channel_content_subset_merged").size();
        ArrayList again = new ContentListWrapper(context, 7).getItems(0, 20);
        // An unchanged request count proves the second wrapper read only the DB.
        assertEquals(requests, server.received("get_channel_content_subset_merged").size());
        for (int i = 0; i < 20; i++) {
            Article a = (Article) page1.get(i), b = (Article) again.get(i);
            assertEquals(a.getId(), b.getId());
            assertEquals(a.getType(), b.getType());
            assertEquals(a.getSource(), b.getSource());
            assertEquals(a.getPublishDate(), b.getPublishDate());
            assertEquals(a.getPicUrl(), b.getPicUrl());
            // The digest is compared only for types other than 4, and the author icon only for
            // types 2 and 3, because a getter throws for a value its type lacks.
            if (a.getType() != 4) assertEquals(a.getDigest(), b.getDigest());
            if (a.getType() == 2 || a.getType() == 3) assertEquals(a.getAuthorIcon(), b.getAuthorIcon());
        }
    }

    @Test
    public void theDbStillServesAfterTheExpiredArticlesWereDeleted() {
        // After expired articles are deleted, channel 7 must still give a full first page of 20.
        DataReceiver.deleteExpiredArticles(context);
        assertEquals(20, new ContentListWrapper(context, 7).getItems(0, 20).size());
    }

    @Test
    public void fullArticleIsFetchedOnceThenReadFromTheDbMarkedRead() {
        // Position 0 selects a201; its type 1 must reach the server as the category parameter.
        ContentItemWrapper wrapper = new ContentItemWrapper(context, 2, new String[] {"a201", "a202"}, new int[] {1, 1}, 0);
        FeedItem item = wrapper.loadCurrent();
        assertNotNull(item);
        int fetches = server.received("get_content_item").size();
        assertEquals("a201", TestServer.last("get_content_item").get("item_id"));
        assertEquals("1", TestServer.last("get_content_item").get("category"));
        // A second wrapper on a201 is served from the DB with no new request, and the stored row
        // is then marked both read and complete.
        assertNotNull(new ContentItemWrapper(context, 2, new String[] {"a201"}, new int[] {1}, 0).loadCurrent());
        assertEquals(fetches, server.received("get_content_item").size());
        Cursor row = DataReceiver.dbHelper.queryArticle("a201", 1);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(row.getColumnIndex("read")));
        assertEquals(1, row.getInt(row.getColumnIndex("complete")));
    }

    @Test
    public void frontPageListsComeFromTheWebThenFromTheDb() {
        // hot yields only 6 items though 20 are asked for, rec a full 20; a second hot read sends
        // no new get_front_page_pic request.
        ArrayList hot = new ListCache(context).getCachedList(20, "hot");
        ArrayList rec = new ListCache(context).getCachedList(20, "rec");
        assertEquals(6, hot.size());
        assertEquals(20, rec.size());
        int requests = server.received("get_front_page_pic").size();
        ArrayList hotAgain = new ListCache(context).getCachedList(20, "hot");
        assertEquals(requests, server.received("get_front_page_pic").size());
        assertEquals(((Article) hot.get(5)).getId(), ((Article) hotAgain.get(5)).getId());
    }

    @Test
    public void systemMessagesAreReturnedOnlyWhenNew() {
        // The first load returns three messages, starting with a201 of type 1; a second load
        // returns none because nothing new came.
        ArrayList messages = new FavoriteStore(context).loadMessages();
        assertEquals(3, messages.size());
        SystemMessage first = (SystemMessage) messages.get(0);
        assertEquals("a201", first.getMessageId());
        assertEquals(1, first.getArticleType());
        assertEquals(0, new FavoriteStore(context).loadMessages().size());
    }

    @Test
    public void settingTheGenderStoresTheSessionCookie() {
        // A successful call sends the gender and leaves the session cookie under its host-based
        // key; the value nobody makes setGender return false.
        assertTrue(new UserService(context).setGender("Female"));
        assertEquals("Female", TestServer.last("set_my_gender").get("gender"));
        assertNotNull(PreferenceStore.getInstance().getValue("api.51banbao.com_session_id"));
        assertFalse(new UserService(context).setGender("nobody"));
    }

    @Test
    public void likeMarksTheArticleLiked() {
        new ContentItemWrapper(context, 7, new String[] {"a703"}, new int[] {2}, 0).loadCurrent();
        // The article is loaded into the DB first so the like flag has a row to be set on.
        assertTrue(new UserService(context).postFlag("a703", 2));
        assertEquals("a703", TestServer.last("content_like").get("id"));
        Cursor row = DataReceiver.dbHelper.queryArticle("a703", 2);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(row.getColumnIndex("like")));
    }

    @Test
    public void loginStateReadsTheSiteMaskOnlyWhenLoggedIn() {
        // Mask 34 gives qq and sina_weibo but not qq_weibo. With the stored login flag false, even
        // mask 2 gives false for sina_weibo.
        LoginState state = LoginState.parse("True", "34");
        assertTrue(state.isSiteBound("qq"));
        assertTrue(state.isSiteBound("sina_weibo"));
        assertFalse(state.isSiteBound("qq_weibo"));
        PreferenceStore.getInstance().putValue(PreferenceStore.loginKey, "false");
        PreferenceStore.getInstance().putValue(PreferenceStore.siteKey, "2");
        assertFalse(new UserService(context).isSiteLoggedIn("sina_weibo"));
    }
}
