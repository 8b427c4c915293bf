/*
 * Row in a FlexibleAdapter list that shows one next step with edit, delete and complete actions.
 * It starts expanded and cannot be selected. It can hold sub-items and a section header. Binding
 * wires the actions only when a presenter was given; without one the row is read-only. Every
 * binding shows how many of the step's notes are completed. Delete goes through a confirmation
 * dialog before the presenter is called.
 */
package link.admin_side.progress.next_steps_new.view.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.view.NextStepViewPresenter;
import link.admin_side.progress.next_steps_new.view.complete.CompleteActivityStep;
import link.admin_side.progress.next_steps_new.view.edit.EditStepActivity;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import org.json.JSONArray;

public class NextStepViewCompleteItem extends AbstractItem<NextStepViewCompleteItem.ProgressManageTitleViewHolder> implements IExpandable<NextStepViewCompleteItem.ProgressManageTitleViewHolder, IFlexible>, IFilterable<String>, ISectionable<NextStepViewCompleteItem.ProgressManageTitleViewHolder, IHeader> {

    public List<String> filters = new ArrayList<>();
    private boolean mExpanded;
    /**
     * Created on the first addSubItem, so getSubItems returns null until then.
     */
    private List<IFlexible> mSubItems;
    private NextStepViewPresenter presenter;
    private NextStepItem nextStepsViewItem;
    private IHeader header;

    public NextStepViewCompleteItem(String text, NextStepViewPresenter presenter, NextStepItem nextStepsViewItem) {
        super(text);
        this.presenter = presenter;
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
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible item) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(item);
    }

    @Override
    public ProgressManageTitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageTitleViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ProgressManageTitleViewHolder holder, int position, List payloads) {
        final Context context = holder.getContentView().getContext();
        // A null presenter means a read-only row: the icons are hidden and the completed label
        // gets no click action.
        if (presenter != null) {
            holder.ivEdit.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivEdit.setOnClickListener(v -> {
                Intent intent = new Intent(context, EditStepActivity.class);
                // These extra keys are the ones EditStepActivity reads for the step and child ids.
                intent.putExtra("ns_id", nextStepsViewItem.getId());
                intent.putExtra("progress_childId", nextStepsViewItem.getChildId());
                context.startActivity(intent);
            });
            holder.ivDelete.setOnClickListener(v -> showDialogDelete(context, nextStepsViewItem.getChildId(), nextStepsViewItem.getId()));
            holder.tvCompleted.setOnClickListener(v -> {
                Intent intent = new Intent(context, CompleteActivityStep.class);
                intent.putExtra("ns_id", nextStepsViewItem.getId());
                intent.putExtra("progress_childId", nextStepsViewItem.getChildId());
                context.startActivity(intent);
            });
        } else {
            // Holders are reused, so the listener set while binding an editable row has to be
            // cleared here, or a read-only row would still open the complete screen.
            holder.tvCompleted.setOnClickListener(null);
            holder.ivEdit.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
        }

        // Counts completed notes for the label; 2 completed out of 5 notes gives the completed
        // text followed by "(2/5)".
        int i = 0;
        for (NSNote note : nextStepsViewItem.getRelationships().getNotes()) {
            if (note.isCompleted()) {
                i++;
            }
        }
        holder.tvCompleted.setText(context.getString(R.string.ns_note_completed) + "(" + i + "/" + nextStepsViewItem.getRelationships().getNotes().size() + ")");
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    @Override
    public String toString() {
        return "ProgressManageTitleItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed; the constraint is used as given, so an
        // upper-case constraint never matches.
        return getTitle() != null && getTitle().toLowerCase().trim()
                .contains(constraint);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_complete_item;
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
    public int getSpanSize(int spanCount, int position) {
        // The row always takes the full span count, so it fills a whole grid row.
        return spanCount;
    }

    public void showDialogDelete(Context context, long childId, long nextStepId) {

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        // The dialog cannot be cancelled by back or by an outside touch; only its two buttons
        // close it.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ns_step_delete),
                        (dialog, id) -> {
                            JSONArray ids = new JSONArray();
                            ids.put(nextStepId);
                            // The step is deleted through the presenter as a one-element list of
                            // ids.
                            presenter.deleteStep(Collections.singletonList(nextStepId));
                            dialog.dismiss();
                        }
                )
                .setNegativeButton(context.getString(R.string.ns_step_cancel),
                        (dialog, id) -> dialog.dismiss()
                );


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(context.getString(R.string.warning));
        alertDialog.setMessage(context.getString(R.string.nsdelete));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    static class ProgressManageTitleViewHolder extends BaseExpandableViewHolder {

        TextView tvCompleted;
        ImageView ivEdit;
        ImageView ivDelete;

        ProgressManageTitleViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            // Looks up the three views the item binds: the completed label and the edit and delete
            // icons.
            tvCompleted = view.findViewById(R.id.tvCompleted);
            ivEdit = view.findViewById(R.id.ivEdit);
            ivDelete = view.findViewById(R.id.ivDelete);
        }
    }
}
