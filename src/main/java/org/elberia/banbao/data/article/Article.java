/*
 * Holds the fields every article kind fills as protected state, while subclasses decide through
 * the abstract getters which of them they expose. Callers check getType before reading values that
 * not every type carries, such as the digest or the author icon.
 */
package org.elberia.banbao.data.article;

/**
 * 文章的基类: the summary of an article in a list. A value that a type lacks throws
 * BanbaoException from its getter.
 */
public abstract class Article {
	protected int type, channelId, publishDate;
	protected String id, title, source, authorName, authorIcon, digest, picUrl,
			repostText, repostImage;
	protected boolean read;

	public abstract String getId();
	public abstract int getType();
	public abstract String getTitle();
	public abstract String getAuthorName();
	public abstract String getSource();
	/** Seconds since the epoch. */
	public abstract int getPublishDate();
	public abstract String getDigest();
	public abstract int getChannelId();
	/** The cover picture URL. */
	public abstract String getPicUrl();
	public abstract boolean isRead();
	public abstract void markAsRead();
	public abstract String getAuthorIcon();
	/** The retweeted post's picture URL. */
	public abstract String getRepostImage();
}
