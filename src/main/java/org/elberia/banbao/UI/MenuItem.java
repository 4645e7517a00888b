/*
 * Drawer entry with a title and either a drawable resource id or an image URL; an iconRes of -1
 * means the URL form, and the resource form gets an empty URL.
 */
package org.elberia.banbao.UI;

class MenuItem {
    String title;
    String imageUrl;
    int iconRes;

    MenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
        imageUrl = "";
    }

    MenuItem(String title, String imageUrl) {
        this.title = title;
        iconRes = -1;
        this.imageUrl = imageUrl;
    }
}
