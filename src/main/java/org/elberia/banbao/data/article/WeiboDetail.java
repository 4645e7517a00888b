package org.elberia.banbao.data.article;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 微博文章
 */
public class WeiboDetail extends Article {

	/**
	 * Type 2. There is no title parameter, so getTitle throws. Both repostImageUrl and repostImage
	 * are stored, but only repostImage has a getter here. read is true only for 1.
	 */
	public WeiboDetail(String id, int subtype, String content,
			String authorName, String repostText, int readCount,
			String summary, String publishTime, String repostImageUrl, 
			String repostImage, int read) {
		super();
		this.type = 2;
		this.id = id;
		this.subtype = subtype;
		this.content = content;
		this.authorName = authorName;
		this.repostText = repostText;
		this.readCount = readCount;
		this.summary = summary;
		this.publishTime = publishTime;
		this.read = (read==1);
		this.repostImageUrl = repostImageUrl;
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

	@Override
	public void markAsRead() {
		this.read = true;
	}

	/**
	 * Returns the repostImage argument, not repostImageUrl.
	 */
	@Override
	public String getRepostImage() {
		return repostImage;
	}

	@Override
	public String getRepostText() {
		return repostText;
	}
}
