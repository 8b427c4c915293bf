/*
 * A date header row for the feed that is also an expandable parent holding sub-items, labelling
 * itself as new, today, yesterday or a full date. isExpanded reports false, and the holder turns
 * off expanding on click and collapsing on long click. Sub-items are added through addSubItem,
 * which creates the list on first use. filter always returns true, so the date header stays in the
 * list under any search constraint.
 */
package link.admin_side.feed.models;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.DateFormat;

import org.apache.commons.lang3.time.DateUtils;

public class FeedOverviewMainItem extends AbstractItem<FeedOverviewMainItem.FeedViewHolder>
        implements IExpandable<FeedOverviewMainItem.FeedViewHolder, IFlexible>,
        IHeader<FeedOverviewMainItem.FeedViewHolder>, IFilterable<String> {

    /**
     * The subItems of this expandable item.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded = true;
    private Date date;


    /**
     * The item starts not draggable, not hidden and not selectable; the date may be null, which
     * shows the "new" label.
     */
    public FeedOverviewMainItem(String id, Date date) {
        super(id);
        setDraggable(false);
        setHidden(false);
        setExpanded(false);
        setSelectable(false);

        this.date = date;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        // Null until addSubItem is first called.
        return mSubItems;
    }

    public void addSubItem(IFlexible item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(item);
    }


    @Override
    public int getExpansionLevel() {
        // Level 0 places these items at the top of the expandable hierarchy.
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_feed_overview_main_item;
    }

    @Override
    public FeedViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FeedViewHolder holder, int position, List payloads) {

        // "Now" is taken from a UK-locale calendar, and the same instance is later shifted and
        // reused.
        Calendar calendar = Calendar.getInstance(Locale.UK);

        try {
            // Checked in order: a null date gives the "new" label, the same calendar day as now
            // gives "today", the day before gives "yesterday", and anything else gives a full
            // formatted date.
            if (date == null) {
                holder.tvName.setText(holder.itemView.getContext().getString(R.string.livefeed_overview_item_new));

            } else if (DateUtils.isSameDay(calendar.getTime(), date)) {
                holder.tvName.setText(holder.itemView.getContext().getString(R.string.livefeed_overview_item_today));

            } else {
                // Calendar is lenient by default, so on day 1 setting the day to 0 rolls back to
                // the last day of the previous month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);

                if (DateUtils.isSameDay(calendar.getTime(), date)) {
                    holder.tvName.setText(holder.itemView.getContext().getString(R.string.livefeed_overview_item_yesterday));

                } else {
                    // The calendar is reset to the item's date, which DateFormat then formats.
                    calendar.setTime(date);
                    holder.tvName.setText(new DateFormat(calendar).getFullDateFormatted());
                }
            }
        } catch (Exception e) {
            // On an exception the label keeps whatever text the recycled holder last showed.
            LogApp.debug("FeedSection", "Error " + e.getMessage());
        }
    }


    @Override
    public String toString() {
        return "FeedViewHolder[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public String getBubbleText(int position) {
        return "no_bottom_margin_item";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // The date header takes the whole row in a grid layout.
        return spanCount;
    }

    static class FeedViewHolder extends ExpandableViewHolder {

        TextView tvName;

        FeedViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvName = view.findViewById(R.id.tvName);

        }

        /**
         * Together these overrides keep clicks on the header from notifying the parent, expanding
         * it or collapsing it.
         */
        @Override
        protected boolean shouldNotifyParentOnClick() {
            return false;
        }

        @Override
        protected boolean isViewExpandableOnClick() {
            return false;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return false;
        }
    }
}
