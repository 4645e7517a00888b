/*
 * Static, process-wide settings holder with no instances: every field is static, filled in by
 * setters called elsewhere and read back through getters, so values persist for the life of the
 * process and getters return null (or false) until their setter has run. Alongside the settable
 * state it answers fixed constants: names, directory paths, the cache timeout and the special hot
 * and rec channel ids. It also builds fresh channel-to-drawable lookup maps on each call. The one
 * shared mutable collection is channelStatus, which resetChannelStatus and getChannelStatus both
 * hand out by reference, so every caller sees the same live map.
 */
package org.elberia.banbao.UI;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;

import org.elberia.banbao.R;
import org.elberia.banbao.data.channel.Channel;

public class AppConfig {
    // resources
    private static ContentResolver contentResolver;
    private static Resources resources;
    // size related
    private static Point screenSize;
    // network related
    private static boolean networkAvailable;
    // user related
    private static String userId;
    /**
     * Like userId, stays null until its setter is called; nothing here loads or persists it.
     */
    private static String userToken;

    // picture related
    private static String picParamsDefault = "0-800-0-0-0_";
    private static String picParamsPhone = "480-320-0-0-0_";
    private static String picParamsThumb = "150-150-0-0-0_";
    private static String picParamsWide = "480-0-0-0-0_";
    // channel related
    private static int defaultPage = 0;
    /**
     * A single map for the process lifetime, keyed by Integer channel id; it is cleared in place
     * rather than replaced, so references already handed out stay valid.
     */
    private static HashMap channelStatus = new HashMap();

    // channel status, every channel starts at -1
    public static HashMap resetChannelStatus(ArrayList<Channel> channels) {
        // Clearing first drops ids of channels no longer in the list. A null list leaves the map
        // empty, without even the rec entry. Example: ids 2 and 7 give {-9999: -1, 2: -1, 7: -1};
        // duplicate ids collapse to one key, and the hot id 0 is added only if it appears in the
        // list.
        channelStatus.clear();
        if (channels != null) {
            channelStatus.put(getRecChannelId(), -1);
            for (int i = 0;i < channels.size();i++) {
                channelStatus.put(channels.get(i).getId(), -1);
            }
        }
        return channelStatus;
    }
    // const
    public static String getCookieName() {
        return "org.elberia.banbao.cookie";
    }
    // const
    public static String getFontName() {
        return "org.elberia.banbao.font";
    }
    // getters
    public static String getParcelableKey() {
        return "banbao.elberia.org.parcelableKey";
    }
    // setters
    public static void setContentResolver(ContentResolver resolver) {
        // These setters only store the reference; the matching getters return null until they have
        // run.
        contentResolver = resolver;
    }
    public static void setResources(Resources res) {
        resources = res;
    }
    public static void setScreenSize(Point sizePoint) {
        screenSize = sizePoint;
    }
    // config
    public static void setPicParamsDefault(String params) {
        picParamsDefault = params;
    }
    public static void setNetworkAvailable(boolean availability) {
        networkAvailable = availability;
    }
    public static int getCacheTimeout() {
        return 300;
    }
    // config
    public static void setPicParamsPhone(String params) {
        picParamsPhone = params;
    }
    public static void setPicParamsThumb(String params) {
        picParamsThumb = params;
    }
    // config
    public static String getPicParamsDefault() {
        return picParamsDefault;
    }
    public static void setPicParamsWide(String params) {
        picParamsWide = params;
    }

    public static String getPicParamsPhone() {
        return picParamsPhone;
    }
    public static String getPicParamsThumb() {
        return picParamsThumb;
    }
    public static String getPicParamsWide() {
        return picParamsWide;
    }
    public static String getFilesDir() {
        // The only absolute path here; the temp and download picture dirs below are relative.
        return "/data/data/org.elberia.banbao/files";
    }
    public static String getTmpPicsDir() {
        return "banbao/tmp_pics";
    }
    public static String getDownloadPicsDir() {
        return "banbao/download_pics";
    }
    public static ContentResolver getContentResolver() {
        return contentResolver;
    }
    public static Resources getResources() {
        return resources;
    }

    // user related
    public static void setUserId(String userIdStr) {
        userId = userIdStr;
    }
    public static void setUserToken(String userTokenStr) {
        userToken = userTokenStr;
    }
    public static String getUserId() {
        return userId;
    }
    public static String getUserToken() {
        return userToken;
    }
    /**
     * Defaults to false until setNetworkAvailable runs; the pull-down refresh and reload button
     * check it before posting a forced load.
     */
    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }
    // channel related
    public static int getHotChannelId() {
        // The hot id 0 and the rec id -9999 are used as map keys next to real channel ids, and
        // neither collides with the numbered ids in the icon maps.
        return 0;
    }
    public static int getRecChannelId() {
        return -9999;
    }
    public static String getHotChannelName() {
        return "hot";
    }
    public static String getRecChannelName() {
        return "rec";
    }
    public static String getTodayPickName() {
        return "今日精选";
    }
    public static HashMap getChannelIconMap() {
        // Builds a new map on every call, so a caller's changes don't reach other callers; keys
        // are autoboxed Integer channel ids and values are drawable resource ids, and an unlisted
        // id yields null.
        HashMap channelIconMap = new HashMap();
        channelIconMap.put(2, R.drawable.ch_2);
        channelIconMap.put(3, R.drawable.ch_3);
        channelIconMap.put(7, R.drawable.ch_7);
        channelIconMap.put(9, R.drawable.ch_9);
        channelIconMap.put(11, R.drawable.ch_11);
        channelIconMap.put(13, R.drawable.ch_13);
        channelIconMap.put(14, R.drawable.ch_14);
        channelIconMap.put(19, R.drawable.ch_19);
        channelIconMap.put(20, R.drawable.ch_20);
        channelIconMap.put(21, R.drawable.ch_21);
        channelIconMap.put(26, R.drawable.ch_26);
        channelIconMap.put(27, R.drawable.ch_27);
        channelIconMap.put(28, R.drawable.ch_28);
        channelIconMap.put(29, R.drawable.ch_29);
        channelIconMap.put(31, R.drawable.ch_31);
        channelIconMap.put(32, R.drawable.ch_32);
        channelIconMap.put(33, R.drawable.ch_33);
        channelIconMap.put(34, R.drawable.ch_34);
        channelIconMap.put(35, R.drawable.ch_35);
        channelIconMap.put(36, R.drawable.ch_36);
        channelIconMap.put(41, R.drawable.ch_41);
        channelIconMap.put(42, R.drawable.ch_42);
        channelIconMap.put(44, R.drawable.ch_44);
        channelIconMap.put(45, R.drawable.ch_45);
        channelIconMap.put(46, R.drawable.ch_46);
        channelIconMap.put(47, R.drawable.ch_47);
        channelIconMap.put(48, R.drawable.ch_48);
        channelIconMap.put(53, R.drawable.ch_53);
        channelIconMap.put(700, R.drawable.ch_700);


        // hot and recommended channels
        channelIconMap.put(getHotChannelId(), R.drawable.ch_hot);
        // With this entry the map also covers both special ids; the bingo map below has neither,
        // so looking up 0 or -9999 there returns null.
        channelIconMap.put(getRecChannelId(), R.drawable.ch_rec);

        return channelIconMap;
    }
    public static HashMap getBingoIconMap() {
        // Same numbered channel ids as getChannelIconMap, each mapped to its own drawable, again
        // in a fresh map per call.
        HashMap bingoIconMap = new HashMap();
        bingoIconMap.put(2, R.drawable.bingo2);
        bingoIconMap.put(3, R.drawable.bingo3);
        bingoIconMap.put(7, R.drawable.bingo7);
        bingoIconMap.put(9, R.drawable.bingo9);
        bingoIconMap.put(11, R.drawable.bingo11);
        bingoIconMap.put(13, R.drawable.bingo13);
        bingoIconMap.put(14, R.drawable.bingo14);
        bingoIconMap.put(19, R.drawable.bingo19);
        bingoIconMap.put(20, R.drawable.bingo20);
        bingoIconMap.put(21, R.drawable.bingo21);
        bingoIconMap.put(26, R.drawable.bingo26);
        bingoIconMap.put(27, R.drawable.bingo27);
        bingoIconMap.put(28, R.drawable.bingo28);
        bingoIconMap.put(29, R.drawable.bingo29);
        bingoIconMap.put(31, R.drawable.bingo31);
        bingoIconMap.put(32, R.drawable.bingo32);
        bingoIconMap.put(33, R.drawable.bingo33);
        bingoIconMap.put(34, R.drawable.bingo34);
        bingoIconMap.put(35, R.drawable.bingo35);
        bingoIconMap.put(36, R.drawable.bingo36);
        bingoIconMap.put(41, R.drawable.bingo41);
        bingoIconMap.put(42, R.drawable.bingo42);
        bingoIconMap.put(44, R.drawable.bingo44);
        bingoIconMap.put(45, R.drawable.bingo45);
        bingoIconMap.put(46, R.drawable.bingo46);
        bingoIconMap.put(47, R.drawable.bingo47);
        bingoIconMap.put(48, R.drawable.bingo48);
        bingoIconMap.put(53, R.drawable.bingo53);
        bingoIconMap.put(700, R.drawable.bingo700);
        return bingoIconMap;
    }

    // getters
    public static HashMap getChannelStatus() {
        // Returns the live map, not a copy; ContentDataHandler stores it as channelLoadTimes, so
        // load timestamps written there land in this map.
        return channelStatus;
    }
}
