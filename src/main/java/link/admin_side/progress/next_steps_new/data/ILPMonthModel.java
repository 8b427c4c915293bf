/*
 * Serializable holder that pairs one child, typed with room relationships, with a single
 * ILPDateWeeks value. It has no logic beyond getters and setters, and both fields stay null until
 * set.
 */
package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;

import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;

public class ILPMonthModel implements Serializable {
    private BaseChild<BaseRelationshipsRoom> child;
    private ILPDateWeeks month;

    public BaseChild<BaseRelationshipsRoom> getChild() {
        return child;
    }

    public void setChild(BaseChild<BaseRelationshipsRoom> child) {
        this.child = child;
    }

    public ILPDateWeeks getMonth() {
        return month;
    }

    public void setMonth(ILPDateWeeks month) {
        this.month = month;
    }
}
