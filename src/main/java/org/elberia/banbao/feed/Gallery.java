package org.elberia.banbao.feed;

import java.util.ArrayList;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 组图数据
 */
public class Gallery extends FeedItem {

	/**
	 * Type 4. This is the only feed kind that stores an image list, so it keeps the inherited
	 * getImages. The author, avatar and repost getters throw.
	 */
	public Gallery(String title, String content,
			String source, int readCount, String time, ArrayList comments,
			ArrayList images) {
		super(title, source, readCount, time, comments);
		this.type = 4;
		this.content = content;
		this.images = images;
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
