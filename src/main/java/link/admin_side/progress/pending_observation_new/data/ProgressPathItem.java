/*
 * A Serializable record of six string keys: stage, type, tab, group, divider and item. It is
 * filled either from an AOLInteractItemModel or from an AOLObject by reading the same six getters,
 * or key by key through the setters after the empty constructor. Because it is Serializable, a
 * whole instance can be written out at once, for example as an Intent extra.
 */
package link.admin_side.progress.pending_observation_new.data;

import java.io.Serializable;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.general.progress_aol.models.AOLObject;

public class ProgressPathItem implements Serializable {
    private String stage;
    private String type;
    private String tab;
    private String group;
    private String divider;
    private String item;


    /**
     * Leaves all six keys null until the setters fill them.
     */
    public ProgressPathItem() {

    }

    /**
     * Copies each key as it comes from the model; any key that is null there stays null here.
     */
    public ProgressPathItem(AOLInteractItemModel model) {

        stage = model.getStageKey();
        type = model.getTypeKey();
        tab = model.getTabKey();
        group = model.getGroupKey();
        divider = model.getDividerKey();
        item = model.getItemKey();

    }

    /**
     * Reads the same six keys as the other constructor, so both sources give records that can be
     * compared field by field.
     */
    public ProgressPathItem(AOLObject model) {
        stage = model.getStageKey();
        type = model.getTypeKey();
        tab = model.getTabKey();
        group = model.getGroupKey();
        divider = model.getDividerKey();
        item = model.getItemKey();

    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDivider() {
        return divider;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }


}
