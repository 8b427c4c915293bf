/*
 * A FlexibleAdapter row for one ProgressManageNote. It shows a bold label of the note's type,
 * prefixed when a parent added it, and its creation date, the capitalized note text, and edit and
 * delete buttons. createViewHolder hands the presenter to a ProgressManageRecordViewHolder that
 * looks up its views once, and bindViewHolder fills them and decides which buttons are visible
 * from the presenter, the note type and the hosting activity. Edit starts
 * ProgressEditItemsActivity with the note's fields as extras; delete goes through the holder's
 * confirmation dialog to the presenter's removeNote.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.checkpoints.view.CheckpointsViewActivity;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.manage.ProgressEditItemsActivity;
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class ProgressRecordItem extends AbstractItem<ProgressRecordItem.ProgressManageRecordViewHolder>
        implements ISectionable<ProgressRecordItem.ProgressManageRecordViewHolder, IHeader> {

    ProgressManageModel.ProgressManageNote manageNote;
    ProgressManagePresenter presenter;

    private final String uuid;
    /**
     * The sectionHeader this item belongs to.
     */
    private IHeader header;
    /**
     * Checked on every bind: when it is a CheckpointsViewActivity, its parent and snapshot flags
     * can hide both action buttons.
     */
    private final ActivityNavigateMoxy activity;

    public ProgressRecordItem(ActivityNavigateMoxy activity, String id, ProgressManageModel.ProgressManageNote manageNote, ProgressManagePresenter presenter, String uuid) {
        super(id);
        this.manageNote = manageNote;
        this.presenter = presenter;
        this.uuid = uuid;
        this.activity = activity;
    }

    @Override
    public ProgressManageRecordViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageRecordViewHolder(view, adapter, presenter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ProgressManageRecordViewHolder holder, int position, List payloads) {

        final Context context = holder.getContentView().getContext();

        // Underscores become spaces before the prefix is added, so "next_step" becomes "next
        // step".
        String type = manageNote.getType().replace("_", " ");
        // Only the exact string "true" adds the parent prefix, which is joined straight onto the
        // type with no separator added here.
        type = (manageNote.getIsAddedByParent().equals("true") ? context.getString(R.string.progress_create_parent_obs_only) : "") + type;
        // capitalizeFully lower-cases everything, then upper-cases the first letter of each
        // whitespace-separated word, so "next step" becomes "Next Step" and the prefix is re-cased
        // the same way.
        type = WordUtils.capitalizeFully(type);
        // A valid creation date is turned into milliseconds and formatted by DateTimeFormatter;
        // otherwise the holder's n_a string is shown.
        String tvTypeText = type + ": " + (DateUtils.isValidDate(manageNote.getCreatedAt()) ? DateTimeFormatter.getDateConverted(new DateFormat(manageNote.getCreatedAt()).getMillis()) : holder.n_a);
        SpannableString tvTypeTextSS = new SpannableString(tvTypeText);
        // The bold span covers the whole prefixed, re-cased type plus the colon, since it is
        // measured on the final type string.
        tvTypeTextSS.setSpan(new StyleSpan(Typeface.BOLD), 0, type.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvType.setText(tvTypeTextSS);
        holder.tvText.setText(StringUtils.capitalize(manageNote.getText()));

        // Visibility is settled in three steps, and later steps override earlier ones. No
        // presenter hides both buttons, a comment note hides edit, and a CheckpointsViewActivity
        // host that is a parent or not an admin new snapshot hides both. For example, with a
        // presenter, type "Comment" and another host, delete shows and edit is hidden. Both states
        // are set on every bind because recycled holders keep the previous row's visibility.
        if (presenter == null) {
            holder.btnEdit.hide();
            holder.btnDelete.hide();
        } else {
            holder.btnEdit.show();
            holder.btnDelete.show();
        }

        // The check runs on the raw type ignoring case, so "COMMENT" or "Comment" also prevents
        // editing.
        if (manageNote.getType().equalsIgnoreCase("comment")) {
            holder.btnEdit.hide();
        } else {
            if (presenter != null)
                holder.btnEdit.show();
            else
                holder.btnEdit.hide();
        }
        if (activity instanceof CheckpointsViewActivity) {
            if (((CheckpointsViewActivity) activity).isParent() || !((CheckpointsViewActivity) activity).isAdminNewSnapshot()) {
                holder.btnEdit.hide();
                holder.btnDelete.hide();
            }
        }

        // The extras carry the raw, unformatted type and date, and isParentAdding uses the same
        // exact "true" comparison as the label prefix.
        holder.btnEdit.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProgressEditItemsActivity.class);
            intent.putExtra("date", manageNote.getCreatedAt());
            intent.putExtra("type", manageNote.getType());
            intent.putExtra("itemId", manageNote.getId());
            intent.putExtra("text", manageNote.getText());
            intent.putExtra("isParentAdding", manageNote.getIsAddedByParent().equals("true"));
            context.startActivity(intent);
        });
        holder.btnDelete.setOnClickListener(v -> {
            // Passes this item's adapter id together with the note's own id, which the
            // confirmation dialog forwards to removeNote.
            holder.showDialog(holder.getContentView().getContext(), getId(), manageNote.getId());
        });
    }

    @Override
    public String toString() {
        return "ProgressManageRecordItem[" + super.toString() + "]";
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
    public String getBubbleText(int position) {
        return "NoTopBottomMargins";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_manage_record_item;
    }

    public static final class ProgressManageRecordViewHolder extends BaseFlexibleViewHolder {

        final TextView tvType;
        final TextView tvText;
        public TitleValueActionButton btnEdit;
        public TitleValueActionButton btnCopy;
        public TitleValueActionButton btnDelete;
        final String n_a;

        final ProgressManagePresenter presenter;

        public ProgressManageRecordViewHolder(View view, FlexibleAdapter adapter, ProgressManagePresenter presenter) {
            super(view, adapter);
            n_a = view.getContext().getString(R.string.n_a);
            this.presenter = presenter;

            tvType = view.findViewById(R.id.tvType);
            tvText = view.findViewById(R.id.tvText);

            TitleValueActionButtons actionButtons = view.findViewById(R.id.progress_manage_record_tvb);
            btnEdit = actionButtons.getButton1View();
            btnCopy = actionButtons.getButton2View();
            btnDelete = actionButtons.getButton3View();
            // Only the delete button is tinted, with the theme's _Alert_color attribute; edit and
            // copy keep their default look.
            btnDelete.setTintColor(ImageUtils.getThemeColor(view, R.attr._Alert_color));
        }

        /**
         * As with the other delete dialogs, the back key and outside touches are disabled, so only
         * the two buttons close it; confirming calls removeNote before dismissing.
         */
        public void showDialog(Context context, String id, String noteId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.progress_delete), (dialog, id1) -> {
                        // The third argument to removeNote is always null from this dialog.
                        presenter.removeNote(id, noteId, null);
                        dialog.dismiss();
                    })
                    .setNegativeButton(context.getString(R.string.progress_cancel), (dialog, id1) -> dialog.dismiss());
            AlertDialog alertDialog;
            alertDialog = builder.create();
            alertDialog.setTitle(context.getString(R.string.warning));
            alertDialog.setMessage(context.getString(R.string.delete_info));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }


}
