/*
 * Exercises OfflineDownloadActivity as reached from the front page drawer: four channel rows with
 * checkboxes, a select-all toggle and a start button. A download is followed through the fourth
 * row's progress bar and the completion dialog. The stored articles are then opened offline with
 * ContentItemTest's shared helpers, to show no new fetch is made.
 */
package org.elberia.banbao.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.elberia.banbao.R;
import org.elberia.banbao.TestServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    private ApiServer server;
    private OfflineDownloadActivity offline;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /** Opens the screen from the front page drawer's icon. */
    private void open() throws Exception {
        // Uses the intent the front page actually started, so the screen gets the extras it is
        // really given, then waits for four rows.
        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        TestServer.await(() -> page.menuAdapter != null && page.menuAdapter.getCount() == 5);
        page.findViewById(R.id.offline_download).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        offline = Robolectric.buildActivity(OfflineDownloadActivity.class, intent).setup().get();
        TestServer.await(() -> rows().getChildCount() == 4);
    }

    private LinearLayout rows() {
        return offline.findViewById(R.id.offline_download_channels);
    }

    private CheckBox box(int row) {
        return rows().getChildAt(row).findViewById(R.id.check_box);
    }

    @Test
    public void selectedChannelsAreDownloadedAndTheirArticlesThenOpenWithoutANetwork() throws Exception {
        open();
        assertEquals("今日精选", ((TextView) rows().getChildAt(0).findViewById(R.id.channel_name)).getText().toString());
        assertEquals("财经", ((TextView) rows().getChildAt(3).findViewById(R.id.channel_name)).getText().toString());
        // select_all toggles: the first click checks all four boxes and the second clears them,
        // after which rows 0 and 3 are picked by hand.
        offline.findViewById(R.id.select_all).performClick();
        assertTrue(box(0).isChecked() && box(1).isChecked() && box(2).isChecked() && box(3).isChecked());
        offline.findViewById(R.id.select_all).performClick();
        box(0).performClick();
        box(3).performClick();
        offline.findViewById(R.id.start_downloading).performClick();
        assertEquals("开始下载，请耐心等候", ShadowToast.getTextOfLatestToast());
        // findViewById(3) looks up the view with id 3 inside row 3. Progress 100 there means that
        // channel is done.
        TestServer.await(() -> ((ProgressBar) rows().getChildAt(3).findViewById(3)).getProgress() == 100);
        // Passing 10 s gives the completion dialog time to appear.
        TestServer.pass(10000);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("离线下载完成", shadowOf(done).getMessage().toString());
        List<Map<String, String>> fetched = server.received("get_content_item");
        // The last content fetch must carry action offline_download, which sets it apart from an
        // ordinary article view.
        assertEquals("offline_download", fetched.get(fetched.size() - 1).get("action"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> offline.isFinishing());

        // With the network off, a305 on channel 3 must render without any new get_content_item
        // request.
        AppConfig.setNetworkAvailable(false);
        int requests = server.received("get_content_item").size();
        ActivityController<ContentItemActivity> controller = Robolectric.buildActivity(ContentItemActivity.class,
                ContentItemTest.articleIntent(3, new String[] {"a305", "a306"}, new int[] {1, 4}, 0));
        shadowOf(controller.get()).setCallingActivity(new ComponentName("org.elberia.banbao", ContentListActivity.class.getName()));
        ContentItemActivity item = controller.setup().get();
        TestServer.await(() -> ContentItemTest.shows(item.articlePager, "财经新闻第5条"));
        assertEquals(requests, server.received("get_content_item").size());
    }

    @Test
    public void startIsRefusedWithNothingSelectedWithoutANetworkOrWhileRunning() throws Exception {
        open();
        // Checks three refusals in order: nothing selected, then the network off after row 3 is
        // ticked, then a second start while the first run is going.
        offline.findViewById(R.id.start_downloading).performClick();
        assertEquals("您尚未选择任何订阅源", ShadowToast.getTextOfLatestToast());
        box(3).performClick();
        AppConfig.setNetworkAvailable(false);
        offline.findViewById(R.id.start_downloading).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        AppConfig.setNetworkAvailable(true);
        offline.findViewById(R.id.start_downloading).performClick();
        offline.findViewById(R.id.start_downloading).performClick();
        assertEquals("正在下载，请耐心等候", ShadowToast.getTextOfLatestToast());
        // The started run is awaited and time is passed, so the download finishes inside the test.
        TestServer.await(() -> ((ProgressBar) rows().getChildAt(3).findViewById(3)).getProgress() == 100);
        TestServer.pass(10000);
    }
}
