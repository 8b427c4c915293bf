/*
 * Shows a child's progress as a list of rows built from the global AOL structure, and lets the
 * user open, pick or capture photos and videos for a selected item. onCreate chooses one of three
 * entry paths: a push notification, the feed, or intent extras. Each path that builds the screen
 * calls initUI, which sets the header and builds title, divider and element rows through
 * createFlexibleList. getData then asks the presenter for progress. showChildProgressResult stores
 * the response in model, and checkElements attaches the matching progress items and notes to the
 * element rows. The current selection lives in aolObject and is shared with the header;
 * onAOLElementClicked replaces it, rebuilds the list, and either fetches again or re-matches the
 * stored model. getChooserPhoto and getChooserVideo reuse the bottom-sheet views that
 * initBottomDialog creates, and hand their picks or captures to upload screens directly or through
 * onActivityResult.
 */
package link.parent_side.progress_new.manage;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.data.ProgressOverviewModel;
import link.admin_side.progress.progress_new.manage.ExpandCollapseListener;
import link.admin_side.progress.progress_new.manage.MediaSelector;
import link.admin_side.progress.progress_new.manage.models.ProgressDividerItem;
import link.admin_side.progress.progress_new.manage.models.ProgressHelperItem;
import link.admin_side.progress.progress_new.manage.models.ProgressRecordItem;
import link.admin_side.progress.progress_new.manage.models.ProgressTitleItem;
import link.admin_side.progress.progress_new.manage.photo.ProgressUploadPhoto;
import link.admin_side.progress.progress_new.manage.photo.ProgressViewPhoto;
import link.admin_side.progress.progress_new.manage.video.ProgressUploadVideo;
import link.admin_side.progress.progress_new.manage.video.ProgressViewVideo;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.progress_aol.ProgressTabSwitcher;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.push.PushModel;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem;
import link.parent_side.progress_new.manage.models.ProgressParentManageHead;
import link.parent_side.progress_new.photo.ProgressParentViewPhoto;
import link.parent_side.progress_new.video.ProgressParentViewVideo;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

/**
 * Serves as the presenter's view through the contract interface, and receives selection changes,
 * media requests and expand/collapse events from its header and row items through the other three
 * interfaces.
 */
public class ProgressParentManageActivity extends BaseOverviewActivity implements ProgressParentManageContract, ProgressTabSwitcher, MediaSelector, ExpandCollapseListener {

    /**
     * Moxy injects this field with the instance that providePresenter builds; the presenter
     * reports back through the show… and onGot… callbacks below.
     */
    @InjectPresenter
    public ProgressParentManagePresenter presenter;

    /**
     * Moxy calls this to create the presenter, which gets a reference to this activity.
     */
    @ProvidePresenter
	public ProgressParentManagePresenter providePresenter() {
		return new ProgressParentManagePresenter(this);
	}

    /**
     * The child whose progress is shown. It stays null until the intent, the push data or the
     * first progress result supplies it; showChildProgressResult fills it only when it is still
     * null.
     */
    protected BaseChild progressChild;
    /**
     * The last parsed progress response. checkElements reads its progress items and users, and the
     * upload and view intents pass it or its child. It is null until the first successful
     * showChildProgressResult.
     */
    protected ProgressManageModel model;
    /**
     * The current selection of stage, type, tab and group keys. The header and createFlexibleList
     * write index numbers into this same instance, and onAOLElementClicked swaps it for the object
     * the header hands over.
     */
    protected AOLObject aolObject;
	private LocalBroadcastManager broadcastManager;
    /**
     * When a "progress_changed" broadcast arrives, rebuilds the rows from the current global AOL
     * model and requests progress again. The null guard skips both steps until a child and a
     * selection exist, because getData dereferences both.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressChild != null && aolObject != null) {
                updateAdapter(createFlexibleList(TotalApp.getAolModel()));
                getData();
            }
        }
    };
    /**
     * Read from the intent extra, with 0 when the extra is absent, and passed to the header only
     * when a child is already known.
     */
    private int parentObservationsCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // If the activity is already finishing after the base setup, nothing below runs, so the
        // receiver is never registered; onDestroy's null check relies on this.
        if(isFinishing()) {
			return;
		}

        // Locks the screen to portrait, so no rotation-driven recreation occurs while pickers and
        // cameras are open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

 		// Registered before any data is requested so a "progress_changed" broadcast sent while
 		// this screen is open triggers a reload once the child and selection are known; onDestroy
 		// unregisters it.
 		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("progress_changed"));

        imageUtils = new ImageUtils(this);
        // pushModel is set by the base activity. A push takes priority over the "isFeed" extra;
        // only the third branch reads the selection, child and count straight from the intent and
        // fetches at once.
        if(pushModel != null) {
            initByPush();
        } else if(getIntent().getBooleanExtra("isFeed", false)) {
            initByFeed();
        } else {
            aolObject = getIntent().getParcelableExtra("progress_aol_object");
            progressChild = (BaseChild) getIntent().getSerializableExtra("progress_child");
            parentObservationsCount = getIntent().getIntExtra("progress_parent_observations", 0);
            initUI();
            getData();
        }
	}

    /**
     * Builds a selection from the push options and then fetches the child's data. initUI and
     * getData wait for onGotPushChildData, because the child is not known yet.
     */
    protected void initByPush() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The push message id is parsed as the notification id, so it must be a numeric string
            // for the cancel to run.
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
        }

        PushModel.PushModelItem option = pushModel.getOption();
        AOLModel aolModel = TotalApp.getAolModel();

        if(aolModel != null) {
            aolObject = new AOLObject();
            // The current type is 1 when more than one structure type is visible, and 2 otherwise.
            // The stage key is fixed to "s0".
            if(aolModel.getVisibleStructureTypes().size() > 1) {
                aolObject.setCurrType(1);
            } else {
                aolObject.setCurrType(2);
            }
            aolObject.setStageKey("s0");
            aolObject.setTabKey(option.getTab());
            aolObject.setTypeKey(option.getType());
            // When the push carries at least one entry in its eyo list, the first entry overrides
            // the tab and type keys set just above and also supplies the item key; any further
            // entries are ignored.
            if(option.getEyo() != null && !option.getEyo().isEmpty()) {
                PushModel.PushModelItem.Eyo eyo = option.getEyo().get(0);
                aolObject.setTabKey(eyo.getTab());
                aolObject.setTypeKey(eyo.getType());
                aolObject.setItemKey(eyo.getItem());
            }
            getDataForPush();
        } else {
            // Without a global AOL model no selection can be built, so the activity closes instead
            // of showing an empty screen.
            finish();
        }

    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }


    /**
     * Header first, then the adapter, then the rows. The header gets the selection and the global
     * model, but the child and the observation count only when the child is already known;
     * otherwise showChildProgressResult fills the child in later.
     */
    protected void initUI() {
        setTextToActionBar(getString(R.string.progress_view_gallery_title_1));
        ProgressParentManageHead progressManageHead = new ProgressParentManageHead(this, this, aolObject, TotalApp.getAolModel());
        if (progressChild != null) {
            progressManageHead.setBaseChildObject(progressChild);
            progressManageHead.setPerentObservationsCount(parentObservationsCount);
        }
        setListHeader(progressManageHead);
        initAdapterNoMargins();
        updateAdapter(createFlexibleList(TotalApp.getAolModel()));
    }


    /**
     * Requires progressChild and aolObject to be set; on the push path both come from
     * onGotPushChildData, so calling this earlier would throw a NullPointerException; the
     * broadcast receiver checks both first.
     */
    protected void getData() {
        presenter.getDataByChildId(progressChild.getId(), aolObject.getStageKey(), aolObject.getTypeKey(), aolObject.getTabKey(), aolObject.getGroupKey());
    }

    protected void getDataForPush() {
        // Long.valueOf throws on a child id that is not numeric, before any request is made.
        PushModel.PushModelItem option = pushModel.getOption();
        presenter.getPushChildData(Long.valueOf(option.getChildId()));
    }

    /**
     * Parses the "data" object of the response, links rooms to children, and picks the child with
     * the pushed id; only after that are the UI and the progress request started. Any exception,
     * such as a missing "data" key or a failure inside getData when no child matches, closes the
     * activity. A null overview model leaves the screen unbuilt.
     */
    @Override
    public void onGotPushChildData(final String _result, final long childId) {
        try {
            JSONObject jObject = new JSONObject(_result);
            ProgressOverviewModel overviewModel = gson.fromJson(jObject.getJSONObject("data").toString(), ProgressOverviewModel.class);
            if(overviewModel != null) {
                overviewModel.mapRoomsToChildren();
                progressChild = overviewModel.getChild(childId);
                initUI();
                getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Builds the reusable bottom sheet: a horizontal thumbnail list plus four text actions, in a
     * full-width dialog pinned to the bottom with its "selector" view hidden. getChooserPhoto and
     * getChooserVideo dereference these fields, so this method must run before either of them.
     */
    public void initBottomDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = view.findViewById(R.id.listItems);
        myList.setLayoutManager(mLayoutManager);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        view.findViewById(R.id.selector).setVisibility(View.GONE);
        textViewView = view.findViewById(R.id.four);
        textViewCamera = view.findViewById(R.id.camera);
        textViewGallery = view.findViewById(R.id.gallery);
        textViewCancel = view.findViewById(R.id.cancel);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver may never have been registered when onCreate returned early, so the manager
        // is checked before unregistering.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void showChildProgressError(String _error) {
        // An empty or null error string shows nothing; anything else goes through JsonUtils to
        // pull out the message for the alert.
        if (!TextUtils.isEmpty(_error)) {
            showAlertDialog(JsonUtils.getErrorMessage(_error));
        }
    }

    /**
     * Parses the "data" object into model. When the child is still unknown, as on the feed path,
     * the child is taken from the response, and its room title is filled from its room
     * relationship when the whole chain is present; the header is then refreshed with it. Because
     * checkElements runs inside the try, any failure while matching also hides progress and passes
     * the raw result on as an error.
     */
    @Override
    public void showChildProgressResult(String _result) {
        OtherUtils.showLog("PendingObs", "showResult " + _result);
        try {
            JSONObject jObject = new JSONObject(_result);
            model = gson.fromJson(jObject.getJSONObject("data").toString(), ProgressManageModel.class);
            if(progressChild==null){
                if(model!=null && model.getChild()!=null && model.getChild().getRelationships()!=null && model.getChild().getRelationships().getRoom()!=null)
                    model.getChild().setRoomTitle(model.getChild().getRelationships().getRoom().getTitle());
                progressChild = model.getChild();
                ProgressParentManageHead progressManageHead = (ProgressParentManageHead) getListHeader();
                if(progressManageHead != null) {
                    progressManageHead.setBaseChildObject(progressChild);
                    flexibleAdapter.updateItem(progressManageHead);
                }
            }
            hideProgress();
            checkElements();
        } catch (Exception e) {
            LogApp.debug("PendingObs", "e " + e.getMessage());
            hideProgress();
            showChildProgressError(_result);
        }

    }

    @Override
    public void showNoteRemovedError(String _error) {
        if (!TextUtils.isEmpty(_error)) {
            showAlertDialog(JsonUtils.getErrorMessage(_error));
        }
    }

    /**
     * Removes the first record row among the adapter's current items whose id equals the removed
     * note's id, then stops. When nothing matches, the list stays unchanged.
     */
    @Override
    public void showNoteRemovedResult(String _result, String id) {
        for (int i=0; i<flexibleAdapter.getCurrentItems().size(); i++){
            if(flexibleAdapter.getCurrentItems().get(i) instanceof ProgressParentManageElementItem){
                ProgressParentManageElementItem elementItem = (ProgressParentManageElementItem) flexibleAdapter.getCurrentItems().get(i);
            }
            if(flexibleAdapter.getCurrentItems().get(i) instanceof ProgressRecordItem){
                if(id.equals(((ProgressRecordItem) flexibleAdapter.getCurrentItems().get(i)).getId())){
                    flexibleAdapter.removeItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public void showAchievedError(String _error) {
        if (!TextUtils.isEmpty(_error)) {
            showAlertDialog(JsonUtils.getErrorMessage(_error));
        }
    }

    /**
     * Finds the first element row whose id matches. It creates the manage item and the achieved
     * entry when missing, or otherwise overwrites the existing achieved date in place, then
     * redraws that row and returns. When no row matches, nothing changes.
     */
    @Override
    public void showAchievedResult(String _result, String id, String date) {
        for (int i=0; i<flexibleAdapter.getCurrentItems().size(); i++){
            if(flexibleAdapter.getCurrentItems().get(i) instanceof ProgressParentManageElementItem){
                ProgressParentManageElementItem elementItem = (ProgressParentManageElementItem) flexibleAdapter.getCurrentItems().get(i);
                if(id.equals(elementItem.getId())){
                    LogApp.debug("ProgressManagePresenter", "item.getManageItem() " + elementItem.getManageItem());
                    if(elementItem.getManageItem()==null || elementItem.getManageItem().getAchievedAt()==null) {
                        ProgressManageModel.ProgressManageAchieved achievedItem = new ProgressManageModel.ProgressManageAchieved();
                        achievedItem.setDate(date);
                        if(elementItem.getManageItem()==null)
                            elementItem.setManageItem(new ProgressManageModel.ProgressManageItem());
                        elementItem.getManageItem().setAchievedAt(achievedItem);
                    } else
                        elementItem.getManageItem().getAchievedAt().setDate(date);

                    flexibleAdapter.updateItem(elementItem);
                    return;
                }
            }
        }
    }

    /**
     * model must be non-null here. It matches each element row among the current items against
     * every progress item whose path item equals the row's type, attaching the manage item, the
     * users and one record sub-row per note. Record ids combine the row index, the progress-item
     * index and the note index; for example, row 3, item 0, note 1 gives "ProgressManageRecordItem
     * 3index0indexNotes1". Each element row is collapsed and redrawn by position.
     */
    protected void checkElements() {
        for (int i=0; i<flexibleAdapter.getCurrentItems().size(); i++){
            if(flexibleAdapter.getCurrentItems().get(i) instanceof ProgressParentManageElementItem){
                ProgressParentManageElementItem elementItem = (ProgressParentManageElementItem) flexibleAdapter.getCurrentItems().get(i);
                elementItem.setExpanded(false);
                for (int j=0; j<model.getProgressItems().size(); j++){
                    LogApp.debug("ProgressManagePresenter", "elementItem " + model.getProgressItems().get(j).getPath().getItem() + " / " + elementItem.getType());
                    elementItem.setBaseChildObject(progressChild);
                    if(elementItem.getType().equals(model.getProgressItems().get(j).getPath().getItem())){
                        elementItem.setManageItem(model.getProgressItems().get(j));
                        elementItem.setUserModelList(model.getUsers());
                        if(model.getProgressItems().get(j).getRelationships()!=null && model.getProgressItems().get(j).getRelationships().getNotes()!=null){
                            LogApp.debug("ProgressManagePresenter", "getNotes" + model.getProgressItems().get(j).getRelationships().getNotes());
                            for (int h = 0; h < model.getProgressItems().get(j).getRelationships().getNotes().size(); h++) {
                                ProgressManageModel.ProgressManageNote itemRecord = model.getProgressItems().get(j).getRelationships().getNotes().get(h);
                                ProgressRecordItem recordItem = getProgressRecordItem("ProgressManageRecordItem " + i + "index" + j + "indexNotes" + h, itemRecord);
                                recordItem.setTitle(elementItem.getTitle());
                                elementItem.addSubItem(recordItem);
                            }
                            LogApp.debug("ProgressManagePresenter", "elementItem" + elementItem.getSubItems());
                        }
                    }
                }
                flexibleAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Overridable factory for note rows; this class passes the note with both trailing arguments
     * null.
     */
    protected ProgressRecordItem getProgressRecordItem(String _id, ProgressManageModel.ProgressManageNote item) {
        return new ProgressRecordItem(this, _id, item, null, null);
    }

    /**
     * Walks the AOL tree and emits one title row per group under the selected stage, type and tab.
     * Each title's sub-items are its dividers and items. currentAolObject is the same instance as
     * aolObject, so its stage, type and tab setters also change the selection; each group works on
     * a copy, and each element row gets its own copy.
     */
    protected List<AbstractFlexibleItem<?>> createFlexibleList(AOLModel aolModel) {
        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();
        AOLObject currentAolObject = aolObject;

        // STAGE
        for (int iStage = 0, sStage = aolModel.getStructures().size(); iStage < sStage; iStage++) {
            AOLModel.AOLStageModel stage = aolModel.getStructures().get(iStage);
            // A stage is used when its key equals the selected stage key ignoring case, for
            // example "s0" against "S0", or when the selected key is empty and the stage has no
            // title.
            if ((aolObject.getStageKey().isEmpty() && stage.getTitle() == null) || aolObject.getStageKey().equalsIgnoreCase(stage.getKey())) {
                currentAolObject.setStageNum(iStage);
                // TYPE
                for (int iType = 0, sType = stage.getElements().size(); iType < sType; iType++) {
                    AOLModel.AOLTypeModel type = stage.getElements().get(iType);
                    // Besides an exact type-key match, every type of this stage is walked when the
                    // stage's selector structure at index 1 is a "group" with nested type
                    // "divider"; in that case the stored type number ends as the last index
                    // walked.
                    if (type.getKey().equalsIgnoreCase(aolObject.getTypeKey())
                            || (TotalApp.getAolModel().getSelectorStructures().get(iStage).getStructure().get(1).getType().equals("group")
                                && TotalApp.getAolModel().getSelectorStructures().get(iStage).getStructure().get(1).getNestedType()!=null
                                && TotalApp.getAolModel().getSelectorStructures().get(iStage).getStructure().get(1).getNestedType().equals("divider"))) {
                        currentAolObject.setTypeNum(iType);
                        // TAB
                        for (int iTab = 0, sTab = type.getElements().size(); iTab < sTab; iTab++) {
                            AOLModel.AOLTabModel tab = type.getElements().get(iTab);
                            // When the selector structure at index 1 is a "group", every tab is
                            // walked regardless of the tab key. The tab number written into the
                            // selection is then the last tab's index.
                            if (tab.getKey().equalsIgnoreCase(aolObject.getTabKey())
                                    || TotalApp.getAolModel().getSelectorStructures().get(iStage).getStructure().get(1).getType().equals("group")) {
                                currentAolObject.setTabNum(iTab);
                                // GROUP
                                for (int iGroup = 0, sGroup = tab.getElements().size(); iGroup < sGroup; iGroup++) {
                                    AOLModel.AOLGroupModel group = tab.getElements().get(iGroup);
                                    // Group, divider and item numbers and keys go on a copy, so
                                    // aolObject keeps the selected group key that getData sends.
                                    // The copy carries the stage, type and tab numbers set above.
                                    AOLObject groupAolObject = copyAolObject(currentAolObject);
                                    groupAolObject.setGroupNum(iGroup);
                                    groupAolObject.setGroupKey(group.getKey());

                                    // Title ids concatenate the position indices; stage 0, type 1,
                                    // tab 2 and group 3 give
                                    // "ProgressManageTitleItem0iStage1iType2iTab3". interactWith
                                    // finds titles by this id.
                                    ProgressTitleItem titleItem = new ProgressTitleItem(this, "ProgressManageTitleItem" + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup, group, this);
                                    LogApp.debug("ManageHeadCheck", "groupModel " + group.getKey() + " / " + aolObject.getGroupKey());

                                    // DIVIDER
                                    for (int iDivider = 0, sDivider = group.getElements().size(); iDivider < sDivider; iDivider++) {
                                        ArrayList<AbstractItem<?>> helperRelatedItems = new ArrayList<>();
                                        AOLModel.AOLDividerModel divider = group.getElements().get(iDivider);
                                        groupAolObject.setDividerNum(iDivider);
                                        groupAolObject.setDividerKey(divider.getKey());

                                        ProgressHelperItem helperItem = null;
                                        // Divider rows appear only when the stage's visible
                                        // structure types include "divider", and only for titled
                                        // dividers. An expandable one becomes a helper row placed
                                        // after its items; a non-expandable one becomes a divider
                                        // row placed before them.
                                        if (TotalApp.getAolModel().getVisibleStructureTypes().get(iStage).getTypes().contains("divider")) {
                                            if (divider.isExpandable()) {
                                                if (!TextUtils.isEmpty(divider.getTitle())) {
                                                    helperItem = new ProgressHelperItem("ProgressHelperItem " + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "divider", divider.getTitle());
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(divider.getTitle())) {
                                                    titleItem.addSubItem(new ProgressDividerItem("ProgressManageDividerItem " + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "divider", divider));
                                                }
                                            }
                                        }

                                        // ITEM
                                        for (int iItem = 0, sItem = divider.getElements().size(); iItem < sItem; iItem++) {
                                            AOLModel.AOLItemModel item = divider.getElements().get(iItem);
                                            groupAolObject.setItemNum(iItem);
                                            groupAolObject.setItemKey(item.getKey());
                                            // Each element row gets its own copy holding this
                                            // item's number and key. isDividerLast is true only
                                            // for the divider's final item; with four items, only
                                            // index 3 passes true.
                                            ProgressParentManageElementItem manageElementItem = getElementItem("ProgressParentManageElementItem" + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "dividerelement" + iItem, item, copyAolObject(groupAolObject), iItem== divider.getElements().size()-1, group.getColor());

                                            // A helper row collects every item of its divider,
                                            // including items that isItemSuitableToShow later
                                            // keeps out of the title.
                                            if (helperItem != null) {
                                                manageElementItem.setHelperItem(helperItem);
                                                helperRelatedItems.add(manageElementItem);
                                            }
                                            manageElementItem.setTitle(item.getTitle());
                                            LogApp.debug("ManageHeadCheck", "getTitle " + item.getTitle());
                                            if (isItemSuitableToShow(item)) {
                                                titleItem.addSubItem(manageElementItem);
                                                manageElementItem.setExpanded(false);
                                            }
                                        }

                                        if (helperItem != null) {
                                            helperItem.setHelperRelatedItems(helperRelatedItems);
                                            titleItem.addSubItem(helperItem);
                                        }
                                    }

                                    // A title whose sub-rows are only dividers or helpers, or
                                    // which has none, is left out of the list.
                                    if (isItemSuitableToShow(titleItem)) {
                                        flexibleItems.add(titleItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        LogApp.debug("ManageHeadCheck", "flexibleItems " + flexibleItems.size());
        return flexibleItems;
    }

    /**
     * Overridable factory for element rows; it passes this activity as the row's listener.
     */
    protected ProgressParentManageElementItem getElementItem(String id, AOLModel.AOLItemModel item, AOLObject currentAolObject, boolean isDividerLast, String color) {
        return new ProgressParentManageElementItem(id, item, currentAolObject, this, isDividerLast, color);
    }

    /**
     * Deep-copies the selection by writing it to a Parcel and reading it back, so later setter
     * calls on the copy do not reach the source. The finally block returns the Parcel to the pool
     * even if reading fails.
     */
    private AOLObject copyAolObject(AOLObject source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(AOLObject.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Accepts every item here; subclasses can override it to filter element rows.
     */
    protected boolean isItemSuitableToShow(AOLModel.AOLItemModel item) {
        return true;
    }

    /**
     * Keeps a title only when at least one of its sub-rows is an element row; a null or empty
     * sub-list fails at once.
     */
    private boolean isItemSuitableToShow(ProgressTitleItem item) {
        List<IFlexible> subItems = item.getSubItems();
        if(subItems == null || subItems.isEmpty()) {
            return false;
        }

        for (int i = 0, size = subItems.size(); i < size; i++) {
            if (subItems.get(i) instanceof ProgressParentManageElementItem) {
                return true;
            }
        }

        return false;
    }

    /**
     * Redraws the header row, adopts the header's selection object as aolObject, and rebuilds the
     * rows from it. Modes 0 and 1 request progress again; mode 2 re-matches the model already
     * stored, without a request, so a response must already be present; any other value does
     * neither.
     */
    @Override
    public void onAOLElementClicked(AOLObject currentAOLObject, int wayToRequestData) {
        BaseFlexibleHeader progressManageHead = getListHeader();
        if (progressManageHead != null) {
            flexibleAdapter.updateItem(progressManageHead);
        }

        LogApp.debug("ProgressManageHead", "aolObject " + currentAOLObject.getStageKey() + " / " + currentAOLObject.getTypeKey()+ " / " + currentAOLObject.getTabKey()
                + " / " + currentAOLObject.getGroupKey()+ " / " + currentAOLObject.getItemKey());
        aolObject = currentAOLObject;
        updateAdapter(createFlexibleList(TotalApp.getAolModel()));
        switch (wayToRequestData) {
            case 0:
            case 1:
                getData();
                break;
            case 2:
                checkElements();
                break;
        }
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void onPhotoClicked(AOLObject currentAOLObject, String route) {

    }

    /**
     * Opens the photo viewer for the current child, sending the element id as "typeOf", position
     * 0, and the lower-cased type key as "eyo".
     */
    public void onPhotoClicked(AOLObject currentAOLObject, String elementId, String id) {
        Intent intent = new Intent(this, ProgressParentViewPhoto.class);
        intent.putExtra("prCh", progressChild);
        intent.putExtra("typeOf", elementId);
        intent.putExtra("pos", 0);
        intent.putExtra("eyo", currentAOLObject.getTypeKey().toLowerCase());
        startActivity(intent);
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void onVideoClicked(AOLObject currentAOLObject, String node) {

    }

    /**
     * Same extras as the photo viewer, sent to the video viewer.
     */
    public void onVideoClicked(AOLObject currentAOLObject, String elementId, String id) {
        Intent intent = new Intent(this, ProgressParentViewVideo.class);
        intent.putExtra("prCh", progressChild);
        intent.putExtra("typeOf", elementId);
        intent.putExtra("pos", 0);
        intent.putExtra("eyo", currentAOLObject.getTypeKey().toLowerCase());
        startActivity(intent);
    }

    /**
     * Request codes: 100 and 101 are photo gallery and camera, and 150 and 151 are video gallery
     * and camera. Any result other than OK deletes the temporary camera file; video must have been
     * set by the matching camera click, while photo may be null after the activity is recreated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 100 || requestCode == 101) {
                    Intent intent = new Intent(this, ProgressUploadPhoto.class);
                    // The photo upload screen receives the whole model under "progress_child",
                    // while the video branch below sends only model.getChild(). Only the camera
                    // code 101 attaches the captured file.
                    intent.putExtra("progress_child", model);
                    intent.putExtra("requestCode", requestCode);
                    intent.putExtra("progress_aol_object", aolObject);
                    if (requestCode == 101) {
                        intent.putExtra("file", photo);
                    }
                    startActivity(intent);
                }

                if (requestCode == 150 || requestCode == 151) {
                    Intent intent = new Intent(this, ProgressUploadVideo.class);
                    intent.putExtra("progress_child", model.getChild());
                    intent.putExtra("requestCode", requestCode);
                    intent.putExtra("progress_aol_object", aolObject);
                    if (requestCode == 151) {
                        // For the camera code 151, both the File chosen when the camera was opened
                        // and the result's data string are forwarded, so data must be non-null
                        // here.
                        intent.putExtra("file", video);
                        intent.putExtra("dataString", data.getDataString());
                    }
                    startActivity(intent);
                }
                break;
            default:
                if (requestCode == 101 && photo != null) {
                    photo.delete();
                }

                if (requestCode == 151) {
                    video.delete();
                }
                break;
        }
    }

    private TextView textViewView;
    private TextView textViewCamera;
    private TextView textViewGallery;
    private TextView textViewCancel;
    private RecyclerView myList;
    /**
     * Set by the camera actions just before startActivityForResult; onActivityResult reads them to
     * forward or delete the capture.
     */
    private File photo;
    private File video;
    private ImageUtils imageUtils;
    private Dialog dialog;
    /**
     * Passed to the photo thumbnail adapter as its limit; the video chooser sets no limit.
     */
    public static int PHOTO_UPLOAD = 30;

    /**
     * Rebinds the shared bottom-sheet texts and listeners for photos and then shows it; the "view"
     * action is shown only when type is 1. The gallery action and the thumbnail strip's own
     * gallery trigger share onClickListener, which opens the multi-choice gallery with code 100.
     */
    public void getChooserPhoto(final int type, final AOLObject aolObject) {
        textViewView.setText(getString(R.string.progress_create_view));
        textViewCamera.setText(getString(R.string.progress_create_take));
        textViewGallery.setText(getString(R.string.progress_create_from_gallery));

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared static flag that the done handler checks; while it stays true, a
                // done tap uploads nothing.
                ProgressUploadPhoto.otherChecked = true;
                dialog.dismiss();
                Intent intent = new Intent(ProgressParentManageActivity.this, CustomGalleryActivity.class);
                startActivityForResult(intent, 100);
            }
        };

        View.OnClickListener doneClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Collects the ticked thumbnails. With three selected, allPath, resized and
                // thumbnail are each given length 3 and filled index by index, encoding each image
                // in modes 0 and 1 with its EXIF orientation, or 0 when the file cannot be read.
                List<CustomGallery> selectedPictures = new ArrayList<>();
                for(int i = 0; i< listImages.size(); i++) {
                    if (listImages.get(i).isSeleted) {
                        selectedPictures.add(listImages.get(i));
                    }
                }

                if (selectedPictures.size() != 0 && !ProgressUploadPhoto.otherChecked) {
                    CustomGalleryActivity.allPath = new String[selectedPictures.size()];
                    CustomGalleryActivity.resized = new String[selectedPictures.size()];
                    CustomGalleryActivity.thumbnail = new String[selectedPictures.size()];
                    for(int i = 0; i< selectedPictures.size(); i++) {
                        CustomGalleryActivity.allPath[i] = selectedPictures.get(i).sdcardPath;
                        int orientation = 0;
                        try {
                            ExifInterface exif = new ExifInterface(selectedPictures.get(i).sdcardPath);
                            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        CustomGalleryActivity.resized[i] = ImageUtils.putImageToServerBase64(selectedPictures.get(i).sdcardPath, 0, orientation);
                        CustomGalleryActivity.thumbnail[i] = ImageUtils.putImageToServerBase64(selectedPictures.get(i).sdcardPath, 1, orientation);
                    }
                    Intent intent = new Intent(ProgressParentManageActivity.this, ProgressUploadPhoto.class);
                    intent.putExtra("progress_child", model.getChild());
                    intent.putExtra("requestCode", 100);
                    intent.putExtra("progress_aol_object", aolObject);
                    // The progress dialog is dismissed on both branches, so a done tap with no
                    // selection still clears it.
                    disProgressDialog();
                    startActivity(intent);
                } else {
                    disProgressDialog();
                }
            }
        };

        textViewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressUploadPhoto.otherChecked = true;
                dialog.dismiss();
                Intent intent = new Intent(ProgressParentManageActivity.this, ProgressViewPhoto.class);
                intent.putExtra("progress_child", model);
                intent.putExtra("progress_aol_object", aolObject);
                startActivity(intent);
            }
        });

        textViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressUploadPhoto.otherChecked = true;
                dialog.dismiss();
                // A null temp file ends the action without starting the camera. The FileProvider
                // URI and the grant flags let the camera app write into the private file.
                photo = ImageUtils.createTempFile(ProgressParentManageActivity.this);
                if (photo == null) {
                    return;
                }
                Uri photoUri = FileProvider.getUriForFile(ProgressParentManageActivity.this, getString(R.string.fileprovider_name), photo);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 101);
            }
        });

        textViewGallery.setOnClickListener(onClickListener);

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The thumbnail list is reloaded on every call and replaces the previous one, which the
        // done handler then scans.
        listImages = ImageUtils.getAllShownImagesPath(this);
        ImageAdapter imageAdapter = new ImageAdapter(this, listImages, textViewGallery, true, onClickListener, doneClickListener);
        imageAdapter.setLimit(PHOTO_UPLOAD);
        myList.setAdapter(imageAdapter);

        if (type == 1) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }

        // With no images on the device, the thumbnail strip is hidden and only the text actions
        // remain.
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    private ArrayList<CustomGallery> listImages;
    /**
     * Same flow as the photo chooser, but for video: the gallery opens with code 150 and the
     * camera with 151. The done handler fills only the video gallery's allPath, with no encoding,
     * and the adapter gets false and no limit.
     */
    public void getChooserVideo(final int type, final AOLObject aolObject) {
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressUploadVideo.otherChecked = true;
                dialog.dismiss();
                Intent intent = new Intent(ProgressParentManageActivity.this, link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity.class);
                startActivityForResult(intent, 150);
            }
        };

        View.OnClickListener doneClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                List<CustomGallery> selectedVideos = new ArrayList<>();
                for(int i = 0; i< listImages.size(); i++) {
                    if (listImages.get(i).isSeleted) {
                        selectedVideos.add(listImages.get(i));
                    }
                }

                if (selectedVideos.size() != 0 && !ProgressUploadVideo.otherChecked) {
                    link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity.allPath = new String[selectedVideos.size()];
                    for(int i = 0; i< selectedVideos.size(); i++) {
                        link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity.allPath[i] = selectedVideos.get(i).sdcardPath;
                    }
                    Intent intent = new Intent(ProgressParentManageActivity.this, ProgressUploadVideo.class);
                    intent.putExtra("progress_child", model);
                    intent.putExtra("requestCode", 150);
                    intent.putExtra("progress_aol_object", aolObject);
                    disProgressDialog();
                    startActivity(intent);
                } else {
                    disProgressDialog();
                }
            }
        };

        textViewView.setText(getString(R.string.progress_create_view_video));
        textViewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressUploadVideo.otherChecked = true;
                dialog.dismiss();
                Intent intent = new Intent(ProgressParentManageActivity.this, ProgressViewVideo.class);
                intent.putExtra("progress_child", model);
                intent.putExtra("progress_aol_object", aolObject);
                startActivity(intent);
            }
        });
        textViewCamera.setText(getString(R.string.progress_create_take_video));
        textViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressUploadVideo.otherChecked = true;
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Names the capture from the current time in the cache folder. The video field
                // must be set before code 151 returns, because onActivityResult uses it.
                String fileName = "video_" + new SimpleDateFormat("yyyyMMdd'/'HHmmss", Locale.UK).format(new Date()) + "_babysDays" + ".mp4";
                video = new File(TotalApp.folderCache, fileName);
                Uri uri = Uri.fromFile(video);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri.getPath());
                // Asks the camera for high quality, which is the value 1 of the standard quality
                // extra.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 151);
            }
        });
        textViewGallery.setText(getString(R.string.progress_create_from_gallery_video));
        textViewGallery.setOnClickListener(onClickListener);

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Replaces listImages with the video list, which the done handler above scans.
        listImages = ImageUtils.getAllShownVideosPath(this);
        ImageAdapter imageAdapter = new ImageAdapter(this, listImages, textViewGallery, false, onClickListener, doneClickListener);
        myList.setAdapter(imageAdapter);

        if (type == 1) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }

        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Finds the title row by the id that createFlexibleList built. On collapse it marks that
     * title's element sub-rows invisible; on expand it only redraws the title and leaves
     * visibility as it is.
     */
    @Override
    public void interactWith(boolean isExpand, String id) {
        LogApp.debug("ProgressManagePresenter", "interactWith isExpand " + isExpand);
        for (int i=0; i<flexibleAdapter.getCurrentItems().size(); i++) {
            if(flexibleAdapter.getCurrentItems().get(i) instanceof ProgressTitleItem) {
                ProgressTitleItem titleItem = (ProgressTitleItem) flexibleAdapter.getCurrentItems().get(i);
                if(id.equals(titleItem.getId())){
                    if(!isExpand){
                        for (int y=0; y<titleItem.getSubItems().size(); y++) {
                            IFlexible progressStartItem = titleItem.getSubItems().get(y);
                            if(progressStartItem instanceof ProgressParentManageElementItem) {
                                ProgressParentManageElementItem elementItem = (ProgressParentManageElementItem) progressStartItem;
                                elementItem.setVisible(false);
                            }
                        }
                    }
                    flexibleAdapter.updateItem(titleItem);
                }
            }
        }
    }

    /**
     * Empty in this class; on the "isFeed" path, onCreate calls only this method, so no UI or
     * request starts unless a subclass overrides it.
     */
    protected void initByFeed() {

    }
}
