/*
 * Records every call on the progress-management view as a Moxy command and forwards it to each
 * attached view, so a view that attaches later can be brought up to date by replaying the queue.
 * Each interface method builds its command and hands it to viewCommands.beforeApply. It returns
 * early when no view is attached; otherwise it calls the method on all views and finishes with
 * afterApply. Every command class stores its arguments in final fields, names itself after its
 * method and uses AddToEndSingleStrategy, so the queue keeps only the latest call of each kind.
 */
package link.parent_side.progress_new.manage;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Implements ProgressParentManageContract itself, so presenters call it as if it were the view;
 * the methods beyond that interface's own seven come in through BaseContract.
 */
public class ProgressParentManageContract$$State extends MvpViewState<ProgressParentManageContract> implements ProgressParentManageContract {

    @Override
    public void showChildProgressError(String raw_response) {
        // The command captures raw_response so that the same call can be run again later on a view
        // through apply.
        ShowChildProgressErrorCommand command = new ShowChildProgressErrorCommand(raw_response);
        // Queued before the view check, so the error is remembered while no view is attached and
        // is replayed when one attaches.
        viewCommands.beforeApply(command);

        // With no views, nothing is shown now and afterApply is skipped; the queued command alone
        // carries the call forward.
        if (hasNotView()) {
            return;
        }

        // Every attached view receives the same argument in turn.
        for (ProgressParentManageContract view : views) {
            view.showChildProgressError(raw_response);
        }

        // Lets the strategy act after delivery; this step runs only when at least one view was
        // present.
        viewCommands.afterApply(command);
    }

    @Override
    public void showChildProgressResult(String raw_response) {
        // Follows the same queue-then-deliver sequence as the error method; result and error are
        // separate command classes, so a later result does not displace a queued error.
        ShowChildProgressResultCommand command = new ShowChildProgressResultCommand(raw_response);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showChildProgressResult(raw_response);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNoteRemovedError(String raw_response) {
        // Queued as its own kind, so repeated removal errors leave only the latest one waiting for
        // replay.
        ShowNoteRemovedErrorCommand command = new ShowNoteRemovedErrorCommand(raw_response);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showNoteRemovedError(raw_response);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNoteRemovedResult(String raw_response, String id) {
        // Both the response text and the note id are captured, so a replay passes the view the
        // same id as the live call did.
        ShowNoteRemovedResultCommand command = new ShowNoteRemovedResultCommand(raw_response, id);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showNoteRemovedResult(raw_response, id);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAchievedError(String raw_response) {
        // Only the newest achievement error survives in the queue, because AddToEndSingleStrategy
        // drops the earlier command of the same kind.
        ShowAchievedErrorCommand command = new ShowAchievedErrorCommand(raw_response);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showAchievedError(raw_response);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAchievedResult(String raw_response, String id, String date) {
        // Carries three strings, response, id and date, in that order, matching the interface
        // signature.
        ShowAchievedResultCommand command = new ShowAchievedResultCommand(raw_response, id, date);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showAchievedResult(raw_response, id, date);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotPushChildData(String rawJsonResponse, long childId) {
        // childId is a primitive long, so the command stores the value itself and replays exactly
        // the number passed here.
        OnGotPushChildDataCommand command = new OnGotPushChildDataCommand(rawJsonResponse, childId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.onGotPushChildData(rawJsonResponse, childId);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Worked trace: showProgress, hideProgress, showProgress leaves the queue ending with
        // hideProgress then showProgress, so a view attaching later sees the spinner last.
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // A queued hide moves to the end on each call, so after showProgress then hideProgress a
        // late view replays show before hide and ends with no spinner.
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        // Stored as ShowErrorCommand.error and replayed unchanged; only the latest error is kept.
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        // The three lists are held by reference, not copied, so later changes to them also appear
        // on replay.
        OnGotChildrenCommand command = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotChildren(String result) {
        // This overload takes the unparsed string and uses OnGotChildren1Command, a class distinct
        // from the list overload's, so each overload keeps its own latest queued call.
        OnGotChildren1Command command = new OnGotChildren1Command(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotRooms(String result) {
        // Rooms arrive here as the raw response string, whereas showRoomsResult below takes the
        // parsed list.
        OnGotRoomsCommand command = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        // The list of BaseRoom is kept by reference for replay.
        ShowRoomsResultCommand command = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        // Admins follow the same pattern; an empty list is delivered and queued like any other.
        ShowAdminsResultCommand command = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChildrenResult(List<BaseChild> result) {
        // Children arrive here as BaseChild, which is distinct from the Child lists of
        // onGotChildren; each method gets its own command class.
        ShowChildrenResultCommand command = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProgressParentManageContract view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * A non-static inner class tied to this state instance; its constructor is package-private,
     * and apply replays showChildrenResult with the stored list.
     */
    public class ShowChildrenResultCommand extends ViewCommand<ProgressParentManageContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            // The first argument is the command's tag, which is the method name, and the second
            // picks the queue strategy.
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showChildrenResult(result);
        }
    }

    /**
     * Replays showAdminsResult with the captured admins list.
     */
    public class ShowAdminsResultCommand extends ViewCommand<ProgressParentManageContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showAdminsResult(result);
        }
    }

    /**
     * Replays showRoomsResult on a view with the captured rooms.
     */
    public class ShowRoomsResultCommand extends ViewCommand<ProgressParentManageContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showRoomsResult(result);
        }
    }

    /**
     * Holds the raw rooms string for onGotRooms.
     */
    public class OnGotRoomsCommand extends ViewCommand<ProgressParentManageContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.onGotRooms(result);
        }
    }

    public class OnGotChildren1Command extends ViewCommand<ProgressParentManageContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            // Shares its tag with OnGotChildrenCommand because both overloads have the same method
            // name; the 1 in the class name keeps the two apart.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.onGotChildren(result);
        }
    }

    public class OnGotChildrenCommand extends ViewCommand<ProgressParentManageContract> {
        public final List<Child> activeChildren;
        public final List<Child> archivedChildren;
        public final List<Child> deletedChildren;

        /**
         * apply needs all three lists and passes them back in the same active, archived, deleted
         * order.
         */
        OnGotChildrenCommand(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.activeChildren = activeChildren;
            this.archivedChildren = archivedChildren;
            this.deletedChildren = deletedChildren;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    public class ShowErrorCommand extends ViewCommand<ProgressParentManageContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showError(error);
        }
    }

    /**
     * There are no arguments to capture, so the command holds no fields and apply only hides
     * progress.
     */
    public class HideProgressCommand extends ViewCommand<ProgressParentManageContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<ProgressParentManageContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showProgress();
        }
    }

    /**
     * Pairs the raw push payload with the child id so that both reach the view together on replay.
     */
    public class OnGotPushChildDataCommand extends ViewCommand<ProgressParentManageContract> {
        public final String rawJsonResponse;
        public final long childId;

        OnGotPushChildDataCommand(String rawJsonResponse, long childId) {
            super("onGotPushChildData", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.childId = childId;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.onGotPushChildData(rawJsonResponse, childId);
        }
    }

    /**
     * apply passes result, id and date back by position, so swapping the constructor order would
     * swap them at replay.
     */
    public class ShowAchievedResultCommand extends ViewCommand<ProgressParentManageContract> {
        public final String result;
        public final String id;
        public final String date;

        ShowAchievedResultCommand(String result, String id, String date) {
            super("showAchievedResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
            this.date = date;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showAchievedResult(result, id, date);
        }
    }

    public class ShowAchievedErrorCommand extends ViewCommand<ProgressParentManageContract> {
        public final String error;

        ShowAchievedErrorCommand(String error) {
            super("showAchievedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showAchievedError(error);
        }
    }

    /**
     * Keeps result and id together for showNoteRemovedResult.
     */
    public class ShowNoteRemovedResultCommand extends ViewCommand<ProgressParentManageContract> {
        public final String result;
        public final String id;

        ShowNoteRemovedResultCommand(String result, String id) {
            super("showNoteRemovedResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showNoteRemovedResult(result, id);
        }
    }

    public class ShowNoteRemovedErrorCommand extends ViewCommand<ProgressParentManageContract> {
        public final String error;

        ShowNoteRemovedErrorCommand(String error) {
            super("showNoteRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showNoteRemovedError(error);
        }
    }

    public class ShowChildProgressResultCommand extends ViewCommand<ProgressParentManageContract> {
        public final String result;

        ShowChildProgressResultCommand(String result) {
            super("showChildProgressResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showChildProgressResult(result);
        }
    }

    /**
     * Like the other commands, apply only forwards the stored value to the view.
     */
    public class ShowChildProgressErrorCommand extends ViewCommand<ProgressParentManageContract> {
        public final String error;

        ShowChildProgressErrorCommand(String error) {
            super("showChildProgressError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProgressParentManageContract view) {
            view.showChildProgressError(error);
        }
    }
}
