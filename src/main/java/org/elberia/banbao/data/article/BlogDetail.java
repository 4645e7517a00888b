/*
 * Holds one blog article as a record with a read flag. The constructor copies every argument into
 * inherited fields and fixes the type at 3. The getters return those fields unchanged, and
 * markAsRead is the only method that changes state afterwards.
 */
package org.elberia.banbao.data.article;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 博客文章
 */
public class BlogDetail extends Article {

	/**
	 * The read argument is an int flag: only 1 makes the article read, so 0, 2 or -1 all leave it
	 * unread until markAsRead is called.
	 */
	public BlogDetail(String id, int channelId, String title, String source,
			String authorName, String authorIcon, int publishDate,
			String digest, String picUrl, int read) {
		super();
		this.type = 3;
		this.id = id;
		this.channelId = channelId;
		this.title = title;
		this.source = source;
		this.authorName = authorName;
		this.authorIcon = authorIcon;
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
		return authorName;
	}

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public int getPublishDate() {
		return publishDate;
	}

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
		// This only ever sets the flag to true; no method here clears it again.
		this.read = true;
	}

	@Override
	public String getAuthorIcon() {
		return authorIcon;
	}
	
	/**
	 * No repost image is taken, so this throws.
	 */
	@Override
	public String getRepostImage() {
		throw new BanbaoException("博客无转发图片");
	}
}
