/*
 * Builds a picker of coloured, checkable items from the app-wide AOL model when the view is
 * constructed, and reports each click to a registered AOLEstablishOperations.AOLPicker. init walks
 * the model's structures in order. For a structure with a visible stage, it adds a header and then
 * a scrolling row of the structure's types or tabs (mode 0). For any other structure, it adds a
 * row of its types (mode 1). setElement inflates each item and installs a click handler that turns
 * the item's row and position back into an AOLObject of stage, type and tab keys. The model is
 * read once when building and again through the aolModel field on every click, so its lists must
 * still line up with the built rows at click time.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.view.CheckableLinearLayout;
import link.general.utils.ImageUtils;

public class AOLPickerView extends LinearLayout {
    /**
     * Row width threshold. A row with up to this many items shares the width equally by weight,
     * and a longer row uses fixed-width items. For example, 5 items get 1/5 of the row each, while
     * 9 items use a horizontal scroll view in mode 1.
     */
    private static int AMOUNT_ELEMENTS = 7;

    /**
     * Read from TotalApp in init; click handlers index into this field again at click time, by
     * structure index and item position.
     */
    private AOLModel aolModel;
    private AOLEstablishOperations.AOLPicker aolPicker;
    /**
     * Container from the inflated layout that receives headers and scroll rows, and, for short
     * mode 1 rows, the items themselves.
     */
    private LinearLayout layoutGeneral;

    public AOLPickerView(Context context) {
        super(context);
        init(context);
    }

    public AOLPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AOLPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Views are built only here, from TotalApp's model at construction time; a later setAolModel
     * does not rebuild them.
     */
    private void init(Context context) {
        aolModel =  TotalApp.getAolModel();
        // The layout is chosen from the first visible structure type only; a null model or an
        // empty list falls back to the horizontal layout.
        if (aolModel != null && !aolModel.getVisibleStructureTypes().isEmpty()
                && aolModel.getVisibleStructureTypes().get(0).getTypes().contains("stage")) {
            inflate(context, R.layout.layout_aol_chooser_view_vertical, this);
        } else {
            inflate(context, R.layout.layout_aol_chooser_view, this);
        }
        layoutGeneral = findViewById(R.id.llGeneral);

        if (aolModel != null) {
            // getVisibleStructureTypes is indexed with the same i, so it needs at least as many
            // entries as getStructures.
            for (int i = 0; i < aolModel.getStructures().size(); i++) {
                LogApp.debug("AOLChooserTag", "getKey " + aolModel.getStructures().get(i).getKey());
                LinearLayout layoutForLL = null;
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    setHorizontalScrollBarEnabled(false);
                    View view = View.inflate(context, R.layout.layout_aol_select_type_item_view_new, null);
                    // The header reuses the type item layout as a plain label: a white inner
                    // background, the check mark hidden, and the structure colour on the outer
                    // view only when one is given.
                    view.findViewById(R.id.constraintLayout).setBackgroundColor(Color.WHITE);
                    view.findViewById(R.id.check).setVisibility(GONE);
                    ImageView ivIcon = view.findViewById(R.id.ivIcon);
                    TextView tvDesc = view.findViewById(R.id.tvDesc);
                    if (aolModel.getStructures().get(i).getColor() != null) {
                        view.setBackgroundColor(
                                Color.parseColor(aolModel.getStructures().get(i).getColor())
                        );
                    }
                    ImageUtils.setIcon(ivIcon, aolModel.getStructures().get(i).getIcon());
                    tvDesc.setText(aolModel.getStructures().get(i).getTitle());

                    // Only the second structure's header gets the top margin, which separates it
                    // from the first structure's row; index 0 and indices above 1 are added with
                    // default params.
                    if (i == 1) {
                        LayoutParams params = new LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        params.topMargin = (int) context.getResources().getDimension(R.dimen.figma_margin_10);
                        layoutGeneral.addView(view, params);
                    } else {
                        layoutGeneral.addView(view);
                    }

                    // Stage rows always scroll, whatever AMOUNT_ELEMENTS says. setElement still
                    // applies equal weights when the row is short, and setFillViewport lets the
                    // inner row stretch to the scroll view's width.
                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                    horizontalScrollView.setHorizontalScrollBarEnabled(false);
                    horizontalScrollView.setFillViewport(true);

                    layoutForLL = new LinearLayout(context);
                    layoutForLL.setOrientation(LinearLayout.HORIZONTAL);
                    horizontalScrollView.addView(layoutForLL);
                    layoutGeneral.addView(horizontalScrollView);

                    LogApp.debug("AOLChooserTag", "layoutGeneral " + layoutGeneral.getChildCount());

                    // With several types, each type becomes one item; with a single type, that
                    // type's tabs become the items, and get(0) requires at least one type. The
                    // click handler repeats this same size test to map the item index back.
                    if (aolModel.getStructures().get(i).getElements().size() > 1) {
                        int size = aolModel.getStructures().get(i).getElements().size();
                        LogApp.debug("AOLChooserTag", "size " + size);
                        for (int j = 0; j < size; j++) {
                            AOLModel.AOLTypeModel elementJ = aolModel.getStructures().get(i).getElements().get(j);
                            setElement(context,
                                    elementJ.getColor(),
                                    elementJ.getIcon(),
                                    elementJ.getTitleShort(),
                                    elementJ.getKey(),
                                    size,
                                    j, 0, layoutForLL,
                                    i,
                                    aolModel.getStructures().get(i).getKey());
                        }
                    } else {
                        AOLModel.AOLTypeModel elementJ = aolModel.getStructures().get(i).getElements().get(0);
                        int size = elementJ.getElements().size();
                        for (int j = 0; j < size; j++) {
                            AOLModel.AOLTabModel elementK = elementJ.getElements().get(j);
                            setElement(context,
                                    elementK.getColor(),
                                    elementK.getIcon(),
                                    elementK.getTitleShort(),
                                    elementK.getKey(),
                                    size,
                                    j, 0, layoutForLL,
                                    i,
                                    aolModel.getStructures().get(i).getKey());
                        }
                    }
                } else {
                    // Rows without a stage use mode 1, which resolves the stage and tabs from
                    // this structure.
                    int size = aolModel.getStructures().get(i).getElements().size();
                    LogApp.debug("AOLChooserTag", "size " + size);

                    LinearLayout linearLayout;
                    // Mode 1 rows scroll only when they have more than AMOUNT_ELEMENTS items.
                    // Otherwise the items go straight into layoutGeneral and share its width with
                    // whatever else was added there.
                    if (AMOUNT_ELEMENTS < size) {
                        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                        horizontalScrollView.setHorizontalScrollBarEnabled(false);
                        horizontalScrollView.setFillViewport(true);

                        linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        horizontalScrollView.addView(linearLayout);
                        layoutGeneral.addView(horizontalScrollView);
                    } else {
                        linearLayout = layoutGeneral;
                    }

                    for (int j = 0; j < size; j++) {
                        AOLModel.AOLTypeModel elementJ = aolModel.getStructures().get(i).getElements().get(j);
                        setElement(context, elementJ.getColor(), elementJ.getIcon(),
                                elementJ.getTitleShort(), elementJ.getKey(), size, j, 1, linearLayout, i,
                                aolModel.getStructures().get(i).getKey());
                    }
                }
            }
        }
    }

    /**
     * Inflates one item, colours it and wires its click. l is the item's index in its row, and i
     * is the index of the structure the row was built from.
     */
    private void setElement(Context context, String color, String iconName, String title,
                            String key, int size, int l, int mode, LinearLayout linearLayout, int i, String stageKey) {
        View viewForItem = inflate(context, R.layout.layout_aol_picker_item, null);
        CheckableLinearLayout layoutForItem = viewForItem.findViewById(R.id.llForItem);

        // size is the row's item count. weightSum = size with weight 1 per item gives each item an
        // equal share; for size 4, each gets a quarter. Longer rows use a fixed width and leave
        // weightSum unset.
        if (AMOUNT_ELEMENTS >= size) {
            linearLayout.setWeightSum(size);
            LayoutParams layoutParams =
                    new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            (int) context.getResources().getDimension(R.dimen.figma_view_height_42));
            layoutParams.weight = 1.0f;
            viewForItem.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams =
                    new LayoutParams((int) context.getResources().getDimension(R.dimen.figma_view_height_48),
                            (int) context.getResources().getDimension(R.dimen.figma_view_height_42));
            viewForItem.setLayoutParams(layoutParams);
        }

        ImageView icon = viewForItem.findViewById(R.id.ivIcon);
        TextView tvKey = viewForItem.findViewById(R.id.tvKey);
        tvKey.setText(title);

        // color must be a string that Color.parseColor accepts; it is parsed here and again in the
        // click handler.
        final ColorDrawable normalDrawable = new ColorDrawable(Color.parseColor(color));
        final ColorDrawable pressedDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.framePressed));

        // The unchecked drawable state shows the item colour and the checked state shows
        // framePressed.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);

        viewForItem.setBackground(stateListDrawable);
        ImageUtils.setIcon(icon, iconName);

        viewForItem.setOnClickListener(v -> {
            // The tint follows the checked state read at click time: unchecked gives framePressed
            // to the icon and text, and checked restores the item colour.
            if (!layoutForItem.isChecked()) {
                icon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(
                        context, R.color.framePressed), PorterDuff.Mode.SRC_ATOP));
                tvKey.setTextColor(ContextCompat.getColor(context, R.color.framePressed));
            } else {
                icon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP));
                tvKey.setTextColor(Color.parseColor(color));
            }

            AOLObject aolObject = new AOLObject();
            // In mode 0, l indexes the types when the structure has more than one; otherwise it
            // indexes the tabs of its single type, mirroring init. A chosen type defaults to its
            // first tab, and typeNum is left unset in this mode.
            if (mode == 0) {
                aolObject.setStageNum(i);
                aolObject.setStageKey(stageKey);

                LogApp.debug("AOLChooserTag", "getStructures "+aolModel.getStructures().get(i));

                if (aolModel.getStructures().get(i).getElements().size() > 1) {
                    aolObject.setTypeKey(aolModel.getStructures().get(i).getElements().get(l).getKey());
                    aolObject.setTabKey(aolModel.getStructures().get(i).getElements().get(l).getElements().get(0).getKey());
                } else {
                    aolObject.setTypeKey(aolModel.getStructures().get(i).getElements().get(0).getKey());
                    aolObject.setTabKey(aolModel.getStructures().get(i).getElements().get(0).getElements().get(l).getKey());
                }
            } else if (mode == 1) {
                // In mode 1, l is the type index and key is that type's key; the type's first tab
                // is taken, so each type needs at least one tab.
                aolObject.setStageNum(i);
                aolObject.setStageKey(stageKey);
                aolObject.setTypeNum(l);
                aolObject.setTypeKey(key);
                aolObject.setTabKey(aolModel.getStructures().get(i).getElements().get(l).getElements().get(0).getKey());
            }

            LogApp.debug("AOLChooserTag", "aolChooser "+layoutForItem.isChecked());
            // The listener receives the checked state as read after the tint step. With no picker
            // registered, a click only changes the tint.
            if (aolPicker != null) aolPicker.elementPicked(context, aolObject, layoutForItem.isChecked());
        });

        linearLayout.addView(viewForItem);
        LogApp.debug("AOLChooserTag", "linearLayout " + linearLayout.getChildCount());
    }

    public AOLModel getAolModel() {
        return aolModel;
    }
    /**
     * Replaces the model that click handlers index into; items already built keep the titles,
     * colours and counts taken in init.
     */
    public void setAolModel(AOLModel aolModel) {
        this.aolModel = aolModel;
    }

    /**
     * May be set at any time after construction, since handlers read the field when clicked.
     */
    public void setAolPicker(AOLEstablishOperations.AOLPicker aolPicker) {
        this.aolPicker = aolPicker;
    }
}
