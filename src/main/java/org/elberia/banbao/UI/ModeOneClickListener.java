/*
 * Click handler for a channel page entry that calls openArticle with its channel id, the fixed
 * value 1 and the article list it was built with.
 */
package org.elberia.banbao.UI;

import android.view.View;

import java.util.ArrayList;

import org.elberia.banbao.data.article.Article;

class ModeOneClickListener implements View.OnClickListener{
	final FrontPageActivity activity;
	private final int channelId;
    private final ArrayList<Article> items;
    
    ModeOneClickListener(FrontPageActivity ctx, int channelId, ArrayList<Article> items){
        activity = ctx;
        this.channelId = channelId;
        // Only the reference is stored, so a tap sees whatever that list holds at that moment.
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        activity.openArticle(channelId, 1, items);
    }

}
