package org.elberia.banbao.data.article;

/**
 * 文章的基类. The subclasses are filled positionally (DataReceiver), so the fields hold:
 * content = publisher, readCount = publish date in seconds, summary = digest,
 * publishTime = cover picture URL, repostText = author icon URL, repostImage = retweet picture URL,
 * subtype = channel id. The getters below name those values and go through the subclass getters,
 * so a value a type lacks still throws BanbaoException.
 */
public abstract class Article {
	protected int type, subtype, readCount;
	protected String id, title, content, authorName, repostText, summary, publishTime,
			repostImageUrl, repostImage;
	protected boolean read;

	public abstract String getId();
	public abstract int getType();
	public abstract String getTitle();
	public abstract String getAuthorName();
	public abstract String getContent();
	public abstract int getReadCount();
	public abstract String getSummary();
	public abstract int getSubtype();
	public abstract String getPublishTime();
	public abstract boolean isRead();
	public abstract void markAsRead();
	public abstract String getRepostText();
	public abstract String getRepostImage();

	public String getArticleId() { return getId(); }
	public String getContentId() { return getArticleId(); }
	public String getPublisher() { return getContent(); }
	public String getSource() { return getPublisher(); }
	public String getDigest() { return getSummary(); }
	public int getPublishDate() { return getReadCount(); }
	public int getTime() { return getPublishDate(); }
	public String getPicUrl() { return getPublishTime(); }
	public String getImage() { return getPicUrl(); }
	public String getImageUrl() { return getPicUrl(); }
	public String getAuthorIcon() { return getRepostText(); }
	public String getAuthorPic() { return getAuthorIcon(); }
	public String getPortraitUrl() { return getAuthorIcon(); }
	public int getChannelId() { return getSubtype(); }
	public boolean isHighlighted() { return isRead(); }
	public void markRead() { markAsRead(); }
	/** The retweet picture URL: callers use it as a picture fallback. */
	public String getQuoteText() { return getRepostImage(); }
	/** The article type: the id/type lists carry it beside the ids. */
	public int getTimestamp() { return getType(); }
	public int getGid() { return getType(); }
	public int getPosition() { return getType(); }
}
