/*
 * Rebuilds URLListParcelable objects from a Parcel through its Parcel constructor, and allocates
 * empty arrays of them on request.
 */
package org.elberia.banbao.Data;

import android.os.Parcel;
import android.os.Parcelable;

class URLListCreator implements Parcelable.Creator {

	   //用来从Parcel中读取对象数据
	  public URLListParcelable createFromParcel(Parcel source) {
	      return new URLListParcelable(source);
	   }

	/** Implement the Parcelable interface */
	   public URLListParcelable[] newArray(int size) {
	      return new URLListParcelable[size];
	   }
}
