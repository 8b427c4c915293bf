/*
 * Builds a collapsible picker for the stage, type and tab levels of the model returned by
 * TotalApp.getAolModel, and writes each choice into a shared AOLObject. Two header views show the
 * current stage and type. Tapping a header hides it and shows its list of rows. Tapping a row
 * stores the selection, refills the header, toggles the list closed again and reports to a
 * ProgressTabSwitcher with level 0 for stage, 1 for type or 2 for tab. Nothing is built until both
 * setAolObject and setTabSwitcher have been called, in either order; the second call triggers the
 * build.
 */
package link.general.progress_aol.view;

import android.content.Context;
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

public class AOLProgressGroupArchived extends LinearLayout {

  private boolean isDarkMode = false;
  /**
   * Selection state shared with the tab switcher; every row and tab click handler changes its keys
   * and indices in place.
   */
  private AOLObject aolObject;
  LinearLayout stageContent, typeContent, tabContent;
  private ProgressTabSwitcher tabSwitcher;
  View elStage, elType;
  /**
   * Arrow icons inside each header, tinted with the selected element's color only in dark mode.
   */
  private ImageView upArrowStage, downArrowStage, upArrowType, downArrowType;

  public AOLProgressGroupArchived(Context context) {
    super(context);
    init(context);
  }

  public AOLProgressGroupArchived(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AOLProgressGroupArchived(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * The arrows are looked up inside each header rather than in the whole layout, because both
   * headers reuse the same arrow ids. A header tap toggles the header and its row list together,
   * so one is shown while the other is hidden; the row handlers below toggle both back.
   */
  private void init(final Context context) {
    isDarkMode = AppUtils.isDarkModeOn(context);

    inflate(context, R.layout.layout_progress_aol_group, this);
    elStage = findViewById(R.id.elStage);
    elType = findViewById(R.id.elType);
    stageContent = findViewById(R.id.stageContent);
    typeContent = findViewById(R.id.typeContent);
    tabContent = findViewById(R.id.tabContent);
    upArrowStage = elStage.findViewById(R.id.ivArrowUp);
    downArrowStage = elStage.findViewById(R.id.ivArrowDown);
    upArrowType = elType.findViewById(R.id.ivArrowUp);
    downArrowType = elType.findViewById(R.id.ivArrowDown);
    tabContent.setVisibility(VISIBLE);
    elStage.setOnClickListener(v -> {
      changeVisibility(elStage);
      changeVisibility(stageContent);
    });
    elType.setOnClickListener(v -> {
      changeVisibility(elType);
      changeVisibility(typeContent);
    });
  }

  /**
   * Walks the structures in step with getVisibleStructureTypes, which must have an entry at every
   * structure index. Each entry's names ("stage", "type", "tab", "group") decide which levels get
   * rows. The stage and type whose keys match the stored keys also fill the headers and record
   * their indices.
   */
  private void invalidateWithAol() {
    final AOLModel aolModel = TotalApp.getAolModel(true);
    if (aolModel != null) {
      for (int i = 0; i < aolModel.getStructures().size(); i++) {
        final int index = i;
        boolean typeFounded = false;
        final AOLModel.AOLStageModel stageModel = aolModel.getStructures().get(i);
        if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
          final View view = View.inflate(getContext(), R.layout.layout_progress_tab_bare_item, null);
          addElementDetails(getContext(), view, stageModel, false);
          // Picking a stage resets the lower levels to its first type and that type's first tab,
          // so both lists must be non-empty. The tab list is cleared and not rebuilt here, and the
          // switcher is told level 0.
          view.setOnClickListener(v -> {
            changeVisibility(elStage);
            changeVisibility(stageContent);
            aolObject.setStageNum(index);
            aolObject.setStageKey(stageModel.getKey());
            addElementDetails(getContext(), elStage, stageModel, false);
            typeContent.removeAllViewsInLayout();
            tabContent.removeAllViewsInLayout();
            final AOLModel.AOLTypeModel typeModel = stageModel.getElements().get(0);
            aolObject.setTypeNum(0);
            aolObject.setTypeKey(typeModel.getKey());
            addElementDetails(getContext(), elType, typeModel, true);
            final AOLModel.AOLTabModel tabModel = typeModel.getElements().get(0);
            aolObject.setTabNum(0);
            aolObject.setTabKey(tabModel.getKey());
            if (aolModel.getVisibleStructureTypes().get(index).getTypes().contains("type")) {
              elType.setVisibility(VISIBLE);
            } else {
              elType.setVisibility(GONE);
            }
            tabSwitcher.onAOLElementClicked(aolObject, 0);
          });
          stageContent.addView(view);
          // Keys are compared ignoring case. A match makes this the shown stage and allows its
          // types to be listed below.
          if (stageModel.getKey().equalsIgnoreCase(aolObject.getStageKey())) {
            elStage.setVisibility(VISIBLE);
            typeFounded = true;
            aolObject.setStageNum(index);
            if (isDarkMode) {
              upArrowStage.setColorFilter(Color.parseColor(stageModel.getColor()));
              downArrowStage.setColorFilter(Color.parseColor(stageModel.getColor()));
            }
            addElementDetails(getContext(), elStage, stageModel, false);
          }
        } else {
          elStage.setVisibility(GONE);
        }
        if (aolModel.getVisibleStructureTypes().get(index).getTypes().contains("type")) {
          elType.setVisibility(VISIBLE);
          for (int j = 0; j < stageModel.getElements().size(); j++) {
            final int index2 = j;
            final AOLModel.AOLTypeModel typeModel = stageModel.getElements().get(j);
            final View view = View.inflate(getContext(), R.layout.layout_progress_tab_bare_item, null);
            addElementDetails(getContext(), view, typeModel, true);
            // Picking a type keeps the stored tab if this type has a tab with that key, and
            // otherwise falls back to the first tab. For example, a stored key "b" stays selected
            // when the tabs are "a","b", but becomes "c" when they are "c","a".
            view.setOnClickListener(v -> {
              changeVisibility(elType);
              changeVisibility(typeContent);
              aolObject.setTypeNum(index2);
              aolObject.setTypeKey(typeModel.getKey());
              addElementDetails(getContext(), elType, typeModel, true);
              if (aolModel.getVisibleStructureTypes().get(index).getTypes().contains("tab")) {
                tabContent.removeAllViewsInLayout();
                boolean tabKeyFound = false;
                for (AOLModel.AOLTabModel t : typeModel.getElements()) {
                  tabKeyFound |= t.getKey().equalsIgnoreCase(aolObject.getTabKey());
                }
                if (!tabKeyFound && !typeModel.getElements().isEmpty()) {
                  aolObject.setTabNum(0);
                  aolObject.setTabKey(typeModel.getElements().get(0).getKey());
                }
                addTabElements(getContext(), typeModel, aolObject, tabSwitcher, tabContent);
              } else {
                // Without a visible tab level, the first tab is still recorded so the switcher
                // gets a complete selection.
                aolObject.setTabNum(0);
                aolObject.setTabKey(typeModel.getElements().get(0).getKey());
              }
              tabSwitcher.onAOLElementClicked(aolObject, 1);
            });
            // When stages are shown, only the types of the stage that matched the stored key are
            // listed. Without a stage level, every structure's types go into the same list.
            if (aolModel.getVisibleStructureTypes().get(index).getTypes().contains("stage")) {
              if (typeFounded) {
                typeContent.addView(view);
                if (typeModel.getKey().equalsIgnoreCase(aolObject.getTypeKey())) {
                  aolObject.setTypeNum(j);
                  if (isDarkMode) {
                    upArrowType.setColorFilter(Color.parseColor(typeModel.getColor()));
                    downArrowType.setColorFilter(Color.parseColor(typeModel.getColor()));
                  }
                  addElementDetails(getContext(), elType, typeModel, true);
                  if (aolModel.getVisibleStructureTypes().get(index).getTypes().contains("tab")) {
                    addTabElements(getContext(), typeModel, aolObject, tabSwitcher, tabContent);
                  }
                }
              }
            } else {
              typeContent.addView(view);
              if (typeModel.getKey().equalsIgnoreCase(aolObject.getTypeKey())) {
                aolObject.setTypeNum(j);
                if (isDarkMode) {
                  upArrowType.setColorFilter(Color.parseColor(typeModel.getColor()));
                  downArrowType.setColorFilter(Color.parseColor(typeModel.getColor()));
                }
                addElementDetails(getContext(), elType, typeModel, true);
                if (aolModel.getVisibleStructureTypes().get(index).getTypes().contains("tab")) {
                  addTabElements(getContext(), typeModel, aolObject, tabSwitcher, tabContent);
                }
              }
            }
          }
        } else if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("group")) {
          if (typeFounded) {
            elType.setVisibility(GONE);
          } else {
            elType.setVisibility(VISIBLE);
          }

        }
      }
    }
  }

  /**
   * Adds one tab per element. The tab matching the current tab key updates tabNum and is the one
   * shown as selected.
   */
  private void addTabElements(final Context context, AOLModel.AOLTypeModel typeModel, final AOLObject aolObject,
      final ProgressTabSwitcher tabSwitcher, final LinearLayout tabContent) {
    for (int i = 0; i < typeModel.getElements().size(); i++) {
      final AOLModel.AOLTabModel tabModel = typeModel.getElements().get(i);
      final AOLProgressTab tab = new AOLProgressTab(context);
      addTabDetails(context, tab, tabModel, aolObject.getTabKey());
      // This replaces the exact, case-sensitive selection set by addTabDetails with a
      // case-insensitive key match.
      tab.setTabSelected(tabModel.getKey().equalsIgnoreCase(aolObject.getTabKey()));
      LogApp.debug("AOLGroup", "viewTab " + tab.isTabSelected());
      final int finalI = i;
      // A tap on an unselected tab stores its key and index and reports level 2. A tap on the tab
      // that is already selected only clears the others. Every child of tabContent must be an
      // AOLProgressTab for the cast below.
      tab.setOnClickListener(v -> {
        if (!tab.isTabSelected()) {
          tab.setTabSelected(true);
          aolObject.setTabKey(tabModel.getKey());
          aolObject.setTabNum(finalI);
          tabSwitcher.onAOLElementClicked(aolObject, 2);
        }
        for (int j = 0; j < tabContent.getChildCount(); j++) {
          final AOLProgressTab otherTab = (AOLProgressTab) tabContent.getChildAt(j);
          if (!tab.equals(otherTab)) {
            otherTab.setTabSelected(false);
          }
        }
        tabContent.invalidate();
      });
      tabContent.addView(tab);
      // The index is recorded during the build, so tabNum matches the tab shown as selected before
      // any tap.
      if (tabModel.getKey().equalsIgnoreCase(aolObject.getTabKey())) {
        aolObject.setTabNum(i);
      }
    }
  }

  /**
   * In dark mode, tints the arrows of the header being filled with this element's color.
   */
  private void addElementDetails(Context context, View view, AOLModel.AOLBaseModel element,
      boolean addShortTitle) {
    // With a short title, the text is the short title, a dash, then the full title with each word
    // capitalized and the rest lowercased. The short part is bold: short "R1" and title "early
    // READING" give "R1 - Early Reading" with the first two characters bold.
    final SpannableString title;
    if (addShortTitle) {
      title =
          new SpannableString(element.getTitleShort() + " - " + WordUtils.capitalizeFully(element.getTitle()));
      title.setSpan(new StyleSpan(Typeface.BOLD), 0, element.getTitleShort().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else {
      title = new SpannableString(element.getTitle());
    }
    if (isDarkMode) {
      if (view == elStage) {
        // Color.parseColor throws IllegalArgumentException if the element's color string cannot be
        // parsed.
        upArrowStage.setColorFilter(Color.parseColor(element.getColor()));
        downArrowStage.setColorFilter(Color.parseColor(element.getColor()));
      } else if (view == elType) {
        upArrowType.setColorFilter(Color.parseColor(element.getColor()));
        downArrowType.setColorFilter(Color.parseColor(element.getColor()));
      }
    }
    // The view is searched for rlTab, ivIcon and tvDesc, so headers and rows alike need those ids.
    AOLEstablishOperations.setParametersHead(context, view.findViewById(R.id.rlTab),
        view.findViewById(R.id.ivIcon), view.findViewById(R.id.tvDesc), element.getIcon(),
        element.getColor(), title);
  }

  private void addTabDetails(Context context, AOLProgressTab view, AOLModel.AOLBaseModel element,
      String currentTag) {
    // TextUtils.equals accepts a null current key and compares exactly.
    view.setTabSelected(TextUtils.equals(currentTag, element.getKey()));
    view.setText(element.getTitle());
    view.setTabId(element.getKey());
    ImageUtils.setIcon(view.getIconView(), element.getIcon());
  }

  /**
   * Anything not VISIBLE, including INVISIBLE, becomes VISIBLE. VISIBLE becomes GONE, so the
   * hidden view takes no space.
   */
  private void changeVisibility(View view) {
    if (view.getVisibility() == VISIBLE) {
      view.setVisibility(GONE);
    } else {
      view.setVisibility(VISIBLE);
    }
  }

  /**
   * Builds the rows at once if a switcher is already set; otherwise setTabSwitcher builds them
   * later.
   */
  public void setAolObject(AOLObject aolObject) {
    this.aolObject = aolObject;
    if (tabSwitcher != null) {
      invalidateWithAol();
    }
  }

  /**
   * Builds the rows only if a selection object is already present.
   */
  public void setTabSwitcher(ProgressTabSwitcher tabSwitcher) {
    this.tabSwitcher = tabSwitcher;
    if (aolObject != null) {
      invalidateWithAol();
    }
  }
}
