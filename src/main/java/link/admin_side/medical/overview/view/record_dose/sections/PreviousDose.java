/*
 * Builds the list of doses already given for one medication and keeps it in step with deletions.
 * The constructor adds a section to the given container and fills it with one card per GivenDose.
 * It reads either the long-term or the short-term half of Doses, chosen by the static
 * MedicalRecordActivity.isLong flag. Unless status matches the "complete" word, each card's button
 * passes the dose and a CardInfo summary to the host Activity. When a delete succeeds,
 * deleteSuccess removes the matching card and list entry at the same index, records a change code,
 * tells the DoseObserver if the list is now empty and sends a local broadcast.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import link.admin_side.medical.overview.view.DoseObserver;
import link.admin_side.medical.overview.view.MedicalAMCDetailsActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.interfaces.CardButtonsListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.TextUtils;

public class PreviousDose {

    private Activity context;
    private InfocellHelperView infocellView;
    /**
     * Holds one child per dose card, in the same order as the active dose list; deleteSuccess
     * depends on child i matching list entry i.
     */
    public LinearLayout linearLayout;
    public Admins admins;
    public Doses doses;
    public String id;
    public String status;

    /**
     * Told through emptyDose once the last card has been removed.
     */
    DoseObserver doseObserver;

    /**
     * Attaches the inflated section to staffContainer before filling it. doses, status and
     * doseObserver are stored before initView runs because the card builder and the delete path
     * read them.
     */
    public PreviousDose(Activity context, LinearLayout staffContainer, Doses doses, String id, String status, Admins admins, DoseObserver doseObserver) {
        View view = View.inflate(context, R.layout.medical_fragment_item, null);
        staffContainer.addView(view);

        this.context = context;
        this.doses = doses;
        this.id = id;
        this.status = status;
        this.admins = admins;
        this.doseObserver = doseObserver;
        initView(view);

    }

    public void initView(View view) {
        infocellView = view.findViewById(R.id.textViewBody);
        // The isLong flag picks which half supplies the medication and person names; that half and
        // its medicShort must be non-null here, as this line runs before the null check on doses
        // below.
        if (MedicalRecordActivity.isLong) {
            infocellView.setText(context.getString(R.string.shortTerm_view_spoiler_previousDose_infocell_android, doses.longview.medicShort.name, doses.longview.medicShort.getFirst_name()));
        } else
            infocellView.setText(context.getString(R.string.shortTerm_view_spoiler_previousDose_infocell_android, doses.shortview.medicShort.name, doses.shortview.medicShort.getFirst_name()));

        linearLayout = view.findViewById(R.id.forFragment);
        if (!MedicalRecordActivity.isLong) {
            // Cards are added in list order, which sets up the index match deleteSuccess relies
            // on; an empty list leaves the container with no children.
            if (doses != null && doses.shortview.doses.size() > 0) {
                for (int i = 0; i < doses.shortview.doses.size(); i++) {
                    initItemView(linearLayout, doses.shortview.doses.get(i));
                }
            }
        } else {
            if (doses != null && doses.longview.doses.size() > 0) {
                for (int i = 0; i < doses.longview.doses.size(); i++) {
                    initItemView(linearLayout, doses.longview.doses.get(i));
                }
            }

        }

    }

    /**
     * Each missing value falls back to the n/a string. For example, a dose with a date and time
     * "10:30" gets the title "<formatted date> @ 10:30".
     */
    public void initItemView(LinearLayout staffContainer, Doses.GivenDose item) {
        View view = View.inflate(context, R.layout.medical_record_4_item, null);
        String text = context.getString(R.string.n_a);
        String givenDate;
        String date;
        // With no date the whole title becomes n/a, even if a time is present.
        if (!TextUtils.isEmpty(item.date))
            date = new DateFormat(item.date).getCurrentDateFormat() + " @ " + item.time;
        else
            date = text;

        // givenDate holds the dosage text, or n/a, and is used for both the subtitle and the first
        // detail row.
        if (!TextUtils.isEmpty(item.dosage_given))
            givenDate = item.dosage_given;
        else
            givenDate = text;
        LeftAvatarCard card = view.findViewById(R.id.medical_record_4_item_card);
        card.setBorderBackground();
        card.setLeftImageIcon(R.drawable.ic_termly_report);
        card.setTitle(date);
        card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.shortTerm_view_item_dose), givenDate));

        // These detail rows go into the CardInfo passed to the host when the button is tapped:
        // dose, given by, name and notes, each with the n/a fallback.
        ArrayList<TitleValuePair> edit = new ArrayList<>();
        edit.add(new TitleValuePair(R.string.shortTerm_view_item_dose, givenDate));
        edit.add(new TitleValuePair(R.string.shortTerm_view_item_givenBy, !TextUtils.isEmpty(item.given_by) ? item.given_by : text));
        edit.add(new TitleValuePair(R.string.shortTerm_view_item_name, !TextUtils.isEmpty(item.given_by_name) ? item.given_by_name : text));
        edit.add(new TitleValuePair(R.string.shortTerm_view_item_notes, !TextUtils.isEmpty(item.additional_notes) ? item.additional_notes : text));
        CardInfo card_info = new CardInfo(date, edit, R.drawable.ic_termly_report);
        // status must be non-null; it is compared case-insensitively with the localized complete
        // word, and a completed record shows no action button on any card.
        if (status.equalsIgnoreCase(context.getString(R.string.word_complete))) {
            card.hideButton1();
        } else {
            card.showButton1();
            // The cast requires the host Activity to implement CardButtonsListener, otherwise the
            // tap throws ClassCastException; -1 is passed as the position argument.
            card.getButton1View().setOnClickListener(v ->
                ((CardButtonsListener) context).onLACMenuClicked(item, card_info, -1));
        }
        staffContainer.addView(view);
    }

    public void onShowHideHelpersClicked(boolean b) {
        infocellView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds the first dose whose id equals the given one and removes the view at that index before
     * removing the list entry, which keeps both aligned. If no id matches, nothing is removed, but
     * the empty check and broadcast below still run.
     */
    public void deleteSuccess(String id) {
        if (MedicalRecordActivity.isLong) {
            for (int i = 0; i < doses.longview.doses.size(); i++) {
                if (doses.longview.doses.get(i).id.equals(id)) {
                    // Records change code 4 for the long-term list (3 for short-term below) in the
                    // static MedicalAMCDetailsActivity.changeNum.
                    MedicalAMCDetailsActivity.changeNum = 4;
                    linearLayout.removeViewAt(i);
                    doses.longview.doses.remove(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < doses.shortview.doses.size(); i++) {
                if (doses.shortview.doses.get(i).id.equals(id)) {
                    MedicalAMCDetailsActivity.changeNum = 3;
                    linearLayout.removeViewAt(i);
                    doses.shortview.doses.remove(i);
                    break;
                }
            }
        }
        // emptyDose fires whenever the container has no children after this call, including when
        // it was already empty.
        if (linearLayout != null && linearLayout.getChildCount() == 0)
            doseObserver.emptyDose();
        // Sent on every call, whether or not a dose was removed.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_accid_sign"));

    }
}
