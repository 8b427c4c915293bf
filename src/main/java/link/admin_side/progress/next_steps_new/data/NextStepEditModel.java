/*
 * A mutable holder with a getter and setter per field and no constructor logic, so a new instance
 * has every field null until set. Setters keep the caller's object rather than a copy, so later
 * changes to a passed-in list show here.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;

/**
 * One next step being written on the add screen: its text, date, the chosen children and the
 * chosen outcome items (eyos). nextStepId stays null for a new step.
 */
public class NextStepEditModel implements Serializable {
    /**
     * A boxed Long, so unboxing it to a primitive long throws while it is null.
     */
    private Long nextStepId;
    private String description;
    private String date;
    /**
     * childrenIds and childrenNames are two separate lists. Whether index i of one matches index i
     * of the other depends only on the callers that set them.
     */
    private ArrayList<String> childrenIds;
    private ArrayList<String> childrenNames;
    private ArrayList<AOLInteractItemModel> eyos;
    /**
     * Typed as List, unlike the ArrayList fields above, so any List implementation can be stored.
     */
    private List<String> progressItemsPaths;

    public Long getNextStepId() {
        return nextStepId;
    }

    public void setNextStepId(Long nextStepId) {
        this.nextStepId = nextStepId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getChildrenIds() {
        return childrenIds;
    }

    public void setChildrenIds(ArrayList<String> childrenIds) {
        this.childrenIds = childrenIds;
    }

    public ArrayList<String> getChildrenNames() {
        return childrenNames;
    }

    public void setChildrenNames(ArrayList<String> childrenNames) {
        this.childrenNames = childrenNames;
    }

    public ArrayList<AOLInteractItemModel> getEyos() {
        return eyos;
    }

    public void setEyos(ArrayList<AOLInteractItemModel> eyos) {
        this.eyos = eyos;
    }

    public List<String> getProgressItemsPaths() {
        return progressItemsPaths;
    }

    public void setProgressItemsPaths(List<String> progressItemsPaths) {
        this.progressItemsPaths = progressItemsPaths;
    }
}
