/*
 * Opens the picture viewer over the held item list at the index fixed at construction, so each
 * view can be bound to its own starting picture.
 */
package org.elberia.banbao.UI;

import android.view.View;

import java.util.ArrayList;

class ArticleIndexClickListener implements View.OnClickListener{
    final ContentItemActivity activity;
    private final ArrayList items;
    private final int index;

    ArticleIndexClickListener(ContentItemActivity activity, ArrayList items, int index) {
        this.activity = activity;
        this.items = items;
        this.index = index;
    }
    @Override
    public void onClick(View v) {
        ContentItemActivity.openPicViewer(activity, items, index);
    }
}
