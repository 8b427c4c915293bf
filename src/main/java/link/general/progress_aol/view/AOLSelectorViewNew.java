/*
 * Keeps a vertical list of outcome rows inside llGeneral and one random uuid per selector, which
 * goes out with every picker request. A tap on a row's placeholder records that row's views in the
 * public curr fields and starts AOLSelectActivity for a result. The host activity has to pass the
 * result intent to onReceive, which fills the recorded views. Only the row tapped last can receive
 * a result.
 */
package link.general.progress_aol.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;

/**
 * Outcome selector with one row per chosen outcome item; each row has add and remove buttons.
 * Tapping a row's placeholder opens the outcome picker, and the chosen item comes back through
 * onReceive into the row that was tapped last (the "curr" fields).
 */
public class AOLSelectorViewNew extends LinearLayout {
    /**
     * Every row uses the same request code, so the result alone cannot say which row asked; the
     * curr fields carry that.
     */
    private static final int AOL_SELECT_REQUEST_CODE = 1024;

    /**
     * These are the views of the row whose placeholder was tapped last. Each tap overwrites them,
     * onReceive reads them, and they are null before the first tap.
     */
    public Button currBtnAdd;
    public Button currBtnRemove;
    public LinearLayout currSpoilerLayout;
    public LinearLayout currContentLayout;
    public LinearLayout currentAchievedLayout;

    private LinearLayout layoutGeneral;
    /**
     * Made once in init, so every row and every request of this selector shares the same uuid.
     */
    private String uuid;

    public AOLSelectorViewNew(Context context) {
        super(context);
        init(context);
    }

    public AOLSelectorViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_aol_select_view, this);
        layoutGeneral = findViewById(R.id.llGeneral);
        uuid = UUID.randomUUID().toString();
        // A placeholder row is added at construction, so the selector never starts empty.
        addElement(context, true);
    }

    public LinearLayout getLayoutGeneral() {
        return layoutGeneral;
    }

    /**
     * Adds a row; a new row shows the placeholder that opens the picker.
     */
    public void addElement(Context context, boolean isNew) {
        // Inflated without a parent; the row gets its layout params only when addView puts it into
        // layoutGeneral.
        View newLayout = View.inflate(context, R.layout.layout_aol_select_item_view_new, null);
        LinearLayout contentLayout = newLayout.findViewById(R.id.llContentAOL);
        LinearLayout spoilLayout = newLayout.findViewById(R.id.spoilAOLSelect);
        LinearLayout achievedLayout = newLayout.findViewById(R.id.aol_select_achieved_date_chk);
        Button buttonAdd = newLayout.findViewById(R.id.buttonAdd);
        Button buttonRemove = newLayout.findViewById(R.id.buttonRemove);
        // When isNew is false the placeholder is hidden, and the row has no way to open the
        // picker.
        spoilLayout.setVisibility(isNew ? VISIBLE : GONE);
        spoilLayout.setOnClickListener(v -> {
            // The row is recorded before the picker opens so onReceive knows which row to fill. A
            // tap on another row before the result arrives moves the target to that row.
            currBtnAdd = buttonAdd;
            currBtnRemove = buttonRemove;
            currSpoilerLayout = spoilLayout;
            currContentLayout = contentLayout;
            currentAchievedLayout = achievedLayout;
            AOLObject aolObject = new AOLObject();
            aolObject.setUuid(uuid);
            // context is cast to Activity below, so the selector must be built with an Activity
            // context or the tap throws ClassCastException.
            Intent intent = new Intent(context, AOLSelectActivity.class);
            // A fresh AOLObject carrying only the uuid is sent, and the uuid is also sent as a
            // separate "uuid" extra.
            intent.putExtra(AOLSelectorViewMulti.AOL_OBJECT, aolObject);
            intent.putExtra("uuid", uuid);
            ((Activity) context).startActivityForResult(intent, AOL_SELECT_REQUEST_CODE);
        });
        if (buttonAdd != null) {
            // Each tap on add appends a new placeholder row at the end of the list, not below this
            // row.
            buttonAdd.setOnClickListener(v -> addElement(context, true));
        }
        if (buttonRemove != null) {
            buttonRemove.setOnClickListener(v -> {
                // The first row always stays, so the selector never ends up empty.
                if (layoutGeneral.getChildCount() > 1) {
                    layoutGeneral.removeView(newLayout);
                }
            });
        }
        // Rows are appended in call order, so the first row built in init stays at the top.
        layoutGeneral.addView(newLayout);
    }

    /**
     * Shows the chosen outcome item in the current row in place of its placeholder.
     */
    public void onReceive(Intent intent) {
        AOLObject aolObject = intent.getParcelableExtra(AOLSelectorViewMulti.AOL_OBJECT);
        // Nothing happens when the intent has no object or when no row has been tapped yet.
        if (aolObject != null && currContentLayout != null) {
            currSpoilerLayout.setVisibility(GONE);
            currContentLayout.setVisibility(VISIBLE);
            // The chosen object is kept on the row's content layout under the helpData tag.
            currContentLayout.setTag(R.id.helpData, aolObject);
            if (currBtnAdd != null) {
                currBtnAdd.setVisibility(VISIBLE);
            }
            if (currBtnRemove != null) {
                currBtnRemove.setVisibility(VISIBLE);
            }
            // The title is set only if the row layout has viewThird with a tvDesc inside it and
            // the item key is found in the loaded model.
            View item = currContentLayout.findViewById(R.id.viewThird);
            if (item != null) {
                TextView itemTv = item.findViewById(R.id.tvDesc);
                AOLModel.AOLItemModel itemModel = findItem(aolObject);
                if (itemTv != null && itemModel != null) {
                    itemTv.setText(itemModel.getTitle());
                }
            }
        }
    }

    /**
     * Walks the whole cached model tree (stage, type, tab, group, divider, item) and returns the
     * first item whose key equals the object's item key. Returns null when no model is loaded or
     * when no key matches.
     */
    private AOLModel.AOLItemModel findItem(AOLObject aolObject) {
        AOLModel aolModel = link.general.TotalApp.getAolModel();
        if (aolModel == null) {
            return null;
        }
        for (AOLModel.AOLStageModel stage : aolModel.getStructures()) {
            for (AOLModel.AOLTypeModel type : stage.getElements()) {
                for (AOLModel.AOLTabModel tab : type.getElements()) {
                    for (AOLModel.AOLGroupModel group : tab.getElements()) {
                        for (AOLModel.AOLDividerModel divider : group.getElements()) {
                            for (AOLModel.AOLItemModel item : divider.getElements()) {
                                if (item.getKey().equals(aolObject.getItemKey())) {
                                    return item;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
