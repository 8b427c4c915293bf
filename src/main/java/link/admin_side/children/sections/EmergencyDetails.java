/*
 * Builds the emergency-contact section of a child form by inflating its layout into a host
 * LinearLayout that starts hidden. Construction runs init, which binds the views and then calls
 * setIfEdit, so the inputs are filled from a stored child before the caller sees the section. On
 * save, getValuesTo writes the contact text and the ticked vaccine flags into a request map, and
 * populateBeforeSave writes the same values into a BaseChild. Both save paths first refresh the
 * cached strings through getDataFrom.
 */
package link.admin_side.children.sections;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.children.waiting.manage.WaitingAddEditChildActivity;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.TextInputField;
import link.general.ui.view.RightCheckboxSpoiler;

public class EmergencyDetails {

    /**
     * Set only by the three-argument constructor; when it is non-null, setIfEdit reads from it in
     * preference to waitingChild.
     */
    private BaseChild<Object> child;
    /**
     * Set only by the four-argument constructor; setIfEdit reads it only when child is null.
     */
    BaseChild<Object> waitingChild;
    /**
     * Cached copies of the field texts, refreshed by getDataFrom just before each save path reads
     * them; between saves they can be stale.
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
    private String workTelephone;
    private String docName;
    private String docTelephone;
    private String place;
    private RightCheckboxSpoiler checkDip;
    private RightCheckboxSpoiler checkMea;
    private RightCheckboxSpoiler checkPol;
    private RightCheckboxSpoiler checkTet;
    private RightCheckboxSpoiler checkHib;
    private RightCheckboxSpoiler checkMum;
    private RightCheckboxSpoiler checkRub;
    private RightCheckboxSpoiler checkWho;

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
    private TextInputField editDoctor;
    private TextInputField editDocTel;

    public boolean isShow = false;

    /**
     * Waiting-list entry point: it starts with the standard layout and swaps to the waiting-list
     * emergency layout when the host is WaitingAddEditChildActivity. The host llMain is hidden
     * after the view is added, so the section stays invisible until the caller shows llMain.
     */
    public EmergencyDetails(Activity context, LinearLayout llMain, BaseChild waitingChild, boolean isComingFromWaiting) {

        View rootView = View.inflate(context, R.layout.fragment_child_5, null);
        if (context instanceof WaitingAddEditChildActivity) {
            rootView = View.inflate(context, R.layout.fragment_waitingchild_emergencydet, null);
        }

        llMain.addView(rootView);
        llMain.setVisibility(View.GONE);
        this.waitingChild = waitingChild;
        init(rootView);
    }

    /**
     * Regular child entry point: it always uses the standard layout and leaves waitingChild null,
     * so setIfEdit reads from child.
     */
    public EmergencyDetails(Activity context, LinearLayout llMain, BaseChild<Object> child) {

        View rootView = View.inflate(context, R.layout.fragment_child_5, null);
        llMain.addView(rootView);
        llMain.setVisibility(View.GONE);
        this.child = child;
        init(rootView);
    }

    /**
     * Binds every view by ID and must finish before setIfEdit runs, because setIfEdit writes
     * straight into the bound fields. The vaccine row container is hidden, but its boxes are still
     * bound and read on save, so they keep whatever checked state the layout gives them.
     */
    private void init(View rootView) {

        rootView.findViewById(R.id.llVaccine).setVisibility(View.GONE);

        // Each box is named after the vaccine key it writes in getValuesTo and populateBeforeSave;
        // the view IDs do not follow that: checkMea binds checkChild1, checkMum binds checkChild32,
        // and so on.
        checkDip = rootView.findViewById(R.id.checkChild);
        checkMea = rootView.findViewById(R.id.checkChild1);
        checkPol = rootView.findViewById(R.id.checkChild2);
        checkTet = rootView.findViewById(R.id.checkChild3);
        checkHib = rootView.findViewById(R.id.checkChild4);
        checkMum = rootView.findViewById(R.id.checkChild32);
        checkRub = rootView.findViewById(R.id.checkChild33);
        checkWho = rootView.findViewById(R.id.checkChild34);

        editFirstName = rootView.findViewById(R.id.childEditName1);
        editSecName = rootView.findViewById(R.id.childEditName2);
        editPostCode = rootView.findViewById(R.id.childEditName3);
        editStreet = rootView.findViewById(R.id.childEditName4);
        editArea = rootView.findViewById(R.id.childEditName5);
        editTown = rootView.findViewById(R.id.childEditName6);
        editCountry = rootView.findViewById(R.id.childEditName7);
        editTelephone = rootView.findViewById(R.id.childEditName21);
        editMobile = rootView.findViewById(R.id.childEditName22);
        editPlace = rootView.findViewById(R.id.childEditName23);
        editWorkTel = rootView.findViewById(R.id.childEditName24);
        editDoctor = rootView.findViewById(R.id.childEditName25);
        editDocTel = rootView.findViewById(R.id.childEditName26);

        setIfEdit();


    }

    /**
     * Prefills the contact and doctor fields from child, or from waitingChild when child is null;
     * when both are null the fields keep their layout defaults. The vaccine boxes are not set
     * here.
     */
    private void setIfEdit(){
        if (child!=null){
            editFirstName.setText(child.getEcFirstName());
            editSecName.setText(child.getEcLastName());
            editPostCode.setText(child.getEcPostcode());
            editStreet.setText(child.getEcStreet1());
            editArea.setText(child.getEcArea());
            // The field named editCountry holds the county: it is filled from getEcCounty and
            // saved under ec_county and setEcCounty.
            editCountry.setText(child.getEcCounty());
            editTown.setText(child.getEcTown());
            editTelephone.setText(child.getEcTelephone());
            editMobile.setText(child.getEcMobile());
            editPlace.setText(child.getEcWorkplace());
            editWorkTel.setText(child.getEcWorkTelephone());
            editDoctor.setText(child.getEcDoctorName());
            editDocTel.setText(child.getEcDoctorTel());
        } else if (waitingChild!=null){
            editFirstName.setText(waitingChild.getEcFirstName());
            editSecName.setText(waitingChild.getEcLastName());
            editPostCode.setText(waitingChild.getEcPostcode());
            editStreet.setText(waitingChild.getEcStreet1());
            editArea.setText(waitingChild.getEcArea());
            editCountry.setText(waitingChild.getEcCounty());
            editTown.setText(waitingChild.getEcTown());
            editTelephone.setText(waitingChild.getEcTelephone());
            editMobile.setText(waitingChild.getEcMobile());
            editPlace.setText(waitingChild.getEcWorkplace());
            editWorkTel.setText(waitingChild.getEcWorkTelephone());
            editDoctor.setText(waitingChild.getEcDoctorName());
            editDocTel.setText(waitingChild.getEcDoctorTel());
        }

    }

    /**
     * Copies each field's current text into the cached strings; both save paths call it first so
     * they never send values from an earlier read.
     */
    private void getDataFrom() {

        firstName = editFirstName.getText().toString();
        secName = editSecName.getText().toString();
        postCode = editPostCode.getText().toString();
        house = editStreet.getText().toString();
        area = editArea.getText().toString();
        town = editTown.getText().toString();
        country = editCountry.getText().toString();
        telephone = editTelephone.getText().toString();
        mobile = editMobile.getText().toString();
        place = editPlace.getText().toString();
        workTelephone = editWorkTel.getText().toString();
        docName = editDoctor.getText().toString();
        docTelephone = editDocTel.getText().toString();
    }

    /**
     * Fills the passed map in place and returns that same map. The 13 contact keys are always
     * overwritten, even with empty strings.
     */
    public HashMap<String, String> getValuesTo(HashMap<String, String> map) {
        getDataFrom();

        map.put("ec_first_name",firstName);
        map.put("ec_last_name",secName);
        map.put("ec_postcode",postCode);
        map.put("ec_street_1",house);
        map.put("ec_area",area);
        map.put("ec_town",town);
        map.put("ec_county",country);
        map.put("ec_telephone",telephone);
        map.put("ec_mobile",mobile);
        map.put("ec_workplace",place);
        map.put("ec_work_telephone",workTelephone);
        map.put("ec_doctor_name",docName);
        map.put("ec_doctor_tel",docTelephone);

        // Vaccine keys are added only for ticked boxes. An unticked box neither writes an off
        // value nor removes a key the map already held, so a map reused from an earlier call keeps
        // its old "on" values.
        if (checkDip.isChecked()){
            map.put("dip", "on");
        }
        if (checkHib.isChecked()) {
            map.put("hib","on");
        }
        if (checkMea.isChecked()){
            map.put("mea","on");
        }
        if (checkMum.isChecked()){
            map.put("mum","on");
        }
        if (checkPol.isChecked()){
            map.put("pol","on");
        }
        if (checkRub.isChecked()){
            map.put("rub","on");
        }
        if (checkTet.isChecked()){
            map.put("tet","on");
        }
        if (checkWho.isChecked()){
            map.put("who","on");
        }

        return map;

    }

    /**
     * Writes the same keys into a fresh map, so no flags from an earlier call can carry over.
     */
    public HashMap<String, String> getValuesTo() {

        return getValuesTo(new HashMap<String, String>());
    }


    /**
     * Mirrors getValuesTo but writes into a BaseChild through its setters, using the same pairing
     * of fields to values.
     */
    public void populateBeforeSave(BaseChild child) {
        getDataFrom();

        child.setEcFirstName(firstName);
        child.setEcLastName(secName);
        child.setEcPostcode(postCode);
        child.setEcStreet1(house);
        child.setEcArea(area);
        child.setEcTown(town);
        child.setEcCounty(country);
        child.setEcTelephone(telephone);
        child.setEcMobile(mobile);
        child.setEcWorkplace(place);
        child.setEcWorkTelephone(workTelephone);
        child.setEcDoctorName(docName);
        child.setEcDoctorTel(docTelephone);

        // As in getValuesTo, only ticked boxes call a setter; an unticked box leaves the child's
        // existing value for that vaccine unchanged.
        if (checkDip.isChecked()){
            child.setDip("on");
        }
        if (checkHib.isChecked()) {
            child.setHib("on");
        }
        if (checkMea.isChecked()){
            child.setMea("on");
        }
        if (checkMum.isChecked()){
            child.setMum("on");
        }
        if (checkPol.isChecked()){
            child.setPol("on");
        }
        if (checkRub.isChecked()){
            child.setRub("on");
        }
        if (checkTet.isChecked()){
            child.setTet("on");
        }
        if (checkWho.isChecked()){
            child.setWho("on");
        }


    }
}
