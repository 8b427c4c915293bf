/*
 * Shows the current AOL position as collapsible stage and type headers with a tab strip, and lets
 * the user pick another stage, type or tab. setAolObject and setTabSwitcher each rebuild the views
 * through invalidateWithAol once both have been set, in either order. The rebuild lists stage
 * rows, the types of the selected stage and the tabs of the selected type, matching keys against
 * the stored AOLObject while ignoring case. Clicks write the new choice into that same AOLObject
 * and pass it to ProgressTabSwitcher.onAOLElementClicked with 0 for a stage click, 1 for a type
 * and 2 for a tab.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.ProgressTabSwitcher;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.text.WordUtils;

public class AOLProgressGroup extends LinearLayout {
    private ProgressTabSwitcher tabSwitcher;
    private AOLObject aolObject;
    private ImageView upArrowStage, downArrowStage, upArrowType, downArrowType;
    /**
     * Passed to TotalApp.getAolModel to choose the model used on each rebuild.
     */
    private boolean isArchivedProgress = false;
    /**
     * Comes from the isCheckpointsOnly XML attribute; when true, types without any checkpoint item
     * are left out of the type list.
     */
    private boolean isCheckpointsOnly = false;
    private boolean isDarkMode = false;

    /**
     * Header rows for the current stage and type. Clicking a header hides it and shows its list;
     * picking from the list toggles both back.
     */
    View elStage;
    View elType;
    LinearLayout stageContent;
    LinearLayout typeContent;
    LinearLayout tabContent;

    public AOLProgressGroup(Context context) {
        super(context);
        init(context, null);
    }

    public AOLProgressGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AOLProgressGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        isDarkMode = AppUtils.isDarkModeOn(context);

        inflate(context, R.layout.layout_progress_aol_group, this);
        elStage = findViewById(R.id.elStage);
        elType = findViewById(R.id.elType);
        stageContent = findViewById(R.id.stageContent);
        typeContent = findViewById(R.id.typeContent);
        tabContent = findViewById(R.id.tabContent);
        tabContent.setVisibility(VISIBLE);

        upArrowStage = elStage.findViewById(R.id.ivArrowUp);
        downArrowStage = elStage.findViewById(R.id.ivArrowDown);
        upArrowType = elType.findViewById(R.id.ivArrowUp);
        downArrowType = elType.findViewById(R.id.ivArrowDown);

        // changeVisibility toggles the header and its list together, so they stay in opposite
        // states when they start that way.
        elStage.setOnClickListener(v -> {
            changeVisibility(elStage);
            changeVisibility(stageContent);
        });
        elType.setOnClickListener(v -> {
            changeVisibility(elType);
            changeVisibility(typeContent);
        });

        // Only the XML constructors pass attrs; the one-argument constructor keeps
        // isCheckpointsOnly false.
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs,
                    R.styleable.AOLProgressGroup);
            isCheckpointsOnly = t.getBoolean(R.styleable.AOLProgressGroup_isCheckpointsOnly, false);
            t.recycle();
        }
    }


    /**
     * Rebuilds all three containers from scratch. It needs aolObject and tabSwitcher to be
     * non-null, which both setters check before calling. getVisibleStructureTypes must have an
     * entry for every structure index.
     */
    private void invalidateWithAol() {
        stageContent.removeAllViews();
        typeContent.removeAllViews();
        tabContent.removeAllViews();

        AOLModel aolModel = TotalApp.getAolModel(isArchivedProgress);
        if (aolModel != null) {
            for (int i = 0; i < aolModel.getStructures().size(); i++) {
                AOLModel.AOLStageModel stageI = aolModel.getStructures().get(i);
                boolean stageSelected = false;
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    //stage
                    View viewStage = View.inflate(getContext(), R.layout.layout_progress_tab_bare_item, null);
                    addElementDetails(getContext(), viewStage, stageI, false);
                    int finalI = i;
                    // Picking a stage resets to its first type and that type's first tab, so each
                    // stage needs a type and each type needs a tab. The type and tab lists are
                    // emptied here and refilled only by a later rebuild or a type click.
                    viewStage.setOnClickListener(v -> {
                        changeVisibility(elStage);
                        changeVisibility(stageContent);
                        aolObject.setStageNum(finalI);
                        aolObject.setStageKey(stageI.getKey());
                        addElementDetails(getContext(), elStage, stageI, false);
                        typeContent.removeAllViewsInLayout();
                        tabContent.removeAllViewsInLayout();
                        AOLModel.AOLTypeModel elementTypeJ = stageI.getElements().get(0);
                        aolObject.setTypeNum(0);
                        aolObject.setTypeKey(elementTypeJ.getKey());
                        addElementDetails(getContext(), elType, elementTypeJ, true);
                        AOLModel.AOLTabModel tabK = elementTypeJ.getElements().get(0);
                        aolObject.setTabNum(0);
                        aolObject.setTabKey(tabK.getKey());
                        //type
                        if (aolModel.getVisibleStructureTypes().get(finalI).getTypes().contains("type")) {
                            elType.setVisibility(VISIBLE);
                        } else {
                            elType.setVisibility(GONE);
                        }
                        tabSwitcher.onAOLElementClicked(aolObject, 0);
                    });
                    stageContent.addView(viewStage);

                    // Keys are compared ignoring case. The matching stage fills the header and
                    // tints both arrows with its colour, and stageSelected lets its types be
                    // listed below.
                    if (stageI.getKey().equalsIgnoreCase(aolObject.getStageKey())) {
                        elStage.setVisibility(VISIBLE);
                        aolObject.setStageNum(i);

                        stageSelected = true;
                        upArrowStage.setColorFilter(Color.parseColor(stageI.getColor()));
                        downArrowStage.setColorFilter(Color.parseColor(stageI.getColor()));
                        addElementDetails(getContext(), elStage, stageI, false);
                    }
                } else {
                    // With no visible stage in this structure, the stage header is hidden.
                    elStage.setVisibility(GONE);
                }

                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("type")) {
                    elType.setVisibility(VISIBLE);
                    //type
                    for (int j = 0; j < stageI.getElements().size(); j++) {
                        AOLModel.AOLTypeModel elementTypeJ = stageI.getElements().get(j);
                        // In checkpoints-only mode, a type is listed only if hasCheckpoints finds
                        // a checkpoint item somewhere inside it.
                        if (!isCheckpointsOnly || hasCheckpoints(elementTypeJ)) {
                            View viewType = View.inflate(getContext(), R.layout.layout_progress_tab_bare_item, null);
                            addElementDetails(getContext(), viewType, elementTypeJ, true);

                            int finalJ = j;
                            int finalI = i;
                            viewType.setOnClickListener(v -> {
                                changeVisibility(elType);
                                changeVisibility(typeContent);
                                aolObject.setTypeNum(finalJ);
                                aolObject.setTypeKey(elementTypeJ.getKey());
                                addElementDetails(getContext(), elType, elementTypeJ, true);
                                // The first tab is taken, shown or not, so each type needs at
                                // least one tab.
                                aolObject.setTabNum(0);
                                aolObject.setTabKey(elementTypeJ.getElements().get(0).getKey());
                                // The tab strip is rebuilt only when this structure shows tabs;
                                // otherwise the first tab's key is sent with no strip drawn.
                                if (aolModel.getVisibleStructureTypes().get(finalI).getTypes().contains("tab")) {
                                    //tab
                                    tabContent.removeAllViewsInLayout();
                                    addTabElements(getContext(), elementTypeJ, aolObject, tabSwitcher, tabContent);
                                }
                                tabSwitcher.onAOLElementClicked(aolObject, 1);
                            });

                            // Under a visible stage, only the selected stage's types are added,
                            // and rows built for other stages are dropped. Without a stage level,
                            // every listed type is added.
                            if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                                if (stageSelected) {
                                    typeContent.addView(viewType);
                                    // The type matching the stored key (ignoring case) sets
                                    // typeNum, tints the type arrows, fills the header and, when
                                    // tabs are shown, builds its tab strip.
                                    if (elementTypeJ.getKey().equalsIgnoreCase(aolObject.getTypeKey())) {
                                        aolObject.setTypeNum(j);
                                        upArrowType.setColorFilter(Color.parseColor(elementTypeJ.getColor()));
                                        downArrowType.setColorFilter(Color.parseColor(elementTypeJ.getColor()));
                                        addElementDetails(getContext(), elType, elementTypeJ, true);

                                        if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("tab")) {
                                            //tab
                                            addTabElements(getContext(), elementTypeJ, aolObject, tabSwitcher, tabContent);
                                        }
                                    }
                                }
                            } else {
                                typeContent.addView(viewType);
                                if (elementTypeJ.getKey().equalsIgnoreCase(aolObject.getTypeKey())) {
                                    aolObject.setTypeNum(j);
                                    upArrowType.setColorFilter(Color.parseColor(elementTypeJ.getColor()));
                                    downArrowType.setColorFilter(Color.parseColor(elementTypeJ.getColor()));
                                    addElementDetails(getContext(), elType, elementTypeJ, true);

                                    if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("tab")) {
                                        //tab
                                        addTabElements(getContext(), elementTypeJ, aolObject, tabSwitcher, tabContent);
                                    }
                                }
                            }
                        }
                    }
                } else if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("group")) {
                    // For a group-level structure, the type header is hidden when a stage was
                    // selected in this pass and shown otherwise.
                    if (stageSelected) {
                        elType.setVisibility(GONE);
                    } else {
                        elType.setVisibility(VISIBLE);
                    }
                }


            }
        }
    }

    /**
     * Depth-first search through tabs, groups, dividers and items that returns on the first
     * checkpoint; empty lists at every level give false.
     */
    private boolean hasCheckpoints(AOLModel.AOLTypeModel type) {
        for (AOLModel.AOLTabModel tab : type.getElements()) {
            for (AOLModel.AOLGroupModel group : tab.getElements()) {
                for (AOLModel.AOLDividerModel dividerModel : group.getElements()) {
                    for (AOLModel.AOLItemModel item : dividerModel.getElements()) {
                        if (item.isCheckpoint()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The first pass only checks whether any tab key matches the stored one, ignoring case, and
     * that decides the fallback in the second pass. For example, stored key "B" with tabs a, b, c
     * selects b and sets tabNum to 1, while stored key "x" selects a and leaves tabNum unchanged.
     */
    private void addTabElements(Context context, AOLModel.AOLTypeModel element,
                                AOLObject aolObject,
                                ProgressTabSwitcher tabSwitcher,
                                LinearLayout linearLayout) {
        boolean keyFound = false;
        for (AOLModel.AOLTabModel tab : element.getElements()) {
            if (tab.getKey().equalsIgnoreCase(aolObject.getTabKey())) {
                keyFound = true;
            }
        }
        for (int k = 0; k < element.getElements().size(); k++) {
            AOLModel.AOLTabModel elementK = element.getElements().get(k);
            AOLProgressTab viewTab = new AOLProgressTab(context);
            // addTabDetails sets a case-sensitive selection, which the next statement replaces.
            addTabDetails(context, viewTab, elementK, aolObject.getTabKey());
            // The tab matching the stored key is selected; the first tab is selected when no key
            // matches.
            viewTab.setTabSelected(keyFound ? elementK.getKey().equalsIgnoreCase(aolObject.getTabKey()) : k == 0);
            LogApp.debug("AOLGroup", "viewTab " + viewTab.isTabSelected());
            int finalK = k;
            viewTab.setOnClickListener(v -> {
                if (!viewTab.isTabSelected()) {
                    viewTab.setTabSelected(true);
                    aolObject.setTabKey(elementK.getKey());
                    aolObject.setTabNum(finalK);
                    tabSwitcher.onAOLElementClicked(aolObject, 2);
                }

                // Every child of linearLayout is cast to AOLProgressTab, so the container must
                // hold only tabs. Clicking the already selected tab sends no callback and only
                // runs this deselect pass.
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    AOLProgressTab childAt = (AOLProgressTab) linearLayout.getChildAt(i);
                    if (!viewTab.equals(childAt)) {
                        childAt.setTabSelected(false);
                    }
                }
                linearLayout.invalidate();
            });

            linearLayout.addView(viewTab);
            // The tab number follows the matching key, which is also the tab shown as selected.
            if (elementK.getKey().equalsIgnoreCase(aolObject.getTabKey())) {
                aolObject.setTabNum(k);
            }
        }
    }

    /**
     * With forTab, it builds "short - Title" with the short title in bold. For example, titleShort
     * "CL" and title "LISTENING AND ATTENTION" give "CL - Listening And Attention", with the first
     * 2 characters bold. Otherwise the plain title is shown. Used for both headers and list rows.
     */
    private void addElementDetails(Context context, View viewForView, AOLModel.AOLBaseModel element, boolean forTab) {
        SpannableString spannable;
        if (forTab) {
            spannable = new SpannableString(element.getTitleShort() + " - " + WordUtils.capitalizeFully(element.getTitle()));
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, element.getTitleShort().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable = new SpannableString(element.getTitle());
        }
        View linearLayout = viewForView.findViewById(R.id.rlTab);
        ImageView icon = viewForView.findViewById(R.id.ivIcon);
        TextView desc = viewForView.findViewById(R.id.tvDesc);

        AOLEstablishOperations.setParametersHead(context, linearLayout, icon, desc,
                element.getIcon(), element.getColor(), spannable);
    }

    private void addTabDetails(Context context, AOLProgressTab viewForView, AOLModel.AOLBaseModel element, String keyTab) {
        viewForView.setTabSelected(TextUtils.equals(keyTab, element.getKey()));
        viewForView.setText(element.getTitle());
        viewForView.setTabId(element.getKey());
        ImageUtils.setIcon(viewForView.getIconView(), element.getIcon());
    }

    /**
     * Switches between VISIBLE and GONE; an INVISIBLE view becomes VISIBLE.
     */
    private void changeVisibility(View view) {
        if (view.getVisibility() == VISIBLE) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Stored by reference, so later clicks change this same object before passing it to the tab
     * switcher.
     */
    public void setAolObject(AOLObject aolObject) {
        this.aolObject = aolObject;
        if (tabSwitcher != null) {
            invalidateWithAol();
        }
    }

    /**
     * Either setter may come first. The rebuild runs once the second of the two is set, and again
     * on every later call to either setter.
     */
    public void setTabSwitcher(ProgressTabSwitcher tabSwitcher) {
        this.tabSwitcher = tabSwitcher;
        if (aolObject != null) {
            invalidateWithAol();
        }
    }
}
