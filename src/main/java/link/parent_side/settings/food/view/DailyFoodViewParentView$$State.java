/*
 * Sits between the presenter and the attached views: each view method wraps its arguments in a
 * command, queues it, and, when any view is attached, calls the same method on every view. Queued
 * commands replay to views that attach later, so a late view still gets the latest result, error
 * or progress state. All commands use the add-to-end-single strategy, under which a new command
 * replaces the queued one of the same class. Commands keep their arguments as passed, without
 * copies.
 */
package link.parent_side.settings.food.view;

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
public class DailyFoodViewParentView$$State extends MvpViewState<DailyFoodViewParentView> implements DailyFoodViewParentView {

    /**
     * beforeApply queues the command first, so the call is kept for replay even when no view is
     * attached; afterApply runs only after the views have been called.
     */
    @Override
    public void showResult(String jsonData) {
        ShowResultCommand showResultCommand
                = new ShowResultCommand(jsonData);
        viewCommands.beforeApply(showResultCommand);

        // With no view attached nothing is called now and afterApply is skipped; the queued
        // command replays when a view attaches.
        if (hasNotView()) return;

        // Every attached view gets the same arguments.
        for(DailyFoodViewParentView view : views) {
            view.showResult(jsonData);
        }

        viewCommands.afterApply(showResultCommand);
    }

    @Override
    public void showMainRequestResult(String jsonData, String year) {
        // Keeps the year together with the body, so a replay hands the view the same pair.
        ShowMainRequestResultCommand showMainRequestResultCommand
                = new ShowMainRequestResultCommand(jsonData, year);
        viewCommands.beforeApply(showMainRequestResultCommand);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
            view.showMainRequestResult(jsonData, year);
        }

        viewCommands.afterApply(showMainRequestResultCommand);
    }

    @Override
    public void showMainRequestError(String error) {
        // Carries the raw body of a month request whose status was false.
        ShowMainRequestErrorCommand showMainRequestErrorCommand
                = new ShowMainRequestErrorCommand(error);
        viewCommands.beforeApply(showMainRequestErrorCommand);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
            view.showMainRequestError(error);
        }

        viewCommands.afterApply(showMainRequestErrorCommand);
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress are separate command classes, so both can sit in the
        // queue: show then hide replays as show, hide and ends hidden, while a later show moves to
        // the end and the replay ends with progress shown.
        ShowProgressCommand showProgressCommand
                = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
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

        for(DailyFoodViewParentView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        // Carries the raw body of a single-plan request whose status was false.
        ShowErrorCommand showErrorCommand
                = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        // The three lists are kept as passed, so changes made to them after this call show up in a
        // later replay.
        OnGotChildrenCommand onGotChildrenCommand
                = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    @Override
    public void onGotChildren(String result) {
        // The String overload has its own command class, so under this strategy it is queued apart
        // from the three-list overload even though both use the tag "onGotChildren".
        OnGotChildren1Command onGotChildren1Command
                = new OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(onGotChildren1Command);
    }

    @Override
    public void onGotRooms(String result) {
        // Same queue-then-call pattern with the raw result text.
        OnGotRoomsCommand onGotRoomsCommand
                = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        // The room list is stored as passed and replayed as is.
        ShowRoomsResultCommand showRoomsResultCommand
                = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        // The admin list is stored as passed and replayed as is.
        ShowAdminsResultCommand showAdminsResultCommand
                = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    @Override
    public void showChildrenResult(List<BaseChild> result) {
        // The child list is stored as passed and replayed as is.
        ShowChildrenResultCommand showChildrenResultCommand
                = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) return;

        for(DailyFoodViewParentView view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * Each command keeps the arguments of one call and hands them back to a view through apply.
     */
    public class ShowResultCommand extends ViewCommand<DailyFoodViewParentView> {
        public final String jsonData;

        ShowResultCommand(String jsonData) {
            // The first argument is the command's tag, matching the view method name; the strategy
            // class decides which older queued commands this one replaces.
            super("showResult", AddToEndSingleStrategy.class);
            this.jsonData = jsonData;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showResult(jsonData);
        }
    }

    public class ShowMainRequestResultCommand extends ViewCommand<DailyFoodViewParentView> {
        public final String jsonData;
        public final String year;

        ShowMainRequestResultCommand(String jsonData, String year) {
            // Both values are stored so the replayed call matches the original one.
            super("showMainRequestResult", AddToEndSingleStrategy.class);
            this.jsonData = jsonData;
            this.year = year;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showMainRequestResult(jsonData, year);
        }
    }

    public class ShowMainRequestErrorCommand extends ViewCommand<DailyFoodViewParentView> {
        public final String error;

        ShowMainRequestErrorCommand(String error) {
            super("showMainRequestError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showMainRequestError(error);
        }
    }

    public class ShowProgressCommand extends ViewCommand<DailyFoodViewParentView> {
        /**
         * Carries no arguments, so each queued instance replays the same way.
         */
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<DailyFoodViewParentView> {
        HideProgressCommand() {
            // Its own class, so it does not replace a queued ShowProgressCommand.
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<DailyFoodViewParentView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showError(error);
        }
    }

    public class OnGotChildrenCommand extends ViewCommand<DailyFoodViewParentView> {
        public final List<Child> activeChildren;
        public final List<Child> archivedChildren;
        public final List<Child> deletedChildren;

        OnGotChildrenCommand(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
            // All three lists travel together, so a replay never mixes lists from different calls.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.activeChildren = activeChildren;
            this.archivedChildren = archivedChildren;
            this.deletedChildren = deletedChildren;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    public class OnGotChildren1Command extends ViewCommand<DailyFoodViewParentView> {
        public final String result;

        OnGotChildren1Command(String result) {
            // Shares the tag "onGotChildren" with OnGotChildrenCommand; the class, not the tag,
            // keeps the two overloads apart in the queue.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    public class OnGotRoomsCommand extends ViewCommand<DailyFoodViewParentView> {
        public final String result;

        OnGotRoomsCommand(String result) {
            // Stores the raw rooms text for replay.
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    public class ShowRoomsResultCommand extends ViewCommand<DailyFoodViewParentView> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            // Stores the parsed room list for replay.
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    public class ShowAdminsResultCommand extends ViewCommand<DailyFoodViewParentView> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            // Stores the admin list for replay.
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    public class ShowChildrenResultCommand extends ViewCommand<DailyFoodViewParentView> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            // Stores the child list for replay.
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(DailyFoodViewParentView mvpView) {
            mvpView.showChildrenResult(result);
        }
    }

}
