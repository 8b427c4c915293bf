/*
 * Renders one daily diary note as a non-swipeable FlexibleAdapter row. The constructor keeps the
 * DiaryDailyNotesItem, and bindViewHolder fills the holder's two TextViews from it: the note text
 * with its first letter capitalised, and the note's time. The section header and a separate date
 * string are only stored and returned through their accessors, and binding reads neither of them.
 */
package link.parent_side.diary.models;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.diary.data.DiaryDailyNotesItem;

import org.apache.commons.lang3.StringUtils;

public class ParentDiaryNotesItem extends AbstractItem<ParentDiaryNotesItem.FoodSubViewHolder> implements ISectionable<ParentDiaryNotesItem.FoodSubViewHolder, IHeader> {
    public View trickView;
    public boolean isLast;
    boolean isFirst;
    IHeader header;
    DiaryDailyNotesItem dailyNotesItem;
    private String date;

    public ParentDiaryNotesItem(String id, boolean isFirst, boolean isLast, DiaryDailyNotesItem dailyNotesItem){
        super(id);
        // Turns off FlexibleAdapter's swipe gesture for this row, so the item cannot be swiped
        // away or revealed.
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.dailyNotesItem = dailyNotesItem;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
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
    public FoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final FoodSubViewHolder holder, int position, List payloads) {
        // View holders are recycled, so any click listener left by an earlier binding is cleared
        // and tapping a note row does nothing.
        holder.getContentView().setOnClickListener(null);
        // StringUtils.capitalize changes only the first character and leaves the rest as they are,
        // for example "had lunch" becomes "Had lunch". A null text stays null and an empty text
        // stays empty.
        holder.tvDesc.setText(StringUtils.capitalize(dailyNotesItem.getText()));

        // The stored datetime is an ISO string; DateUtils turns it into a Date before a Calendar
        // is built around it.
        Date date = DateUtils.getDateObjectFromISO(dailyNotesItem.getDatetime());
        // The UK locale sets the calendar's locale rules. The time zone stays the device default.
        final Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(date);

        DateFormat dateFormatted = new DateFormat(calendar);

        // Only the 12-hour time string from DateFormat is shown, so the row shows the time of day
        // and not the date.
        holder.tvDate.setText(dateFormatted.getTime12hFormatted());
    }

    @Override
    public String getBubbleText(int position) {
        // Gives the same fixed bubble text for every position.
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_notes_item;
    }

    /**
     * Looks up the description and time views once, when the holder is created, so binding does no
     * view lookups.
     */
    public static final class FoodSubViewHolder extends FeedViewHolder {
        final TextView tvDesc;
        final TextView tvDate;

        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvDate = view.findViewById(R.id.tvDate);
        }
    }
}
