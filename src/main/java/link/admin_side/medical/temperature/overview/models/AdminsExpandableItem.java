/*
 * Binds an expandable room header row: the spoiler shows the title, icon and expanded state, and a
 * menu button for sorting options appears only while a menu listener is set.
 */
package link.admin_side.medical.temperature.overview.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.general.ui.adapter.ExpandableRoomItem;

public class AdminsExpandableItem extends ExpandableRoomItem {

    public AdminsExpandableItem(String id, String text) {
        super(id, text);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter,
                               final RoomExpandableViewHolder holder, final int position, final List payloads) {
        holder.spoiler.setExpanded(isExpanded()).setText(getTitle()).loadIcon(getImage());
        holder.titleView.setMaxLines(isExpanded()? 2 : 1);
        holder.spoiler.hideSubTitle();

        if (menuListener != null) {
            holder.menuBtn.setVisibility(View.VISIBLE);
            holder.menuBtn.setOnClickListener(view -> {
                menuListener.onShowSortingOptions(AdminsExpandableItem.this);
            });
        } else {
            // Clearing the listener as well as hiding the button stops a reused holder from
            // calling the listener of an item it showed before.
            holder.menuBtn.setVisibility(View.GONE);
            holder.menuBtn.setOnClickListener(null);
        }
    }

}
