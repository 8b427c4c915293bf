package link.general.ui.adapter;

import androidx.annotation.Nullable;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * The app's list adapter. Besides FlexibleAdapter it remembers whether a row's swipe menu was
 * opened ({@link #isOpenedItem}), so the screen can rebind the visible rows to close stale menus.
 */
public class BaseFlexibleAdapter<T extends IFlexible> extends FlexibleAdapter<T> {

    /** Set when a row's swipe menu opens; cleared by the screen when it rebinds the visible rows. */
    public boolean isOpenedItem = false;

    public BaseFlexibleAdapter(@Nullable List<T> items) {
        super(items);
    }

    public BaseFlexibleAdapter(@Nullable List<T> items, @Nullable Object listeners) {
        super(items, listeners);
    }

    /** The search text the screens set and read; in FlexibleAdapter 5.1.0 it is the String filter. */
    public String getSearchText() {
        String filter = getFilter(String.class);
        return filter != null ? filter : "";
    }

    public void setSearchText(String searchText) {
        setFilter(searchText);
    }

    public boolean hasNewSearchText(String searchText) {
        return hasNewFilter(searchText);
    }

    public void clearFilter() {
        setFilter(null);
    }

    /**
     * Once a search is cleared, closes the items that are marked expanded with their sub items not shown. 5.1.0
     * takes an item that an earlier pass of the same search opened for one that was open before the search, and
     * leaves it marked, so the next tap on it, or on another with auto-collapse, acts on rows that are not there.
     */
    @Override
    protected void onPostFilter() {
        if (!hasFilter()) {
            for (int i = 0; i < getItemCount(); i++) {
                T item = getItem(i);
                if (item instanceof IExpandable && ((IExpandable) item).isExpanded() && hasSubItems((IExpandable) item)
                        && (i + 1 == getItemCount() || !((IExpandable) item).getSubItems().contains(getItem(i + 1)))) {
                    ((IExpandable) item).setExpanded(false);
                    notifyItemChanged(i);
                }
            }
        }
        super.onPostFilter();
    }

    /**
     * Expands the item; its auto-collapse closes the expanded items from the item's own level down only. 5.1.0 closes
     * from the minimum collapsible level, so also the section that holds the item: the item is then no row, its sub
     * items go in at the list's top, and the section's next collapse takes them out too while it announces only its
     * own rows, so the list later lays out view holders past its end.
     */
    @Override
    public int expand(T item) {
        int minLevel = getMinCollapsibleLevel();
        if (item instanceof IExpandable) {
            setMinCollapsibleLevel(Math.max(minLevel, ((IExpandable) item).getExpansionLevel()));
        }
        try {
            return super.expand(item);
        } finally {
            setMinCollapsibleLevel(minLevel);
        }
    }

    /**
     * Expands every expandable item up to the level, sub-expandables too (a room inside a spoiler), as the
     * FlexibleAdapter the screens were written for did. 5.1.0 steps over the sub items of each item it
     * expands, so one pass leaves the nested ones closed; each further pass opens the next level down.
     */
    @Override
    public int expandAll(int level) {
        int expanded = 0;
        for (int pass = super.expandAll(level); pass > 0; pass = super.expandAll(level)) {
            expanded += pass;
        }
        return expanded;
    }
}
