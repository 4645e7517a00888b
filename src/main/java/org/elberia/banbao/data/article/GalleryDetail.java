package org.elberia.banbao.data.article;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 组图文章
 */
public class GalleryDetail extends Article {

	/**
	 * Type 4. No summary, author or repost data is taken, and their getters throw. The read flag
	 * counts as read only when it equals 1.
	 */
	public GalleryDetail(String id, int subtype, String title, String content,
			int readCount, String publishTime, int read) {
		super();
		this.type = 4;
		this.id = id;
		this.subtype = subtype;
		this.title = title;
		this.content = content;
		this.readCount = readCount;
		this.publishTime = publishTime;
		this.read = (read==1);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getAuthorName() {
		throw new BanbaoException("新闻无作者信息");
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public int getReadCount() {
		return readCount;
	}

	/**
	 * Throws instead of returning the inherited summary field, which this constructor never sets.
	 */
	@Override
	public String getSummary() {
		throw new BanbaoException("组图无摘要");
	}

	@Override
	public int getSubtype() {
		return subtype;
	}

	@Override
	public String getPublishTime() {
		return publishTime;
	}

	@Override
	public boolean isRead() {
		return read;
	}

	@Override
	public void markAsRead() {
		this.read = true;
	}

	@Override
	public String getRepostImage() {
		throw new BanbaoException("组图无转发图片");
	}

	@Override
	public String getRepostText() {
		throw new BanbaoException("新闻无作者头像");
	}
}
