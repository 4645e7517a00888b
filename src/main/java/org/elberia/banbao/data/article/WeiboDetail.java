package org.elberia.banbao.data.article;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 微博文章
 */
public class WeiboDetail extends Article {

	/**
	 * Type 2. There is no title parameter, so getTitle throws. Both repostText and repostImage
	 * are stored, but only repostImage has a getter here. read is true only for 1.
	 */
	public WeiboDetail(String id, int channelId, String source,
			String authorName, String authorIcon, int publishDate,
			String digest, String picUrl, String repostText, 
			String repostImage, int read) {
		super();
		this.type = 2;
		this.id = id;
		this.channelId = channelId;
		this.source = source;
		this.authorName = authorName;
		this.authorIcon = authorIcon;
		this.publishDate = publishDate;
		this.digest = digest;
		this.picUrl = picUrl;
		this.read = (read==1);
		this.repostText = repostText;
		this.repostImage = repostImage;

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
		throw new BanbaoException("微博无标题");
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
		this.read = true;
	}

	/**
	 * Returns the repostImage argument, not repostText.
	 */
	@Override
	public String getRepostImage() {
		return repostImage;
	}

	@Override
	public String getAuthorIcon() {
		return authorIcon;
	}
}
