/*
 * A collapsible header row for a flexible-adapter list on the compliments overview screen. It
 * starts expanded, draggable, visible and not selectable. On bind it copies its title and its
 * current expansion state into the LeftIconSpoiler view held by its view holder. The holder
 * expands the row and notifies the parent on a click, and collapses it on a long click.
 */
package link.parent_side.compliments_complaints.overview.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;

public class ComplimentsOverviewExpandableItem extends BaseExpandableItem<ComplimentsOverviewExpandableItem.StatusViewHolder> implements IFilterable<String> {

    /**
     * The id is passed to the base item. The flags set here are the starting state that
     * bindViewHolder later reads back through isExpanded().
     */
    public ComplimentsOverviewExpandableItem(String id) {
        super(id);
        this.setDraggable(true);
        this.setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public StatusViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new StatusViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, StatusViewHolder holder, int position, List payloads) {
        LogApp.debug("ComplimentOverview", "isExpanded() " + isExpanded());
        // Text and expansion are both set on every bind because a recycled holder may still show
        // another item's state.
        holder.lis.setText(getTitle());
        holder.lis.setExpanded(isExpanded());
    }

    @Override
    public boolean filter(String constraint) {
        // A null or blank constraint keeps the row. Otherwise the lowercased, trimmed title must
        // contain the constraint: for the title "Great Service", "great" matches. An empty title
        // never matches a non-blank constraint.
        return constraint == null || constraint.trim().isEmpty() || ((!this.title.isEmpty() && this.title.toLowerCase().trim().contains(constraint))
        );
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_compliments_overview_expandable_item;
    }

    static class StatusViewHolder extends BaseExpandableViewHolder {
        final LeftIconSpoiler lis;
        StatusViewHolder(final View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            // This is the only view the holder binds; both bindViewHolder calls go through it.
            lis = view.findViewById(R.id.compliments_overview_expandable_item_lis);
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return true;
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return true;
        }

        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
        }
    }
}
