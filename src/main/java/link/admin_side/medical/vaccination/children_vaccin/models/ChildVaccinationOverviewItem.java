/*
 * Android list card item for a flexible adapter that shows one child's vaccination entry: name,
 * age in months, avatar and an alert-or-ok status, built from a vaccination DTO. bindViewHolder
 * rebuilds all card content from that DTO on every bind and wires the card tap, menu button and
 * first swipe button to one shared listener, passing the child id, a CardInfo summary and the
 * bound position. The static getComparator gives the list order for a chosen sorting option, and
 * filter matches a search string against the title held by the base item.
 */
package link.admin_side.medical.vaccination.children_vaccin.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.medical.vaccination.data.ChildVaccinationModelsDto;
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

public class ChildVaccinationOverviewItem extends BaseLeftAvatarCardListItem {

    /**
     * Source of every value shown on the card and used by the comparators; it is read on each bind
     * and never modified here.
     */
    ChildVaccinationModelsDto.VaccinationModelItemDto vaccinationModelsDto;

    Context context;
    /**
     * One listener serves all three actions, so the callbacks tell apart card tap, menu tap and
     * swipe button only by which method is called.
     */
    final SwipeCardButtonsListener<String> listener;
    /**
     * Shown only as the room row of the CardInfo, not on the card face.
     */
    final String roomTitle;

    public ChildVaccinationOverviewItem(Context context, ChildVaccinationModelsDto.VaccinationModelItemDto vaccinationModelsDto,
                                        SwipeCardButtonsListener<String> listener, String room) {
        super("");
        this.vaccinationModelsDto = vaccinationModelsDto;
        this.context = context;
        this.listener = listener;
        this.roomTitle = room;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final BaseCardViewHolder holder, final int position, List payloads) {

        // Joins first and last name with a single space; a null part is printed as the text "null"
        // by String.format.
        final String name = String.format("%1$s %2$s", vaccinationModelsDto.getFirst_name(), vaccinationModelsDto.getLast_name());
        final int age = DateUtils.getAge(vaccinationModelsDto.getBirth());
        // The same age number is both the plural quantity and the format argument, so 1 selects
        // the singular form of months_type and 14 the plural form with 14 inserted.
        final String childAge = context.getResources().getQuantityString(R.plurals.months_type, age, age);

        Status status;

        // A missing status and "overdue" in any letter case both show the alert state; any other
        // value, such as "due", shows allOk.
        if (vaccinationModelsDto.getStatus() == null || vaccinationModelsDto.getStatus().equalsIgnoreCase("overdue"))
            status = Status.alert;
        else
            status = Status.allOk;

        holder.card.loadAvatar(vaccinationModelsDto.getImage());
        holder.card.setTitle(name);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.age), childAge));
        holder.card.setCardStatus(status);

        // These rows (birth date, age, room) travel inside CardInfo to the listener, so the
        // receiver gets the same texts the card shows.
        ArrayList<TitleValuePair> arrayList = new ArrayList<>();
        arrayList.add(new TitleValuePair(R.string.dob, new DateFormat(vaccinationModelsDto.getBirth()).getCurrentDateFormat()));
        arrayList.add(new TitleValuePair(R.string.age, childAge));
        arrayList.add(new TitleValuePair(R.string.room, roomTitle));

        final CardInfo cardInfo = new CardInfo(name, arrayList, vaccinationModelsDto.getImage());

        // Each lambda captures the position given at this bind, so the callback reports that
        // position even if the list changes before the tap.
        holder.card.setCardListener(view -> listener.onLACButton1Clicked(vaccinationModelsDto.getChild_id(), cardInfo, position));
        holder.btnMenu.setOnClickListener(view -> listener.onLACMenuClicked(vaccinationModelsDto.getChild_id(), cardInfo, position));
        holder.setListener(holder.swipeBtn1, view -> listener.onSwipeBtn1Clicked(vaccinationModelsDto.getChild_id(), cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lower-cased and trimmed; the constraint is compared as given, and a
        // null title never matches.
        return (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint));
    }

    @Override
    public String toString() {
        return "VaccinationOverviewItem[" + super.toString() + "]";
    }

    public static Comparator<ChildVaccinationOverviewItem> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            // Ascending age compares the second item's age first, so the youngest child (latest
            // birth in millis) comes first.
            case R.string.helper_ageAsc:
                return (vaccinModel1, vaccinModel2) ->
                        Long.compare(DateUtils.getAgeInMillis(vaccinModel2.vaccinationModelsDto.getBirth()),
                                DateUtils.getAgeInMillis(vaccinModel1.vaccinationModelsDto.getBirth()));

            // Same measure as helper_ageAsc with the argument order swapped, which reverses that
            // order.
            case R.string.helper_ageDesc:
                return (vaccinModel1, vaccinModel2) ->
                        Long.compare(DateUtils.getAgeInMillis(vaccinModel1.vaccinationModelsDto.getBirth()),
                                DateUtils.getAgeInMillis(vaccinModel2.vaccinationModelsDto.getBirth()));

            // Names use String.compareTo, which is case-sensitive: "Zoe" sorts before "adam"
            // because upper-case letters have lower code points.
            case R.string.helper_firstNameAsc:
                return (vaccinModel1, vaccinModel2) ->
                        vaccinModel1.vaccinationModelsDto.getFirst_name().compareTo(vaccinModel2.vaccinationModelsDto.getFirst_name());

            case R.string.helper_firstNameDesc:
                return (vaccinModel1, vaccinModel2) ->
                        vaccinModel2.vaccinationModelsDto.getFirst_name().compareTo(vaccinModel1.vaccinationModelsDto.getFirst_name());

            case R.string.helper_lastNameAsc:
                return (vaccinModel1, vaccinModel2) ->
                        vaccinModel1.vaccinationModelsDto.getLast_name().compareTo(vaccinModel2.vaccinationModelsDto.getLast_name());

            case R.string.helper_lastNameDesc:
                return (vaccinModel1, vaccinModel2) ->
                        vaccinModel2.vaccinationModelsDto.getLast_name().compareTo(vaccinModel1.vaccinationModelsDto.getLast_name());

            // Any sorting id not listed above falls back to first name ascending.
            default:
                return (vaccinModel1, vaccinModel2) ->
                        vaccinModel1.vaccinationModelsDto.getFirst_name().compareTo(vaccinModel2.vaccinationModelsDto.getFirst_name());
        }
    }
}
