/*
 * Screen where a parent adds or edits observations for one child, each shown as an expanded card
 * whose sub-item also carries a type. onCreate reads the child and the edit flag, builds the
 * adapter, header and toolbar, then loads stored observations or adds one blank observation. The
 * item's menu and the sub-item's type picker both open a bottom sheet that reports back to
 * onItemClicked. There the code decides between deleting a card and changing an observation's
 * type. Save validates every text, requests removals in edit mode, and sends the rest to the
 * presenter, whose onObservationsUpdated callback closes the screen with RESULT_OK.
 */
package link.parent_side.observe_new.add;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.progress_new.data.ProgressChild;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseSaveFooter;
import link.general.ui.interfaces.ISorted;
import link.parent_side.observe_new.add.model.ObserveParentAddItem;
import link.parent_side.observe_new.add.model.ObserveParentAddSubItem;
import link.parent_side.observe_new.add.model.ObserveParentEditHeader;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObserveParentAddActivity extends BaseOverviewActivity implements ObserveParentAddContract,
        ObserveParentAddItemListener,
        DialogItemClickListener<Integer> {

    @InjectPresenter
    ObserveParentAddPresenter presenter;

    private boolean isEdit;
    /**
     * Read from the "child" extra. Its id is used to load observations and is written into every
     * saved JSON object, so it must be present.
     */
    private ProgressChild userModel;

    private final List<AbstractFlexibleItem<?>> adapterItems = new ArrayList<>();

    /**
     * Every observation on screen, loaded or new, stays here until deleted. Save validates and
     * sends all of them.
     */
    private final List<ParentObservationModel.ProgressModelItem> modifiedObservations = new ArrayList<>();
    /**
     * Receives every deleted observation, including ones created on this screen. It is read only
     * in edit mode, where null ids are skipped.
     */
    private final List<ParentObservationModel.ProgressModelItem> deletedObservations = new ArrayList<>();

    @ProvidePresenter
    public ObserveParentAddPresenter providePresenter() {
        return new ObserveParentAddPresenter(this);
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted iSorted) {
        return super.getSortingOptions(iSorted);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parseIntent();
        initUI();
        if (isEdit) {
            presenter.getObservations(String.valueOf(userModel.getId()));
        } else {
            addObservation(null);
        }
    }

    private void parseIntent() {
        userModel = (ProgressChild) getIntent().getSerializableExtra("child");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
    }

    /**
     * Both steps read isEdit and userModel, so parseIntent must already have run.
     */
    void initUI() {
        initAdapter();
        initToolbar();

    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        setListFooter(new BaseSaveFooter(getString(R.string.btn_save), this, false));
        // The header's label resource is chosen by isEdit.
        setListHeader(new ObserveParentEditHeader(userModel,
                isEdit ? R.string.parent_observe_edit_B :
                        R.string.parent_Observe_Add_B));
    }

    private void initToolbar() {
        setTextToActionBar(getString(isEdit ?
                R.string.progress_par_pend_title
                :
                R.string.progress_add_observe_title));
    }

    /**
     * A null item creates a model whose type is preset to the localized observation label and keys
     * the card by the current time in millis. A loaded item keys by its id, so "42" gives card
     * "42" and sub-item "42Sub". Either way the model joins modifiedObservations.
     */
    private void addObservation(ParentObservationModel.ProgressModelItem item) {
        String id;
        if (item == null) {
            item = new ParentObservationModel.ProgressModelItem();
            item.setType(getString(R.string.progress_obs));
            id = System.currentTimeMillis() + "";
        } else {
            id = item.getId();
        }

        ObserveParentAddItem observeParentAddItem = new ObserveParentAddItem(id, item, this);
        observeParentAddItem.setMenuListener(this);
        // Card and sub-item share one model, so a type change made through the sub-item and a
        // delete made through the card act on the same object.
        observeParentAddItem.addSubItem(new ObserveParentAddSubItem(id + "Sub", item, this));
        observeParentAddItem.setExpanded(true);
        adapterItems.add(observeParentAddItem);
        modifiedObservations.add(item);
        flexibleAdapter.updateDataSet(adapterItems);
    }

    @Override
    public void showObservations(List<? extends ParentObservationModel.ProgressModelItem> data) {
        for (ParentObservationModel.ProgressModelItem item : data) {
            addObservation(item);
        }
    }

    @Override
    public void onObservationsUpdated() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onMenuClicked(int position, String observeText) {
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(BottomSheetDialogItem.Companion.getDelete());
        CardInfo cardInfo = new CardInfo();
        cardInfo.setAvatarIconRes(R.drawable.j3_spoiler_observations);
        cardInfo.setTitle(observeText);
        BottomSheetFragment fragment = BottomSheetFragment.newInstance(
                items, this, position, cardInfo);
        fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int code, Integer position, CardInfo item, int type) {
        // The same position argument can point at a card, after delete, or at a sub-item, after a
        // type choice. The item is therefore fetched once and cast per code.
        IFlexible currItem = flexibleAdapter.getItem(position);
        ParentObservationModel.ProgressModelItem progressModelItem;
        switch (code) {
            case R.drawable.ic_delete:
                progressModelItem = ((ObserveParentAddItem) currItem).getObservation();

                modifiedObservations.remove(progressModelItem);
                // Observations created here land in this list too, so handleDeletedObservations
                // must skip their null ids.
                deletedObservations.add(progressModelItem);
                adapterItems.remove(currItem);
                flexibleAdapter.updateDataSet(adapterItems);
                break;

            case R.string.progress_wow:
            case R.string.progress_note:
            case R.string.progress_obs:
                progressModelItem = ((ObserveParentAddSubItem) currItem).getObservation();
                // The type is stored as the localized text of the chosen resource and lowercased
                // only when saving. For example, choosing progress_note stores that string's text,
                // and its lowercase form is sent as "type".
                progressModelItem.setType(getString(code));
                // Only the changed row is redrawn, so the list is not rebuilt.
                flexibleAdapter.notifyItemChanged(position);
                break;
        }
    }

    @Override
    public void onTypeClicked(int position, ParentObservationModel.ProgressModelItem observation) {
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        // Each option passes the same string resource in both id arguments. Those are the three
        // resource ids that onItemClicked matches as type codes.
        items.add(new BottomSheetDialogItem(R.drawable.j3_spoiler_observations, R.string.progress_obs, R.string.progress_obs));
        items.add(new BottomSheetDialogItem(R.drawable.j3_spoiler_observations, R.string.progress_note, R.string.progress_note));
        items.add(new BottomSheetDialogItem(R.drawable.j3_spoiler_observations, R.string.progress_wow, R.string.progress_wow));
        CardInfo cardInfo = new CardInfo();
        cardInfo.setAvatarIconRes(R.drawable.j3_spoiler_observations);
        cardInfo.setTitle(getString(R.string.progress_observe_type));
        BottomSheetFragment fragment = BottomSheetFragment.newInstance(
                items, this, position, cardInfo);
        fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void manageFloatingButton() {
        super.manageFloatingButton();
        FloatingActionButton fab = getFab();
        if (fab != null) {
            fab.setOnClickListener(view -> addObservation(null));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            params.setBehavior(new FloatingActionButton.Behavior());
        }
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onFooterButtonClick(Button button) {
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        // Disabled to stop repeat taps. It is re-enabled only when validation fails.
        button.setEnabled(false);

        JSONArray data = new JSONArray();
        for (ParentObservationModel.ProgressModelItem observations : modifiedObservations) {
            // One empty text, null or "", stops the whole save before any removal or save request.
            if (TextUtils.isEmpty(observations.getText())) {
                showError(getString(R.string.warning_not_all_fields_short));
                button.setEnabled(true);
                return;
            } else {
                JSONObject childObject = buildJsonObjectFromObservation(observations);
                if (childObject != null) {
                    data.put(childObject);
                }
            }
        }
        if (isEdit) {
            handleDeletedObservations();
        }
        // With no cards left, nothing is saved and the screen closes with RESULT_OK. Removals were
        // already requested above in edit mode.
        if (adapterItems.size() > 0) {
            presenter.saveObservations(data);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Payload for one observation: "id" only in edit mode and only when non-null, then "childId",
     * the lowercased type, and "text". getType must not be null, since it is dereferenced. The
     * method returns null if a put throws, and the caller then leaves that observation out.
     */
    private JSONObject buildJsonObjectFromObservation(ParentObservationModel.ProgressModelItem observation) {
        JSONObject childObject = new JSONObject();
        try {
            if (isEdit) {
                String id = observation.getId();
                if (id != null) {
                    childObject.put("id", id);
                }
            }
            childObject.put("childId", userModel.getId());
            childObject.put("type", observation.getType().toLowerCase());
            childObject.put("text", observation.getText());

            return childObject;
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void handleDeletedObservations() {
        JSONArray readyRemoveMoments = new JSONArray();
        for (ParentObservationModel.ProgressModelItem observation : deletedObservations) {
            // Ids must parse as int. A row added in this session and then deleted in edit mode has
            // no id and was never saved, so it is skipped.
            if (observation.getId() == null) {
                continue;
            }
            readyRemoveMoments.put(Integer.parseInt(observation.getId()));
        }
        // Sent even when every entry was skipped, so removeObservations may receive an empty
        // array.
        presenter.removeObservations(readyRemoveMoments);
    }

}
