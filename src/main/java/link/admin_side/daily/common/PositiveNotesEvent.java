package link.admin_side.daily.common;

import java.io.Serializable;

/**
 * Carries what was entered in NotesDialog when it is saved: the note, the picker values and the
 * child they belong to.
 */
public class PositiveNotesEvent implements Serializable {
    private final boolean isEditMode;
    private final String note;
    private final String extraData;
    private final String[] values;
    private String childId;

    public PositiveNotesEvent(boolean isEditMode, String note, String extraData, String... values) {
        this.isEditMode = isEditMode;
        this.note = note;
        this.extraData = extraData;
        this.values = values;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }
}
