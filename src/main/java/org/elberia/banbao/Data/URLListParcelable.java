/*
 * Carries two string arrays, picture URLs and their thumbnails, through a Parcel. writeToParcel
 * writes each array's length and then its contents, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package org.elberia.banbao.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class URLListParcelable implements Parcelable {

	private String urls[];
	private String thumbnails[];

	//用来创建自定义的Parcelable的对象
	public static final Parcelable.Creator CREATOR = new URLListCreator();

	public URLListParcelable() {}

	URLListParcelable(Parcel source) {

		// Each array is sized from the length read just before it, because readStringArray fills
		// an existing array; this order must match writeToParcel.
		this.urls = new String[source.readInt()];
		source.readStringArray(this.urls);
		this.thumbnails = new String[source.readInt()];
		source.readStringArray(this.thumbnails);
	}
	
	public void setUrls(String urls[]) {
	    this.urls = urls;
	}

	public String[] getUrls() {
	    return this.urls;
	}

	public void setThumbnails(String thumbnails[]) {
	    this.thumbnails = thumbnails;
	}
	
	@Override
	//内容接口描述，默认返回0即可
	public int describeContents() {

		return 0;
	}


	//写入接口函数，打包
	public void writeToParcel(Parcel dest, int flags) {

		
		// Both arrays must be set before writing, since the length of each is read here.
		dest.writeInt(urls.length);
		dest.writeStringArray(urls);

		dest.writeInt(thumbnails.length);
		dest.writeStringArray(thumbnails);
	}
}
