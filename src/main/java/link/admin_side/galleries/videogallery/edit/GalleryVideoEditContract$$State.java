/*
 * Moxy view-state proxy for GalleryVideoEditContract: the presenter calls these methods instead of
 * calling the view directly. Each method builds a command holding its arguments and records it
 * with viewCommands.beforeApply. If no view is attached it returns; otherwise it calls every
 * attached view and then afterApply. Every command uses AddToEndSingleStrategy, so the queue keeps
 * the newest command of each kind after it has run, and a view that attaches later, such as a
 * recreated activity, gets those calls replayed. The nested command classes store the arguments so
 * that apply can repeat the exact call.
 */
package link.admin_side.galleries.videogallery.edit;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class GalleryVideoEditContract$$State extends MvpViewState<GalleryVideoEditContract> implements GalleryVideoEditContract {

    /**
     * Only one such command is kept no matter how many duplicates succeed, so a view attaching
     * later gets it replayed at most once.
     */
    @Override
    public void onVideoDuplicated() {
        OnVideoDuplicatedCommand onOnVideoDuplicatedCommand
                = new OnVideoDuplicatedCommand();
        // beforeApply runs before the view check, so the command is queued even when nothing is
        // attached.
        viewCommands.beforeApply(onOnVideoDuplicatedCommand);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.onVideoDuplicated();
        }

        // afterApply comes only after every attached view has handled the call.
        viewCommands.afterApply(onOnVideoDuplicatedCommand);
    }

    /**
     * finalDate travels inside the command, so a replay hands the view the same date string and
     * the view runs its update handling again.
     */
    @Override
    public void onVideoUpdated(String finalDate) {
        OnVideoUpdatedCommand onOnVideoUpdatedCommand
                = new OnVideoUpdatedCommand(finalDate);
        viewCommands.beforeApply(onOnVideoUpdatedCommand);

        // With no view attached the call stops here, but the command stays queued for the next
        // view that attaches.
        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.onVideoUpdated(finalDate);
        }

        viewCommands.afterApply(onOnVideoUpdatedCommand);
    }

    /**
     * Show and hide are separate commands, so both stay queued in the order of their last calls.
     * After show, hide, show the queue ends with hide then show, and a replay leaves progress
     * visible.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand
                = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Moves the hide command behind any stored show, so after show then hide a replay ends with
     * progress hidden.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand
                = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * Only the newest error text is kept; a stored older error is replaced by the incoming one.
     */
    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand
                = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * The three list references are stored as passed, not copied, so a replay shows their contents
     * at replay time rather than at call time.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        OnGotChildrenCommand onGotChildrenCommand
                = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    /**
     * String form of onGotChildren. Its command class carries the suffix 1 to keep it apart from
     * the command for the list form.
     */
    @Override
    public void onGotChildren(String result) {
        OnGotChildren1Command onGotChildren1Command
                = new OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(onGotChildren1Command);
    }

    /**
     * Keeps the raw rooms result string for replay.
     */
    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand onGotRoomsCommand
                = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    /**
     * Keeps the room list reference for replay.
     */
    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand showRoomsResultCommand
                = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    /**
     * Keeps the admin list reference for replay.
     */
    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand showAdminsResultCommand
                = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    /**
     * Keeps the child list reference for replay.
     */
    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand showChildrenResultCommand
                = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) return;

        for(GalleryVideoEditContract view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * Replays showChildrenResult with its stored list. The string passed to super is the command's
     * tag.
     */
    public class ShowChildrenResultCommand extends ViewCommand<GalleryVideoEditContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.showChildrenResult(result);
        }
    }

    /**
     * Replays showAdminsResult with its stored list.
     */
    public class ShowAdminsResultCommand extends ViewCommand<GalleryVideoEditContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * Replays showRoomsResult with its stored list.
     */
    public class ShowRoomsResultCommand extends ViewCommand<GalleryVideoEditContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    /**
     * Replays onGotRooms with its stored string.
     */
    public class OnGotRoomsCommand extends ViewCommand<GalleryVideoEditContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    /**
     * Replays the string overload; its tag "onGotChildren" is the same as the tag of the list
     * overload's command.
     */
    public class OnGotChildren1Command extends ViewCommand<GalleryVideoEditContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    /**
     * Replays the list overload with all three stored lists in their original order.
     */
    public class OnGotChildrenCommand extends ViewCommand<GalleryVideoEditContract> {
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
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    /**
     * Replays showError with the stored message, which may be the presenter's fallback "ERROR".
     */
    public class ShowErrorCommand extends ViewCommand<GalleryVideoEditContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * Replays hideProgress; it carries no arguments.
     */
    public class HideProgressCommand extends ViewCommand<GalleryVideoEditContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Replays showProgress; it carries no arguments.
     */
    public class ShowProgressCommand extends ViewCommand<GalleryVideoEditContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Replays onVideoUpdated with the date captured at call time.
     */
    public class OnVideoUpdatedCommand extends ViewCommand<GalleryVideoEditContract> {
        public final String finalDate;

        OnVideoUpdatedCommand(String finalDate) {
            super("onVideoUpdated", AddToEndSingleStrategy.class);
            this.finalDate = finalDate;
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.onVideoUpdated(finalDate);
        }
    }

    /**
     * Replays onVideoDuplicated; it carries no arguments.
     */
    public class OnVideoDuplicatedCommand extends ViewCommand<GalleryVideoEditContract> {
        OnVideoDuplicatedCommand() {
            super("onVideoDuplicated", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryVideoEditContract mvpView) {
            mvpView.onVideoDuplicated();
        }
    }

}
