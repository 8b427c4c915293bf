/*
 * Read-only screen for one regular visitor, received as the serializable "regvisitor" intent
 * extra. onCreate reads the extra and then calls init, which fills a helper text and an avatar
 * card with titled values. Fields that are missing show the n/a string. manageHelpersVisibility
 * shows or hides the helper.
 */
package link.admin_side.setting.visitors.regular.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import link.admin_side.setting.visitors.regular.data.RegularVisitors;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;

import org.apache.commons.lang3.text.WordUtils;

public class RegularVisitorViewActivity extends BaseViewActivity {

    public RegularVisitors.Visitor visitor;
    private InfocellHelperView helperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_view);

        setTextToActionBar(getString(R.string.settings_regularVisitors_view_toolbar));

        //getting all information by intent
        visitor = (RegularVisitors.Visitor) getIntent().getSerializableExtra("regvisitor");

        // init reads visitor right away, so a missing extra makes the first field access throw.
        init();
    }

    public void init() {

        CharSequence fullName;
        String na = getString(R.string.n_a);
        
        //Helper
        helperView = findViewById(R.id.visitors_view_helper);
        // The last name gets "'s" appended before it is put into the formatted helper string.
        helperView.setText(getString(R.string.settings_visitors_view_infocell_picture_android, visitor.getFirst_name(), visitor.getLast_name() + "'s"));

        fullName = TextUtils.concat(visitor.getFirst_name(), " ", visitor.getLast_name());
        LeftAvatarCard cell = findViewById(R.id.info_cell_right_avatar);
        cell.loadAvatar(visitor.photo_path)
                .setTableViewMode()
                .setTitle(fullName)
                .setMaxLines(2);

        cell.addTitleAndValue(R.string.settings_visitors_view_item_firstName, visitor.getFirst_name());
        cell.addTitleAndValue(R.string.settings_visitors_view_item_lastName, visitor.getLast_name());
        // Company has no n/a fallback and is passed as it is, even when null.
        cell.addTitleAndValue(R.string.settings_visitors_view_item_company, visitor.company );
        // Car registration and reason fall back to n/a only when null; an empty string is shown as
        // empty.
        cell.addTitleAndValue(R.string.settings_visitors_view_item_carReg, visitor.car_reg != null ?  visitor.car_reg : na);
        cell.addTitleAndValue(R.string.settings_visitors_view_item_reason, visitor.reason != null ?  visitor.reason : na);

        String whoVisited = na;
        if (visitor.whoVisited != null)
            whoVisited = WordUtils.capitalize(visitor.whoVisited.getFirst_name())+ " "+ WordUtils.capitalize(visitor.whoVisited.getLast_name());
        cell.addTitleAndValue(R.string.settings_visitors_view_item_visitWho, whoVisited);

        String idWho = na;
        // The null check is on getIdVisited, but the text is built from the getIdCheckedBy name
        // getters.
        if (visitor.getIdVisited() != null)
            idWho = visitor.getIdCheckedByFirstName()+ " "+ visitor.getIdCheckedByLastName();
        cell.addTitleAndValue(R.string.settings_visitors_view_item_check, idWho);

        // Additional info falls back to n/a when it is null or empty.
        cell.addDescription(R.string.settings_visitors_view_item_info, visitor.additional_info != null && !TextUtils.isEmpty(visitor.additional_info) ?  visitor.additional_info : na);
    }

    @Override
    public void manageHelpersVisibility() {
        // isInfoOptionSelected comes from BaseViewActivity and decides whether the helper is
        // shown.
        helperView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }
}
