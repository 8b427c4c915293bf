/*
 * Shows one short-term or long-term medication entry as a card and provides title filtering and
 * sorting for these cards. The constructor casts the listener to a Context and resolves strings,
 * colors and the icon once. bindViewHolder derives the last-dose text, status, signature and card
 * state from an AMICs.Medication record. It then builds a CardInfo tagged with medicationType and
 * hands it, with the record and position, to the listener on card tap, menu and three swipe
 * buttons. getComparator maps a SortingType id to a comparator over name, date, dose count or
 * status.
 */
package link.admin_side.medical.overview.models;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import link.admin_side.medical.MedicalStatus;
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

import org.apache.commons.lang3.text.WordUtils;

public class MedicalShortLongDetailsItem extends BaseLeftAvatarCardListItem {



    /**
     * Final record shared by bindViewHolder and the comparators, which read it directly on other
     * instances.
     */
    final AMICs.Medication medication;
    IHeader header;
    /**
     * Copied onto each bind's CardInfo as its type, so listener callbacks receive it with the card
     * data.
     */
    private String medicationType;
    private SwipeCardButtonsListener<Serializable> listener;
    /**
     * Chosen once from isShort and used both as the card's left image and as the CardInfo image.
     */
    private final int iconRes;
    private String NO;
    private String YES;
    private boolean isInfocellVisible;
    private boolean isShort;



    private String active;
    private String pending;
    private String complete;
    private String NA;
    private int colorRed;
    private int colorGreen;
    private int colorOrange;





    /**
     * A listener that is not a Context throws ClassCastException here, before any view is bound.
     */
    public MedicalShortLongDetailsItem(String title, AMICs.Medication medication, boolean isShort, SwipeCardButtonsListener<Serializable> listener, String medicationType) {
        super(title);
        this.medication = medication;
        this.listener = listener;
        this.medicationType = medicationType;
        this.isInfocellVisible = isInfocellVisible;
        this.isShort = isShort;

        // the listener is expected to be the hosting Context
        Context context = (Context) listener;
        iconRes = isShort ? R.drawable.ic_shortterm : R.drawable.ic_longterm;

        colorRed = ContextCompat.getColor(context, R.color.status_red);
        colorGreen = ContextCompat.getColor(context, R.color.status_green);
        colorOrange = ContextCompat.getColor(context, R.color.status_orange);

        // Resolved from the listener's Context at construction, so these texts keep the locale in
        // effect when the item was created.
        NA = context.getString(R.string.n_a);
        NO = context.getString(R.string.application_item_no);
        YES = context.getString(R.string.application_item_yes);

        active = context.getString(R.string.word_active);
        pending = context.getString(R.string.word_pend);
        complete = context.getString(R.string.word_complete);

    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final BaseCardViewHolder holder, final int position, List payloads) {
        Context context = holder.getContentView().getContext();

        // WordUtils.capitalize upper-cases each word's first letter, so "ibuprofen syrup" becomes
        // "Ibuprofen Syrup". A null or empty name shows NA.
        String name = !TextUtils.isEmpty(medication.name) ? WordUtils.capitalize(medication.name) :  NA;

        String date = !TextUtils.isEmpty(medication.date) ? new DateFormat(medication.date).getCurrentDateFormat() : NA;

        String lastDose;
        // Baseline used to treat a zero dose count like a missing one.
        String doses = "0";

        // "!" as last dose means a signature is still required
        if (medication.Last_Dose != null && medication.Last_Dose.equals("!")){
            // A null dose count is treated like "0" while Last_Dose is "!".
            if (medication.doses != null && !medication.doses.equals(doses)) {
                // With doses "3" the dose-signature string is formatted with "3". With doses "0"
                // or null the plain signature-required text is used.
                lastDose = context.getString(R.string.medicalOverview_view_item_doseSignature_android, medication.doses);
            } else {
                lastDose = context.getString(R.string.medical_shortTerm_view_item_signatureRequired);
            }
        } else if (medication.Last_Dose != null) {
            ContextCompat.getColor(context, R.color.medication_dose_blue);
            // Last_Dose is expected as e.g. "05.03.2024 @ 14:30" in UK locale; on a parse failure
            // the not-available text is shown.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy '@' HH:mm", Locale.UK);
            Calendar calendar = Calendar.getInstance(Locale.UK);
            try {
                // The parsed instant is re-rendered in 12-hour form and combined with the dose
                // count, which is formatted as "null" if doses is null.
                calendar.setTimeInMillis(sdf.parse(medication.Last_Dose).getTime());
                lastDose = context.getString(R.string.medicalOverview_view_item_dose_android, (new DateFormat(calendar)).getDateTime12hFormatted(), medication.doses);
            } catch (ParseException e) {
                e.printStackTrace();
                lastDose = context.getString(R.string.application_item_na);
            }
        } else {
            ContextCompat.getColor(context, R.color.medication_dose_blue);
            // A null Last_Dose shows the generic N/A text.
            lastDose = context.getString(R.string.application_item_na);
        }
        String lastDoseTitleString = context.getString(R.string.medicalOverview_view_item_lastDose);

        MedicalStatus medicationStatus;
        // The status is matched case-insensitively to enum names. Null or any other text becomes
        // notDefined, whose name resource is still shown in the info list.
        if (MedicalStatus.active.name().equalsIgnoreCase(medication.status)){
            medicationStatus = MedicalStatus.active;
        } else if (MedicalStatus.complete.name().equalsIgnoreCase(medication.status)){
            medicationStatus = MedicalStatus.complete;
        } else if (MedicalStatus.pending.name().equalsIgnoreCase(medication.status)){
            medicationStatus = MedicalStatus.pending;
        } else {
            medicationStatus = MedicalStatus.notDefined;
            ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
        }


        String isSigned;
        // Unlike the card status below, only null and exactly "0" count as unsigned. Any other
        // value, even an empty string, shows Yes.
        if (medication.signed == null || medication.signed.equals("0")) {
            isSigned = context.getString(R.string.application_item_no);
        } else {
            isSigned = context.getString(R.string.application_item_yes);
        }

        String reason = !TextUtils.isEmpty(medication.reason) ? medication.reason : NA;

        Status statusCard;

        // Because && binds tighter than ||, this is alert when the record is complete and
        // unsigned, or when Last_Dose is "!" whatever the status. Status "pending" with Last_Dose
        // "!" therefore shows the sign-pen alert, not the hourglass.
        if (MedicalStatus.complete.name().equalsIgnoreCase(medication.status) && (medication.signed == null || medication.signed.equals("0")) ||
                medication.Last_Dose != null && medication.Last_Dose.equals("!")) {
            statusCard = Status.alert;
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red);
        } else if (MedicalStatus.pending.name().equalsIgnoreCase(medication.status)) {
            statusCard = Status.warning;
            holder.card.setStatusIcon(R.drawable.ic_hourglass, R.color.status_orange);
        } else {
            // allOk needs status complete and signed exactly "1". Active and unknown statuses end
            // as notDefined, and this branch shows the dose count, or "0" when null, as text in
            // the brand accent color.
            statusCard = MedicalStatus.complete.name().equalsIgnoreCase(medication.status) && "1".equalsIgnoreCase(medication.signed)
                    ? Status.allOk : Status.notDefined;
            String signed = medication.doses != null ? medication.doses : "0";
            int color = ImageUtils.getThemeColor(holder.card, R.attr._Brand_accent);
            holder.card.setStatusText(signed, color);
        }

        holder.card.setLeftImageIcon(iconRes);
        holder.card.setTitle(name);
        // concat joins the title and the dose text with a space and returns a CharSequence, so
        // styled text from the resources keeps its spans.
        holder.card.setSubTitle(android.text.TextUtils.concat(lastDoseTitleString, " ", lastDose));
        holder.card.setCardStatus(statusCard);

        // Rows appear in this fixed order. Status shows the localized name of the resolved
        // MedicalStatus.
        ArrayList<TitleValuePair> infoList = new ArrayList<>();
        infoList.add(new TitleValuePair(R.string.medicalOverview_view_item_lastDose, lastDose));
        infoList.add(new TitleValuePair(R.string.accidents_overview_item_date, date));
        infoList.add(new TitleValuePair(R.string.medicalOverview_view_item_status, context.getString(medicationStatus.getNameRes())));
        infoList.add(new TitleValuePair(R.string.medicalOverview_view_item_signed, isSigned));
        infoList.add(new TitleValuePair(R.string.medicalOverview_view_item_reasonForUse, reason));


        // The icon resource takes the place of a photo, since these cards show a short or long
        // term icon rather than an avatar.
        final CardInfo cardInfo = new CardInfo(name, infoList, iconRes);
        cardInfo.setType(medicationType);

        holder.card.setCardListener(v -> listener.onLACButton1Clicked(medication, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(medication, cardInfo, position));

        // All five callbacks receive the same medication, CardInfo and bind-time position. The
        // first swipe button takes its icon from the view bottom-sheet item, and the second uses
        // the dose icon.
        holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.Companion.getView().getIconRes(), view -> listener.onSwipeBtn1Clicked(medication, cardInfo, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_dose, view -> listener.onSwipeBtn2Clicked(medication, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, view -> listener.onSwipeBtnDelClicked(medication, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, so the constraint must be lowercase to match
        // letters. A null title never matches, while an empty constraint matches any non-null
        // title.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }


    @Override
    public String toString() {
        return "MedicalOverviewItem[" + super.toString() +"]";
    }





    /**
     * Unknown ids fall back to title ascending, ignoring case.
     */
    public static Comparator<MedicalShortLongDetailsItem> getComparator(SortingType sort) {
        switch (sort.getId()) {

            case R.string.helper_titleAsc:
                return (o1, o2) -> {
                    // Null or empty names compare as "", so they come first in ascending order.
                    String string1 = android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name;
                    String string2 = android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name;
                    return string1.compareToIgnoreCase(string2);
                };
            case R.string.helper_titleDesc:
                return (o1, o2) -> {
                    String string1 = android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name;
                    String string2 = android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name;
                    return string2.compareToIgnoreCase(string1);
                };

            case R.string.helper_dateAsc:
                return (o1, o2) -> {
                    // Empty dates count as 0 millis. Equal times fall back to a case-sensitive
                    // name comparison.
                    long time1 = android.text.TextUtils.isEmpty(o1.medication.date) ? 0L : new DateFormat(o1.medication.date).getMillis();
                    long time2 = android.text.TextUtils.isEmpty(o2.medication.date) ? 0L : new DateFormat(o2.medication.date).getMillis();

                    if (time1 == time2){
                        String name1 = android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name;
                        String name2 = android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name;
                        return name1.compareTo(name2);
                    }else {
                        return Long.compare(time1, time2);
                    }
                };


            case R.string.helper_dateDesc:
                return (o1, o2) -> {
                    long time1 = android.text.TextUtils.isEmpty(o1.medication.date) ? 0L : new DateFormat(o1.medication.date).getMillis();
                    long time2 = android.text.TextUtils.isEmpty(o2.medication.date) ? 0L : new DateFormat(o2.medication.date).getMillis();

                    if (time1 == time2){
                        String name1 = android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name;
                        String name2 = android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name;
                        return name1.compareTo(name2);
                    }else {
                        // Only the time order is reversed. Ties are still broken by ascending
                        // name.
                        return Long.compare(time2, time1);
                    }
                };
            case R.string.helper_dosesAsc:
                return (o1, o2) -> {
                    // Dose counts compare numerically: "9" sorts before "10" ascending, unlike
                    // string order. A non-numeric count throws NumberFormatException mid-sort.
                    int time1 = android.text.TextUtils.isEmpty(o1.medication.doses) ? 0 : Integer.parseInt(o1.medication.doses);
                    int time2 = android.text.TextUtils.isEmpty(o2.medication.doses) ? 0 : Integer.parseInt(o2.medication.doses);

                    if (time1 == time2){
                        String name1 = android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name;
                        String name2 = android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name;
                        return name1.compareTo(name2);
                    }else {
                        return Long.compare(time1, time2);
                    }
                };
            case R.string.helper_dosesDesc:
                return (o1, o2) -> {
                    int time1 = android.text.TextUtils.isEmpty(o1.medication.doses) ? 0 : Integer.parseInt(o1.medication.doses);
                    int time2 = android.text.TextUtils.isEmpty(o2.medication.doses) ? 0 : Integer.parseInt(o2.medication.doses);

                    if (time1 == time2){
                        String name1 = android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name;
                        String name2 = android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name;
                        return name1.compareTo(name2);
                    }else {
                        return Long.compare(time2, time1);
                    }
                };

            case R.string.helper_active:
                return (o1, o2) -> {
                    // The order comes from MedicalStatus's own ranking values. Equal ranks return
                    // 0 with no name tiebreak, so their relative order depends on the sort used.
                    MedicalStatus medicalStatus1 = MedicalStatus.getMedicalStatusByApiValue(o1.medication.status);
                    MedicalStatus medicalStatus2 = MedicalStatus.getMedicalStatusByApiValue(o2.medication.status);

                    return Integer.compare(medicalStatus1.getOrderActiveFirst(), medicalStatus2.getOrderActiveFirst());
                };
            case R.string.helper_pending:
                return (o1, o2) -> {
                    MedicalStatus medicalStatus1 = MedicalStatus.getMedicalStatusByApiValue(o1.medication.status);
                    MedicalStatus medicalStatus2 = MedicalStatus.getMedicalStatusByApiValue(o2.medication.status);

                        return Integer.compare(medicalStatus1.getOrderPendingFirst(), medicalStatus2.getOrderPendingFirst());
                };
            case R.string.helper_complete:
                return (o1, o2) -> {
                    MedicalStatus medicalStatus1 = MedicalStatus.getMedicalStatusByApiValue(o1.medication.status);
                    MedicalStatus medicalStatus2 = MedicalStatus.getMedicalStatusByApiValue(o2.medication.status);

                    return Integer.compare(medicalStatus1.getOrderCompleteFirst(), medicalStatus2.getOrderCompleteFirst());
                };

            default:
                return (o1, o2) -> {
                    // The same case-insensitive ascending title order as helper_titleAsc.
                    String string1 = android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name;
                    String string2 = android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name;
                    return string1.compareToIgnoreCase(string2);
                };
        }
    }



}
