/*
 * Holds the shared state of an expandable header row: its subItems list, expansion flag and level,
 * a type code, an optional image and spoiler icon, a sorting type and a menu listener.
 * FlexibleAdapter reads the expansion state and subItems through IExpandable, while the spoiler
 * getters expose the title, image and icon through ISorted. Subclasses supply the layout and the
 * view binding.
 */
package link.general.ui.adapter;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.general.models.SortingType;
import link.general.ui.interfaces.IOptionsMenu;
import link.general.ui.interfaces.ISorted;
import link.general.utils.TextUtils;

/**
 * Base model for an expandable header item and its subItems.
 */
public abstract class BaseExpandableItem<VH extends BaseExpandableViewHolder> extends AbstractItem<VH> implements IExpandable<VH, IFlexible>, IHeader<VH>, ISorted {
    public static final String bubbleText = "BaseExpandableItem";
    /**
     * getSubItems returns this list, which starts empty; addSubItem creates a new list if the
     * field has been set to null.
     */
    List<IFlexible> mSubItems = new ArrayList<>();
    /**
     * Defaults to 1 and is only stored and returned here; subclasses decide what each value means.
     */
    int type = 1;

    private SortingType sortingType = null;

    private int expansionLevel;
    private boolean isExpanded;
    private String image;
    private int spoilerIconRes = 0;

    public IOptionsMenu menuListener;

    public BaseExpandableItem(String id) {
        super(id);
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public int getExpansionLevel() {
        return expansionLevel;
    }

    public void setExpansionLevel(int level) {
        expansionLevel = level;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    public int getSubItemsCount() {
        return mSubItems != null ? mSubItems.size() : 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    public String getImage() {
        // Returns "" whenever TextUtils.isEmpty(image) holds, so icon loaders receive an empty
        // string in place of the stored value.
        return !TextUtils.isEmpty(image) ? image : "";
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public SortingType getSortingType() {
        return this.sortingType;
    }

    @Override
    public void setSortingType(SortingType sortingType) {
        this.sortingType = sortingType;
    }

    @Override
    public String getSpoilerTitle() {
        return getTitle();
    }

    @Override
    public String getSpoilerImage() {
        return getImage();
    }

    @Override
    public int getSpoilerImageRes() {
        return spoilerIconRes;
    }

    public void setSpoilerImageRes(int spoilerIconRes) {
        this.spoilerIconRes = spoilerIconRes;
    }

    public void setMenuListener(IOptionsMenu menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public String getBubbleText(int sectionIndex) {
        // The same constant is returned for every section index, so fast-scroll bubbles show one
        // fixed label.
        return bubbleText;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returns the full span count, so the header fills a whole grid row.
        return spanCount;
    }
}
