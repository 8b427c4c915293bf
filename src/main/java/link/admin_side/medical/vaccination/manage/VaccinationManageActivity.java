/*
 * Android screen for adding or editing a vaccination definition; a "vaccination" Intent extra
 * switches it to edit mode and pre-fills the form. A bottom list picks the gender and a two-column
 * dialog picks the age due as a number and a unit, each writing its choice back into a text field.
 * Save checks that all four text fields are filled, splits the age text into number and unit, and
 * asks the presenter to save a new entry or edit the existing one by id. showResult and
 * showEdited, called through the view contract, send a local broadcast and close the screen.
 */
package link.admin_side.medical.vaccination.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.vaccination.data.VaccinationModelsDto;
import link.admin_side.medical.vaccination.overview.VaccinationOverviewFragment;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.DialogElementsChecker;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class VaccinationManageActivity extends BaseViewActivity implements VaccinationManageContract,
        DialogElementsChecker.DialogDoneAction, IHelpersSelector {

    @InjectPresenter
    VaccinationManagePresenter vaccinationPresenter;

    /**
     * Moxy calls this through the presenter binder, so the presenter is built with the async HTTP
     * client of this activity.
     */
    @ProvidePresenter
    VaccinationManagePresenter providePresenter() {
        return new VaccinationManagePresenter(NetworkUtils.getAsyncHttp(this));
    }

    /**
     * Вызывается при создании Activity.
     *
     * @param savedInstanceState Сохраненное состояние для экрана.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already begun finishing the activity, the layout and form setup
        // are skipped.
        if (isFinishing())
            return;

        setContentView(R.layout.activity_vaccination_manage);

        // Must be read before init, which uses a null itemDto to mean add mode and a non-null one
        // to mean edit mode.
        itemDto = (VaccinationModelsDto.VaccinationModelItemDto) getIntent().getSerializableExtra("vaccination");

        init();
    }

    /**
     * Ordinals 0, 1, 2 are sent to the presenter as the gender code and match the order of the
     * genders picker list; getFromInt maps a picker position back, with any unknown index giving
     * Boy.
     */
    private static enum Gender {

        Boy, Girl, Both;

        public static Gender getFromInt(int idx) {
            switch (idx) {
                case 1:
                    return Girl;

                case 2:
                    return Both;

                case 0:
                default:
                    return Boy;
            }

        }
    }

    VaccinationModelsDto.VaccinationModelItemDto itemDto;
    private TextInputField etName;
    private TextInputField etGender;
    private TextInputField etAgeDue;
    private TextInputField etProtects;
    RightCheckboxSpoiler cbRequired;
    Button btnSave;
    private List<String> mNumberItems;
    private List<String> mTypeItems;

    private ArrayList<String> genders;
    /**
     * Tracks the chosen gender separately from the visible text; the save lambda declares a local
     * Editable called gender, so it reads this field as this.gender.
     */
    Gender gender;

    private void init() {
        // Default matches the getFromInt fallback, so a new entry starts with Boy until the picker
        // or edit data changes it.
        gender = Gender.Boy;
        InfocellHelperView helper = findViewById(R.id.activity_vaccination_manage_helper);
        addInfoCellHelper(helper);

        etName = findViewById(R.id.activity_vaccination_manage_name);
        etName.setRequired(true);

        etGender = findViewById(R.id.activity_vaccination_manage_gender);
        etGender.setRequired(true);

        etAgeDue = findViewById(R.id.activity_vaccination_manage_age_due);
        etAgeDue.setRequired(true);

        etProtects = findViewById(R.id.activity_vaccination_manage_protection);
        etProtects.setRequired(true);

        cbRequired = findViewById(R.id.activity_vaccination_manage_required);
        cbRequired.enable();

        btnSave = findViewById(R.id.activity_vaccination_manage_save_button);

        if (itemDto != null) {
            setTextToActionBar(getString(R.string.vaccinations_edit_toolbar));
            // Only the exact string "1" checks the box; any other value leaves it unchecked.
            cbRequired.setChecked(itemDto.getRequired().equals("1"));
            etName.setText(itemDto.getName());
            // from_text is placed as is, and save later splits it at the first space, so it needs
            // the "number unit" form.
            etAgeDue.setText(itemDto.getFrom_text());
            // "0" maps to Boy, "1" to Girl and every other value, such as "2", to Both, keeping
            // the enum field in step with the shown text.
            switch (itemDto.getGender()) {
                case "0":
                    etGender.setText(getString(R.string.vaccinations_add_helper_boy));
                    gender = Gender.Boy;
                    break;
                case "1":
                    etGender.setText(getString(R.string.vaccinations_add_helper_girl));
                    gender = Gender.Girl;
                    break;

                default:
                    etGender.setText(getString(R.string.vaccinations_add_helper_both));
                    gender = Gender.Both;
                    break;

            }
            etProtects.setText(itemDto.getPrevents());

            helper.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.vaccinations_edit_infocell_android))));
        } else {
            setTextToActionBar(getString(R.string.vaccinations_add_toolbar));

            helper.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.vaccinations_add_infocell))));
        }

        // Order must stay boy, girl, both because onHelperSelected uses the list position both to
        // index this list and to pick the Gender.
        genders = new ArrayList<>(3);
        genders.add(getString(R.string.vaccinations_add_helper_boy));
        genders.add(getString(R.string.vaccinations_add_helper_girl));
        genders.add(getString(R.string.vaccinations_add_helper_both));

        etGender.setPickerMode(v -> showHelpersPopup());

        List<String> typeItems = new ArrayList<>(3);
        typeItems.add(getString(R.string.vaccinations_add_helper_weeks));
        typeItems.add(getString(R.string.vaccinations_add_helper_months));
        typeItems.add(getString(R.string.vaccinations_add_helper_years));

        // First picker column holds 0 to 60 inclusive (61 entries); the second holds the three
        // units weeks, months and years.
        mNumberItems = new ArrayList<>(99);
        mTypeItems = new ArrayList<>(99);


        mTypeItems.addAll(typeItems);

        for (int i = 0; i <= 60; i++) {
            mNumberItems.add(String.valueOf(i));
        }

        DialogElementsChecker dialogElementsChecker = new DialogElementsChecker(this);
        dialogElementsChecker.setDialogDoneAction(this);
        dialogElementsChecker.setFirstItems(mNumberItems);
        dialogElementsChecker.setSecondItems(mTypeItems);
        // Called after both item lists are set.
        dialogElementsChecker.setValues();

        etAgeDue.setPickerMode(v -> dialogElementsChecker.show());

        btnSave.setOnClickListener(v -> {
            ActivityNavigateMoxyExtKt.validateInputFields(VaccinationManageActivity.this);
            ArrayList<String> arrayList = new ArrayList<>();

            Editable name = etName.getText();
            Editable protects = etProtects.getText();
            Editable gender = etGender.getText();
            Editable ageDue = etAgeDue.getText();

            // Every empty field adds its own message, so one dialog lists all missing fields at
            // once and save stops there.
            if (name == null || TextUtils.isEmpty(name)) {
                arrayList.add(getString(R.string.vaccinations_alert_emptyFields_vaccinName));
            }

            if (protects == null || TextUtils.isEmpty(protects)) {
                arrayList.add(getString(R.string.vaccinations_alert_emptyFields_protectAgainst));
            }

            if (gender == null || TextUtils.isEmpty(gender)) {
                arrayList.add(getString(R.string.vaccinations_alert_emptyFields_gender));
            }

            if (ageDue == null || TextUtils.isEmpty(ageDue)) {
                arrayList.add(getString(R.string.vaccinations_alert_emptyFields_ageDue));
            }

            if (arrayList.size() != 0) {
                showDialogNotAll(TextUtils.getDataToAlert(arrayList));
                return;
            }

            // The age text comes from onDoneAction as "number unit", so "6 months" gives
            // ageDueNumber "6" and period "months", the unit word as shown in the picker.
            String[] split = ageDue.toString().trim().split(" ");
            String ageDueNumber = split[0];
            String period = split[1];

            // No itemDto means a new entry; otherwise the edit call also passes the item id. The
            // required flag is sent as "on" or "off".
            if (itemDto == null) {
                vaccinationPresenter.saveVaccination(etName.getText().toString().trim(),
                        etProtects.getText().toString().trim(), String.valueOf(this.gender.ordinal()),
                        ageDueNumber, period, cbRequired.isChecked() ? "on" : "off");
            } else {
                vaccinationPresenter.editVaccination(etName.getText().toString().trim(),
                        etProtects.getText().toString().trim(), String.valueOf(this.gender.ordinal()),
                        ageDueNumber, period, cbRequired.isChecked() ? "on" : "off", itemDto.getId());
            }

        });
    }

    @Override
    public void showResult(String name) {
        // Tells receivers registered for VACCINATION_CHANGE that the list has changed before the
        // screen closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VaccinationOverviewFragment.VACCINATION_CHANGE));
        finish();
    }

    @Override
    public void showEdited(String name) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VaccinationOverviewFragment.VACCINATION_CHANGE));
        // An edit also sends "changes_happened", which an add does not.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
        finish();
    }

    @Override
    public void onDoneAction(String value1, String value2) {
        // Joins the two picker values with one space, the format the save button splits apart; the
        // same text is also stored as the field tag.
        String text = value1 + " " + value2;
        etAgeDue.setText(text);
        etAgeDue.setTag(text);
    }

    private void showHelpersPopup() {
        BottomHelpersFragment.newInstance(genders, this,
                getString(R.string.medicines_add_edittext_helperVisability)).show(getSupportFragmentManager(), "BottomHelpersFragment");
    }

    @Override
    public void onHelperSelected(Serializable item, int position, Bundle args) {
        // The position indexes both the genders list and the Gender enum, so both stay in step.
        etGender.setText(genders.get(position));

        gender = Gender.getFromInt(position);
    }
}
