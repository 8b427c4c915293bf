/*
 * FlexibleAdapter row for one next step that shows how many of its notes are completed. Depending
 * on a mode string, it offers either a link on the completed count or a delete icon. Each bind
 * counts the notes, sets the label and wires both click handlers, and the mode then decides which
 * of the two views is visible. Tapping the count starts CompleteActivityStep with the step id and
 * the child. Tapping delete only sends a local broadcast on
 * AddEditViewILPActivity.ILP_PLAN_CHANGED, carrying the step and its index for a receiver of that
 * action to handle.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManagePresenter;
import link.admin_side.progress.next_steps_new.view.complete.CompleteActivityStep;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

public class NextStepIlpCompleteItem extends AbstractItem<NextStepIlpCompleteItem.NextStepIlpCompleteViewHolder>
        implements IFilterable<String>, ISectionable<NextStepIlpCompleteItem.NextStepIlpCompleteViewHolder, IHeader> {

    public List<String> filters = new ArrayList<>();
    /**
     * Position of this step in the caller's list, sent back unchanged in the delete broadcast.
     */
    int index;
    BaseChild baseChildObject;
    /**
     * Mode string compared with "view" on each bind: "view" shows the completed link, and any
     * other value shows the delete icon. A null value throws when binding.
     */
    String type;
    private IHeader header;
    private NextStepIlpManagePresenter presenter;
    private NextStepItem nextStepsViewItem;

    /**
     * Created lazily by addSubItem, so it stays null, and prints as null in toString, until a sub
     * item is added.
     */
    private List<IFlexible> mSubItems;

    public NextStepIlpCompleteItem(String title, NextStepIlpManagePresenter presenter, NextStepItem nextStepsViewItem,BaseChild baseChildObject, int index, String type) {
        super(title);
        this.presenter = presenter;
        this.nextStepsViewItem = nextStepsViewItem;
        this.baseChildObject = baseChildObject;
        this.index = index;
        this.type = type;
        // Rows are not selectable, so taps reach only the two listeners set in bindViewHolder.
        setSelectable(false);
    }

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    @Override
    public NextStepIlpCompleteViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepIlpCompleteViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, NextStepIlpCompleteViewHolder holder, final int position, List payloads) {
        Context context = holder.getContentView().getContext();

        holder.ivDelete.setOnClickListener(v ->
                showDialogDelete(context, nextStepsViewItem.getChildId(), nextStepsViewItem.getId()));

        // Counts the notes whose isCompleted is true. For example, three notes with two completed
        // give "(2/3)", and a step with no notes gives "(0/0)".
        int complete = 0;

        for (int i = 0; i < nextStepsViewItem.getRelationships().getNotes().size(); i++) {
            if (nextStepsViewItem.getRelationships().getNotes().get(i).isCompleted()) {
                complete = complete + 1;
            }
        }

        // The label is the localized ns_note_completed string followed directly by the count in
        // parentheses, with no space in between.
        holder.tvCompleted.setText(context.getString(R.string.ns_note_completed) + "(" + complete + "/" + nextStepsViewItem.getRelationships().getNotes().size() + ")");
        holder.tvCompleted.setOnClickListener(v -> {
            // The step id goes under "ns_id" and the child under "baseChildObject", the keys the
            // opened activity has to read.
            Intent intent = new Intent(context, CompleteActivityStep.class);
            intent.putExtra("ns_id", nextStepsViewItem.getId());
            intent.putExtra("baseChildObject", baseChildObject);
            context.startActivity(intent);
        });

        // Both listeners are attached in every mode, and only visibility keeps the unused control
        // out of reach.
        if (type.equals("view")) {
            holder.ivDelete.setVisibility(View.GONE);
            holder.tvCompleted.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.tvCompleted.setVisibility(View.GONE);
        }

    }

    @Override
    public String toString() {
        return "NextStepIlpCompleteItem[" + super.toString() + "//SubItems" + mSubItems + "]";

    }

    @Override
    // Filtering //Filterble
    public boolean filter(String constraint) {
        // Matches when the lower-cased, trimmed title contains the constraint. The constraint is
        // not lower-cased here, so it must already be lower case to match regardless of case. A
        // null title never matches.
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
     * Sends the stored step, its index and task "deletePlan" as a local broadcast, delivered only
     * within this app's process. The receiver must read these exact extra keys.
     */
    public void showDialogDelete(Context context, long childId, long id) {
        Intent intent = new Intent(AddEditViewILPActivity.ILP_PLAN_CHANGED);
        intent.putExtra("nextStepsViewItem", nextStepsViewItem);
        intent.putExtra("index", index);
        intent.putExtra("task", "deletePlan");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_complete_view_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row fill a whole line in a grid layout.
        return spanCount;
    }

    /**
     * Looks up the two views once from ns_complete_view_item, so binding does not search the
     * layout again.
     */
    static class NextStepIlpCompleteViewHolder extends BaseExpandableViewHolder {

        ImageView ivDelete;
        TextView tvCompleted;

        NextStepIlpCompleteViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            ivDelete = view.findViewById(R.id.ivDelete);
            tvCompleted = view.findViewById(R.id.tvCompleted);
        }
    }

}
