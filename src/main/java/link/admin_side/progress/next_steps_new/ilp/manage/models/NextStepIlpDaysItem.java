/*
 * Draws one next step as a row in the plan editor, with seven day buttons, a completed-notes
 * counter and edit and delete icons. bindViewHolder attaches the buttons' listeners on every bind.
 * Tapping a day appends the step to the matching dated plan in the shared ILPData model and sends
 * ILP_PLAN_CHANGED as a local broadcast. The counter opens CompleteActivityStep and the edit icon
 * opens EditStepActivity for a result. The delete icon asks for confirmation before passing the id
 * to the presenter. The row expects its context to be an AddEditViewILPActivity and daysOfWeek to
 * hold seven dates, Monday first.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Collections;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.data.ILPData;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManagePresenter;
import link.admin_side.progress.next_steps_new.view.complete.CompleteActivityStep;
import link.admin_side.progress.next_steps_new.view.edit.EditStepActivity;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.ToastUtilsKt;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Item with day buttons for adding a next step to a day of the plan.
 */
public class NextStepIlpDaysItem extends AbstractItem<NextStepIlpDaysItem.NextStepIlpDaysViewHolder>
        implements IFilterable<String>, ISectionable<NextStepIlpDaysItem.NextStepIlpDaysViewHolder, IHeader> {

    /**
     * The step this row shows; its id, child id and notes feed every button and the counter.
     */
    NextStepItem nextStepsViewItem;
    private IHeader header;
    public List<String> filters;
    /**
     * Dates for the seven day buttons, read by position 0 to 6 in the click listener; with fewer
     * than seven entries the later buttons throw IndexOutOfBoundsException.
     */
    List<String> daysOfWeek;
    /**
     * Plan model whose dated plans receive this step when a day is tapped; its plan lists are
     * changed in place.
     */
    ILPData stepIlpTempModel;
    BaseChild baseChildObject;
    BroadcastReceiver broadcastReceiver;
    /**
     * Name of the last tapped day, set by the click listener and shown in the success toast.
     */
    public String dayOfWeek;
    /**
     * Date of the last tapped day, compared with each plan's date; it stays empty until a day is
     * tapped.
     */
    String date = "";
    private NextStepIlpManagePresenter presenter;

    public NextStepIlpDaysItem(String title, NextStepItem nextStepsViewItem, List<String> daysOfWeek,
                               BaseChild baseChildObject,
                               ILPData stepIlpTempModel, NextStepIlpManagePresenter presenter) {
        super(title);
        this.nextStepsViewItem = nextStepsViewItem;
        this.daysOfWeek = daysOfWeek;
        this.stepIlpTempModel = stepIlpTempModel;
        this.baseChildObject = baseChildObject;
        this.presenter = presenter;
    }

    @Override
    public NextStepIlpDaysViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepIlpDaysViewHolder(view, adapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final NextStepIlpDaysViewHolder holder, final int position, List payloads) {
        final Context context = holder.getContentView().getContext();


        // Listeners are set again on each bind because holders are recycled between rows; the
        // shared listener reads this item's fields, not the holder's.
        holder.day1.setOnClickListener(onClickListener);
        holder.day2.setOnClickListener(onClickListener);
        holder.day3.setOnClickListener(onClickListener);
        holder.day4.setOnClickListener(onClickListener);
        holder.day5.setOnClickListener(onClickListener);
        holder.day6.setOnClickListener(onClickListener);
        holder.day7.setOnClickListener(onClickListener);


        // Counts completed notes for the "(done/total)" suffix; for example, 2 completed out of 5
        // notes shows the label followed by "(2/5)".
        int completeCount = 0;
        List<NSNote> notes = nextStepsViewItem.getRelationships().getNotes();
        for (NSNote note : notes) {
            if (note.isCompleted()) {
                completeCount++;
            }
        }
        // completedCount
        holder.tvCompleted.setText(context.getString(R.string.ns_note_completed)
                + "(" + completeCount + "/" + nextStepsViewItem.getRelationships().getNotes().size() + ")");
        // Opens the completion screen for this step, passing the step id and the child object as
        // extras.
        holder.tvCompleted.setOnClickListener(view -> {
            Intent intent = new Intent(context, CompleteActivityStep.class);
            intent.putExtra("ns_id", nextStepsViewItem.getId());
            intent.putExtra("baseChildObject", baseChildObject);
            context.startActivity(intent);
        });

        holder.ivEdit.setOnClickListener((view -> {
            // The context is cast to AddEditViewILPActivity so that the result for request code
            // 790 comes back to that activity; any other host context throws ClassCastException.
            Intent intent = new Intent(context, EditStepActivity.class);
            intent.putExtra("ns_id", nextStepsViewItem.getId());
            intent.putExtra("progress_childId", nextStepsViewItem.getChildId());
            ((AddEditViewILPActivity) context).startActivityForResult(intent, 790);
        }));

        // Deleting always goes through the confirmation dialog first.
        holder.ivDelete.setOnClickListener((view) -> {
            showDialogDelete(context, nextStepsViewItem.getChildId(), nextStepsViewItem.getId());
        });
    }

    public void showDialogDelete(Context context, long childId, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only the positive button deletes. The dialog is not cancelable and ignores outside taps,
        // so the user must choose one of the two buttons.
        builder.setCancelable(false).setPositiveButton(context.getString(R.string.ns_step_delete), (dialog, which) -> {
            // The presenter takes a list of ids, so the single id is wrapped in a one-element
            // list.
            presenter.deleteStep(Collections.singletonList(id));
            dialog.dismiss();
        })
                .setNegativeButton(context.getString(R.string.ns_step_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.warning));
        alertDialog.setMessage(context.getString(R.string.nsdelete));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @NotNull
    @Override
    public String toString() {
        return "NextStepIlpDaysItem[" + super.toString() + "//SubItems ]";
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed, but the constraint is used as given.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Nullable
    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(@Nullable IHeader header) {
        this.header = header;
    }

    @Override
    public String getBubbleText(int i) {
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_ilp_days_item;
    }

    @Override
    public int getSpanSize(int i, int i1) {
        // Returns the span count the adapter passes in, so the row fills the full grid width.
        return i;
    }

    /**
     * ViewHolder
     */
    static class NextStepIlpDaysViewHolder extends BaseFlexibleViewHolder {
        /**
         * One text view per day, day1 to day7, matched by id in the click listener as Monday to
         * Sunday.
         */
        TextView day1, day2, day3, day4, day5, day6, day7;
        TextView tvCompleted;
        ImageView ivEdit, ivDelete;
        LinearLayout linearLayout;

        NextStepIlpDaysViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            linearLayout = view.findViewById(R.id.relLayout);
            day1 = view.findViewById(R.id.day1);
            day2 = view.findViewById(R.id.day2);
            day3 = view.findViewById(R.id.day3);
            day4 = view.findViewById(R.id.day4);
            day5 = view.findViewById(R.id.day5);
            day6 = view.findViewById(R.id.day6);
            day7 = view.findViewById(R.id.day7);
            tvCompleted = view.findViewById(R.id.tvCompleted);
            ivEdit = view.findViewById(R.id.ivEdit);
            ivDelete = view.findViewById(R.id.ivDelete);
        }
    }

    /**
     * Shared by all seven day buttons; maps the tapped view's id to a weekday name, a list index 0
     * to 6 and the date at that index.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Stays -1 when the view is none of the day buttons; dayOfWeek and date then keep
            // their earlier values.
            int index = -1;
            switch (id) {
                case R.id.day1:
                    dayOfWeek = "Monday";
                    index = 0;
                    date = daysOfWeek.get(0);
                    break;
                case R.id.day2:
                    dayOfWeek = "Tuesday";
                    index = 1;
                    date = daysOfWeek.get(1);
                    break;
                case R.id.day3:
                    dayOfWeek = "Wednesday";
                    index = 2;
                    date = daysOfWeek.get(2);
                    break;
                case R.id.day4:
                    dayOfWeek = "Thursday";
                    date = daysOfWeek.get(3);
                    index = 3;
                    break;
                case R.id.day5:
                    dayOfWeek = "Friday";
                    date = daysOfWeek.get(4);
                    index = 4;
                    break;
                case R.id.day6:
                    dayOfWeek = "Saturday";
                    date = daysOfWeek.get(5);
                    index = 5;
                    break;
                case R.id.day7:
                    dayOfWeek = "Sunday";
                    date = daysOfWeek.get(6);
                    index = 6;
                    break;
            }


            List<NSNote> notes = nextStepsViewItem.getRelationships().getNotes();
            long[] ids = new long[notes.size()];
            if (notes != null && notes.size() != 0) {
                for (int i = 0; i < notes.size(); i++) {
                    ids[i] = notes.get(i).getId();
                }
            }

            ToastUtilsKt.showSuccess((AddEditViewILPActivity) view.getContext(), view.getContext().getString(R.string.ns_added_day, dayOfWeek));
            // Adds the step only to the first plan whose date equals the tapped date. For example,
            // tapping day3 looks for the plan dated daysOfWeek.get(2). If no plan has that date,
            // nothing is added, but the toast and broadcast still happen.
            for (int i = 0; i < stepIlpTempModel.getPlan().getPlans().size(); i++) {
                if (stepIlpTempModel.getPlan().getPlans().get(i).getDate().equals(date)) {
                    stepIlpTempModel.getPlan().getPlans().get(i).getNextSteps().add(nextStepsViewItem);
                    break;
                }
            }
            // Tells listeners which step was added and at which day index; the task extra
            // "addPlan" names the kind of change.
            Intent intent = new Intent(AddEditViewILPActivity.ILP_PLAN_CHANGED);
            intent.putExtra("nextStepsViewItem", nextStepsViewItem);
            intent.putExtra("index", index);
            intent.putExtra("task", "addPlan");
            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
        }

    };
}
