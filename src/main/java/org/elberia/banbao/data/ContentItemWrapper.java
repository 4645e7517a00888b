/*
 * Moves a reader forward and back through a channel's articles by index, loading each one through
 * DataReceiver. The next-item methods step position by one and roll it back when the slot holds an
 * empty marker or the load returns null, so a null result means position did not move. At the end
 * of the arrays, channels other than the hot and recommended ones grow both arrays by one page.
 * The page is filled from getArticleList, and any slots left unfilled are padded with empty
 * markers. loadNext and loadNextSimple share this logic and differ only in the call that loads an
 * article.
 */
package org.elberia.banbao.data;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.elberia.banbao.Data.DataReceiver;
import org.elberia.banbao.UI.AppConfig;
import org.elberia.banbao.data.article.Article;
import org.elberia.banbao.feed.FeedItem;

/**
 * Cursor over the parallel arrays ids and types, which the paging code fills with article ids and
 * types. position indexes both arrays. An id of "-1" or a type of 0 marks an empty slot.
 */
public class ContentItemWrapper implements Serializable {

	/**
	 * Read once when the class loads; for these two channels the arrays are never grown at the
	 * end.
	 */
	private final static int hotChannelId = AppConfig.getHotChannelId();
	private final static int recChannelId = AppConfig.getRecChannelId();

	/**
	 * Number of slots added to both arrays each time a next-item method is called at the last
	 * index.
	 */
	private final int pageSize = 20;
	private final int defaultStep = 1;

	private Context context;
	private FeedItem currentItem = null;
	private String[] ids = null;
	private int[] types = null;

	private int channelId = -1;
	/**
	 * Must be a valid index into both arrays before loadCurrent, loadCurrentSimple or loadRelated,
	 * which read ids[position] and types[position] without a check.
	 */
	private int position = -1;

	public ContentItemWrapper(Context context, int channelId, String[] ids,
			int[] types, int position) {
		
		this.context = context;
		this.ids = ids;
		this.types = types;
		this.channelId = channelId;
		this.position = position;
	}

	public FeedItem loadCurrent() {
		
		currentItem = DataReceiver.getArticleAtPosition(context, ids[position],
				types[position], channelId);
		return currentItem;
	}
	
	
	public void setPosition(int pos) {
		position = pos;
	}

	
	public FeedItem loadCurrentSimple() {
		
		currentItem = DataReceiver.getArticle(context, ids[position],
				types[position]);
		return currentItem;
	}
	
	
	public FeedItem loadNext() {
		
		/* 首先判断是否到底部，到底部的判断方式如下*/
		/* 如果当前position不是最底部 则直接加1 并加载next Item, 即位置变化*/
		FeedItem nextItem = null;
		// In-range case: the next slot already exists, so nothing is fetched.
		if (position < ids.length - 1) {
			position++;

			// the last item or the new refreshed item
			/*
			 * position加1后，获得的item为空或索引为0时，会返回上一个position的数据
			 */
			if (ids[position].equals("-1")
					|| types[position] == 0) {
				position--;
			} else {
				
				nextItem = DataReceiver.getArticleAtPosition(context,
						ids[position], types[position], channelId);
				if (nextItem == null) {
					
					/* 为空，则指向上一个position*/
					position--;
				}
			}
		} 
		else {

			if (channelId == hotChannelId || channelId == recChannelId) {
				Log.d("!!!ContentItemWrapper", "no more hot news");
			} else {
				// The last id and type, together with position, are passed to getArticleList as
				// the point after which the next page is requested.
				String lastArticleId = ids[position];
				int lastArticleType = types[position];

				// 重组数组
				String[] old_ids = ids;
				int[] old_types = types;
				// Both arrays grow by pageSize and keep their old entries; for example, 20 slots
				// become 40, and indexes 20 to 39 are new.
				ids = new String[ids.length + pageSize];
				types = new int[types.length + pageSize];

				System.arraycopy(old_ids, 0, ids, 0, old_ids.length);
				System.arraycopy(old_types, 0, types, 0, old_types.length);

				/* 重新读取*/
				ArrayList articleList = DataReceiver.getArticleList(context,
						channelId, pageSize, 0,
						lastArticleId, lastArticleType, position);

				for (int i = 0; i < articleList.size(); i++) {
					ids[i + old_ids.length] = ((Article) articleList.get(i))
							.getId();
					types[i + old_types.length] = ((Article) articleList.get(i))
							.getType();
				}
				
				// Short page: if 5 articles come back, slots 25 to 39 get "-1" and 0, so later
				// in-range steps stop at slot 25.
				if (articleList.size() < pageSize) {
					for (int i = articleList.size(); i < pageSize; i++) {
						ids[i + old_ids.length] = "-1";
						types[i + old_types.length] = 0;
					}
				}

				// After growth the new slot is always in range. If the page came back empty, it
				// holds "-1" and position returns to the old last index; later calls then take the
				// in-range branch and stop there without fetching again.
				position++;
				if (!ids[position].equals("-1")
						&& types[position] != 0) {
					
					nextItem = DataReceiver.getArticleAtPosition(context,
							ids[position], types[position], channelId);
					if (nextItem == null) {
						position--;
					}
				} else {
					position--;
				}
			}
			/* Note: 如果位于中间或底部 可以直接push, 只有到了顶部后要判断pull是否符合条件 */
		}
		return nextItem;
	}

	
	/**
	 * Same steps as loadNext, but each article is loaded with getArticle, which is not given the
	 * channel id.
	 */
	public FeedItem loadNextSimple() {

		FeedItem nextItem = null;
		if (position < ids.length - 1) {
			position++;

			// the last item or the new refreshed item

			/*
			 * position加1后，获得的item为空或索引为0时，会返回上一个position的数据
			 */
			if (ids[position].equals("-1")
					|| types[position] == 0) {
				position--;
			} else {
				nextItem = DataReceiver.getArticle(context, ids[position],
						types[position]);
				if (nextItem == null) {
					
					/*
					 * 为空，则指向上一个position
					 */
					position--;
				}
			}
		} 
		else {

			if (channelId == hotChannelId
					|| channelId == recChannelId) {
				Log.d("!!!ContentItemWrapper", "no more hot news");
			} else {
				String lastArticleId = ids[position];
				int lastArticleType = types[position];

				// 重组数组
				String[] old_ids = ids;
				int[] old_types = types;
				ids = new String[ids.length + pageSize];
				types = new int[types.length + pageSize];

				System.arraycopy(old_ids, 0, ids, 0, old_ids.length);
				System.arraycopy(old_types, 0, types, 0, old_types.length);

				// 重新读取
				ArrayList articleList = DataReceiver.getArticleList(context,
						channelId, pageSize, 0,
						lastArticleId, lastArticleType, position);

				for (int i = 0; i < articleList.size(); i++) {
					ids[i + old_ids.length] = ((Article) articleList.get(i))
							.getId();
					types[i + old_types.length] = ((Article) articleList.get(i))
							.getType();
				}

				if (articleList.size() < pageSize) {
					for (int i = articleList.size(); i < pageSize; i++) {
						ids[i + old_ids.length] = "-1";
						types[i + old_types.length] = 0;
					}
				}

				position++;
				if (!ids[position].equals("-1")
						&& types[position] != 0) {
					
					nextItem = DataReceiver.getArticle(context, ids[position],
							types[position]);
					if (nextItem == null) {
						position--;
					}
				} else {
					position--;
				}
			}
			
			/*
			 * Note: 如果位于中间或底部 可以直接push, 只有到了顶部后要判断pull是否符合条件
			 */
			
		}

		return nextItem;
	}

	/**
	 * Steps back whenever position is at least 1 and keeps the new position even if the load
	 * returns null; at 0 it returns null and stays put.
	 */
	public FeedItem loadPrevious() {

		FeedItem previousItem = null;

		if (position >= 1) {
			position--;
			currentItem = DataReceiver.getArticleAtPosition(context,
					ids[position], types[position], channelId);
			previousItem = currentItem;
		}

		return previousItem;
	}

	/**
	 * Uses the id and type at the current position.
	 */
	public ArrayList loadRelated() {
		return DataReceiver.getRecommendations(context, ids[position],
				types[position]);
	}

	public int getPosition() {
		return position;
	}
}
