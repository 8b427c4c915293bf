/*
 * Screen where a parent adds or edits the next steps for one child, shown as expanded cards in a
 * flexible list. onCreate reads the child and the edit flag from the intent, builds the toolbar,
 * header and save footer, then either asks the presenter for stored steps or adds one blank step.
 * Every step, whether loaded or new, passes through addNextStep, which wraps the model in a card
 * with a sub-item and records it in the tracking lists. Delete from the bottom sheet updates those
 * lists. The save footer validates every tracked text, requests deletions in edit mode, and sends
 * the rest to the presenter, whose onNextStepsSaved callback closes the screen with RESULT_OK.
 */
package link.parent_side.next_step_new.add;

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

import link.admin_side.progress.next_steps_new.data.NextStepPendingModel.NextStepsPending;
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseSaveFooter;
import link.general.utils.DateUtils;
import link.parent_side.next_step_new.add.model.NextStepParentAddHeader;
import link.parent_side.next_step_new.add.model.NextStepParentAddItem;
import link.parent_side.next_step_new.add.model.NextStepParentAddSubItem;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextStepsParentAddActivity extends BaseOverviewActivity implements NextStepsParentAddContract,
        DialogItemClickListener<Integer>,
        NextStepParentItemMenuListener {

    @InjectPresenter
    NextStepsParentAddPresenter presenter;

    /**
     * Set from the "isEdit" extra, which defaults to false. It picks the title, loading versus a
     * blank first step, and whether ids go into the saved JSON.
     */
    boolean isEdit;

    private NextStepsOverviewModel.NextStepsChild nextStepsChild;

    /**
     * Holds one NextStepParentAddItem per step and is handed whole to updateDataSet after each
     * change. At save, its size decides whether the presenter is called.
     */
    private final List<AbstractFlexibleItem<?>> adapterItems = new ArrayList<>();

    /**
     * A stored model stays in exactly one of these lists, and a model added on this screen is
     * dropped on delete. Delete moves a stored one from modified to deleted, and save reads both.
     */
    private final List<NextStepsPending> modifiedNextSteps = new ArrayList<>();
    private final List<NextStepsPending> deletedNextSteps = new ArrayList<>();
    /**
     * Models created blank on this screen. Delete uses this list to tell a new model from a stored
     * one.
     */
    private final List<NextStepsPending> newNextSteps = new ArrayList<>();

    @ProvidePresenter
    public NextStepsParentAddPresenter providePresenter() {
        return new NextStepsParentAddPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // parseIntent must run before initUI, because the toolbar title and the header read isEdit
        // and nextStepsChild. In edit mode the "nextStepsChild" extra must be present, since its
        // id is read right after.
        parseIntent();
        initUI();
        if (isEdit) {
            presenter.getNextStepsData(String.valueOf(nextStepsChild.getId()));
        } else {
            addNextStep(null);
        }

    }

    private void parseIntent() {
        nextStepsChild = (NextStepsOverviewModel.NextStepsChild) getIntent().getSerializableExtra("nextStepsChild");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
    }

    private void initUI() {
        initToolbar();
        initAdapter();
    }

    private void initToolbar() {
        setTextToActionBar(getString(isEdit ?
                R.string.ns_step_observe_title
                :
                R.string.ns_step_add_ns_title));
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        setListFooter(new BaseSaveFooter(getString(R.string.btn_save), this));
        setListHeader(new NextStepParentAddHeader(nextStepsChild));
    }

    @Override
    public void manageFloatingButton() {
        super.manageFloatingButton();
        FloatingActionButton fab = getFab();
        if (fab != null) {
            fab.setOnClickListener(view -> addNextStep(null));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            params.setBehavior(new FloatingActionButton.Behavior());
        }
    }

    /**
     * A null item creates a blank model, records it in newNextSteps and keys the card by the
     * current time in millis. A loaded item keys the card by its own id, so id "42" gives card
     * "42" and sub-item "42Sub". Either way the model joins modifiedNextSteps, so a blank step is
     * also validated at save.
     */
    private void addNextStep(NextStepsPending item) {
        String id;
        if (item == null) {
            item = new NextStepsPending();
            newNextSteps.add(item);
            // This time-based id only keys the card and sub-item and is not written into the
            // model.
            id = System.currentTimeMillis() + "";
        } else {
            id = item.getId();
        }

        NextStepParentAddItem nextStepItem = new NextStepParentAddItem(id, this, item);
        nextStepItem.addSubItem(new NextStepParentAddSubItem(id + "Sub", item));
        nextStepItem.setExpanded(true);
        adapterItems.add(nextStepItem);
        modifiedNextSteps.add(item);
        flexibleAdapter.updateDataSet(adapterItems);

    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onFooterButtonClick(Button button) {
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        // The button is re-enabled here only when validation fails. A successful save path ends in
        // finish.
        button.setEnabled(false);

        JSONArray data = new JSONArray();
        for (NextStepsPending next : modifiedNextSteps) {
            // One empty text, null or "", aborts the whole save before any request, including
            // deletions.
            if (TextUtils.isEmpty(next.getText())) {
                showError(getString(R.string.ns_step_fill_all));
                button.setEnabled(true);
                return;
            } else {
                JSONObject nextObject = buildJsonObjectFromNextStep(next);
                // A null result comes from a JSONException, and that step is left out of the
                // request.
                if (nextObject != null) {
                    data.put(nextObject);
                }
            }
        }
        if (isEdit) {
            handleDeletedNextSteps();
        }
        // If every card was deleted, no save request is made and the screen closes at once. For
        // example, in edit mode with two stored steps both deleted, deleteNextSteps gets both ids,
        // data stays empty, and the activity finishes with RESULT_OK.
        if (adapterItems.size() > 0) {
            presenter.saveNextSteps(data);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Builds the payload for one step: "id" only in edit mode and only when non-null, then
     * "childId", today's date from DateUtils, and "text". It returns null if any put throws.
     */
    private JSONObject buildJsonObjectFromNextStep(NextStepsPending next) {
        JSONObject nextObject = new JSONObject();
        try {
            if (isEdit) {
                String id = next.getId();
                if (id != null) {
                    nextObject.put("id", id);
                }
            }
            nextObject.put("childId", nextStepsChild.getId());
            nextObject.put("date", DateUtils.getCurrDateWithDashes());
            nextObject.put("text", next.getText());

            return nextObject;
        } catch (final JSONException e) {
            LogApp.debug("NSPresenter", " e " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private void handleDeletedNextSteps() {
        JSONArray nextRemoved = new JSONArray();
        for (NextStepsPending next : deletedNextSteps) {
            // Server ids must be numeric strings, or parseInt throws NumberFormatException. Rows
            // added in this session are never put in this list.
            nextRemoved.put(Integer.parseInt(next.getId()));
        }
        // Called even when nothing was deleted, so in edit mode deleteNextSteps always receives an
        // array, possibly empty.
        presenter.deleteNextSteps(nextRemoved);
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
    public void showError(String errMsg) {
        showErrorMsg(errMsg);
    }

    @Override
    public void showNextStepData(List<? extends NextStepsPending> data) {
        // Loaded steps are appended in the given order after any cards already present.
        for (NextStepsPending next : data) {
            addNextStep(next);
        }
    }

    @Override
    public void onNextStepsSaved() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onMenuClicked(int position, String nextStepText) {
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(BottomSheetDialogItem.Companion.getDelete());
        CardInfo cardInfo = new CardInfo();
        cardInfo.setAvatarIconRes(R.drawable.ic_nextsteps);
        cardInfo.setTitle(nextStepText);
        // The card position goes into the sheet and comes back as the position argument of
        // onItemClicked.
        BottomSheetFragment fragment = BottomSheetFragment.newInstance(
                items, this, position, cardInfo);
        fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int code, Integer position, CardInfo item, int type) {
        // Only the delete code is handled, and any other code is ignored.
        switch (code) {
            case R.drawable.ic_delete:
                IFlexible nextAdapterItem = flexibleAdapter.getItem(position);
                // The item at this position must be a NextStepParentAddItem, or the cast throws.
                NextStepsPending nextStepsModel = ((NextStepParentAddItem) nextAdapterItem).getNextStep();

                modifiedNextSteps.remove(nextStepsModel);
                // remove returns true only for a model created here, which is then simply dropped.
                // A stored model goes to deletedNextSteps, so it is deleted on the server at save.
                if (!newNextSteps.remove(nextStepsModel)) {
                    deletedNextSteps.add(nextStepsModel);
                }
                adapterItems.remove(nextAdapterItem);
                flexibleAdapter.updateDataSet(adapterItems);
                break;
        }
    }

}
