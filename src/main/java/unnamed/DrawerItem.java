/*
 * Holds one drawer row's id, title, icon, and whether it is a child row.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/** A drawer row: its id decides what a tap does (DrawerItemClickListener). */
public class DrawerItem {
    public int id;
    public String title;
    public Drawable icon;
    public boolean isChild;
}
