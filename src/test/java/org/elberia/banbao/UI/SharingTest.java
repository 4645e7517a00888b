/*
 * Robolectric tests of forwarding an article to a social site, of binding sites through their
 * sign-in libraries or a WebView page, and of the personal settings pages. They run against the
 * ApiServer that setUp starts through TestServer. Each test checks the app's views and toasts as
 * well as the parameters the server recorded for each endpoint. The forward tests rest on
 * ApiServer's content_forward. It succeeds only for a session whose loginMask holds the target
 * site's bit, and only once per article and site.
 */
package org.elberia.banbao.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elberia.banbao.R;
import org.elberia.banbao.TestServer;
import org.elberia.banbao.Data.PreferenceStore;
import org.elberia.banbao.data.UserService;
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
public class SharingTest {
    /**
     * Kept so tests can read the port the server listens on and the requests it recorded.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        new UserService(RuntimeEnvironment.getApplication()).setGender("Male");
    }

    /**
     * Returns the resource id the ImageView's drawable was made from, read through Robolectric's
     * shadow. The tests compare it with the bound and unbound icon drawables.
     */
    private static int resource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens the article given by ContentItemTest.articleIntent, waits until the pager shows its
     * title, and clicks the forward button on the shown page. That fills item.submenuView with the
     * site grid.
     */
    private ContentItemActivity article() throws Exception {
        ActivityController<ContentItemActivity> controller = Robolectric.buildActivity(ContentItemActivity.class,
                ContentItemTest.articleIntent(7, ContentItemTest.IDS, ContentItemTest.TYPES, 0));
        shadowOf(controller.get()).setCallingActivity(new ComponentName("org.elberia.banbao", ContentListActivity.class.getName()));
        ContentItemActivity item = controller.setup().get();
        TestServer.await(() -> ContentItemTest.shows(item.articlePager, "体育新闻第1条"));
        ContentItemTest.onPage(item, R.id.forward).performClick();
        return item;
    }

    private static void pick(ContentItemActivity item, int position) {
        GridView grid = item.submenuView.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * A bound site gets the forward at once. An unbound one first goes through SNSBindingActivity
     * and is forwarded once binding returns 101.
     */
    @Test
    public void forwardGoesStraightToABoundSiteAndThroughBindingToAnUnboundOne() throws Exception {
        // The sina_weibo token is stored before the article opens, so the grid built afterwards
        // shows that site with its bound icon.
        new UserService(RuntimeEnvironment.getApplication()).post("token", null, "sina_weibo", null);
        ContentItemActivity item = article();
        GridView grid = item.submenuView.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("新浪微博", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.sns_name)).getText());
        assertEquals(R.drawable.sina_weibo_bingo, resource(grid.getAdapter().getView(1, null, grid).findViewById(R.id.sns_image)));
        assertEquals(R.drawable.qq_weibo, resource(grid.getAdapter().getView(2, null, grid).findViewById(R.id.sns_image)));

        // Position 1 is sina_weibo. ApiServer accepts the forward only if that site's bit is in
        // the session's loginMask; the bit is 1 << 1 = 2, since sina_weibo is the second entry of
        // SITES.
        pick(item, 1);
        TestServer.await(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sina_weibo", TestServer.last("content_forward").get("target"));
        assertEquals("a701", TestServer.last("content_forward").get("id"));

        pick(item, 2);
        // qq_weibo is not bound, so picking it starts the binding activity instead of a forward.
        Intent binding = shadowOf(item).getNextStartedActivity();
        assertEquals(SNSBindingActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals("qq_weibo", binding.getStringExtra("SNS_name"));
        // Result code 101 is the one a successful binding gives (see
        // aWebPageBindsTheSiteAndStoresTheSession). With it the activity goes on to forward to
        // qq_weibo, which the last content_forward request shows.
        shadowOf(item).receiveResult(binding, 101, new Intent());
        TestServer.await(() -> "qq_weibo".equals(TestServer.last("content_forward").get("target")));
    }

    @Test
    public void aForwardTheServerRefusesSaysSo() throws Exception {
        new UserService(RuntimeEnvironment.getApplication()).post("token", null, "sina_weibo", null);
        ContentItemActivity item = article();
        pick(item, 1);
        TestServer.await(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
        // This is a second forward of the same article to the same site. ApiServer's
        // session.forwards already holds the id/target key, so add returns false and the answer is
        // fail; the app shows that as a toast.
        pick(item, 1);
        TestServer.await(() -> "转发失败，请确认登录成功并没有多次转发同一文章".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void drawerIconsBindSinaAndQqThroughTheirSdks() throws Exception {
        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        TestServer.await(() -> page.sinaBindIcon != null);
        assertEquals(R.drawable.sina_weibo, resource(page.sinaBindIcon));
        // The click runs the sign-in in com.a.a.a.b.a, which builds the token as
        // sina.<appKey>.<millis>, hence the prefix check below. The app then posts that token to
        // sns_post_access_token.
        page.sinaBindIcon.performClick();
        TestServer.await(() -> resource(page.sinaBindIcon) == R.drawable.sina_weibo_bingo);
        assertEquals("sina_weibo", TestServer.last("sns_post_access_token").get("SNS_name"));
        assertTrue(TestServer.last("sns_post_access_token").get("access_token").startsWith("sina."));
        assertTrue(new UserService(page).isSiteLoggedIn("sina_weibo"));
        int sent = server.received("sns_post_access_token").size();
        // A second click on a bound icon must post nothing: the count of recorded
        // sns_post_access_token requests stays the same after TestServer.pass(300).
        page.sinaBindIcon.performClick();
        TestServer.pass(300);
        assertEquals(sent, server.received("sns_post_access_token").size());

        Intent intent = new Intent().putExtra("channel_id", 2);
        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
        TestServer.await(() -> list.qqBindIcon != null);
        // The login in com.tencent.tauth.d calls onComplete at once with access_token, expires_in
        // and openid. The request the app then posts must also carry token_secret.
        list.qqBindIcon.performClick();
        TestServer.await(() -> resource(list.qqBindIcon) == R.drawable.qq_bingo);
        assertEquals("qq", TestServer.last("sns_post_access_token").get("SNS_name"));
        assertTrue(TestServer.last("sns_post_access_token").containsKey("token_secret"));
    }

    /** What the WebView does: loads the page with its cookies, keeps the cookies it sets, finishes on its redirect. */
    private static void browse(SNSBindingActivity binding) throws Exception {
        WebView web = binding.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        String host = new URL(url).getAuthority();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the Location header can be read here and reported to the
        // WebViewClient as the page the load ends on.
        connection.setInstanceFollowRedirects(false);
        // Sending the host's cookies lets ApiServer.snsLogin find an existing session and add the
        // site's bit to it. Without a session cookie, snsLogin creates a new session.
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(host));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
            // Each Set-Cookie value is kept in CookieManager, so it ends up holding the session,
            // is_login and login_site cookies that snsLogin sets for a known site.
            for (String cookie : header.getValue()) CookieManager.getInstance().setCookie(host, cookie);
        }
        // Location is a path (/api_2.0/SNS_login_done/?to=...) ending in code=ok or error=site. It
        // is resolved against the request URL to give a full address.
        String landed = new URL(new URL(url), connection.getHeaderField("Location")).toString();
        shadowOf(web).getWebViewClient().onPageFinished(web, landed);
    }

    @Test
    public void aWebPageBindsTheSiteAndStoresTheSession() throws Exception {
        SNSBindingActivity binding = Robolectric.buildActivity(SNSBindingActivity.class,
                new Intent().putExtra("SNS_name", "RenRen")).setup().get();
        WebView web = binding.findViewById(R.id.webview);
        // The page loaded is the server's SNS_login endpoint for the named site, on the port that
        // setUp's server listens on.
        assertEquals("http://127.0.0.1:" + server.port() + "/api_2.0/SNS_login/?SNS_name=RenRen", shadowOf(web).getLastLoadedUrl());
        browse(binding);
        assertEquals(101, shadowOf(binding).getResultCode());
        // An is_login value of True matches the cookie snsLogin sets for a bound site.
        assertEquals("True", PreferenceStore.getInstance().getValue("is_login"));
        assertTrue(new UserService(binding).isSiteLoggedIn("RenRen"));

        // nowhere is not in ApiServer.SITES, so siteBit gives 0 and no cookie is set. The redirect
        // then ends in error=site and the result code is 102.
        SNSBindingActivity refused = Robolectric.buildActivity(SNSBindingActivity.class,
                new Intent().putExtra("SNS_name", "nowhere")).setup().get();
        browse(refused);
        assertEquals(102, shadowOf(refused).getResultCode());
        SNSBindingActivity broken = Robolectric.buildActivity(SNSBindingActivity.class,
                new Intent().putExtra("SNS_name", "qq")).setup().get();
        WebView brokenWeb = broken.findViewById(R.id.webview);
        // A load error (code -2, host lookup) is passed straight to the WebViewClient. It gives
        // the error toast and result 102 without any request reaching the server.
        shadowOf(brokenWeb).getWebViewClient().onReceivedError(brokenWeb, -2, "host lookup", shadowOf(brokenWeb).getLastLoadedUrl());
        assertEquals("页面加载出错", ShadowToast.getTextOfLatestToast());
        assertEquals(102, shadowOf(broken).getResultCode());
    }

    @Test
    public void personalSettingsShowCoinsAccountsAndAbout() throws Exception {
        new UserService(RuntimeEnvironment.getApplication()).post("token", null, "sina_weibo", null);
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class,
                new Intent().putExtra("start_page", 1)).setup().get();
        // The pager is moved to page 2 and back before the coin count on page 1 is awaited as the
        // text 0.
        settings.viewPager.setCurrentItem(2, false);
        settings.viewPager.setCurrentItem(1, false);
        TestServer.await(() -> settings.findViewById(R.id.coin_num) != null
                && "0".equals(((TextView) settings.findViewById(R.id.coin_num)).getText().toString()));
        settings.viewPager.setCurrentItem(2, false);
        TestServer.await(() -> settings.findViewById(R.id.sina_account) != null);
        assertEquals(R.drawable.sina_weibo_big_bingo, resource(settings.findViewById(R.id.sina_account)));
        assertEquals(R.drawable.qq_weibo, resource(settings.findViewById(R.id.qq_account)));
        // sina_weibo is bound, so its account icon starts nothing. The unbound qq_weibo icon
        // starts a binding for qq_weibo.
        settings.findViewById(R.id.sina_account).performClick();
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.qq_account).performClick();
        Intent binding = shadowOf(settings).getNextStartedActivity();
        assertEquals("qq_weibo", binding.getStringExtra("SNS_name"));
        settings.viewPager.setCurrentItem(3, false);
        TestServer.await(() -> ContentItemTest.texts(settings.viewPager).contains("关于"));
    }

    @Test
    public void personalSettingsStartedOnTheAccountsPageShowABoundSite() throws Exception {
        // Unlike the test above, the activity starts on page 2, so the bound icon must show
        // without the pager being moved.
        new UserService(RuntimeEnvironment.getApplication()).post("token", null, "sina_weibo", null);
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class,
                new Intent().putExtra("start_page", 2)).setup().get();
        TestServer.await(() -> settings.findViewById(R.id.sina_account) != null);
        assertEquals(R.drawable.sina_weibo_big_bingo, resource(settings.findViewById(R.id.sina_account)));
    }

    @Test
    public void closingPersonalSettingsEndsItsWorkerThread() throws Exception {
        // Threads present before the activity is built are the baseline handed to closeEndsLoopers
        // with its controller.
        Set<Thread> running = TestServer.loopers();
        TestServer.closeEndsLoopers(Robolectric.buildActivity(PersonalSettingsActivity.class).setup(), running);
    }
}
