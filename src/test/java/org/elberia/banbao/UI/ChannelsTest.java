/*
 * Robolectric tests of channel management: editing the channel drawer on the front page and on a
 * channel list, and subscribing or unsubscribing on the all-channels screen. They also cover the
 * daily channel-list alarm and the end of that screen's worker thread. Each checks both the list
 * shown and what was saved, through the reset_my_channel_list request and the DB order read back
 * by saved().
 */
package org.elberia.banbao.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.simonvt.menudrawer.MenuDrawer;

import org.elberia.banbao.R;
import org.elberia.banbao.TestServer;
import org.elberia.banbao.data.SourceStore;
import org.elberia.banbao.data.channel.Channel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the saved channel ids in rank order from the DB through a fresh store.
     */
    private List<Integer> saved() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object c : new SourceStore(context).loadSourcesCached()) ids.add(((Channel) c).getId());
        return ids;
    }

    /**
     * Each row view is built from the adapter with no parent and its menu_row_name text read, so
     * this checks the adapter's data, not what is on screen.
     */
    private static List<String> rows(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.menu_row_name)).getText().toString());
        }
        return names;
    }

    /** Opens the drawer, jumps with a row tap, moves and flings rows out, and closes it again. */
    private void editDrawer(Activity activity, MenuDrawer drawer, int jumpRow, int jumpPage) throws Exception {
        // The drawer is opened with the sliding_menu button; then a row tap must close it and show
        // jumpPage as the page number.
        activity.findViewById(R.id.sliding_menu).performClick();
        TestServer.await(() -> drawer.getDrawerState() == MenuDrawer.STATE_OPEN);
        DragSortListView list = activity.findViewById(R.id.drawermenu);
        list.performItemClick(list.getAdapter().getView(jumpRow, null, list), jumpRow, jumpRow);
        TestServer.await(() -> drawer.getDrawerState() == MenuDrawer.STATE_CLOSED);
        assertEquals(String.valueOf(jumpPage), ((TextView) activity.findViewById(R.id.page_number)).getText().toString());

        drawer.toggleMenu();
        TestServer.await(() -> drawer.getDrawerState() == MenuDrawer.STATE_OPEN);
        // The last three rows are the saved channels and the rows before them are fixed. With 5
        // rows, fixed is 2, so rows 2, 3, 4 hold channels 7, 2, 3.
        int fixed = list.getAdapter().getCount() - 3;
        list.moveItem(fixed + 1, fixed);          // 2 before 7
        list.moveItem(0, fixed + 2);              // a fixed row stays where it is
        list.removeItem(fixed + 2);               // 3 flung out
        // Closing the drawer saves the edit: 2 moved before 7 and 3 removed gives 2,7 on the
        // server and in the DB.
        drawer.closeMenu();
        TestServer.await(() -> "2,7".equals(TestServer.last("reset_my_channel_list").get("channel_list")));
        TestServer.await(() -> saved().equals(Arrays.asList(2, 7)));
    }

    @Test
    public void frontPageDrawerJumpsReordersRemovesAndSavesOnClose() throws Exception {
        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class, new Intent().putExtra("hide", false)).setup().get();
        // The drawer adapter fills asynchronously; five rows are two fixed ones plus the three
        // saved channels.
        TestServer.await(() -> page.menuAdapter != null && page.menuAdapter.getCount() == 5);
        assertEquals(Arrays.asList("热点", "今日精选", "体育", "新闻", "财经"), rows(page.menuAdapter));
        editDrawer(page, page.menuDrawer, 3, 4);
        TestServer.await(() -> page.menuAdapter.getCount() == 4);
        assertEquals(Arrays.asList("热点", "今日精选", "新闻", "体育"), rows(page.menuAdapter));
        // The pager count minus 2 must equal the drawer's new row count of 4.
        assertEquals(4, page.pagerAdapter.getCount() - 2);
    }

    @Test
    public void channelListDrawerIsSavedTheSameWayWhenItCloses() throws Exception {
        Intent intent = new Intent().putExtra("channel_id", 2).putExtra("channel_name", "新闻");
        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
        TestServer.await(() -> list.menuAdapter != null && list.menuAdapter.getCount() == 4);
        // On a channel list only one fixed row precedes the channels, so fixed is 1, and row 1
        // jumps to page 2.
        assertEquals(Arrays.asList("今日精选", "体育", "新闻", "财经"), rows(list.menuAdapter));
        editDrawer(list, list.menuDrawer, 1, 2);
        TestServer.await(() -> list.menuAdapter.getCount() == 3);
        assertEquals(Arrays.asList("今日精选", "新闻", "体育"), rows(list.menuAdapter));
    }

    private AllChannelListActivity allChannels() throws Exception {
        // The channel catalogue is fetched first so the screen can show all three categories.
        new SourceStore(context).loadSourcesFromStore();
        AllChannelListActivity all = Robolectric.buildActivity(AllChannelListActivity.class).setup().get();
        TestServer.await(() -> ((LinearLayout) all.findViewById(R.id.category_list)).getChildCount() == 3);
        return all;
    }

    /**
     * A down and an up event make a full key press, so the activity's back handling runs.
     */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static CheckBox box(AllChannelListActivity all, int row) {
        // Rows are found by position in channel_list, which holds only the selected category's
        // channels.
        return ((LinearLayout) all.findViewById(R.id.channel_list)).getChildAt(row).findViewById(R.id.checkbox);
    }

    @Test
    public void allChannelsTogglesSubscriptionsAndSavesThemOnBack() throws Exception {
        AllChannelListActivity all = allChannels();
        LinearLayout channels = all.findViewById(R.id.channel_list);
        assertEquals("体育", ((TextView) all.findViewById(R.id.category_name)).getText().toString());
        assertEquals(1, channels.getChildCount());
        assertTrue(box(all, 0).isChecked());

        LinearLayout categories = all.findViewById(R.id.category_list);
        View life = null;
        for (int i = 0; i < categories.getChildCount(); i++) {
            View v = categories.getChildAt(i);
            if ("生活".equals(((TextView) v.findViewById(R.id.category_name)).getText().toString())) life = v;
        }
        // Switching to 生活 shows two unchecked channels. One is ticked by a row tap and the other
        // by the box itself, covering both paths.
        life.performClick();
        assertEquals("生活", ((TextView) all.findViewById(R.id.category_name)).getText().toString());
        assertEquals(2, channels.getChildCount());
        assertFalse(box(all, 0).isChecked());
        channels.getChildAt(0).performClick();           // a row tap toggles its box
        box(all, 1).performClick();
        assertTrue(box(all, 0).isChecked() && box(all, 1).isChecked());

        back(all);
        TestServer.await(() -> all.isFinishing());
        // 99 comes back when the selection changed, against RESULT_CANCELED when it did not. The
        // two new ids follow 7, 2, 3 in the saved order.
        assertEquals(99, shadowOf(all).getResultCode());
        TestServer.await(() -> saved().size() == 5);
        assertEquals("7,2,3,9,11", TestServer.last("reset_my_channel_list").get("channel_list"));

        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class, new Intent().putExtra("hide", false)).setup().get();
        TestServer.await(() -> page.menuAdapter != null && page.menuAdapter.getCount() == 7);
        page.findViewById(R.id.add_channel_area).performClick();
        // Feeding that result back to the front page must make it reload its channels, now five.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 99, new Intent());
        TestServer.await(() -> page.channels.size() == 5);
    }

    @Test
    public void allChannelsRefusesAnEmptySelectionAndSavesNothingUnchanged() throws Exception {
        // Leaving without any change finishes at once with RESULT_CANCELED.
        AllChannelListActivity unchanged = allChannels();
        back(unchanged);
        assertTrue(unchanged.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

        AllChannelListActivity all = allChannels();
        int sent = server.received("reset_my_channel_list").size();
        LinearLayout categories = all.findViewById(R.id.category_list);
        // Every category is opened in turn and each checked box unticked, leaving no channel
        // selected.
        for (int c = 0; c < categories.getChildCount(); c++) {
            categories.getChildAt(c).performClick();
            for (int row = 0; row < ((LinearLayout) all.findViewById(R.id.channel_list)).getChildCount(); row++) {
                if (box(all, row).isChecked()) box(all, row).performClick();
            }
        }
        back(all);
        // Back with nothing selected shows this alert instead of saving, so the request count
        // stays the same.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您未选择任何频道，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(sent, server.received("reset_my_channel_list").size());
    }

    @Test
    public void dailyAlarmFetchesAndStoresTheChannelList() throws Exception {
        // MainActivity schedules the alarms; the one of type 1 must repeat daily.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getIntExtra("alarm_type", 0) == 1) {
                alarm = i;
                assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
            }
        }
        int before = server.received("get_all_channel_list").size();
        context.sendBroadcast(alarm);
        // Waits both for a new request and for the DB to hold three channels, which must come back
        // as 7, 2, 3.
        TestServer.await(() -> server.received("get_all_channel_list").size() > before && saved().size() == 3);
        assertEquals(Arrays.asList(7, 2, 3), saved());
        main.finish();
    }

    @Test
    public void closingAllChannelsEndsItsWorkerThread() throws Exception {
        // Threads running before the screen is built are recorded, so only the ones it starts must
        // end when it closes.
        new SourceStore(context).loadSourcesFromStore();
        Set<Thread> running = TestServer.loopers();
        ActivityController<AllChannelListActivity> all = Robolectric.buildActivity(AllChannelListActivity.class).setup();
        TestServer.await(() -> ((LinearLayout) all.get().findViewById(R.id.category_list)).getChildCount() == 3);
        TestServer.closeEndsLoopers(all, running);
    }
}
