/*
 * Builds one parent or carer block of a child form: it inflates the layout into a host
 * LinearLayout, optionally prefills it from a BaseUser, and writes the entered values out under a
 * p1 or p2 prefix chosen by isSecondParent. Gender is not typed but picked from a bottom-sheet
 * list. This class listens for that pick and keeps a numeric code in the gender field's tag, which
 * the save methods read instead of the shown text. The copy button pulls an address from the host
 * activity, and getDataToAlert reports missing required names before saving.
 */
package link.admin_side.children.sections;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.waiting.manage.WaitingAddEditChildActivity;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.BaseUser;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;

public class ParentCarer implements BottomSheetClickListener {


    /**
     * Request ID passed to the bottom sheet and checked in onListItemClicked; the gender picker
     * uses it for both parents.
     */
    private static final int POPUP_TYPE_PARENT1 = 1;
    private static final int POPUP_TYPE_PARENT2 = 2;

    private Activity context;
    private InfocellHelperView topInfocell;
    private TextInputField editFirstName;
    private TextInputField editSecName;
    private TextInputField editPostCode;
    private TextInputField editStreet;
    private TextInputField editArea;
    private TextInputField editTown;
    private TextInputField edtGender;
    private TextInputField editCountry;
    private TextInputField editMail;
    private TextInputField editTelephone;
    private TextInputField editMobile;
    private TextInputField editPlace;
    private TextInputField editWorkTel;

    /**
     * Labels in the order male, female, not selected; onListItemClicked relies on this order to
     * turn a position into a gender code.
     */
    private ArrayList<String> genders;

    private Button buttonCopy;
    private Button buttonFind;

    private String firstName;
    private String secName;
    private String postCode;
    private String house;
    private String area;
    private String town;

    private BaseUser parent;
    private String country;
    private String mail;
    private String telephone;
    private String mobile;
    private String workTelephone;
    private String place;
    private boolean isSecondParent;
    public boolean isShow = false;
    /**
     * Used only in the constructor: new sections stay visible, while existing ones are hidden
     * unless ChildrenAddEditActivity.type is 3.
     */
    boolean isNew = true;

    /**
     * The host activity is later cast to ChildrenAddEditActivity or WaitingAddEditChildActivity
     * for the copy button and to ActivityNavigateMoxy for the gender picker, so it must be one of
     * those. The waiting-list host gets its own layout, and parent may be null for an empty form.
     */
    public ParentCarer(Activity context, LinearLayout llMain, boolean isNew, BaseUser parent, boolean isSecondParent) {

        View rootView = View.inflate(context, R.layout.fragment_child_2, null);
        if (context instanceof WaitingAddEditChildActivity) {
            rootView = View.inflate(context, R.layout.fragment_waitingchild_parent1info, null);
        }

        llMain.addView(rootView);
        this.isNew = isNew;
        if (!isNew) {
            if (ChildrenAddEditActivity.type != 3) {
                llMain.setVisibility(View.GONE);
            }
        }
        this.context = context;
        this.parent = parent;
        this.isSecondParent = isSecondParent;
        genders = new ArrayList<>();
        genders.add(context.getString(R.string.children_allChildren_viewAddEdit_item_male));
        genders.add(context.getString(R.string.children_allChildren_viewAddEdit_item_female));
        genders.add(context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected));

        initView(rootView);

    }

    /**
     * Fields are bound before setValuesIfEdit runs so the prefill writes into live views; without
     * a parent, the defaults set in initEditField remain.
     */
    private void initView(View rootView) {

        initEditField(rootView);
        buttonCopy = rootView.findViewById(R.id.buttonC);
        buttonCopy.setOnClickListener((v) -> copyText());


        if (parent != null) {
            setValuesIfEdit();
        }
    }

    /**
     * Only first and last name are marked required; getDataToAlert checks the same two fields.
     */
    private void initEditField(View rootView) {
        editFirstName = rootView.findViewById(R.id.childEdit2Name1);
        editFirstName.setRequired(true);
        editSecName = rootView.findViewById(R.id.childEdit2Name2);
        editSecName.setRequired(true);
        editPostCode = rootView.findViewById(R.id.childEditName3);
        editStreet = rootView.findViewById(R.id.childEditName4);
        editArea = rootView.findViewById(R.id.childEditName5);
        editTown = rootView.findViewById(R.id.childEditName6);
        editCountry = rootView.findViewById(R.id.childEditName7);
        editMail = rootView.findViewById(R.id.childEditName20);
        editTelephone= rootView.findViewById(R.id.childEditName21);
        editMobile = rootView.findViewById(R.id.childEditName22);
        editPlace = rootView.findViewById(R.id.childEditName23);
        editWorkTel = rootView.findViewById(R.id.childEditName24);
        edtGender = rootView.findViewById(R.id.edtGender);
        topInfocell = rootView.findViewById(R.id.childFrag);
        TextView textGroupName = rootView.findViewById(R.id.textGroupName);

        // On the waiting-list form, the header and the group title get the parent number, 1 or 2,
        // filled in from isSecondParent.
        if (context instanceof WaitingAddEditChildActivity) {
            topInfocell.setText(context.getResources().getString(R.string.children_waiting_addEdit_item_parentInfo_android, (isSecondParent ? 2: 1)));
            textGroupName.setText(context.getResources().getString(R.string.children_waiting_addEdit_spoiler_parentInfo_android, (isSecondParent ? 2: 1)));
        }
        rootView.findViewById(R.id.llGender).setVisibility(View.VISIBLE);
        // The email row is hidden, yet editMail is still bound, prefilled and saved under the
        // email key.
        rootView.findViewById(R.id.llEmail).setVisibility(View.GONE);


        // Default state: the label reads not selected and the tag is "0"; the save methods send
        // the tag, not the label.
        edtGender.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected));
        edtGender.setTag("0");
        // Tapping the gender field opens the picker. It always uses POPUP_TYPE_PARENT1, so the
        // second parent's picks are matched by the same request ID.
        edtGender.setPickerMode(view -> showHelpersPopup(POPUP_TYPE_PARENT1));


    }

    /**
     * Turns a stored gender code into a label: "1" is male and "2" is female, while "0", any other
     * value and null all show not selected.
     */
    private String getGender(Context context, String value) {
        String genderValue = "";
        if (value != null) {

            switch (value) {
                case "0":
                    genderValue = context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
                    break;
                case "1":
                    genderValue = context.getString(R.string.children_allChildren_viewAddEdit_item_male);
                    break;
                case "2":
                    genderValue = context.getString(R.string.children_allChildren_viewAddEdit_item_female);
                    break;
                default:
                    genderValue = context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
                    break;
            }

        } else {
            genderValue = context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
        }

        return genderValue;
    }

    private void setValuesIfEdit() {
        editFirstName.setText(parent.getFirstName());
        editSecName.setText( parent.getLastName());
        editPostCode.setText(parent.getPostcode());
        editStreet.setText(parent.getStreet());
        editArea.setText(parent.getArea());
        editTown.setText(parent.getTown());
        editCountry.setText( parent.getCounty());
        editMail.setText(parent.getEmail());
        editTelephone.setText(parent.getPhone());
        editMobile.setText(parent.getMobile());
        editPlace.setText(parent.getWorkplace());
        editWorkTel.setText(parent.getWorkTel());
        edtGender.setText(getGender(context, parent.getGender()));
        // The tag takes the raw stored value; a null gender falls back to "0", matching the shown
        // "not selected" label, since both save paths call toString on it.
        edtGender.setTag(parent.getGender() != null ? parent.getGender() : "0");
    }

    /**
     * Asks the host activity for an address array and, if one comes back, fills postcode, street,
     * area, town and county from indexes 0 to 4 in that order. A null array leaves the fields
     * untouched. Any host that is not ChildrenAddEditActivity is cast to
     * WaitingAddEditChildActivity.
     */
    private void copyText() {
        String[] copiedAddress = null;
        if (context instanceof ChildrenAddEditActivity) {
            copiedAddress = ((ChildrenAddEditActivity) context).copyEditText();
        } else {
            copiedAddress = ((WaitingAddEditChildActivity) context).copyEditText();
        }

        if (copiedAddress != null) {

            editPostCode.setText(copiedAddress[0]);
            editStreet.setText(copiedAddress[1]);
            editArea.setText(copiedAddress[2]);
            editTown.setText(copiedAddress[3]);
            editCountry.setText(copiedAddress[4]);
        }
    }




    /**
     * Refreshes the cached strings from the fields, and every getValuesTo overload calls it first.
     * Gender is not cached here; it is read from the tag directly.
     */
    private void getDataFrom() {

        firstName = editFirstName.getText().toString();
        secName = editSecName.getText().toString();
        postCode = editPostCode.getText().toString();
        house = editStreet.getText().toString();
        area = editArea.getText().toString();
        town = editTown.getText().toString();
        country = editCountry.getText().toString();
        mail = editMail.getText().toString();
        telephone = editTelephone.getText().toString();
        mobile = editMobile.getText().toString();
        place = editPlace.getText().toString();
        workTelephone = editWorkTel.getText().toString();
    }

    /**
     * Returns an empty string when both names contain non-blank text. Otherwise each missing name
     * adds one line ending in a newline, worded for parent 1 or parent 2. For example, both names
     * blank for the second parent gives the p2 first-name line followed by the p2 last-name line.
     */
    public String getDataToAlert() {

        String msg = "";

        if (TextUtils.isEmpty(editFirstName.getText().toString().trim())) {
            msg = msg + context.getString(isSecondParent ? R.string.children_allChildren_addEdit_alert_emptyFields_p2FirstName : R.string.children_allChildren_addEdit_alert_emptyFields_p1FirstName) +  "\n";
        }
        if (TextUtils.isEmpty(editSecName.getText().toString().trim())) {
            msg = msg +  context.getString(isSecondParent ? R.string.children_allChildren_addEdit_alert_emptyFields_p2LastName : R.string.children_allChildren_addEdit_alert_emptyFields_p1LastName) + "\n";
        }

        return msg;
    }

    /**
     * Writes 13 keys into the given map and returns it, overwriting any keys with the same names.
     * For example, the second parent's first name goes under p2_first_name and its gender code
     * under p2_gender.
     */
    public HashMap<String, String> getValuesTo(HashMap<String, String> map) {
        getDataFrom();
        String prefix = isSecondParent ? "p2_" : "p1_";
        map.put(prefix + "first_name",firstName);
        map.put(prefix + "last_name",secName);
        map.put(prefix + "postcode",postCode);
        map.put(prefix + "street_1",house);
        map.put(prefix + "area",area);
        map.put(prefix + "town",town);
        map.put(prefix + "county",country);
        map.put(prefix + "email",mail);
        map.put(prefix + "phone",telephone);
        map.put(prefix + "mobile",mobile);
        map.put(prefix + "workplace",place);
        map.put(prefix + "work_telephone",workTelephone);

        map.put(prefix + "gender", edtGender.getTag().toString());

        return map;
    }


    /**
     * Sets the same values as the map overloads, but on the child, through the P1 or P2 setters
     * chosen by isSecondParent.
     */
    public void getValuesTo(BaseChild child) {
        getDataFrom();

        if (isSecondParent) {
            child.setP2FirstName(firstName);
            child.setP2LastName(secName);
            child.setP2Postcode(postCode);
            child.setP2Street1(house);
            child.setP2Area(area);
            child.setP2County(country);
            child.setP2Email(mail);
            child.setP2Phone(telephone);
            child.setP2Town(town);
            child.setP2Mobile(mobile);
            child.setP2Workplace(place);
            child.setP2WorkTelephone(workTelephone);
            child.setP2Gender(edtGender.getTag().toString());
        } else {
            child.setP1FirstName(firstName);
            child.setP1LastName(secName);
            child.setP1Postcode(postCode);
            child.setP1Street1(house);
            child.setP1Area(area);
            child.setP1County(country);
            child.setP1Email(mail);
            child.setP1Phone(telephone);
            child.setP1Town(town);
            child.setP1Mobile(mobile);
            child.setP1Workplace(place);
            child.setP1WorkTelephone(workTelephone);
            child.setP1Gender(edtGender.getTag().toString());
        }

    }

    /**
     * Builds the same 13 keys into a new map, so the result holds only this parent's entries.
     */
    public HashMap<String, String> getValuesTo() {
        getDataFrom();
        String prefix = isSecondParent ? "p2_" : "p1_";
        HashMap<String, String> map = new HashMap<>();
        map.put(prefix + "first_name", firstName);
        map.put(prefix + "last_name", secName);
        map.put(prefix + "postcode", postCode);
        map.put(prefix + "street_1", house);
        map.put(prefix + "area", area);
        map.put(prefix + "town", town);
        map.put(prefix + "county", country);
        map.put(prefix + "email", mail);
        map.put(prefix + "phone", telephone);
        map.put(prefix + "mobile", mobile);
        map.put(prefix + "workplace", place);
        map.put(prefix + "work_telephone", workTelephone);

        map.put(prefix + "gender", edtGender.getTag().toString());

        return  map;
    }

    /**
     * Does nothing when the layout had no childFrag view, since topInfocell is then null.
     */
    public void showHideInfocell(boolean visible) {
        if (topInfocell != null) {
            topInfocell.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the gender list as a bottom sheet with this object as its listener; popupType comes
     * back as requestID in onListItemClicked. The host must be an ActivityNavigateMoxy to supply
     * the fragment manager.
     */
    private void showHelpersPopup(int popupType) {


        BottomListFragment.newInstance(genders, this, null, popupType).show(
                ((ActivityNavigateMoxy) context).getSupportFragmentManager(), "BottomListFragment");


    }

    /**
     * Maps the picked position to a code: position 0 (male) gives "1", position 1 (female) gives
     * "2", and position 2 (not selected) or any other gives "0". These are the codes getGender
     * decodes, so a saved value shows the same label on the next edit.
     */
    @Override
    public void onListItemClicked(int position, int requestID) {

        if (requestID == POPUP_TYPE_PARENT1) {
            edtGender.setText(genders.get(position));
            if (position == 1) {
                edtGender.setTag("2");
            } else if (position == 0) {
                edtGender.setTag("1");
            } else {
                edtGender.setTag("0");
            }
        }

    }
}
