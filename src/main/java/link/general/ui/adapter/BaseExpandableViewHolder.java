package link.general.ui.adapter;

import android.view.View;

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
}
