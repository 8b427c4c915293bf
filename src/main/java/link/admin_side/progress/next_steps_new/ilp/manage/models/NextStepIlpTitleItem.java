/*
 * Row for one next step, showing its capitalised text and a small AOL line indicator that marks
 * which areas of learning the step's notes cover. Binding walks the AOLModel from TotalApp by
 * stage and element. For each element, the indicator column is first turned off in that element's
 * colour. It is then turned on for every note whose progress path matches the stage and the
 * element's key: the type key for titled elements, or the tab key for each tab of untitled ones.
 * The row can be a top-level step or a sub item under a day. Sub items show a connector line, show
 * viewL only at index 0, and never match a filter.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLModel.AOLStageModel;
import link.general.progress_aol.models.AOLModel.AOLTabModel;
import link.general.progress_aol.models.AOLModel.AOLTypeModel;
import link.general.progress_aol.view.AOLLineIndicatorView;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;
import link.parent_side.short_term.view.data.ProgressItemPath;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Item showing a next step title. Shows AOL lines, like very small line indicator
 */
public class NextStepIlpTitleItem extends AbstractItem<NextStepIlpTitleItem.NextStepIlpTitleViewHolder>
        implements IExpandable<NextStepIlpTitleItem.NextStepIlpTitleViewHolder, IFlexible>, IFilterable<String>,
        IHeader<NextStepIlpTitleItem.NextStepIlpTitleViewHolder> {

    /**
     * Step whose text drives the title and whose notes drive the indicator.
     */
    private NextStepItem nextStepsViewItem;
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    public List<String> filters = new ArrayList<>();
    /**
     * isSubItem marks a row placed under a day header; it switches the connector views and
     * excludes the row from filtering.
     */
    boolean isSubItem, isSavedIndex;
    /**
     * Position among sibling rows; among sub items, only index 0 shows viewL.
     */
    int index;

    public NextStepIlpTitleItem(String title, NextStepItem nextStepsViewItem, boolean isSubItem, int index) {
        super(title);
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
        this.nextStepsViewItem = nextStepsViewItem;
        this.isSubItem = isSubItem;
        this.index = index;
    }

    public NextStepItem getNextStepsViewItem() {
        return nextStepsViewItem;
    }

    @Override
    public String getBubbleText(int i) {
        // Combines the step's date and text for the fast-scroll bubble.
        return "NextStepIlpTitleItem " + nextStepsViewItem.getDate() + " " + nextStepsViewItem.getText();
    }

    public void setIndex(int index) {
        // The next bind uses the new position to decide whether viewL shows.
        this.index = index;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {
        // The list is created on the first add, so getSubItems returns null until then.
        if (mSubItems == null) mSubItems = new ArrayList<>();
        mSubItems.add(subItem);

    }

    @Override
    public NextStepIlpTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepIlpTitleViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final NextStepIlpTitleViewHolder holder, final int position, List payloads) {
        // The chevron points down when collapsed and up when expanded; viewL1 is hidden in both
        // cases.
        if (!isExpanded()) {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.ic_chevron_down));
            holder.viewL1.setVisibility(View.GONE);
        } else {
            holder.ivCheck.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.ic_chevron_up));
            holder.viewL1.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(StringUtils.capitalize(nextStepsViewItem.getText()));
        // Sub items show viewLine and show viewL only at index 0, so index 2 hides viewL.
        // Top-level rows show viewL and hide viewLine and viewL1.
        if (isSubItem) {
            holder.viewL.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            if (index != 0) {
                holder.viewL.setVisibility(View.GONE);
            } else {
                holder.viewL.setVisibility(View.VISIBLE);
            }
        } else {
            holder.viewL.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.GONE);
            holder.viewL1.setVisibility(View.GONE);
        }
        AOLModel model = TotalApp.getAolModel();
        // With no AOL model loaded, the indicator is left untouched and isDataSet is not set.
        if (model != null) {

            List<AOLStageModel> stageModels = model.getStructures();

            // b is the stage row and a is the element column passed to the indicator.
            for (int b = 0, stageLength = stageModels.size(); b < stageLength; b++) {
                AOLStageModel stageModel = stageModels.get(b);
                List<AOLTypeModel> typeModels = stageModel.getElements();

                for (int a = 0, length = typeModels.size(); a < length; a++) {
                    final AOLTypeModel typeModel = typeModels.get(a);
                    // Elements with a title are matched on the note's type key. Untitled elements
                    // are broken into tabs matched on the tab key; each tab uses its own colour
                    // but shares column a.
                    if (typeModel.getTitle() != null) {

                        List<NSNote> notes = nextStepsViewItem.getRelationships().getNotes();
                        int xCoordinate = a;
                        // The indicator's types list is cleared and the column turned off before
                        // notes are checked, so a column with no matching note stays inactive.
                        holder.indicatorView.types.clear();
                        holder.indicatorView.turnOffAllInactive(xCoordinate, typeModel.getColor(), b);
                        for (NSNote note : notes) {

                            ProgressItemPath progressItemPath = note.getProgressItemPath();
                            // A note whose path has this stage's key and this element's type key
                            // lights column a in stage b with the element's colour.
                            if (progressItemPath.getStage().equals(stageModel.getKey()) &&
                                    progressItemPath.getType().equals(typeModel.getKey())) {
                                LogApp.debug("LineTag2", "typeModel.getKey() " + typeModel.getKey());
                                holder.indicatorView.changeStateOfIndicator(xCoordinate, true, typeModel.getColor(), typeModel.getKey(), b);
                            }
                        }
                    } else {
                        // Each tab repeats the reset-then-match for column a, using that tab's
                        // colour and key.
                        for (int m = 0, typesInLength = typeModel.getElements().size(); m < typesInLength; m++) {
                            List<NSNote> notes = nextStepsViewItem.getRelationships().getNotes();
                            final AOLTabModel tabModel = typeModel.getElements().get(m);
                            int xCoordinate = a;
                            holder.indicatorView.types.clear();
                            holder.indicatorView.turnOffAllInactive(xCoordinate, tabModel.getColor(), b);
                            for (NSNote note : notes) {
                                ProgressItemPath progressItemPath = note.getProgressItemPath();
                                if (progressItemPath.getStage().equals(stageModel.getKey()) &&
                                        progressItemPath.getTab().equals(tabModel.getKey())) {

                                    holder.indicatorView.changeStateOfIndicator(xCoordinate, true, tabModel.getColor(), tabModel.getKey(), b);
                                }
                            }
                        }
                    }
                }
            }
            // Set only after every stage and element has been processed.
            holder.indicatorView.isDataSet = true;
        }

    }

    @NotNull
    @Override
    public String toString() {
        return "NextStepIlpTitleItem[" + super.toString() +
                "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Sub items never match, so a filter finds only top-level steps. The title is lowercased
        // and trimmed, but the constraint is used as given.
        if (isSubItem) return false;
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_ilp_aol_item;
    }

    @Override
    public int getSpanSize(int i, int i1) {
        // Returns the adapter's span count so the row fills the full width.
        return i;
    }

    /**
     * ViewHolder
     */
    static class NextStepIlpTitleViewHolder extends BaseExpandableViewHolder {
        TextView tvTitle;
        ImageView ivCheck;
        AOLLineIndicatorView indicatorView;
        View viewL, viewLine, viewL1;

        NextStepIlpTitleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivCheck = view.findViewById(R.id.ivCheck);
            indicatorView = view.findViewById(R.id.indicatorView);
            viewL = view.findViewById(R.id.view);
            viewL1 = view.findViewById(R.id.view2);
            viewLine = view.findViewById(R.id.view1);
        }
    }
}
