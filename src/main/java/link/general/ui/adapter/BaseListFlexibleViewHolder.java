package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * View holder of the rows of a media list (photos and videos shown one per row).
 */
public class BaseListFlexibleViewHolder extends BaseFlexibleViewHolder {

    public BaseListFlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }
}
