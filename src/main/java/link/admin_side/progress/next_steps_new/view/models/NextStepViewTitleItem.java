/*
 * Expandable title row for one next-step entry that shows the capitalised entry text, a chevron
 * for the expanded state and a line indicator. The indicator marks which AOL areas the entry's
 * notes touch. Sub-items added through addSubItem are the rows that belong under it.
 * bindViewHolder walks every structure and type of the app-wide AOL model. For each type, or for
 * each tab of an untitled type, it prepares the indicator and then lights each slot whose key
 * matches a note's path.
 */
package link.admin_side.progress.next_steps_new.view.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.view.AOLLineIndicatorView;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import org.apache.commons.lang3.StringUtils;

public class NextStepViewTitleItem
        extends AbstractItem<NextStepViewTitleItem.ProgressManageTitleViewHolder>
        implements IExpandable<NextStepViewTitleItem.ProgressManageTitleViewHolder,
        IFlexible>, IFilterable<String>, ISectionable<NextStepViewTitleItem.ProgressManageTitleViewHolder, IHeader> {

    public List<String> filters = new ArrayList<>();
    private NextStepItem nextStepsViewItem;
    /**
     * Created on the first addSubItem call, so getSubItems returns null until a child has been
     * added.
     */
    private List<IFlexible> mSubItems;
    private IHeader header;
    private boolean mExpanded;

    /**
     * Items start expanded and cannot be selected.
     */
    public NextStepViewTitleItem(String tittle, NextStepItem nextStepsViewItem) {
        super(tittle);
        this.nextStepsViewItem = nextStepsViewItem;
        setExpanded(true);
        setSelectable(false);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Sub-items are appended in call order, and duplicates are not checked.
     */
    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }


    @Override
    public ProgressManageTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageTitleViewHolder(view, adapter, nextStepsViewItem);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressManageTitleViewHolder holder, int position, List payloads) {

        // The chevron points up when the item is expanded and down when it is collapsed.
        holder.ivCheck.setImageDrawable(holder.getContentView().getContext().getResources().getDrawable(this.isExpanded() ? R.drawable.ic_chevron_up : R.drawable.ic_chevron_down));
        // Only the first character is upper-cased; the rest of the text is kept as it is.
        holder.tvTitle.setText(StringUtils.capitalize(nextStepsViewItem.getText()));

        AOLModel aolModel = TotalApp.getAolModel();
        if (aolModel != null) {

            for (int i = 0; i < aolModel.getStructures().size(); i++) {


                int size = aolModel.getStructures().get(i).getElements().size();
                for (int s = 0; s < size; s++) {

                    AOLModel.AOLTypeModel typeModel = aolModel.getStructures().get(i).getElements().get(s);

                    // Types with a title are matched on the note's type key with the type colour.
                    // Types without a title are handled tab by tab, matched on the note's tab key
                    // with each tab's own colour.
                    boolean skip = typeModel.getTitle() != null;
                    if (skip) {

                        List<NSNote> notes = this.nextStepsViewItem.getRelationships().getNotes();
                        // Before the notes are checked, the indicator's type list is cleared and
                        // turnOffAllInactive is called for slot s of structure i with this type's
                        // colour.
                        holder.indicatorView.types.clear();
                        holder.indicatorView.turnOffAllInactive(s, typeModel.getColor(), i);
                        for (NSNote note : notes) {
                            // A note lights slot s only when both its stage and its type key match
                            // this structure and type; several matching notes call
                            // changeStateOfIndicator on the same slot again.
                            if (note.getProgressItemPath().getStage().equals(aolModel.getStructures().get(i).getKey())) {
                                if (note.getProgressItemPath().getType().equals(typeModel.getKey())) {
                                    LogApp.debug("LineTag2", "typeModel.getKey() " + typeModel.getKey());

                                    holder.indicatorView.changeStateOfIndicator
                                            (s, true, typeModel.getColor(), typeModel.getKey(), i);
                                }
                            }
                        }
                    } else {
                        // Each tab repeats the clear and turnOffAllInactive call and passes its
                        // own colour and key to changeStateOfIndicator. The slot index stays the
                        // type's position s, not the tab position k.
                        for (int k = 0; k < typeModel.getElements().size(); k++) {
                            List<NSNote> notes = this.nextStepsViewItem.getRelationships().getNotes();
                            holder.indicatorView.types.clear();
                            holder.indicatorView.turnOffAllInactive(s,
                                    typeModel.getElements().get(k).getColor(), i);
                            for (NSNote note : notes) {
                                if (note.getProgressItemPath().getStage().equals(aolModel.getStructures().get(i).getKey())) {
                                    if (note.getProgressItemPath().getTab().equals(typeModel.getElements().get(k).getKey())) {
                                        holder.indicatorView.changeStateOfIndicator
                                                (s, true, typeModel.getElements().get(k).getColor(),
                                                        typeModel.getElements().get(k).getKey(), i);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Set only when the AOL model exists; with no model the flag and the indicator are
            // left untouched.
            holder.indicatorView.isDataSet = true;
        }
    }


    @Override
    public String toString() {
        return "ProgressManageTitleItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the trimmed, lower-cased title contains the constraint as given; a null
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * When used with FastScroller, the text will be displayed inside the popup for this object.
     */
    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getExpansionLevel() {
        // Title rows always report expansion level 1.
        return 1;
    }

    /**
     * This method must return the layout Resource for your Item.
     * <p>While inflating the layout you are able to create your ViewHolder.</p>
     *
     * @return the layout resource id
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_view_title_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row take the whole grid width.
        return spanCount;
    }

    static class ProgressManageTitleViewHolder extends BaseExpandableViewHolder {
        TextView tvTitle;
        AOLLineIndicatorView indicatorView;
        ImageView ivCheck;

        ProgressManageTitleViewHolder(View view, FlexibleAdapter adapter, NextStepItem nextStepsViewItem) {
            super(view, adapter, false);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivCheck = view.findViewById(R.id.ivCheck);
            // The title, chevron and indicator views are looked up once here and refilled on each
            // bind.
            this.indicatorView = view.findViewById(R.id.indicatorView);


        }
    }
}
