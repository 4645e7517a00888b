package org.elberia.banbao.data.article;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 组图文章
 */
public class GalleryDetail extends Article {

	/**
	 * Type 4. No digest, author or repost data is taken, and their getters throw. The read flag
	 * counts as read only when it equals 1.
	 */
	public GalleryDetail(String id, int channelId, String title, String source,
			int publishDate, String picUrl, int read) {
		super();
		this.type = 4;
		this.id = id;
		this.channelId = channelId;
		this.title = title;
		this.source = source;
		this.publishDate = publishDate;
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
	 * Throws instead of returning the inherited digest field, which this constructor never sets.
	 */
	@Override
	public String getDigest() {
		throw new BanbaoException("组图无摘要");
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
		throw new BanbaoException("组图无转发图片");
	}

	@Override
	public String getAuthorIcon() {
		throw new BanbaoException("新闻无作者头像");
	}
}
