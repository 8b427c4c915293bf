/*
 * A FlexibleAdapter list row for one entry. It shows a bold label of the type and a formatted
 * date, the capitalized text beneath, and a delete button. The item holds the data and creates a
 * ProgressManageRecordVH, which looks up its views once. Each bind fills those views and wires the
 * delete button to the holder's confirmation dialog. Only a confirmed dialog reaches the
 * presenter's removeCoel with the item id, noteId and coelId; cancelling just closes the dialog.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.content.Context;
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
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.StringUtils;

public class ProgressCoetlItem extends AbstractItem<ProgressCoetlItem.ProgressManageRecordVH> implements ISectionable<ProgressCoetlItem.ProgressManageRecordVH, IHeader> {

    private final String coelText;
    private final String date;

    private final String type;

    private final String noteId;
    private final String coelId;

    /**
     * Passed to each view holder when it is created; the holder keeps its own reference, so
     * reassigning this field later does not change the presenter an existing holder's dialog
     * calls.
     */
    ProgressManagePresenter presenter;
    /**
     * The sectionHeader this item belongs to.
     */
    private IHeader header;

    public ProgressCoetlItem(ProgressManagePresenter presenter, String id, String type, String coelText, String date, String noteId, String coelId) {
        super(id);
        this.coelText = coelText;
        this.date = date;
        this.presenter = presenter;
        this.type = type;
        this.noteId = noteId;
        this.coelId = coelId;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getCoelId() {
        return coelId;
    }

    @Override
    public ProgressManageRecordVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageRecordVH(view, adapter, presenter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ProgressManageRecordVH holder, int position, List payloads) {

        // The date is formatted only when DateUtils.isValidDate accepts it; otherwise the holder's
        // n_a string, loaded once from resources, takes its place, so type "Note" yields "Note: "
        // followed by either the date or that string.
        String tvTypeText = type + ": " + (DateUtils.isValidDate(date) ? new DateFormat(date).getCurrentDateFormat() : holder.n_a);
        SpannableString tvTypeTextSS = new SpannableString(tvTypeText);
        // The bold span ends at type.length() + 1, covering the type and its colon but not the
        // space or date: for "Note" it spans indices 0 to 5 exclusive, exactly "Note:".
        tvTypeTextSS.setSpan(new StyleSpan(Typeface.BOLD), 0, type.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvType.setText(tvTypeTextSS);
        // StringUtils.capitalize upper-cases only the first character and leaves the rest as
        // stored.
        holder.tvText.setText(StringUtils.capitalize(coelText));

        // The listener is set again on every bind, so a recycled holder always deletes the entry
        // it currently shows rather than one it showed before.
        holder.btnDelete.setOnClickListener(v -> {
            holder.showDialog(holder.getContentView().getContext(), getId(), noteId, coelId);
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
        return R.layout.layout_progress_manage_coetl_item;
    }

    public static final class ProgressManageRecordVH extends BaseFlexibleViewHolder {

        final TextView tvType;
        final TextView tvText;
        public final TitleValueActionButton btnDelete;

        /**
         * Resolved once per holder in the constructor so binds do not look up the string resource
         * each time.
         */
        final String n_a;

        final ProgressManagePresenter presenter;

        public ProgressManageRecordVH(final View view, final FlexibleAdapter adapter, final ProgressManagePresenter presenter) {
            super(view, adapter);
            n_a = view.getContext().getString(R.string.n_a);
            this.presenter = presenter;

            tvType = view.findViewById(R.id.tvType);
            tvText = view.findViewById(R.id.tvText);

            TitleValueActionButtons actionButtons = view.findViewById(R.id.progress_manage_coetl_tvb);
            btnDelete = actionButtons.getButton1View();
            // The delete button takes the theme's _Alert_color attribute as its tint.
            btnDelete.setTintColor(ImageUtils.getThemeColor(view, R.attr._Alert_color));
        }

        /**
         * setCancelable(false) and setCanceledOnTouchOutside(false) together mean neither the back
         * key nor a touch outside closes the dialog, so only the two buttons can dismiss it.
         */
        public void showDialog(Context context, String id, String noteId, String coelId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.progress_delete), (dialog, id1) -> {
                        // The removal request goes to the presenter before the dialog is
                        // dismissed; id1 is the clicked button's index and is not used.
                        presenter.removeCoel(id, noteId, coelId);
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
