package link.admin_side.feed.overview;

import android.view.View;
import android.widget.FrameLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.ExpandableViewHolder;
import link.babysdays.R;

/**
 * Base of the feed entry rows (live feed and parent diary): the row's frame of emoji likes, which
 * the emoji popup fills when an emoji is picked.
 */
public class FeedViewHolder extends ExpandableViewHolder {

    public final FrameLayout flLikes;

    public FeedViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        flLikes = view.findViewById(R.id.flLikes);
    }
}
