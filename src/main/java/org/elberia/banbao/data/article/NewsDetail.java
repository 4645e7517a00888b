package org.elberia.banbao.data.article;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 像新闻这样的普通文章
 */
public class NewsDetail extends Article {

	/**
	 * Type 1. No author or repost data is taken, so getAuthorName, getRepostText and
	 * getRepostImage throw BanbaoException. read is true only when the flag is 1.
	 */
	public NewsDetail(String id, int subtype, String title, String content,
			int readCount, String summary, String publishTime, int read) {
		super();
		this.type = 1;
		this.id = id;
		this.subtype = subtype;
		this.title = title;
		this.content = content;
		this.readCount = readCount;
		this.summary = summary;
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

	@Override
	public String getSummary() {
		return summary;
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

	/**
	 * Only ever sets read to true. There is no way back to unread.
	 */
	@Override
	public void markAsRead() {
		this.read = true;
	}
	
	@Override
	public String getRepostImage() {
		throw new BanbaoException("新闻无转发图片");
	}

	@Override
	public String getRepostText() {
		throw new BanbaoException("新闻无作者头像");
	}
}
