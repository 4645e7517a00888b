/*
 * Header row of the drawer menu; MenuAdapter shows its title and keeps it disabled.
 */
package org.elberia.banbao.UI;

class CategoryItem {
    String title;
}
