package org.elberia.banbao.data.article;

import org.elberia.banbao.exception.BanbaoException;

/**
 * 博客文章
 */
public class BlogDetail extends Article {

	/**
	 * Type 3. read arrives as an int flag. Only 1 counts as read, and any other value means
	 * unread.
	 */
	public BlogDetail(String id, int subtype, String title, String content,
			String authorName, String repostText, int readCount,
			String summary, String publishTime, int read) {
		super();
		this.type = 3;
		this.id = id;
		this.subtype = subtype;
		this.title = title;
		this.content = content;
		this.authorName = authorName;
		this.repostText = repostText;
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

	/**
	 * One-way: nothing in this class sets read back to false.
	 */
	@Override
	public void markAsRead() {
		this.read = true;
	}

	@Override
	public String getRepostText() {
		return repostText;
	}
	
	/**
	 * Repost text is kept, but no repost image is taken, so this throws.
	 */
	@Override
	public String getRepostImage() {
		throw new BanbaoException("博客无转发图片");
	}
}
