/*
 * Screen for editing one next step: its note text, its date and the areas of learning linked to
 * it. onCreate reads the step and child ids from the intent and asks the presenter for the child's
 * progress. Whether that load succeeds or fails, the next step is loaded afterwards. showNextStep
 * then fills the form through init. The save button checks the form, sends one NextStepToSave to
 * the presenter and, on success, broadcasts a change, returns RESULT_OK and closes.
 */
package link.admin_side.progress.next_steps_new.view.edit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.next_steps_new.data.NextStepToSave;
import link.admin_side.progress.next_steps_new.data.NextStepsEditModel;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.progress.outcomes_new.ui.AOLSelectContract;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;

public class EditStepActivity extends BaseViewActivity implements AOLSelectContract, NextStepEditContract {

    /**
     * Moxy fills this through EditStepActivity$$PresentersBinder, which writes the field directly,
     * so it must not be private.
     */
    @InjectPresenter
    NextStepEditPresenter presenter;
    BaseChild baseChildObject;
    NextStepsEditModel model;
    private TextInputField edtNote;
    private TextInputField edtDate;
    /**
     * Stays null if the progress load fails or returns null; init then leaves every achieved date
     * unset.
     */
    private ProgressManageModel achievementsModel;
    private long nextStepId;
    private long childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here if super.onCreate has already started finishing the activity, so no layout is
        // set and no loading starts.
        if (isFinishing()) return;
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_step_edit);
        setTextToActionBar(getString(R.string.ns_step_edit_title));
        // Both ids default to 0 when the extra is missing; the keys match those
        // NextStepViewCompleteItem puts into its intent.
        nextStepId = getIntent().getLongExtra("ns_id", 0);
        childId = getIntent().getLongExtra("progress_childId", 0);
        getData();
    }

    private void getData() {
        presenter.getChildProgressData(childId);
    }

    @Override
    public void onGetChildProgressDataError(String error) {
        // A failed progress load is not fatal: the step still loads, only without achieved dates.
        presenter.getNextStepData(nextStepId);
    }

    @Override
    public void onGotChildProgressData(ProgressManageModel achievementsModel) {
        // A null result keeps any model stored earlier instead of clearing it.
        if (achievementsModel != null) {
            this.achievementsModel = achievementsModel;
        }
        presenter.getNextStepData(nextStepId);
    }

    @Override
    public void showNextStep(NextStepsEditModel nextStepsEditModel) {
        // With a null model or a step without a child, init is never called and the form stays
        // unfilled.
        if (nextStepsEditModel != null) {
            model = nextStepsEditModel;
            baseChildObject = model.getNextStep().getRelationships().getChild();
            if (baseChildObject != null) {
                // Copies the room title from the child's own relationships onto the child so the
                // avatar card can show it; this chain assumes the child has a room.
                baseChildObject.setRoomTitle(model.getNextStep().getRelationships().getChild().getRelationships().getRoom().getTitle());
                init();
            }
        }
    }

    private void init() {
        LeftAvatarCard lac = findViewById(R.id.next_step_edit_lac);
        lac.loadAvatar(baseChildObject.getImage());
        lac.setChildName(baseChildObject.getFirstName(), baseChildObject.getLastName());
        lac.setChildDOB(baseChildObject.getBirthFormatted());
        lac.setChildAge(baseChildObject.getAgeFormatted(this));
        lac.setChildRoom(baseChildObject.getRoomTitle());

        InfocellHelperView infocellHelperView = findViewById(R.id.next_step_edit_infocell_helper);
        infocellHelperView.setText(getString(R.string.ns_progress_body, baseChildObject.getFirstName(), "Next"));
        addInfoCellHelper(infocellHelperView);

        InfocellHelperView textViewBody1 = findViewById(R.id.textViewBody1);
        addInfoCellHelper(textViewBody1);

        InfocellHelperView textViewBody2 = findViewById(R.id.textViewBody2);
        textViewBody2.setText(getString(R.string.nextsteps_addnextBody3, "Child"));
        addInfoCellHelper(textViewBody2);

        AOLSelectorViewMulti aolSelector = findViewById(R.id.aolSelector);
        aolSelector.setChildId(childId);

        Button button = findViewById(R.id.button);
        // The listener reads edtNote and edtDate, which are assigned further down in init; that
        // works because a click can only come after init has returned.
        button.setOnClickListener(
                view -> {
                    String note = edtNote.getText().toString();
                    ArrayList<AOLInteractItemModel> selectedEyos = aolSelector.getSelectedEyos();
                    // Validation
                    StringBuilder validationMessage = new StringBuilder();
                    // Both checks add to one message, so an empty note and no selected areas give
                    // the two texts joined by a comma and a line break, shown in a single alert.
                    if (TextUtils.isEmpty(note)) {
                        validationMessage.append(getString(R.string.ns_item_empty_desc));
                    }
                    if (selectedEyos == null || selectedEyos.isEmpty()) {
                        if (validationMessage.length() > 0) {
                            validationMessage.append(",");
                            validationMessage.append("\n");
                        }
                        validationMessage.append(getString(R.string.ns_item_empty_aol));
                    }
                    if (validationMessage.length() > 0) {
                        showAlertDialog(getString(R.string.application_alert_notAllFieldsCompleted, validationMessage.toString()));
                        return;
                    }

                    NextStepToSave nextStepToSave = new NextStepToSave();
                    nextStepToSave.setId(nextStepId);

                    nextStepToSave.setText(note);
                    // The date is read from the field's tag, which holds the dd.MM.yyyy form set
                    // below, not from the displayed text.
                    nextStepToSave.setDate(DateUtils.getStringISOFromDotsDate(edtDate.getEditField().getTag().toString()));
                    if (selectedEyos != null && !selectedEyos.isEmpty()) {
                        ArrayList<String> aol = new ArrayList<>();
                        for (AOLInteractItemModel item : selectedEyos) {
                            aol.add(item.getItemKey());
                        }
                        nextStepToSave.setProgressItemsPaths(aol);
                    }
                    // The presenter takes a list, so the single edited step is wrapped in one.
                    List<NextStepToSave> nextSteps = new ArrayList<>();
                    nextSteps.add(nextStepToSave);
                    presenter.updateNextStep(nextSteps);
                }
        );

        edtNote = findViewById(R.id.childEditName);
        edtDate = findViewById(R.id.childEditName2);
        // model is always set here, since init is only called from showNextStep after model is
        // assigned.
        if (model != null) {
            ArrayList<AOLInteractItemModel> models = new ArrayList<>();
            // Each note of the step becomes one pre-selected area of learning, built from the six
            // keys of its progress item path.
            for (int i = 0; i < model.getNextStep().getRelationships().getNotes().size(); i++) {
                AOLObject aol = new AOLObject();
                aol.setStageKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getStage());
                aol.setTypeKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getType());
                aol.setTabKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getTab());
                aol.setGroupKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getGroup());
                aol.setDividerKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getDivider());
                aol.setItemKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getItem());
                if (achievementsModel != null) {
                    List<ProgressManageModel.ProgressManageItem> progressItems = achievementsModel.getProgressItems();
                    if (progressItems != null && !progressItems.isEmpty()) {
                        for (ProgressManageModel.ProgressManageItem item : progressItems) {
                            // Progress items are matched to the note by item key, ignoring case;
                            // if several match, the last one's achieved date wins.
                            if (item.getPath().getItem().equalsIgnoreCase(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getItem())) {
                                aol.setAchievedDate(item.getAchievedAt().getDate());
                            }
                        }

                    }
                }

                // The index and total note count are passed along with each entry.
                AOLEstablishOperations.setAOLData(this, aolSelector, aol, i, model.getNextStep().getRelationships().getNotes().size());


                models.add(new AOLInteractItemModel(aol));
            }
            aolSelector.setSelectedEyos(models);

            edtNote.setText(model.getNextStep().getText());
            DateFormat dateFormat = new DateFormat(model.getNextStep().getDate());
            edtDate.setText(dateFormat.getCurrentDateFormat());
            // The tag keeps a dd.MM.yyyy date for saving, while the field itself shows the date in
            // the current display format.
            edtDate.getEditField().setTag(DateUtils.getRightDate(dateFormat.getFormatted("dd.MM.yyyy")));

            edtDate.setPickerMode(view -> {
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from AOLSelectActivity that carries data adds areas to the selector;
        // any other result is ignored.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            AOLSelectorViewMulti aolSelector = findViewById(R.id.aolSelector);
            AOLSelectActivityExtKt.addSelectedAols(data, aolSelector);
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // After the error is shown, the step is loaded again, so showNextStep runs init and
        // refills the form from the reloaded model.
        presenter.getNextStepData(nextStepId);
    }

    @Override
    public void showUpdateResult() {
        // Listeners for "next_steps_changed" can refresh their lists; the extra edit=1 marks the
        // change as an edit.
        LocalBroadcastManager.getInstance(EditStepActivity.this).sendBroadcast(new Intent("next_steps_changed").putExtra("edit", 1));

        setResult(Activity.RESULT_OK);
        finish();
    }
}
