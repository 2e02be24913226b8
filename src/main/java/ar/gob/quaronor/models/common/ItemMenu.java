/*
 * Describes one menu entry: an id, a title, an icon and a sort position.
 */
package ar.gob.quaronor.models.common;

import android.graphics.drawable.Drawable;

public class ItemMenu {
    /**
     * Ids for the five fixed entries, 0 to 4, meant for the id field.
     */
    public static final int ITEM_MENU_BORDER = 0;
    public static final int ITEM_MENU_FAVOURITE = 1;
    public static final int ITEM_MENU_DOCUMENTS = 2;
    public static final int ITEM_MENU_ABOUT_US = 3;
    public static final int ITEM_MENU_CONDITIONS = 4;

    public int id;
    public String title;
    public Drawable icon;
    public int order;

    public ItemMenu(int id, String title, Drawable icon, int order) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.order = order;
    }
}
