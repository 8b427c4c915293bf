/*
 * Turns one medication record into a card in a FlexibleAdapter list. bindViewHolder works out the
 * last-dose text from a signature marker or a "dd.MM.yyyy @ HH:mm" timestamp, which it reformats
 * to 12-hour form. It fills in the name, date, dose count and reason with not-available fallbacks
 * and shows the dose count as the card's status text. It then wires the card, the menu and the
 * first swipe button to listener callbacks. getComparator adds dose-count orderings to the date
 * and title ones.
 */
package link.admin_side.medical.overview.models;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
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

public class MedicalActiveDetailsItem extends BaseLeftAvatarCardListItem {
    /**
     * Fixed medical icon, shared by the card and its CardInfo.
     */
    private final int iconRes;
    private String medicationType;
    /**
     * Package-visible so the static comparators can read each item's medication.
     */
    final AMICs.Medication medication;
    private SwipeCardButtonsListener<Serializable> listener;

    public MedicalActiveDetailsItem(String code, AMICs.Medication medication, SwipeCardButtonsListener<Serializable> listener, String formTemplate) {
        super(code);
        this.medication = medication;
        this.listener = listener;
        this.iconRes = R.drawable.ic_medical;
        this.medicationType = formTemplate;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, BaseCardViewHolder holder, int position, List<Object> payloads) {
        Context context = holder.getContentView().getContext();

        String title, name, date, na = context.getString(R.string.n_a);
        String lastdose;

        // Last_Dose is either the marker "!", shown as signature-required text, or a timestamp to
        // reformat, or null, which shows the not-available text.
        if (medication.Last_Dose != null && medication.Last_Dose.equals("!")){
            ContextCompat.getColor(context, R.color.medication_dose_red);
            lastdose = context.getString(R.string.medical_shortTerm_view_item_signatureRequired);
        } else if (medication.Last_Dose != null) {
            ContextCompat.getColor(context, R.color.medication_dose_blue);
            // Last_Dose is expected as, for example, "05.03.2024 @ 14:30". If parsing fails, the
            // not-available text is shown.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy '@' HH:mm", Locale.UK);
            // Both the parser and this Calendar use the device's default time zone, so the parsed
            // wall-clock time carries over unchanged into the 12-hour formatting.
            Calendar calendar = Calendar.getInstance(Locale.UK);
            try {
                // parse reads from the start of the string and may ignore trailing text.
                // "05.03.2024 @ 14:30" becomes 14:30 on 5 March 2024, which DateFormat then
                // renders in its 12-hour date-time form.
                calendar.setTimeInMillis(outputFormat.parse(medication.Last_Dose).getTime());
                lastdose = new DateFormat(calendar).getDateTime12hFormatted();
            } catch (ParseException e) {
                e.printStackTrace();
                lastdose = na;
            }
        } else {
            ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
            lastdose = na;
        }

        // Each word of the name is capitalised, so "calpol syrup" shows as "Calpol Syrup"; a null
        // or empty name shows the not-available text.
        name = !TextUtils.isEmpty(medication.name) ? WordUtils.capitalize(medication.name) : na;
        date = !TextUtils.isEmpty(medication.date) ? new DateFormat(medication.date).getCurrentDateFormat() : na;

        // The modal shows the not-available text for a null or empty count, while the status text
        // below shows "0" only for null. An empty string reaches the status text as empty text.
        String doses = !TextUtils.isEmpty(medication.doses) ? medication.doses : na;

        String statusDoses = medication.doses == null ? "0" : medication.doses;
        // The dose count is drawn in the theme's brand accent colour rather than a status colour,
        // and the card status stays undefined.
        holder.card.setStatusText(statusDoses, ImageUtils.getThemeColor(holder.card, R.attr._Brand_accent));
        holder.card.setCardStatus(Status.notDefined);

        String reason = !TextUtils.isEmpty(medication.reason) ? medication.reason : na;

        title = name;
        holder.card.setLeftImageIcon(iconRes);
        holder.card.setTitle(title);
        // The subtitle joins the last-dose label, a space and the last-dose text, which may be the
        // signature-required text.
        holder.card.setSubTitle(android.text.TextUtils.concat(context.getString(R.string.medicalOverview_view_item_lastDose), " ", lastdose));

        //card modal
        ArrayList<TitleValuePair> data = new ArrayList<>();
        // Rows appear in this order in the card's modal, and this CardInfo is handed to every
        // callback below.
        data.add(new TitleValuePair(R.string.medicalOverview_view_item_lastDose, lastdose));
        data.add(new TitleValuePair(R.string.accidents_overview_item_date, date));
        data.add(new TitleValuePair(R.string.medicalOverview_view_item_dosesGiven, doses));
        data.add(new TitleValuePair(R.string.medicalOverview_view_item_reasonForUse, reason));

        CardInfo cardInfo = new CardInfo(title, data, iconRes);
        cardInfo.setType(medicationType);

        // Each callback receives the medication, this bind's CardInfo and the position passed to
        // this bind.
        holder.card.setCardListener(view -> this.listener.onLACButton1Clicked(medication, cardInfo, position));
        holder.btnMenu.setOnClickListener(view -> this.listener.onLACMenuClicked(medication, cardInfo, position));

        // Only the first swipe button carries an action here, with the dose icon. Swipe 2 and
        // delete receive null listeners, so this item wires no callback to them.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_dose, view -> this.listener.onSwipeBtn1Clicked(medication, cardInfo, position));
        holder.setListener(holder.swipeBtn2, null);
        holder.setListener(holder.swipeBtnDel, null);
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint is not lower-cased, so a title "Calpol Syrup" matches "syrup" but not
        // "Syrup". A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "MedicalOverviewItem[" + super.toString() + "]";
    }

    /**
     * Chooses an ordering by the sorting option's string resource id, and an unknown id falls back
     * to name ascending. Date and dose orders break ties with a case-sensitive name comparison,
     * which is ascending in both directions. Name orders ignore case.
     */
    public static Comparator<MedicalActiveDetailsItem> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            case R.string.helper_dateAsc:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.medication.name) ? item1.medication.name : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.medication.name) ? item2.medication.name : "";
                    // A missing date counts as 0 millis, so undated medications come first when
                    // ascending and last when descending.
                    long item1date = android.text.TextUtils.isEmpty(item1.medication.date) ? 0 : new DateFormat(item1.medication.date).getMillis();
                    long item2date = android.text.TextUtils.isEmpty(item2.medication.date) ? 0 : new DateFormat(item2.medication.date).getMillis();
                    if (item1date == item2date) {
                        return item1name.compareTo(item2name);
                    } else {
                        return Long.compare(item1date, item2date);
                    }
                };
            case R.string.helper_dateDesc:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.medication.name) ? item1.medication.name : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.medication.name) ? item2.medication.name : "";
                    long item1date = android.text.TextUtils.isEmpty(item1.medication.date) ? 0 : new DateFormat(item1.medication.date).getMillis();
                    long item2date = android.text.TextUtils.isEmpty(item2.medication.date) ? 0 : new DateFormat(item2.medication.date).getMillis();
                    if (item1date == item2date) {
                        return item1name.compareTo(item2name);
                    } else {
                        return Long.compare(item2date, item1date);
                    }
                };
            case R.string.helper_dosesAsc:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.medication.name) ? item1.medication.name : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.medication.name) ? item2.medication.name : "";
                    // Doses are parsed with Integer.parseInt, so a non-empty value must be integer
                    // text or sorting throws NumberFormatException. An empty or null value counts
                    // as 0, so "3" against "" compares 3 with 0 and puts the empty one first.
                    int item1doses = android.text.TextUtils.isEmpty(item1.medication.doses) ? 0 : Integer.parseInt(item1.medication.doses);
                    int item2doses = android.text.TextUtils.isEmpty(item2.medication.doses) ? 0 : Integer.parseInt(item2.medication.doses);

                    if (item1doses == item2doses) {
                        return item1name.compareTo(item2name);
                    } else {
                        return Long.compare(item1doses, item2doses);
                    }
                };
            case R.string.helper_dosesDesc:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.medication.name) ? item1.medication.name : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.medication.name) ? item2.medication.name : "";
                    int item1doses = android.text.TextUtils.isEmpty(item1.medication.doses) ? 0 : Integer.parseInt(item1.medication.doses);
                    int item2doses = android.text.TextUtils.isEmpty(item2.medication.doses) ? 0 : Integer.parseInt(item2.medication.doses);

                    if (item1doses == item2doses) {
                        return item1name.compareTo(item2name);
                    } else {
                        // The arguments are swapped for a highest-first order: 5 doses against 2
                        // returns a negative value, so the item with 5 comes first.
                        return Long.compare(item2doses, item1doses);
                    }
                };
            case R.string.helper_titleDesc:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.medication.name) ? item1.medication.name : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.medication.name) ? item2.medication.name : "";

                    return item2name.compareToIgnoreCase(item1name);
                };
            case R.string.helper_titleAsc:
            default:
                return (item1, item2) -> {
                    String item1name = !android.text.TextUtils.isEmpty(item1.medication.name) ? item1.medication.name : "";
                    String item2name = !android.text.TextUtils.isEmpty(item2.medication.name) ? item2.medication.name : "";

                    return item1name.compareToIgnoreCase(item2name);
                };
        }
    }
}
