/*
 * A list row holding a checkbox spoiler that toggles a select-all state for one room. A click
 * flips isSelected and reports the new value with the room id to ItemClickable.onSectionsItems,
 * which performs the actual selection. The row can sit in a section under a header. filter always
 * returns false, so the adapter leaves this row out of any filtered result.
 */
package link.admin_side.legal.permissions.assign.overview.models;

import android.view.View;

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

public class SpoilerCheckAll extends AbstractItem<SpoilerCheckAll.ChildrenSelectViewHolder> implements IFilterable<String>,
        ISectionable<SpoilerCheckAll.ChildrenSelectViewHolder, IHeader> {

    /**
     * Survives rebinding and changes only through the click handler.
     */
    boolean isSelected;

    /**
     * Passed back with every toggle so the receiver knows which room's children to select or
     * clear.
     */
    private final long roomId;
    final String title;
    final ItemClickable itemClickable;
    IHeader header;
    private final String id;

    public SpoilerCheckAll(String id, String title, long roomId, ItemClickable itemClickable) {
        super(id);
        this.id = id;
        this.title = title;
        this.roomId = roomId;
        this.itemClickable = itemClickable;
    }

    @Override
    public ChildrenSelectViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildrenSelectViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildrenSelectViewHolder holder, int position, List payloads) {

        // The checked state comes from isSelected at bind time. The click flips the field before
        // notifying, so the callback receives the new state.
        holder.checkboxSpoiler.setText(title)
                .setChecked(isSelected)
                .setOnClickListener(v -> {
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

    @Override
    public int getLayoutRes() {
        return R.layout.layout_spoiler_check_all;
    }

    @Override
    public boolean filter(String constraint) {
        // Always false, so no text query or filter ever keeps this row.
        return false;
    }

    final static class ChildrenSelectViewHolder extends BaseFlexibleViewHolder {

        final RightCheckboxSpoiler checkboxSpoiler;

        ChildrenSelectViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The layout's root view must itself be a RightCheckboxSpoiler, otherwise this cast
            // throws ClassCastException.
            checkboxSpoiler = (RightCheckboxSpoiler) view;
        }
    }
}
