/*
 * A room header over child cards in the overview list that adds a select-all checkbox in selection
 * mode. When PermissionOverviewFragment.selectionMode is not none, the checkbox shows isSelected.
 * Toggling it copies the new state to every sub-item, which must be a PermissionOverviewMainItem,
 * and refreshes the adapter; a child being unchecked clears this flag in turn through setSelected.
 * The menu button shows only when a menu listener is set and opens sorting options for this room.
 */
package link.admin_side.legal.permissions.assign.overview.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import link.admin_side.legal.permissions.assign.overview.PermissionOverviewFragment;
import link.general.ui.adapter.ExpandableRoomItem;

public class PermissionRoomItem extends ExpandableRoomItem {

    private boolean isSelected = false;

    public PermissionRoomItem(String id, String title, long rootId, boolean reversed) {
        super(id, title, rootId, reversed);
    }

    @Override
    public void setSelected(boolean selected) {
        // This only stores the flag; the checkbox reflects it when the adapter rebinds this
        // header, as the child item triggers with updateItem.
        isSelected = selected;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ExpandableRoomItem.RoomExpandableViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        if (PermissionOverviewFragment.selectionMode == PermissionOverviewFragment.SELECTION_MODE_NONE) {
            holder.spoiler.showHideCheckBox(false);
            // The listener is cleared as well as hidden, so a recycled holder cannot toggle
            // selection outside selection mode.
            holder.checkBox.setOnClickListener(null);
        } else {
            holder.spoiler.showHideCheckBox(true);
            holder.checkBox.setChecked(isSelected);
            holder.checkBox.setOnClickListener(v -> {
                isSelected = !isSelected;
                holder.checkBox.setChecked(isSelected);
                // A room without sub-items only flips its own checkbox.
                List<IFlexible> list = getSubItems();
                if (list != null) {
                    for (IFlexible item : list) {
                        ((PermissionOverviewMainItem) item).setSelected(isSelected);
                        adapter.updateItem(item);
                    }
                    // The full refresh follows the per-item updates so every visible child redraws
                    // its checkbox.
                    adapter.notifyDataSetChanged();
                }
            });
        }
        if (menuListener != null) {
            holder.menuBtn.setVisibility(View.VISIBLE);
            // Passing this room lets the listener know which room's children to sort.
            holder.menuBtn.setOnClickListener(v -> menuListener.onShowSortingOptions(this));
        } else {
            holder.menuBtn.setVisibility(View.GONE);
            holder.menuBtn.setOnClickListener(null);
        }
    }
}
