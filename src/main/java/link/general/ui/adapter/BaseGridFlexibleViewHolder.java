package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * View holder of the cells of a media grid (photos and videos shown as tiles).
 */
public class BaseGridFlexibleViewHolder extends BaseFlexibleViewHolder {

    public BaseGridFlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }
}
