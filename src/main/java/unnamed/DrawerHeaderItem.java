package unnamed;

/** The drawer's optional first row, shown with a masked picture; it cannot be tapped. */
public final class DrawerHeaderItem extends DrawerItem {
}
