/*
 * Turns one vaccination record into a card in a FlexibleAdapter list and supplies comparators for
 * sorting those cards. The constructor resolves colours and labels once from the listener, which
 * also serves as the Context. bindViewHolder then fills the card's title, subtitle and status and
 * a three-row detail list. It routes card taps, the menu button and the first swipe button back to
 * that same listener, passing the vaccination and a CardInfo built from the same values.
 * getComparator picks an ordering from the id of the chosen SortingType.
 */
package link.admin_side.medical.overview.models;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto;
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

/**
 * One list row per vaccination; the name passed to super becomes the row title that filter
 * searches, which need not be the vaccination's own name.
 */
public class MedicalVaccinationDetailsItem extends BaseLeftAvatarCardListItem {

    /**
     * Package-visible so the static comparators can read each item's due weeks and name.
     */
    final StatusVaccinationModelsDto.VaccinationModelItemDto vaccination;
    private final int iconRes;
    private int colorRed;
    private int colorGreen;
    private int colorOrange;
    private String NA;
    private String NO;
    private String YES;
    private String active;
    private String pending;
    private String complete;
    private SwipeCardButtonsListener<Serializable> listener;
    private String medicationType;


    /**
     * The listener must also be a Context, since it is cast to one here; a listener that is not a
     * Context makes the constructor throw ClassCastException. The icon and labels are resolved
     * once here rather than on every bind.
     */
    @SuppressWarnings("unchecked")
    public MedicalVaccinationDetailsItem(
            String name,
            StatusVaccinationModelsDto.VaccinationModelItemDto vaccination,
            SwipeCardButtonsListener<Serializable> listener,
            String medicationType) {
        super(name);

        this.vaccination = vaccination;
        this.listener = listener;
        this.medicationType = medicationType;

        Context context = (Context) listener;
        iconRes = R.drawable.ic_vacinate;

        colorRed = ContextCompat.getColor(context, R.color.status_red);
        colorGreen = ContextCompat.getColor(context, R.color.status_green);
        colorOrange = ContextCompat.getColor(context, R.color.status_orange);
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
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, final int position, List payloads) {
        // Per-bind strings come from the row view's context, separate from the labels cached in
        // the constructor.
        final Context context = holder.getContentView().getContext();

        // An empty or missing name, prevents text or due-age text each falls back to the N/A
        // label. Name and prevents are capitalized word by word, so "measles, mumps" shows as
        // "Measles, Mumps", while the due-age text is shown as received.
        String name = !TextUtils.isEmpty(vaccination.getName())
                ? WordUtils.capitalize(vaccination.getName())
                : NA;
        String prevents = !TextUtils.isEmpty(vaccination.getPrevents())
                ? WordUtils.capitalize(vaccination.getPrevents())
                : NA;
        String ageDue = !TextUtils.isEmpty(vaccination.getFrom_text())
                ? vaccination.getFrom_text()
                : NA;

        Calendar calendar = Calendar.getInstance(Locale.UK);

        // The N/A default is always replaced: with no vaccine, or with a vaccine that has no
        // date_added, the row shows the "no" label.
        String vaccinationPart = NA;
        if (vaccination.getVaccine() != null) {
            if (vaccination.getVaccine().getDate_added() != null) {
                // A vaccine with a date but no before_setting value gets the in-setting label.
                if ("1".equals(vaccination.getVaccine().getBefore_setting())) {
                    // When date_added is present, the row reads as the date formatted by
                    // getDepartedDateFormat(1), a comma, then the before-setting label only if
                    // before_setting is exactly "1".
                    vaccinationPart = new DateFormat(vaccination.getVaccine().getDate_added()).getDepartedDateFormat(1)
                            + ", " + context.getString(R.string.vaccinationStatus_view_helper_beforeSetting);
                } else {
                    vaccinationPart = new DateFormat(vaccination.getVaccine().getDate_added()).getDepartedDateFormat(1)
                            + ", " + context.getString(R.string.vaccinationStatus_view_helper_inSetting);
                }
            } else vaccinationPart = context.getString(R.string.child_no);

            ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
        } else {
            vaccinationPart = context.getString(R.string.child_no);
        }

        // Uses the same test as the date branch above: a vaccine with a date_added makes the card
        // allOk, and anything else makes it alert.
        Status vaccinationStatus = (vaccination.getVaccine() != null && vaccination.getVaccine().getDate_added() != null)
                ? Status.allOk
                : Status.alert;

        holder.card.setLeftImageIcon(iconRes);
        holder.card.setTitle(name);
        // The subtitle is the protects-against label, a space, then the prevents text.
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.medicalOverview_view_item_protectsAgainst), prevents));
        holder.card.setCardStatus(vaccinationStatus);
        holder.card.hideStatusLayout();

        // Card details
        ArrayList<TitleValuePair> infoList = new ArrayList<>();
        infoList.add(new TitleValuePair(R.string.medicalOverview_view_item_protectsAgainst, prevents));
        infoList.add(new TitleValuePair(R.string.medicalOverview_view_item_ageDue, ageDue));
        infoList.add(new TitleValuePair(R.string.medicalOverview_view_item_vaccinated, vaccinationPart));

        // The CardInfo carries the same three rows plus the medication type, so each listener call
        // receives the values already shown on the card.
        final CardInfo info = new CardInfo(name, infoList, iconRes);
        info.setType(medicationType);

        // Each of the three listener callbacks passes the adapter position captured at bind time.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(vaccination, info, position));

        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(vaccination,  info, position));

        // The first swipe button shows the edit icon once the vaccine is dated and the vaccinate
        // icon otherwise, yet its click always goes to onSwipeBtn1Clicked.
        int icon2Res = (vaccination.getVaccine() != null && vaccination.getVaccine().getDate_added() != null)
                ? R.drawable.ic_edit
                : R.drawable.ic_vacinate;

        holder.setListener(holder.swipeBtn1, icon2Res,
                v -> listener.onSwipeBtn1Clicked(vaccination,  info, position));
        // The second and delete swipe buttons are given a null listener.
        holder.setListener(holder.swipeBtn2, null);
        holder.setListener(holder.swipeBtnDel, null);
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lowercased, trimmed title contains the constraint as given; a null
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "MedicalOverviewItem[" + super.toString() + "]";
    }

    /**
     * Any id other than the three named cases falls to name ascending. Both age orders parse
     * from_weeks as a long, so every item's from_weeks must be numeric or parseLong throws. Equal
     * ages fall back to name ascending in both age orders, so two 8-week vaccines sort
     * alphabetically even under descending age.
     */
    public static Comparator<MedicalVaccinationDetailsItem> getComparator(SortingType sort) {
        switch (sort.getId()) {
            case R.string.helper_ageAsc:
                return (item1, item2) -> {
                    long ageOne = Long.parseLong(item1.vaccination.getFrom_weeks());
                    long ageTwo = Long.parseLong(item2.vaccination.getFrom_weeks());

                    if (ageOne == ageTwo) {
                        // If the due age is the same, we compare by name
                        String name1 = item1.vaccination.getName() != null ? item1.vaccination.getName() : "";
                        String name2 = item2.vaccination.getName() != null ? item2.vaccination.getName() : "";
                        return name1.compareToIgnoreCase(name2);
                    }

                    return Long.compare(ageOne, ageTwo);
                };

            case R.string.helper_ageDesc:
                return (item1, item2) -> {
                    long ageOne = Long.parseLong(item1.vaccination.getFrom_weeks());
                    long ageTwo = Long.parseLong(item2.vaccination.getFrom_weeks());

                    if (ageOne == ageTwo) {
                        // If the due age is the same, we compare by name
                        String name1 = item1.vaccination.getName() != null ? item1.vaccination.getName() : "";
                        String name2 = item2.vaccination.getName() != null ? item2.vaccination.getName() : "";
                        return name1.compareToIgnoreCase(name2);
                    }

                    // The arguments are swapped so older due ages come first: 16 weeks sorts
                    // before 8.
                    return Long.compare(ageTwo, ageOne);
                };

            case R.string.helper_nameDesc:
                return (item1, item2) -> {
                    // Null names compare as empty strings, so unnamed vaccinations land last in
                    // this descending order.
                    String name1 = item1.vaccination.getName() != null ? item1.vaccination.getName() : "";
                    String name2 = item2.vaccination.getName() != null ? item2.vaccination.getName() : "";
                    return name2.compareToIgnoreCase(name1);
                };

            case R.string.helper_nameAsc:
            default:
                return (item1, item2) -> {
                    // Empty strings sort before any non-empty name, so unnamed vaccinations come
                    // first here.
                    String name1 = item1.vaccination.getName() != null ? item1.vaccination.getName() : "";
                    String name2 = item2.vaccination.getName() != null ? item2.vaccination.getName() : "";
                    return name1.compareToIgnoreCase(name2);
                };
        }
    }
}
