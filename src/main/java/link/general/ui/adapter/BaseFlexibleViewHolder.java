package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Base view holder of the app's list items. The three-argument form makes the holder of a sticky
 * header (the content view is wrapped so the header can float above the list).
 */
public class BaseFlexibleViewHolder extends FlexibleViewHolder {

    public BaseFlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    public BaseFlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }
}
