/*
 * An expandable section header row for a FlexibleAdapter, built from an AOLModel.AOLBaseModel's
 * title, color and icon, that holds child rows as sub-items. The constructor resolves the icon and
 * makes the item start expanded and unselectable; callers then attach children with addSubItem.
 * Each bind gives the holder's LeftIconSpoiler the title, icon, height, colors, the item id as its
 * tag, and the current expanded state. When the adapter expands or collapses the row, the holder
 * reports the new state and that tag to the ExpandCollapseListener.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress_new.manage.ExpandCollapseListener;
import link.babysdays.R;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ImageUtils;

public class ProgressTitleItem extends AbstractItem<ProgressTitleItem.ProgressManageTitleViewHolder>
        implements IFilterable<String>, IExpandable<ProgressTitleItem.ProgressManageTitleViewHolder, IFlexible>, ISectionable<ProgressTitleItem.ProgressManageTitleViewHolder, IHeader> {

    private final ExpandCollapseListener expandCollapseListener;
    private final SpannableString spannableTitle;
    private final String color;
    private final int iconDrawableRes;

    /**
     * Stays null until the first addSubItem call, so getSubItems returns null, not an empty list,
     * for a title with no children.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;

    /**
     * The sectionHeader this item belongs to.
     */
    private IHeader header;

    public ProgressTitleItem(final Context context, final String id, final AOLModel.AOLBaseModel baseModel, final ExpandCollapseListener expandCollapseListener) {
        super(id);
        this.expandCollapseListener = expandCollapseListener;
        // Starting expanded means the children are visible the first time the section is shown.
        setExpanded(true);
        setSelectable(false);
        spannableTitle = new SpannableString(baseModel.getTitle());
        color = baseModel.getColor();
        // The icon resource id is resolved once here, so every bind reuses it instead of looking
        // it up again.
        iconDrawableRes = ImageUtils.getIcon(context, baseModel.getIcon(), 0);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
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

    @Override
    public ProgressManageTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageTitleViewHolder(view, adapter, expandCollapseListener);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ProgressManageTitleViewHolder holder, int position, List payloads) {
        holder.spoiler.setText(spannableTitle, TextView.BufferType.SPANNABLE);
        holder.spoiler.setIconDrawableAndSize(iconDrawableRes, R.dimen.figma_view_height_24);
        holder.spoiler.setSpoilerHeight(R.dimen.figma_view_height_44);
        holder.spoiler.setProgressColors(color);
        // The item id stored as the tag is what collapseView and expandView read back, so the
        // listener always learns which section was toggled.
        holder.spoiler.setTag(getId());
        // The spoiler's expanded look is reset from mExpanded on each bind, because a recycled
        // holder may still show another section's state.
        holder.spoiler.setExpanded(isExpanded());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // A null title never matches. The title is lower-cased and trimmed but the constraint is
        // used as given, so title " Maths " matches "math" but not "Math".
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public int getExpansionLevel() {
        // Always reports expansion level 1, regardless of where the item sits.
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.progress_manage_title_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full spanCount makes this header fill every column of a grid layout.
        return spanCount;
    }

    static class ProgressManageTitleViewHolder extends BaseExpandableViewHolder {

        final LeftIconSpoiler spoiler;
        final ExpandCollapseListener expandCollapseListener;

        ProgressManageTitleViewHolder(View view, FlexibleAdapter adapter, final ExpandCollapseListener expandCollapseListener) {
            super(view, adapter, false);
            // The item view itself is cast to LeftIconSpoiler, so the layout's root view must be
            // that type, or the cast throws.
            spoiler = (LeftIconSpoiler) view;
            this.expandCollapseListener = expandCollapseListener;
        }

        @Override
        protected void collapseView(int position) {
            // The base class handles the collapse first, and then the listener is told with false
            // and the bound item id from the spoiler's tag.
            super.collapseView(position);
            expandCollapseListener.interactWith(false, spoiler.getTag().toString());
        }

        @Override
        protected void expandView(int position) {
            // Mirrors collapseView: after the base expand, the listener receives true and the same
            // tag-derived id.
            super.expandView(position);
            expandCollapseListener.interactWith(true, spoiler.getTag().toString());
        }
    }
}
