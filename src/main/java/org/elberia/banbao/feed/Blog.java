/*
 * Builds the blog kind of feed item on top of FeedItem's shared fields. getCaptions is routed
 * through getImageDescriptions, so both end in the same exception rather than returning the
 * captions list, which a blog never sets and FeedItem leaves null.
 */
package org.elberia.banbao.feed;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 博客数据
 */
public class Blog extends FeedItem {

	/**
	 * Type 3. Title, author and avatar are stored. There are no captions or repost data.
	 */
	public Blog(String id, String title, String source,
			String author, int publishTime, String body, ArrayList picUrls,
			String authorAvatar) {
		// super must run first; the type and blog-specific fields are set after it.
		super(id, source, publishTime, body, picUrls);
		this.type = 3;
		this.title = title;
		this.author = author;
		this.authorAvatar = authorAvatar;
	}

	public ArrayList getImageDescriptions() {
		throw new BanbaoException("博客无组图描述 ");
	}

	@Override
	public String getRepostText() {
		throw new BanbaoException("博客无转发内容");
	}

	@Override
	public String getRepostImage() {
		throw new BanbaoException("博客无转发图片");
	}
	
	@Override
	public List getCaptions() {
		return getImageDescriptions();
	}
	
}
