/*
 * Carries the input collected by a bottom sheet as one serializable value. It holds either a
 * single child or a list of child ids, edit details (id and list position), a note, a date and
 * free-form string values, or else just a closure date. Each constructor fills one of these shapes
 * and leaves the other fields at Java defaults, so readers must check which shape they were given.
 */
package link.admin_side.daily.common;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import link.admin_side.accounts.closure_dates.data.ClosureDate;
import link.general.models.BaseChild;

public class BottomSheetInputEvent implements Serializable {
    /**
     * Set only by the first two constructors; null when the event was built from a list of ids or
     * from a closure date.
     */
    private BaseChild child;
    /**
     * Set only by the list constructor. No constructor fills both this and child, though
     * setChildrenIds can add a list later.
     */
    private List<String> childrenIds;
    private boolean isEditMode;
    private long editId;
    private int editItemPosition;
    private String note;
    private Date date;
    /**
     * Varargs: passing no values stores an empty array rather than null, but the closure-date
     * constructor leaves this null.
     */
    private String[] values;
    private ClosureDate closureDate;

    public BottomSheetInputEvent(BaseChild child,
                                 boolean isEditMode,
                                 long editId,
                                 String note,
                                 Date date,
                                 String... values) {
        this.child = child;

        this.isEditMode = isEditMode;
        this.editId = editId;
        // Explicit zero, the same as the field default, for callers that have no list position.
        editItemPosition = 0;
        this.note = note;
        this.date = date;
        this.values = values;
    }

    public BottomSheetInputEvent(BaseChild child,
                                 boolean isEditMode,
                                 long editId,
                                 int editItemPosition,
                                 String note,
                                 Date date,
                                 String... values) {
        this.child = child;

        this.isEditMode = isEditMode;
        this.editId = editId;
        this.editItemPosition = editItemPosition;
        this.note = note;
        this.date = date;
        this.values = values;
    }

    public BottomSheetInputEvent(List<String> childrenIds,
                                 boolean isEditMode,
                                 long editId,
                                 int editItemPosition,
                                 String note,
                                 Date date,
                                 String... values) {
        this.childrenIds = childrenIds;

        this.isEditMode = isEditMode;
        this.editId = editId;
        this.editItemPosition = editItemPosition;
        this.note = note;
        this.date = date;
        this.values = values;
    }

    /**
     * Only isEditMode and closureDate are set; child, note, date and values stay null, and editId
     * and editItemPosition stay 0.
     */
    public BottomSheetInputEvent(boolean isEditMode, ClosureDate date) {
        this.isEditMode = isEditMode;
        this.closureDate = date;
    }

    public BaseChild getChild() {
        return child;
    }

    public String[] getValues() {
        return values;
    }

    public String getNote() {
        return note;
    }

    public Date getDate() {
        return date;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public long getEditId() {
        return editId;
    }

    public void setEditId(long editId) {
        this.editId = editId;
    }

    public int getEditItemPosition() {
        return editItemPosition;
    }

    public void setEditItemPosition(int editItemPosition) {
        this.editItemPosition = editItemPosition;
    }

    public List<String> getChildrenIds() {
        return childrenIds;
    }

    public void setChildrenIds(List<String> childrenIds) {
        this.childrenIds = childrenIds;
    }

    public ClosureDate getClosureDate() {
        return closureDate;
    }
}
