package link.general.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.ExpandableViewHolder;

/**
 * View holder of expandable items (spoilers): a click on the row expands or collapses its sub
 * items. The three-argument form makes the holder of a sticky header.
 */
public class BaseExpandableViewHolder extends ExpandableViewHolder {

    public BaseExpandableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        getContentView().setOnClickListener(this);
    }

    public BaseExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
        getContentView().setOnClickListener(this);
    }

    /**
     * The click listener runs before the row toggles (the library's holder toggles first), so a
     * listener can set the adapter's collapse level for this toggle, as the drawer menus do.
     */
    @Override
    public void onClick(View view) {
        int position = getFlexibleAdapterPosition();
        if (!mAdapter.isItemEnabled(position)) return;
        if (mAdapter.mItemClickListener != null && mActionState == ItemTouchHelper.ACTION_STATE_IDLE
                && mAdapter.mItemClickListener.onItemClick(view, position)) toggleActivation();
        toggleExpansion();
    }
}
