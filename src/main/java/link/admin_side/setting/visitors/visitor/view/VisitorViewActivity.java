/*
 * Shows one visitor, read from the "visitor" Serializable extra, on a LeftAvatarCard. The card
 * carries the visitor's photo and full name as title, labelled rows for most fields and
 * description blocks for reason and additional info. Sign-in and sign-out signature views are made
 * visible only when their paths are non-empty. The helper infocell's visibility follows the base
 * class's isInfoOptionSelected flag through manageHelpersVisibility.
 */
package link.admin_side.setting.visitors.visitor.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.babysdays.R;
import link.general.ui.SignatureManageView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;

import org.apache.commons.lang3.text.WordUtils;

public class VisitorViewActivity extends BaseViewActivity {

    public Visitors.Visitor visitor;
    private InfocellHelperView helperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_view);
        setTextToActionBar(getString(R.string.settings_visitors_view_toolbar));
        // A "visitor" extra must be present, because init dereferences visitor straight away.
        visitor = (Visitors.Visitor) getIntent().getSerializableExtra("visitor");
        init();
    }

    public void init() {
        String n_a = getString(R.string.n_a);
        helperView = findViewById(R.id.visitors_view_helper);
        // The format gets the first name and the last name with "'s" appended, so a last name
        // "Lee" is passed as "Lee's".
        helperView.setText(getString(R.string.settings_visitors_view_infocell_picture_android, visitor.getFirst_name(), visitor.getLast_name() + "'s"));
        CharSequence title = TextUtils.concat(visitor.getFirst_name(), " ", visitor.getLast_name());
        LeftAvatarCard notifyWithPhotoView = findViewById(R.id.info_cell_right_avatar);
        // The chained setters configure the same card before rows are added.
        notifyWithPhotoView.loadAvatar(visitor.photo_path).setTableViewMode().setTitle(title).setMaxLines(2);
        notifyWithPhotoView.addTitleAndValue(R.string.settings_visitors_view_item_firstName, visitor.getFirst_name());
        notifyWithPhotoView.addTitleAndValue(R.string.settings_visitors_view_item_lastName, visitor.getLast_name());
        notifyWithPhotoView.addTitleAndValue(R.string.settings_visitors_view_item_company, visitor.company);
        String whoVisited = visitor.whoVisited != null ? WordUtils.capitalize(visitor.whoVisited.getFirst_name()) + " " + WordUtils.capitalize(visitor.whoVisited.getLast_name()) : n_a;
        notifyWithPhotoView.addTitleAndValue(R.string.settings_visitors_view_item_visit, whoVisited);
        String date = visitor.date != null ? new DateFormat(visitor.date).getCurrentDateFormat() : n_a;
        notifyWithPhotoView.addTitleAndValue(R.string.settings_visitors_view_item_date, date);
        // Same colon split as in FragmentView: "14:05" becomes hour "14" and minute "05". A time
        // without a colon throws here.
        String signIn = visitor.time_in != null ? DateFormat.getTimeFormat(visitor.time_in.substring(0, visitor.time_in.indexOf(":")), visitor.time_in.substring(visitor.time_in.indexOf(":") + 1)) : n_a;
        notifyWithPhotoView.addTitleAndValue(R.string.settings_visitors_view_item_signIn, signIn);
        String signOut = visitor.time_out != null ? DateFormat.getTimeFormat(visitor.time_out.substring(0, visitor.time_out.indexOf(":")), visitor.time_out.substring(visitor.time_out.indexOf(":") + 1)) : n_a;
        notifyWithPhotoView.addTitleAndValue(R.string.settings_visitors_view_item_signOut, signOut);
        String carReg = visitor.car_reg != null ? visitor.car_reg : n_a;
        notifyWithPhotoView.addTitleAndValue(R.string.settings_visitors_view_item_carReg, carReg);
        // Unlike whoVisited, the checked-by name is shown without capitalization.
        String idCheckedBy = visitor.idVisited != null ? visitor.idVisited.getFirst_name() + " " + visitor.idVisited.getLast_name() : n_a;
        notifyWithPhotoView.addTitleAndValue(R.string.settings_visitors_view_item_check, idCheckedBy);
        String reason = visitor.reason != null ? visitor.reason : n_a;
        // Reason and info go in description blocks, not title/value rows.
        notifyWithPhotoView.addDescription(R.string.settings_visitors_view_item_reason, reason);
        String info = visitor.additional_info != null && !TextUtils.isEmpty(visitor.additional_info) ? visitor.additional_info : n_a;
        notifyWithPhotoView.addDescription(R.string.settings_visitors_view_item_info, info);
        // TextUtils.isEmpty treats null and "" alike, so a signature view is only switched to
        // VISIBLE here and otherwise keeps its layout visibility.
        if (!TextUtils.isEmpty(visitor.signature_path)) {
            SignatureManageView signatureIn = findViewById(R.id.visitor_view_signature1);
            signatureIn.setVisibility(View.VISIBLE);
            signatureIn.loadSignature(visitor.signature_path);
        }
        if (!TextUtils.isEmpty(visitor.getSignature_out_path())) {
            SignatureManageView signatureOut = findViewById(R.id.visitor_view_signature2);
            signatureOut.setVisibility(View.VISIBLE);
            signatureOut.loadSignature(visitor.getSignature_out_path());
        }
    }

    @Override
    public void manageHelpersVisibility() {
        // Relies on helperView having been assigned in init during onCreate.
        helperView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }
}
