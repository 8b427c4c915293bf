/*
 * Moxy view state for ParentPermissionView. Each of the five view methods builds a command, passes
 * it to viewCommands.beforeApply, forwards the call to every attached view, then calls afterApply.
 * A call made with no view attached is still stored, because beforeApply runs before the
 * hasNotView check, so it is replayed when a view attaches. Every command uses
 * AddToEndSingleStrategy: a new command removes any older one with the same tag and goes to the
 * end of the queue.
 */
package link.parent_side.permissions.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Hand-written view state for ParentPermissionView: each call is recorded as a command, forwarded to the
 * attached views, and replayed to a view that attaches later.
 */
public class ParentPermissionView$$State extends MvpViewState<ParentPermissionView> implements ParentPermissionView {

    @Override
    public void onComplete(String value) {
        OnCompleteCommand command = new OnCompleteCommand(value);
        // The command is queued before the view check so that a call made while detached is not
        // lost.
        viewCommands.beforeApply(command);
        // With no attached view, forwarding and afterApply are skipped. The queued command waits
        // for the next attach.
        if (hasNotView()) {
            return;
        }
        for (ParentPermissionView view : views) {
            view.onComplete(value);
        }
        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(command);
    }

    @Override
    public void onError(String value) {
        OnErrorCommand command = new OnErrorCommand(value);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ParentPermissionView view : views) {
            view.onError(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * showProgress and hideProgress have separate tags, so both can stay queued, and replay order
     * gives the final state. For example, show, hide, show leaves the queue as [hide, show], and a
     * view attaching later ends with progress shown.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ParentPermissionView view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ParentPermissionView view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String value) {
        ShowErrorCommand command = new ShowErrorCommand(value);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ParentPermissionView view : views) {
            view.showError(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The value is kept in a final field so a replay passes the same string the presenter first
     * sent.
     */
    public class OnCompleteCommand extends ViewCommand<ParentPermissionView> {
        public final String value;

        OnCompleteCommand(String value) {
            // The tag "onComplete" is what AddToEndSingleStrategy matches, so a newer onComplete
            // replaces an older one still queued.
            super("onComplete", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(ParentPermissionView mvpView) {
            mvpView.onComplete(value);
        }
    }

    public class OnErrorCommand extends ViewCommand<ParentPermissionView> {
        public final String value;

        OnErrorCommand(String value) {
            super("onError", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(ParentPermissionView mvpView) {
            mvpView.onError(value);
        }
    }

    /**
     * This command has no payload, so a replay calls showProgress with no arguments.
     */
    public class ShowProgressCommand extends ViewCommand<ParentPermissionView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentPermissionView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ParentPermissionView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentPermissionView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ParentPermissionView> {
        public final String value;

        ShowErrorCommand(String value) {
            super("showError", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(ParentPermissionView mvpView) {
            mvpView.showError(value);
        }
    }
}
