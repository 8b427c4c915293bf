/*
 * Turns one accident record into a card in a FlexibleAdapter list. The constructor resolves status
 * colours and localized labels once, using the listener as its Context. bindViewHolder maps the
 * accident's status, record code, signed flag and text fields to the card's title, subtitle and
 * status icon, and to a title/value list inside a CardInfo. It then wires card taps, the menu
 * button and three swipe buttons to listener callbacks. filter matches on the title, and
 * getComparator supplies the orderings for each sorting option.
 */
package link.admin_side.medical.overview.models;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

public class MedicalAccidentsDetailsItem extends BaseLeftAvatarCardListItem {
    private String medicationType;
    /**
     * Package-visible so the static comparators can read the accident of each item being sorted.
     */
    final AMICs.Accident accident;
    private int colorRed, colorGreen, colorOrange;
    private String NA, active, pending, complete, NO, YES;
    private SwipeCardButtonsListener<Serializable> listener;

    /**
     * The listener doubles as the Context: the constructor casts it, so a listener that is not a
     * Context fails here with ClassCastException. Colours and labels are looked up once per item
     * instead of on every bind.
     */
    public MedicalAccidentsDetailsItem(String code, AMICs.Accident accidentItem, SwipeCardButtonsListener<Serializable> listener, String formTemplate) {
        super(code);
        this.accident = accidentItem;
        this.listener = listener;
        this.medicationType = formTemplate;
        final Context mContext = (Context) listener;
        colorRed = ContextCompat.getColor(mContext, R.color.status_red);
        colorGreen = ContextCompat.getColor(mContext, R.color.status_green);
        colorOrange = ContextCompat.getColor(mContext, R.color.status_orange);
        NA = mContext.getString(R.string.n_a);
        NO = mContext.getString(R.string.application_item_no);
        YES = mContext.getString(R.string.application_item_yes);
        active = mContext.getString(R.string.word_active);
        pending = mContext.getString(R.string.word_pend);
        complete = mContext.getString(R.string.word_complete);
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, BaseCardViewHolder holder, int position, List<Object> payloads) {
        Context context = holder.getContentView().getContext();

        String title, name = accident.title;
        // Every display value starts as the not-available text and is replaced only when the
        // accident supplies data, so missing fields still show a readable value.
        String date = NA, status = NA, record = NA, shortdesc = NA, createdby = NA, signed;
        Status cardStatus;
        // Set below from accident.status, compared ignoring case: Active is green, Complete red,
        // Pending orange, and any other value keeps the not-available text with the theme's text
        // colour. The status is dereferenced directly, so it must be non-null.
        int color;

        //date
        if (!TextUtils.isEmpty(accident.date))
            date = new DateFormat(accident.date).getCurrentDateFormat();

        //Status
        if (accident.status.equalsIgnoreCase("Active")) {
            color = colorGreen;
            status = active;
        } else if (accident.status.equalsIgnoreCase("Complete")) {
            color = colorRed;
            status = complete;
        } else if (accident.status.equalsIgnoreCase("Pending")) {
            color = colorOrange;
            status = pending;
        } else {
            color = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
        }
        SpannableString spannableStatus = new SpannableString(status);
        spannableStatus.setSpan(new ForegroundColorSpan(color), 0, status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Record
        switch (accident.record) {
            // Record codes "1", "2" and "3" map to accident, incident and existing injury; any
            // other code keeps the not-available text. A switch on a null String throws, so
            // accident.record must be non-null.
            case "1":
                record = context.getString(R.string.medicalOverview_view_item_accident);
                break;
            case "2":
                record = context.getString(R.string.medicalOverview_view_item_incident);
                break;
            case "3":
                record = context.getString(R.string.medicalOverview_view_item_existingInjury);
                break;
        }
        //Added by
        if (!TextUtils.isEmpty(accident.created_by)) {
            createdby = accident.created_by;
        }
        //Signed
        if (accident.signed == null || accident.signed.equals("0")) {
            // Only null or "0" counts as unsigned; any other value, even an empty string, reads as
            // Yes.
            signed = NO;
        } else {
            signed = YES;
        }

        if (!TextUtils.isEmpty(accident.description)) {
            shortdesc = accident.description;
        }

        // Pending takes priority over the signature check. A pending, unsigned accident shows the
        // hourglass warning. An active accident with signed "0" shows the red pen alert. A signed,
        // non-pending one hides the status area.
        if ("Pending".equalsIgnoreCase(accident.status)) {
            cardStatus = Status.warning;
            holder.card.setStatusIcon(R.drawable.ic_hourglass, R.color.status_orange);
        } else if (accident.signed == null || accident.signed.equals("0")) {
            cardStatus = Status.alert;
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red);
        } else {
            cardStatus = Status.allOk;
            holder.card.hideStatusLayout();
        }

        title = name;

        holder.card.setLeftImageIcon(R.drawable.ic_accident);
        holder.card.setTitle(title);
        // The subtitle reads the added-by label, a space, then the creator or the not-available
        // text.
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.ps_medical_accidents_overview_item_addedBy), createdby));
        holder.card.setCardStatus(cardStatus);


        //card modal
        ArrayList<TitleValuePair> data = new ArrayList<>();
        // Rows appear in this order in the card's modal, and this same CardInfo is handed to every
        // callback below.
        data.add(new TitleValuePair(R.string.medicalOverview_view_item_addedBy, createdby));
        data.add(new TitleValuePair(R.string.medicalOverview_view_item_type, record));
        data.add(new TitleValuePair(R.string.accidents_overview_item_date, date));
        data.add(new TitleValuePair(R.string.accidents_overview_item_status, status));
        data.add(new TitleValuePair(R.string.medicalOverview_view_item_signed, signed));
        data.add(new TitleValuePair(R.string.medicalOverview_view_item_shortDescription, shortdesc));

        CardInfo cardInfo = new CardInfo(title, data, R.drawable.ic_accident);
        cardInfo.setType(medicationType);

        // Each callback receives the accident, this bind's CardInfo and the position passed to
        // this bind.
        holder.card.setCardListener(view -> this.listener.onLACButton1Clicked(accident, cardInfo, position));
        holder.btnMenu.setOnClickListener(view -> this.listener.onLACMenuClicked(accident, cardInfo, position));

        // Swipe buttons 1 and 2 take the view and edit icons from BottomSheetDialogItem; the
        // delete button is wired without an icon argument.
        holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.Companion.getView().getIconRes(), view -> this.listener.onSwipeBtn1Clicked(accident, cardInfo, position));
        holder.setListener(holder.swipeBtn2, BottomSheetDialogItem.Companion.getEdit().getIconRes(), view -> this.listener.onSwipeBtn2Clicked(accident, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, (view) -> this.listener.onSwipeBtnDelClicked(accident, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lower-cased and trimmed but the constraint is not, so only a lower-case
        // constraint can match. A title "Fall in Garden" matches "garden" but not "Garden", and a
        // null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "MedicalOverviewItem[" + super.toString() + "]";
    }

    /**
     * Chooses an ordering by the sorting option's string resource id, and an unknown id falls back
     * to title ascending. Title orders ignore case and have no tie-break. Date orders break ties
     * with a case-sensitive title comparison, which stays ascending in both directions.
     */
    public static Comparator<MedicalAccidentsDetailsItem> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            case R.string.helper_dateDesc:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.accident.title) ? item1.accident.title : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.accident.title) ? item2.accident.title : "";
                    // A missing date counts as 0 millis, so undated accidents sort last when
                    // descending and first when ascending.
                    long item1date = android.text.TextUtils.isEmpty(item1.accident.date) ? 0 : new DateFormat(item1.accident.date).getMillis();
                    long item2date = android.text.TextUtils.isEmpty(item2.accident.date) ? 0 : new DateFormat(item2.accident.date).getMillis();
                    if (item1date == item2date) {
                        return item1name.compareTo(item2name);
                    } else {
                        // The arguments are swapped to put the newest first: with item1 at 1000 ms
                        // and item2 at 2000 ms this returns a positive value, so item2 comes
                        // first.
                        return Long.compare(item2date, item1date);
                    }
                };
            case R.string.helper_dateAsc:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.accident.title) ? item1.accident.title : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.accident.title) ? item2.accident.title : "";
                    long item1date = android.text.TextUtils.isEmpty(item1.accident.date) ? 0 : new DateFormat(item1.accident.date).getMillis();
                    long item2date = android.text.TextUtils.isEmpty(item2.accident.date) ? 0 : new DateFormat(item2.accident.date).getMillis();
                    if (item1date == item2date) {
                        return item1name.compareTo(item2name);
                    } else {
                        return Long.compare(item1date, item2date);
                    }
                };
            case R.string.helper_titleDesc:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.accident.title) ? item1.accident.title : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.accident.title) ? item2.accident.title : "";

                    return item2name.compareToIgnoreCase(item1name);
                };
            case R.string.helper_titleAsc:
            default:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.accident.title) ? item1.accident.title : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.accident.title) ? item2.accident.title : "";

                    return item1name.compareToIgnoreCase(item2name);
                };
        }
    }
}
