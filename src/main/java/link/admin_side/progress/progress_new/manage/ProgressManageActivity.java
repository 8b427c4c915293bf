/*
 * Shows one child's progress against the shared AOL framework, filtered to the stage, type, tab
 * and group carried in aolObject. createFlexibleList builds title, divider, helper and element
 * rows from TotalApp.getAolModel(), and then getData asks the presenter for the child's progress.
 * showChildProgressResult stores that response in model, and checkElements then hangs note, coel
 * and spacer rows under each matching element. Presenter callbacks for removed notes and achieved
 * items patch those rows in place, and local broadcasts rebuild the list and fetch again. Tapping
 * a photo or video button saves that element's AOLObject in tempAolObject, and the camera, gallery
 * and viewer results carry it on to the upload or viewer screens.
 */
package link.admin_side.progress.progress_new.manage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoViewActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.data.ProgressOverviewModel;
import link.admin_side.progress.progress_new.manage.models.ProgressCoetlItem;
import link.admin_side.progress.progress_new.manage.models.ProgressDividerItem;
import link.admin_side.progress.progress_new.manage.models.ProgressElementItem;
import link.admin_side.progress.progress_new.manage.models.ProgressHeader;
import link.admin_side.progress.progress_new.manage.models.ProgressHelperItem;
import link.admin_side.progress.progress_new.manage.models.ProgressRecordItem;
import link.admin_side.progress.progress_new.manage.models.ProgressTitleItem;
import link.admin_side.progress.progress_new.manage.photo.ProgressUploadPhoto;
import link.admin_side.progress.progress_new.manage.video.ProgressUploadVideo;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.progress_aol.ProgressTabSwitcher;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomPhotoFragment;
import link.general.ui.activity.BottomPhotoFragmentListener;
import link.general.ui.activity.BottomVideoFragment;
import link.general.ui.activity.BottomVideoFragmentListener;
import link.general.ui.adapter.ItemDummy;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class ProgressManageActivity extends BaseOverviewActivity implements MediaSelector, ProgressTabSwitcher, ExpandCollapseListener,
        ProgressManageContract, BottomPhotoFragmentListener, BottomVideoFragmentListener {

    public static int PHOTO_UPLOAD = 30;
    public static String PROGRESS_NOTE_ID = "progressNoteId";

    /**
     * Null when the screen was opened with only the "progress_childId" extra;
     * showChildProgressResult then fills it from the response. getData, getElementItem and the
     * media actions dereference it.
     */
    protected BaseChild progressChild;
    /**
     * The current selection. createFlexibleList filters by its keys and getData sends them to the
     * server; onAOLElementClicked replaces it.
     */
    protected AOLObject aolObject;
    protected LocalBroadcastManager broadcastManager;
    /**
     * The last progress response. It is null until showChildProgressResult runs, and checkElements
     * and showNoteRemovedResult both read it without a null check.
     */
    protected ProgressManageModel model;
    /**
     * On either registered broadcast the manage rows are cleared and rebuilt bare from the AOL
     * model, then fetched again. The rebuilt elements have no note rows until the new response
     * reaches checkElements.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            removeCurrentItems();
            showData(createFlexibleList(TotalApp.getAolModel()));
            getData();
        }
    };
    private ImageUtils imageUtils;
    /**
     * Temp target for a camera photo, created in onCameraSelected and read in onActivityResult
     * under request code 101. It survives recreation through the saved instance state.
     */
    private File photo;
    /**
     * Temp target for a camera video, created in onVideoFromCamera and read under request code
     * 151.
     */
    private File video;
    /**
     * Comes from the child when one was passed, otherwise from the extra, and is 0 when both are
     * missing.
     */
    private long childId;
    /**
     * One random value per activity instance, handed to every record row that checkElements
     * builds.
     */
    private String uuid;
    /**
     * Reaches the header only when a child object came with the intent.
     */
    private int parentObservationsCount = 0;
    /**
     * The AOLObject of the element whose photo or video button was tapped last. It becomes the
     * "progress_aol_object" extra for the upload screens and the key for presenter.getImages and
     * presenter.getVideos.
     */
    protected AOLObject tempAolObject;

    @InjectPresenter
    public ProgressManagePresenter presenter;

    /**
     * Moxy calls this to create the presenter bound to this view; the presenter reports back
     * through the ProgressManageContract callbacks below.
     */
    @ProvidePresenter
    public ProgressManagePresenter providePresenter() {
        return new ProgressManagePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity. Returning here skips all
        // setup, including receiver registration, which is why onDestroy checks broadcastManager
        // for null.
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        // createFlexibleList and getData read this object's keys with no null check, so the
        // launching intent must supply it.
        aolObject = intent.getParcelableExtra("progress_aol_object");
        progressChild = (BaseChild) intent.getSerializableExtra("progress_child");
        // The child object wins over the id extra; 0 is the fallback when neither is present.
        childId = progressChild != null ? progressChild.getId() : intent.getLongExtra("progress_childId", 0);
        parentObservationsCount = intent.getIntExtra("progress_parent_observations", 0);
        uuid = UUID.randomUUID().toString();
        setToolbarClickable();
        imageUtils = new ImageUtils(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The same receiver is registered under two filters.
        // LocalBroadcastManager.unregisterReceiver drops every registration of a receiver, so the
        // single call in onDestroy removes both.
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("progress_changed"));
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("next_steps_changed"));
        // In this class initByFeed is empty, so with "isFeed" present no list is built and nothing
        // is fetched unless a subclass overrides initByFeed.
        if (intent.hasExtra("isFeed")) {
            initByFeed();
        } else {
            initUI();
            getData();
        }
    }

    protected void initByFeed() {
    }

    /**
     * With no options the more button is hidden instead of being wired to a handler.
     */
    public void setToolbarClickable() {
        if (getOptions().isEmpty()) {
            toolbar.hideMoreButton();
        } else {
            toolbar.setMoreClickListener(view -> onOptionsClicked());
        }
    }

    /**
     * Uses progressChild.getId(), so it needs the child object and not just childId. The reply
     * arrives in showChildProgressResult or showChildProgressError.
     */
    protected void getData() {
        presenter.getDataByChildId(progressChild.getId(),
                aolObject.getStageKey(), aolObject.getTypeKey(), aolObject.getTabKey(), aolObject.getGroupKey());
    }

    /**
     * The header is set before the adapter is created and filled. Element rows start without note
     * rows; those appear once a response reaches checkElements.
     */
    protected void initUI() {
        setTextToActionBar(getString(R.string.progress_view_gallery_title_1));
        ProgressHeader progressHeader = new ProgressHeader(this, this, aolObject,
                TotalApp.getAolModel(), getInfocellRes());
        setListHeader(progressHeader);
        // Without a child object the header gets its child later, in showChildProgressResult.
        if (progressChild != null) {
            progressHeader.setBaseChildObject(progressChild);
            progressHeader.setPerentObservationsCount(parentObservationsCount);
        }
        initAdapterNoMargins();
        showData(createFlexibleList(TotalApp.getAolModel()));
    }

    /**
     * With no child the name placeholder is filled with an empty string.
     */
    protected String getInfocellRes() {
        return getString(R.string.progress_view_helper, progressChild != null ? progressChild.getFirstName() : "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * An empty or null error shows nothing; otherwise the text is passed through
     * JsonUtils.getErrorMessage before the alert.
     */
    @Override
    public void showChildProgressError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showAlertDialog(JsonUtils.getErrorMessage(error));
        }
    }

    /**
     * Stores the response, brings the header up to date, then rebuilds the sub-rows of every
     * element. Any exception is caught and only logged, so a malformed response leaves the list as
     * far as it got.
     */
    @Override
    public void showChildProgressResult(ProgressManageModel response) {
        try {
            this.model = response;
            // The first response for a screen opened by id alone supplies the child object for the
            // header and for later calls.
            if (progressChild == null) {
                progressChild = this.model.getChild();
                ProgressHeader progressHeader = (ProgressHeader) getListHeader();
                progressHeader.setBaseChildObject(progressChild);
                flexibleAdapter.updateItem(progressHeader);
            } else {
                // With a known child, only the header's selection is refreshed, since
                // onAOLElementClicked may have replaced aolObject since the header was built.
                ProgressHeader progressHeader = (ProgressHeader) getListHeader();
                progressHeader.setAolObject(aolObject);
                flexibleAdapter.updateItem(progressHeader);
            }
            checkElements();
        } catch (Exception e) {
            LogApp.debug("PendingObs", e.getMessage());
        }
    }

    @Override
    public void showNoteRemovedError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showAlertDialog(JsonUtils.getErrorMessage(error));
        }
    }

    /**
     * Finds the row whose id equals elementId among the sub-rows of the element rows and deletes
     * note recordId from both the model and the adapter. A null coelId removes the whole note, its
     * record row and all its coel rows. A non-null coelId removes only that coel key from the note
     * and its single coel row. The method returns after the first matching row.
     */
    @Override
    public void showNoteRemovedResult(String elementId, String recordId, String coelId) {
        LogApp.debug("ManageHeadCheck", "id " + elementId + " / " + recordId);

        // Declared outside the loop, so it keeps the last element row seen while other row types
        // are passed over.
        ProgressElementItem item = null;
        for (int position = 0; position < flexibleAdapter.getCurrentItems().size(); position++) {
            if (flexibleAdapter.getCurrentItems().get(position) instanceof ProgressElementItem) {
                item = (ProgressElementItem) flexibleAdapter.getCurrentItems().get(position);
            }
            if (item != null && item.getSubItems() != null) {
                List<IFlexible> tempObservations = item.getSubItems();
                int sizeTempObservations = tempObservations.size();
                for (int i = 0; i < sizeTempObservations; i++) {
                    // Sub-row ids are the "ProgressManageRecordItem ..." strings built in
                    // checkElements. elementId therefore names a record row, not an element.
                    if (elementId.equals(((AbstractItem) tempObservations.get(i)).getId())) {
                        AbstractItem abstractItem = ((AbstractItem) tempObservations.get(i));
                        // The note is searched in every progress item of the model, not only the
                        // one behind this element.
                        for (int s = 0; s < model.getProgressItems().size(); s++) {
                            List<ProgressManageModel.ProgressManageNote> noteList = model.getProgressItems().get(s)
                                    .getRelationships().getNotes();
                            int size = (noteList != null ? noteList.size() : 0);
                            if (noteList != null) {
                                for (int sn = 0; sn < size; sn++) {
                                    ProgressManageModel.ProgressManageNote note = noteList.get(sn);
                                    if (note.getId().equals(recordId)) {
                                        // With no coel id the whole note goes, and its record
                                        // row comes off the sub-item list. The break stops the
                                        // loop before the shortened list is read with the old
                                        // size.
                                        if (coelId == null) {
                                            noteList.remove(sn);
                                            tempObservations.remove(abstractItem);
                                            break;
                                        } else {
                                            // ArrayList.remove(Object) drops the first equal
                                            // string. For example, coels ["2-5", "0-1"] with
                                            // coelId "0-1" leaves ["2-5"].
                                            note.getCoels().remove(coelId);
                                        }
                                    }
                                }
                            }
                        }
                        // indexRecord is only logged; the removals below find their rows by object
                        // through getGlobalPositionOf.
                        int indexRecord = position + i;
                        LogApp.debug("ManageHeadCheck", "indexRecord " + (indexRecord + 1));
                        if (coelId == null) {
                            // abstractItem has already been taken off tempObservations but is
                            // still in the adapter's list, so its global position can still be
                            // found.
                            flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(abstractItem));
                            // tempObservations still holds this note's coel rows, because only the
                            // record row was removed from it above.
                            for (IFlexible flexible :
                                    tempObservations) {
                                if (flexible instanceof ProgressCoetlItem) {
                                    if (((ProgressCoetlItem) flexible).getNoteId().equalsIgnoreCase(recordId)) {
                                        int index = flexibleAdapter.getGlobalPositionOf(flexible);
                                        flexibleAdapter.removeItem(index);
                                    }
                                }
                            }
                        } else {
                            // Both the note id and the coel key must match, ignoring case, so
                            // other coels of the same note stay on screen.
                            for (IFlexible flexible :
                                    tempObservations) {
                                if (flexible instanceof ProgressCoetlItem) {
                                    if (((ProgressCoetlItem) flexible).getNoteId().equalsIgnoreCase(recordId) &&
                                            ((ProgressCoetlItem) flexible).getCoelId().equalsIgnoreCase(coelId)) {
                                        int index = flexibleAdapter.getGlobalPositionOf(flexible);
                                        flexibleAdapter.removeItem(index);
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void showAchievedError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showAlertDialog(JsonUtils.getErrorMessage(error));
        }
    }

    /**
     * Marks the element row with this id as achieved on the given date by the signed-in user. Its
     * user list is replaced by that one user built from TotalApp, and only the first matching row
     * is changed.
     */
    @Override
    public void showAchievedResult(String id, String date) {
        for (int position = 0; position < flexibleAdapter.getCurrentItems().size(); position++) {
            if (flexibleAdapter.getCurrentItems().get(position) instanceof ProgressElementItem) {
                ProgressElementItem item = (ProgressElementItem) flexibleAdapter.getCurrentItems().get(position);
                if (id.equals(item.getId())) {
                    LogApp.debug("ProgressManagePresenter", "item.getManageItem() " + item.getManageItem());
                    // When the item already has an achieved object, it is updated in place;
                    // otherwise a new one is made in the else branch.
                    if (item.getManageItem() != null && item.getManageItem().getAchievedAt() != null) {
                        item.getManageItem().getAchievedAt().setDate(date);
                        // Long.parseLong throws NumberFormatException if TotalApp.AID is not a
                        // decimal number.
                        item.getManageItem().getAchievedAt().setUserId(Long.parseLong(TotalApp.AID));

                        List<PendingUserModel> userModelList = new ArrayList<>();
                        PendingUserModel userModel = new PendingUserModel();
                        userModel.setId(Long.parseLong(TotalApp.AID));
                        userModel.setFirstName(TotalApp.FirstName);
                        userModel.setLastName(TotalApp.LastName);
                        userModelList.add(userModel);
                        item.setUserModelList(userModelList);
                    } else {
                        ProgressManageModel.ProgressManageAchieved achieved = new ProgressManageModel.ProgressManageAchieved();
                        achieved.setDate(date);
                        achieved.setUserId(Long.parseLong(TotalApp.AID));
                        // An element with no progress record yet gets an empty manage item, so the
                        // achieved data has somewhere to live.
                        if (item.getManageItem() == null) {
                            item.setManageItem(new ProgressManageModel.ProgressManageItem());
                        }

                        List<PendingUserModel> userModelList = new ArrayList<>();
                        PendingUserModel userModel = new PendingUserModel();
                        userModel.setId(Long.parseLong(TotalApp.AID));
                        userModel.setFirstName(TotalApp.FirstName);
                        userModel.setLastName(TotalApp.LastName);
                        userModelList.add(userModel);
                        item.setUserModelList(userModelList);

                        item.getManageItem().setAchievedAt(achieved);
                    }
                    // updateItem rebinds the row so the new date and user show at once.
                    flexibleAdapter.updateItem(item);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the sub-rows of every element row now in the adapter from model. It first clears
     * them, then matches each progress item whose path item equals the element's type. For each
     * note it adds a record row, then a coel row for each coel key, and after the last note a
     * spacer row. It needs model to be set; called before any response arrives it fails on
     * model.getProgressItems().
     */
    protected void checkElements() {
        List<AOLModel.COELItemModel> coels = TotalApp.getAolModel().getCoels();
        for (int position = 0; position < flexibleAdapter.getCurrentItems().size(); position++) {
            if (flexibleAdapter.getCurrentItems().get(position) instanceof ProgressElementItem) {
                ProgressElementItem item = (ProgressElementItem) flexibleAdapter.getCurrentItems().get(position);
                // Clearing first makes the method safe to run again, for example from
                // onAOLElementClicked with type 2, without doubling rows.
                if (item.getSubItems() != null) {
                    item.getSubItems().clear();
                }
                for (int x = 0; x < model.getProgressItems().size(); x++) {
                    ProgressManageModel.ProgressManageItem manageItem = model.getProgressItems().get(x);
                    item.setBaseChildObject(progressChild);
                    if (item.getType().equals(manageItem.getPath().getItem())) {
                        item.setManageItem(manageItem);
                        item.setUserModelList(model.getUsers());
                        // A null count leaves the next-steps flag as it was; only a count above 0
                        // sets it true.
                        if (manageItem.getCountOfNextSteps() != null) {
                            item.setHasActiveNextSteps(manageItem.getCountOfNextSteps() > 0);
                        }
                        if (manageItem.getRelationships() != null && manageItem.getRelationships().getNotes() != null) {
                            int sizeNotes = manageItem.getRelationships().getNotes().size();
                            // One counter for records, coels and the spacer of one progress item
                            // keeps their ids distinct. At position 4 with x 0, a note with two
                            // coels gives indexNotes0 for the record, indexNotes1 and indexNotes2
                            // for the coels, and indexNotes3 for the spacer.
                            int singleItem = 0;
                            for (int k = 0; k < sizeNotes; k++) {
                                ProgressManageModel.ProgressManageNote note = manageItem.getRelationships().getNotes().get(k);
                                // Every record row shares the activity's uuid and takes the
                                // element's title.
                                ProgressRecordItem recordItem = getProgressRecordItem("ProgressManageRecordItem " + position +
                                        "index" + x + "indexNotes" + (singleItem++), note, uuid);
                                recordItem.setTitle(item.getTitle());
                                if (isItemSuitableToShow(item, recordItem)) {
                                    item.addSubItem(recordItem);
                                }

                                ArrayList<String> coelsFromRecord = note.getCoels();
                                // Coel rows are built only when the AOL model has a coel list;
                                // otherwise notes show just their record rows.
                                if (coels != null && !coels.isEmpty()) {
                                    for (String key : coelsFromRecord) {
                                        // A coel key has the form "a-b". The first number indexes
                                        // the AOL coel list and the second indexes that coel's
                                        // items, so "2-5" reads coels.get(2).getItems().get(5). A
                                        // key without a dash, with non-numeric parts or out of
                                        // range throws here.
                                        String[] splitters = key.split("-");
                                        AOLModel.COELItemModel singleCoel = coels.get(Integer.parseInt(splitters[0]));
                                        String name = singleCoel.getTitle();
                                        String titleCoel = singleCoel.getItems().get(Integer.parseInt(splitters[1]));
                                        ProgressCoetlItem coetlItem = getProgressCoetlItem("ProgressManageRecordItem " + position +
                                                        "index" + x + "indexNotes" + (singleItem++),
                                                getString(R.string.progress_manage_item_coetl),
                                                String.format("%1$s - %2$s", name, titleCoel),
                                                note.getCreatedAt(), note.getId(), key);
                                        coetlItem.setTitle(item.getTitle());
                                        if (isItemSuitableToShow(item, coetlItem)) {
                                            item.addSubItem(coetlItem);
                                        }
                                    }
                                }

                                // The spacer follows only the last note, so each element row gets
                                // at most one.
                                if (k == (sizeNotes - 1)) {
                                    ItemDummy dummy = new ItemDummy("ProgressManageRecordItem " + position +
                                            "index" + x + "indexNotes" + (singleItem++));
                                    if (isItemSuitableToShow(dummy)) {
                                        item.addSubItem(dummy);
                                    }
                                }
                            }
                        }
                    }
                }
                // Rebinds the element so the changed sub-rows and flags are drawn.
                flexibleAdapter.updateItem(item);
            }
        }
    }

    /**
     * This and the other boolean hooks below that return true keep every candidate row. The
     * protected ones can be overridden by a subclass to hide rows.
     */
    protected boolean isItemSuitableToShow(ItemDummy itemDummy) {
        return true;
    }

    /**
     * Factory hook for record rows. The row gets the presenter and the activity's uuid along with
     * its note.
     */
    protected ProgressRecordItem getProgressRecordItem(String elementId,
                                                    ProgressManageModel.ProgressManageNote note, String uuid) {
        return new ProgressRecordItem(this, elementId, note, presenter, uuid);
    }

    /**
     * Private, so unlike the protected overloads it cannot be overridden and record rows are
     * always kept.
     */
    private boolean isItemSuitableToShow(ProgressElementItem item, ProgressRecordItem recordItem) {
        return true;
    }

    /**
     * Factory hook for coel rows. parentId is the note's id and coelId the raw "a-b" key from that
     * note.
     */
    protected ProgressCoetlItem getProgressCoetlItem(String elementId, String title,
                                                     String subtitle, String date,
                                                     String parentId, String coelId) {
        return new ProgressCoetlItem(presenter, elementId, title, subtitle, date, parentId, coelId);
    }

    protected boolean isItemSuitableToShow(ProgressElementItem item, ProgressCoetlItem coetlItem) {
        return true;
    }

    private void showData(List<AbstractFlexibleItem<?>> flexibleItems) {
        updateAdapter(flexibleItems);
    }

    /**
     * Walks the AOL tree stage, type, tab, group, divider, item, and adds one title row per group
     * that ends up holding at least one element row. Stages match by key ignoring case, or, when
     * the selection's stage key is empty, by having a null title. Types and tabs match by key, or
     * are all taken when the stage's second selector level is a "group". For types that level must
     * also nest a "divider". Groups, dividers and items are never filtered by key.
     */
    protected List<AbstractFlexibleItem<?>> createFlexibleList(AOLModel aolModel) {
        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();
        // tempAolObject is a copy, so the setters below leave aolObject as it is. Every element
        // gets its own copy, holding the indexes of its own row.
        AOLObject tempAolObject = copyAolObject(aolObject);
        // Selector and visible-type lists are read with the same iStage index, so they must run
        // parallel to getStructures(). Each selector structure also needs at least two levels,
        // because get(1) is read.
        for (int iStage = 0; iStage < aolModel.getStructures().size(); iStage++) {
            AOLModel.AOLStageModel stageModel = aolModel.getStructures().get(iStage);
            if ((aolObject.getStageKey().isEmpty() && stageModel.getTitle() == null)
                    || (aolObject.getStageKey().equalsIgnoreCase(stageModel.getKey())  )) {
                tempAolObject.setStageNum(iStage);
                for (int iType = 0; iType < stageModel.getElements().size(); iType++) {
                    AOLModel.AOLTypeModel type = stageModel.getElements().get(iType);
                    // If level 1 of this stage's selector is a "group" nesting a "divider", every
                    // type of the stage is walked, whatever the selected type key.
                    if (type.getKey().equalsIgnoreCase(aolObject.getTypeKey()) || (aolModel.getSelectorStructures().get(iStage)
                            .getStructure().get(1).getType().equals("group") &&
                            (aolModel.getSelectorStructures().get(iStage).getStructure().get(1).getNestedType() != null &&
                                    aolModel.getSelectorStructures().get(iStage).getStructure().get(1).getNestedType().equals("divider")))) {
                        tempAolObject.setTypeNum(iType);
                        for (int iTab = 0; iTab < type.getElements().size(); iTab++) {
                            AOLModel.AOLTabModel tab = type.getElements().get(iTab);
                            LogApp.debug("ManageHeadCheck", "tabModel " + tab.getKey() + " / " + aolObject.getTabKey());
                            // If level 1 is a "group" of any nesting, every tab is walked
                            // regardless of the tab key.
                            if (tab.getKey().equalsIgnoreCase(aolObject.getTabKey())
                                    || aolModel.getSelectorStructures().get(iStage)
                                    .getStructure().get(1).getType().equals("group")) {
                                tempAolObject.setTabNum(iTab);
                                for (int iGroup = 0; iGroup < tab.getElements().size(); iGroup++) {
                                    AOLModel.AOLGroupModel group = tab.getElements().get(iGroup);
                                    tempAolObject.setGroupNum(iGroup);
                                    tempAolObject.setGroupKey(group.getKey());
                                    // Its id encodes the indexes, for example stage 0, type 1, tab
                                    // 0, group 2 gives
                                    // "ProgressManageTitleItem0iStage1iType0iTab2". interactWith
                                    // matches against this id.
                                    ProgressTitleItem titleItem = new ProgressTitleItem(this,
                                            "ProgressManageTitleItem" + iStage + "iStage" + iType + "iType"
                                                    + iTab + "iTab" + iGroup,
                                            group, this);
                                    LogApp.debug("ManageHeadCheck", "groupModel " + group.getKey() + " / " +
                                            aolObject.getGroupKey());
                                    for (int iDivider = 0; iDivider < group.getElements().size(); iDivider++) {
                                        // Collects the elements of one expandable divider so its
                                        // helper row can refer to them; it starts fresh for each
                                        // divider.
                                        ArrayList<AbstractItem<?>> tempDividerList = new ArrayList<>();
                                        AOLModel.AOLDividerModel dividerModel = group.getElements().get(iDivider);
                                        tempAolObject.setDividerNum(iDivider);
                                        tempAolObject.setDividerKey(dividerModel.getKey());

                                        // Divider rows appear only when the stage lists "divider"
                                        // among its visible types, and only for dividers with a
                                        // non-empty title.
                                        ProgressHelperItem helperItem = null;
                                        if (aolModel.getVisibleStructureTypes().get(iStage).getTypes()
                                                .contains("divider")) {
                                            // An expandable divider becomes a helper row that goes
                                            // in after its elements; a plain one becomes a divider
                                            // row that goes in before them.
                                            if (dividerModel.isExpandable()) {
                                                if (!TextUtils.isEmpty(dividerModel.getTitle())) {
                                                    helperItem = new ProgressHelperItem("ProgressHelperItem " +
                                                            iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup +
                                                            "iGroup" + iDivider + "divider", dividerModel.getTitle());
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(dividerModel.getTitle())) {
                                                    ProgressDividerItem dividerItem = new ProgressDividerItem("ProgressDividerItem " +
                                                            iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup +
                                                            "iGroup" + iDivider + "divider", dividerModel);
                                                    if (isItemSuitableToShow(dividerModel)) {
                                                        // non-expandable divider goes straight into the group
                                                        titleItem.addSubItem(dividerItem);
                                                    }
                                                }
                                            }
                                        }
                                        LogApp.debug("ManageHeadCheck", "dividerModel " + dividerModel.getKey());

                                        // tempAolObject now carries every index and key down to
                                        // this item, and a fresh copy of it goes into the element.
                                        for (int iItem = 0; iItem < dividerModel.getElements().size(); iItem++) {
                                            AOLModel.AOLItemModel itemModel = dividerModel.getElements().get(iItem);
                                            tempAolObject.setItemNum(iItem);
                                            tempAolObject.setItemKey(itemModel.getKey());
                                            tempAolObject.setSampleNextStep(itemModel.getNextStepSample());
                                            LogApp.debug("ManageHeadCheck", "itemModel " + itemModel.getKey());
                                            // Element ids also encode the divider and item index,
                                            // for example
                                            // "ProgressElementItem0iStage1iType0iTab2iGroup0dividerelement3".
                                            // lastItem is true only for the final item, so with
                                            // four items only iItem 3 gets it.
                                            ProgressElementItem elementItem = getElementItem("ProgressElementItem" +
                                                            iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup +
                                                            "iGroup" + iDivider + "divider" + "element" + iItem,
                                                    itemModel, copyAolObject(tempAolObject), iItem == dividerModel.getElements().size() - 1,
                                                    group.getColor());
                                            // An element joins the helper's list only when a
                                            // helper exists for its divider and passes the hook.
                                            if (helperItem != null) {
                                                if (isItemSuitableToShow(helperItem)) {
                                                    elementItem.setHelperItem(helperItem);
                                                    tempDividerList.add(elementItem);
                                                }
                                            }

                                            elementItem.setBaseChildObject(progressChild);
                                            LogApp.debug("ManageHeadCheck", "getTitle " + itemModel.getTitle());
                                            elementItem.setTitle(itemModel.getTitle());
                                            // Elements start collapsed; the title row then
                                            // decides, in isItemSuitableToShow(ProgressTitleItem),
                                            // whether the group is shown at all.
                                            if (isItemSuitableToShow(itemModel)) {
                                                titleItem.addSubItem(elementItem);
                                                elementItem.setExpanded(false);
                                            }
                                        }
                                        // Added after the loop, so the helper sits below the
                                        // elements it collects.
                                        if (helperItem != null) {
                                            if (isItemSuitableToShow(helperItem)) {
                                                helperItem.setHelperRelatedItems(tempDividerList);
                                                titleItem.addSubItem(helperItem);
                                            }
                                        }
                                    }
                                    // A group whose dividers produced no element rows is dropped,
                                    // even if it holds divider or helper rows.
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
     * Writes source into a Parcel and reads it back, so the result shares no fields with source
     * beyond what AOLObject's own Parcelable code writes. The finally block recycles the Parcel
     * even when reading throws.
     */
    private AOLObject copyAolObject(AOLObject source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            // The position must go back to 0 after writing, or the read would start past the data.
            parcel.setDataPosition(0);
            // The class loader lets the Parcel find AOLObject's CREATOR.
            return parcel.readParcelable(AOLObject.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    protected boolean isItemSuitableToShow(AOLModel.AOLItemModel itemModel) {
        return true;
    }

    protected boolean isItemSuitableToShow(ProgressHelperItem helperItem) {
        return true;
    }

    protected boolean isItemSuitableToShow(AOLModel.AOLDividerModel dividerModel) {
        return true;
    }

    /**
     * The one hook here that filters. It is true only when at least one direct sub-row is an
     * element row, so an empty title or one holding only divider or helper rows is dropped.
     */
    private boolean isItemSuitableToShow(ProgressTitleItem progressTitleItem) {
        List<IFlexible> children = progressTitleItem.getSubItems();
        if (children != null && !children.isEmpty()) {
            for (IFlexible child : children) {
                if (child instanceof ProgressElementItem) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs progressChild set, since its id and full name go into every element. Each element also
     * gets the result of isParent.
     */
    protected ProgressElementItem getElementItem(String id, AOLModel.AOLItemModel itemModel,
                                                 AOLObject tempAolObject, boolean lastItem,
                                                 String groupColor) {
        ProgressElementItem elementItem = new ProgressElementItem(id, itemModel, String.valueOf(progressChild.getId()),
                progressChild.getFullName(), tempAolObject,
                this, presenter, lastItem, groupColor);
        elementItem.setIsParent(isParent());
        return elementItem;
    }

    /**
     * False here, so elements are made for the staff side; a subclass can return true.
     */
    public boolean isParent() {
        return false;
    }

    /**
     * Switches the screen to the tapped selection and rebuilds the rows. Types 0 and 1 fetch
     * progress again for the new keys. Type 2 reuses the current model to rebuild sub-rows, and
     * any other type leaves the elements without them.
     */
    @Override
    public void onAOLElementClicked(AOLObject tempAolObject, int type) {
        LogApp.debug("ProgressManageHead", "aolObject " + tempAolObject.getStageKey() + " / " + tempAolObject.getTypeKey()
            + " / " + tempAolObject.getTabKey() + " / " + tempAolObject.getGroupKey() + " / " + tempAolObject.getItemKey());
        aolObject = tempAolObject;
        // The old rows are removed before the new list is shown, so the two sets never appear
        // together.
        removeCurrentItems();
        showData(createFlexibleList(TotalApp.getAolModel()));
        if (type == 0 || type == 1) {
            getData();
        } else if (type == 2) {
            checkElements();
        }
    }

    /**
     * Goes on only once permissions are granted. It saves the tapped element for the result
     * handlers, and the element's photo flag decides what the bottom sheet offers.
     */
    @Override
    public void onPhotoClicked(AOLObject tempAolObject, String name) {
        boolean allow = OtherUtils.requestPermissionsIfNeed(this);
        if (allow) {
            this.tempAolObject = tempAolObject;
            BottomPhotoFragment.showPhotoDialog(this, tempAolObject.isHasPhoto(), this);
        }
    }

    /**
     * Request codes: 100 is a photo from the gallery, 101 a camera photo, 150 a video from the
     * gallery and 151 a camera video. On success the matching upload screen starts with the child,
     * the code and tempAolObject. On cancel or failure the camera temp file is deleted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101 || requestCode == 100) {
                Intent intent = new Intent(this, ProgressUploadPhoto.class);
                intent.putExtra("progress_child", progressChild)
                        .putExtra("requestCode", requestCode)
                        .putExtra("progress_aol_object", tempAolObject);
                // Only the camera path has a temp file to pass; the gallery path hands its choice
                // over elsewhere.
                if (requestCode == 101) {
                    intent.putExtra("file", photo);
                }
                startActivity(intent);
            }
            if (requestCode == 150 || requestCode == 151) {
                Intent intent = new Intent(this, ProgressUploadVideo.class);
                intent.putExtra("progress_child", progressChild)
                        .putExtra("requestCode", requestCode)
                        .putExtra("progress_aol_object", tempAolObject);
                if (requestCode == 151) {
                    intent.putExtra("file", video);
                    // The camera app's returned data string is passed too, and is null when no
                    // result intent came back.
                    intent.putExtra("dataString", data != null ? data.getDataString() : null);
                }
                startActivity(intent);
            }
        } else {
            // Gallery codes create no temp file, so only the camera codes clean up.
            if (requestCode == 101) {
                photo.delete();
            }
            if (requestCode == 151) {
                video.delete();
            }
        }
    }

    /**
     * Setting ProgressUploadPhoto.otherChecked first matters because onUploadSelected launches an
     * upload only while that flag is false.
     */
    @Override
    public void onGallerySelected() {
        ProgressUploadPhoto.otherChecked = true;
        Intent intent = new Intent(this, CustomGalleryActivity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Keeps the selected entries and, if any remain and no other photo action has set
     * otherChecked, fills three static arrays on CustomGalleryActivity. Then it starts the photo
     * upload screen as admin with request code 100. The progress indicator is hidden in both
     * outcomes.
     */
    @Override
    public void onUploadSelected(List<? extends CustomGallery> galleries) {
        ArrayList<CustomGallery> sendUrls = new ArrayList<>();
        for (int i = 0; i < galleries.size(); i++) {
            if (galleries.get(i).isSeleted) {
                sendUrls.add(galleries.get(i));
            }
        }
        LogApp.debug("ProgressManagePresenter", "galleries.size() " + sendUrls.size());
        if (sendUrls.size() != 0 && !ProgressUploadPhoto.otherChecked) {
            // The three arrays are sized to the selection, so index i in each refers to the same
            // photo.
            CustomGalleryActivity.allPath = new String[sendUrls.size()];
            CustomGalleryActivity.resized = new String[sendUrls.size()];
            CustomGalleryActivity.thumbnail = new String[sendUrls.size()];
            for (int i = 0; i < sendUrls.size(); i++) {
                CustomGalleryActivity.allPath[i] = sendUrls.get(i).sdcardPath;
                // getAttributeInt returns the default 0 when the tag is absent, and an unreadable
                // file also falls back to 0.
                int orientation = 0;
                try {
                    ExifInterface exif = new ExifInterface(sendUrls.get(i).sdcardPath);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                } catch (IOException e) {
                    orientation = 0;
                    e.printStackTrace();
                }
                // The same photo is encoded twice, with mode 0 and mode 1, both rotated by the
                // same EXIF orientation.
                CustomGalleryActivity.resized[i] = ImageUtils.putImageToServerBase64(sendUrls.get(i).sdcardPath, 0, orientation);
                CustomGalleryActivity.thumbnail[i] = ImageUtils.putImageToServerBase64(sendUrls.get(i).sdcardPath, 1, orientation);
            }

            Intent intent = new Intent(this, ProgressUploadPhoto.class);
            intent.putExtra("progress_child", progressChild)
                    .putExtra("requestCode", 100)
                    .putExtra("isAdmin", true)
                    .putExtra("progress_aol_object", tempAolObject);
            hideProgress();
            startActivity(intent);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onViewExisting() {
        onViewExistingPhotoClick();
    }

    /**
     * Creates a temp file and hands the camera a FileProvider URI for it with read and write
     * grants. If no file can be made, the camera is not launched. The result comes back under
     * request code 101.
     */
    @Override
    public void onCameraSelected() {
        ProgressUploadPhoto.otherChecked = true;
        this.photo = ImageUtils.createTempFile(this);
        if (photo == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(this,
                getString(R.string.fileprovider_name), photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 101);
    }

    /**
     * The request uses tempAolObject, so the photo button must have been tapped first. The reply
     * comes back through onGotProgressImagesSuccess.
     */
    protected void onViewExistingPhotoClick() {
        ProgressUploadPhoto.otherChecked = true;
        presenter.getImages(progressChild.getId(), tempAolObject);
    }

    @Override
    public void onGotProgressImagesSuccess(ImageSteps imageSteps, String year) {
        // Sorts in place, comparing rhs to lhs, so the largest uploaddate comes first.
        Collections.sort(imageSteps.getImages(), (lhs, rhs) -> rhs.uploaddate.compareTo(lhs.uploaddate));

        Intent photoViewer = new Intent(this, GalleryPhotoViewActivity.class);
        photoViewer.putExtra("imagestep", imageSteps)
                .putExtra("child", progressChild)
                .putExtra("task", "show_newprogress")
                .putExtra("year", year)
                .putExtra("month", "tab");
        startActivity(photoViewer);
    }

    /**
     * Same flow as onPhotoClicked, with the element's video flag shaping the sheet.
     */
    @Override
    public void onVideoClicked(AOLObject tempAolObject, String name) {
        boolean allow = OtherUtils.requestPermissionsIfNeed(this);
        if (allow) {
            this.tempAolObject = tempAolObject;
            BottomVideoFragment.showVideoDialog(this, tempAolObject.isHasVideo(), this);
        }
    }

    /**
     * Unlike the photo path, the capture intent is created before the temp file, and a failed file
     * returns before the launch. The result comes back under request code 151.
     */
    @Override
    public void onVideoFromCamera() {
        ProgressUploadVideo.otherChecked = true;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        this.video = ImageUtils.createTempVideoFile(this);
        if (video == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.fileprovider_name), video);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //set the video quality to high
        startActivityForResult(intent, 151);
    }

    /**
     * The video CustomGalleryActivity is fully qualified because the photo class of the same
     * simple name is imported.
     */
    @Override
    public void onVideoFromGallery() {
        ProgressUploadVideo.otherChecked = true;
        Intent intent = new Intent(this, link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity.class);
        startActivityForResult(intent, 150);
    }

    /**
     * Same gate as onUploadSelected, but only paths are copied; the videos are not encoded here.
     * The upload screen opens as admin with request code 150.
     */
    @Override
    public void onUploadSelectedVideos(List<? extends CustomGallery> galleries) {
        ArrayList<CustomGallery> sendUrls = new ArrayList<>();
        for (int i = 0; i < galleries.size(); i++) {
            if (galleries.get(i).isSeleted) {
                sendUrls.add(galleries.get(i));
            }
        }
        if (sendUrls.size() != 0 && !ProgressUploadVideo.otherChecked) {
            link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity.allPath =
                    new String[sendUrls.size()];
            for (int i = 0; i < sendUrls.size(); i++) {
                link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity.allPath[i] =
                        sendUrls.get(i).sdcardPath;
            }
            Intent intent = new Intent(this, ProgressUploadVideo.class);
            intent.putExtra("progress_child", progressChild)
                    .putExtra("requestCode", 150)
                    .putExtra("progress_aol_object", tempAolObject)
                    .putExtra(ProgressUploadVideo.EXTRAS_KEY_IS_ADMIN, true);
            hideProgress();
            startActivity(intent);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onViewExistingVideos() {
        onViewExistingVideoClick();
    }

    /**
     * The reply comes back through onGotProgressVideosSuccess.
     */
    protected void onViewExistingVideoClick() {
        ProgressUploadVideo.otherChecked = true;
        presenter.getVideos(progressChild.getId(), tempAolObject);
    }

    @Override
    public void onGotProgressVideosSuccess(List<VideoItem> videoItems, String year) {
        Intent videoViewer = new Intent(this, GalleryVideoViewActivity.class);
        // Wrapping in an ArrayList gives a Serializable type for putExtra, which the List
        // interface alone does not.
        videoViewer.putExtra("videos", new ArrayList<>(videoItems))
                .putExtra("typeGall", "newprogress")
                .putExtra("year", year)
                .putExtra("child", progressChild)
                .putExtra("month", "tab")
                .putExtra("task", "show_newprogress");
        startActivity(videoViewer);
    }

    /**
     * Here uuid is the id of a title row, as built in createFlexibleList, and shadows the field.
     * Collapsing hides that title's element rows and rebinds it; expanding does nothing in this
     * class.
     */
    @Override
    public void interactWith(boolean expand, String uuid) {
        LogApp.debug("ProgressManagePresenter", "interactWith isExpand " + expand);
        for (int position = 0; position < flexibleAdapter.getCurrentItems().size(); position++) {
            if (flexibleAdapter.getCurrentItems().get(position) instanceof ProgressTitleItem) {
                ProgressTitleItem item = (ProgressTitleItem) flexibleAdapter.getCurrentItems().get(position);
                if (uuid.equals(item.getId())) {
                    if (!expand) {
                        for (int x = 0; x < item.getSubItems().size(); x++) {
                            if (item.getSubItems().get(x) instanceof ProgressElementItem) {
                                ((ProgressElementItem) item.getSubItems().get(x)).setVisible(false);
                            }
                        }
                        flexibleAdapter.updateItem(item);
                    }
                }
            }
        }
    }

    /**
     * Removal goes by layout id, so any item whose layout is not one of these six stays in the
     * adapter.
     */
    void removeCurrentItems() {
        flexibleAdapter.removeItemsOfType(
                R.layout.layout_progress_manage_coetl_item,
                R.layout.layout_progress_manage_divider_item,
                R.layout.layout_progress_manage_element_item,
                R.layout.layout_progress_manage_helper_item,
                R.layout.layout_progress_manage_record_item,
                R.layout.progress_manage_title_item);
    }

    /**
     * The temp capture files and the tapped element's object are saved because the camera may
     * cause this activity to be recreated before onActivityResult.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(photo != null) {
            outState.putSerializable("photoFile", photo);
        }
        if(video != null) {
            outState.putSerializable("videoFile", video);
        }
        // Stored even when null, so the restore below always finds the key.
        outState.putParcelable("tempAolObject", tempAolObject);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("photoFile")) {
            photo = (File) savedInstanceState.getSerializable("photoFile");
        }
        if(savedInstanceState.containsKey("videoFile")) {
            video = (File) savedInstanceState.getSerializable("videoFile");
        }
        // getParcelable returns null when the key is absent or was saved as null.
        tempAolObject = savedInstanceState.getParcelable("tempAolObject");
    }

    /**
     * Empty here; this screen reads the ProgressManageModel overload instead.
     */
    @Override
    public void showChildProgressResult(String response) {
    }

    /**
     * No effect in this class.
     */
    @Override
    public void onGotPushChildData(ProgressOverviewModel model, long childId) {
    }

    /**
     * Empty; the two-argument overload does the work for this screen.
     */
    @Override
    public void showAchievedResult(String id, String date, String resultMsg) {
    }

    /**
     * Empty; the three-argument overload updates the rows.
     */
    @Override
    public void showNoteRemovedResult(String elementId, String recordId, String coelId, String json) {
    }

    /**
     * No effect in this class.
     */
    @Override
    public void onSnapshotCreated() {
    }
}
