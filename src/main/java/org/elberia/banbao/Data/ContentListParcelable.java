package org.elberia.banbao.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentListParcelable implements Parcelable {

	private String names[];
	private int values[];


	//用来创建自定义的Parcelable的对象
	public static final Parcelable.Creator CREATOR = new ContentListCreator();

	public ContentListParcelable() {}

	/**
	 * Reads in the same order writeToParcel writes: names length, names, values length, values.
	 * Each array is sized first because readStringArray and readIntArray fill an existing array.
	 */
	ContentListParcelable(Parcel source) {

		this.names = new String[source.readInt()];
		source.readStringArray(this.names);
		this.values = new int[source.readInt()];
		source.readIntArray(this.values);
	}
	
	public void setValues(int values[]) {
	    this.values = values;
	}
	
	public void setNames(String names[]) {
	    this.names = names;
	  }

	public String[] getNames() {
	    return this.names;
	}

	public int[] getValues() {
		return this.values;
	}
	
	@Override
	//内容接口描述，默认返回0即可
	public int describeContents() {

		return 0;
	}


	//写入接口函数，打包
	public void writeToParcel(Parcel dest, int flags) {

		
		// Both arrays must be set before writing, and each length precedes its array.
		dest.writeInt(names.length);
		dest.writeStringArray(names);

		dest.writeInt(values.length);
		dest.writeIntArray(values);
	}
}
