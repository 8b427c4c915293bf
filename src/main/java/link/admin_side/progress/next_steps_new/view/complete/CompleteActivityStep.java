/*
 * Screen for marking a child's next-step notes as achieved, or for reopening notes that were
 * already achieved. onCreate reads the child and next-step ids from the intent and asks the
 * presenter for the child's progress. On success or on error it then requests the next-step data,
 * so achievementsModel is already set before any rows are built. showNextStep stores the model and
 * calls updateUI, which inflates one row per note into either the pending container or the
 * achieved container. The update button gathers the edited rows into EditableNextStepItem lists
 * for presenter.completeNextSteps. On success, showCompleteResult broadcasts "next_steps_changed"
 * and closes the screen.
 */
package link.admin_side.progress.next_steps_new.view.complete;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.next_steps_new.data.NextStepsEditModel;
import link.admin_side.progress.outcomes_new.ui.COELSelectActivity;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;
import link.parent_side.short_term.view.data.NSNote;

import moxy.presenter.InjectPresenter;

public class CompleteActivityStep extends BaseViewActivity implements NextStepCompleteContract {

    private Button btnUpdate;
    private LinearLayout llContentAOL;
    private LinearLayout llContentAOLAchieved;
    /**
     * Read from the "ns_id" extra, 0 when absent; sent with every next-step data request.
     */
    private long nextStepId;
    private Long childId;
    /**
     * Helper checkbox: when checked, completing any pending row needs a non-empty note and the
     * items are sent unlocked; when unchecked, the checked pending rows are sent locked.
     */
    private RightCheckboxSpoiler checkBox;
    private LinearLayout llAchieved;
    /**
     * Set only by onGotChildProgressData with a non-null model; addAOL uses it to choose a green
     * or red checkpoint icon, and while it is null every checkpoint shows red.
     */
    private ProgressManageModel achievementsModel;

    @InjectPresenter
    NextStepCompletePresenter presenter;

    private TextInputField editTextDate;
    private TextInputField editTextNote;

    /**
     * Assigned in showNextStep; updateUI dereferences it, so updateUI must only run after a
     * non-null model arrives.
     */
    NextStepsEditModel model;

    private BaseChild child;
    BaseChild baseChildObject;

    /**
     * Selected COELs as "parent-child" index strings, e.g. "2-0" is item 0 of coels entry 2; a
     * copy goes into every pending item sent.
     */
    private ArrayList<String> chosenCoels = new ArrayList<>();
    /**
     * Read once, when the activity instance is created; getCoetlText indexes into this list.
     */
    private List<AOLModel.COELItemModel> coels = TotalApp.getAolModel().getCoels();
    private View coelSelector;
    private LinearLayout coelsWrapper;

    /**
     * Shared by the selector and by every selected-COEL chip; it passes the full list and the
     * current selection, and onActivityResult handles the reply.
     */
    private View.OnClickListener onCoetlSelectorClicked = view -> {
        Intent intent = new Intent(this, COELSelectActivity.class);
        intent.putExtra("coel", (Serializable) coels);
        intent.putExtra("selectedCoels", chosenCoels);
        startActivityForResult(intent, COELSelectActivity.SELECT_COEL_REQUEST_CODE);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; returning here avoids
        // inflating the layout and starting presenter requests for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.nextsteps_complete_new);
        Intent intent = getIntent();
        childId = intent.getLongExtra("progress_childId", 0L);
        nextStepId = intent.getLongExtra("ns_id", 0);
        initUI();
        // Starts the load chain: both onGotChildProgressData and onGetChildProgressDataError go on
        // to getNextStepData.
        presenter.getChildProgressData(childId);
    }

    private void initUI() {
        setTextToActionBar(getString(R.string.ns_step_complete_step_title));
        addInfoCellHelper(findViewById(R.id.next_step_complete_infocell));
        addInfoCellHelper(findViewById(R.id.next_step_complete_infocell_1));

        addInfoCellHelper(findViewById(R.id.nextstep_complete_achieved_infocell_1));
        addInfoCellHelper(findViewById(R.id.nextstep_complete_achieved_infocell_2));
        editTextDate = findViewById(R.id.childEditDate);
        editTextNote = findViewById(R.id.childEditText);
        editTextDate.setPickerMode(view -> DateUtils.showDateDialogFormat(CompleteActivityStep.this, editTextDate.getEditField()));
        // The tag keeps the raw current date, which onUpdateClick converts with getDateWithDashes,
        // while the visible text shows the formatted form.
        editTextDate.getEditField().setTag(DateUtils.getCurrDate());
        final DateFormat df = new DateFormat(DateUtils.getCurrDate());
        editTextDate.setText(df.getCurrentDateFormat());

        llContentAOL = findViewById(R.id.llContentAOL);
        llContentAOLAchieved = findViewById(R.id.llContentAOLAchieved);
        llAchieved = findViewById(R.id.llAchieved);

        checkBox = findViewById(R.id.checkBoxHelper);
        checkBox.makeViewClickable(true);

        coelSelector = findViewById(R.id.complete_ns_coel_selector_wrapper);
        coelSelector.setOnClickListener(onCoetlSelectorClicked);
        coelsWrapper = findViewById(R.id.complete_ns_coetls_wrapper);

        btnUpdate = findViewById(R.id.button);
        btnUpdate.setOnClickListener(view -> onUpdateClick());
    }

    /**
     * Works in two modes. If any pending row is checked, it sends those checked pending rows;
     * otherwise it sends the achieved rows that were unchecked (reopened). Example: pending A
     * checked, pending B unchecked, achieved C unchecked gives canUpdate false, so only [A] is
     * sent and C's change is dropped. With no pending row checked and every achieved row still
     * checked, including when there are no achieved rows, an error toast is shown instead.
     */
    private void onUpdateClick() {
        try {
            List<EditableNextStepItem> items = new ArrayList<>();
            boolean canUpdateAll = true;
            boolean canUpdate = true;
            for (int i = 0; i < llContentAOL.getChildCount(); i++) {
                View v = llContentAOL.getChildAt(i);
                CheckBox rowCheckBox = v.findViewById(R.id.checkChild);
                if (rowCheckBox.isChecked()) {
                    canUpdate = false;
                }
                LogApp.debug("nextFriday", "CompleteActivityStep" + checkBox.isChecked() + " checkBox " + rowCheckBox.isChecked());
                // A single offending row aborts the whole update before anything is sent.
                if (checkBox.isChecked() && rowCheckBox.isChecked() && TextUtils.isEmpty(editTextNote.getText().toString())) {
                    ToastUtilsKt.showErrorToast(this, getString(R.string.ns_obs_bar));
                    return;
                }
                // The R.id.id tag is set in addAOL to the note id; a row without that tag yields
                // 0.
                Long stepId = llContentAOL.getChildAt(i).getTag(R.id.id)==null?0:Long.parseLong(llContentAOL.getChildAt(i).getTag(R.id.id).toString());

                String observation = editTextNote.getText().toString();
                String date = DateUtils.getDateWithDashes(editTextDate.getEditField().getTag().toString());
                // True only when the helper checkbox is unchecked and this row is checked.
                boolean locked = !checkBox.isChecked() && rowCheckBox.isChecked();
                // Each item gets its own copy, so a later change to chosenCoels does not alter
                // items already built.
                List<String> coelsList = new ArrayList<>(chosenCoels);
                EditableNextStepItem editableNextStepItem = new EditableNextStepItem(stepId, observation, locked, date, coelsList);

                if (rowCheckBox.isChecked()) {
                    items.add(editableNextStepItem);
                }

            }

            List<EditableNextStepItem> achievedItems = new ArrayList<>();

            for (int i = 0; i < llContentAOLAchieved.getChildCount(); i++) {
                View v = llContentAOLAchieved.getChildAt(i);
                CheckBox rowCheckBox = v.findViewById(R.id.checkChild);
                if (!rowCheckBox.isChecked()) {
                    canUpdateAll = false;
                }

                Long stepId = llContentAOLAchieved.getChildAt(i).getTag(R.id.id) == null ? 0 : Long.parseLong(llContentAOLAchieved.getChildAt(i).getTag(R.id.id).toString());

                // Achieved items keep the note text and completion date that addAOL stored in
                // tags, and carry no COELs.
                String observation = llContentAOLAchieved.getChildAt(i).getTag(R.id.helpData) == null ? null : llContentAOLAchieved.getChildAt(i).getTag(R.id.helpData).toString();
                String date = llContentAOLAchieved.getChildAt(i).getTag(R.id.date) == null ? null : llContentAOLAchieved.getChildAt(i).getTag(R.id.date).toString();
                // Equals the row's checked state; only unchecked rows are added, so every item
                // added here has locked false.
                boolean locked = Boolean.parseBoolean(Boolean.toString(rowCheckBox.isChecked()));
                EditableNextStepItem editableNextStepItem = new EditableNextStepItem(stepId, observation, locked, date, new ArrayList<>());

                if (!rowCheckBox.isChecked()) {
                    achievedItems.add(editableNextStepItem);
                }

            }

            if (canUpdate && canUpdateAll) {
                ToastUtilsKt.showErrorToast(this, getString(R.string.ns_eyo_bar));
                return;
            }
            if (canUpdate) {
                presenter.completeNextSteps(achievedItems);
            } else {
                presenter.completeNextSteps(items);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCompleteResult() {
        // Lets other screens listening on the local broadcast manager know the next steps changed
        // before this one closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
        finish();
    }

    /**
     * Rows are appended here and the containers are not cleared, so each call adds one more row
     * per note.
     */
    void updateUI() {
        LeftAvatarCard photoItem = findViewById(R.id.next_step_complete_card);
        if (baseChildObject != null) {
            photoItem.setVisibility(View.VISIBLE);
            photoItem.showTableView();
            photoItem.getTableView().removeAllViews();
            photoItem.loadAvatar(baseChildObject.getImage());
            photoItem.setChildName(baseChildObject.getFullName());
            photoItem.setChildDOB(baseChildObject.getBirthFormatted());
            photoItem.setChildAge(baseChildObject.getAgeFormatted(this));
            photoItem.setChildRoom(baseChildObject.getRoomTitle());
        } else {
            photoItem.setVisibility(View.GONE);
        }

        List<NSNote> notes = model.getNextStep().getRelationships().getNotes();
        for (NSNote nsNote : notes) {
            // Completed notes go to the achieved section and all others to the pending section.
            addAOL(nsNote.isCompleted() ? llContentAOLAchieved : llContentAOL, nsNote);
        }

        // The achieved section is hidden when no note is completed.
        if (llContentAOLAchieved.getChildCount() == 0) {
            llAchieved.setVisibility(View.GONE);
        } else {
            llAchieved.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNextStep(NextStepsEditModel model) {
        if (model != null) {
            this.model = model;
            baseChildObject = model.getNextStep().getRelationships().getChild();
            // The child's relationships are cast to BaseRelationshipsRoom so the room title can be
            // copied onto the child for the card.
            BaseRelationshipsRoom roomRelationships = (BaseRelationshipsRoom) baseChildObject.getRelationships();
            baseChildObject.setRoomTitle(roomRelationships.getRoom().getTitle());
            updateUI();
        }
    }

    /**
     * Builds one row by walking the AOL tree stage, type, tab, group, divider and item, each
     * matched on the note's path keys. Along the way it builds a header "StageTitle - TypeShort -
     * (GroupTitle) - ItemTitle", bold up to the group part, then stores the matched keys and the
     * note data as view tags.
     */
    private void addAOL(LinearLayout container, NSNote review) {
        AOLObject aolObject = new AOLObject();

        View view = View.inflate(this, R.layout.nextsteps_complete_item, null);

        // Temporary; replaced below by the AOLObject tag.
        view.setTag(review.getProgressItemPath().getItem());

        View v = view.findViewById(R.id.next_step_complete_wrapper);

        CheckBox checkBox = view.findViewById(R.id.checkChild);
        checkBox.setChecked(review.isCompleted());
        TextView header = view.findViewById(R.id.childText);

        ImageView ivIcon = view.findViewById(R.id.ivIcon);

        TextView childNote = view.findViewById(R.id.childText);
        AOLModel aolModel = TotalApp.getAolModel();
        LogApp.debug("NSPresenter", "aolModel " + aolModel);

        // Row background comes from a theme attribute picked by dark mode, and is applied only
        // when the type group matches.
        int color = ImageUtils.getThemeColor(this, AppUtils.isDarkModeOn(this) ? R.attr._Background_primary : R.attr._Main_background);
        // End of the bold part of the header (up to and including the group title)
        int selectedDivider = 0;
        StringBuilder headerBuilder = new StringBuilder();

        // Start of the bold span: always the beginning of the header.
        int ss = 0;

        aolLabel:
        for (int struct = 0; struct < aolModel.getStructures().size(); struct++) {
            final int elementsTotal = aolModel.getStructures().get(struct).getElements().size();


            if (review.getProgressItemPath().getStage().equals(aolModel.getStructures().get(struct).getKey())) {
                if (aolModel.getStructures().get(struct).getTitle() != null) {
                    headerBuilder.append(aolModel.getStructures().get(struct).getTitle());
                    headerBuilder.append(" - ");
                }
                aolObject.setStageKey(aolModel.getStructures().get(struct).getKey());

                // Iterate type groups
                for (int type = 0; type < elementsTotal; type++) {
                    final AOLModel.AOLTypeModel typeGroup = aolModel.getStructures().get(struct).getElements().get(type);
                    if (review.getProgressItemPath().getType().equals(typeGroup.getKey())) {
                        v.setBackgroundColor(color);
                        childNote.setTextColor(typeGroup.getColor(childNote.getContext()));
                        if (typeGroup.getTitle() != null) {
                            headerBuilder.append(typeGroup.getTitleShort());
                            headerBuilder.append(" - ");
                        }
                        aolObject.setTypeKey(typeGroup.getKey());

                        // Iterate tabs
                        for (AOLModel.AOLTabModel tab : typeGroup.getElements()) {
                            if (tab.getKey().equals(review.getProgressItemPath().getTab())) {
                                tab.getTitle();
                                aolObject.setTabKey(tab.getKey());

                                // Iterate groups
                                for (AOLModel.AOLGroupModel group : tab.getElements()) {
                                    if (group.getKey().equals(review.getProgressItemPath().getGroup())) {
                                        if (group.getTitle() != null) {
                                            headerBuilder.append("(");
                                            headerBuilder.append(TextUtils.fromHtml(group.getTitle()));
                                            headerBuilder.append(") - ");
                                            // Marks the end of the bold part after the group
                                            // title. If the group has no title this stays 0, and
                                            // the span 0..0 makes nothing bold.
                                            selectedDivider = headerBuilder.length();
                                        }
                                        aolObject.setGroupKey(group.getKey());

                                        // Iterate dividers
                                        for (AOLModel.AOLDividerModel divider : group.getElements()) {
                                            if (divider.getKey().equals(review.getProgressItemPath().getDivider())) {
                                                divider.getTitle();
                                                aolObject.setDividerKey(divider.getKey());

                                                // Iterate items
                                                for (AOLModel.AOLItemModel item : divider.getElements()) {
                                                    // Set for every item visited, so it ends as the
                                                    // matched key, or as the last key in the divider
                                                    // when none match.
                                                    aolObject.setItemKey(item.getKey());
                                                    ivIcon.setVisibility(View.VISIBLE);
                                                    if (item.getKey().equals(review.getProgressItemPath().getItem())) {
                                                        // A checkpoint is reached when achievementsModel
                                                        // holds an item with the same key, ignoring case,
                                                        // and a non-null achieved date.
                                                        if (item.isCheckpoint()) {

                                                            boolean isReached = false;

                                                            if (achievementsModel != null) {
                                                                List<ProgressManageModel.ProgressManageItem> progressManageItems = achievementsModel.getProgressItems();
                                                                if (progressManageItems != null && !progressManageItems.isEmpty()) {
                                                                    for (ProgressManageModel.ProgressManageItem progressManageItem : progressManageItems) {
                                                                        if (progressManageItem.getPath().getItem().equalsIgnoreCase(review.getProgressItemPath().getItem())
                                                                                && progressManageItem.getAchievedAt().getDate() != null) {
                                                                            isReached = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }


                                                            if (isReached) {
                                                                ivIcon.setImageResource(R.drawable.ic_checkpoint_green);
                                                            } else {
                                                                ivIcon.setImageResource(R.drawable.ic_checkpoint_red);
                                                            }
                                                        } else {
                                                            ivIcon.setVisibility(View.GONE);
                                                        }
                                                        headerBuilder.append(TextUtils.fromHtml(item.getTitle()));
                                                        // Leaves all nested loops once the item is found, so
                                                        // later stages are not scanned.
                                                        break aolLabel;
                                                    } // ITEM
                                                } // ITEMS
                                            }
                                        } // DIVIDERS
                                    }
                                } // GROUPS
                            }
                        } // TABS
                    }
                } // TYPE GROUPS
            }
        } // STAGES


        // Completed notes get a second header line with the achieved label and the formatted
        // completion date.
        if (review.isCompleted()) {
            headerBuilder.append("\n").append(getString(R.string.ns_date_achieved)).append(" ");
            DateFormat df = new DateFormat(review.getCompletedAt());
            headerBuilder.append(df.getCurrentDateFormat());
        }


        Spannable spannable = new SpannableString(headerBuilder.toString());
        // Example: header "Stage - Type - (Group) - Item" with selectedDivider equal to the length
        // of "Stage - Type - (Group) - " makes everything before the item title bold.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), ss, selectedDivider, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        header.setText(spannable);


        // onUpdateClick reads back the R.id.id, R.id.date and R.id.helpData tags.
        view.setTag(aolObject);
        view.setTag(R.id.nsId, review.getNextStepId());
        view.setTag(R.id.id, review.getId());
        view.setTag(R.id.childId, review.getChildId());
        view.setTag(R.id.date, review.getCompletedAt());
        view.setTag(R.id.helpData, review.getText());

        container.addView(view);
    }

    @Override
    public void onGetChildProgressDataError(String text) {
        // Progress is optional: the screen still loads the next step, and all checkpoints show
        // red.
        getNextStepData();

    }

    private void getNextStepData() {

        presenter.getNextStepData(nextStepId);
    }

    @Override
    public void onGotChildProgressData(ProgressManageModel model) {
        if (model != null) {
            achievementsModel = model;
        }
        getNextStepData();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(final String text) {
        // The error text is not displayed; the next-step data is requested instead.
        getNextStepData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COELSelectActivity.SELECT_COEL_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The selection is cleared before the null check, so a null list empties chosenCoels
            // but leaves the old chips on screen.
            chosenCoels.clear();
            ArrayList<String> selectedItems = (ArrayList<String>) data.getSerializableExtra("selectedCoels");
            if (selectedItems == null) {
                return;
            }
            chosenCoels.addAll(selectedItems);

            // The plain selector shows only when nothing is selected; otherwise the chips, which
            // reopen the selector on click, take its place.
            coelSelector.setVisibility(selectedItems.isEmpty() ? View.VISIBLE : View.GONE);


            // Chips are rebuilt from scratch so they match chosenCoels exactly.
            coelsWrapper.removeAllViews();
            for (String selectedItem : chosenCoels) {
                addCoelElement(selectedItem);
            }
        }
    }


    private void addCoelElement(String selectedItem) {
        View coel = LayoutInflater.from(this).inflate(R.layout.layout_pend_observ_coetl_item, coelsWrapper, false);
        TextView subtitle = coel.findViewById(R.id.coel_selector_subtitle);
        subtitle.setText(getCoetlText(selectedItem));

        coel.setOnClickListener(onCoetlSelectorClicked);
        coelsWrapper.addView(coel);
    }

    /**
     * Splits "p-c" into indexes, e.g. "1-3" gives coels[1] title + " - " + item 3 of coels[1],
     * with the parent title in bold. A string with no dash, or a non-numeric or out-of-range part,
     * throws.
     */
    private CharSequence getCoetlText(String selectedItem) {
        String[] numbers = selectedItem.split("-");
        int parentIndex = Integer.parseInt(numbers[0]);
        int childIndex = Integer.parseInt(numbers[1]);

        final String parent = coels.get(parentIndex).getTitle();
        final String child = coels.get(parentIndex).getItems().get(childIndex);

        SpannableString spannableString = new SpannableString(parent + " - " + child);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, parent.length(), 0);
        return spannableString;
    }
}
