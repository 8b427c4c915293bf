package link.admin_side.progress.next_steps_new.data;

import link.parent_side.short_term.view.data.NextStepItem;

/**
 * One next step as get_next_step returns it, with its child and notes in its relationships.
 */
public class NextStepsEditModel {

    private NextStepItem nextStep;

    public NextStepItem getNextStep() {
        return nextStep;
    }

    public void setNextStep(NextStepItem nextStep) {
        this.nextStep = nextStep;
    }
}
