/*
 * Shows one child's medication record as an avatar card in a FlexibleAdapter list. The constructor
 * resolves the three status colors and the not-available text once. bindViewHolder then turns the
 * record's medication status, last accident date and signed flag into the card title, subtitle,
 * status icon and a three-row info list. The CardInfo built there is passed to the
 * SwipeCardButtonsListener for card taps, the menu button and both swipe buttons, together with
 * the record and the adapter position.
 */
package link.parent_side.medical.overview.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.overview.data.MedicalViewItem;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class ParentMedicalOverviewItem extends BaseLeftAvatarCardListItem {
    private final Context context;
    final MedicalViewItem.Medication medication;
    final SwipeCardButtonsListener<MedicalViewItem.Medication> listener;
    private final int colorRed;
    private final int colorOrange;
    private final int colorGreen;
    /**
     * Fallback text shown wherever a value is null or a date is missing.
     */
    private final String NA;

    public ParentMedicalOverviewItem(Context context, String uid, MedicalViewItem.Medication medication, SwipeCardButtonsListener<MedicalViewItem.Medication> listener) {
        super(uid);
        this.context = context;
        this.medication = medication;
        this.listener = listener;
        this.colorRed = ContextCompat.getColor(context, R.color.status_red);
        this.colorOrange = ContextCompat.getColor(context, R.color.status_orange);
        this.colorGreen = ContextCompat.getColor(context, R.color.status_green);
        this.NA = context.getString(R.string.application_item_na);
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        String childNameSurname = String.format("%1$s %2$s", medication.getFirst_name(), medication.getLast_name());
        // This local shadows the medication field, so the record itself is reached through
        // this.medication from here on. It starts as the not-available text, which stays when the
        // status is null.
        String medication = this.NA;

        int medicationColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);

        // Known statuses are matched without regard to case and replaced by a localized label and
        // color: active is green, complete red and pending orange. Any other value is shown as
        // received, in the theme text color.
        if (this.medication.medication != null) {
            medication = this.medication.medication;
            if (this.medication.medication.equalsIgnoreCase("active")) {
                medicationColor = colorGreen;
                medication = context.getString(R.string.application_item_active);
            } else if (this.medication.medication.equalsIgnoreCase("complete")) {
                medicationColor = colorRed;
                medication = context.getString(R.string.application_item_complete);
            } else if (this.medication.medication.equalsIgnoreCase("pending")) {
                medicationColor = colorOrange;
                medication = context.getString(R.string.application_item_pending);
            }
        }

        String lastAccident = this.NA;
        String lastAccidentScreen = this.NA;

        // The raw date is only used as input. The screen shows the formatted value, or the
        // not-available text when no accident is recorded.
        if (this.medication.last_accident == null) {
            lastAccident = this.NA;
        } else {
            lastAccident = this.medication.last_accident;
            lastAccidentScreen = new DateFormat(DateUtils.getRightDate(lastAccident)).getCurrentDateFormat();
        }

        int signedColor;
        String signed;
        Status status;
        // Exactly "0" means unsigned and gives a red NO plus an alert status with the pen icon.
        // Any other non-null value, such as "1", gives a green YES with the status layout hidden.
        // Null gives the not-available text in the theme color.
        if (this.medication.signed != null) {
            if (!this.medication.signed.equalsIgnoreCase("0")) {
                signedColor = colorGreen;
                signed = context.getString(R.string.application_item_yes).toUpperCase();
                status = Status.notDefined;
                holder.card.hideStatusLayout();
            } else {
                signedColor = colorRed;
                signed = context.getString(R.string.application_item_no).toUpperCase();
                status = Status.alert;
                holder.card.setStatusIcon(R.drawable.ic_sign_pen, R.color.status_red);
            }
        } else {
            signedColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text);
            signed = this.NA;
            status = Status.notDefined;
            holder.card.hideStatusLayout();
        }

        holder.card.loadAvatar(this.medication.photograph);
        holder.card.setTitle(childNameSurname);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.ps_medical_overview_item_lastAccident), lastAccidentScreen));
        holder.card.setCardStatus(status);

        ArrayList<TitleValuePair> infoList = new ArrayList<>();
        infoList.add(new TitleValuePair(R.string.ps_medical_overview_item_lastAccident, lastAccidentScreen));
        infoList.add(new TitleValuePair(R.string.ps_medical_overview_item_medication, medication, medicationColor));
        infoList.add(new TitleValuePair(R.string.ps_medical_overview_item_signed, signed, signedColor));

        final CardInfo cardInfo = new CardInfo(childNameSurname, infoList, this.medication.photograph);
        // Each listener captures the position from this bind, so it refers to where the item was
        // when it was last bound.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(this.medication, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(this.medication, cardInfo, position));

        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(this.medication, cardInfo, position));
        // Only the second swipe button is given an icon here.
        holder.setListener(holder.swipeBtn2, R.drawable.ic_accident, v -> listener.onSwipeBtn2Clicked(this.medication, cardInfo, position));
    }


    @Override
    public boolean filter(String constraint) {
        // An empty constraint matches every item. Otherwise the title is lowercased and trimmed
        // but the constraint is used as passed, so a match needs a lowercase constraint. An item
        // with no title matches only the empty constraint.
        return TextUtils.isEmpty(constraint) || (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint));
    }

    @Override
    public String toString() {
        return "ParentMedicalOverviewItem[" + super.toString() + "]";
    }
}
