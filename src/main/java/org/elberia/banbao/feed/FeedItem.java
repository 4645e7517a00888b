package org.elberia.banbao.feed;

import java.util.List;

/**
 * 模拟Json的抽象类
 */
public abstract class FeedItem {
	/**
	 * Fields default to empty strings, so a getter for a field a subclass never sets returns ""
	 * rather than null. images and comments have no default.
	 */
	String title = "";
	// 1 新闻, 2 微博, 3 博客, 4 组图
	int type = 0;
	String content = "";
	String source = "";
	String author = "";
	String subtitle = "";
	String authorAvatar = "";
	int readCount = 0;
	String time = "";
	String repostText = "";
	String repostImage = "";
	List images;
	List comments;

	/**
	 * Only fields shared by every kind are set here. type stays 0 until the subclass sets it after
	 * super().
	 */
	public FeedItem(String title, String source, int readCount, String time,
			List comments) {
		super();
		this.title = title;
		this.source = source;
		this.readCount = readCount;
		this.time = time;
		this.comments = comments;
	}

	public String getRepostText() {
		return repostText;
	}

	public String getRepostImage() {
		return repostImage;
	}

	public List getImages() {
		return images;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorAvatar() {
		return authorAvatar;
	}

	public int getReadCount() {
		return readCount;
	}

	public String getTime() {
		return time;
	}

	public List getComments() {
		return comments;
	}
}
