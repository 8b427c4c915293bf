/*
 * Shows one child's medical summary as a card in a FlexibleAdapter list and supplies the filtering
 * and sorting used for these cards. bindViewHolder reads the held medication record, turns its
 * accident date, signature, medication and vaccination fields into display texts and colors, fills
 * the card, and wires the card tap, menu button and first swipe button to the listener. All three
 * callbacks get the same CardInfo and adapter position. filter reads a combined name-and-filter
 * constraint, and getComparator maps a SortingType id to a comparator over names or birth data.
 */
package link.admin_side.medical.overview.models;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.children.data.Children;
import link.admin_side.medical.overview.MedicalOverviewPresenter;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

public class MedicalOverviewItem extends BaseLeftAvatarCardListItem {

    /**
     * Lower-case values matched case-insensitively against medication.medication. PENDING is only
     * used by filter, because bindViewHolder treats any unmatched non-null value as pending.
     */
    private static final String ACTIVE = "active";
    private static final String PENDING = "pending";
    private static final String COMPLETE = "complete";



    /**
     * The record read by bindViewHolder and filter. getComparator reads it directly on other
     * instances through this package-private field.
     */
    MedicalViewItem.Medication medication;
    Children children;
    MedicalOverviewPresenter overviewPresenter;

    /**
     * Receives the medication, the CardInfo and the position on every tap. It is not null-checked,
     * so a null listener only fails when a card is clicked.
     */
    private SwipeCardButtonsListener<MedicalViewItem.Medication> listener;


    /**
     * The title goes to the base class and is the text filter matches names against, not the first
     * and last name shown on the card.
     */
    public MedicalOverviewItem(MedicalOverviewPresenter overviewPresenter, String title, MedicalViewItem.Medication medication, Children children, SwipeCardButtonsListener<MedicalViewItem.Medication> listener) {
        super(title);
        this.medication = medication;
        this.children = children;
        this.overviewPresenter = overviewPresenter;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final BaseCardViewHolder holder, final int position, List payloads) {
        Context context = holder.getContentView().getContext();
        String NA = context.getString(R.string.n_a);

        // For example "Amy Lee". String.format prints a null part as "null".
        String name = String.format("%1$s %2$s", medication.getFirst_name(), medication.getLast_name());

        String date;
        // A null last_accident gives the generic N/A text, while an empty string is still passed
        // to DateFormat. Filter treats null and empty alike as without accidents.
        if (medication.last_accident == null)
            date = context.getString(R.string.application_item_na);
        else
            date = new DateFormat(medication.last_accident).getCurrentDateFormat();

        String isSigned;
        int isSignedColor;
        // Signed "0" means not signed and shows a red "No". Any other non-null value, for example
        // "1", shows a green "Yes". Null shows N/A in the theme text color.
        if (medication.signed == null) {
            isSignedColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
            isSigned = NA;
        } else  if (!medication.signed.equalsIgnoreCase("0")) {
            isSignedColor = ContextCompat.getColor(context, R.color.status_green);
            isSigned = context.getString(R.string.application_item_yes);
        }else {
            isSignedColor = ContextCompat.getColor(context, R.color.status_red);
            isSigned = context.getString(R.string.application_item_no);
        }

        String medicationStatus;
        int medicationStatusColor;
        // Texts here are literal, not resources. Any non-null value other than active or complete,
        // including unexpected text, shows as orange "Pending".
        if (medication.medication == null){
            medicationStatusColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
            medicationStatus = NA;
        } else if (medication.medication.equalsIgnoreCase(ACTIVE)) {
                medicationStatusColor = ContextCompat.getColor(context, R.color.status_green);
                medicationStatus = "Active";
        } else if (medication.medication.equalsIgnoreCase(COMPLETE)) {
                medicationStatusColor = ContextCompat.getColor(context, R.color.status_red);
                medicationStatus = "Complete";
        } else {
                medicationStatusColor = ContextCompat.getColor(context, R.color.status_orange);
                medicationStatus = "Pending";
        }

        // The NA default only survives when vaccinations_status is null. "overdue" is red,
        // "required" is green labelled "Complete", and other text uses the generic N/A string.
        String vaccinationsStatus = NA;
        int vaccinationsStatusColor;
        if (medication.vaccinations_status == null) {
            vaccinationsStatusColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
        }else{
            if (medication.vaccinations_status.equalsIgnoreCase("overdue")) {
                vaccinationsStatusColor = ContextCompat.getColor(context, R.color.status_red);
                vaccinationsStatus = context.getString(R.string.medicalOverview_overview_item_overdue);
            } else if (medication.vaccinations_status.equalsIgnoreCase("required")) {
                vaccinationsStatusColor = ContextCompat.getColor(context, R.color.status_green);
                vaccinationsStatus = "Complete";
            } else {
                vaccinationsStatusColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
                vaccinationsStatus = context.getString(R.string.application_item_na);
            }
        }

        // Alert only when signed equals "0" ignoring case, matching the red "No" above. Otherwise
        // the status layout is hidden and the card status stays notDefined.
        Status status = Status.notDefined;
        if (medication.signed != null && medication.signed.equalsIgnoreCase("0")) {
            status = Status.alert;
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, Status.alert.getColorRes());
        } else {
            holder.card.hideStatusLayout();
        }

        holder.card.loadAvatar(medication.photograph);
        holder.card.setTitle(name);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.medicalOverview_overview_item_lastAccident), date));
        holder.card.setCardStatus(status);


        // The rows are added in this fixed order, and each value's color matches the one chosen
        // above.
        ArrayList<TitleValuePair> infoList = new ArrayList<>();
        infoList.add(new TitleValuePair(R.string.medicalOverview_overview_item_lastAccident, date));
        infoList.add(new TitleValuePair(R.string.medicalOverview_overview_item_signed, isSigned, isSignedColor));
        infoList.add(new TitleValuePair(R.string.medicalOverview_overview_item_medication, medicationStatus, medicationStatusColor));
        infoList.add(new TitleValuePair(R.string.medicalOverview_overview_item_vaccinations, vaccinationsStatus, vaccinationsStatusColor));


        // Built once per bind and captured, together with this bind's position, by all three click
        // lambdas.
        final CardInfo cardInfo = new CardInfo(name, infoList, medication.photograph);

        holder.card.setCardListener(v -> listener.onLACButton1Clicked(medication, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(medication, cardInfo, position));

        holder.setListener(holder.swipeBtn1, view -> listener.onSwipeBtn1Clicked(medication, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        boolean matchesName;
        boolean matchesFilter = false;
        boolean filterByFilter = true;

        // constraint is "<name>&filter_by:<filter string res id>"
        String[] input = constraint.split("&filter_by:");
        // For example "amy&filter_by:" followed by the filter_activeMedications resource id gives
        // name "amy" and that id. A suffix that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        String name = input[0];
        int filter;
        if (input.length == 2) {
            filter = Integer.valueOf(input[1]);
        } else {
            filter = 0;
        }

        String itemTitle = getTitle();
        // Only the title is lowercased, so name must already be lowercase to match letters. An
        // empty name matches every item, even one with a null title.
        matchesName = name.isEmpty() || (!TextUtils.isEmpty(itemTitle) && itemTitle.toLowerCase().contains(name));


        switch (filter) {
            case R.string.filter_activeMedications:
                matchesFilter = medication.medication != null && medication.medication.equalsIgnoreCase(ACTIVE);
                break;
            case R.string.filter_pendingMedications:
                matchesFilter = medication.medication != null && medication.medication.equalsIgnoreCase(PENDING);
                break;
            case R.string.filter_completedMedications:
                matchesFilter = medication.medication != null && medication.medication.equalsIgnoreCase(COMPLETE);
                break;
            case R.string.filter_parentSignRequired:
                matchesFilter = medication.signed != null && medication.signed.equalsIgnoreCase("0");
                break;
            case R.string.filter_withAccidents:
                matchesFilter = !TextUtils.isEmpty(medication.last_accident);
                break;
            case R.string.filter_withoutAccidents:
                matchesFilter = TextUtils.isEmpty(medication.last_accident);
                break;
            default:
                filterByFilter = false;
        }

        // With no separator the filter is 0, and any unknown id also reaches default, so only the
        // name decides.
        if (!filterByFilter) matchesFilter = true;

        return matchesName && matchesFilter;
    }


    @Override
    public String toString() {
        return "MedicalOverviewItem[" + super.toString() + "]";
    }





    /**
     * Unknown ids fall back to first name ascending. compareTo is case-sensitive and throws if
     * o1's name is null.
     */
    public static Comparator<MedicalOverviewItem> getComparator(SortingType sort) {
        switch (sort.getId()) {
            case R.string.helper_firstNameAsc:
                return (o1, o2) -> o1.medication.getFirst_name().compareTo(o2.medication.getFirst_name());

            case R.string.helper_firstNameDesc:
                return (o1, o2) -> o2.medication.getFirst_name().compareTo(o1.medication.getFirst_name());

            case R.string.helper_lastNameAsc:
                return (o1, o2) -> o1.medication.getLast_name().compareTo(o2.medication.getLast_name());

            case R.string.helper_lastNameDesc:
                return (o1, o2) -> o2.medication.getLast_name().compareTo(o1.medication.getLast_name());

            // Arguments are swapped: age ascending compares o2 before o1 in birth-in-millis, so
            // younger children come first.
            case R.string.helper_ageAsc:
                // Sorts by descending getAgeInMillis value. If o1 gives 200 and o2 gives 100,
                // Long.compare(100, 200) is negative, so o1 goes first.
                return (o1, o2) -> Long.compare(DateUtils.getAgeInMillis(o2.medication.getBirth()),
                        DateUtils.getAgeInMillis(o1.medication.getBirth()));

            case R.string.helper_ageDesc:
                return (o1, o2) -> Long.compare(DateUtils.getAgeInMillis(o1.medication.getBirth()),
                        DateUtils.getAgeInMillis(o2.medication.getBirth()));

            default:
                return (o1, o2) -> o1.medication.getFirst_name().compareTo(o2.medication.getFirst_name());
        }
    }



}
