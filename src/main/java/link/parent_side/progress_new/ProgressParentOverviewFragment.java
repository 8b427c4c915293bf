/*
 * Shows the children in the parent-side progress overview and opens progress management or
 * observation screens from each card. initData asks the presenter for data. showResult parses the
 * response's "data" object into model, and createFlexibleList turns model.children into adapter
 * items with room titles and the first two section icons. The card button, menu and swipe handlers
 * refill aolObjects from TotalApp.getAolModel(), and startProgressManage and onItemClicked look up
 * an AOLObject by icon id in that map, so a handler must fill it first. A "progress_create"
 * broadcast or a confirmed network alert reloads the data.
 */
package link.parent_side.progress_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import link.admin_side.progress.progress_new.data.ProgressChild;
import link.admin_side.progress.progress_new.data.ProgressOverviewModel;
import link.admin_side.progress.progress_new.overview.models.ProgressOverviewHead;
import link.admin_side.progress.progress_new.overview.models.ProgressOverviewItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BaseRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.observe_new.add.ObserveParentAddActivity;
import link.parent_side.progress_new.manage.ProgressParentManageActivity;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class ProgressParentOverviewFragment extends BaseOverviewFragment implements ProgressParentOverviewContract,
        SwipeCardButtonsListener<ProgressChild>, DialogItemClickListener<ProgressChild> {

    /**
     * Assigned by ProgressParentOverviewFragment$$PresentersBinder.bind; initData and the network
     * alert handler call getData on it.
     */
    @InjectPresenter
    ProgressParentOverviewPresenter presenter;

    /**
     * Replaced whenever showResult parses a response; it is null until then, and
     * createFlexibleList reads its children and rooms.
     */
    private ProgressOverviewModel model;
    /**
     * Keyed by icon resource id, so two sections with the same icon (including the ic_questions
     * fallback) overwrite each other and the later one wins. SparseArray keeps keys sorted, so
     * the handlers keep the first section's icon id themselves.
     */
    private final SparseArray<AOLObject> aolObjects = new SparseArray<>();

    @Override
    public int getToolbarTitleRes() {
        return R.string.progress_view_gallery_title_1;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ProgressOverviewHead(this, getString(R.string.parent_Prog_B));
    }

    /**
     * Every "progress_create" broadcast through the inherited localBroadcastManager triggers a
     * full reload, whatever extras the intent carries.
     */
    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("progress_create"));
    }

    @Override
    public void initData() {
        presenter.getData(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // The base class handles the dialog first; only a NETWORK_CONNECTION alert retries the
        // fetch here.
        if (alertType == AlertType.NETWORK_CONNECTION) presenter.getData(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showResult(String result) {
        try {
            // If "data" is missing or not an object, JSONObject throws before gson runs, so model
            // keeps its earlier value; if createFlexibleList fails instead, model has already been
            // replaced.
            model = gson.fromJson(new JSONObject(result).getJSONObject("data").toString(), ProgressOverviewModel.class);
            updateAdapter(createFlexibleList());
        } catch (Exception e) {e.printStackTrace();
            // Any failure shows an empty list rather than the previous items.
            updateAdapter(Collections.emptyList());
        }
    }

    /**
     * Builds one item per child of model.children, in order. Each item is labelled with the
     * child's full name and its room title, and gets at most the first two section icons, with
     * null where fewer exist.
     */
    private List<ProgressOverviewItem> createFlexibleList() {
        ArrayList<Integer> icons = new ArrayList<>();
        // Из модели АОЛ собираем иконки
        AOLModel aolModel = TotalApp.getAolModel();
        if (aolModel != null) {
            // Structures and visible structure types are read in parallel by index, so the latter
            // needs an entry per structure. A structure whose types contain "stage" adds one icon;
            // any other adds one per element. Example: stage structure A, then a structure with
            // elements B0, B1 and B2, gives icons A, B0, B1, B2, so each item gets A and B0.
            for (int i = 0, iMax = aolModel.getStructures().size(); i < iMax; i++) {
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);
                    // The fallback icon id here is 0, while the click handlers fall back to
                    // R.drawable.ic_questions.
                    icons.add(ImageUtils.getIcon(getActivity(), aolStageModel.getIcon(), 0));
                } else {
                    for (int k = 0, stageMax = aolModel.getStructures().get(i).getElements().size(); k < stageMax; k++) {
                        AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(k);
                        icons.add(ImageUtils.getIcon(getActivity(), aolTypeModel.getIcon(), 0));
                    }
                }
            }
        }
        // Sized to the child count, since exactly one item is added per child.
        List<ProgressOverviewItem> flexibleItems = new ArrayList<>(model.children.size());
        // Caches the last looked-up room so consecutive children in the same room skip the lookup.
        long roomId = 0; String roomTitle = "";
        // roomId starts at 0, so a first child whose room id is 0 skips the search and keeps the
        // empty title.
        for (int i = 0; i < model.children.size(); i++) {
            ProgressChild child = model.children.get(i);

            // If no room matches, the room title is left empty
            if (roomId != child.getRoomId()) {
                roomId = child.getRoomId(); roomTitle = "";
                for (BaseRoom parent : model.rooms) {
                    // The first room with a matching id wins; later rooms with the same id are
                    // never reached.
                    if (parent.getId() == child.getRoomId()) {
                        roomTitle = parent.getTitle();
                        break;
                    }
                }
            }
            // A child whose room is missing gets an empty title.
            child.setRoomTitle(roomTitle);

            // Ids embed the position i, so they are unique within one list but change when a child
            // moves; every item gets the same two icons.
            ProgressOverviewItem item = new ProgressOverviewItem("ProgressOverviewItem/Element" + i, child, this,
                    icons.size() >= 1 ? icons.get(0) : null,
                    icons.size() >= 2 ? icons.get(1) : null);
            item.setTitle(child.getFullName());
            flexibleItems.add(item);
        }
        return flexibleItems;
    }

    /**
     * Works like onSwipeBtn1Clicked and opens the first section listed, but first calls
     * notifyVisibleItems.
     */
    @Override
    public void onLACButton1Clicked(ProgressChild child, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        aolObjects.clear();
        // 0 marks that no section has been visited yet; only the first visited section's icon id
        // is kept.
        int firstIconId = 0;
        AOLModel aolModel = TotalApp.getAolModel();
        FragmentActivity activity = getActivity();
        if (aolModel != null && activity != null) {
            for (int i = 0, itemMax = aolModel.getStructures().size();i < itemMax;i++) {
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);
                    int iconId = ImageUtils.getIcon(activity, aolStageModel.getIcon(), R.drawable.ic_questions);
                    if (firstIconId == 0) firstIconId = iconId;
                    // Stage structures are stored at level 0 with their structure index. Elements
                    // of other structures use level 1 with their index inside the structure, which
                    // getAolObject maps back to a structure.
                    aolObjects.put(iconId, getAolObject(child, aolStageModel.getKey(), 0, i));
                } else {
                    for (int k = 0, stageMax = aolModel.getStructures().get(i).getElements().size(); k < stageMax; k++) {
                        AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(k);
                        int iconId = ImageUtils.getIcon(activity, aolTypeModel.getIcon(), R.drawable.ic_questions);
                        if (firstIconId == 0) firstIconId = iconId;
                        aolObjects.put(iconId, getAolObject(child, aolTypeModel.getKey(), 1, k));
                    }
                }
            }
        }
        // As in the swipe handlers, nothing opens when aolObjects is empty.
        if (aolObjects.size() >= 1) startProgressManage(firstIconId, child);
    }

    /**
     * Builds the bottom sheet. An observation entry comes first when parents have suggested at
     * least one observation, then one entry per section in the order the other handlers use. It
     * also fills aolObjects so onItemClicked can resolve the chosen icon id.
     */
    @Override
    public void onLACMenuClicked(ProgressChild child, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> bottomSheetItems = new ArrayList<>();
        // Relationships and progress meta may be missing, as startProgressManage also checks.
        if (child.getRelationships() != null && child.getRelationships().getChildProgressMeta() != null
                && child.getRelationships().getChildProgressMeta().getCountOfSuggestedByParents() > 0) {
            BottomSheetDialogItem item = new BottomSheetDialogItem(R.drawable.ic_observation, R.string.progress_overview_parent_obs);
            bottomSheetItems.add(item);
        }
        // Дополняем список разделами АОЛ (конструкции и проч:)
        aolObjects.clear();
        AOLModel aolModel = TotalApp.getAolModel();
        FragmentActivity activity = getActivity();
        if (aolModel != null && activity != null) {
            for (int i = 0, itemMax = aolModel.getStructures().size();i < itemMax;i++) {
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);
                    int iconId = ImageUtils.getIcon(activity, aolStageModel.getIcon(), R.drawable.ic_questions);
                    BottomSheetDialogItem item = new BottomSheetDialogItem(iconId, aolStageModel.getTitle());
                    // The sheet item also carries the section key and type; onItemClicked itself
                    // only receives the icon id.
                    item.setAolKey(aolStageModel.getKey());
                    item.setAolType(aolStageModel.getType());
                    bottomSheetItems.add(item);
                    aolObjects.put(iconId, getAolObject(child, aolStageModel.getKey(), 0, i));
                } else {
                    for (int k = 0, stageMax = aolModel.getStructures().get(i).getElements().size(); k < stageMax; k++) {
                        AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(k);
                        int iconId = ImageUtils.getIcon(activity, aolTypeModel.getIcon(), R.drawable.ic_questions);
                        BottomSheetDialogItem item = new BottomSheetDialogItem(iconId, aolTypeModel.getTitle());
                        item.setAolKey(aolTypeModel.getKey());
                        item.setAolType(aolTypeModel.getType());
                        bottomSheetItems.add(item);
                        aolObjects.put(iconId, getAolObject(child, aolTypeModel.getKey(), 1, k));
                    }
                }
            }
        }
        // This fragment is passed as the DialogItemClickListener, whose onItemClicked receives an
        // icon resource id, a ProgressChild and a CardInfo.
        BottomSheetFragment.newInstance(bottomSheetItems, this, child, cardInfo).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    /**
     * For level 0, num is a stage index and the first type and first tab of that stage are chosen.
     * For level 1, num is an element index inside the structure whose element at num has aolKey
     * (structure 0 if none). Any other level leaves only the child id set.
     */
    private AOLObject getAolObject(ProgressChild child, String aolKey, int level, int num) {
        // Only reached from the handlers after they have checked that TotalApp.getAolModel() is
        // non-null.
        AOLModel aolModel = TotalApp.getAolModel();
        AOLObject aolObject = new AOLObject();
        if (child != null) aolObject.setChildId(child.getId());
        if (level == 0) {
            aolObject.setStageNum(num);
            aolObject.setStageKey(aolKey);
            // Level 0 needs the stage to have at least one element, and that element at least one
            // of its own, or get(0) throws.
            aolObject.setTypeKey(aolModel.getStructures().get(num).getElements().get(0).getKey());
            aolObject.setTabKey(aolModel.getStructures().get(num).getElements().get(0).getElements().get(0).getKey());
        } else if (level == 1) {
            int stage = 0;
            // Picks the first structure whose element at index num exists and has key aolKey.
            // Example: num 2 and key "k", where structure 0 has one element and structure 1's
            // element 2 has key "k", skips structure 0 by the size check and gives stage 1.
            for (int s = 0, sMax = aolModel.getStructures().size(); s < sMax; s++) {
                if (num < aolModel.getStructures().get(s).getElements().size()
                        && Objects.equals(aolKey, aolModel.getStructures().get(s).getElements().get(num).getKey())) {
                    stage = s;
                    break;
                }
            }
            aolObject.setStageNum(stage);
            // With no match stage stays 0, so structure 0 must then have an element at num with at
            // least one child element.
            aolObject.setStageKey(aolModel.getStructures().get(stage).getKey());
            aolObject.setTypeKey(aolKey);
            aolObject.setTabKey(aolModel.getStructures().get(stage).getElements().get(num).getElements().get(0).getKey());
        }
        return aolObject;
    }

    @Override
    public void onItemClicked(int resId, ProgressChild item, CardInfo cardInfo, int position) {
        // A null child stops here before either screen opens.
        if (item == null) return;
        // The observation entry is recognised only by its icon resource id; any other id is
        // treated as a section icon and looked up in aolObjects.
        if (resId == R.drawable.ic_observation) {
            Intent intent = new Intent(getActivity(), ObserveParentAddActivity.class);
            intent.putExtra("isEdit", true);
            intent.putExtra("child", item);
            startActivity(intent);
        } else {
            startProgressManage(resId, item);
        }
    }

    private void startProgressManage(int resId, ProgressChild child) {
        // SparseArray.get returns null for an id with no entry, and that null is put into the
        // intent unchanged.
        AOLObject aolObject = aolObjects.get(resId);
        Intent intent = new Intent(getActivity(), ProgressParentManageActivity.class);
        // The child id, the child and its AOLObject are always sent; the parent observation count
        // is added only when relationships and progress meta exist.
        intent.putExtra("progress_childId", child.getId())
                .putExtra("progress_child", child)
                .putExtra("progress_aol_object", aolObject);
        if (child.getRelationships() != null && child.getRelationships().getChildProgressMeta() != null) {
            intent.putExtra("progress_parent_observations", child.getRelationships().getChildProgressMeta().getCountOfSuggestedByParents());
        }
        startActivity(intent);
    }

    @Override
    public void onSwipeBtnDelClicked(ProgressChild child, CardInfo cardInfo, int position) {
    }

    @Override
    public void onSwipeBtn1Clicked(ProgressChild child, CardInfo cardInfo, int position) {
        // Clearing first drops the entries built for whichever child was handled before; the map
        // is rebuilt from every section for this child.
        aolObjects.clear();
        int firstIconId = 0;
        AOLModel aolModel = TotalApp.getAolModel();
        FragmentActivity activity = getActivity();
        if (aolModel != null && activity != null) {
            for (int i = 0, itemMax = aolModel.getStructures().size();i < itemMax;i++) {
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);
                    int iconId = ImageUtils.getIcon(activity, aolStageModel.getIcon(), R.drawable.ic_questions);
                    if (firstIconId == 0) firstIconId = iconId;
                    aolObjects.put(iconId, getAolObject(child, aolStageModel.getKey(), 0, i));
                } else {
                    for (int k = 0, stageMax = aolModel.getStructures().get(i).getElements().size(); k < stageMax; k++) {
                        AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(k);
                        int iconId = ImageUtils.getIcon(activity, aolTypeModel.getIcon(), R.drawable.ic_questions);
                        if (firstIconId == 0) firstIconId = iconId;
                        aolObjects.put(iconId, getAolObject(child, aolTypeModel.getKey(), 1, k));
                    }
                }
            }
        }
        // Opens the first section listed.
        if (aolObjects.size() >= 1) startProgressManage(firstIconId, child);
    }

    /**
     * Uses the same traversal as onSwipeBtn1Clicked, but keeps the icon id of the second section
     * listed instead of the first.
     */
    @Override
    public void onSwipeBtn2Clicked(ProgressChild child, CardInfo cardInfo, int position) {
        aolObjects.clear();
        int listed = 0, secondIconId = 0;
        AOLModel aolModel = TotalApp.getAolModel();
        FragmentActivity activity = getActivity();
        if (aolModel != null && activity != null) {
            for (int i = 0, itemMax = aolModel.getStructures().size();i < itemMax;i++) {
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);
                    int iconId = ImageUtils.getIcon(activity, aolStageModel.getIcon(), R.drawable.ic_questions);
                    // The postfix ++ compares before incrementing, so the test holds for the
                    // second section only. Example: sections A, B and C give listed values 0, 1
                    // and 2, so secondIconId becomes B's icon.
                    if (listed++ == 1) secondIconId = iconId;
                    aolObjects.put(iconId, getAolObject(child, aolStageModel.getKey(), 0, i));
                } else {
                    for (int k = 0, stageMax = aolModel.getStructures().get(i).getElements().size(); k < stageMax; k++) {
                        AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(k);
                        int iconId = ImageUtils.getIcon(activity, aolTypeModel.getIcon(), R.drawable.ic_questions);
                        if (listed++ == 1) secondIconId = iconId;
                        aolObjects.put(iconId, getAolObject(child, aolTypeModel.getKey(), 1, k));
                    }
                }
            }
        }

        // Opens the second section listed; needs at least two distinct icons.
        if (aolObjects.size() >= 2) startProgressManage(secondIconId, child);
    }
}
