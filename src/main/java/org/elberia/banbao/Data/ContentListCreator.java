/*
 * Rebuilds ContentListParcelable objects from a Parcel by calling its Parcel constructor, and
 * allocates empty arrays of them when the platform asks.
 */
package org.elberia.banbao.Data;

import android.os.Parcel;
import android.os.Parcelable;

class ContentListCreator implements Parcelable.Creator {

	   //用来从Parcel中读取对象数据
	  public ContentListParcelable createFromParcel(Parcel source) {
	      return new ContentListParcelable(source);
	   }

	/** Implement the Parcelable interface */
	   public ContentListParcelable[] newArray(int size) {
	      return new ContentListParcelable[size];
	   }
}
