/*
 * Header row for one day of the plan, drawn as an expandable spoiler that shows the weekday name
 * and the formatted date and holds the day's steps as sub items. The weekday comes from the
 * days_of_week string array at index, so index must be a valid position in that array. The date
 * string is parsed as yyyy-MM-dd before it is shown. Sub items are gathered through addSubItem,
 * and filtering never hides the header.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateTimeFormatter;
import link.general.utils.ImageUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Expandable header for a single day of the plan.
 */
public class NextStepIlpDaytem extends AbstractItem<NextStepIlpDaytem.NextStepsIlpDayViewHolder>
        implements IExpandable<NextStepIlpDaytem.NextStepsIlpDayViewHolder, IFlexible>, IFilterable<String>,
        IHeader<NextStepIlpDaytem.NextStepsIlpDayViewHolder> {
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    private int expansionLevel = 0;
    private IHeader header;
    /**
     * Date in yyyy-MM-dd form, parsed each bind to build the subtitle.
     */
    String date;
    /**
     * Position in the days_of_week string array, used to pick the spoiler title.
     */
    int index;
    /**
     * Decides whether the spoiler's expand/collapse button is shown or gone.
     */
    private boolean isCheckboxVisible;

    /**
     * Header starts expanded, draggable, visible and not selectable.
     */
    public NextStepIlpDaytem(String title, String date, int index, boolean isCheckboxVisible) {
        super(title);
        this.date = date;
        this.index = index;
        this.isCheckboxVisible = isCheckboxVisible;
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public void setExpansionLevel(int i) {
        expansionLevel = i;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {
        // The list is created on the first add, so getSubItems returns null until a sub item has
        // been added.
        if (mSubItems == null) mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    @Override
    public NextStepsIlpDayViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsIlpDayViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final NextStepsIlpDayViewHolder holder, final int position, List payloads) {
        holder.spoiler.setIconDrawable(R.drawable.ic_calendar7);
        holder.spoiler.setText(holder.itemView.getResources().getStringArray(R.array.days_of_week)[index]);
        holder.spoiler.setSubTitle(setDaysOfWeek());
        holder.spoiler.getSubtitleView().setTextColor(ImageUtils.getThemeColor(holder.getContentView(), R.attr._Spoiler_title_text));
        // Copies mExpanded to the spoiler on each bind, so the view matches the item's state after
        // recycling.
        holder.spoiler.setExpanded(isExpanded());
        holder.spoiler.getExpandCollapseButton().setVisibility(isCheckboxVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses date with the yyyy-MM-dd pattern and formats its millisecond time with
     * DateTimeFormatter. On a ParseException it prints the trace and returns an empty subtitle.
     */
    private String setDaysOfWeek() {
        String formattedDate = "";
        Calendar calendar = Calendar.getInstance(Locale.UK);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parsedDate = sdf.parse(date);
            calendar.setTime(parsedDate);
            formattedDate = DateTimeFormatter.getDateConverted(calendar.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public void setCheckboxVisible(boolean checkboxVisible) {
        isCheckboxVisible = checkboxVisible;
    }

    @NotNull
    @Override
    public String toString() {
        return "NextStepIlpDaytem[" + super.toString() +
                "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Always true, so day headers stay in the list whatever filter runs.
        return true;
    }

    @NotNull
    @Override
    public String getBubbleText(int i) {
        return "ItemMainOverview";
    }

    @Override
    public int getExpansionLevel() {
        // Returns a fixed level of 1.
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_ilp_day_exp_item;
    }

    @Override
    public int getSpanSize(int i, int i1) {
        // Returns the adapter's span count so the header fills the full width.
        return i;
    }

    static class NextStepsIlpDayViewHolder extends BaseExpandableViewHolder {
        final LeftIconSpoiler spoiler;

        NextStepsIlpDayViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            spoiler = view.findViewById(R.id.ns_ilp_day_expandable_lis);
        }
    }
}
