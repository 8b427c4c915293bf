/*
 * Shows one medication record as a left-avatar card in a FlexibleAdapter list and supplies the
 * filter and sort orders for such items. The constructor picks the short- or long-term icon once
 * and resolves the status colours and fallback strings through the listener, which must also be a
 * Context. bindViewHolder turns the record's raw fields into a title, a last-dose subtitle, a card
 * status and an info list of title/value rows. That list is wrapped in a CardInfo and passed back
 * to the listener, with the medication and position, when the card, the menu or the swipe button
 * is clicked. getComparator builds one comparator per sorting id, reading each item's medication
 * field directly.
 */
package link.parent_side.medical.details.models;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.medical.MedicalStatus;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class ParentMedicalShortLongDetailsItem extends BaseLeftAvatarCardListItem{

    /**
     * Source record for binding, filtering and sorting; package-private so the static comparators
     * can read o1.medication and o2.medication.
     */
    final AMICs.Medication medication;

    /**
     * Only stored and returned through setHeader/getHeader; binding does not read it.
     */
    IHeader header;
    /**
     * Fixed at construction from isShort and used both as the card's left icon and as the CardInfo
     * icon.
     */
    private final int iconRes;
    /**
     * Resolved once in the constructor, so later theme changes are not picked up by an existing
     * item.
     */
    private int colorRed, colorGreen, colorOrange;
    private String NA, NO, YES, active, pending, complete;
    private String medicationType;

    private boolean isShort;
    private SwipeCardButtonsListener<Serializable> listener;



    /**
     * The listener doubles as the Context for resource lookups, so all colours and strings are
     * read here before any bind.
     */
    public ParentMedicalShortLongDetailsItem(String title,
                                       AMICs.Medication medication ,
                                       boolean isShort,
                                       SwipeCardButtonsListener<Serializable> listener,
                                       String medicationType){
        super(title);
        this.medication = medication;
        this.listener = listener;
        this.medicationType = medicationType;
        this.isShort = isShort;
        // Precondition: the listener must be a Context, typically the hosting screen; any other
        // implementation fails here with a ClassCastException.
        Context ctx = (Context) listener;
        iconRes = isShort ? R.drawable.ic_shortterm : R.drawable.ic_longterm;
        colorRed = ContextCompat.getColor(ctx, R.color.status_red);
        colorGreen = ContextCompat.getColor(ctx, R.color.status_green);
        colorOrange = ContextCompat.getColor(ctx, R.color.status_orange);
        NA = ctx.getString(R.string.n_a);
        NO = ctx.getString(R.string.application_item_no);
        YES = ctx.getString(R.string.application_item_yes);
        active = ctx.getString(R.string.word_active);
        pending = ctx.getString(R.string.word_pend);
        complete = ctx.getString(R.string.word_complete);
    }

    /**
     * Only casts the raw adapter to the typed form the base class expects and delegates.
     */
    @Override
    public BaseCardViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
        return super.createViewHolder(view, (FlexibleAdapter<IFlexible<?>>) adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final BaseCardViewHolder holder,
                               final int position, final List payloads) {
        Context context = holder.getContentView().getContext();

        // Falls back to N/A for a null or empty name; otherwise each word is capitalised, so
        // "cough syrup" becomes "Cough Syrup".
        String title = NA;

        if (!TextUtils.isEmpty(medication.name))
            title = WordUtils.capitalize(medication.name);

        // Default subtitle (last-dose label, a space, N/A), kept unchanged when Last_Dose is null.
        CharSequence lastDose = android.text.TextUtils.concat(context.getString(R.string.ps_medical_overview_shortLong_item_last),
                " ", NA);
        String lastDoseExport = NA;
        // Default colour for the last-dose info row; only the signature branch below replaces it
        // with red.
        int colorRes = ImageUtils.getThemeColor(holder.card, R.attr._Text_pole_text);

        if(medication.Last_Dose != null) {
            // The exact value "!" takes the dose-signature branch; any other non-null value is
            // read as "date @ time".
            if(medication.Last_Dose.equals("!")){
                // A null or "0" dose count shows N/A instead of the signature prompt.
                if(medication.doses != null && !medication.doses.equals("0")){
                    String text = context.getString(R.string.ps_medical_shortTerm_view_item_doseSignature_android,
                            medication.doses);
                    // Only the text before the first space is coloured red; for "AB CD", end is 2
                    // and "AB" turns red, so the formatted text is expected to contain a space.
                    int end = text.indexOf(" ");
                    SpannableString spannableLastDose = new SpannableString(text);
                    spannableLastDose.setSpan(new ForegroundColorSpan(ContextCompat
                                    .getColor(context, R.color.status_red)),
                            0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lastDose = android.text.TextUtils.concat(context.getString(R.string.ps_medical_overview_shortLong_item_last),
                            " ", spannableLastDose);
                    // The info row gets the plain text without the span, while the subtitle keeps
                    // the coloured version.
                    lastDoseExport = spannableLastDose.toString();
                    // colorRes holds a resolved colour here, as it does when left at its default.
                    colorRes = colorRed;

                }else{
                    lastDose = android.text.TextUtils.concat(context.getString(R.string.ps_medical_overview_shortLong_item_last),
                            " ", NA);
                }
            }else{

                // Splits on the first "@" and trims both halves, so "d @ t" gives date "d" and
                // time "t"; a value with no "@" makes substring(0, -1) throw.
                String date =  medication.Last_Dose.substring(0, medication.Last_Dose.indexOf("@")).trim();
                String time = medication.Last_Dose.substring(medication.Last_Dose.indexOf("@") + 1).trim();

                // Only the date part is reformatted through DateFormat; the time part is inserted
                // as written.
                lastDoseExport = context.getString(R.string.ps_medical_shortTerm_view_item_dose_android,
                        new DateFormat(date).getCurrentDateFormat(), time);
                lastDose = android.text.TextUtils.concat(context.getString(R.string.ps_medical_overview_shortLong_item_last),
                        " ", lastDoseExport);
            }
        }

        // Empty or null date shows N/A in the info row.
        String date = NA;
        if (!TextUtils.isEmpty(medication.date))
            date = new DateFormat(medication.date).getCurrentDateFormat();

        // Matched case-insensitively against the enum names; null or any other value falls through
        // to notDefined, since equalsIgnoreCase(null) returns false.
        MedicalStatus status;
        if(MedicalStatus.active.name().equalsIgnoreCase(medication.status)){
            status = MedicalStatus.active;
        }else
        if(MedicalStatus.complete.name().equalsIgnoreCase(medication.status)){
            status = MedicalStatus.complete;
        }else
        if(MedicalStatus.pending.name().equalsIgnoreCase(medication.status)){
            status = MedicalStatus.pending;
        }else {
            status = MedicalStatus.notDefined;
            ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
        }


        int signedRes;
        String signed;
        // Only null or "0" counts as unsigned (No, red); any other value, such as "2" or an empty
        // string, shows Yes in green.
        if(medication.signed == null || medication.signed.equals("0")){
            signedRes = colorRed;
            signed = context.getString(R.string.application_item_no);
        }else{
            signedRes = colorGreen;
            signed = context.getString(R.string.application_item_yes);
        }

        String reason = NA;
        if (!TextUtils.isEmpty(medication.reason))
            reason = medication.reason;

        // Status icon and card status follow this priority: alert for a complete but unsigned
        // record or for the "!" dose marker, then warning for pending, otherwise the dose count as
        // status text.
        Status cardStatus = Status.notDefined;
        if((MedicalStatus.complete.name().equalsIgnoreCase(medication.status) &&
                (medication.signed == null || medication.signed.equals("0"))) ||
                medication.Last_Dose != null && medication.Last_Dose.equals("!")){
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red);
            cardStatus = Status.alert;
        }else if(MedicalStatus.pending.name().equalsIgnoreCase(medication.status)){
            holder.card.setStatusIcon(R.drawable.ic_hourglass, R.color.status_orange);
            cardStatus = Status.warning;
        }else{
            // allOk needs complete status and signed exactly "1"; a complete record with signed
            // "2" shows Yes yet keeps notDefined.
            if(MedicalStatus.complete.name().equalsIgnoreCase(medication.status) &&
                    "1".equalsIgnoreCase(medication.signed)){
                cardStatus = Status.allOk;
            }
            String defaultDoses = "0";
            // A null dose count is shown as "0" in the accent colour.
            String doses = medication.doses != null ? medication.doses : defaultDoses;
            holder.card.setStatusText(doses,
                    ImageUtils.getThemeColor(holder.card, R.attr._Brand_accent));
        }

        holder.card.setLeftImageIcon(iconRes);
        holder.card.setTitle(title);
        holder.card.setSubTitle(lastDose);
        holder.card.setCardStatus(cardStatus);


        //info
        ArrayList<TitleValuePair> values = new ArrayList<>();
        // Rows appear in this order: last dose, date, status, signed, reason; only last dose and
        // signed carry their own colours.
        values.add(new TitleValuePair(R.string.ps_medical_overview_shortLong_item_last,
                lastDoseExport, colorRes));
        values.add(new TitleValuePair(R.string.accidents_overview_item_date, date));
        values.add(new TitleValuePair(R.string.medicalOverview_view_item_status,
                context.getString(status.getNameRes())));
        values.add(new TitleValuePair(R.string.medicalOverview_view_item_signed, signed, signedRes));
        values.add(new TitleValuePair(R.string.medicalOverview_view_item_reasonForUse, reason));
        // The same CardInfo instance is shared by all three click callbacks below.
        CardInfo info = new CardInfo(title, values, iconRes);
        info.setType(medicationType);
        // Each lambda captures the position passed to this bind, so callbacks report that value
        // until the item is bound again.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(medication, info, position));

        holder.card.hideButton1();

        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(medication, info, position));

        holder.setListener(holder.swipeBtn1,  v -> listener.onSwipeBtn1Clicked(medication, info, position));

    }

    @Override
    public boolean filter(String constraint) {
        // Case-sensitive substring match on the trimmed name; a null name never matches, and an
        // empty constraint matches any non-null name.
        return medication.name != null && medication.name.trim().contains(constraint);
    }

    public IHeader getHeader() {
        return header;
    }

    public void setHeader(IHeader header) {
        this.header = header;
    }

    public String toString() {
        return "MedicalOverviewItem[" + super.toString() + "]";
    }




    /**
     * Looks up the card by id and takes its first and second button views, so the layout must
     * contain that card.
     */
    static final class NextStepsViewHolder extends BaseFlexibleViewHolder {

        final LeftAvatarCard card;

        final View btnView, btnMenu;

        NextStepsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.parent_medical_short_details_item_card);
            btnView = card.getButton1View();
            btnMenu = card.getButton2View();
        }
    }









    /**
     * Null or empty names compare as "", title orders ignore case, and tie-breaks on equal dates
     * or doses compare names case-sensitively; unknown ids fall back to title ascending.
     */
    public static Comparator<ParentMedicalShortLongDetailsItem> getComparator(SortingType sorting) {
        switch (sorting.getId()) {
            case R.string.helper_titleAsc:
                return (o1, o2) ->
                        (android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name).compareToIgnoreCase(
                                android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name);
            case R.string.helper_titleDesc:
                return (o1, o2) ->
                        (android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name).compareToIgnoreCase(
                                android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name);

            case R.string.helper_dateAsc:
                return (o1, o2) -> {
                    // An empty date counts as 0 millis, so undated items come before dated ones
                    // with positive millis in ascending order and after them in descending order.
                    long time1 = android.text.TextUtils.isEmpty(o1.medication.date) ? 0 : new DateFormat(o1.medication.date).getMillis();
                    long time2 = android.text.TextUtils.isEmpty(o2.medication.date) ? 0 : new DateFormat(o2.medication.date).getMillis();
                    if(time1 == time2)
                        return (android.text.TextUtils.isEmpty(o1.medication.name) ? "" :
                                o1.medication.name).compareTo(android.text.TextUtils.isEmpty(o2.medication.name) ? "" :
                                o2.medication.name);
                    return Long.compare(time1, time2);
                };

            case R.string.helper_dateDesc:
                return (o1, o2) -> {
                    long time1 = android.text.TextUtils.isEmpty(o1.medication.date) ? 0 : new DateFormat(o1.medication.date).getMillis();
                    long time2 = android.text.TextUtils.isEmpty(o2.medication.date) ? 0 : new DateFormat(o2.medication.date).getMillis();
                    if(time1 == time2)
                        return (android.text.TextUtils.isEmpty(o1.medication.name) ? "" :
                                o1.medication.name).compareTo(android.text.TextUtils.isEmpty(o2.medication.name) ? "" :
                                o2.medication.name);
                    return Long.compare(time2, time1);
                };

            case R.string.helper_dosesAsc:
                return (o1, o2) -> {
                    // Empty doses count as 0, so "" sorts before "3" here; any non-integer text
                    // such as "2.5" makes parseInt throw during the sort.
                    int time1 = android.text.TextUtils.isEmpty(o1.medication.doses) ? 0 : Integer.parseInt(o1.medication.doses);
                    int time2 = android.text.TextUtils.isEmpty(o2.medication.doses) ? 0 : Integer.parseInt(o2.medication.doses);
                    if(time1 == time2)
                        return (android.text.TextUtils.isEmpty(o1.medication.name) ? "" :
                                o1.medication.name).compareTo(android.text.TextUtils.isEmpty(o2.medication.name) ? "" :
                                o2.medication.name);
                    return Long.compare(time1, time2);
                };

            case R.string.helper_dosesDesc:
                return (o1, o2) -> {
                    int time1 = android.text.TextUtils.isEmpty(o1.medication.doses) ? 0 : Integer.parseInt(o1.medication.doses);
                    int time2 = android.text.TextUtils.isEmpty(o2.medication.doses) ? 0 : Integer.parseInt(o2.medication.doses);
                    if(time1 == time2)
                        return (android.text.TextUtils.isEmpty(o1.medication.name) ? "" :
                                o1.medication.name).compareTo(android.text.TextUtils.isEmpty(o2.medication.name) ? "" :
                                o2.medication.name);
                    return Long.compare(time2, time1);
                };

            case R.string.helper_pending:
                return (o1, o2) -> {
                    // Status orders compare only the rank each MedicalStatus gives, with no name
                    // tie-break, so items of equal status compare as equal.
                    MedicalStatus status1 = MedicalStatus.getMedicalStatusByApiValue(o1.medication.status);
                    MedicalStatus status2 = MedicalStatus.getMedicalStatusByApiValue(o2.medication.status);
                    return Integer.compare(status1.getOrderPendingFirst(), status2.getOrderPendingFirst());
                };

            case R.string.helper_active:
                return (o1, o2) -> {
                    MedicalStatus status1 = MedicalStatus.getMedicalStatusByApiValue(o1.medication.status);
                    MedicalStatus status2 = MedicalStatus.getMedicalStatusByApiValue(o2.medication.status);
                    return Integer.compare(status1.getOrderActiveFirst(), status2.getOrderActiveFirst());
                };
            case R.string.helper_complete:
                return (o1, o2) -> {
                    MedicalStatus status1 = MedicalStatus.getMedicalStatusByApiValue(o1.medication.status);
                    MedicalStatus status2 = MedicalStatus.getMedicalStatusByApiValue(o2.medication.status);
                    return Integer.compare(status1.getOrderCompleteFirst(), status2.getOrderCompleteFirst());
                };

            default:
                return (o1, o2) ->
                        (android.text.TextUtils.isEmpty(o1.medication.name) ? "" : o1.medication.name)
                                .compareToIgnoreCase(android.text.TextUtils.isEmpty(o2.medication.name) ? "" : o2.medication.name);
        }
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same constant for every position.
        return "no_bottom_margin_item";
    }

}
