package org.elberia.banbao.feed;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 微博数据
 */
public class Weibo extends FeedItem {

	/**
	 * Type 2. Subtitle and repost text and image are stored, but content is never set, so
	 * getContent throws.
	 */
	public Weibo(String title, String source, String author,
			String subtitle, int readCount, String time, ArrayList comments,
			String authorAvatar, String repostText, String repostImage) {
		super(title, source, readCount, time, comments);
		this.type = 2;
		this.author = author;
		this.subtitle = subtitle;
		this.authorAvatar = authorAvatar;
		this.repostText = repostText;
		this.repostImage = repostImage;
	}

	public ArrayList getImageDescriptions() {
		throw new BanbaoException("微博无组图描述 ");
	}

	/**
	 * Always throws, because getImageDescriptions throws on weibo items.
	 */
	@Override
	public List getImages() {
		return getImageDescriptions();
	}

	@Override
	public String getContent() {
		throw new BanbaoException("新闻无作者头衔 ");
	}
}
