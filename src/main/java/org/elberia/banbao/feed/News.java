/*
 * Builds the news kind of feed item, type 1, keeping only the shared fields plus a title.
 */
package org.elberia.banbao.feed;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 新闻数据
 */
public class News extends FeedItem {

	/**
	 * Author, avatar and repost values are not taken, so their getters below throw rather than
	 * return FeedItem's empty-string defaults.
	 */
	public News(String id, String title, String source,
			int publishTime, String body, ArrayList picUrls) {
		super(id, source, publishTime, body, picUrls);
		this.type = 1;
		this.title = title;
	}

	public ArrayList getImageDescriptions() {
		throw new BanbaoException("新闻无组图描述 ");
	}

	@Override
	public String getRepostText() {
		throw new BanbaoException("新闻无转发内容");
	}

	@Override
	public String getRepostImage() {
		throw new BanbaoException("新闻无转发图片");
	}
	
	/**
	 * Captions go through getImageDescriptions, so both methods raise the same exception.
	 */
	@Override
	public List getCaptions() {
		return getImageDescriptions();
	}
	
	@Override
	public String getAuthor() {
		throw new BanbaoException("新闻无作者 ");
	}

	@Override
	public String getAuthorAvatar() {
		throw new BanbaoException("新闻无作者头像 ");
	}
}
