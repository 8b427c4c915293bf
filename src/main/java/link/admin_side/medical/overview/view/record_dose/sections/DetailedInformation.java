/*
 * Fills a details card for one medication from its MedicShort data and adds the card to a parent
 * layout. Each text field falls back to a localized not-available string when missing, and dates
 * are reformatted through DateFormat. The long-term routine and emergency treatment sections
 * appear only when isShort is false.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;

import org.apache.commons.lang3.StringUtils;

public class DetailedInformation {

    private Doses.MedicShort medicShort;

    private Activity context;

    public TextView completionDate;
    private InfocellHelperView infocellView;
    private  boolean isShort;
    /**
     * The view is attached to parent before its contents are filled, and medicShort must be
     * non-null because initView reads it at once.
     */
    public DetailedInformation(Activity context, LinearLayout parent, Doses.MedicShort medicShort, boolean  isShort) {
        View detailsView = View.inflate(context, R.layout.medical_record_2_admin, null);
        parent.addView(detailsView);
        this.context = context;
        this.medicShort = medicShort;
        this.isShort  = isShort;
        initView(detailsView);
    }

    public void initView(View view) {

        infocellView = view.findViewById(R.id.medical_record_2_admin_infocell);
        // Formatted with the medication name and the capitalized first name, so "tom" appears as
        // "Tom".
        infocellView.setText(
                    context.getString(R.string.shortTerm_view_spoiler_detailedInfo_infocell_android,
                    medicShort.name,
                    medicShort.getFirst_name()));



        String n_a = context.getString(R.string.n_a);

        // TextUtils.isEmpty treats both null and "" as empty, so each of these fields falls back
        // to n_a in either case; whitespace-only values are kept as they are.
        String nameMedic = (!TextUtils.isEmpty(medicShort.name)) ? StringUtils.capitalize(medicShort.name) : n_a;
        String codeBatch = (!TextUtils.isEmpty(medicShort.code_batch)) ? medicShort.code_batch : n_a;
        String reason = (!TextUtils.isEmpty(medicShort.reason)) ? medicShort.reason : n_a;
        String byAdmin = (!TextUtils.isEmpty(medicShort.dose)) ? medicShort.dose : n_a;
        String frequency = (!TextUtils.isEmpty(medicShort.frequency_dose)) ? medicShort.frequency_dose : n_a;
        String start = (!TextUtils.isEmpty(medicShort.start_date)) ? new DateFormat(medicShort.start_date).getCurrentDateFormat() : n_a;
        String completionEstimated = (!TextUtils.isEmpty(medicShort.completion_date_estimated)) ? new DateFormat(medicShort.completion_date_estimated).getCurrentDateFormat() : n_a;

        // Besides null and empty, the literal "00.00.0000" counts as no actual completion date and
        // shows n_a instead of being passed to DateFormat.
        String completiondata =  (medicShort.completion_date != null &&
                !TextUtils.isEmpty(medicShort.completion_date) &&
                !medicShort.completion_date.equals("00.00.0000"))
                ?
                new DateFormat(medicShort.completion_date).getCurrentDateFormat()
                :
                n_a;
        String routine =  (
                medicShort.treatment_routine != null &&
                        !TextUtils.isEmpty(medicShort.treatment_routine)) ? medicShort.treatment_routine  : n_a;

        String emergency =  (
                medicShort.treatment_emergency != null &&
                !TextUtils.isEmpty(medicShort.treatment_emergency)) ? medicShort.treatment_emergency  : n_a;

        // Unlike the other fields, notes made only of whitespace trim to length zero and also fall
        // back to n_a.
        String notes =  (
                medicShort.notes != null &&
                medicShort.notes.trim().length() > 0) ? medicShort.notes : n_a;

        LeftAvatarCard leftAvatarCard = view.findViewById(R.id.medical_record_2_view_card);
        leftAvatarCard.setShowDividers(0);
        leftAvatarCard.getTitleTv().setMaxLines(2);
        leftAvatarCard.setTitle(nameMedic);

        // With no photo path, a bottle icon stands in for the medication image.
        if (medicShort.medicationPhoto != null && !medicShort.medicationPhoto.equals("")) {
            leftAvatarCard.loadAvatar(medicShort.medicationPhoto);
        } else {
            leftAvatarCard.setLeftImageIcon(R.drawable.bottleu);
        }

        ViewCard leftCardDetailed = view.findViewById(R.id.medical_record_2_view_card_wide);
        leftCardDetailed.setShowDividers(4);

        leftCardDetailed.removeTopCardPadding();
        // Rows appear in the order added: batch code, reason, single dose, frequency, start,
        // estimated completion and actual completion.
        leftCardDetailed.addTitleAndValue(R.string.shortTerm_view_item_batchCode, codeBatch);
        leftCardDetailed.addTitleAndValue(R.string.shortTerm_view_item_reason, reason);
        leftCardDetailed.addTitleAndValue(R.string.shortTerm_view_item_singleDose, byAdmin);
        leftCardDetailed.addTitleAndValue(R.string.shortTerm_view_item_dosageFrequency, frequency);
        leftCardDetailed.addTitleAndValue(R.string.shortTerm_view_item_medicationStart, start);
        leftCardDetailed.addTitleAndValue(R.string.shortTerm_view_item_estimatedCompletionDate, completionEstimated);
        leftCardDetailed.addTitleAndValue(R.string.shortTerm_view_item_actualCompletionDate, completiondata);

        // Long-term records get routine and emergency treatment sections between the dated rows
        // and the notes.
        if (!isShort) {
            leftCardDetailed.addSpannedTitle(R.string.ps_medical_longTerm_view_item_routineTreatment);
            leftCardDetailed.addSpannedText(routine);

            leftCardDetailed.addSpannedTitle(R.string.ps_medical_longTerm_view_item_emergencyTreatment);
            leftCardDetailed.addSpannedText(emergency);
        }

        leftCardDetailed.addSpannedTitle(R.string.shortTerm_view_item_additionalNotes);
        leftCardDetailed.addSpannedText(notes);
    }

    public void onShowHideHelpersClicked(boolean show) {
        // GONE also removes the infocell's space from the layout, so the content below moves up
        // when helpers are hidden.
        infocellView.setVisibility((show) ? View.VISIBLE : View.GONE);
    }
}
