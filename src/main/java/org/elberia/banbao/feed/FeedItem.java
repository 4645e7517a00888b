package org.elberia.banbao.feed;

import java.util.List;

/**
 * 模拟Json的抽象类
 */
public abstract class FeedItem {
	/**
	 * Fields default to empty strings, so a getter for a field a subclass never sets returns ""
	 * rather than null. captions and picUrls have no default.
	 */
	String id = "";
	// 1 新闻, 2 微博, 3 博客, 4 组图
	int type = 0;
	String title = "";
	String source = "";
	String author = "";
	String authorTitle = "";
	String authorAvatar = "";
	int publishTime = 0;
	String body = "";
	String repostText = "";
	String repostImage = "";
	List captions;
	List picUrls;

	/**
	 * Only fields shared by every kind are set here. type stays 0 until the subclass sets it after
	 * super().
	 */
	public FeedItem(String id, String source, int publishTime, String body,
			List picUrls) {
		super();
		this.id = id;
		this.source = source;
		this.publishTime = publishTime;
		this.body = body;
		this.picUrls = picUrls;
	}

	public String getRepostText() {
		return repostText;
	}

	public String getRepostImage() {
		return repostImage;
	}

	public List getCaptions() {
		return captions;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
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

	public int getPublishTime() {
		return publishTime;
	}

	public String getBody() {
		return body;
	}

	public List getPicUrls() {
		return picUrls;
	}
}
