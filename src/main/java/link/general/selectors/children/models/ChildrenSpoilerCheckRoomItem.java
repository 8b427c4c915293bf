/*
 * Shows a spoiler row whose checkbox selects or clears all children of one room. A click flips the
 * flag and calls ItemClickable.onSectionsItems with the new value and roomId, leaving the
 * selection itself to the callback's owner. The row can sit under a header through ISectionable.
 * setTopMarginRight adds a top margin to the row view when its holder is created.
 */
package link.general.selectors.children.models;

import android.view.View;
import android.widget.LinearLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.selectors.children.ItemClickable;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.RightCheckboxSpoiler;

public class ChildrenSpoilerCheckRoomItem extends AbstractItem<ChildrenSpoilerCheckRoomItem.ChildrenSelectViewHolder>
        implements IFilterable<String>, ISectionable<ChildrenSpoilerCheckRoomItem.ChildrenSelectViewHolder, IHeader> {

    /**
     * Passed back in onSectionsItems to name the room; the three-argument constructor leaves it at
     * 0.
     */
    public long roomId;
    String title;
    /**
     * Holds the same id that is passed to the base constructor.
     */
    private String id;
    ItemClickable itemClickable;
    IHeader header;
    private boolean isSelected;
    private boolean isTopMarginRight;

    public ChildrenSpoilerCheckRoomItem(String id, String title, ItemClickable itemClickable, long roomId) {
        this(id, title, itemClickable);
        this.roomId = roomId;
    }

    public ChildrenSpoilerCheckRoomItem(String id, String title, ItemClickable itemClickable) {
        super(id);
        this.id = id;
        this.title = title;
        this.itemClickable = itemClickable;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public ChildrenSelectViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The margin flag is read only here, when the holder is made, so setTopMarginRight must be
        // called before the row is first shown; a recycled holder keeps the margin it was built
        // with.
        return new ChildrenSelectViewHolder(view, adapter, isTopMarginRight);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ChildrenSelectViewHolder holder,
                               int position, List payloads) {
        holder.checkboxSpoiler
                .setText(title)
                .setChecked(isSelected)
                .setOnClickListener(view -> {
                    // Flipped before the callback so the room handler receives the new state.
                    isSelected = !isSelected;
                    itemClickable.onSectionsItems(isSelected, roomId);
                });
    }

    @Override
    public String toString() {
        return "ChildrenSpoilerCheckRoomItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public void setTopMarginRight(boolean b) {
        this.isTopMarginRight = b;
    }

    @Override
    public boolean filter(String constraint) {
        // Always returns false, so the row never matches a search.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_spoiler_check_room_items;
    }

    static final class ChildrenSelectViewHolder extends BaseFlexibleViewHolder {

        final RightCheckboxSpoiler checkboxSpoiler;

        ChildrenSelectViewHolder(View view, FlexibleAdapter adapter, boolean isTopMarginRight) {
            super(view, adapter);
            // The layout root itself is the spoiler, so layout_spoiler_check_room_items must have
            // a RightCheckboxSpoiler as its root view.
            checkboxSpoiler = (RightCheckboxSpoiler) view;

            if (isTopMarginRight) {
                // The cast requires the row's parent to supply LinearLayout params, and the margin
                // is changed on that params object in place.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkboxSpoiler.getLayoutParams();
                params.topMargin = (int) view.getContext()
                        .getResources()
                        .getDimension(R.dimen.figma_margin_16);
            }

        }
    }
}
