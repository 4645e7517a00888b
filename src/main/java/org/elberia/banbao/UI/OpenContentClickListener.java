/*
 * Opens one article in a new ContentItemActivity when its row is clicked. It first recolours the
 * row's title, source, time and digest text to one fixed colour. It then packs the single content
 * id and type into a ContentListParcelable under AppConfig's key and starts the activity for a
 * result.
 */
package org.elberia.banbao.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.elberia.banbao.Data.ContentListParcelable;
import org.elberia.banbao.util.AppUtils;

class OpenContentClickListener implements View.OnClickListener {
    final ContentItemActivity activity;
    private final TextView titleView;
    private final TextView sourceView;
    private final TextView timeView;
    private final TextView digestView;
    private final String contentId;
    private final int type;
    private final int channelId;

    OpenContentClickListener(ContentItemActivity activity, TextView title, TextView source, TextView time, TextView digest, String id, int articleType, int cid) {
        this.activity = activity;
        titleView = title;
        sourceView = source;
        timeView = time;
        digestView = digest;
        contentId = id;
        type = articleType;
        channelId = cid;
    }
    @Override
    public void onClick(View v) {
        AppUtils.setTextColorAll(-8418163, titleView, sourceView, timeView, digestView);
        Intent intent = new Intent(activity, ContentItemActivity.class);
        ContentListParcelable contentListParcelable = new ContentListParcelable();
        // The parcelable carries a one-entry list: the content id paired with its article type.
        contentListParcelable.setIds(new String[]{contentId});
        contentListParcelable.setTypes(new int[]{type});
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppConfig.getParcelableKey(), contentListParcelable);
        intent.putExtra("channel_id", channelId);
        // article_pos 0 points at the only entry of the one-item list, and content_id repeats that
        // id as a plain extra alongside channel_id.
        intent.putExtra("article_pos", 0);
        intent.putExtra("content_id", contentId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 11);
    }
}
