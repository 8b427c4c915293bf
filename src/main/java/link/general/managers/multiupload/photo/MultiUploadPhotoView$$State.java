/*
 * Stands between a presenter and its MultiUploadPhotoView screens. Each interface method wraps its
 * arguments in a command object and lets the command queue apply that command's strategy. It then
 * forwards the call to every attached view and tells the queue the command was applied. Commands
 * kept in the queue are replayed through their apply methods when a view attaches, so a recreated
 * screen gets the latest photo count, lists, error and progress state. Every command uses
 * AddToEndSingleStrategy, which keeps only the newest command of each kind, at the end of the
 * queue.
 */
package link.general.managers.multiupload.photo;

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
public class MultiUploadPhotoView$$State extends MvpViewState<MultiUploadPhotoView> implements MultiUploadPhotoView {

    @Override
    public void showPhotoCountResponse(String response) {
        // The command is built even when no view is attached, because the queue has to hold it for
        // replay.
        ShowPhotoCountResponseCommand showPhotoCountResponseCommand
                = new ShowPhotoCountResponseCommand(response);
        // beforeApply records the command under its strategy before any delivery. With no view
        // attached this is the only step taken, and the call reaches a view only when that view
        // attaches.
        viewCommands.beforeApply(showPhotoCountResponseCommand);

        // When views is empty the method stops here and afterApply is skipped. The command stays
        // queued.
        if (hasNotView()) return;

        // Every attached view gets the same argument objects.
        for(MultiUploadPhotoView view : views) {
            view.showPhotoCountResponse(response);
        }

        // afterApply lets a strategy drop a command once it has been delivered.
        // AddToEndSingleStrategy keeps it, so it is replayed to views that attach later.
        viewCommands.afterApply(showPhotoCountResponseCommand);
    }

    @Override
    public void showPhotoCountError(String error) {
        ShowPhotoCountErrorCommand showPhotoCountErrorCommand
                = new ShowPhotoCountErrorCommand(error);
        viewCommands.beforeApply(showPhotoCountErrorCommand);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.showPhotoCountError(error);
        }

        viewCommands.afterApply(showPhotoCountErrorCommand);
    }

    /**
     * Progress and hide-progress are separate command kinds, so both can sit in the queue at once,
     * and replay follows queue order.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand
                = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Example: showProgress then hideProgress leaves the queue as [show, hide], so a reattached
     * view ends with progress hidden. A further showProgress removes the first entry and gives
     * [hide, show], so the view ends with progress shown.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand
                = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * A queued error is shown again on each reattach until a newer showError replaces it.
     */
    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand
                = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * Three-list overload. Its command class differs from the String overload's, although both
     * commands carry the tag onGotChildren.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        OnGotChildrenCommand onGotChildrenCommand
                = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    /**
     * String overload of onGotChildren, which carries the raw result text.
     */
    @Override
    public void onGotChildren(String result) {
        OnGotChildren1Command onGotChildren1Command
                = new OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(onGotChildren1Command);
    }

    /**
     * The raw rooms text is queued like the other calls, so its latest value is replayed on
     * attach.
     */
    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand onGotRoomsCommand
                = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    /**
     * The room list is stored by reference in the command; the replay hands views that same list
     * object.
     */
    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand showRoomsResultCommand
                = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    /**
     * Same pattern as above: the newest admin list replaces any older one in the queue.
     */
    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand showAdminsResultCommand
                = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    /**
     * Same pattern as above: the newest children list replaces any older one in the queue.
     */
    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand showChildrenResultCommand
                = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) return;

        for(MultiUploadPhotoView view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * Each command keeps the arguments of one call as final fields so that a replay passes views
     * the same values. apply is what the queue calls when it replays the command.
     */
    public class ShowPhotoCountResponseCommand extends ViewCommand<MultiUploadPhotoView> {
        public final String response;

        ShowPhotoCountResponseCommand(String response) {
            // The first argument is the tag naming the view method. The second is the strategy
            // class the queue applies to this command.
            super("showPhotoCountResponse", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.showPhotoCountResponse(response);
        }
    }

    /**
     * Holds the error text for the photo count request, kept apart from the general showError
     * command.
     */
    public class ShowPhotoCountErrorCommand extends ViewCommand<MultiUploadPhotoView> {
        public final String error;

        ShowPhotoCountErrorCommand(String error) {
            super("showPhotoCountError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.showPhotoCountError(error);
        }
    }

    /**
     * Carries no data; replay just calls showProgress again.
     */
    public class ShowProgressCommand extends ViewCommand<MultiUploadPhotoView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Carries no data. It is its own command kind, so it does not replace ShowProgressCommand in
     * the queue.
     */
    public class HideProgressCommand extends ViewCommand<MultiUploadPhotoView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<MultiUploadPhotoView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * Keeps all three lists together, so a replay restores the active, archived and deleted groups
     * in one call.
     */
    public class OnGotChildrenCommand extends ViewCommand<MultiUploadPhotoView> {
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
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    public class OnGotChildren1Command extends ViewCommand<MultiUploadPhotoView> {
        public final String result;

        OnGotChildren1Command(String result) {
            // Uses the same tag as OnGotChildrenCommand because both stand for the view's
            // onGotChildren method.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    /**
     * Replays the raw rooms text exactly as the presenter passed it.
     */
    public class OnGotRoomsCommand extends ViewCommand<MultiUploadPhotoView> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    public class ShowRoomsResultCommand extends ViewCommand<MultiUploadPhotoView> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    public class ShowAdminsResultCommand extends ViewCommand<MultiUploadPhotoView> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * Last command kind. Like the others, apply just repeats the view call with the stored value.
     */
    public class ShowChildrenResultCommand extends ViewCommand<MultiUploadPhotoView> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(MultiUploadPhotoView mvpView) {
            mvpView.showChildrenResult(result);
        }
    }

}
