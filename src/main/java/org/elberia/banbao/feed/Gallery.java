package org.elberia.banbao.feed;

import java.util.ArrayList;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 组图数据
 */
public class Gallery extends FeedItem {

	/**
	 * Type 4. This is the only feed kind that stores captions, so it keeps the inherited
	 * getCaptions. The author, avatar and repost getters throw.
	 */
	public Gallery(String id, String title,
			String source, int publishTime, String body, ArrayList picUrls,
			ArrayList captions) {
		super(id, source, publishTime, body, picUrls);
		this.type = 4;
		this.title = title;
		this.captions = captions;
	}

	@Override
	public String getRepostText() {
		throw new BanbaoException("组图无转发内容");
	}

	@Override
	public String getRepostImage() {
		throw new BanbaoException("组图无转发图片");
	}

	@Override
	public String getAuthor() {
		throw new BanbaoException("组图无作者 ");
	}

	@Override
	public String getAuthorAvatar() {
		throw new BanbaoException("组图无作者头像 ");
	}
	
}
