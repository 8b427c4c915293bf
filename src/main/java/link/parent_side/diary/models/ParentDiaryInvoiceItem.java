/*
 * Renders one invoice row in a sectioned FlexibleAdapter list. bindViewHolder turns a
 * DiaryInvoiceItem.DiaryInvoiceElement into three labelled lines for amount, date and status, with
 * each value in bold. It tints the icon by payment status and makes flFirst open
 * ParentInvoiceManageActivity for that invoice. The section header is kept through getHeader and
 * setHeader, and createViewHolder builds the FoodSubViewHolder whose looked-up views the bind step
 * writes to. With a null invoice element, the bind only clears the content view's click listener.
 */
package link.parent_side.diary.models;

import static android.graphics.Typeface.BOLD;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.parent_side.diary.data.DiaryInvoiceItem;
import link.parent_side.invoices.view.ParentInvoiceManageActivity;

import org.apache.commons.lang3.StringUtils;

public class ParentDiaryInvoiceItem extends AbstractItem<ParentDiaryInvoiceItem.FoodSubViewHolder>
        implements ISectionable<ParentDiaryInvoiceItem.FoodSubViewHolder, IHeader> {

    boolean isFirst;
    public boolean isLast;
    /**
     * Reassigned on every bind, so it refers to the trickView of the holder this item was last
     * bound to.
     */
    public View trickView;

    /**
     * Read and written only through setDate and getDate; bindViewHolder shows a local date it
     * computes itself, not this field.
     */
    private String date;
    IHeader header;

    DiaryInvoiceItem.DiaryInvoiceElement invoiceElement;

    /**
     * The element may be null, in which case bindViewHolder fills in nothing; swiping is switched
     * off for every invoice row.
     */
    public ParentDiaryInvoiceItem(@Nullable String id, boolean isFirst, boolean isLast, DiaryInvoiceItem.DiaryInvoiceElement invoiceElement) {
        super(id);
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.invoiceElement = invoiceElement;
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

    @SuppressLint("StringFormatMatches")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FoodSubViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        trickView = holder.trickView;
        // Holders are recycled, so any listener left on the content view is dropped; only flFirst
        // reacts to taps here.
        holder.getContentView().setOnClickListener(null);
        // Stays null when the status is missing or is none of the three known values, and the
        // setColorFilter(null) call at the end then clears any tint from an earlier bind.
        PorterDuffColorFilter filter = null;
        if (invoiceElement != null) {

            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            // The default locale decides separators and symbol placement, while the element's
            // currency code picks the symbol. Currency.getInstance throws on a null or unknown
            // code.
            formatter.setCurrency(Currency.getInstance(invoiceElement.getCurrency()));

            String resource = context.getString(R.string.parent_diary_invoice_item_amount);
            // The amount goes through the currency formatter and carries its symbol; a missing
            // one is shown as zero.
            String amount = invoiceElement.getAmount() != null ? formatter.format(invoiceElement.getAmount()) : formatter.format(0);
            // The bold span starts right after the label, so it covers the space and the value.
            // With a 7-character label and a value of 6 characters, it runs from index 7 to 14.
            Spannable spannable = new SpannableString(resource + " " + amount);
            spannable.setSpan(
                    new StyleSpan(BOLD), resource.length(), (resource + " " + amount).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.tvAmount.setText(spannable);

            String resource2 = context.getString(R.string.parent_diary_invoice_item_date);
            List<String> dates = invoiceElement.getDateInterval();
            String date = "";

            // Termly invoices show month and year; others show their date range when both ends are set
            boolean isTermlyIList = "termly".equalsIgnoreCase(invoiceElement.getType());
            if (isTermlyIList) {
                date = invoiceElement.getDate() != null ? new DateFormat(invoiceElement.getDate()).getMonthShortYearFormat() : "";
            } else {
                // A range needs at least two entries with both of the first two non-empty. A
                // one-entry list or an empty end falls back to the month and year of getDate, or
                // to an empty value when that is null.
                if (dates != null && dates.size() > 1 && !TextUtils.isEmpty(dates.get(0)) && !TextUtils.isEmpty(dates.get(1))) {
                    date = new DateFormat(dates.get(0)).getCurrentDateFormat() +
                            " - " + new DateFormat(dates.get(1)).getCurrentDateFormat();
                } else {
                    date = invoiceElement.getDate() != null ? new DateFormat(invoiceElement.getDate()).getMonthShortYearFormat() : "";
                }
            }

            Spannable span2 = new SpannableString(resource2 + " " + date);
            span2.setSpan(
                    new StyleSpan(BOLD), resource2.length(), (resource2 + " " + date).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.tvDate.setText(span2);

            String resource3 = context.getString(R.string.parent_diary_invoice_item_status);
            String status = "";

            // Matching ignores case. "paid" shows its own text with only the first letter raised,
            // while "unpaid" and "pending" show string resources. Each sets the tint from the
            // confirm theme colour, the decline theme colour or orange.
            if (invoiceElement.getStatus() != null) {
                if (invoiceElement.getStatus().equalsIgnoreCase("paid")) {
                    status = StringUtils.capitalize(invoiceElement.getStatus());
                    filter = new PorterDuffColorFilter(ImageUtils.getThemeColor(holder.tvStatus, R.attr._Button_confirm_background), PorterDuff.Mode.SRC_ATOP);
                } else if (invoiceElement.getStatus().equalsIgnoreCase("unpaid")) {
                    status = context.getString(R.string.parent_diary_invoice_item_status_outstanding);
                    filter = new PorterDuffColorFilter(ImageUtils.getThemeColor(holder.tvStatus, R.attr._Button_decline_background), PorterDuff.Mode.SRC_ATOP);
                } else if (invoiceElement.getStatus().equalsIgnoreCase("pending")) {
                    status = context.getString(R.string.parent_diary_invoice_item_status_pending);
                    filter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_ATOP);
                }
            }
            Spannable span3 = new SpannableString(resource3 + " " + status);
            span3.setSpan(
                    new StyleSpan(BOLD), resource3.length(), (resource3 + " " + status).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvStatus.setText(span3);

            // The week number is parsed with Integer.parseInt, which throws NumberFormatException
            // on a non-numeric value. The extra is left out when the week number is null.
            holder.flFirst.setOnClickListener(v -> {
                LogApp.debug("ParentHome", "ParentDiaryInvoiceItem weekNumber " + invoiceElement.getWeekNumber());
                Intent newIntent = new Intent(holder.getContentView().getContext(), ParentInvoiceManageActivity.class);
                newIntent.putExtra("invoiceId", invoiceElement.getId());
                if (invoiceElement.getWeekNumber() != null) {
                    newIntent.putExtra("weekNumber", Integer.parseInt(invoiceElement.getWeekNumber()));
                }
                holder.getContentView().getContext().startActivity(newIntent);
            });

            holder.ivIcon.setColorFilter(filter);
        }
    }

    /**
     * The same text is returned for every position.
     */
    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_invoice_item;
    }

    public static final class FoodSubViewHolder extends FeedViewHolder {

        TextView tvAmount, tvStatus, tvDate;
        AppCompatImageView ivIcon;
        TextView flFirst;
        View trickView;

        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvDate = view.findViewById(R.id.tvDate);
            ivIcon = view.findViewById(R.id.ivIcon);
            flFirst = view.findViewById(R.id.flFirst);
            trickView = view.findViewById(R.id.trickView);
            // Raises flTop above its sibling views in the parent's drawing order.
            view.findViewById(R.id.flTop).bringToFront();

        }
    }
}
