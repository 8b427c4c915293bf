/*
 * Serializable holder that pairs one child with a list of ILPDateWeeks entries, the many-entry
 * counterpart of ILPMonthModel's single value. The setter keeps the list reference it is given,
 * and both fields stay null until set.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;

public class ILPYearModel implements Serializable {

    private BaseChild<BaseRelationshipsRoom> child;
    private List<ILPDateWeeks> months;

    public BaseChild<BaseRelationshipsRoom> getChild() {
        return child;
    }

    public void setChild(BaseChild<BaseRelationshipsRoom> child) {
        this.child = child;
    }

    public List<ILPDateWeeks> getMonths() {
        return months;
    }

    public void setMonths(List<ILPDateWeeks> months) {
        this.months = months;
    }
}
