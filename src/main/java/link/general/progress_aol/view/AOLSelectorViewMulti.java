/*
 * Lets the user pick one or more entries from the shared AOL model tree (stage, type, tab, group,
 * divider, item) and shows each pick as a row of up to four tappable level views. Tapping a row's
 * placeholder or one of its level views makes that row current and starts AOLSelectActivity for a
 * result. The chosen AOLObject comes back as a local broadcast keyed by this view's random uuid;
 * onReceive then fills the current row, and setData walks the model to paint its levels. A second
 * broadcast supplies the selected child id that later picker launches carry, and a view tag holds
 * the list of already chosen items that is passed to the picker.
 */
package link.general.progress_aol.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLModel.AOLDividerModel;
import link.general.progress_aol.models.AOLModel.AOLGroupModel;
import link.general.progress_aol.models.AOLModel.AOLItemModel;
import link.general.progress_aol.models.AOLModel.AOLTabModel;
import link.general.progress_aol.models.AOLModel.AOLTypeModel;
import link.general.progress_aol.models.AOLModel.StructureModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.TextUtils;

/**
 * Rows live in layoutGeneral, and the curr* fields point at the row most recently tapped. A
 * returning result is written into that row, so a tap must come before any selection broadcast.
 */
public class AOLSelectorViewMulti extends LinearLayout {
    /**
     * Extra key under which the AOLObject travels, both in the picker intent and in the selection
     * broadcast.
     */
    public static final String AOL_OBJECT = "notify_AOLObject_chosen";
    /**
     * Action of the selection broadcast handled by receiver.
     */
    public static final String SELECTOR_NOTIFY_AOL = "notify_AOLSelectorView";
    /**
     * Extra that must carry the uuid of the target view; receiver calls equals on it directly, so
     * the extra has to be present.
     */
    public static final String SELECTOR_NOTIFY_AOL_NUMBER = "AOLSelectorView_Number";
    /**
     * Boolean extra; true means the pick was refused, and the last row is dropped instead of
     * filled.
     */
    public static final String SELECTOR_NOTIFY_REFUSE = "AOLSelectorView_Refuse";
    /**
     * Action of the child-selection broadcast read by receiverChildrenIds.
     */
    public static final String SELECTOR_NOTIFY_CHILDREN = "notify_AOLSelectorChildren";
    /**
     * Action that setData sends when isSample is set, carrying the pick's sample next-step text.
     */
    public static final String SELECTOR_NOTIFY_SAMPLE = "notify_AOLSelectorSample";
    /**
     * Request code used by both launch paths; the hosting fragment or activity receives the result
     * under it.
     */
    private static final int AOL_SELECT_REQUEST_CODE = 1024;
    /**
     * Vertical container holding one inflated row per selection; addElement appends to it, and
     * receiver may drop the last row.
     */
    private LinearLayout layoutGeneral;
    /**
     * Points at the title of the most recently inflated row only; setText updates it directly, and
     * titleText covers rows added later.
     */
    private TextView title;
    /**
     * When true, setData broadcasts the sample next step after painting a row.
     */
    public boolean isSample;
    /**
     * Row state captured on a tap and consumed by onReceive when the result arrives.
     */
    public LinearLayout currContentLayout;
    public LinearLayout currSpoilerLayout;
    public RightCheckboxSpoiler currentAchievedLayout;
    /**
     * Set randomly per instance in init. It stamps outgoing AOLObjects and filters both
     * broadcasts, so several selectors on one screen only react to their own results.
     */
    private String uuid;
    /**
     * Zero means no single child is selected, and then no "child" extra is sent to the picker.
     */
    private long childId;
    /**
     * When set and attached, this fragment receives the activity result instead of the hosting
     * activity.
     */
    private BaseOverviewFragment fragment;
    /**
     * Remembered so that rows inflated after setText get the same title.
     */
    private String titleText;

    /**
     * Optional; without it, the context is cast to Activity to start the picker.
     */
    public void setFragmentForResult(BaseOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already registered both receivers, so unregistering first keeps each receiver
        // registered only once when the view is attached after construction or re-attached after a
        // detach.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverChildrenIds);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_AOL));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverChildrenIds, new IntentFilter(SELECTOR_NOTIFY_CHILDREN));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogApp.debug("AolSelect", "onDetachedFromWindow ");
        // Dropping the receivers here stops a detached view from handling results; they are
        // registered again in onAttachedToWindow.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverChildrenIds);
    }


    /**
     * Each of the three constructors ends in init, so every instance gets a uuid, registered
     * receivers and one empty row.
     */
    public AOLSelectorViewMulti(Context context) {
        super(context);
        init(context);
    }

    public AOLSelectorViewMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AOLSelectorViewMulti(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Tracks the selected child. Exactly one id sets childId, any other count sets it to 0, and a
     * missing list leaves it unchanged. For example, ["42"] gives 42 and ["3","7"] gives 0.
     */
    BroadcastReceiver receiverChildrenIds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With a uuid, only broadcasts whose "ChildSelectorView_Number" equals it are used;
            // without one, every child broadcast applies.
            if (uuid != null) {
                if (uuid.equals(intent.getStringExtra("ChildSelectorView_Number"))) {
                    ArrayList<String> childrenIds = intent.getStringArrayListExtra("childrenIds");
                    if (childrenIds != null) {
                        if (childrenIds.size() == 1) {
                            childId = Long.parseLong(childrenIds.get(0));
                        } else {
                            childId = 0;
                        }
                    }
                }
            } else {
                ArrayList<String> childrenIds = intent.getStringArrayListExtra("childrenIds");
                if (childrenIds != null) {
                    if (childrenIds.size() == 1) {
                        childId = Long.parseLong(childrenIds.get(0));
                    } else {
                        childId = 0;
                    }
                }
            }

        }
    };


    /**
     * Read in onReceive; only when it is true does a filled row show its achieved-date checkbox.
     */
    private boolean isDateAchievedVisible = false;

    /**
     * Order matters here: layoutGeneral must be found before addElement appends the first row into
     * it.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_aol_select_view, this);
        layoutGeneral = findViewById(R.id.llGeneral);
        // A fresh uuid per instance. setUuid can replace it later, and both receivers compare
        // against the current value.
        uuid = UUID.randomUUID().toString();
        // The receivers are registered with the construction context, unregistered in
        // onDetachedFromWindow and registered again in onAttachedToWindow.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_AOL));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiverChildrenIds, new IntentFilter(SELECTOR_NOTIFY_CHILDREN));
        // This first row is the placeholder the user taps to make a selection.
        addElement(context, true);
    }

    /**
     * Builds the object sent for a new pick, holding its starting level, this view's uuid and the
     * current child id.
     */
    private AOLObject createEmptyAOLElement() {
        AOLObject newObject = new AOLObject();
        if (TotalApp.getAolModel() != null) {
            // More than one visible-structure entry starts the picker at level 1, the code the
            // stage view's listener also uses. A single entry starts it at level 2, the type
            // level. With no model loaded, the object's default level is kept.
            if (TotalApp.getAolModel().getVisibleStructureTypes().size() > 1) {
                newObject.setCurrType(1);
            } else {
                newObject.setCurrType(2);
            }
        }

        // Stamped so the result broadcast can be matched back to this view.
        newObject.setUuid(uuid);
        newObject.setChildId(childId);
        return newObject;
    }

    /**
     * Must be set before a result arrives, since onReceive checks it at that point.
     */
    public void setIsAchievedDateVisible(boolean isVisible) {
        isDateAchievedVisible = isVisible;
    }

    /**
     * Inflates one row and appends it to layoutGeneral; the row's content part is filled only when
     * a result arrives for it.
     */
    public void addElement(Context context, boolean isNew) {
        View newLayout = View.inflate(context, R.layout.layout_aol_select_item_view_new, null);
        LinearLayout contentLayout = newLayout.findViewById(R.id.llContentAOL);
        LinearLayout spoilLayout = newLayout.findViewById(R.id.spoilAOLSelect);
        RightCheckboxSpoiler achievedLayout = newLayout.findViewById(R.id.aol_select_achieved_date_chk);
        achievedLayout.makeViewClickable(true);
        // Overwrites title, so title always refers to the newest row.
        title = newLayout.findViewById(R.id.tvAOL);
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        // The tap records this row's content, placeholder and achieved views as current, so the
        // result lands in this row. It then opens the picker for a new pick with the selected
        // items, the child id, an empty AOLObject and the uuid.
        spoilLayout.setOnClickListener(v -> {
            currContentLayout = contentLayout;
            currSpoilerLayout = spoilLayout;
            currentAchievedLayout = achievedLayout;
            Intent pickerIntent = new Intent(context, AOLSelectActivity.class);
            addSelectedItemsToIntent(pickerIntent);

            if (childId != 0) {
                pickerIntent.putExtra("child", childId);
            }
            pickerIntent.putExtra(AOL_OBJECT, createEmptyAOLElement());
            pickerIntent.putExtra("uuid", uuid);
            // The fragment is used only while attached; otherwise the view's context must be an
            // Activity, because it is cast to one.
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(pickerIntent, AOL_SELECT_REQUEST_CODE);
            } else {
                ((Activity) context).startActivityForResult(pickerIntent, AOL_SELECT_REQUEST_CODE);
            }
        });
        layoutGeneral.addView(newLayout);
    }

    /**
     * Copies the list stored under the selectedEyos tag into the picker intent; with no list, no
     * extra is added.
     */
    private void addSelectedItemsToIntent(Intent intent) {
        ArrayList<AOLInteractItemModel> selectedItems = (ArrayList) getTag(R.id.selectedEyos);
        if (selectedItems != null) {
            intent.putExtra("selectedItems", selectedItems);
        }
    }

    /**
     * Builds the listener for one level view of a filled row. The type argument is the level the
     * picker opens at: 1 stage, 2 type, 3 tab, 4 item, as wired in onReceive.
     */
    private OnClickListener getElementClickListener(View view, int type) {
        return v -> {
            // The view's miscData tag points back to its row's content layout, so a tap on any
            // filled row makes that row current. Only currContentLayout changes here; the
            // placeholder and achieved views keep what the last placeholder tap set.
            currContentLayout = (LinearLayout) view.getTag(R.id.miscData);
            // This is the row's current pick, stored by onReceive. It is edited in place, so the
            // row's tag also keeps the new uuid, level and not-new flag.
            AOLObject aolObject = (AOLObject) currContentLayout.getTag(R.id.helpData);
            aolObject.setUuid(uuid);
            aolObject.setCurrType(type);
            aolObject.setNew(false);
            LogApp.debug("AolSelect", "type ONCLICK " + type + " / " + aolObject.getStageNum() + " / " + aolObject.getTypeNum() + " / " + aolObject.getTabNum() + " / " + aolObject.getGroupNum() + " / " + aolObject.getItemNum());
            Intent intent = new Intent(getContext(), AOLSelectActivity.class);
            addSelectedItemsToIntent(intent);
            if (childId != 0) {
                intent.putExtra("child", childId);
            }
            intent.putExtra(AOL_OBJECT, aolObject);
            intent.putExtra("uuid", uuid);
            // Same launch rule as the placeholder tap: the attached fragment first, otherwise the
            // Activity context.
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, AOL_SELECT_REQUEST_CODE);
            } else {
                ((Activity) getContext()).startActivityForResult(intent, AOL_SELECT_REQUEST_CODE);
            }
        };
    }


    /**
     * Handles selection results meant for this view only. A refusal removes the last row unless it
     * is the only one. An accepted pick shows the last row and fills the current row through
     * onReceive.
     */
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra(SELECTOR_NOTIFY_AOL_NUMBER).equals(uuid)) {
                LogApp.debug("AolSelect", "SELECTOR_NOTIFY_REFUSE " + intent.getBooleanExtra(SELECTOR_NOTIFY_REFUSE, false) + layoutGeneral.getChildCount());
                if (intent.getBooleanExtra(SELECTOR_NOTIFY_REFUSE, false)) {
                    // Keeps at least one row: with 3 rows a refusal leaves 2, and with 1 row
                    // nothing changes.
                    if (layoutGeneral.getChildCount() > 1) {
                        layoutGeneral.removeViewAt(layoutGeneral.getChildCount() - 1);
                    }
                } else {
                    // The last row is shown here, while the data goes into the row made current by
                    // the last tap.
                    layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).setVisibility(VISIBLE);
                    AOLSelectorViewMulti.this.onReceive(intent);
                }
            }
        }
    };


    /**
     * Public entry point that takes a selection intent and fills the current row; an intent
     * without an AOLObject changes nothing. It relies on currSpoilerLayout, currContentLayout and,
     * when the date is shown, currentAchievedLayout having been set by a tap.
     */
    public void onReceive(Intent intent) {
        AOLObject aolObject = intent.getParcelableExtra(AOL_OBJECT);
        if (aolObject != null) {
            // The placeholder is hidden once the row holds a pick.
            currSpoilerLayout.setVisibility(View.GONE);
            if (isDateAchievedVisible) {
                currentAchievedLayout.setVisibility(View.VISIBLE);
            }
            currContentLayout.setVisibility(VISIBLE);
            // Stored so that a later tap on any level view reopens the picker with this pick.
            currContentLayout.setTag(R.id.helpData, aolObject);
            View stage = currContentLayout.findViewById(R.id.viewZero);
            TextView stageTv = stage.findViewById(R.id.tvDesc);
            ImageView stageIcon = stage.findViewById(R.id.ivIcon);
            stage.setVisibility(View.VISIBLE);
            // Each level view gets the level code the picker should open at, plus a back-pointer
            // to the row that getElementClickListener reads.
            stage.setOnClickListener(getElementClickListener(stage, 1));
            stage.setTag(R.id.miscData, currContentLayout);

            View type = currContentLayout.findViewById(R.id.viewFirst);

            TextView typeTv = type.findViewById(R.id.tvDesc);
            ImageView typeIcon = type.findViewById(R.id.ivIcon);
            type.setOnClickListener(getElementClickListener(type, 2));
            type.setTag(R.id.miscData, currContentLayout);
            View tab = currContentLayout.findViewById(R.id.viewSecond);
            TextView tabTv = tab.findViewById(R.id.tvDesc);
            ImageView tabIcon = tab.findViewById(R.id.ivIcon);
            tab.setOnClickListener(getElementClickListener(tab, 3));
            tab.setTag(R.id.miscData, currContentLayout);
            View item = currContentLayout.findViewById(R.id.viewThird);
            ImageView itemIcon = item.findViewById(R.id.ivIcon);
            TextView itemTv = item.findViewById(R.id.tvDesc);
            item.setOnClickListener(getElementClickListener(item, 4));
            item.setTag(R.id.miscData, currContentLayout);
            // Only the stage view is made visible here; whether each level view stays shown is
            // decided in setData.
            setData(stage, type, tab, item, stageIcon, typeIcon, tabIcon, itemIcon, stageTv, typeTv, tabTv, itemTv, aolObject);

        }
    }

    /**
     * Searches the model for the keys held in aolObject and paints each level view that matches.
     * The search stops at the first item whose key matches; if none does, every structure is
     * visited and later matches paint over earlier ones. Afterwards, for samples, it broadcasts
     * the next step.
     */
    private void setData(View stage, View type, View tab, View item, ImageView stageIcon, ImageView typeIcon, ImageView tabIcon, ImageView itemIcon, TextView stageTv, TextView typeTv, TextView tabTv, TextView itemTv, AOLObject aolObject) {
        // The type view's check mark is hidden on every paint.
        type.findViewById(R.id.check).setVisibility(View.INVISIBLE);
        LogApp.debug("AolSelect", "SELECTOR stage-" + aolObject.getStageKey() + "/type-" + aolObject.getTypeKey() + "/tab-" + aolObject.getTabKey() + "/group-" + aolObject.getGroupKey() + "/divider-" + aolObject.getDividerKey() + "/item-" + aolObject.getItemKey());
        AOLModel aolModel = TotalApp.getAolModel();
        if (aolModel != null) {
            // Label used by the break once the item is painted, ending all nested loops at once.
            search:
            for (int i = 0; i < aolModel.getStructures().size(); i++) {
                AOLModel.AOLStageModel structure = aolModel.getStructures().get(i);
                // getStructures, getVisibleStructureTypes and getSelectorStructures are all read
                // by the same index i, so the three lists must line up.
                List<String> visibleTypes = aolModel.getVisibleStructureTypes().get(i).getTypes(); // Visible types

                if (visibleTypes.contains("stage")) {
                    LogApp.debug("AolSelect", "getKey " + structure.getKey() + " getStageKey " + aolObject.getStageKey());

                    // Only the structure whose key matches paints the stage view with its icon,
                    // colour and titles.
                    if (structure.getKey().equals(aolObject.getStageKey())) {

                        AOLEstablishOperations.setParameters(getContext(),
                                stage, stageIcon,
                                stageTv, structure.getIcon(),
                                structure.getColor(), new SpannableString(structure.getTitle()),
                                structure.getTitleShort(),
                                null,
                                false,
                                false);
                    }
                } else {
                    // If "stage" is not visible, hide it
                    stage.setVisibility(View.GONE);
                }

                // An empty stage key in the pick lets every structure's types be searched.
                if (structure.getKey().equals(aolObject.getStageKey())
                        || TextUtils.isEmpty(aolObject.getStageKey())) {

                    // Level layout for structure i: get(0) tells whether the first level is a
                    // type, get(1) whether the second is a tab or a group, and the size whether a
                    // third level exists.
                    StructureModel structureModel = aolModel.getSelectorStructures().get(i);

                    for (int j = 0; j < structure.getElements().size(); j++) {
                        AOLTypeModel aolTypeModel = structure.getElements().get(j);
                        LogApp.debug("AolSelect", "getKey " + aolTypeModel.getKey() + " getTypeKey " + aolObject.getTypeKey());

                        // When "type" is not a visible level, every type is searched; otherwise
                        // only the type whose key matches.
                        if (!visibleTypes.contains("type") || aolTypeModel.getKey().equals(aolObject.getTypeKey())) {
                            // Handle the matching type element
                            if (structureModel.getStructure().get(0).getType().equals("type")) {
                                // The first colour set wins: the type colour is used only if the
                                // pick carries none yet, and the item view later uses this parent
                                // colour.
                                if (aolObject.getParentColor() == null || aolObject.getParentColor().isEmpty()) {
                                    aolObject.setParentColor(aolTypeModel.getColor());
                                }

                                AOLEstablishOperations.setParameters(getContext(),
                                        type, typeIcon,
                                        typeTv, aolTypeModel.getIcon(),
                                        aolTypeModel.getColor(), new SpannableString(aolTypeModel.getTitle()),
                                        aolTypeModel.getTitleShort(),
                                        null,
                                        false,
                                        false);
                            } else {
                                // If the structure does not start with a type, hide the type view
                                type.setVisibility(View.GONE);
                            }

                            // If no further structure, hide the tab view
                            if (structureModel.getStructure().size() == 2) {
                                tab.setVisibility(View.GONE);
                            }

                            // Handle the tab element when it's visible
                            for (int k = 0; k < aolTypeModel.getElements().size(); k++) {
                                AOLTabModel aolTab = aolTypeModel.getElements().get(k);
                                LogApp.debug("AolSelect", "Tab " + aolTab.getKey() + " / " + aolObject.getTabKey());

                                // Tabs are matched only when "tab" is visible, and are painted
                                // only for structures with more than two levels.
                                if (visibleTypes.contains("tab") && aolTab.getKey().equals(aolObject.getTabKey())) {

                                    if (structureModel.getStructure().size() > 2) {
                                        // The tab view shows the tab when the second level is a
                                        // tab or has a nested tab; both branches paint the same
                                        // data, so either condition alone is enough.
                                        if (structureModel.getStructure().get(1).getType().equals("tab")) {
                                            tab.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);
                                            if (aolObject.getParentColor() == null || aolObject.getParentColor().isEmpty()) {
                                                aolObject.setParentColor(aolTypeModel.getColor());
                                            }

                                            AOLEstablishOperations.setParameters(getContext(),
                                                    tab, tabIcon,
                                                    tabTv, aolTab.getIcon(),
                                                    aolTab.getColor(), new SpannableString(aolTab.getTitle()),
                                                    aolTab.getTitleShort(),
                                                    null,
                                                    false,
                                                    false);
                                        }


                                        // Handle nested tab within tab
                                        if (structureModel.getStructure().get(1).getNestedType() != null
                                                && structureModel.getStructure().get(1).getNestedType().equals("tab")) {
                                            tab.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);
                                            if (aolObject.getParentColor() == null || aolObject.getParentColor().isEmpty()) {
                                                aolObject.setParentColor(aolTypeModel.getColor());
                                            }
                                            AOLEstablishOperations.setParameters(getContext(),
                                                    tab, tabIcon,
                                                    tabTv, aolTab.getIcon(),
                                                    aolTab.getColor(), new SpannableString(aolTab.getTitle()),
                                                    aolTab.getTitleShort(),
                                                    null,
                                                    false,
                                                    false);
                                        }



                                    }
                                }

                                // Groups are scanned in every tab of the matched type, not only in
                                // the tab that matched, so a group is found by its key alone.
                                for (int l = 0; l < aolTab.getElements().size(); l++) {
                                    AOLGroupModel aolGroup = aolTab.getElements().get(l);
                                    LogApp.debug("AolSelect", "Group " + aolGroup.getKey() + " / " + aolObject.getGroupKey());

                                    // Show the matching group when groups are visible
                                    if (visibleTypes.contains("group")) {
                                        // A group fills the tab view when the second level is a
                                        // group or has a nested group. Tab and group share one
                                        // view, so whichever is painted last is what shows.
                                        if (structureModel.getStructure().get(1).getType().equals("group") && aolGroup.getKey().equals(aolObject.getGroupKey())) {
                                            tab.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);
                                            AOLEstablishOperations.setParameters(getContext(),
                                                    tab, tabIcon,
                                                    tabTv, aolGroup.getIcon(),
                                                    aolGroup.getColor(), new SpannableString(aolGroup.getTitle()),
                                                    aolGroup.getTitleShort(),
                                                    null,
                                                    false,
                                                    false);
                                        }

                                        if (structureModel.getStructure().get(1).getNestedType() != null && structureModel.getStructure().get(1).getNestedType().equals("group") && aolGroup.getKey().equals(aolObject.getGroupKey())) {
                                            LogApp.debug("AolSelect", "Group SET stage-" + aolObject.getStageKey() + "/type-" + aolObject.getTypeKey() + "/tab-" + aolObject.getTabKey() + "/group-" + aolObject.getGroupKey() + "/divider-" + aolObject.getDividerKey() + "/item-" + aolObject.getItemKey());
                                            tab.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);
                                            AOLEstablishOperations.setParameters(getContext(),
                                                    tab, tabIcon,
                                                    tabTv, aolGroup.getIcon(),
                                                    aolGroup.getColor(), new SpannableString(aolGroup.getTitle()),
                                                    aolGroup.getTitleShort(),
                                                    null,
                                                    false,
                                                    false);
                                        }


                                    }


                                    // Items are searched through every divider of every scanned
                                    // group; the dividers themselves are never shown.
                                    for (int m = 0; m < aolGroup.getElements().size(); m++) {

                                        AOLDividerModel divider = aolGroup.getElements().get(m);
                                        LogApp.debug("AolSelect", "Items size " + divider.getElements().size());

                                        for (int j1 = 0; j1 < divider.getElements().size(); j1++) {
                                            AOLItemModel aolItem = divider.getElements().get(j1);
                                            LogApp.debug("AolSelect", "KEY " + aolItem.getKey() + " / " + aolObject.getItemKey());

                                            // The first item with a matching key ends the search,
                                            // and item keys are compared across all groups of the
                                            // type.
                                            if (aolItem.getKey().equals(aolObject.getItemKey())) {
                                                String age = "";
                                                if (aolItem.getAges() != null && !aolItem.getAges().isEmpty()) {
                                                    age = " (" + aolItem.getAges().get(0) + " - " + aolItem.getAges().get(1) + " " + getResources().getString(R.string.months) + ")";
                                                }
                                                item.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);
                                                age = "(" + aolGroup.getTitle() + ") ";
                                                // The item view's extra text is the group title in
                                                // parentheses, and its colour is the parent colour
                                                // gathered above. A checkpoint item shows a red
                                                // checkpoint icon until the pick has an achieved
                                                // date and a green one after, passed as the drawable
                                                // id in text form.
                                                AOLEstablishOperations.setParameters(getContext(),
                                                        item, itemIcon,
                                                        itemTv, aolItem.isCheckpoint() ? String.valueOf(TextUtils.isEmpty(aolObject.getAchievedDate()) ? R.drawable.ic_checkpoint_red : R.drawable.ic_checkpoint_green) : aolItem.getIcon(),
                                                        aolObject.getParentColor(),
                                                        new SpannableString(aolItem.getTitle()),
                                                        aolItem.getTitleShort(),
                                                        age,
                                                        false,
                                                        true);
                                                // Stop the whole search once the item is found
                                                break search;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        LogApp.debug("NextSteps", "isSample " + isSample);

        // Sent after the search whether or not an item was found, together with the pick's uuid so
        // listeners can tell selectors apart.
        if (isSample) {
            Intent intent = new Intent(SELECTOR_NOTIFY_SAMPLE);
            intent.putExtra("text", aolObject.getSampleNextStep());
            intent.putExtra("uuid", aolObject.getUuid());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            LogApp.debug("NextSteps", "Send " + aolObject.getSampleNextStep());

        }
    }


    public String getUuid() {
        return uuid;
    }

    /**
     * Replacing the uuid changes which broadcasts this view accepts and what new picks are stamped
     * with. Rows already filled keep their old uuid until one of their level views is tapped.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isSample() {
        return isSample;
    }

    public void setSample(boolean isSample) {
        this.isSample = isSample;
    }

    public long getChildId() {
        return childId;
    }

    /**
     * Set directly by the host or by receiverChildrenIds; a value of zero omits the "child" extra.
     */
    public void setChildId(long childId) {
        this.childId = childId;
    }

    /**
     * The row container; callers can read or change the rows directly through it.
     */
    public synchronized LinearLayout getLayoutGeneral() {
        return layoutGeneral;
    }

    public LinearLayout getCurrContentLayout() {
        return currContentLayout;
    }

    /**
     * Clears every row and adds one empty placeholder, so the view keeps exactly one row
     * afterwards.
     */
    public void removeSelectedAols() {
        layoutGeneral.removeAllViews();
        addElement(getContext(), false);
    }

    /**
     * Updates the newest row's title and keeps the text for rows added later.
     */
    public void setText(String text) {
        titleText = text;
        title.setText(text);
    }

    /**
     * Same as setText(String), but resolves the string resource first.
     */
    public void setText(int textId) {
        titleText = getContext().getString(textId);
        title.setText(titleText);
    }

    /**
     * Returns null when no items were ever set.
     */
    public ArrayList<AOLInteractItemModel> getSelectedEyos() {
        return (ArrayList<AOLInteractItemModel>) getTag(R.id.selectedEyos);
    }

    /**
     * Stored as a view tag; addSelectedItemsToIntent sends it with every picker launch.
     */
    public void setSelectedEyos(ArrayList<AOLInteractItemModel> selectedEyos) {
        setTag(R.id.selectedEyos, selectedEyos);
    }

    /**
     * Creates the list on first use and then appends to it; duplicates are not checked.
     */
    public void addSelectedEyo(AOLInteractItemModel selectedEyo) {
        ArrayList<AOLInteractItemModel> selectedEyos = (ArrayList<AOLInteractItemModel>) getTag(R.id.selectedEyos);
        if (selectedEyos == null) {
            selectedEyos = new ArrayList<>();
        }
        selectedEyos.add(selectedEyo);
        setSelectedEyos(selectedEyos);
    }

    /**
     * Wraps the AOLObject in an AOLInteractItemModel before appending, with the same lazy list
     * creation.
     */
    public void addSelectedEyo(AOLObject selectedEyo) {
        ArrayList<AOLInteractItemModel> selectedEyos = (ArrayList<AOLInteractItemModel>) getTag(R.id.selectedEyos);
        if (selectedEyos == null) {
            selectedEyos = new ArrayList<>();
        }
        selectedEyos.add(new AOLInteractItemModel(selectedEyo));
        setSelectedEyos(selectedEyos);
    }
}
