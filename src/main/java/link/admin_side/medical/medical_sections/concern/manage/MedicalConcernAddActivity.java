/*
 * Screen for adding, editing or viewing a child's medical concern, which is a title, a date and a
 * description tied to one child. onCreate reads the mode and the data from intent extras, and init
 * fills the child card, the form fields and the submit handler. The child can come from the
 * intent, or from ChildrenSelectActivity through onActivityResult. Submitting checks the form and
 * passes the values and the endpoint in task to MedicalConcernAddPresenter. On success the
 * presenter calls onRecordAdded, which returns RESULT_OK and closes the screen.
 */
package link.admin_side.medical.medical_sections.concern.manage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.ArrayList;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.AgeInMonth;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.commons.lang3.text.WordUtils;

public class MedicalConcernAddActivity extends BaseViewActivity implements MedicalConcernAddContract {

    /**
     * Moxy sets this field through MedicalConcernAddActivity$$PresentersBinder, which assigns it
     * directly, so it must not be private.
     */
    @InjectPresenter
    MedicalConcernAddPresenter presenter;

    private AMICs.Concern concern;
    /**
     * True in read-only view mode. init then fills the fields from concern, so this mode needs a
     * concern to be passed.
     */
    private boolean view;
    private AMICs.MedChild child;
    private Children children;

    private TextInputField editTextTitle;
    private TextInputField editTextDate;
    private TextInputField editTextDesc;


    private String id;

    private LeftAvatarCard childCard;
    private LeftAvatarCard childSelector;
    /**
     * Id of the chosen child, sent as chid for a new concern. It is null until a child is known,
     * and submission is refused while it stays null.
     */
    private String childId;

    /**
     * Endpoint for a new concern, with the auth token appended. init replaces it with the
     * concernedit task when an existing concern is passed.
     */
    private String task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=concern" + TotalApp.getAuthToken();

    public DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    private Child childMan;

    private InfocellHelperView infocellHelper;

    @ProvidePresenter
    public MedicalConcernAddPresenter providePresenter() {
        return new MedicalConcernAddPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any view setup if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_medical_concern_add);

        setTextToActionBar(getString(R.string.children_concerns_add_toolbar));
        // The extras are "view" for read-only mode and "con" for the concern being edited or
        // viewed. "children" is the list that enables the child picker, and "ch" and "childMan"
        // carry a preselected child in two different models.
        view = getIntent().getBooleanExtra("view", false);
        concern = (AMICs.Concern) getIntent().getSerializableExtra("con");
        children = (Children) getIntent().getSerializableExtra("children");
        child = (AMICs.MedChild) getIntent().getSerializableExtra("ch");
        childMan = (Child) getIntent().getSerializableExtra("childMan");
        // View mode sets the view title. The edit title applies only outside view mode when a
        // concern is present, and otherwise the add title stays.
        if (view)
            setTextToActionBar(getString(R.string.children_concerns_view_toolbar));
        if (!view && concern != null)
            setTextToActionBar(getString(R.string.children_concerns_edit_toolbar));
        id = getIntent().getStringExtra("id");
        init();
    }

    public void init() {
        childCard = findViewById(R.id.activity_medical_concern_add_lac);
        // Clears the table so the only rows are the ones the setters below add.
        childCard.getTableView().removeAllViews();

        childSelector = findViewById(R.id.spoilChildSelect);
        childSelector.setBorderBackground();

        // An existing concern keeps its child, so the picker is hidden. For a new concern the
        // picker reacts to taps only when a children list was passed.
        if (concern != null) {
            childSelector.setVisibility(View.GONE);
        } else {
            if (children != null) {
                childSelector.setCardListener(view -> startChildSelectActivity());
                childSelector.getButton1View().setOnClickListener(view -> startChildSelectActivity());
            }
        }


        // When both are passed, the MedChild wins over childMan.
        if (child != null) {
            childId = child.id;

            if (children != null) {
                // The date of birth comes from the entry in the children list whose id, as a
                // string, equals child.id. Without a list or a match it is not set.
                for (int i = 0; i < children.getChildList().size(); i++) {
                    if (String.valueOf(children.getChildList().get(i).getId()).equals(child.id)) {
                        DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth()));
                        childCard.setChildDOB(dateFormat.getCurrentDateFormat());
                    }
                }
            }
            childCard.setChildAge(child.age_month).setChildRoom(child.room_title)
                    .loadAvatar(child.image);

            // The guard adds the helper view only once.
            if (infocellHelper == null) {
                infocellHelper = findViewById(R.id.concerns_add_edit_helper_view);
                infocellHelper.setText(getString(R.string.medical_concern_Body, child.getFirst_name() + " " + child.getLast_name()));
                addInfoCellHelper(infocellHelper);
            }

            childSelector.setTitle(child.getFirst_name() + " " + child.getLast_name());
        } else if (childMan != null) {
            childId = String.valueOf(childMan.getId());
            childCard.setVisibility(View.VISIBLE);
            configureInfocellForChildMan();

            childSelector.setTitle(getString(R.string.application_selectChild_selected_text));
            childSelector.setLeftImageIcon(R.drawable.ic_children);
        } else {
            childCard.setVisibility(View.GONE);
        }


        editTextTitle = findViewById(R.id.activity_medical_concern_add_title);
        editTextDate = findViewById(R.id.activity_medical_concern_add_date);

        // The field shows a formatted date, while its tag keeps the raw date value that is
        // submitted. Both start at today.
        DateFormat dateFormat = new DateFormat(DateUtils.getCurrDate());
        editTextDate.setText(dateFormat.getCurrentDateFormat());
        editTextDate.getEditField().setTag(DateUtils.getCurrDate());

        editTextDate.setPickerMode(v -> DateUtils.showDateDialogFormat(MedicalConcernAddActivity.this, editTextDate.getEditField()));
        editTextDesc = findViewById(R.id.activity_medical_concern_add_description);

        // Editing fills the form from the concern, overwriting today's date in both the text and
        // the tag, and switches to the edit endpoint.
        if (concern != null) {
            DateFormat dateFormat1 = new DateFormat(DateUtils.getRightDate(concern.date));
            editTextDate.setText(dateFormat1.getCurrentDateFormat());
            editTextDate.getEditField().setTag(DateUtils.getRightDate(concern.date));
            editTextDesc.setText(concern.description);
            editTextTitle.setText(concern.title);
            task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=concernedit" + TotalApp.getAuthToken();
        }

        Button bottomButton = findViewById(R.id.btnAdd).findViewById(R.id.btnAdd);
        bottomButton.setOnClickListener(v -> {
            // Each empty required field adds its own message, so the dialog lists every missing
            // item at once. For example, a blank title and no child give two messages.
            ActivityNavigateMoxyExtKt.validateInputFields(this);
            ArrayList<String> empty = new ArrayList();

            if (TextUtils.isEmpty(editTextTitle.getText().toString().trim()))
                empty.add(getString(R.string.children_concerns_alert_emptyFileds_title));

            if (TextUtils.isEmpty(editTextDate.getText().toString().trim()))
                empty.add(getString(R.string.children_concerns_alert_emptyFields_date));

            if (TextUtils.isEmpty(editTextDesc.getText().toString().trim()))
                empty.add(getString(R.string.children_concerns_alert_emptyFields_description));

            if (childId == null)
                empty.add(getString(R.string.children_concerns_alert_emptyFields_child));

            if (empty.size() != 0) {
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(empty));
            } else {
                // concern is null for a new record, and in that case the presenter sends chid
                // instead of id. The date sent is the tag value, not the displayed text.
                presenter.addConcern(concern, childId, editTextTitle.getText().toString(), editTextDate.getEditField().getTag().toString(), editTextDesc.getText().toString(), task);
            }
        });

        // View mode runs after the listener is set up. It hides the button and disables the fields
        // so the values from concern can only be read.
        if (view) {
            bottomButton.setVisibility(View.GONE);
            editTextTitle.setEnabled(false);
            editTextDate.setEnabled(false);
            editTextDesc.setEnabled(false);
            DateFormat dateFormat1 = new DateFormat(DateUtils.getRightDate(concern.date));
            editTextDate.setText(dateFormat1.getCurrentDateFormat());
            editTextDesc.setText(concern.description);
            editTextTitle.setText(concern.title);
        }

        editTextTitle.setRequired(true);
        editTextDate.setRequired(true);
        editTextDesc.setRequired(true);

        // With no key listener, the title cannot be typed into and ends with an ellipsis when it
        // is too long. Focus turns typing on and shows the keyboard, and losing focus restores the
        // read-only, ellipsized state.
        editTextTitle.getEditText().setKeyListener(null);
        editTextTitle.getEditText().setEllipsize(TextUtils.TruncateAt.END);

        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        editTextTitle.getEditText().setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                editTextTitle.getEditText().setEllipsize(null);
                editTextTitle.getEditText().setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                imm.showSoftInput(editTextTitle.getEditText(), InputMethodManager.SHOW_IMPLICIT);
            } else {
                editTextTitle.getEditText().setKeyListener(null);
                editTextTitle.getEditText().setEllipsize(TextUtils.TruncateAt.END);
            }
            editTextTitle.applyHintEnding(hasFocus);
        });
    }

    /**
     * Request code 8000 links the result to the check in onActivityResult, and only active
     * children are offered.
     */
    private void startChildSelectActivity() {
        Intent intent = new Intent(this, ChildrenSelectActivity.class);
        intent.putExtra("isOnlyActive", true);
        startActivityForResult(intent, 8000);
    }

    public void configureInfocellForChildMan() {
        // Splits a birth string of the form day.month.year on its first and last dots. For
        // "05.03.2020" this gives 5, 3 and 2020 for AgeInMonth. A string with no dot makes
        // substring throw.
        String day = childMan.getBirth().substring(0, childMan.getBirth().indexOf("."));
        String month = childMan.getBirth().substring(childMan.getBirth().indexOf(".") + 1, childMan.getBirth().lastIndexOf("."));
        String year = childMan.getBirth().substring(childMan.getBirth().lastIndexOf(".") + 1);
        childCard.getTableView().removeAllViews();
        childCard
                .setChildName(WordUtils.capitalize(childMan.getFirst_name()), WordUtils.capitalize(childMan.getLast_name()))
                .setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat())
                .setChildAge(AgeInMonth.getAge(Integer.parseInt(year),
                        Integer.parseInt(month), Integer.parseInt(day)))
                .setChildRoom(childMan.room_title)
                .loadAvatar(childMan.getImage());

        // The helper view is added only once, but its text is set on every call so it shows the
        // current child.
        if (infocellHelper == null) {
            infocellHelper = findViewById(R.id.concerns_add_edit_helper_view);
            addInfoCellHelper(infocellHelper);
        }
        infocellHelper.setText(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(getResources().getString(R.string.children_concerns_edit_infocell_android, WordUtils.capitalizeFully(childMan.getFirst_name()), WordUtils.capitalizeFully(childMan.getLast_name())))));
    }

    @Override
    public void onRecordAdded() {
        // Called by the presenter when the server reports success. The caller receives RESULT_OK
        // with no data.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from the request started in startChildSelectActivity replaces the
        // child. Its "child" extra becomes childMan, its id becomes childId, and the card and
        // helper text are redrawn.
        if (resultCode == Activity.RESULT_OK && requestCode == 8000) {
            childMan = (Child) data.getSerializableExtra("child");
            childCard.setVisibility(View.VISIBLE);
            childId = String.valueOf(childMan.getId());
            configureInfocellForChildMan();

            childSelector.setLeftImageIcon(R.drawable.ic_children);
            childSelector.setTitle(getString(R.string.application_selectChild_selected_text));
        }
    }
}
