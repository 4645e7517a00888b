package org.elberia.banbao.UI;

import android.view.View;
import android.widget.ImageView;

import org.elberia.banbao.R;

class LikeClickListener implements View.OnClickListener{
    final ContentItemActivity activity;
    private final ImageView imageView;

    LikeClickListener(ContentItemActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }
    @Override
    public void onClick(View v) {
        // Only the first click counts until liked is cleared. ArticlePageChangeListener
        // clears it whenever a page is selected.
        if (!activity.liked) {
            activity.loadHandler.sendMessage(activity.loadHandler.obtainMessage(3));
            imageView.setImageResource(R.drawable.like_bingo);
            activity.liked = true;
        }
    }
}
