/*
 * Local SQLite cache for articles, channel lists, system messages and a promotion portal, used by
 * the response handlers. The constructor opens a writable connection at once, which creates the
 * five tables on first install. On an upgrade it drops and recreates them, discarding all cached
 * rows. Each data method reopens the connection when the db field is null, since
 * deleteExpiredArticles closes it. Articles are split in two: articles_list holds ordered
 * per-channel entries, and articles holds one row per article ID. That row carries summary fields
 * from saveArticleList until saveArticle replaces it with full detail.
 */
package org.elberia.banbao.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import org.elberia.banbao.exception.BanbaoException;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.data.channel.Channel;
import org.elberia.banbao.data.message.SystemMessage;

public class BanbaoDbHelper extends SQLiteOpenHelper {

    // articles older than daysToKeep days plus hoursToKeep hours count as expired
    private int hoursToKeep = 8;
    private int daysToKeep = 7;
    /**
     * The expiry cutoff is computed in seconds since the epoch, so publishDate must be stored in
     * that unit for the expiry queries to select the right rows.
     */
    private long secondsPerHour = 3600;
    /**
     * Shared connection; it is null after deleteExpiredArticles closes it and is reopened by the
     * next method that checks for null.
     */
    private SQLiteDatabase db = null;

    public BanbaoDbHelper(Context context) {
        // Opening the writable database here runs onCreate or onUpgrade before any other method
        // can use the tables.
        super(context, "BanbaoDB", null, 77);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // articleID is the primary key of articles, so replace on the same ID overwrites the whole
        // row.
        db.execSQL("create table if not exists articles("
                + "articleID "
                + "text primary key not null,"
                + "type "
                + "integer not null,"
                + "channelID "
                + "ingeger not null,"
                + "source "
                + "text default '',"
                + "sourceURL "
                + "text default '',"
                + "title "
                + "text default '',"
                + "authorName "
                + "text default '',"
                + "authorTitle "
                + "text default '',"
                + "authorIcon "
                + "text default '',"
                + "publisher "
                + "text default '',"
                + "publishDate "
                + "integer default -1,"
                + "picURL "
                + "text default '',"
                + "picDescription "
                + "text default '',"
                + "aggregationNum "
                + "integer default 1,"
                + "content "
                + "text default '',"
                + "digest "
                + "text default '',"
                + "complete "
                + "int default 0,"
                + "retweetContent "
                + "text default '',"
                + "like "
                + "integer default 0,"
                + "read "
                + "integer default 0,"
                + "retweetPicURL "
                + "text default '');");
        // Besides its autoincrement id this table has no unique column, so id order is insertion
        // order, and queryArticleList pages by it.
        db.execSQL("create table if not exists articles_list("
                + "id integer primary key autoincrement,"
                + "articleID text not null,"
                + "type integer not null,"
                + "channelID integer not null);");
        // channelFlag is the sync mark used by saveMyChannels, and channelRank orders subscribed
        // channels in queryAddedChannels.
        db.execSQL("create table if not exists my_channel_list("
                + "id integer primary key autoincrement,"
                + "channelID text not null,"
                + "channelFlag integer default 0," + "channelRank integer default 0," + "channelName text not null,"
                + "channelProduct text not null,"
                + "channelCategory text not null," + "isAdded integer default 0," + "channelContentPic text not null," + "channelIconURL text not null);");
        db.execSQL("create table if not exists system_message("
                + "id integer primary key autoincrement,"
                + "messageID text not null,"
                + "channelID ingeger not null,"
                + "title text default '',"
                + "content text default '',"
                + "messageTime integer default -1);");
        db.execSQL("create table if not exists portal("
                + "id integer primary key autoincrement,"
                + "picURL text not null,"
                + "redirectURL text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("!!!DBHelper", "update db");
        // An upgrade drops every table and rebuilds the schema, so the cache starts empty
        // afterwards.
        db.execSQL("drop table if exists articles");
        db.execSQL("drop table if exists articles_list");
        db.execSQL("drop table if exists my_channel_list");
        db.execSQL("drop table if exists system_message");
        db.execSQL("drop table if exists portal");
        onCreate(db);
    }

    /**
     * Passes straight through to SQLiteDatabase.update and returns the number of rows changed.
     */
    public int updateRows(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        if (db == null) db = getWritableDatabase();

        return db.update(table, values, whereClause, whereArgs);
    }

    public Cursor queryFrontPageChannelIds() {
        if (db == null) db = getWritableDatabase();

        final String[] columns = { "channelID" };

        // List entries of the hot (0) and recommended (negative) channels; distinct, so each such
        // ID appears once.
        final String selection = "channelID<= 0";

        // The caller owns the returned cursor and must close it, as with every query method here.
        return db.query(true, "articles_list", columns, selection, null, null, null, null, null);
    }

    /**
     * Pages through a channel's list in insertion order. The string 0 means start from the
     * beginning; any other ID is looked up in that channel's list, and only the rows after it are
     * returned. For example, if the last ID sits at row id 12 and maxNumRows is 20, rows 13 and up
     * come back, at most 20 of them. An ID not found in the channel leaves lastId at 0, so the
     * list starts over. lastArticleId must not be null.
     */
    public Cursor queryArticleList(final int channelId, final String lastArticleId, final int maxNumRows) {
        if (db == null) db = getWritableDatabase();

        int lastId = 0;
        if (!lastArticleId.equals("0")) {
            final String lastSelection = "articleID=? and channelID=" + channelId;
            final Cursor articleOnList = db.query(true, "articles_list", null, lastSelection,
                    new String[] { lastArticleId }, null, null, null, null);
            if (articleOnList != null && articleOnList.moveToFirst()) {
                lastId = articleOnList.getInt(articleOnList.getColumnIndex("id"));
            }
            if (articleOnList != null) articleOnList.close();
        }
        String selection = "channelID=" + channelId;
        if (lastId != 0) {
            selection += " and id>" + lastId;
        }

        String limitRow = null;
        // Zero or a negative maximum passes a null limit, which returns every matching row.
        if (maxNumRows > 0) {
            limitRow = "" + maxNumRows;
        }
        return db.query(true, "articles_list", null, selection, null, null, null, "id ASC", limitRow);
    }

    public Cursor queryArticle(final String articleId, final int type) {
        if (db == null) db = getWritableDatabase();

        // An ID is matched together with its type. The ID is bound as an argument, while the
        // integer type is concatenated into the selection.
        final String selection = "type = " + type + " and articleID = ?";
        return db.query(true, "articles", null, selection, new String[] { String.valueOf(articleId) },
                null, null, null, null);
    }

    /**
     * Only list entries are removed; rows in articles stay, so their content remains available to
     * queryArticle.
     */
    public void deleteChannelArticles(final int channelId) {
        if (db == null) db = getWritableDatabase();

        final String selection = "channelID=" + channelId;
        db.delete("articles_list", selection, null);
    }

    /**
     * Writes one list entry per article, in list order. It creates a summary articles row only for
     * articles not already stored under the same ID and type, so a full row saved by saveArticle
     * is not overwritten. All writes share one transaction.
     */
    public void saveArticleList(final int channelId, final ArrayList articleList) {
        if (db == null) db = getWritableDatabase();

        db.beginTransaction();
        for (int i = 0; i < articleList.size(); ++i) {
            final Article article = (Article) articleList.get(i);
            final int type = article.getType();
            final String articleId = article.getId();
            // save in articles_list
            final ContentValues values = new ContentValues();
            values.put("articleID", articleId);
            values.put("type", type);
            values.put("channelID", channelId);
            // With no id given and no other unique column, replace never conflicts here, so each
            // call appends a new row. Callers that want a fresh list call deleteChannelArticles
            // first, as FrontPageHandler does.
            db.replace("articles_list", "", values);

            final Cursor articleInDb = queryArticle(articleId, type);
            if (articleInDb != null && articleInDb.moveToFirst()) {
                articleInDb.close();
                continue;
            }
            if (articleInDb != null) articleInDb.close();

            String title = "";
            String publisher = "";
            String digest = "";
            String authorName = "";
            String authorIcon = "";
            int publishDate = 0;
            String picUrl = "";
            // save in articles
            try {
                // Each type fills only the columns its getters supply; for example, type 4 stores
                // no digest or author, and type 2 stores no title. Any other type matches no case
                // and leaves every field empty.
                switch (type) {
                    case 1:
                        title = article.getTitle();
                        publisher = article.getSource();
                        digest = article.getDigest();
                        publishDate = article.getPublishDate();
                        picUrl = article.getPicUrl();

                        break;
                    case 2:
                        publisher = article.getSource();

                        authorName = article.getAuthorName();
                        authorIcon = article.getAuthorIcon();

                        digest = article.getDigest();
                        publishDate = article.getPublishDate();
                        picUrl = article.getPicUrl();

                        break;
                    case 3:
                        title = article.getTitle();

                        publisher = article.getSource();
                        authorName = article.getAuthorName();
                        authorIcon = article.getAuthorIcon();
                        digest = article.getDigest();
                        publishDate = article.getPublishDate();
                        picUrl = article.getPicUrl();

                        break;
                    case 4:
                        title = article.getTitle();
                        publisher = article.getSource();

                        publishDate = article.getPublishDate();
                        picUrl = article.getPicUrl();

                        break;
                }
            } catch (final BanbaoException e) {
                Log.e("!!!DBHelper", e.getErrorMessage());
            }

            final ContentValues valuesA = new ContentValues();
            valuesA.put("articleID", articleId);
            valuesA.put("type", type);

            valuesA.put("title", title);
            valuesA.put("digest", digest);
            valuesA.put("publisher", publisher);

            valuesA.put("authorName", authorName);
            valuesA.put("authorIcon", authorIcon);

            valuesA.put("publishDate", publishDate);

            valuesA.put("picURL", picUrl);
            valuesA.put("channelID", channelId);

            // These rows leave complete at its default of 0, which marks them as summaries.
            db.replace("articles", "", valuesA);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Stores the full detail of one article, replacing any row with the same ID. Because replace
     * deletes the old row and inserts a new one, columns not set here, such as digest and like,
     * return to their defaults. The publisher value fills both source and publisher, and complete
     * is set to 1.
     */
    public void saveArticle(final String articleId, final int channelId, final int type,
            final String sourceUrl, final String title,
            final String authorName, final String authorIcon,
            final String authorTitle, final String publisher,
            final int publishDate, final String content,
            final String picUrl, final String picDescription,
            final String repostText, final String repostPicUrl, final boolean unread) {
        if (db == null) db = getWritableDatabase();

        final ContentValues values = new ContentValues();
        values.put("channelID", channelId);

        values.put("source", publisher);
        values.put("sourceURL", sourceUrl);

        values.put("title", title);

        values.put("authorName", authorName);
        values.put("authorTitle", authorTitle);
        values.put("authorIcon", authorIcon);

        values.put("publisher", publisher);
        values.put("publishDate", publishDate);

        values.put("picURL", picUrl);
        values.put("picDescription", picDescription);

        values.put("content", content);
        values.put("complete", 1);

        values.put("retweetContent", repostText);
        values.put("retweetPicURL", repostPicUrl);

        int read = 1;
        if (unread) read = 0;
        values.put("read", read);

        values.put("articleID", articleId);
        values.put("type", type);
        db.replace("articles", "", values);
    }

    /**
     * Keeps a single portal entry: the empty where clause deletes every existing row before the
     * new one is inserted.
     */
    public void savePortal(final String picUrl, final String redirectUrl) {
        if (db == null) db = getWritableDatabase();

        db.delete("portal", "", null);

        final ContentValues values = new ContentValues();
        values.put("picURL", picUrl);
        values.put("redirectURL", redirectUrl);
        db.insert("portal", "", values);
    }

    /**
     * Replaces the stored channel list with the given one, using a mark-and-sweep on channelFlag.
     * Rows written in this call carry flag 1. After the loop, any row still at 0 came from an
     * earlier call and is deleted. All flags are then reset to 0 so the next call can repeat the
     * sweep.
     */
    public void saveMyChannels(final ArrayList channels) {
        if (db == null) db = getWritableDatabase();

        db.beginTransaction();
        for (int i = 0; i < channels.size(); ++i) {
            final Channel channel = (Channel) channels.get(i);
            final int id = channel.getId();
            final String name = channel.getName();
            final String product = channel.getProduct();
            final String category = channel.getCategory();
            int isAdded = 0;
            if (channel.isAdded()) isAdded = 1;
            final String channelIconUrl = channel.getIconUrl();
            final String channelContentPic = channel.getContentPicUrl();

            final ContentValues values = new ContentValues();
            values.put("channelID", id);
            values.put("channelName", name);
            values.put("channelProduct", product);
            values.put("channelCategory", category);
            values.put("isAdded", isAdded);
            values.put("channelIconURL", channelIconUrl);
            values.put("channelContentPic", channelContentPic);
            values.put("channelFlag", 1);
            // Only unsubscribed channels get an explicit rank here; subscribed ones receive no
            // rank value in this call.
            if (isAdded == 0) {
                values.put("channelRank", 0);
            }
            db.replace("my_channel_list", "", values);
        }
        db.delete("my_channel_list", "channelFlag = " + 0, null);
        final ContentValues flags = new ContentValues();
        flags.put("channelFlag", 0);
        // The reset must come after the delete, or the rows just written would be removed as well.
        db.update("my_channel_list", flags, null, null);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Makes the stored subscriptions match channelOrder, a list of Integer channel IDs. The first
     * pass unsubscribes each subscribed channel missing from the list, setting isAdded and
     * channelRank to 0. The second pass marks each listed channel as added and, when saveOrder is
     * true, numbers them from 1 in list order. For example, [5, 3] gives channel 5 rank 1 and
     * channel 3 rank 2. With no stored channels the method returns without changes.
     */
    public void updateChannelOrder(final ArrayList channelOrder, final boolean saveOrder) {
        final Cursor addedChannels = queryMyChannels();
        if (addedChannels == null || !addedChannels.moveToFirst()) {
            Log.e("!!!DBHelper", "no channel found");
            if (addedChannels != null) addedChannels.close();
            return;
        }
        db.beginTransaction();
        do {
            final int channelId = addedChannels.getInt(addedChannels.getColumnIndex("channelID"));
            final int isAdded = addedChannels.getInt(addedChannels.getColumnIndex("isAdded"));
            if (isAdded == 1) {
                // channelId is boxed to Integer here, so the list must hold Integer values for
                // contains to match.
                if (!channelOrder.contains(channelId)) {
                    final ContentValues valuesUnsub = new ContentValues();
                    valuesUnsub.put("isAdded", 0);
                    valuesUnsub.put("channelRank", 0);
                    final String whereClause = "channelID = " + addedChannels.getInt(addedChannels.getColumnIndex("channelID"));
                    db.update("my_channel_list", valuesUnsub, whereClause, null);
                }
            }
        } while (addedChannels.moveToNext());
        addedChannels.close();

        if (db == null) db = getWritableDatabase();

        int rank = 1;
        for (int i = 0; i < channelOrder.size(); ++i) {
            final int channelId = (Integer) channelOrder.get(i);
            final ContentValues values = new ContentValues();
            values.put("isAdded", 1);
            if (saveOrder) {
                Log.i("!!!!!!", channelId + " " + rank);
                values.put("channelRank", rank);
                ++rank;
            }
            final String whereClause = "channelID = " + channelId;
            db.update("my_channel_list", values, whereClause, null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns every stored channel, subscribed or not, in no set order.
     */
    public Cursor queryMyChannels() {
        if (db == null) db = getWritableDatabase();

        return db.query(true, "my_channel_list", null, null, null, null, null, null, null);
    }

    /**
     * Inserts only messages whose messageID is not yet stored and returns those in input order. It
     * returns null rather than an empty list when the input is empty or every message was already
     * present.
     */
    public ArrayList saveSystemMessages(final ArrayList systemMessages) {
        if (db == null) db = getWritableDatabase();
        ArrayList newMessages = null;

        db.beginTransaction();
        for (int i = 0; i < systemMessages.size(); ++i) {
            final SystemMessage message = (SystemMessage) systemMessages.get(i);
            final String messageId = message.getMessageId();
            // check if the message already exists
            final String selection = "messageID=?";
            final Cursor cursor = db.query(true, "system_message", null, selection,
                    new String[] { String.valueOf(messageId) }, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                continue;
            }
            if (cursor != null) cursor.close();
            final ContentValues values = new ContentValues();
            values.put("messageID", messageId);
            values.put("title", message.getTitle());
            values.put("content", message.getContent());
            values.put("messageTime", message.getMessageTime());
            values.put("channelID", message.getChannelId());
            // save the new message
            db.insert("system_message", "", values);
            // put it in the new messages list
            if (newMessages == null) {
                newMessages = new ArrayList();
            }
            newMessages.add(message);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return newMessages;
    }

    /**
     * Subscribed channels sorted by channelRank, so the order saved by updateChannelOrder is the
     * display order; rows with rank 0 sort first.
     */
    public Cursor queryAddedChannels() {
        if (db == null) db = getWritableDatabase();

        return db.query(true, "my_channel_list", null, "isAdded = 1", null, null, null, "channelRank ASC",
                null);
    }

    public Cursor queryPortal() {
        if (db == null) db = getWritableDatabase();

        return db.query(true, "portal", null, null, null, null, null, null, null);
    }

    /**
     * Returns the picture and author icon URLs of articles past the expiry cutoff, using the same
     * formula as deleteExpiredArticles. Calling it first finds the images of the rows that the
     * deletion then removes.
     */
    public Cursor queryOldArticleImages() {
        if (db == null) db = getWritableDatabase();

        final long currentDate = new Date().getTime() / 1000;
        // The cutoff is now minus 8 hours and 7 days: 8 × 3600 + 7 × 24 × 3600 = 633600 seconds.
        // An article published 633601 seconds ago is selected, and one exactly at the cutoff is
        // not. Rows left at the column default of -1 always fall before it.
        final long dateCondition = currentDate - hoursToKeep * secondsPerHour - daysToKeep * 24 * secondsPerHour;
        final String picUrlSelection = "publishDate" + "<" + dateCondition;

        final String[] columns = { "picURL", "authorIcon" };

        return db.query(true, "articles", columns, picUrlSelection, null, null, null, null, null);
    }

    /**
     * Deletes articles rows past the cutoff and leaves the articles_list entries that point to
     * them in place.
     */
    public void deleteExpiredArticles() {
        if (db == null) db = getWritableDatabase();

        final long currentDate = new Date().getTime() / 1000;
        final long deleteCondition = currentDate - hoursToKeep * secondsPerHour - daysToKeep * 24 * secondsPerHour;
        final String deleteSelection = "publishDate" + "<" + deleteCondition;
        db.delete("articles", deleteSelection, null);

        // The field is cleared with the connection, so the next call reopens it.
        db.close();
        db = null;
    }
}
