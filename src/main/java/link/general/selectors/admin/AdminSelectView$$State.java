/*
 * Stands between AdminSelectPresenter and its views. Each method wraps its arguments in a command,
 * hands it to viewCommands before applying, calls the method on every attached view, and then
 * reports the command as applied. With no view attached, the command is still recorded and the
 * method returns early. All five commands use AddToEndSingleStrategy, which keeps at most one
 * command per tag and moves the newest to the end.
 */
package link.general.selectors.admin;

import link.admin_side.staff.administartors.AdminModelTemp;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Records every view call as a command before applying it, so a view attached later gets the
 * current state replayed.
 */
public class AdminSelectView$$State extends MvpViewState<AdminSelectView> implements AdminSelectView {

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // Recording comes first, so the command is kept even when the loop below is skipped.
        viewCommands.beforeApply(showProgressCommand);

        // Returning here skips afterApply for this call.
        if (hasNotView()) {
            return;
        }

        // views can hold more than one attached view, and each one gets the same call.
        for (AdminSelectView view : views) {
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

        for (AdminSelectView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        // The error text is held in the command, so a replay shows the same message.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (AdminSelectView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showResult(String result) {
        // A new result replaces the earlier result command of the same tag, so only the latest
        // reply is replayed.
        ShowResultCommand showResultCommand = new ShowResultCommand(result);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) {
            return;
        }

        for (AdminSelectView view : views) {
            view.showResult(result);
        }

        viewCommands.afterApply(showResultCommand);
    }

    @Override
    public void adminSelected(AdminModelTemp.AdminModelTempItem adminItem) {
        // The chosen item is held by reference and replayed as it is to any view attached later.
        AdminSelectedCommand adminSelectedCommand = new AdminSelectedCommand(adminItem);
        viewCommands.beforeApply(adminSelectedCommand);

        if (hasNotView()) {
            return;
        }

        for (AdminSelectView view : views) {
            view.adminSelected(adminItem);
        }

        viewCommands.afterApply(adminSelectedCommand);
    }

    public class ShowProgressCommand extends ViewCommand<AdminSelectView> {

        ShowProgressCommand() {
            // The tag is the method name, and the strategy drops an earlier command only when the
            // tags match. A showProgress followed by hideProgress therefore stays as two entries
            // and replays in that order, leaving progress hidden.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<AdminSelectView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<AdminSelectView> {
        public final String error;

        ShowErrorCommand(String error) {
            // Each instance keeps the error it was created with; a later showError makes a new
            // command.
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowResultCommand extends ViewCommand<AdminSelectView> {
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.showResult(result);
        }
    }

    public class AdminSelectedCommand extends ViewCommand<AdminSelectView> {
        public final AdminModelTemp.AdminModelTempItem adminItem;

        AdminSelectedCommand(AdminModelTemp.AdminModelTempItem adminItem) {
            // Like the other commands, this one is tagged with its method name, so a new choice
            // replaces the previous one in the queue.
            super("adminSelected", AddToEndSingleStrategy.class);
            this.adminItem = adminItem;
        }

        @Override
        public void apply(AdminSelectView mvpView) {
            mvpView.adminSelected(adminItem);
        }
    }
}
