/*
 * Inflates the read-only accident record card into a given LinearLayout and fills it at
 * construction from the accident entry held by EditAccidentItem. initView first adds title, date,
 * time, record type and location as title/value rows. It then adds injury, action, description and
 * condition as spanned heading/text pairs, showing the localized n_a string for every empty field.
 * It also writes a coloured info cell that says whether the record is signed, decided by the sign
 * string passed in. setSignDo later rewrites that info cell from an Intent carrying a boolean
 * "del" extra, the same extra OverviewSignature puts on its "baby_accid_sign" broadcast.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.ViewCard;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.TextUtils;

public class OverviewForm {

    private AMICs.MedChild child;
    private Child childMan;
    private EditAccidentItem editAccidentItem;
    private String sign;

    private InfocellHelperView textViewBody;

    private Context context;
    private View view;

    /**
     * English label of the record type, set by initView and passed as the second format argument
     * to every info-cell string. It stays empty when the record code is not 1, 2 or 3.
     */
    private String type = "";

    public OverviewForm(Context context, LinearLayout llMeds, AMICs.MedChild child, Child childMan, EditAccidentItem editAccidentItem, String sign) {
        this.child = child;
        this.childMan = childMan;
        this.editAccidentItem = editAccidentItem;
        this.sign = sign;
        this.context = context;

        view = View.inflate(context, R.layout.medical_accident_view_1, null);
        llMeds.addView(view);

        initView();

    }


    /**
     * Reads "del" with false as the default, so an Intent without that extra counts as signed.
     * When signed, the view's whole text turns green and shows the green info string. When
     * deleted, it shows a red-spanned lead string followed by the not-signed text, matching
     * initView's unsigned layout. If neither child object is set, the signed branch changes only
     * the colour and the deleted branch changes nothing.
     */
    public void setSignDo(Intent intent) {
        if (!intent.getBooleanExtra("del", false)) {

            textViewBody.setTextColor(ContextCompat.getColor(context, R.color.status_green));
            if (child != null) {
                textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_green_android, child.getFirst_name(), type))));
            } else if (childMan != null) {
                textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_green_android, childMan.getFirst_name(), type))));
            }

        } else {
            String firstName = null;
            if (child != null) {
                firstName = child.getFirst_name();
            } else if (childMan != null) {
                firstName = childMan.getFirst_name();
            }

            if (firstName != null) {
                SpannableString text1 = new SpannableString(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_red_android, firstName, type))));
                text1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.status_red)), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CharSequence text = android.text.TextUtils.concat(text1, context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_notSigned_android, firstName, type));

                textViewBody.setText(text);
            }

        }
    }


    private void initView() {

        textViewBody = view.findViewById(R.id.textViewBody);

        AppUtils.setLocalization(context);

        String record = context.getString(R.string.n_a);

        // The record code must be present, because a switch on a null String throws
        // NullPointerException. Codes 1, 2 and 3 pick accident, incident and existing injury. Any
        // other code leaves record as n_a and type empty.
        switch (editAccidentItem.accidentList.record) {
            case "1":
                record = context.getString(R.string.medicalOverview_view_item_accident);
                type = "Accident";
                break;
            case "2":
                record = context.getString(R.string.medicalOverview_view_item_incident);
                type = "Incident";
                break;
            case "3":
                record = context.getString(R.string.medicalOverview_view_item_existingInjury);
                type = "Existing Injury";
                break;
        }

        String date;

        // Only a non-empty date goes through DateFormat, which turns it into the app's current
        // display format. An empty date is shown as n_a.
        if (!TextUtils.isEmpty(editAccidentItem.accidentList.date)) {
            DateFormat dateFormat = new DateFormat(editAccidentItem.accidentList.date);
            date = dateFormat.getCurrentDateFormat();
        } else {
            date = context.getString(R.string.n_a);
        }

        String injury;

        if (!TextUtils.isEmpty(editAccidentItem.accidentList.injury)) {
            injury = editAccidentItem.accidentList.injury;
        } else {
            injury = context.getString(R.string.n_a);
        }

        String time = (!TextUtils.isEmpty(editAccidentItem.accidentList.time)) ? editAccidentItem.accidentList.time : context.getString(R.string.n_a);
        String title = (!TextUtils.isEmpty(editAccidentItem.accidentList.title)) ? editAccidentItem.accidentList.title : context.getString(R.string.n_a);
        String location = (!TextUtils.isEmpty(editAccidentItem.accidentList.getLocation_name())) ? editAccidentItem.accidentList.getLocation_name() : context.getString(R.string.n_a);
        String action = (!TextUtils.isEmpty(editAccidentItem.accidentList.action)) ? editAccidentItem.accidentList.action : context.getString(R.string.n_a);
        String description = (!TextUtils.isEmpty(editAccidentItem.accidentList.description)) ? editAccidentItem.accidentList.description : context.getString(R.string.n_a);
        String condition = (!TextUtils.isEmpty(editAccidentItem.accidentList.condition)) ? editAccidentItem.accidentList.condition : context.getString(R.string.n_a);

        ViewCard viewCard = view.findViewById(R.id.medical_accident_view_item_card);
        viewCard.addTitleAndValue(R.string.accidentForm_view_item_title, title);
        viewCard.addTitleAndValue(R.string.accidentForm_view_item_date, date);
        viewCard.addTitleAndValue(R.string.accidentForm_view_item_time, time);
        viewCard.addTitleAndValue(R.string.accidentForm_view_item_recordType, record);
        viewCard.addTitleAndValue(R.string.accidentForm_view_item_location, location);

        // Each long-text field is added as a heading call (true) followed by its text call
        // (false), so each pair must stay together and in this order.
        viewCard.addSpannedTitle(R.string.accidentForm_view_item_injury, true);
        viewCard.addSpannedText(injury, false);

        viewCard.addSpannedTitle(R.string.accidentForm_view_item_action, true);
        viewCard.addSpannedText(action, false);

        viewCard.addSpannedTitle(R.string.accidentForm_view_item_description, true);
        viewCard.addSpannedText(description, false);

        viewCard.addSpannedTitle(R.string.accidentForm_view_item_condition, true);
        viewCard.addSpannedText(condition, false);

        // sign must not be null, since equals is called on it. Only the exact string "1" counts as
        // signed; any other value shows the unsigned state.
        if (sign.equals("1")) {
            String firstName = null;
            if (child != null) {
                firstName = child.getFirst_name();
            } else if (childMan != null) {
                firstName = childMan.getFirst_name();
            }

            if (firstName != null) {
                // Only the lead string is coloured, because the span covers text1 alone. The
                // signed suffix added by concat keeps the view's default colour, unlike setSignDo,
                // which colours the whole view text.
                SpannableString text1 = new SpannableString(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_green_android, firstName, type))));
                text1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.status_green)), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CharSequence text = android.text.TextUtils.concat(text1, context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_signed_android, firstName, type));
                textViewBody.setText(text);
            }

        } else {
            String firstName = null;
            if (child != null) {
                firstName = child.getFirst_name();
            } else if (childMan != null) {
                firstName = childMan.getFirst_name();
            }

            // Without a first name from either child object, the info cell keeps its layout text.
            if (firstName != null) {
                SpannableString text1 = new SpannableString(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_red_android, firstName, type))));
                text1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.status_red)), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                CharSequence text = android.text.TextUtils.concat(text1, context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_notSigned_android, firstName, type));
                textViewBody.setText(text);
            }

        }

    }

}
