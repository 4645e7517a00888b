/*
 * Forwards a click to ContentListActivity.openArticle using the channel id, offset and item list
 * fixed at construction, so each rendered entry carries its own listener.
 */
package org.elberia.banbao.UI;

import android.view.View;

import java.util.ArrayList;

class ChannelClickListener implements View.OnClickListener {
    private final ArrayList items;
    final ContentListActivity activity;
    private final int channelId;
    private final int offset;

    ChannelClickListener(ContentListActivity activity, int channelId, int offset, ArrayList items) {
        this.activity = activity;
        this.channelId = channelId;
        this.offset = offset;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        activity.openArticle(channelId, offset, items);
    }
}
