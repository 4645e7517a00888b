/*
 * Opens the picture viewer over the held item list with the starting index fixed at 15, not taken
 * from the clicked view.
 */
package org.elberia.banbao.UI;

import android.view.View;

import java.util.ArrayList;

class ArticleLoadMoreClickListener implements View.OnClickListener {
    final ContentItemActivity activity;
    private final ArrayList items;

    ArticleLoadMoreClickListener(ContentItemActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }
    @Override
    public void onClick(View v) {
        ContentItemActivity.openPicViewer(activity, items, 15);
    }
}
