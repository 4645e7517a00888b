package org.elberia.banbao;

import java.io.File;

import org.elberia.banbao.UI.AppConfig;
import org.elberia.banbao.Data.DataReceiver;
import org.elberia.banbao.Data.PreferenceStore;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** Starts the replacement API server once, points the app at it, and gives each test a fresh start. */
public final class TestServer {
    private static ApiServer server;

    public static ApiServer start() throws Exception {
        if (server == null) {
            new File("/data/data/org.elberia.banbao").mkdirs();
            server = new ApiServer(new File("stubs/server"));
            server.start(0);
            System.setProperty("banbao.api.host", "127.0.0.1:" + server.port());
        }
        DataReceiver.close();
        PreferenceStore.init(RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.getCookieName(), 0));
        AppConfig.setNetworkAvailable(true);
        return server;
    }
}
