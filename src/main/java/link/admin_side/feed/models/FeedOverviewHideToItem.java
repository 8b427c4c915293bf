/*
 * A row under a feed entry that toggles that entry's comments. When the comments are collapsed it
 * shows a "show N comments" label with a down arrow; when they are expanded it shows a hide label
 * with an up arrow. A click passes the parent id to a listener. The count, visibility and last-row
 * flag are fixed at construction, so the caller must supply a new item to change what the row
 * shows. As an ISectionable it also keeps whatever header the adapter assigns.
 */
package link.admin_side.feed.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;

public class FeedOverviewHideToItem extends AbstractItem<FeedOverviewHideToItem.FeedHideToViewHolder>
        implements ISectionable<FeedOverviewHideToItem.FeedHideToViewHolder, IHeader>, IFilterable<String> {


    /**
     * Stored only through setHeader and returned by getHeader for the adapter's section handling.
     */
    IHeader header;

    /**
     * The id handed back to the listener, so the caller knows which entry's comments to toggle.
     */
    String parentId;
    int countComments;
    CommentsHidingLisneter hidingLisneter;
    /**
     * True when the comments are currently shown; it selects the hide label and the up arrow.
     */
    boolean isVisible;
    /**
     * Marks the last child row, whose vertical line must stop at the horizontal divider instead of
     * running to the bottom.
     */
    public boolean isLast;

    public FeedOverviewHideToItem(String id, String parentId, int countComments,
                                  CommentsHidingLisneter hidingLisneter, boolean isVisible, boolean lastChildItem) {
        super(id);

        LogApp.debug("FeedSectionObject", "isLast " + lastChildItem);

        this.parentId = parentId;
        this.countComments = countComments;
        this.hidingLisneter = hidingLisneter;
        this.isVisible = isVisible;
        this.isLast = lastChildItem;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }


    @Override
    public FeedHideToViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedHideToViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FeedHideToViewHolder holder, int position, List payloads) {
        // Holders are recycled, so each bind resets the line's rules. On the last row, a value of
        // 0 clears ALIGN_PARENT_BOTTOM and the line is aligned to viewHorizontal's bottom; on
        // other rows it is pinned to the parent's bottom.
        if (isLast) {
            RelativeLayout.LayoutParams relativeViewLine = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            relativeViewLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            relativeViewLine.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewHorizontal);
            holder.viewLine.setLayoutParams(relativeViewLine);

        } else {
            RelativeLayout.LayoutParams relativeViewLine = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            relativeViewLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            holder.viewLine.setLayoutParams(relativeViewLine);
        }

        if (!isVisible) {
            // The count is passed as a String format argument, e.g. 3 fills the resource's
            // placeholder with "3".
            holder.tvHideTo.setText(holder.getContentView().getResources().getString(R.string.livefeed_overview_item_showComments_android, String.valueOf(countComments)));
            holder.ivArrow.setImageDrawable(holder.getContentView().getResources().getDrawable(R.drawable.down));
        } else {
            holder.ivArrow.setImageDrawable(holder.getContentView().getResources().getDrawable(R.drawable.up));
            holder.tvHideTo.setText(holder.getContentView().getResources().getString(R.string.livefeed_overview_item_hideComments));
        }

        // Set on every bind so a recycled holder reports this item's parentId; a null listener
        // would throw a NullPointerException on click.
        holder.llHideTo.setOnClickListener(v -> hidingLisneter.onHideCommentClickListener(parentId));

    }

    @Override
    public boolean filter(String constraint) {
        // Same rule as the feed header: lower-cased, trimmed title containing the constraint as
        // given.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "FeedOverviewSubItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_feed_overview_hide_to_item;
    }

    @Override
    public String getBubbleText(int position) {
        return "no_bottom_margin_item";
    }


    /**
     * Looks up the four views once per holder, so bindViewHolder only changes their content and
     * layout rules.
     */
    static final class FeedHideToViewHolder extends BaseFlexibleViewHolder {

        RelativeLayout llHideTo;
        TextView tvHideTo;
        ImageView ivArrow;
        View viewLine;


        public FeedHideToViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            llHideTo = view.findViewById(R.id.llHideTo);
            tvHideTo = view.findViewById(R.id.tvHideTo);
            ivArrow = view.findViewById(R.id.ivArrow);
            viewLine = view.findViewById(R.id.viewLine);
        }
    }

    // Notified with the parent id when the show/hide comments row is clicked.
    public interface CommentsHidingLisneter {
        void onHideCommentClickListener(String parentItem);
    }

}
