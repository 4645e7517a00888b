package org.elberia.banbao.feed;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 博客数据
 */
public class Blog extends FeedItem {

	/**
	 * Type 3. Content, author and avatar are stored. There is no image or repost data.
	 */
	public Blog(String title, String content, String source,
			String author, int readCount, String time, ArrayList comments,
			String authorAvatar) {
		super(title, source, readCount, time, comments);
		this.type = 3;
		this.content = content;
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
	
	/**
	 * Delegates to getImageDescriptions, so on a blog this always throws BanbaoException.
	 */
	@Override
	public List getImages() {
		return getImageDescriptions();
	}
	
}
