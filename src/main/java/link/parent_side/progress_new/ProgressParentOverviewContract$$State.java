/*
 * Records each call made on the parent progress overview view and forwards it to the views that
 * are attached, so a view that attaches later can be brought up to date. Each contract method
 * wraps its arguments in a matching ViewCommand and hands it to viewCommands.beforeApply so the
 * AddToEndSingleStrategy queue keeps it. It then calls the same method on each attached view and
 * finally reports completion through afterApply. The nested command classes hold the arguments and
 * replay them through apply. The queue in viewCommands and the views collection, both inherited
 * from MvpViewState, are the state these methods share.
 */
package link.parent_side.progress_new;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ProgressParentOverviewContract$$State extends MvpViewState<ProgressParentOverviewContract> implements ProgressParentOverviewContract {

    /**
     * The command is queued before the attached-view check, so a call made while no view is
     * attached is still kept and can be replayed later through ShowResultCommand.apply.
     */
    @Override
    public void showResult(String result) {
        ShowResultCommand command = new ShowResultCommand(result);
        viewCommands.beforeApply(command);

        // With no view attached the method returns right after queuing; afterApply is skipped, so
        // the queued command stays for the next attach.
        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.showResult(result);
        }

        // Reached only after every attached view has received the call, letting the strategy
        // adjust the queue once delivery is done.
        viewCommands.afterApply(command);
    }

    /**
     * Takes no arguments, so the queue only needs to remember that showProgress was the latest
     * call of its kind.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * ShowProgressCommand and HideProgressCommand are different classes, so the queue can hold one
     * of each. After showProgress then hideProgress, the hide command sits last and a view
     * attaching later ends with progress hidden.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The error string is stored as given, including null, and is shown again to a view that
     * attaches later.
     */
    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The three lists go into OnGotChildrenCommand by reference, so a replay shows their contents
     * as they are at replay time.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        OnGotChildrenCommand command = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(command);
    }

    /**
     * This overload takes the raw result string and is recorded as OnGotChildren1Command, a class
     * distinct from the list overload's command, so both forms can be queued at once.
     */
    @Override
    public void onGotChildren(String result) {
        OnGotChildren1Command command = new OnGotChildren1Command(result);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand command = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Like the other list-taking methods, this one makes no check on the argument; a null or empty
     * list is queued and forwarded unchanged.
     */
    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand command = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand command = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Takes BaseChild items, unlike the Child lists of onGotChildren, and keeps them in
     * ShowChildrenResultCommand.
     */
    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand command = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for(ProgressParentOverviewContract view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Carries the result passed to showResult; apply repeats that call on the view the state
     * replays to.
     */
    public class ShowResultCommand extends ViewCommand<ProgressParentOverviewContract> {
        public final String result;

        ShowResultCommand(String result) {
            // The first argument is the command's tag, named after the contract method, and the
            // second picks AddToEndSingleStrategy to decide how the queue keeps it.
            super("showResult", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.showResult(result);
        }
    }

    /**
     * Needs no fields, since replaying showProgress carries no data.
     */
    public class ShowProgressCommand extends ViewCommand<ProgressParentOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);

        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ProgressParentOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);

        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ProgressParentOverviewContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * Keeps the three lists separately so apply can call the three-argument onGotChildren overload
     * with them in the same order.
     */
    public class OnGotChildrenCommand extends ViewCommand<ProgressParentOverviewContract> {
        public final List<Child> activeChildren;
        public final List<Child> archivedChildren;
        public final List<Child> deletedChildren;

        OnGotChildrenCommand(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
            super("onGotChildren", AddToEndSingleStrategy.class);

            this.activeChildren = activeChildren;
            this.archivedChildren = archivedChildren;
            this.deletedChildren = deletedChildren;
        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    public class OnGotChildren1Command extends ViewCommand<ProgressParentOverviewContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            // Shares the "onGotChildren" tag with OnGotChildrenCommand, yet stays a separate class
            // whose apply calls the single-string overload.
            super("onGotChildren", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    public class OnGotRoomsCommand extends ViewCommand<ProgressParentOverviewContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    public class ShowRoomsResultCommand extends ViewCommand<ProgressParentOverviewContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    public class ShowAdminsResultCommand extends ViewCommand<ProgressParentOverviewContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    public class ShowChildrenResultCommand extends ViewCommand<ProgressParentOverviewContract> {
        /**
         * Final and public, so the queued reference can be read but not reassigned; the list it
         * points to can still change.
         */
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);

            this.result = result;
        }

        @Override
        public void apply(ProgressParentOverviewContract mvpView) {
            mvpView.showChildrenResult(result);
        }
    }
}
