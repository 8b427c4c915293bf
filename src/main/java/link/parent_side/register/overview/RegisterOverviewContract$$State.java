/*
 * Stands between the presenter and any attached RegisterOverviewContract views, recording each
 * call as a Moxy command so it can be replayed to a view that attaches later. Every method follows
 * the same order: build the command, let viewCommands queue it under its strategy, stop if no view
 * is attached, otherwise call the method on each view, then run the after-apply step. All six
 * commands use AddToEndSingleStrategy, so the queue keeps only the latest command of each kind,
 * moved to the end.
 */
package link.parent_side.register.overview;

import link.parent_side.register.RegParentItems;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class RegisterOverviewContract$$State extends MvpViewState<RegisterOverviewContract> implements RegisterOverviewContract {

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached the call is only queued; the queued command is replayed to the
        // next view that attaches.
        if (hasNotView()) {
            return;
        }

        // views can hold more than one attached view, and each receives the call.
        for (RegisterOverviewContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        // Because showProgress and hideProgress are different commands, both can sit in the queue:
        // after show, hide, show, hide the queue holds show then hide, so a replay ends with
        // progress hidden.
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showRegisterError(String s) {
        // The message is kept in the command so a replay shows the same text.
        ShowRegisterErrorCommand showRegisterErrorCommand = new ShowRegisterErrorCommand(s);
        viewCommands.beforeApply(showRegisterErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewContract view : views) {
            view.showRegisterError(s);
        }

        viewCommands.afterApply(showRegisterErrorCommand);
    }

    @Override
    public void showRegisterSuccess(RegParentItems response) {
        // Only the latest result stays queued; a later showRegisterSuccess replaces the earlier
        // one on replay.
        ShowRegisterSuccessCommand showRegisterSuccessCommand = new ShowRegisterSuccessCommand(response);
        viewCommands.beforeApply(showRegisterSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewContract view : views) {
            view.showRegisterSuccess(response);
        }

        viewCommands.afterApply(showRegisterSuccessCommand);
    }

    /**
     * Each command class passes its method name as the tag and AddToEndSingleStrategy to
     * ViewCommand; apply repeats the call on one view during replay.
     */
    public class ShowProgressCommand extends ViewCommand<RegisterOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegisterOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<RegisterOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegisterOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowRegisterErrorCommand extends ViewCommand<RegisterOverviewContract> {
        public final String error;

        ShowRegisterErrorCommand(String error) {
            super("showRegisterError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(RegisterOverviewContract mvpView) {
            mvpView.showRegisterError(error);
        }
    }

    public class ShowRegisterSuccessCommand extends ViewCommand<RegisterOverviewContract> {
        public final RegParentItems result;

        ShowRegisterSuccessCommand(RegParentItems result) {
            super("showRegisterSuccess", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(RegisterOverviewContract mvpView) {
            mvpView.showRegisterSuccess(result);
        }
    }

    public class ShowDialogRegisterAcceptCommand extends ViewCommand<RegisterOverviewContract> {
        ShowDialogRegisterAcceptCommand() {
            super("showDialogRegisterAccept", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegisterOverviewContract mvpView) {
            mvpView.showDialogRegisterAccept();
        }
    }

    @Override
    public void showDialogRegisterAccept() {
        // The presenter requests this from inside its loop over active children, and the queued
        // command lets a view that attaches later still see the accept dialog.
        ShowDialogRegisterAcceptCommand showDialogRegisterAcceptCommand = new ShowDialogRegisterAcceptCommand();
        viewCommands.beforeApply(showDialogRegisterAcceptCommand);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewContract view : views) {
            view.showDialogRegisterAccept();
        }

        viewCommands.afterApply(showDialogRegisterAcceptCommand);
    }

    @Override
    public void showNextStepResult(RegParentItems.RegParentItem regParentItem, String nextStepsItem) {
        // Both the item and the raw reply are captured so a replayed command shows the same next
        // step.
        ShowNextStepResultCommand showNextStepResultCommand = new ShowNextStepResultCommand(regParentItem, nextStepsItem);
        viewCommands.beforeApply(showNextStepResultCommand);

        if (hasNotView()) {
            return;
        }

        for (RegisterOverviewContract view : views) {
            view.showNextStepResult(regParentItem, nextStepsItem);
        }

        viewCommands.afterApply(showNextStepResultCommand);
    }

    /**
     * Replays showNextStepResult with the two captured values; it is the only command here
     * carrying two arguments.
     */
    public class ShowNextStepResultCommand extends ViewCommand<RegisterOverviewContract> {
        public final RegParentItems.RegParentItem regParentItem;
        public final String nextStepsItem;

        ShowNextStepResultCommand(RegParentItems.RegParentItem regParentItem, String nextStepsItem) {
            super("showNextStepResult", AddToEndSingleStrategy.class);
            this.regParentItem = regParentItem;
            this.nextStepsItem = nextStepsItem;
        }

        @Override
        public void apply(RegisterOverviewContract mvpView) {
            mvpView.showNextStepResult(regParentItem, nextStepsItem);
        }
    }
}
