/*
 * Displays a parent's children, up to three, each in its own collapsible slot of the layout.
 * initView(View) finds the three slots and hides their headers, and initData asks the presenter
 * for the children; the reply reaches onGotChildrenSuccess as a JSON string. That method stores
 * the register data in TotalApp.regParentItems and prompts for a signature when an active child
 * has register entries. It then sorts the children by first name and hands each to
 * initView(ParentChild, int), which inflates an item view into the matching slot. initViewItem
 * fills that view's cards, writing n/a for missing values.
 */
package link.parent_side.children;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.GsonBuilder;

import java.util.Collections;

import link.admin_side.manage.profilesection.data.ProfileList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.parent_side.register.RegParentItems;
import link.parent_side.register.RegisterClockParentActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenParentSideViewFragment extends BaseOverviewFragment implements ChildrenParentOverviewContract {

    /**
     * Filled by Moxy through the binder, which takes the instance from providePresenter; initData
     * uses it.
     */
    @InjectPresenter
    ChildrenParentSideOverviewPresenter presenter;

    /**
     * Headers of the three slots; each stays hidden until a child is placed in its slot.
     */
    private LeftIconSpoiler lasChild1;
    private LeftIconSpoiler lasChild2;
    private LeftIconSpoiler lasChild3;

    /**
     * Containers inside each slot that receive the inflated child view; the matching header
     * toggles them.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;

    /**
     * Created in initView(View); the header and emergency listeners call it to toggle their
     * containers.
     */
    private FilterUtils filterUtils;

    private ProfileList profileList;

    @ProvidePresenter
    public ChildrenParentSideOverviewPresenter providePresenter() {
        return new ChildrenParentSideOverviewPresenter(getActivity());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.parent_child_view;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.ps_children_view_toolbar;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void initView(View view) {
        filterUtils = new FilterUtils();

        // Registers the header helper view with the base fragment.
        setInfocellHelperView((InfocellHelperView) view.findViewById(R.id.textViewHeader));

        // The three slots contain the same child ids, so each lookup below goes through its own
        // slot view to get that slot's header and container.
        View child1 = view.findViewById(R.id.child1);
        View child2 = view.findViewById(R.id.child2);
        View child3 = view.findViewById(R.id.child3);

        lasChild1 = child1.findViewById(R.id.spoiler_wicon_las);
        // Hidden here and shown again only for slots that receive a child, so with two children
        // the third header stays hidden.
        lasChild1.setVisibility(View.GONE);
        lasChild2 = child2.findViewById(R.id.spoiler_wicon_las);
        lasChild2.setVisibility(View.GONE);
        lasChild3 = child3.findViewById(R.id.spoiler_wicon_las);
        lasChild3.setVisibility(View.GONE);

        layout1 = child1.findViewById(R.id.layoutForFragment);
        layout2 = child2.findViewById(R.id.layoutForFragment);
        layout3 = child3.findViewById(R.id.layoutForFragment);

        // A tap on a header toggles its slot's container.
        lasChild1.setOnClickListener(lasView -> filterUtils.showHideItems(lasChild1, layout1));
        lasChild2.setOnClickListener(lasView -> filterUtils.showHideItems(lasChild2, layout2));
        lasChild3.setOnClickListener(lasView -> filterUtils.showHideItems(lasChild3, layout3));
    }

    @Override
    public void initData() {
        // Starts the request; the children arrive later in onGotChildrenSuccess, which relies on
        // the slot fields set in initView(View).
        presenter.getChildren();
    }

    @Override
    public void onGotChildrenSuccess(String response) {
        LogApp.debug("json", response);
        try {
            // A missing "data" object throws JSONException, caught below, so nothing is shown.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");

            // A null "register" entry clears any earlier TotalApp.regParentItems, so the check
            // below only acts on the current response.
            if (!jsonObject.isNull("register")) {
                // Gson maps the "register" object onto RegParentItems and stores it in a static
                // field, so the value outlives this fragment.
                TotalApp.regParentItems = new GsonBuilder().create().fromJson(jsonObject.getJSONObject("register").toString(), RegParentItems.class);
            } else {
                TotalApp.regParentItems = null;
            }

            // Keeps regParentItems only if some active child has register entries. With sizes 0,
            // 2, 0: index 0 is empty but not last, index 1 has two entries, so the dialog opens
            // and the loop stops. With sizes 0, 0 the last index clears regParentItems instead. An
            // empty list skips the loop and leaves the value set.
            if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                    if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0) {
                        dialogRegisterAccept();
                        break;
                    } else {
                        if (i == TotalApp.regParentItems.ActiveChildrenList.size() - 1) {
                            TotalApp.regParentItems = null;
                            break;
                        }
                    }
                }
            }

            LogApp.debug("ShowChild", "Start ");
            // Parses the whole data object; a null result list leaves every slot empty.
            ChildViewItems childViewItems = gson.fromJson(jsonObject.toString(), ChildViewItems.class);
            if (childViewItems != null && childViewItems.result != null) {
                // Sorting by first name decides which child gets slot 0, 1 or 2. A null first name
                // sorts as an empty name.
                Collections.sort(childViewItems.result, (o1, o2) -> StringUtils.defaultString(o1.getFirst_name()).compareTo(StringUtils.defaultString(o2.getFirst_name())));

                // The position after sorting chooses the slot: 0, 1 or 2.
                for (int i = 0; i < childViewItems.result.size(); i++) {
                    initView(childViewItems.result.get(i), i);
                }
            }

            // Hides the vaccine row in the first view of each slot. If slot one is empty,
            // getChildAt(0) returns null and the call throws; the catch ignores it, so the other
            // slots are not checked either.
            try {
                layout1.getChildAt(0).findViewById(R.id.llVaccine).setVisibility(View.GONE);
                if (layout2.getChildAt(0) != null) {
                    layout2.getChildAt(0).findViewById(R.id.llVaccine).setVisibility(View.GONE);
                }
                if (layout3.getChildAt(0) != null) {
                    layout3.getChildAt(0).findViewById(R.id.llVaccine).setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }


        } catch (JSONException e) {
            // On a parse failure the message is logged, and the screen keeps whatever was added
            // before the failure.
            LogApp.debug("ShowChild", "e " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows a warning that neither the back button nor an outside touch can close. The sign button
     * opens RegisterClockParentActivity, and cancel just closes the dialog.
     */
    private void dialogRegisterAccept() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.ps_children_authorised_view_item_sign), (dialog, which) -> {
                    // allow sign
                    startActivity(new Intent(getActivity(), RegisterClockParentActivity.class));
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.ps_menu_register_alert_forceSignature));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void initView(ChildViewItems.ParentChild parentChild, int i) {
        // Inflated without a parent; the switch below attaches it to the chosen slot.
        View childView = getLayoutInflater().inflate(R.layout.parent_child_view_item, null);

        LeftIconSpoiler emergencySpoiler = childView.findViewById(R.id.parent_child_emergency_spoiler);
        LinearLayout emergencyContainer = childView.findViewById(R.id.parent_child_emergency_container);

        // The single-argument call toggles only the emergency container; no header is passed.
        emergencySpoiler.setOnClickListener(view -> filterUtils.showHideItems(emergencyContainer));


        // Only indices 0 to 2 have a case. A fourth child's view is still filled by initViewItem
        // but is added to no layout.
        switch (i) {
            case 0:
                layout1.addView(childView);
                lasChild1.setVisibility(View.VISIBLE);
                lasChild1.setText(parentChild.getFirst_name() + " " + parentChild.getLast_name());
                // Runs the header's click listener once, so showHideItems toggles the slot's
                // container as if it had been tapped.
                lasChild1.callOnClick();
                lasChild1.loadIcon(parentChild.getImage());
                break;
            case 1:
                layout2.addView(childView);
                lasChild2.setVisibility(View.VISIBLE);
                lasChild2.setText(parentChild.getFirst_name() + " " + parentChild.getLast_name());
                lasChild2.callOnClick();
                lasChild2.loadIcon(parentChild.getImage());
                break;
            case 2:
                layout3.addView(childView);
                lasChild3.setVisibility(View.VISIBLE);
                lasChild3.setText(parentChild.getFirst_name() + " " + parentChild.getLast_name());
                lasChild3.callOnClick();
                lasChild3.loadIcon(parentChild.getImage());
                break;
        }

        // Fills the same inflated view whichever slot it went to.
        initViewItem(parentChild, childView);
    }

    void initViewItem(ChildViewItems.ParentChild parentChild, View childView) {
        ViewCard childInfo = childView.findViewById(R.id.parent_child_info_card);
        String nA = getString(R.string.n_a);
        // Null or empty names show n/a; other names are trimmed.
        String fname = !TextUtils.isEmpty(parentChild.getFirst_name()) ? parentChild.getFirst_name().trim() : nA;
        String lname = !TextUtils.isEmpty(parentChild.getLast_name()) ? parentChild.getLast_name().trim() : nA;
        // The birth date is reformatted with DateFormat. The start and finish dates below must
        // pass DateUtils.isValidDate, so an invalid date also gives n/a.
        String dob = !TextUtils.isEmpty(parentChild.getBirth()) ? new DateFormat(parentChild.getBirth()).getCurrentDateFormat() : nA;
        String room = !TextUtils.isEmpty(parentChild.room_title) ? parentChild.room_title : nA;
        String startDate = DateUtils.isValidDate(parentChild.getStarting()) ? new DateFormat(parentChild.getStarting()).getCurrentDateFormat() : nA;
        String finished = DateUtils.isValidDate(parentChild.getFinished()) ? new DateFormat(parentChild.getFinished()).getCurrentDateFormat() : nA;
        // A null gender gives "n/a". "0" maps to boy; any other value, including an empty string,
        // maps to girl.
        String gender = parentChild.getGender() != null ? parentChild.getGender().equals("0") ? getString(R.string.child_boy) : getString(R.string.child_girl) : nA;
        // "off" shows no, any other non-null value shows yes, and null shows n/a.
        String senco = parentChild.getSenco() != null ? parentChild.getSenco().equals("off") ? getString(R.string.word_no) : getString(R.string.word_yes) : nA;
        // A boolean flag, so there is no n/a case.
        String alerts = !parentChild.isParent_show_alert() ? getString(R.string.application_item_no) : getString(R.string.application_item_yes);
        // Funded, EAL and premium follow the same pattern: "0" is no and any other non-null value
        // is yes, so "1" and "" both show yes.
        String funded = parentChild.getFunded() != null ? parentChild.getFunded().equals("0") ? getString(R.string.application_item_no) : getString(R.string.application_item_yes) : nA;
        String english = parentChild.getEnglish() != null ? parentChild.getEnglish().equals("0") ? getString(R.string.application_item_no) : getString(R.string.application_item_yes) : nA;
        String pupil_premium = parentChild.getPremium() != null ? parentChild.getPremium().equals("0") ? getString(R.string.application_item_no) : getString(R.string.application_item_yes) : nA;
        String address = !TextUtils.isEmpty(parentChild.getCh_street_1()) ? parentChild.getCh_street_1().trim() : nA;
        String town = !TextUtils.isEmpty(parentChild.getCh_town()) ? parentChild.getCh_town().trim() : nA;
        String postcode = !TextUtils.isEmpty(parentChild.getCh_postcode()) ? parentChild.getCh_postcode().trim() : nA;
        String area = !TextUtils.isEmpty(parentChild.getCh_area()) ? parentChild.getCh_area().trim() : nA;
        String county = !TextUtils.isEmpty(parentChild.getCh_county()) ? parentChild.getCh_county().trim() : nA;

        childInfo.addTitleAndValue(R.string.child_manage_fname, fname);
        childInfo.addTitleAndValue(R.string.child_manage_lname, lname);
        childInfo.addTitleAndValue(R.string.dob, dob);

        childInfo.addTitleAndValue(R.string.child_manage_room, room);
        childInfo.addTitleAndValue(R.string.child_start_date, startDate);
        childInfo.addTitleAndValue(R.string.child_finish_date, finished);
        childInfo.addTitleAndValue(R.string.child_par_borg, gender);
        childInfo.addTitleAndValue(R.string.child_par_sen, senco);
        childInfo.addTitleAndValue(R.string.child_parent_funded, funded);
        childInfo.addTitleAndValue(R.string.child_parent_eal, english);
        childInfo.addTitleAndValue(R.string.child_parent_pupil_premium, pupil_premium);
        childInfo.addTitleAndValue(R.string.child_parent_parent_alerts, alerts);
        // An empty title and value pair separates the child's details from the address rows.
        childInfo.addTitleAndValue("", "");
        childInfo.addTitleAndValue(R.string.childAddSpoilerEdit4, address);
        childInfo.addTitleAndValue(R.string.childAddSpoilerEdit6, town);
        childInfo.addTitleAndValue(R.string.childAddSpoilerEdit3, postcode);
        childInfo.addTitleAndValue(R.string.childAddSpoilerEdit5, area);
        childInfo.addTitleAndValue(R.string.childAddSpoilerEdit7, county);

        ViewCard profileCard = childView.findViewById(R.id.parent_child_profile_card);

        // Profile items go into a second card, and the divider and padding calls apply only when
        // that card has items. With no items the card is hidden.
        if (parentChild.childProfile.size() > 0) {
            childInfo.setShowDividers(1);
            profileCard.setShowDividers(4);
            profileCard.removeTopCardPadding();

            // Screen width comes from the host activity, cast to ActivityNavigateMoxy. With no
            // activity it is 0, so the titles get width 0.
            int width = getActivity() != null ? ((ActivityNavigateMoxy) getActivity()).getWidth() : 0;

            for (int j = 0; j < parentChild.childProfile.size(); j++) {
                ChildViewItems.ProfileItem profileItem = parentChild.childProfile.get(j);
                // Each title is trimmed and capitalized, so " allergies" becomes "Allergies"; an
                // empty value shows n/a.
                String title = StringUtils.capitalize(profileItem.title.trim());
                String value = !TextUtils.isEmpty(profileItem.title2_itemdata) ? profileItem.title2_itemdata : nA;
                // Titles take half the width, for example 540 of 1080; the returned TextView then
                // receives the value.
                TextView titleView = profileCard.addTitleForStringValue(title, width / 2);
                titleView.setText(value);
            }
        } else {
            profileCard.setVisibility(View.GONE);
        }

        String ec_first_name = !TextUtils.isEmpty(parentChild.getEc_first_name()) ? parentChild.getEc_first_name().trim() : nA;
        String ec_last_name = !TextUtils.isEmpty(parentChild.getEc_last_name()) ? parentChild.getEc_last_name().trim() : nA;

        StringBuilder builder = new StringBuilder();

        // Joins house, street 1 and street 2 with spaces, skipping empty parts. "12", "High St"
        // and an empty street 2 give "12 High St ", and the trim below makes it "12 High St". If
        // all three are empty the address is n/a.
        if (!TextUtils.isEmpty(parentChild.getEc_house())) builder.append(parentChild.getEc_house().trim()).append(" ");
        if (!TextUtils.isEmpty(parentChild.getEc_street_1())) builder.append(parentChild.getEc_street_1().trim()).append(" ");
        if (!TextUtils.isEmpty(parentChild.getEc_street_2())) builder.append(parentChild.getEc_street_2().trim());

        String ec_address = builder.length() > 0 ? builder.toString().trim() : nA;
        String ec_town = !TextUtils.isEmpty(parentChild.getEc_town()) ? parentChild.getEc_town().trim() : nA;

        String ec_postcode = !TextUtils.isEmpty(parentChild.getEc_postcode()) ? parentChild.getEc_postcode().trim() : nA;
        String ec_area = !TextUtils.isEmpty(parentChild.getEc_area()) ? parentChild.getEc_area().trim() : nA;
        String ec_county = !TextUtils.isEmpty(parentChild.getEc_county()) ? parentChild.getEc_county().trim() : nA;

        String ec_phone = !TextUtils.isEmpty(parentChild.getEc_telephone()) ? parentChild.getEc_telephone().trim() : nA;
        String ec_mobile = !TextUtils.isEmpty(parentChild.getEc_mobile()) ? parentChild.getEc_mobile().trim() : nA;

        String ec_workplace = !TextUtils.isEmpty(parentChild.getEc_workplace()) ? parentChild.getEc_workplace().trim() : nA;
        String ec_work_phone = !TextUtils.isEmpty(parentChild.getEc_work_telephone()) ? parentChild.getEc_work_telephone().trim() : nA;

        ViewCard emergencyContact = childView.findViewById(R.id.parent_child_emergency_contact_card);
        // The card holds a heading, then the names, address, phones and workplace, with empty
        // pairs separating the groups.
        emergencyContact.addSpannedTitle(R.string.child_par_em_contact, false);
        emergencyContact.addTitleAndValue(R.string.childAddSpoilerEdit1_1, ec_first_name);
        emergencyContact.addTitleAndValue(R.string.childAddSpoilerEdit2_1, ec_last_name);
        emergencyContact.addTitleAndValue("", "");
        emergencyContact.addTitleAndValue(R.string.childAddSpoilerEdit4, ec_address);
        emergencyContact.addTitleAndValue(R.string.childAddSpoilerEdit6, ec_town);
        emergencyContact.addTitleAndValue(R.string.childAddSpoilerEdit3, ec_postcode);
        emergencyContact.addTitleAndValue(R.string.childAddSpoilerEdit5, ec_area);
        emergencyContact.addTitleAndValue(R.string.childAddSpoilerEdit7, ec_county);
        emergencyContact.addTitleAndValue("", "");

        emergencyContact.addTitleAndValue(R.string.child_parent_view_tel, ec_phone);
        emergencyContact.addTitleAndValue(R.string.child_parent_view_mob, ec_mobile);
        emergencyContact.addTitleAndValue("", "");

        emergencyContact.addTitleAndValue(R.string.child_parent_view_pow, ec_workplace);
        emergencyContact.addTitleAndValue(R.string.child_parent_view_wt, ec_work_phone);

        String docName = !TextUtils.isEmpty(parentChild.getEc_doctor_name()) ? parentChild.getEc_doctor_name().trim() : nA;
        String docTel = !TextUtils.isEmpty(parentChild.getEc_doctor_tel()) ? parentChild.getEc_doctor_tel().trim() : nA;

        // The doctor card reuses the telephone title for the doctor's number.
        ViewCard emergencyDoctor = childView.findViewById(R.id.parent_child_doctor_contact_card);
        emergencyDoctor.addSpannedTitle(R.string.child_par_em_doctor_info, false);
        emergencyDoctor.addTitleAndValue(R.string.childAddSpoilerEdit25, docName);
        emergencyDoctor.addTitleAndValue(R.string.child_parent_view_tel, docTel);
    }

}
