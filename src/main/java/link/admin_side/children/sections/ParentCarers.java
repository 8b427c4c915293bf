/*
 * Builds and manages the parent/carer section of a child add/edit form. It inflates a first-parent
 * layout into the given container, can add a second-parent layout, fills both from loaded records,
 * and reads them back for validation and saving. The layouts and header texts it uses depend on
 * whether the host activity is a WaitingAddEditChildActivity. The secondParent flag is set once
 * the second layout is added, and it gates every read of the second set of fields in getDataFrom,
 * getDataToAlert and getValuesTo. Gender is chosen from a bottom sheet: the visible field shows a
 * label, while its tag holds the code that is saved.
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
import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.waiting.manage.WaitingAddEditChildActivity;
import link.admin_side.children.waiting.view.WaitingViewChildActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;

/**
 * Acts as its own BottomSheetClickListener, so a gender pick from either parent's popup comes back
 * to onListItemClicked, where the popup type tells the two parents apart.
 */
public class ParentCarers implements BottomSheetClickListener {

    /**
     * Popup types passed to the bottom sheet and returned in onListItemClicked; copyText reuses
     * them to choose which parent's address fields to fill.
     */
    private final static int POPUP_TYPE_PARENT1 = 1;
    private final static int POPUP_TYPE_PARENT2 = 2;

    private Activity context;
    boolean isNew = true;
    private ListParentFields listParentFields;
    private ArrayList<String> genders;

    /**
     * Snapshot of the first parent's text, refreshed by getDataFrom just before getValuesTo writes
     * it out; between those calls the values may be stale or null.
     */
    private String firstName;
    private String secName;
    private String postCode;
    private String house;
    private String area;
    private String town;
    private String country;
    private String telephone;
    private String mobile;
    private String place;
    private String workTelephone;
    private String mail;

    /**
     * Second parent's snapshot; it stays null until getDataFrom runs with secondParent set, and
     * getValuesTo reads these only under the same flag.
     */
    private String firstName2;
    private String secName2;
    private String postCode2;
    private String house2;
    private String area2;
    private String town2;
    private String country2;
    private String telephone2;
    private String mobile2;
    private String place2;
    private String workTelephone2;
    private String mail2;

    public boolean isShow;


    private TextInputField edtGender;
    private TextInputField editFirstName;
    private TextInputField editSecName;
    private TextInputField editPostCode;
    private TextInputField editStreet;
    private TextInputField editArea;
    private TextInputField editTown;
    private TextInputField editCountry;
    private TextInputField editMail;
    private TextInputField editTelephone;
    private TextInputField editMobile;
    private TextInputField editPlace;
    private TextInputField editWorkTel;
    private TextInputField editFirstName2;
    private TextInputField editSecName2;
    private TextInputField editPostCode2;
    private TextInputField editStreet2;
    private TextInputField editArea2;
    private TextInputField editTown2;
    private TextInputField editCountry2;
    private TextInputField editMail2;
    private TextInputField edtGender2;
    private TextInputField editTelephone2;
    private TextInputField editMobile2;
    private TextInputField editPlace2;
    private TextInputField editWorkTel2;
    private View viewParentSecond;
    /**
     * Becomes true once the second-parent layout is inflated and is never reset here; every access
     * to the second set of views is gated on it because those views are bound only at that point.
     */
    private boolean secondParent;
    private InfocellHelperView topInfocell;

    private Button buttonCarer;
    private Button buttonCopy;
    private LinearLayout linearLayoutParent;
    private Button buttonFind;
    private Button buttonFind2;
    private Button buttonCopy2;

    /**
     * The view is added to the caller's container before any fields are bound. The context must be
     * a WaitingAddEditChildActivity or a ChildrenAddEditActivity for copyText, and an
     * ActivityNavigateMoxy for the gender popup, since both paths cast it.
     */
    public ParentCarers(Activity context, LinearLayout linearLayout, boolean isNew, ListParentFields listParentFields) {
        View view;
        if (context instanceof WaitingAddEditChildActivity) {
            view = View.inflate(context, R.layout.fragment_waitingchild_parent1info, null);
        } else {
            view = View.inflate(context, R.layout.fragment_child_2, null);
        }

        linearLayout.addView(view);

        this.isNew = isNew;

        // For an existing record the whole container is hidden unless ChildrenAddEditActivity.type
        // equals 3; this static field is read even when the section is hosted by the waiting
        // activity.
        if (!isNew && ChildrenAddEditActivity.type != 3) {
            linearLayout.setVisibility(View.GONE);
        }

        this.context = context;
        this.listParentFields = listParentFields;

        // Order matters: onListItemClicked maps position 0 to code "1", position 1 to "2" and
        // position 2 to "0", so reordering this list changes the saved codes.
        genders = new ArrayList<>();
        genders.add(context.getString(R.string.children_allChildren_viewAddEdit_item_male));
        genders.add(context.getString(R.string.children_allChildren_viewAddEdit_item_female));
        genders.add(context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected));

        initView(view);
    }

    /**
     * Binds the first-parent fields, wires the add-carer and copy buttons, then fills values from
     * listParentFields. One item fills only the first parent; two or more also add and fill the
     * second; a null or empty list leaves the defaults.
     */
    private void initView(View view) {
        initEditField(view);

        buttonCarer = view.findViewById(R.id.buttonCarer);
        // Hiding the button on its first click stops a second copy of the second-parent layout
        // from being inflated and the second set of fields from being re-bound.
        buttonCarer.setOnClickListener(view1 -> {
            buttonCarer.setVisibility(View.GONE);
            setParentSecond(view);

        });

        buttonCopy = view.findViewById(R.id.buttonC);
        buttonCopy.setOnClickListener(view1 -> copyText(POPUP_TYPE_PARENT1));

        if (listParentFields != null && listParentFields.parentItems != null) {
            if (listParentFields.parentItems.size() == 1) {
                setValuesIfEdit();
            }

            // setParentSecond must run before setValuesIfEdit2 because the second set of fields is
            // bound only inside it. Items beyond index 1 are ignored.
            if (listParentFields.parentItems.size() > 1) {
                buttonCarer.setVisibility(View.GONE);
                setValuesIfEdit();
                setParentSecond(view);
                setValuesIfEdit2();
            }
        }
    }

    /**
     * Sets secondParent, then inflates the second-parent layout and binds it through
     * describeParentSecond before adding it to layoutForParent2, which is found inside the
     * first-parent view.
     */
    private void setParentSecond(View view) {
        secondParent = true;
        linearLayoutParent = view.findViewById(R.id.layoutForParent2);

        if (context instanceof WaitingAddEditChildActivity) {
            viewParentSecond = View.inflate(context, R.layout.fragment_waitingchild_parent2info, null);
        } else {
            viewParentSecond = View.inflate(context, R.layout.fragment_view_parent2, null);
        }

        describeParentSecond(viewParentSecond);
        linearLayoutParent.addView(viewParentSecond);

    }

    /**
     * Both names are marked required so validateInput can flag them. The gender row is shown and
     * the email row hidden, yet editMail is still read and saved as p1_email.
     */
    private void initEditField(View view) {
        editFirstName = view.findViewById(R.id.childEdit2Name1);
        editFirstName.setRequired(true);
        editSecName = view.findViewById(R.id.childEdit2Name2);
        editSecName.setRequired(true);
        editPostCode = view.findViewById(R.id.childEditName3);
        editStreet = view.findViewById(R.id.childEditName4);
        editArea = view.findViewById(R.id.childEditName5);
        editTown = view.findViewById(R.id.childEditName6);
        editCountry = view.findViewById(R.id.childEditName7);
        editMail = view.findViewById(R.id.childEditName20);
        editTelephone = view.findViewById(R.id.childEditName21);
        editMobile = view.findViewById(R.id.childEditName22);
        editPlace = view.findViewById(R.id.childEditName23);
        editWorkTel = view.findViewById(R.id.childEditName24);
        edtGender = view.findViewById(R.id.edtGender);

        topInfocell = view.findViewById(R.id.childFrag);

        TextView groupName = view.findViewById(R.id.textGroupName);

        // Only the waiting-list layout gets its header texts formatted with parent number 1; the
        // other layout keeps whatever text it already has.
        if (context instanceof WaitingAddEditChildActivity) {
            topInfocell.setText(context.getResources().getString(R.string.children_waiting_addEdit_item_parentInfo_android, 1));
            groupName.setText(context.getResources().getString(R.string.children_waiting_addEdit_spoiler_parentInfo_android, 1));
        }

        view.findViewById(R.id.llGender).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llEmail).setVisibility(View.GONE);

        // Defaults to the not-selected label with code "0", which matches what getGender returns
        // for a missing code.
        edtGender.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected));
        edtGender.setTag("0");
        edtGender.setPickerMode(view1 -> showHelpersPopup(POPUP_TYPE_PARENT1));
    }

    /**
     * Binds the second parent's views by ids that the first layout also uses; the lookups stay
     * inside this view, so they do not return the first parent's fields. Its names are not set as
     * required here, but getDataToAlert still checks them.
     */
    private void describeParentSecond(View view) {
        buttonCopy2 = view.findViewById(R.id.button);
        buttonCopy2.setOnClickListener(view1 -> copyText(POPUP_TYPE_PARENT2));
        editFirstName2 = view.findViewById(R.id.childEditName1);
        editSecName2 = view.findViewById(R.id.childEditName2);
        editPostCode2 = view.findViewById(R.id.childEditName3);
        editStreet2 = view.findViewById(R.id.childEditName4);
        editArea2 = view.findViewById(R.id.childEditName5);
        editTown2 = view.findViewById(R.id.childEditName6);
        editCountry2 = view.findViewById(R.id.childEditName7);
        editMail2 = view.findViewById(R.id.childEditName20);
        editTelephone2 = view.findViewById(R.id.childEditName21);
        editMobile2 = view.findViewById(R.id.childEditName22);
        editPlace2 = view.findViewById(R.id.childEditName23);
        editWorkTel2 = view.findViewById(R.id.childEditName24);
        edtGender2 = view.findViewById(R.id.edtGender);

        InfocellHelperView infocell = view.findViewById(R.id.childFrag);

        TextView groupName = view.findViewById(R.id.textGroupName);

        if (context instanceof WaitingAddEditChildActivity) {
            infocell.setText(context.getResources().getString(R.string.children_waiting_addEdit_item_parentInfo_android, 2));
            groupName.setText(context.getResources().getString(R.string.children_waiting_addEdit_spoiler_parentInfo_android, 2));
        }

        view.findViewById(R.id.llGender).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llEmail).setVisibility(View.GONE);

        edtGender2.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected));
        edtGender2.setTag("0");
        edtGender2.setPickerMode(view1 -> showHelpersPopup(POPUP_TYPE_PARENT2));
    }

    /**
     * Maps a stored gender code to its label: "1" is male, "2" is female, and "0", null or any
     * other value is not selected. Example: "2" gives the female string.
     */
    private String getGender(Context context, String data) {
        if (data != null) {
            switch (data) {
                case "0":
                    return context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
                case "1":
                    return context.getString(R.string.children_allChildren_viewAddEdit_item_male);
                case "2":
                    return context.getString(R.string.children_allChildren_viewAddEdit_item_female);
                default:
                    return context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
            }
        }

        return context.getString(R.string.children_allChildren_viewAddEdit_item_notSelected);

    }

    /**
     * Fills the first parent from parentItems index 0; initView calls this only after confirming
     * the list has at least one item.
     */
    private void setValuesIfEdit() {
        editFirstName.setText(listParentFields.parentItems.get(0).getFirstName());
        editSecName.setText(listParentFields.parentItems.get(0).getLastName());
        editPostCode.setText(listParentFields.parentItems.get(0).getPostcode());
        editStreet.setText(listParentFields.parentItems.get(0).getStreet());
        editArea.setText(listParentFields.parentItems.get(0).getArea());
        editTown.setText(listParentFields.parentItems.get(0).getTown());
        editCountry.setText(listParentFields.parentItems.get(0).getCounty());
        editMail.setText(listParentFields.parentItems.get(0).getEmail());
        editTelephone.setText(listParentFields.parentItems.get(0).getPhone());
        editMobile.setText(listParentFields.parentItems.get(0).getMobile());
        editPlace.setText(listParentFields.parentItems.get(0).getWorkplace());
        editWorkTel.setText(listParentFields.parentItems.get(0).getWorkTel());
        // The label is derived from the stored code, and the tag keeps the raw code so saving
        // writes back exactly what was loaded, including an unknown code. A null code becomes "0".
        edtGender.setText(getGender(context, listParentFields.parentItems.get(0).getGender()));
        edtGender.setTag(listParentFields.parentItems.get(0).getGender() != null ? listParentFields.parentItems.get(0).getGender() : "0");

    }

    /**
     * Does the same as setValuesIfEdit for index 1, including the raw-code tag for gender; it is
     * called only when the list has at least two items and the second layout is already bound.
     */
    private void setValuesIfEdit2() {
        editFirstName2.setText(listParentFields.parentItems.get(1).getFirstName());
        editSecName2.setText(listParentFields.parentItems.get(1).getLastName());
        editPostCode2.setText(listParentFields.parentItems.get(1).getPostcode());
        editStreet2.setText(listParentFields.parentItems.get(1).getStreet());
        editArea2.setText(listParentFields.parentItems.get(1).getArea());
        editTown2.setText(listParentFields.parentItems.get(1).getTown());
        editCountry2.setText(listParentFields.parentItems.get(1).getCounty());
        editMail2.setText(listParentFields.parentItems.get(1).getEmail());
        editTelephone2.setText(listParentFields.parentItems.get(1).getPhone());
        editMobile2.setText(listParentFields.parentItems.get(1).getMobile());
        editPlace2.setText(listParentFields.parentItems.get(1).getWorkplace());
        editWorkTel2.setText(listParentFields.parentItems.get(1).getWorkTel());

        edtGender2.setText(getGender(context, listParentFields.parentItems.get(1).getGender()));
        edtGender2.setTag(listParentFields.parentItems.get(1).getGender() != null ? listParentFields.parentItems.get(1).getGender() : "0");

    }

    /**
     * Fills one parent's address from the array returned by the host activity's copyEditText.
     * Indices 0 to 4 go to postcode, street, area, town and county, so the array needs at least
     * five entries. A null array leaves the fields unchanged. POPUP_TYPE_PARENT1 targets the first
     * parent; any other value targets the second.
     */
    private void copyText(int type) {
        String dataArray[] = null;
        if (context instanceof ChildrenAddEditActivity) {
            dataArray = ((ChildrenAddEditActivity) context).copyEditText();
        } else {
            dataArray = ((WaitingAddEditChildActivity) context).copyEditText();
        }

        if (dataArray != null) {
            if (type == POPUP_TYPE_PARENT1) {
                editPostCode.setText(dataArray[0]);
                editStreet.setText(dataArray[1]);
                editArea.setText(dataArray[2]);
                editTown.setText(dataArray[3]);
                editCountry.setText(dataArray[4]);

            } else {
                editPostCode2.setText(dataArray[0]);
                editStreet2.setText(dataArray[1]);
                editArea2.setText(dataArray[2]);
                editTown2.setText(dataArray[3]);
                editCountry2.setText(dataArray[4]);
            }

        }

    }

    /**
     * Copies the current text of each field into the string fields; the second parent's values are
     * copied only when its layout exists, since its views are unbound otherwise.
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

        if (secondParent) {
            firstName2 = editFirstName2.getText().toString();
            secName2 = editSecName2.getText().toString();
            postCode2 = editPostCode2.getText().toString();
            house2 = editStreet2.getText().toString();
            area2 = editArea2.getText().toString();
            town2 = editTown2.getText().toString();
            country2 = editCountry2.getText().toString();
            mail2 = editMail2.getText().toString();
            telephone2 = editTelephone2.getText().toString();
            mobile2 = editMobile2.getText().toString();
            place2 = editPlace2.getText().toString();
            workTelephone2 = editWorkTel2.getText().toString();
        }
    }

    /**
     * Returns an empty string when every required name is filled; otherwise it returns one
     * localized line per missing name, each ending in a newline. Trimming makes whitespace-only
     * input count as empty. Example: a first parent with no last name and a second parent with no
     * first name give two lines, p1 last name then p2 first name. Each missing field also gets
     * validateInput for its own on-field marking.
     */
    public String getDataToAlert() {
        String errorMessage = "";

        if (TextUtils.isEmpty(editFirstName.getText().toString().trim())) {
            errorMessage = errorMessage + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_p1FirstName) + "\n";
            editFirstName.validateInput();
        }
        if (TextUtils.isEmpty(editSecName.getText().toString().trim())) {
            errorMessage = errorMessage + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_p1LastName) + "\n";
            editSecName.validateInput();
        }

        if (secondParent) {

            if (TextUtils.isEmpty(editFirstName2.getText().toString().trim())) {
                errorMessage = errorMessage + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_p2FirstName) + "\n";
                editFirstName2.validateInput();
            }
            if (TextUtils.isEmpty(editSecName2.getText().toString().trim())) {
                errorMessage = errorMessage + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_p2LastName) + "\n";
                editSecName2.validateInput();
            }

        }

        return errorMessage;

    }

    /**
     * Adds this section's values to the caller's map and returns that same map. First-parent keys
     * are always written, even as empty strings, and overwrite earlier entries. Second-parent keys
     * are written only when the layout exists and the text is non-empty, except p2_gender, which
     * is always written in that case.
     */
    public HashMap<String, String> getValuesTo(HashMap<String, String> valuesMap) {
        // Refreshes the snapshot so the map reflects the fields as they are now.
        getDataFrom();

        valuesMap.put("p1_first_name", firstName);
        valuesMap.put("p1_last_name", secName);
        valuesMap.put("p1_postcode", postCode);
        valuesMap.put("p1_street_1", house);
        valuesMap.put("p1_area", area);
        valuesMap.put("p1_town", town);
        valuesMap.put("p1_county", country);
        valuesMap.put("p1_email", mail);
        valuesMap.put("p1_phone", telephone);
        valuesMap.put("p1_mobile", mobile);
        valuesMap.put("p1_workplace", place);
        valuesMap.put("p1_work_telephone", workTelephone);

        // The tag, not the label, carries the code. It is set to a string in initEditField,
        // setValuesIfEdit and onListItemClicked.
        valuesMap.put("p1_gender", edtGender.getTag().toString());

        if (secondParent) {
            // Empty second-parent text leaves the key out, so any value already in the map under
            // that key stays as it was.
            if (!firstName2.equals("")) {
                valuesMap.put("p2_first_name", firstName2);
            }
            if (!secName2.equals("")) {
                valuesMap.put("p2_last_name", secName2);
            }
            if (!postCode2.equals("")) {
                valuesMap.put("p2_postcode", postCode2);
            }
            if (!house2.equals("")) {
                valuesMap.put("p2_street_1", house2);
            }
            if (!area2.equals("")) {
                valuesMap.put("p2_area", area2);
            }
            if (!town2.equals("")) {
                valuesMap.put("p2_town", town2);
            }
            if (!country2.equals("")) {
                valuesMap.put("p2_county", country2);
            }
            if (!mail2.equals("")) {
                valuesMap.put("p2_email", mail2);
            }
            if (!telephone2.equals("")) {
                valuesMap.put("p2_phone", telephone2);
            }
            if (!mobile2.equals("")) {
                valuesMap.put("p2_mobile", mobile2);
            }
            if (!place2.equals("")) {
                valuesMap.put("p2_workplace", place2);
            }
            if (!workTelephone2.equals("")) {
                valuesMap.put("p2_work_telephone", workTelephone2);
            }

            valuesMap.put("p2_gender", edtGender2.getTag().toString());
        }

        return valuesMap;
    }

    /**
     * Affects only the first parent's infocell; the second parent's infocell is a local in
     * describeParentSecond and is not toggled here.
     */
    public void showHideInfocell(boolean isShow) {
        if (topInfocell != null) {
            topInfocell.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The type travels through the bottom sheet and comes back in onListItemClicked to select
     * which parent's gender field to update. The context must be an ActivityNavigateMoxy to supply
     * its fragment manager.
     */
    private void showHelpersPopup(int type) {
        BottomListFragment bottomListFragment = BottomListFragment.newInstance(genders, this, null, type);
        bottomListFragment.show(((ActivityNavigateMoxy) context).getSupportFragmentManager(), "BottomListFragment");

    }

    @Override
    public void onListItemClicked(int position, int type) {
        if (type == POPUP_TYPE_PARENT1) {
            edtGender.setText(genders.get(position));
            if (position == 1) {
                edtGender.setTag("2");
            } else if (position == 0) {
                edtGender.setTag("1");
            } else {
                edtGender.setTag("0");
            }
        } else if (type == POPUP_TYPE_PARENT2) {
            edtGender2.setText(genders.get(position));
            if (position == 1) {
                edtGender2.setTag("2");
            } else if (position == 0) {
                edtGender2.setTag("1");
            } else {
                edtGender2.setTag("0");
            }
        }
    }
}
