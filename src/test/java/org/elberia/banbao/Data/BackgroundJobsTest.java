/*
 * Robolectric tests for the app's broadcast-driven background work: the three alarms MainActivity
 * schedules, the connectivity receiver, the default crash handler, the cleanup run when the main
 * screen is destroyed, and offline picture download. Each test starts from TestServer.start, so
 * requests go to the local API server and their parameters can be inspected. The work runs on app
 * threads, so results are polled with TestServer.await while the main looper advances.
 */
package org.elberia.banbao.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elberia.banbao.R;
import org.elberia.banbao.TestServer;
import org.elberia.banbao.UI.AppConfig;
import org.elberia.banbao.UI.ContentItemActivity;
import org.elberia.banbao.UI.FrontPageActivity;
import org.elberia.banbao.UI.MainActivity;
import org.elberia.banbao.UI.OfflineDownloadActivity;
import org.elberia.banbao.data.ContentItemWrapper;
import org.elberia.banbao.data.ContentListWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private ApiServer server;
    private Context context;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
        // MainActivity is built in every test because its setup schedules the alarms that alarm()
        // reads; the cleanup test later destroys this same controller.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** What the alarm of this type delivers, as MainActivity scheduled it. */
    private Intent alarm(int type) {
        Map<Integer, Intent> alarms = new HashMap<Integer, Intent>();
        // Each scheduled alarm is keyed by its alarm_type extra, so two alarms of the same type
        // would collapse into one entry and fail the size check.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            alarms.put(intent.getIntExtra("alarm_type", 0), intent);
        }
        // Exactly three distinct types must be scheduled; asking for a type outside them returns
        // null.
        assertEquals(3, alarms.size());
        return alarms.get(type);
    }

    @Test
    public void newMessagesAreStoredAndARecentNewsMessageBecomesANotificationThatOpensIt() throws Exception {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Type 2 is the message alarm: one recent news message among the fetched ones must become
        // exactly one notification.
        context.sendBroadcast(alarm(2));
        TestServer.await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("突发新闻", shown.tickerText.toString());
        // The notification's PendingIntent must open ContentItemActivity on the message's article
        // id, which the activity then requests through get_content_item.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ContentItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a201", open.getStringExtra("content_id"));
        Robolectric.buildActivity(ContentItemActivity.class, open).setup();
        TestServer.await(() -> "a201".equals(TestServer.last("get_content_item").get("item_id")));

        notifications.cancelAll();
        // Second round: the messages were stored by the first round, so counting requests first
        // lets the wait below tell the new fetch apart from the old one.
        int asked = server.received("get_system_message").size();
        context.sendBroadcast(alarm(2));
        TestServer.await(() -> server.received("get_system_message").size() > asked);
        // Looper time passes so the app could post a notification if it were going to; without it
        // the zero count could be checked too early.
        TestServer.pass(300);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void thePromotionAlarmStoresTheCoverTheFrontPageShows() throws Exception {
        // Type 3 fetches the promotion; the portal's key is the cover picture URL, built from the
        // test server's port.
        context.sendBroadcast(alarm(3));
        TestServer.await(() -> DataReceiver.getPortal(context) != null);
        assertEquals("http://127.0.0.1:" + server.port() + "/pics/promo.png", DataReceiver.getPortal(context).getKey());
        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        // The front page loads its cover asynchronously, so half a second of frames passes before
        // the tap on scroll_pic, which must start an activity carrying the promotion page URL.
        TestServer.pass(500);
        page.findViewById(R.id.scroll_pic).performClick();
        assertEquals("http://127.0.0.1:" + server.port() + "/promo.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aConnectivityChangeSetsTheNetworkFlag() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network plus the connectivity broadcast must clear AppConfig's flag. Restoring
        // the saved NetworkInfo must set the flag again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.await(() -> !AppConfig.isNetworkAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.await(() -> AppConfig.isNetworkAvailable());
    }

    @Test
    public void aCrashAfterTheAlarmOfStartIsReportedWithThePhoneEntriesAndTheStack() throws Exception {
        // The crash is reported after the type 3 alarm has run, so the test waits for that alarm's
        // stored portal before crashing.
        context.sendBroadcast(alarm(3));
        TestServer.await(() -> DataReceiver.getPortal(context) != null);
        // The app's default handler is called directly with a made-up thread instead of really
        // crashing, so the test JVM keeps running.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        int before = server.received("post_error_msg").size();
        // the handler reports a crash in a millisecond ending in 0: crashes a millisecond apart
        for (int i = 0; i < 500 && server.received("post_error_msg").size() == before; i++) {
            handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
            Thread.sleep(1);
        }
        // The loop stops at the first report, so exactly one more report means no crash before it
        // sent anything and the reporting crash sent only once.
        assertEquals(before + 1, server.received("post_error_msg").size());
        String message = TestServer.last("post_error_msg").get("message");
        // The report must hold the phone_ entries and the exception line from the stack trace.
        assertTrue(message.contains("phone_PhoneType="));
        assertTrue(message.contains("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void leavingTheAppDeletesExpiredArticlesAndAllTheirCachedPictures() throws Exception {
        // Channel 11's list and the full article a1106 of type 4 are loaded into the DB so the
        // cleanup has an expired row to delete.
        new ContentListWrapper(context, 11).getItems(0, 20);
        new ContentItemWrapper(context, 11, new String[] {"a1106"}, new int[] {4}, 0).loadCurrent();
        File cache = new File(AppConfig.getFilesDir(), AppConfig.getTmpPicsDir());
        // A cached picture variant is a prefix plus the file name, so empty files are made under
        // every prefix for both pictures.
        String[] prefixes = {"", ArticleCacheCleaner.widePrefix, ArticleCacheCleaner.thumbPrefix,
                ArticleCacheCleaner.defaultPrefix, ArticleCacheCleaner.phonePrefix};
        for (String prefix : prefixes) {
            for (String name : new String[] {"pic6.png", "pic8.png"}) new File(cache, prefix + name).createNewFile();
        }
        // Destroying the main screen starts the cleanup. The wait ends when the phone-prefixed
        // pic8 file is gone; then every pic6 variant must be gone too, and the row a1106 deleted
        // while a1101 stays.
        main.pause().stop().destroy();
        TestServer.await(() -> !new File(cache, ArticleCacheCleaner.phonePrefix + "pic8.png").exists());
        for (String prefix : prefixes) assertFalse(new File(cache, prefix + "pic6.png").exists());
        BanbaoDbHelper db = new BanbaoDbHelper(context);
        Cursor expired = db.queryArticle("a1106", 4);
        assertFalse(expired.moveToFirst());
        Cursor kept = db.queryArticle("a1101", 1);
        assertTrue(kept.moveToFirst());
    }

    @Test
    public void offlinePicturesAreFetchedAfterTheAppWasLeftAndOpenedAgain() throws Exception {
        // The main screen is destroyed and built again, the leave-and-reopen sequence this test is
        // named after.
        main.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        File cache = new File(AppConfig.getFilesDir(), AppConfig.getTmpPicsDir());
        ImageLoader.memoryCache.clear();   // the workers skip what other tests fetched
        // With every pic5 file deleted, only a fresh download can satisfy the final wait.
        for (File f : cache.listFiles((dir, name) -> name.endsWith("pic5.png"))) f.delete();
        OfflineDownloadActivity offline = Robolectric.buildActivity(OfflineDownloadActivity.class).setup().get();
        LinearLayout rows = offline.findViewById(R.id.offline_download_channels);
        // Four channel rows must appear; the fourth is ticked before the download starts.
        TestServer.await(() -> rows.getChildCount() == 4);
        rows.getChildAt(3).findViewById(R.id.check_box).performClick();
        offline.findViewById(R.id.start_downloading).performClick();
        TestServer.await(() -> ((ProgressBar) rows.getChildAt(3).findViewById(3)).getProgress() == 100);
        // After the progress bar reaches 100, ten more seconds of frames give the pictures time to
        // arrive.
        TestServer.pass(10000);
        TestServer.await(() -> cache.listFiles((dir, name) -> name.endsWith("pic5.png")).length > 0);
    }
}
