/*
 * Records each PermissionCategoryView call so a screen still gets results that arrive while it is
 * detached. Every method wraps its argument in a command and queues it through
 * viewCommands.beforeApply. It returns early when no view is attached; otherwise it calls the same
 * method on each attached view and then calls afterApply. Each command uses
 * AddToEndSingleStrategy, so the queue keeps only the newest command of each type. apply replays
 * that command on a view that attaches later.
 */
package link.admin_side.legal.permissions.category.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Hand-written view state for PermissionCategoryView: each call is recorded as a command, forwarded to the
 * attached views, and replayed to a view that attaches later.
 */
public class PermissionCategoryView$$State extends MvpViewState<PermissionCategoryView> implements PermissionCategoryView {

    @Override
    public void onComplete(String value) {
        // The command is queued before the view check, so the result still reaches a view that
        // attaches after this call.
        OnCompleteCommand command = new OnCompleteCommand(value);
        viewCommands.beforeApply(command);
        // With no view attached, the command stays queued and afterApply is skipped; the view
        // receives the command when it attaches.
        if (hasNotView()) {
            return;
        }
        // Every attached view gets the call directly; the queued copy is there for views that
        // attach later.
        for (PermissionCategoryView view : views) {
            view.onComplete(value);
        }
        // Under AddToEndSingleStrategy, afterApply leaves the queue unchanged, so the command
        // remains for views that re-attach.
        viewCommands.afterApply(command);
    }

    @Override
    public void onError(String value) {
        OnErrorCommand command = new OnErrorCommand(value);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PermissionCategoryView view : views) {
            view.onError(value);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void onRemove(String value) {
        OnRemoveCommand command = new OnRemoveCommand(value);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PermissionCategoryView view : views) {
            view.onRemove(value);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void onRemoveError(String value) {
        OnRemoveErrorCommand command = new OnRemoveErrorCommand(value);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PermissionCategoryView view : views) {
            view.onRemoveError(value);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // showProgress carries no value; a second call replaces the first in the queue instead of
        // piling up.
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PermissionCategoryView view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // Example: showProgress, hideProgress, showProgress leaves hide then show in the queue, so
        // a view attaching later ends with progress shown.
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PermissionCategoryView view : views) {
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
        for (PermissionCategoryView view : views) {
            view.showError(value);
        }
        viewCommands.afterApply(command);
    }

    public class OnCompleteCommand extends ViewCommand<PermissionCategoryView> {
        /**
         * Kept so that apply can hand the same JSON text to a view that attaches later.
         */
        public final String value;

        OnCompleteCommand(String value) {
            // The first argument is the method name used as the tag; the strategy drops any queued
            // OnCompleteCommand before adding this one, so only the latest result is replayed.
            super("onComplete", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.onComplete(value);
        }
    }

    public class OnErrorCommand extends ViewCommand<PermissionCategoryView> {
        public final String value;

        OnErrorCommand(String value) {
            super("onError", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.onError(value);
        }
    }

    public class OnRemoveCommand extends ViewCommand<PermissionCategoryView> {
        public final String value;

        OnRemoveCommand(String value) {
            // An earlier queued remove result is dropped, so a view attaching after two removals
            // sees only the second.
            super("onRemove", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.onRemove(value);
        }
    }

    public class OnRemoveErrorCommand extends ViewCommand<PermissionCategoryView> {
        public final String value;

        OnRemoveErrorCommand(String value) {
            // Removal errors form their own command type, so they never displace a queued removal
            // result or load error.
            super("onRemoveError", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.onRemoveError(value);
        }
    }

    public class ShowProgressCommand extends ViewCommand<PermissionCategoryView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<PermissionCategoryView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<PermissionCategoryView> {
        public final String value;

        ShowErrorCommand(String value) {
            // showError and onError are separate command types, so queuing one never removes the
            // other.
            super("showError", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(PermissionCategoryView mvpView) {
            mvpView.showError(value);
        }
    }
}
