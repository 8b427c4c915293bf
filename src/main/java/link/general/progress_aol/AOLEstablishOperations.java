/*
 * Binds nodes of the shared AOLModel tree (stage, type, tab, group, divider, item) to Android
 * views. Both setAOLData overloads search that tree for an AOLObject's item key and record the
 * indices found on the object. They then point a selector view's current-row fields at the views
 * of row i, hand the object over through an Intent, and append the next row unless i is the last.
 * setData walks the same tree to fill separate stage, type, tab and item rows with titles, icons
 * and colours. The styling of each row is done by setParameters on the main-thread executor.
 * setParametersHead and getAgesRange are smaller formatting helpers.
 */
package link.general.progress_aol;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.progress_aol.view.AOLSelectorViewNew;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;
import link.general.utils.executor.DefaultExecutorSupplier;

/**
 * Has no fields: every method is static and works only on its arguments plus the model returned by
 * TotalApp.getAolModel().
 */
public class AOLEstablishOperations {

    public interface AOLChooser {
        void elementChosen(Context context, AOLObject object, BaseChild baseChild);
    }

    public interface AOLPicker {
        void elementPicked(Context context, AOLObject object, boolean newChild);
    }

    /**
     * Styles one row: letters badge, title, icon and colour. All view work is posted to the
     * main-thread executor, so the method returns before the views change, and callers may run on
     * any thread. Null icon or color hides the icon block or leaves the colours untouched.
     */
    public static void setParameters(Context context, View item, ImageView imIcon, TextView tvTitle, String icon, String color, SpannableString sbTitle, String titleShort, String groupName, boolean showStageType, boolean fromHtmlLine) {

        DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {
            item.findViewById(R.id.viewBottomLine).setVisibility(View.VISIBLE);
            TextView tvLetters = item.findViewById(R.id.tvLetters);

            // With showStageType false the letters view is left as it was, neither shown nor
            // hidden.
            if (showStageType) {
                if (titleShort != null) {
                    tvLetters.setText(titleShort);
                    tvLetters.setVisibility(View.VISIBLE);
                } else {
                    tvLetters.setVisibility(View.GONE);
                }
            }

            if (fromHtmlLine) {

                // The group name is made bold over its own characters only. For example, groupName
                // "(Play) " has length 7, so characters 0 to 6 are bold, and the space and
                // HTML-decoded title follow in normal weight.
                if (groupName != null) {
                    SpannableString sbGroup = new SpannableString(groupName + " " + TextUtils.fromHtml(sbTitle.toString()));
                    sbGroup.setSpan(new StyleSpan(Typeface.BOLD), 0, groupName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvTitle.setText(sbGroup, TextView.BufferType.SPANNABLE);
                } else {
                    tvTitle.setText(TextUtils.fromHtml(sbTitle.toString()));
                }

            } else {
                tvTitle.setText(sbTitle, TextView.BufferType.SPANNABLE);
            }

            if (icon != null) {
                item.findViewById(R.id.llIcon).setVisibility(View.VISIBLE);
                // A digits-only icon is taken as a drawable resource id; setData relies on this by
                // passing String.valueOf of a checkpoint drawable id. Other strings are loaded
                // through ImageUtils with a tint.
                if (TextUtils.isDigitsOnly(icon)) {
                    imIcon.setImageResource(Integer.valueOf(icon));
                } else {

                    int col = ImageUtils.getThemeColor(imIcon, R.attr._Brand_accent);
                    // Both the pressed and not-pressed states map to the same accent colour, so
                    // the tint does not change when the row is pressed.
                    ColorStateList csl = new ColorStateList(
                            new int[][]{
                                    new int[] { -android.R.attr.state_pressed }, // Not pressed
                                    new int[] { android.R.attr.state_pressed} // Pressed
                            },
                            new int[]{
                                    col, col
                            }
                    );

                    ImageUtils.setIconWithTint(imIcon, icon, csl);
                }
            } else {
                item.findViewById(R.id.llIcon).setVisibility(View.GONE);

            }

            if (color != null) {

                boolean isDarkTheme = AppUtils.isDarkModeOn(context);

                // In light theme the colour is darkened first, and in dark theme it is used as
                // given. Color.parseColor throws IllegalArgumentException for a string it cannot
                // parse.
                int col = Color.parseColor(!isDarkTheme ? ImageUtils.darkenColor(color) : color);
                int bgColor = isDarkTheme ? ImageUtils.getThemeColor(item, R.attr._Background_primary) : ImageUtils.getThemeColor(item, R.attr._Main_background);

                // When the title has a parent, that parent gets the theme background, and its
                // check image, if any, gets the row colour. Otherwise the whole item gets the
                // background.
                View topParent =  (View) tvTitle.getParent();
                if (topParent != null) {
                    topParent.setBackgroundColor(bgColor);


                    ImageView img = topParent.findViewById(R.id.check);
                    if (img != null) {
                        if (img.getDrawable() != null) {
                            img.getDrawable().setTint(col);
                        }
                    }

                } else {
                    item.setBackgroundColor(bgColor);
                }

                // Only icons loaded by name are recoloured here; resource-id icons keep the
                // colours of their drawable.
                if (icon != null && !TextUtils.isDigitsOnly(icon)) {
                    Drawable drawable = imIcon.getDrawable();
                    if (drawable != null) {
                        drawable.setTint(col);
                    }
                }

                tvTitle.setTextColor(col);

            }




        });
    }

    /**
     * Unlike setParameters, this runs synchronously on the calling thread. It sets title and icon,
     * then applies the same light-theme darkening rule to the title, icon and optional arrow
     * views.
     */
    public static void setParametersHead(Context context, View item, ImageView imIcon, TextView tvTitle, String icon, String color, SpannableString sbTitle) {

        LogApp.debug("ProgressManageHead", " title " + sbTitle + " / " + icon);
        tvTitle.setText(sbTitle, TextView.BufferType.SPANNABLE);
        ImageUtils.setIcon(imIcon, icon);

        if (color != null) {

            boolean isDarkTheme = AppUtils.isDarkModeOn(context);
            if (!isDarkTheme) {
                color = ImageUtils.darkenColor(color);
            }

            int col = Color.parseColor(color);

            Drawable icDrawable = imIcon.getDrawable();

            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other users of the same drawable.
            icDrawable.mutate().setTint(col);

            item.setBackgroundColor( ImageUtils.getThemeColor(item, R.attr._Main_background));

            tvTitle.setTextColor(col);

            // The arrows are optional in the layout; either may be absent and is then skipped.
            ImageView ivArrowUp = item.findViewById(R.id.ivArrowUp);
            if (ivArrowUp != null) {
                ivArrowUp.setColorFilter(col);
            }
            ImageView ivArrowDown = item.findViewById(R.id.ivArrowDown);
            if (ivArrowDown != null) {
                ivArrowDown.setColorFilter(col);
            }

        }
    }

    /**
     * Spoiler variant: the colour is parsed as given, with no theme darkening, and becomes the
     * spoiler's background rather than its text or icon tint.
     */
    public static void setParametersHead(Context context, LeftIconSpoiler spoilerView, String icon, String color, SpannableString sbTitle) {

        LogApp.debug("ProgressManageHead", " title " + sbTitle + " / " + icon);
        spoilerView.setText(sbTitle, TextView.BufferType.SPANNABLE);
        spoilerView.setIconDrawable(ImageUtils.getIcon(spoilerView.getContext(), icon, 0));

        if (color != null) {

            spoilerView.setBackgroundColor(Color.parseColor(color));

        }
    }

    /**
     * Fills row i of a single-select view from aolObject. The loops visit every stage, type and
     * tab, whatever their keys, and stop at the first item whose key matches the object's item
     * key. If the row does not exist or no item matches, nothing is sent and no row is added.
     */
    public static void setAOLData(Context context, AOLSelectorViewNew view, AOLObject aolObject, int i, int size) {


        if (view.getLayoutGeneral().getChildAt(i) != null) {
            Button buttonAdd = view.getLayoutGeneral().getChildAt(i).findViewById(R.id.buttonAdd);
            Button buttonRemove = view.getLayoutGeneral().getChildAt(i).findViewById(R.id.buttonRemove);
            LinearLayout linearLayout = view.getLayoutGeneral().getChildAt(i).findViewById(R.id.spoilAOLSelect);
            LinearLayout contentLayout = view.getLayoutGeneral().getChildAt(i).findViewById(R.id.llContentAOL);
            LinearLayout currentAchievedLayout = view.getLayoutGeneral().getChildAt(i).findViewById(R.id.aol_select_achieved_date_chk);
            Intent intent = new Intent();
            AOLModel aolModel = TotalApp.getAolModel();
            LogApp.debug("AolSelect", "AOLEstablishOperations aolObject STAGE " + aolObject.getStageKey() + " TYPE " + aolObject.getTypeKey() + " TAB " + aolObject.getTabKey() + " GROUP " + aolObject.getGroupKey() + " DIVIDER " + aolObject.getDividerKey() + " ITEM " + aolObject.getItemKey());
            if (aolModel != null) {

                for (int s = 0; s < aolModel.getStructures().size(); s++) {

                    AOLModel.AOLStageModel stage = aolModel.getStructures().get(s);

                    if (stage.getKey().equals(aolObject.getStageKey())) {
                        // Stage, type and tab indices are recorded only on key match; group and
                        // divider indices are overwritten on every pass. The values left at the
                        // return are therefore those of the group and divider holding the matched
                        // item.
                        aolObject.setStageNum(s);
                    }

                    for (int t = 0; t < stage.getElements().size(); t++) {

                        AOLModel.AOLTypeModel type = stage.getElements().get(t);

                        if (type.getKey().equals(aolObject.getTypeKey())) {
                            aolObject.setTypeNum(t);
                            aolObject.setParentColor(type.getColor());
                        }

                        for (int ta = 0; ta < type.getElements().size(); ta++) {

                            AOLModel.AOLTabModel tabElement = type.getElements().get(ta);

                            if (tabElement.getKey().equals(aolObject.getTabKey())) {
                                aolObject.setTabNum(ta);
                            }

                            for (int g = 0; g < tabElement.getElements().size(); g++) {

                                AOLModel.AOLGroupModel group = tabElement.getElements().get(g);
                                aolObject.setGroupNum(g);

                                for (int d = 0; d < group.getElements().size(); d++) {

                                    AOLModel.AOLDividerModel divider = group.getElements().get(d);
                                    aolObject.setDividerNum(d);

                                    for (int it = 0; it < divider.getElements().size(); it++) {

                                        AOLModel.AOLItemModel item = divider.getElements().get(it);
                                        if (item.getKey().equals(aolObject.getItemKey())) {
                                            aolObject.setItemNum(it);
                                            aolObject.setSampleNextStep(item.getNextStepSample());
                                            intent.putExtra("notify_AOLObject_chosen", aolObject);
                                            // The row's buttons and layouts are stored on the view
                                            // before onReceive is called, so that call runs with
                                            // row i as the current row.
                                            view.currBtnAdd = buttonAdd;
                                            view.currBtnRemove = buttonRemove;
                                            view.currSpoilerLayout = linearLayout;
                                            view.currContentLayout = contentLayout;
                                            view.currentAchievedLayout = currentAchievedLayout;
                                            view.onReceive(intent);
                                            // Adds a following row for every entry except the
                                            // last. For example, with size 3, rows 0 and 1 each
                                            // add a row and row 2 does not.
                                            if (i < size - 1) {
                                                view.addElement(context, true);
                                            }
                                            // Returning here ends the whole search at the first
                                            // matching item, so any later item with the same key
                                            // is ignored.
                                            return;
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

    /**
     * Multi-select counterpart of the overload above, with the same search and the same
     * stop-at-first-match rule. It stores no add or remove buttons, hides the check image of the
     * first content view, and passes false to addElement.
     */
    public static void setAOLData(Context context, AOLSelectorViewMulti view, AOLObject aolObject, int i, int size) {

        View layoutCheck = view.getLayoutGeneral().getChildAt(i);
        if (view.getLayoutGeneral().getChildAt(i) != null) {
            LinearLayout linearLayout = layoutCheck.findViewById(R.id.spoilAOLSelect);
            LinearLayout contentLayout = layoutCheck.findViewById(R.id.llContentAOL);
            RightCheckboxSpoiler currentAchievedLayout = layoutCheck.findViewById(R.id.aol_select_achieved_date_chk);
            contentLayout.findViewById(R.id.viewFirst).findViewById(R.id.check).setVisibility(View.INVISIBLE);
            Intent intent = new Intent();
            AOLModel aolModel = TotalApp.getAolModel();
            LogApp.debug("AolSelect", "AOLEstablishOperations aolObject STAGE " + aolObject.getStageKey() + " TYPE " + aolObject.getTypeKey() + " TAB " + aolObject.getTabKey() + " GROUP " + aolObject.getGroupKey() + " DIVIDER " + aolObject.getDividerKey() + " ITEM " + aolObject.getItemKey());
            if (aolModel != null) {

                for (int s = 0; s < aolModel.getStructures().size(); s++) {

                    AOLModel.AOLStageModel stage = aolModel.getStructures().get(s);

                    if (stage.getKey().equals(aolObject.getStageKey())) {
                        aolObject.setStageNum(s);
                    }

                    for (int t = 0; t < stage.getElements().size(); t++) {

                        AOLModel.AOLTypeModel type = stage.getElements().get(t);

                        if (type.getKey().equals(aolObject.getTypeKey())) {
                            aolObject.setTypeNum(t);
                            aolObject.setParentColor(type.getColor());
                        }

                        for (int ta = 0; ta < type.getElements().size(); ta++) {

                            AOLModel.AOLTabModel tabElement = type.getElements().get(ta);

                            if (tabElement.getKey().equals(aolObject.getTabKey())) {
                                aolObject.setTabNum(ta);
                            }

                            for (int g = 0; g < tabElement.getElements().size(); g++) {

                                AOLModel.AOLGroupModel group = tabElement.getElements().get(g);
                                aolObject.setGroupNum(g);

                                for (int d = 0; d < group.getElements().size(); d++) {

                                    AOLModel.AOLDividerModel divider = group.getElements().get(d);
                                    aolObject.setDividerNum(d);

                                    for (int it = 0; it < divider.getElements().size(); it++) {

                                        AOLModel.AOLItemModel item = divider.getElements().get(it);

                                        if (item.getKey().equals(aolObject.getItemKey())) {
                                            aolObject.setSampleNextStep(item.getNextStepSample());
                                            aolObject.setItemNum(it);
                                            intent.putExtra("notify_AOLObject_chosen", aolObject);
                                            view.currSpoilerLayout = linearLayout;
                                            view.currContentLayout = contentLayout;
                                            view.currentAchievedLayout = currentAchievedLayout;
                                            view.onReceive(intent);
                                            if (i < size - 1) {
                                                view.addElement(context, false);
                                            }
                                            return;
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

    /**
     * Formats a two-value list as "from - to months". For example, [0, 24] gives "0 - 24 "
     * followed by the months string. A list of any other size yields an empty string.
     */
    public static String getAgesRange(Context context, List<Integer> ages) {
        String result = "";

        if (ages.size() == 2) {
            String from = ages.get(0) == 0 ? "0" : ages.get(0).toString();
            String to = String.valueOf(ages.get(1));
            String months = context.getString(R.string.progress_children_item_mths);

            result = from + " - " + to + " " + months;
        }

        return result;
    }

    /**
     * Fills the stage, type, tab and item rows for one AOLObject. It reads
     * getVisibleStructureTypes() and getSelectorStructures() with the same index s as
     * getStructures(), so those lists are expected to run in parallel. It may set the object's
     * parent colour, and it stops at the first item whose key matches.
     */
    public static void setData(Context context, View stage, View type, View tab, View item, ImageView imIconStage, ImageView imIconType, ImageView imIconTab, ImageView imIconItem, TextView tvTitleStage, TextView tvTitleType, TextView tvTitleTab, TextView tvTitleItem, AOLObject aolObject) {

        type.findViewById(R.id.check).setVisibility(View.INVISIBLE);

        LogApp.debug("AolSelect", "SELECTOR stage-"+ aolObject.getStageKey() + "/type-" + aolObject.getTypeKey() + "/tab-" + aolObject.getTabKey() + "/group-" + aolObject.getGroupKey() + "/divider-" + aolObject.getDividerKey() + "/item-" + aolObject.getItemKey());

        AOLModel aolModel = TotalApp.getAolModel();
        if (aolModel != null) {

            for (int s = 0; s < aolModel.getStructures().size(); s++) {

                AOLModel.AOLStageModel stageModel = aolModel.getStructures().get(s);

                // If "stage" is not visible for this structure, the stage row is hidden, even when
                // a stage shown earlier was filled.
                if (aolModel.getVisibleStructureTypes().get(s).getTypes().contains("stage")) {
                    LogApp.debug("AolSelect", "getKey " + stageModel.getKey() + " getStageKey " + aolObject.getStageKey());
                    if (stageModel.getKey().equals(aolObject.getStageKey())) {
                        setParameters(context, stage, imIconStage, tvTitleStage, stageModel.getIcon(), stageModel.getColor(), new SpannableString(stageModel.getTitle()), stageModel.getTitleShort(), null, false, false);
                    }
                } else {
                    stage.setVisibility(View.GONE);
                }

                // An empty stage key makes every stage searchable; otherwise only the stage with
                // the matching key is descended into.
                if (stageModel.getKey().equals(aolObject.getStageKey()) || TextUtils.isEmpty(aolObject.getStageKey())) {

                    AOLModel.StructureModel model = aolModel.getSelectorStructures().get(s);

                    for (int t = 0; t < stageModel.getElements().size(); t++) {

                        AOLModel.AOLTypeModel typeModel = stageModel.getElements().get(t);

                        LogApp.debug("AolSelect", "getKey " + typeModel.getKey() + " getTypeKey " + aolObject.getTypeKey());

                        // The type key filters types only when "type" is a visible level;
                        // otherwise every type of the stage is searched.
                        if (aolModel.getVisibleStructureTypes().get(s).getTypes().contains("type")) {
                            if (!typeModel.getKey().equals(aolObject.getTypeKey())) {
                                continue;
                            }
                        }

                        // The type row is shown only when the first structure level is "type". The
                        // parent colour is filled from the type only when still empty, so a colour
                        // set earlier by setAOLData wins.
                        if (model.getStructure().get(0).getType().equals("type")) {
                            if (aolObject.getParentColor() == null || aolObject.getParentColor().isEmpty()) {
                                aolObject.setParentColor(typeModel.getColor());
                            }
                            setParameters(context, type, imIconType, tvTitleType, typeModel.getIcon(), typeModel.getColor(), new SpannableString(typeModel.getTitle()), typeModel.getTitleShort(), null, false, false);
                        } else {
                            type.setVisibility(View.GONE);
                        }

                        // A two-level structure has no tab level, so the tab row is hidden.
                        if (model.getStructure().size() == 2) {
                            tab.setVisibility(View.GONE);
                        }

                        for (int ta = 0; ta < typeModel.getElements().size(); ta++) {

                            AOLModel.AOLTabModel tabModel = typeModel.getElements().get(ta);

                            LogApp.debug("AolSelect", "Tab " +tabModel.getKey() + " / " + aolObject.getTabKey());

                            if (aolModel.getVisibleStructureTypes().get(s).getTypes().contains("tab")) {
                                if (tabModel.getKey().equals(aolObject.getTabKey())) {

                                    // The tab row is filled only for structures deeper than two
                                    // levels whose second level, or its nested type, is "tab".
                                    // When both match, the second call repeats the same settings.
                                    if (model.getStructure().size() > 2) {

                                        if (model.getStructure().get(1).getType().equals("tab")) {

                                            tab.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);

                                            if (aolObject.getParentColor() == null || aolObject.getParentColor().isEmpty()) {
                                                aolObject.setParentColor(typeModel.getColor());
                                            }

                                            setParameters(context, tab, imIconTab, tvTitleTab, tabModel.getIcon(), tabModel.getColor(), new SpannableString(tabModel.getTitle()), tabModel.getTitleShort(), null, false, false);

                                        }

                                        if (model.getStructure().get(1).getNestedType() != null && model.getStructure().get(1).getNestedType().equals("tab")) {

                                            tab.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);

                                            if (aolObject.getParentColor() == null || aolObject.getParentColor().isEmpty()) {
                                                aolObject.setParentColor(typeModel.getColor());
                                            }

                                            setParameters(context, tab, imIconTab, tvTitleTab, tabModel.getIcon(), tabModel.getColor(), new SpannableString(tabModel.getTitle()), tabModel.getTitleShort(), null, false, false);

                                        }

                                    }

                                }
                            }

                            for (int g = 0; g < tabModel.getElements().size(); g++) {

                                AOLModel.AOLGroupModel groupModel = tabModel.getElements().get(g);

                                LogApp.debug("AolSelect", "Group " + groupModel.getKey()+ " / " + aolObject.getGroupKey());

                                // When the second level or its nested type is "group", the
                                // matching group is drawn into the tab row. This can overwrite
                                // what the tab step wrote there.
                                if (aolModel.getVisibleStructureTypes().get(s).getTypes().contains("group")) {
                                    if (model.getStructure().get(1).getType().equals("group")) {
                                        if (groupModel.getKey().equals(aolObject.getGroupKey())) {
                                            tab.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);
                                            setParameters(context, tab, imIconTab, tvTitleTab, groupModel.getIcon(), groupModel.getColor(), new SpannableString(groupModel.getTitle()), groupModel.getTitleShort(),null, false, false);
                                        }
                                    }
                                    if (model.getStructure().get(1).getNestedType() != null && model.getStructure().get(1).getNestedType().equals("group")) {
                                        if (groupModel.getKey().equals(aolObject.getGroupKey())) {

                                            LogApp.debug("AolSelect", "Group SET stage-"+ aolObject.getStageKey() + "/type-" + aolObject.getTypeKey() + "/tab-" + aolObject.getTabKey() + "/group-" + aolObject.getGroupKey() + "/divider-" + aolObject.getDividerKey() + "/item-" + aolObject.getItemKey());
                                            tab.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);
                                            setParameters(context, tab, imIconTab, tvTitleTab, groupModel.getIcon(), groupModel.getColor(), new SpannableString(groupModel.getTitle()), groupModel.getTitleShort(),null, false, false);
                                        }
                                    }
                                }

                                for (int d = 0; d < groupModel.getElements().size(); d++) {

                                    AOLModel.AOLDividerModel dividerModel = groupModel.getElements().get(d);

                                    LogApp.debug("AolSelect", "Items size " + dividerModel.getElements().size());
                                    for (int it = 0; it < dividerModel.getElements().size(); it++) {

                                        AOLModel.AOLItemModel itemModel = dividerModel.getElements().get(it);

                                        LogApp.debug("AolSelect", "KEY " +itemModel.getKey() + " / " + aolObject.getItemKey());

                                        // The first item with a matching key is drawn, and the
                                        // method returns after it.
                                        if (itemModel.getKey().equals(aolObject.getItemKey())) {

                                            String ageSample = "";

                                            if (itemModel.getAges() != null && !itemModel.getAges().isEmpty()) {
                                                String age1 = Objects.toString(itemModel.getAges().get(0));
                                                String age2 = Objects.toString(itemModel.getAges().get(1));
                                                ageSample = context.getString(R.string.months);
                                            }

                                            item.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);

                                            // The parentheses and trailing space are part of the
                                            // bold span that setParameters applies. For example,
                                            // group "Play" becomes "(Play) " in bold before the
                                            // HTML title.
                                            String groupName = "(" + groupModel.getTitle() + ") ";

                                            // Checkpoint items use a drawable id as a digits-only
                                            // string: red while the achieved date is empty and
                                            // green once it is set. Other items use their own
                                            // icon. Colour comes from the object's parent colour,
                                            // not the item's.
                                            setParameters(context, item, imIconItem, tvTitleItem, itemModel.isCheckpoint() ? String.valueOf(TextUtils.isEmpty(aolObject.getAchievedDate()) ? R.drawable.ic_checkpoint_red : R.drawable.ic_checkpoint_green) : itemModel.getIcon(), aolObject.getParentColor(), new SpannableString(itemModel.getTitle()),itemModel.getTitleShort(), groupName, false, true);

                                            return;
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
}
