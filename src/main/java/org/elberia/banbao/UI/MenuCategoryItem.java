/*
 * Header entry for the side menu; MenuAdapter2 shows its text in a disabled row.
 */
package org.elberia.banbao.UI;

class MenuCategoryItem {

	String text;

}
