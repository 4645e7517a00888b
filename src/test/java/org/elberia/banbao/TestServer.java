/*
 * Shared test harness. start() launches one ApiServer per JVM, points the app's API host at it,
 * and resets app singletons before every test. The other helpers work alongside it: they read what
 * the server received, advance Robolectric's main looper in 16 ms frames while real worker threads
 * run, and count unclosed cursors and leftover looper threads.
 */
package org.elberia.banbao;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.elberia.banbao.UI.AppConfig;
import org.elberia.banbao.Data.DataReceiver;
import org.elberia.banbao.Data.PreferenceStore;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowCloseGuard;

import apiserver.ApiServer;

/** Starts the replacement API server once, points the app at it, and gives each test a fresh start. */
public final class TestServer {
    /**
     * Static, so the server and its port outlive a single test class; only the first start()
     * creates it.
     */
    private static ApiServer server;

    public static ApiServer start() throws Exception {
        if (server == null) {
            // The app data directory is made up front so paths under it exist on the host file
            // system.
            new File("/data/data/org.elberia.banbao").mkdirs();
            server = new ApiServer(new File("stubs/server"));
            server.start(0);
            // Every later test talks to this address, with the port the server reports.
            System.setProperty("banbao.api.host", "127.0.0.1:" + server.port());
        }
        // an animation draws a frame every 16 ms of the test clock, as on a phone
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // This runs on every start, not just once, so each test gets its own data-receiver and
        // preference state, not what the previous test left.
        DataReceiver.close();
        PreferenceStore.init(RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.getCookieName(), 0));
        // A test that turned the network off would otherwise leave it off for the next one.
        AppConfig.setNetworkAvailable(true);
        // what MainActivity, the launcher, hands on to the other screens
        AppConfig.setContentResolver(RuntimeEnvironment.getApplication().getContentResolver());
        AppConfig.setResources(RuntimeEnvironment.getApplication().getResources());
        return server;
    }

    /** The parameters of the last request to an endpoint (empty if none came). */
    public static Map<String, String> last(String endpoint) {
        List<Map<String, String>> sent = server.received(endpoint);
        // A fresh empty map instead of null lets callers call get() on it, which yields null
        // rather than throwing.
        return sent.isEmpty() ? new HashMap<String, String>() : sent.get(sent.size() - 1);
    }

    /** Lets the given time pass on the main looper, in frame-sized steps. */
    public static void pass(long millis) {
        // Time is rounded up to whole frames: pass(300) runs 19 steps, 304 ms of looper time.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets the app's worker threads and the main looper run until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round idles one frame and then sleeps 30 ms of real time so workers progress. The
        // condition is checked after every idle, so a condition that already holds returns after
        // one frame.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.call()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out");
    }

    /** Cursors (and other closeables) opened in the given frame, e.g. "BanbaoDbHelper.saveArticleList", and not closed. */
    public static int openCursors(String frame) {
        int open = 0;
        // Each CloseGuard error carries the stack where the resource was opened; a matching frame
        // anywhere counts that error once.
        for (Throwable opened : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement e : opened.getStackTrace()) {
                if ((e.getClassName() + "." + e.getMethodName()).endsWith("." + frame)) {
                    open++;
                    break;
                }
            }
        }
        return open;
    }

    /** The app's looper threads now running (it starts them unnamed). */
    public static Set<Thread> loopers() {
        Set<Thread> running = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only unnamed HandlerThreads count, since the app starts its loopers without names.
            if (t instanceof HandlerThread && t.getName().isEmpty()) running.add(t);
        }
        return running;
    }

    /** Closes the screen and waits until the looper threads started since `before` have ended. */
    public static void closeEndsLoopers(ActivityController<?> screen, Set<Thread> before) throws Exception {
        screen.pause().stop().destroy();
        // Passes once every looper still running was already running before, so every thread the
        // screen started must have quit.
        await(() -> before.containsAll(loopers()));
    }
}
