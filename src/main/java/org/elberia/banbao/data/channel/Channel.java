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

	public int getChannelId() { return id; }
	public int getId() { return getChannelId(); }
	public String getChannelName() { return name; }
	public String getName() { return getChannelName(); }
	public String getChannelProduct() { return product; }
	public String getChannelCategory() { return category; }
	public String getCategory() { return getChannelCategory(); }
	public boolean isAdded() { return added; }
	public boolean isSelected() { return isAdded(); }
	public String getChannelIconUrl() { return iconUrl; }
	public String getIcon() { return getChannelIconUrl(); }
	public String getImageUri() { return getChannelIconUrl(); }
	public String getChannelContentPic() { return contentPicUrl; }
}
