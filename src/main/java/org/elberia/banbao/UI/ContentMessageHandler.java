/*
 * Runs the content activity's work on the looper it is given, dispatching on msg.what. Codes 0, 1
 * and 2 load an article in that mode, 3 records a like, 4 shares to the network named in the
 * message bundle, and 5 refreshes the recommendation list. Any other code is ignored.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ContentMessageHandler extends Handler {
    final ContentItemActivity activity;

    ContentMessageHandler(ContentItemActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String snsName;
        switch (msg.what) {
            case 0:
                // loadMode is stored before loading. ArticlePagerAdapter reads values 1 and 2 to
                // decide which inner page holds the article.
                activity.loadMode = 0;
                ContentItemActivity.loadArticle(activity, 0);
                break;
            case 1:
                activity.loadMode = 1;
                ContentItemActivity.loadArticle(activity, 1);
                break;
            case 2:
                activity.loadMode = 2;
                ContentItemActivity.loadArticle(activity, 2);
                break;
            case 3:
                //like article
                activity.likeArticle();
                break;
            case 4:
                //share content
                Bundle bundle = msg.getData();
                // Senders must put the network name under the key sns_name; a missing key yields
                // null, which is passed on unchanged.
                snsName = bundle.getString("sns_name");
                ContentItemActivity.shareToSns(activity, snsName);
                break;
            case 5:
                activity.refreshRecommendList();
                break;
                default:
                break;
        }
    }
}
