/*
 * Binds one accident record to a left-avatar card in a FlexibleAdapter list and supplies
 * comparators for sorting such items. Binding turns raw record strings into display text, filling
 * empty values with the n/a string. It also derives a card status from the record's pending state
 * and its signed flag, and builds a CardInfo that is handed to the swipe/button listener on every
 * click. getComparator chooses title or date ordering from the SortingType id.
 */
package link.parent_side.medical.details.models;

import android.content.Context;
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

public class ParentMedicalAccidentsDetailsItem extends BaseLeftAvatarCardListItem {

    final AMICs.Accident accident;
    IHeader header;
    /**
     * Localised n/a text, used as the fallback for every empty field shown on the card.
     */
    private String NA;

    public ParentMedicalAccidentsDetailsItem(String tittle, AMICs.Accident accident,
                                          SwipeCardButtonsListener<Serializable> listener,
                                          String medicationType) {
        super(tittle);
        this.accident = accident;

        this.listener = listener;
        this.medicationType = medicationType;
        // The listener must also be a Context; the cast throws ClassCastException otherwise. The
        // n/a string is read once here and reused on every bind.
        this.NA = ((Context) listener).getString(R.string.n_a);
    }

    private SwipeCardButtonsListener<Serializable> listener;

    private String medicationType;

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Casts the raw adapter so the base class's generic createViewHolder can be reused.
        return super.createViewHolder(view, (FlexibleAdapter<IFlexible<?>>) adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        String title;

        // An empty or null title shows n/a; otherwise each word is capitalised, so "fall in
        // garden" becomes "Fall In Garden".
        if (TextUtils.isEmpty(accident.title)){
            title = NA;
        }
        else{
            title = WordUtils.capitalize(accident.title);
        }

        String formattedDate = NA;
        if (!TextUtils.isEmpty(accident.date)) {
            DateFormat wrapper = new DateFormat(accident.date);
            formattedDate =  wrapper.getCurrentDateFormat();
        }

        String createdBy = accident.created_by;
        if (TextUtils.isEmpty(accident.created_by)) createdBy = NA;

        MedicalStatus status = MedicalStatus.notDefined;
        int color = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);

        // accident.status is dereferenced here, so it must be non-null. Matching ignores case; any
        // value other than active, complete or pending leaves notDefined.
        if (accident.status.equalsIgnoreCase(MedicalStatus.active.name())) {
            status = MedicalStatus.active;
            color = ContextCompat.getColor(context, status.getColorRes());
        } else if (accident.status.equalsIgnoreCase(MedicalStatus.complete.name())) {
            status = MedicalStatus.complete;
            color = ContextCompat.getColor(context, status.getColorRes());
        } else if (accident.status.equalsIgnoreCase(MedicalStatus.pending.name())) {
            status = MedicalStatus.pending;
            color = ContextCompat.getColor(context, status.getColorRes());
        }
        String type = NA;
        // Maps the record code to a type label: "1" accident, "2" incident, "3" existing injury;
        // any other code keeps n/a. switch on a String requires record to be non-null.
        switch (accident.record) {
            case "1":
                type = context.getString(R.string.medicalOverview_view_item_accident);
                break;
            case "2":

                type = context.getString(R.string.medicalOverview_view_item_incident);
                break;
            case "3":
                type = context.getString(R.string.medicalOverview_view_item_existingInjury);
                break;
        }
        String signed;
        // A null or "0" signed value counts as unsigned (word_no, red); any other value, such as
        // "1", counts as signed (word_yes, green). This colour is used only on the Signed detail
        // row.
        if (accident.signed == null || accident.signed.equals("0")){
            color = ContextCompat.getColor(context, R.color.status_red);
            signed = context.getString(R.string.word_no);
        }
        else{
            color = ContextCompat.getColor(context, R.color.status_green);
            signed = context.getString(R.string.word_yes);
        }
        Status cardStatus;
        // Pending outranks the signature check: a pending record always shows the hourglass
        // warning. Otherwise a signed record is allOk with the status area hidden, and an unsigned
        // one is an alert with the pen icon.
        if (MedicalStatus.pending.name().equalsIgnoreCase(accident.status)) {
            cardStatus = Status.warning;
            holder.card.setStatusIcon(R.drawable.ic_hourglass, R.color.status_orange);
        } else {
            if (accident.signed != null && !accident.signed.equals("0")){
                cardStatus = Status.allOk;
                holder.card.hideStatusLayout();
            }
            else {
                cardStatus = Status.alert;
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red);
            }
        }

        holder.card.setLeftImageIcon(R.drawable.ic_accident);
        holder.card.setTitle(title);
        holder.card.setSubTitle(android.text.TextUtils.concat(context.getString(R.string.ps_medical_accidents_overview_item_addedBy), " ", createdBy));
        holder.card.setCardStatus(cardStatus);




        // Detail rows in display order: added by, type, date, status, signed. Only the signed row
        // carries a colour.
        ArrayList<TitleValuePair> cardDetails = new ArrayList<>();
        cardDetails.add(new TitleValuePair(R.string.medicalOverview_view_item_addedBy, createdBy));
        cardDetails.add(new TitleValuePair(R.string.medicalOverview_view_item_type, type));
        cardDetails.add(new TitleValuePair(R.string.accidents_overview_item_date, formattedDate));
        cardDetails.add(new TitleValuePair(R.string.medicalOverview_view_item_status, context.getString(status.getNameRes())));
        cardDetails.add(new TitleValuePair(R.string.medicalOverview_view_item_signed, signed, color));




        CardInfo cardInfo = new CardInfo(title, cardDetails, R.drawable.ic_accident);

        cardInfo.setType(medicationType);
        // Every click handler passes the same accident and CardInfo together with the position
        // captured at bind time. A rebind after the list moves refreshes these.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(accident, cardInfo, position));
        // Tapping the card still reaches onLACButton1Clicked through the card listener, even
        // though button 1 itself is hidden.
        holder.card.hideButton1();
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(accident, cardInfo, position));

        holder.setListener(holder.swipeBtn1,
                v -> listener.onSwipeBtn1Clicked(accident, cardInfo, position)
        );





    }

    public IHeader getHeader() {
        return header;
    }

    @Override
    public boolean filter(String constraint) {
        // A null title never matches. The title is lowercased and trimmed but the constraint is
        // not, so callers must pass a lowercase constraint for a case-insensitive match.
        return accident.title != null && accident.title.toLowerCase().trim().contains(constraint);
    }

    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same marker string for every position, whatever position is passed in.
        return "no_bottom_margin_item";
    }

    @Override
    public String toString() {
        return "MedicalOverviewItem[" + super.toString() + "]";
    }


    /**
     * Holder that looks up the accident card by id and keeps its first and second button views.
     */
    final static class NextStepsViewHolder extends BaseFlexibleViewHolder {

        final LeftAvatarCard card;

        final View btnView;
        final View btnMenu;

        NextStepsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.card = view.findViewById(R.id.parent_medical_accident_details_item_card);
            btnView = card.getButton1View();
            btnMenu = card.getButton2View();

        }

    }

    /**
     * Empty or null titles compare as "" and empty dates as 0L, so in ascending order such items
     * come first.
     */
    public static Comparator<ParentMedicalAccidentsDetailsItem> getComparator(SortingType sortingType) {
        switch (sortingType.getId()){
            // Title orders ignore case; the default branch gives the same result as title
            // ascending.
            case R.string.helper_titleAsc:
                return ((o1, o2) -> {
                    String o1Title = android.text.TextUtils.isEmpty(o1.accident.title) ? "" : o1.accident.title;
                    String o2Title = android.text.TextUtils.isEmpty(o2.accident.title) ? "" : o2.accident.title;
                    return o1Title.compareToIgnoreCase(o2Title);
                });
            case R.string.helper_titleDesc:
                return ((o1, o2) -> {
                    String o1Title = android.text.TextUtils.isEmpty(o1.accident.title) ? "" : o1.accident.title;
                    String o2Title = android.text.TextUtils.isEmpty(o2.accident.title) ? "" : o2.accident.title;
                    return o2Title.compareToIgnoreCase(o1Title);

                });
            // When two dates are equal, the tie is broken by a case-sensitive title comparison
            // that runs ascending in both date orders.
            case R.string.helper_dateAsc :
                return ((o1, o2) -> {
                    long o1Time = android.text.TextUtils.isEmpty(o1.accident.date) ? 0L : new DateFormat(o1.accident.date).getMillis();
                    long o2Time = android.text.TextUtils.isEmpty(o2.accident.date) ? 0L : new DateFormat(o2.accident.date).getMillis();
                    if (o1Time == o2Time){
                        String o1Title = android.text.TextUtils.isEmpty(o1.accident.title) ? "" : o1.accident.title;
                        String o2Title = android.text.TextUtils.isEmpty(o2.accident.title) ? "" : o2.accident.title;
                        return o1Title.compareTo(o2Title);
                    }
                    return Long.compare(o1Time, o2Time);
                });
            // Only the timestamps are reversed here. Two items with the same date titled "b" and
            // "a" still sort as "a", then "b".
            case R.string.helper_dateDesc: return ((o1, o2) -> {
                long o1Time = android.text.TextUtils.isEmpty(o1.accident.date) ? 0L : new DateFormat(o1.accident.date).getMillis();
                long o2Time = android.text.TextUtils.isEmpty(o2.accident.date) ? 0L : new DateFormat(o2.accident.date).getMillis();
                if (o1Time == o2Time){
                    String o1Title = android.text.TextUtils.isEmpty(o1.accident.title) ? "" : o1.accident.title;
                    String o2Title = android.text.TextUtils.isEmpty(o2.accident.title) ? "" : o2.accident.title;
                    return o1Title.compareTo(o2Title);
                }
                return Long.compare(o2Time, o1Time);
            });

            default: return ((o1, o2) -> {
                String o1Title = android.text.TextUtils.isEmpty(o1.accident.title) ? "" : o1.accident.title;
                String o2Title = android.text.TextUtils.isEmpty(o2.accident.title) ? "" : o2.accident.title;
                return o1Title.compareToIgnoreCase(o2Title);
            });
        }
    }
}
