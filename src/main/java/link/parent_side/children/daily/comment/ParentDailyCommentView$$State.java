/*
 * Each method wraps its arguments in a command, passes the command to viewCommands, then calls the
 * same method on every attached view. If no view is attached, the method returns right after
 * queuing, and the queue is replayed to a view that attaches later. Every command uses
 * AddToEndSingleStrategy, which keeps only the newest command of each kind at the end of the
 * queue. Because of this, a replay gives each kind's latest value, in the order those values last
 * arrived.
 */
package link.parent_side.children.daily.comment;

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
public class ParentDailyCommentView$$State extends MvpViewState<ParentDailyCommentView> implements ParentDailyCommentView {

    /**
     * The whole comment list arrives as one raw JSON string, which is forwarded unchanged to each
     * view.
     */
    @Override
    public void showComments(String json) {
        ShowCommentsCommand showCommentsCommand
                = new ShowCommentsCommand(json);
        // Queuing happens before the view check, so the command is kept even when no view is
        // attached yet.
        viewCommands.beforeApply(showCommentsCommand);

        // When this returns early, afterApply is skipped and the command waits in the queue until
        // a view attaches.
        if (hasNotView()) return;

        for(ParentDailyCommentView view : views) {
            view.showComments(json);
        }

        // Called only after every attached view has run the call, so the strategy acts on a
        // command that has already been shown.
        viewCommands.afterApply(showCommentsCommand);
    }

    /**
     * If two comments are added while no view is attached, only the second AddCommentCommand
     * remains to be replayed, because a newer command of the same kind replaces the older one.
     */
    @Override
    public void addComment(String json) {
        AddCommentCommand addCommentCommand
                = new AddCommentCommand(json);
        viewCommands.beforeApply(addCommentCommand);

        if (hasNotView()) return;

        for(ParentDailyCommentView view : views) {
            view.addComment(json);
        }

        viewCommands.afterApply(addCommentCommand);
    }

    /**
     * Example: showProgress, then hideProgress, then showProgress leaves the queue as hide
     * followed by show. The earlier show is dropped, so a replay ends with the spinner visible.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand
                = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for(ParentDailyCommentView view : views) {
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

        for(ParentDailyCommentView view : views) {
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

        for(ParentDailyCommentView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * The three lists are stored by reference, so any change to them before a replay is seen by
     * the view.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        OnGotChildrenCommand onGotChildrenCommand
                = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) return;

        for(ParentDailyCommentView view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    @Override
    public void onGotChildren(String result) {
        // The String overload gets its own command class, so it is not confused with the
        // three-list version.
        OnGotChildren1Command onGotChildren1Command
                = new OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) return;

        for(ParentDailyCommentView view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(onGotChildren1Command);
    }

    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand onGotRoomsCommand
                = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) return;

        for(ParentDailyCommentView view : views) {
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

        for(ParentDailyCommentView view : views) {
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

        for(ParentDailyCommentView view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand showChildrenResultCommand
                = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) return;

        for(ParentDailyCommentView view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * The name and the strategy class go to ViewCommand, and apply repeats the original call on
     * one view during replay.
     */
    public class ShowCommentsCommand extends ViewCommand<ParentDailyCommentView> {
        public final String json;

        ShowCommentsCommand(String json) {
            super("showComments", AddToEndSingleStrategy.class);
            this.json = json;
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.showComments(json);
        }
    }

    public class AddCommentCommand extends ViewCommand<ParentDailyCommentView> {
        public final String json;

        AddCommentCommand(String json) {
            super("addComment", AddToEndSingleStrategy.class);
            this.json = json;
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.addComment(json);
        }
    }

    public class ShowProgressCommand extends ViewCommand<ParentDailyCommentView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ParentDailyCommentView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ParentDailyCommentView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * The fields are final, but the lists they point to are the caller's own.
     */
    public class OnGotChildrenCommand extends ViewCommand<ParentDailyCommentView> {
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
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    public class OnGotChildren1Command extends ViewCommand<ParentDailyCommentView> {
        public final String result;

        OnGotChildren1Command(String result) {
            // This command shares the name "onGotChildren" with OnGotChildrenCommand, but it is a
            // separate class with a String payload.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    public class OnGotRoomsCommand extends ViewCommand<ParentDailyCommentView> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    public class ShowRoomsResultCommand extends ViewCommand<ParentDailyCommentView> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    public class ShowAdminsResultCommand extends ViewCommand<ParentDailyCommentView> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * The last command kind follows the same pattern: it stores the list and calls
     * showChildrenResult on replay.
     */
    public class ShowChildrenResultCommand extends ViewCommand<ParentDailyCommentView> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDailyCommentView mvpView) {
            mvpView.showChildrenResult(result);
        }
    }

}
