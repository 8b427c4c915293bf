/*
 * Moxy view state for the children selector: each method wraps its call in a command, registers it
 * with viewCommands before delivery, passes the call to every attached view, and then reports it
 * applied. Commands are registered even when no view is attached, which is how a view that
 * attaches later is replayed the progress, error, result and rooms calls it missed.
 */
package link.general.selectors.children;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Records every view call as a command before applying it, so a view attached later gets the
 * current state replayed.
 */
public class ChildrenSelectView$$State extends MvpViewState<ChildrenSelectView> implements ChildrenSelectView {

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // Registering before the no-view check keeps the command for replay while the screen is
        // detached; in that case afterApply is skipped.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ChildrenSelectView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ChildrenSelectView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ChildrenSelectView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showResult(String result) {
        ShowResultCommand showResultCommand = new ShowResultCommand(result);
        // A later showResult replaces an earlier one in the queue, so a reattached view sees only
        // the newest children reply.
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) {
            return;
        }

        for (ChildrenSelectView view : views) {
            view.showResult(result);
        }

        viewCommands.afterApply(showResultCommand);
    }

    @Override
    public void showRooms(String result) {
        ShowRoomsCommand showRoomsCommand = new ShowRoomsCommand(result);
        // The rooms command has its own tag, so it does not replace the result command; a
        // reattached view gets both replies again, rooms before result when they arrived in that
        // order.
        viewCommands.beforeApply(showRoomsCommand);

        if (hasNotView()) {
            return;
        }

        for (ChildrenSelectView view : views) {
            view.showRooms(result);
        }

        viewCommands.afterApply(showRoomsCommand);
    }

    public class ShowProgressCommand extends ViewCommand<ChildrenSelectView> {

        ShowProgressCommand() {
            // Every command here uses AddToEndSingleStrategy with its method name as tag, so the
            // queue keeps only the latest command of each kind, moved to the end.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChildrenSelectView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ChildrenSelectView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChildrenSelectView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ChildrenSelectView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            // The argument is stored in the command so a replay shows the same text as the live
            // call.
            this.error = error;
        }

        @Override
        public void apply(ChildrenSelectView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowResultCommand extends ViewCommand<ChildrenSelectView> {
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ChildrenSelectView mvpView) {
            mvpView.showResult(result);
        }
    }

    public class ShowRoomsCommand extends ViewCommand<ChildrenSelectView> {
        public final String result;

        ShowRoomsCommand(String result) {
            super("showRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ChildrenSelectView mvpView) {
            mvpView.showRooms(result);
        }
    }
}
