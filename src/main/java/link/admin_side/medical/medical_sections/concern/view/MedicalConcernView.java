/*
 * Shows one medical concern for one child on a read-only portrait screen. The screen has a child
 * card on top, a helper infocell, and a card with the concern's title, date and description.
 * onCreate reads the concern and child data from the launching Intent's serializable extras, and
 * init then fills the views. The full Child under childMan takes priority over the lighter
 * MedChild, which needs the Children list to find a date of birth. manageHelpersVisibility toggles
 * the infocell that init looked up.
 */
package link.admin_side.medical.medical_sections.concern.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.ViewCard;
import link.general.utils.AgeInMonth;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.TextUtils;

public class MedicalConcernView extends BaseViewActivity {

    private InfocellHelperView infocellView;
    private AMICs.Concern concern;
    private AMICs.MedChild child;
    private Child childMan;
    private Children children;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops if the activity is already finishing after the base setup, so no layout is
        // inflated and init never runs.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.mecical_concern_view);
        setTextToActionBar(getString(R.string.children_concerns_view_toolbar));

        // Extras are keyed con, child, childMan and children. init reads the concern whichever
        // child branch runs, so the con extra must be present.
        concern = (AMICs.Concern) getIntent().getSerializableExtra("con");
        child = (AMICs.MedChild) getIntent().getSerializableExtra("child");
        childMan = (Child) getIntent().getSerializableExtra("childMan");

        children = (Children) getIntent().getSerializableExtra("children");
        init();

    }

    public void init() {
        LeftAvatarCard avatarCard = findViewById(R.id.medical_concern_view_lac);
        infocellView = findViewById(R.id.medical_concern_infocell);

        if(childMan != null){

            // Birth date is split as day.month.year
            String dayDb = childMan.getBirth().substring(0, childMan.getBirth().indexOf("."));
            // For a birth of 05.03.2019, the first and last dots give day 05, month 03 and year
            // 2019. A value without two dots, or with non-digit parts, makes substring or parseInt
            // throw.
            String monthDb = childMan.getBirth().substring(childMan.getBirth().indexOf(".") + 1, childMan.getBirth().lastIndexOf("."));
            String yearDb = childMan.getBirth().substring(childMan.getBirth().lastIndexOf(".") + 1);
            avatarCard.loadAvatar(childMan.getImage());
            avatarCard.setChildName(childMan.getFirst_name(), childMan.getLast_name());
            avatarCard.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
            avatarCard.setChildAge(AgeInMonth.getAge(Integer.parseInt(yearDb), Integer.parseInt(monthDb), Integer.parseInt(dayDb)));
            avatarCard.setChildRoom(childMan.room_title);

            infocellView.setText(getString(R.string.children_concerns_view_infocell_title_android, concern.title, childMan.getFirst_name() + " " + childMan.getLast_name()));
        } else if(child != null){

            avatarCard.loadAvatar(child.image);
            avatarCard.setChildName(child.getFirst_name(), child.getLast_name());
            // Linear search for the entry whose numeric id, as a string, equals the MedChild id;
            // it stops at the first match. If nothing matches, the date of birth stays unset, and
            // children must be non-null on this branch.
            for(int i = 0; i<children.getChildList().size();i++){
                if(child.id.equals(String.valueOf(children.getChildList().get(i).getId()))) {
                    avatarCard.setChildDOB(new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth())).getCurrentDateFormat());
                    break;
                }
            }
            // On this branch the age comes ready-made from the MedChild instead of being computed
            // from a birth date as in the childMan branch.
            avatarCard.setChildAge(child.age_month);

            avatarCard.setChildRoom(child.room_title);

            infocellView.setText(getString(R.string.medical_concern_View, concern.title, child.getFirst_name() + " " + child.getLast_name()));
        }


        // Only the title falls back to the not-available text; the date and the description are
        // passed through as they are.
        String valueNA = getString(R.string.n_a);

        ViewCard viewCard = findViewById(R.id.medical_concern_view_card);
        viewCard.addTitleAndValue(R.string.children_concerns_view_item_title_android, !TextUtils.isEmpty(concern.title) ? concern.title : valueNA );
        viewCard.addTitleAndValue(R.string.children_concerns_view_item_date_android, (new DateFormat(DateUtils.getRightDate(concern.date)).getCurrentDateFormat()));
        viewCard.addSpannedTitle(R.string.children_concerns_view_infocell_description_android);
        viewCard.addSpannedText(concern.description);

    }

    @Override
    public void manageHelpersVisibility() {
        // Relies on init having assigned infocellView, so it only works once onCreate has run
        // through init.
        infocellView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }
}
