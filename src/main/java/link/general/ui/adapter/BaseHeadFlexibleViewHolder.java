package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * View holder of list headers and footers; created as a sticky-header holder so the adapter can
 * show it at the top while the list scrolls when sticky headers are on.
 */
public class BaseHeadFlexibleViewHolder extends FlexibleViewHolder {

    public BaseHeadFlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter, true);
    }
}
