/*
 * articleType and channelId travel with messageId because an article is looked up by both id and
 * type, as the tests' queryArticle(id, type) calls show. Every field is set once by the
 * constructor and only read afterwards.
 */
package org.elberia.banbao.data.message;

/**
 * 系统消息: a push that points at an article (its id is the article id).
 */
public class SystemMessage {
	private String messageId;
	private int articleType;
	private int channelId;
	private String title;
	private String content;
	private int messageTime;

	public SystemMessage(String messageId, int articleType, int channelId, String title,
			String content, int messageTime) {
		this.messageId = messageId;
		this.articleType = articleType;
		this.channelId = channelId;
		this.title = title;
		this.content = content;
		this.messageTime = messageTime;
	}

	public String getMessageId() { return messageId; }
	public int getArticleType() { return articleType; }
	public int getChannelId() { return channelId; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public int getMessageTime() { return messageTime; }
}
