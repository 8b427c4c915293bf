/*
 * Stands between the presenter and its DailyFoodOverviewParentView instances. Each view method
 * builds a command holding its arguments and passes it to viewCommands.beforeApply. If any view is
 * attached, it then forwards the same call to every attached view before calling
 * viewCommands.afterApply. A command's apply repeats that call on one view, which is how queued
 * calls reach a view that attaches later. Every command uses AddToEndSingleStrategy, so repeating
 * a call drops its older queued command and puts the new one at the end.
 */
package link.parent_side.settings.food.overview;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Queues each view call and replays it to views attached later; with no view the command is only
 * stored.
 */
public class DailyFoodOverviewParentView$$State extends MvpViewState<DailyFoodOverviewParentView> implements DailyFoodOverviewParentView {

    /**
     * The JSON text is queued as the raw string, and parsing is left to the view.
     */
    @Override
    public void showResult(String rawJsonResponse) {
        ShowResultCommand showResultCommand
                = new ShowResultCommand(rawJsonResponse);
        // The strategy runs here, so an older queued showResult is dropped before the new one is
        // added.
        viewCommands.beforeApply(showResultCommand);

        // Returning here also skips afterApply, so the strategy's after step runs only when views
        // received the call.
        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.showResult(rawJsonResponse);
        }

        // Runs once every attached view has been updated.
        viewCommands.afterApply(showResultCommand);
    }

    /**
     * showProgress and hideProgress are separate commands, so one does not remove the other. For
     * example, showProgress, hideProgress, showProgress leaves the queue as hideProgress then
     * showProgress, and a view that attaches then gets both in that order, ending with the
     * progress shown.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand
                = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand
                = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand
                = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * The lists are the admin-side Child type, and they are stored and forwarded as references,
     * not copies.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        OnGotChildrenCommand onGotChildrenCommand
                = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    /**
     * This overload takes the children as a string and is queued as a separate command class,
     * OnGotChildren1Command.
     */
    @Override
    public void onGotChildren(String result) {
        OnGotChildren1Command onGotChildren1Command
                = new OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(onGotChildren1Command);
    }

    /**
     * onGotRooms forwards a string result, while showRoomsResult forwards a list of BaseRoom. They
     * are separate commands, so both can sit in the queue.
     */
    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand onGotRoomsCommand
                = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand showRoomsResultCommand
                = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand showAdminsResultCommand
                = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    /**
     * BaseChild is used as a raw type here, so the list's element type argument is not checked.
     */
    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand showChildrenResultCommand
                = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) return;

        for(DailyFoodOverviewParentView view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * Each command keeps its call's arguments in final fields so that apply can repeat the call
     * unchanged.
     */
    public class ShowResultCommand extends ViewCommand<DailyFoodOverviewParentView> {
        public final String rawJsonResponse;

        /**
         * The constructor is package-private, so only code in this package can build one.
         */
        ShowResultCommand(String rawJsonResponse) {
            super("showResult", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
        }

        /**
         * The queue calls apply when replaying to a view, and it repeats the original call with
         * the stored argument.
         */
        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.showResult(rawJsonResponse);
        }
    }

    /**
     * Carries no arguments, so replaying it just calls showProgress again.
     */
    public class ShowProgressCommand extends ViewCommand<DailyFoodOverviewParentView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<DailyFoodOverviewParentView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<DailyFoodOverviewParentView> {
        public final String error;

        ShowErrorCommand(String error) {
            // Under AddToEndSingleStrategy a newer showError replaces an older queued one rather
            // than adding to it.
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * The three list fields share the caller's list objects, so later edits to those lists show up
     * when the command is replayed.
     */
    public class OnGotChildrenCommand extends ViewCommand<DailyFoodOverviewParentView> {
        public final List<Child> activeChildren;
        public final List<Child> archivedChildren;
        public final List<Child> deletedChildren;

        OnGotChildrenCommand(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
            // Uses the tag onGotChildren, the same tag as OnGotChildren1Command.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.activeChildren = activeChildren;
            this.archivedChildren = archivedChildren;
            this.deletedChildren = deletedChildren;
        }

        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    public class OnGotChildren1Command extends ViewCommand<DailyFoodOverviewParentView> {
        public final String result;

        OnGotChildren1Command(String result) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    /**
     * result is passed on unchanged, null included.
     */
    public class OnGotRoomsCommand extends ViewCommand<DailyFoodOverviewParentView> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    /**
     * The list is stored as given, so a null list is replayed as null.
     */
    public class ShowRoomsResultCommand extends ViewCommand<DailyFoodOverviewParentView> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    public class ShowAdminsResultCommand extends ViewCommand<DailyFoodOverviewParentView> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * Holds the raw-typed list exactly as received.
     */
    public class ShowChildrenResultCommand extends ViewCommand<DailyFoodOverviewParentView> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodOverviewParentView mvpView) {
            mvpView.showChildrenResult(result);
        }
    }

}
