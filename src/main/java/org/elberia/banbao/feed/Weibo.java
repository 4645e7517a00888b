package org.elberia.banbao.feed;

import java.util.ArrayList;
import java.util.List;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 微博数据
 */
public class Weibo extends FeedItem {

	/**
	 * Type 2. The author title and repost text and image are stored, but title is never set, so
	 * getTitle throws.
	 */
	public Weibo(String id, String source, String author,
			String authorTitle, int publishTime, String body, ArrayList picUrls,
			String authorAvatar, String repostText, String repostImage) {
		super(id, source, publishTime, body, picUrls);
		this.type = 2;
		this.author = author;
		this.authorTitle = authorTitle;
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
	public List getCaptions() {
		return getImageDescriptions();
	}

	@Override
	public String getTitle() {
		throw new BanbaoException("新闻无作者头衔 ");
	}
}
