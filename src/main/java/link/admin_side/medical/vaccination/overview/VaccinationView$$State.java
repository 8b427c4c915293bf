/*
 * Relays every VaccinationView call from the presenter to the attached fragments and remembers it.
 * Each method wraps the call in a command and records it with beforeApply. If views are attached,
 * it invokes the call on each of them and then calls afterApply. All commands use
 * AddToEndSingleStrategy, which keeps only the latest command of each tag at the end of the queue.
 * A view that attaches later receives these queued commands again.
 */
package link.admin_side.medical.vaccination.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class VaccinationView$$State extends MvpViewState<VaccinationView> implements VaccinationView {

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // The command is recorded before the attach check, so a call made while no view is
        // attached is still replayed when one attaches.
        viewCommands.beforeApply(showProgressCommand);

        // With no view attached it returns early, skipping afterApply for this command.
        if (hasNotView()) {
            return;
        }

        for (VaccinationView view : views) {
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

        for (VaccinationView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String result) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(result);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (VaccinationView view : views) {
            view.showError(result);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showResult(String json) {
        ShowResultCommand showResultCommand = new ShowResultCommand(json);
        viewCommands.beforeApply(showResultCommand);

        if (hasNotView()) {
            return;
        }

        for (VaccinationView view : views) {
            view.showResult(json);
        }

        viewCommands.afterApply(showResultCommand);
    }

    @Override
    public void deleteItem(String response) {
        DeleteItemCommand deleteItemCommand = new DeleteItemCommand(response);
        viewCommands.beforeApply(deleteItemCommand);

        if (hasNotView()) {
            return;
        }

        for (VaccinationView view : views) {
            view.deleteItem(response);
        }

        viewCommands.afterApply(deleteItemCommand);
    }

    /**
     * Holds the delete response so that a replay calls deleteItem with the same string; its tag
     * "deleteItem" decides which earlier command it replaces.
     */
    public class DeleteItemCommand extends ViewCommand<VaccinationView> {
        public final String result;

        DeleteItemCommand(String result) {
            super("deleteItem", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(VaccinationView mvpView) {
            mvpView.deleteItem(result);
        }
    }

    /**
     * Carries no data; under AddToEndSingle, a later showProgress replaces an earlier one in the
     * queue.
     */
    public class ShowProgressCommand extends ViewCommand<VaccinationView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(VaccinationView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<VaccinationView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(VaccinationView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Keeps the error text for replay, so a reattached view shows the last error again.
     */
    public class ShowErrorCommand extends ViewCommand<VaccinationView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(VaccinationView mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * Keeps the raw JSON, so a reattached view can rebuild the list from the last result without a
     * new request.
     */
    public class ShowResultCommand extends ViewCommand<VaccinationView> {
        public final String result;

        ShowResultCommand(String result) {
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(VaccinationView mvpView) {
            mvpView.showResult(result);
        }
    }
}
