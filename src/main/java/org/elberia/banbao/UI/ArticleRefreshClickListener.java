/*
 * Opens the picture viewer over the held item list from its first entry when the view is clicked.
 * It keeps no other state.
 */
package org.elberia.banbao.UI;

import android.view.View;

import java.util.ArrayList;

class ArticleRefreshClickListener implements View.OnClickListener {
    final ContentItemActivity activity;
    private final ArrayList items;

    ArticleRefreshClickListener(ContentItemActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        ContentItemActivity.openPicViewer(activity, items, 0);
    }
}
