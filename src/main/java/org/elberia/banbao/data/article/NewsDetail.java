/*
 * Holds one plain news article as a record. The constructor copies its arguments into inherited
 * fields, the getters hand them back, and markAsRead only ever sets the read flag to true. The
 * author and repost getters raise an exception rather than return a value, so callers should check
 * getType before asking for them.
 */
package org.elberia.banbao.data.article;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 像新闻这样的普通文章
 */
public class NewsDetail extends Article {

	/**
	 * Type 1. No author or repost data is taken, so getAuthorName, getAuthorIcon and
	 * getRepostImage throw BanbaoException. read is true only when the flag is 1.
	 */
	public NewsDetail(String id, int channelId, String title, String source,
			int publishDate, String digest, String picUrl, int read) {
		super();
		this.type = 1;
		this.id = id;
		this.channelId = channelId;
		this.title = title;
		this.source = source;
		this.publishDate = publishDate;
		this.digest = digest;
		this.picUrl = picUrl;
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
		// This fails loudly instead of returning whatever the unset inherited field happens to
		// hold.
		throw new BanbaoException("新闻无作者信息");
	}

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public int getPublishDate() {
		return publishDate;
	}

	/**
	 * Unlike the gallery kind, news keeps its digest, so this returns the constructor value rather
	 * than throwing.
	 */
	@Override
	public String getDigest() {
		return digest;
	}

	@Override
	public int getChannelId() {
		return channelId;
	}

	@Override
	public String getPicUrl() {
		return picUrl;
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
		throw new BanbaoException("新闻无转发图片");
	}

	@Override
	public String getAuthorIcon() {
		throw new BanbaoException("新闻无作者头像");
	}
}
