/*
 * Holds PermissionGroupView calls for views that are attached now or that attach later. Each
 * method queues a command through viewCommands.beforeApply and stops there if no view is attached.
 * Otherwise it forwards the call to every attached view and calls afterApply. With
 * AddToEndSingleStrategy the queue holds at most one command per type, and apply replays them in
 * queue order when a view attaches.
 */
package link.admin_side.legal.permissions.group.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Hand-written view state for PermissionGroupView: each call is recorded as a command, forwarded to the
 * attached views, and replayed to a view that attaches later.
 */
public class PermissionGroupView$$State extends MvpViewState<PermissionGroupView> implements PermissionGroupView {

    @Override
    public void onStartRequest() {
        // onStartRequest carries no data; repeated calls leave a single start command, moved to
        // the end of the queue.
        OnStartRequestCommand command = new OnStartRequestCommand();
        viewCommands.beforeApply(command);
        // Without a view nothing is forwarded, but the queued command is replayed when a view
        // attaches.
        if (hasNotView()) {
            return;
        }
        for (PermissionGroupView view : views) {
            view.onStartRequest();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void onComplete(String value) {
        // Example: onStartRequest then onComplete queues start then complete, so a view attaching
        // later sees the start and then the result. A further onStartRequest would move start
        // behind complete.
        OnCompleteCommand command = new OnCompleteCommand(value);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PermissionGroupView view : views) {
            view.onComplete(value);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void onError(String value) {
        OnErrorCommand command = new OnErrorCommand(value);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PermissionGroupView view : views) {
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
        for (PermissionGroupView view : views) {
            view.onRemove(value);
        }
        viewCommands.afterApply(command);
    }

    public class OnStartRequestCommand extends ViewCommand<PermissionGroupView> {
        OnStartRequestCommand() {
            super("onStartRequest", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PermissionGroupView mvpView) {
            mvpView.onStartRequest();
        }
    }

    public class OnCompleteCommand extends ViewCommand<PermissionGroupView> {
        public final String value;

        OnCompleteCommand(String value) {
            super("onComplete", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(PermissionGroupView mvpView) {
            mvpView.onComplete(value);
        }
    }

    public class OnErrorCommand extends ViewCommand<PermissionGroupView> {
        public final String value;

        /**
         * An error replaces only an earlier error command; a queued onComplete stays, so a later
         * view can receive both.
         */
        OnErrorCommand(String value) {
            super("onError", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(PermissionGroupView mvpView) {
            mvpView.onError(value);
        }
    }

    public class OnRemoveCommand extends ViewCommand<PermissionGroupView> {
        public final String value;

        OnRemoveCommand(String value) {
            // The removal reply is kept apart from onComplete, so loading and deleting results
            // don't overwrite each other in the queue.
            super("onRemove", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(PermissionGroupView mvpView) {
            mvpView.onRemove(value);
        }
    }
}
