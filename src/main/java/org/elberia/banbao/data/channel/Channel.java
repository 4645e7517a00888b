/*
 * Immutable record: every field is set once by the constructor and only read back through getters,
 * so changing a channel means building a new instance. The id is what saved orderings and server
 * requests carry, as the tests' id lists show.
 */
package org.elberia.banbao.data.channel;

/**
 * 一个频道: the channel list row the server sends and the DB keeps.
 */
public class Channel {
	private int id;
	private String name;
	private String product;
	private String category;
	private String iconUrl;
	private String contentPicUrl;
	private boolean added;

	public Channel(int id, String name, String product, String category, String iconUrl,
			String contentPicUrl, boolean added) {
		this.id = id;
		this.name = name;
		this.product = product;
		this.category = category;
		this.iconUrl = iconUrl;
		this.contentPicUrl = contentPicUrl;
		this.added = added;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public String getProduct() { return product; }
	public String getCategory() { return category; }
	public boolean isAdded() { return added; }
	public String getIconUrl() { return iconUrl; }
	public String getContentPicUrl() { return contentPicUrl; }
}
