/*
 * Records each call on the gallery photo comments view as a command object and forwards it to
 * every attached view, so a view that attaches later can be brought up to date. Each interface
 * method builds its command and queues it through beforeApply on the shared viewCommands. Then, if
 * any view is attached, it calls the same method on each view and ends with afterApply. The nested
 * command classes hold each call's arguments and repeat the call through apply. Every command is
 * tagged with its method name and uses AddToEndSingleStrategy.
 */
package link.admin_side.galleries.imagegallery.comment;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Implements the whole contract, including the progress, error, children, rooms and admins methods
 * inherited from BaseContract; every method follows the same record-then-deliver sequence, so each
 * contract method needs both a method here and a matching command class.
 */
public class GalleryPhotoCommentsContract$$State extends MvpViewState<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract> implements link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract
{
    @Override
    public void onCommentAdded()
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnCommentAddedCommand onCommentAddedCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnCommentAddedCommand();
        // Queuing happens before the attached-view check, so the command is recorded even when no
        // view is attached; AddToEndSingleStrategy drops any earlier queued command of the same
        // class and appends this one at the end.
        viewCommands.beforeApply(onCommentAddedCommand);

        // With no view attached the call stops here and afterApply is not reached; the queued
        // command is delivered later through its apply method when a view attaches.
        if (hasNotView()) {
            return;
        }

        // Attached views get the call directly with the original arguments, not through the
        // command's apply.
        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onCommentAdded();
        }

        // Reached only after every attached view has been called, so the strategy sees the command
        // once delivery is done.
        viewCommands.afterApply(onCommentAddedCommand);
    }

    @Override
    public void onShowCommentsSuccess(String result, boolean like)
    {
        // Both arguments go into one command, so a replay re-delivers the text and the flag
        // together, exactly as they were in the latest call.
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnShowCommentsSuccessCommand onShowCommentsSuccessCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnShowCommentsSuccessCommand(result, like);
        viewCommands.beforeApply(onShowCommentsSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onShowCommentsSuccess(result, like);
        }

        viewCommands.afterApply(onShowCommentsSuccessCommand);
    }

    @Override
    public void onCommentRemoved(String idLike)
    {
        // The removed item's id is kept in the command; because only the latest command of this
        // class stays queued, a replay delivers just the most recent removal, not every one.
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnCommentRemovedCommand onCommentRemovedCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnCommentRemovedCommand(idLike);
        viewCommands.beforeApply(onCommentRemovedCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onCommentRemoved(idLike);
        }

        viewCommands.afterApply(onCommentRemovedCommand);
    }

    @Override
    public void showProgress()
    {
        // Show and hide use separate command classes, so both can sit in the queue at once and a
        // replay runs them in queue order; for example show, hide, show leaves hide then show
        // queued, so a replay ends with progress shown.
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowProgressCommand showProgressCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress()
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.HideProgressCommand hideProgressCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error)
    {
        // The message is stored as given, and only the latest error is re-shown to a view that
        // attaches afterwards.
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowErrorCommand showErrorCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren)
    {
        // The command keeps the three list references without copying them, so changes made to
        // those lists after this call show up when the command is replayed.
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotChildrenCommand onGotChildrenCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    @Override
    public void onGotChildren(String result)
    {
        // This String overload has its own class, OnGotChildren1Command, so its queued entry is
        // kept apart from the three-list overload even though both commands carry the tag
        // onGotChildren.
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotChildren1Command onGotChildren1Command
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(onGotChildren1Command);
    }

    @Override
    public void onGotRooms(String result)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotRoomsCommand onGotRoomsCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    @Override
    public void showRoomsResult(List<BaseRoom> result)
    {
        // As with the other result methods, the list is kept by reference and only the latest
        // rooms result stays queued.
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowRoomsResultCommand showRoomsResultCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    @Override
    public void showAdminsResult(List<Admin> result)
    {
        // Only the most recent admins list is kept for replay; earlier ones are dropped from the
        // queue.
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowAdminsResultCommand showAdminsResultCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    @Override
    public void showChildrenResult(List<BaseChild> result)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowChildrenResultCommand showChildrenResultCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * Command for showChildrenResult; apply hands the stored list, unchanged, to whichever view it
     * is replayed on.
     */
    public class ShowChildrenResultCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result)
        {
            // The tag is the method name, and the strategy class decides how this command is
            // merged into the queue.
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.showChildrenResult(result);
        }
    }

    public class ShowAdminsResultCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result)
        {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.showAdminsResult(result);
        }
    }

    public class ShowRoomsResultCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result)
        {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.showRoomsResult(result);
        }
    }

    public class OnGotRoomsCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final String result;

        OnGotRoomsCommand(String result)
        {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.onGotRooms(result);
        }
    }

    public class OnGotChildren1Command extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final String result;

        OnGotChildren1Command(String result)
        {
            // Same tag as OnGotChildrenCommand; the two are told apart by their class, not by the
            // tag.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.onGotChildren(result);
        }
    }

    public class OnGotChildrenCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final List<Child> activeChildren;

        public final List<Child> archivedChildren;

        public final List<Child> deletedChildren;

        OnGotChildrenCommand(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren)
        {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.activeChildren = activeChildren;
            this.archivedChildren = archivedChildren;
            this.deletedChildren = deletedChildren;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    public class ShowErrorCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final String error;

        ShowErrorCommand(String error)
        {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.showError(error);
        }
    }

    /**
     * Has no fields because hideProgress takes no arguments; every instance replays the same call.
     */
    public class HideProgressCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        HideProgressCommand()
        {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        ShowProgressCommand()
        {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.showProgress();
        }
    }

    public class OnCommentRemovedCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final String idLike;

        OnCommentRemovedCommand(String idLike)
        {
            super("onCommentRemoved", AddToEndSingleStrategy.class);
            this.idLike = idLike;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.onCommentRemoved(idLike);
        }
    }

    /**
     * Holds both arguments of onShowCommentsSuccess so apply can repeat the call with identical
     * values.
     */
    public class OnShowCommentsSuccessCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final String result;

        public final boolean like;

        OnShowCommentsSuccessCommand(String result, boolean like)
        {
            super("onShowCommentsSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.like = like;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.onShowCommentsSuccess(result, like);
        }
    }

    public class OnCommentAddedCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        OnCommentAddedCommand()
        {
            super("onCommentAdded", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            // Called when the queue is replayed to a view; it repeats the original call and keeps
            // no other state.
            mvpView.onCommentAdded();
        }
    }
}
