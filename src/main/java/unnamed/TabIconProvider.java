package unnamed;

/** A pager adapter that gives each page's tab icon (0 for none). */
public interface TabIconProvider {
    int getTabIconRes(int position);
}
