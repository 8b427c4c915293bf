/*
 * Records and forwards every call a presenter makes on the gallery-photo edit view. Each interface
 * method wraps its arguments in a matching command object and passes it to viewCommands, where
 * Moxy's AddToEndSingleStrategy keeps it for replay. It then calls the same method on each
 * attached view; when no view is attached the call stops after recording. The inner command
 * classes hold those arguments and re-issue the call through apply, which is how a view that
 * attaches later catches up to the latest state.
 */
package link.admin_side.galleries.imagegallery.edit;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Implements the view interface itself, so the presenter calls it as if it were a view; views (the
 * attached views) and viewCommands (the replay queue) are inherited from MvpViewState.
 */
public class GalleryPhotoEditContract$$State extends MvpViewState<GalleryPhotoEditContract> implements GalleryPhotoEditContract {

    @Override
    public void onPhotoDuplicated() {
        // The command is built before any view check, so the call is captured even while no screen
        // is attached.
        OnPhotoDuplicatedCommand command = new OnPhotoDuplicatedCommand();
        // beforeApply lets the strategy drop an earlier command of the same kind and append this
        // one at the end of the queue.
        viewCommands.beforeApply(command);

        // With no view attached, the command is only queued and afterApply is skipped; the next
        // view to attach receives it on replay.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the call directly, in the order in which views iterates.
        for (GalleryPhotoEditContract view : this.views) {
            view.onPhotoDuplicated();
        }

        // afterApply runs only after the live views have been updated.
        viewCommands.afterApply(command);
    }

    @Override
    public void onPhotoUpdated(String finalDate) {
        // finalDate is stored exactly as passed, so a replay hands views the same string the
        // presenter sent.
        OnPhotoUpdatedCommand command = new OnPhotoUpdatedCommand(finalDate);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.onPhotoUpdated(finalDate);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // showProgress and hideProgress are separate commands, so both can sit in the queue, and
        // their order decides what a new view ends with. Show then hide leaves [show, hide], and a
        // replay ends hidden. A later show removes the old show and appends itself, giving [hide,
        // show], and a replay ends with progress showing.
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        // Errors are queued as well, so a view attaching later replays the most recent error
        // message until another showError replaces it.
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        // The three lists are kept by reference in the command, so changes made to them after this
        // call also appear on replay.
        OnGotChildrenCommand command = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotChildren(String result) {
        // The String overload uses its own command class, separate from the three-list overload,
        // so each overload keeps its own latest call.
        OnGotChildren1Command command = new OnGotChildren1Command(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand command = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand command = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand command = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand command = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (GalleryPhotoEditContract view : this.views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Each command below pairs a tag string with AddToEndSingleStrategy and keeps its arguments in
     * public final fields; apply repeats the original call on one view during replay.
     */
    public class ShowChildrenResultCommand extends ViewCommand<GalleryPhotoEditContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.showChildrenResult(result);
        }
    }

    public class ShowAdminsResultCommand extends ViewCommand<GalleryPhotoEditContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    public class ShowRoomsResultCommand extends ViewCommand<GalleryPhotoEditContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    public class OnGotRoomsCommand extends ViewCommand<GalleryPhotoEditContract> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    public class OnGotChildren1Command extends ViewCommand<GalleryPhotoEditContract> {
        public final String result;

        OnGotChildren1Command(String result) {
            // This tag is the same as the one OnGotChildrenCommand uses, so both overloads carry
            // one name in the queue while remaining different classes.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    public class OnGotChildrenCommand extends ViewCommand<GalleryPhotoEditContract> {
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
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    public class ShowErrorCommand extends ViewCommand<GalleryPhotoEditContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.showError(error);
        }
    }

    public class HideProgressCommand extends ViewCommand<GalleryPhotoEditContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<GalleryPhotoEditContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.showProgress();
        }
    }

    public class OnPhotoUpdatedCommand extends ViewCommand<GalleryPhotoEditContract> {
        /**
         * Holds the date string as the presenter passed it, not the converted server form.
         */
        public final String finalDate;

        OnPhotoUpdatedCommand(String finalDate) {
            super("onPhotoUpdated", AddToEndSingleStrategy.class);
            this.finalDate = finalDate;
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.onPhotoUpdated(finalDate);
        }
    }

    /**
     * Holds no arguments; replaying it repeats the duplicated-photo signal on each newly attached
     * view for as long as it stays queued.
     */
    public class OnPhotoDuplicatedCommand extends ViewCommand<GalleryPhotoEditContract> {
        OnPhotoDuplicatedCommand() {
            super("onPhotoDuplicated", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoEditContract mvpView) {
            mvpView.onPhotoDuplicated();
        }
    }
}
