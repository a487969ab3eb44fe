/*
 * Lets a tab strip ask a pager for the icon resource of a page.
 */
package unnamed;

/**
 * A pager adapter that also gives each page's tab icon.
 */
public interface TabIconProvider {
    int getTabIconRes(int position);
}
