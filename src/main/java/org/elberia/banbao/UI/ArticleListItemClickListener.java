/*
 * Opens the picture viewer at the position captured when the listener was built. Both list and
 * position are final, so pointing a view elsewhere needs a new listener.
 */
package org.elberia.banbao.UI;

import android.view.View;

import java.util.ArrayList;

class ArticleListItemClickListener implements View.OnClickListener{
    final ContentItemActivity activity;
    private final ArrayList items;
    private final int position;

    ArticleListItemClickListener(ContentItemActivity activity, ArrayList items, int position) {
        this.activity = activity;
        this.items = items;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        ContentItemActivity.openPicViewer(activity, items, position);
    }
}
