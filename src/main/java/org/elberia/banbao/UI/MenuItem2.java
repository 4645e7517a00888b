/*
 * Clickable menu entry; iconResId -1 marks the image-URL form, and otherwise imageUrl is empty.
 */
package org.elberia.banbao.UI;

public class MenuItem2 {

	String title;
	int iconResId;
	String imageUrl = null;

	MenuItem2(String tag, int iconRes) {
		title = tag;
		iconResId = iconRes;
		imageUrl = "";
	}

	MenuItem2(String tag, String iconUrl) {
		title = tag;
		iconResId = -1;
		imageUrl = iconUrl;
	}
}
