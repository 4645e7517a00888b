/*
 * Serves a channel's article list in windows, keeping every article fetched so far in cachedItems.
 * loadItems and loadTopItems replace the cache with a fresh first batch. getItems answers from the
 * cache when it is long enough; otherwise it fetches only the missing tail after the last cached
 * article and appends it.
 */
package org.elberia.banbao.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.elberia.banbao.Data.DataReceiver;
import org.elberia.banbao.data.article.Article;

public class ContentListWrapper {

	private Context context;
	private ArrayList cachedItems = null;
	private int channelId = 0;

	public ContentListWrapper(Context context, int channelId) {
		this.channelId = channelId;
		this.context = context;
	}

	public ArrayList loadItems(int max) {

		/*
		 * 根据channel id把article list取出来
		 */

		cachedItems = DataReceiver.downloadArticleList(context, channelId, max,
				0, "0", 0, 0);
		return cachedItems;
	}

	public ArrayList getItems(int offset, int range) {

		ArrayList result = new ArrayList(range);

		int articleLen = (cachedItems != null) ? cachedItems.size() : 0;

		// Example: with 20 cached, offset 10 and range 20 need 30, so 10 more are requested after
		// item 19; the loop below then returns items 10 to 29, or fewer if the fetch came back
		// short.
		if (articleLen >= offset + range) {
			for (int i = offset; i < range + offset; i++) {
				result.add((Article) cachedItems.get(i));
			}
		} else {
			// 重新读新
			ArrayList articleList = null;
			if (articleLen > 0) {
				String lastArticleId = ((Article) cachedItems
						.get(articleLen - 1)).getId();
				int lastArticleType = ((Article) cachedItems.get(articleLen - 1))
						.getType();

				articleList = DataReceiver.getArticleList(context, channelId,
						range + offset - articleLen,
						0, lastArticleId,
						lastArticleType, articleLen - 1);
			} else {
				// With nothing cached, the whole span from the start of the list is fetched.
				articleList = DataReceiver.getArticleList(context, channelId,
						range + offset,
						0,
						"0", 0, 0);
			}
			if (cachedItems == null) {
				cachedItems = articleList;
			} else {
				cachedItems.addAll(articleList);
			}
			
			
			// The bound is the smaller of offset + range and the cache size, so a short fetch
			// shortens the result instead of reading past the end.
			for (int i = offset; i < (range + offset >= cachedItems.size() ? cachedItems
					.size() : range + offset); i++) {
				result.add((Article) cachedItems.get(i));
			}
		}

		Log.i("!!!ContentListWrapper", "channel_id: " + channelId
				+ " stored article len: " + cachedItems.size()
				+ " result len: " + result.size() + " start: " + offset
				+ " len: " + range);

		return result;
	}

	public ArrayList loadTopItems(int max) {
		cachedItems = DataReceiver.fetchArticleListSilently(context, channelId, max,
				0, "0", 0, 0);		
		return cachedItems;
	}
}
