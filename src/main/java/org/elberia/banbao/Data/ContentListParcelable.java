package org.elberia.banbao.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentListParcelable implements Parcelable {

	private String ids[];
	private int types[];


	//用来创建自定义的Parcelable的对象
	public static final Parcelable.Creator CREATOR = new ContentListCreator();

	public ContentListParcelable() {}

	/**
	 * Reads in the same order writeToParcel writes: ids length, ids, types length, types.
	 * Each array is sized first because readStringArray and readIntArray fill an existing array.
	 */
	ContentListParcelable(Parcel source) {

		this.ids = new String[source.readInt()];
		source.readStringArray(this.ids);
		this.types = new int[source.readInt()];
		source.readIntArray(this.types);
	}
	
	public void setTypes(int types[]) {
	    this.types = types;
	}
	
	public void setIds(String ids[]) {
	    this.ids = ids;
	  }

	public String[] getIds() {
	    return this.ids;
	}

	public int[] getTypes() {
		return this.types;
	}
	
	@Override
	//内容接口描述，默认返回0即可
	public int describeContents() {

		return 0;
	}


	//写入接口函数，打包
	public void writeToParcel(Parcel dest, int flags) {

		
		// Both arrays must be set before writing, and each length precedes its array.
		dest.writeInt(ids.length);
		dest.writeStringArray(ids);

		dest.writeInt(types.length);
		dest.writeIntArray(types);
	}
}
