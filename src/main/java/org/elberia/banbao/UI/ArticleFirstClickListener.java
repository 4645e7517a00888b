/*
 * Opens the picture viewer over the item list given at construction, always starting at index 0,
 * whichever view was clicked.
 */
package org.elberia.banbao.UI;

import android.view.View;

import java.util.ArrayList;

class ArticleFirstClickListener implements View.OnClickListener{
    final ContentItemActivity activity;
    private final ArrayList items;

    ArticleFirstClickListener(ContentItemActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }
    @Override
    public void onClick(View v) {
        ContentItemActivity.openPicViewer(activity, items, 0);
    }
}
