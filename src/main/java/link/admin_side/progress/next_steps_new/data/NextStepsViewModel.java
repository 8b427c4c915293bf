/*
 * Plain holder, not Serializable unlike its sibling models, that pairs one child with the list of
 * NextStepItem entries for that child. It only stores references, and both fields are null until
 * set.
 */
package link.admin_side.progress.next_steps_new.data;

import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;
import link.parent_side.short_term.view.data.NextStepItem;

public class NextStepsViewModel {

    private BaseChild<BaseRelationshipsRoom> child;
    private List<NextStepItem> nextSteps;

    public List<NextStepItem> getNextSteps() {
        return nextSteps;
    }

    public void setNextSteps(List<NextStepItem> nextSteps) {
        this.nextSteps = nextSteps;
    }

    public BaseChild<BaseRelationshipsRoom> getChild() {
        return child;
    }

    public void setChild(BaseChild<BaseRelationshipsRoom> child) {
        this.child = child;
    }
}
