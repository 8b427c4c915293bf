/*
 * Records each call the presenter makes on its view as a command object, delivers it to every
 * attached view, and keeps it queued so a view that attaches later can be replayed the same calls.
 * Every interface method has one shape: build the command with its arguments, let viewCommands
 * apply the command's strategy, return if no view is attached, otherwise call the same method on
 * each view and then run afterApply. Each nested command class holds the arguments and a tag, and
 * its apply method repeats the call on one view during replay. All commands use
 * AddToEndSingleStrategy, so the queue holds at most one command of each class.
 */
package link.parent_side.gallery.photo.comment;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class GalleryPhotoParentCommentContract$$State extends MvpViewState<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> implements link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract
{
    /**
     * The message and error strings pass through unchanged; OnErrorCommand keeps the pair so a
     * replay shows the same two values.
     */
    @Override
    public void onError(String msg, String error)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnErrorCommand onErrorCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnErrorCommand(msg, error);
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached. AddToEndSingleStrategy first removes any earlier OnErrorCommand and then
        // appends this one, so two errors raised while detached replay as only the second.
        viewCommands.beforeApply(onErrorCommand);

        // Returning here skips both the delivery loop and afterApply; the command queued above is
        // all that a later attach will see.
        if (hasNotView()) return;

        // views can hold more than one attached view, and each one receives the identical call
        // with the same argument objects.
        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.onError(msg, error);
        }

        // afterApply runs only after every view has been called; with this strategy the command
        // stays in the queue for replay.
        viewCommands.afterApply(onErrorCommand);
    }

    /**
     * Receives the data and raw body from the success callback of the presenter's sendComment;
     * both are stored, so a replay delivers the same result and JSON text.
     */
    @Override
    public void onSentComment(Boolean response, String rawJsonResponse)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnSentCommentCommand onSentCommentCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnSentCommentCommand(response, rawJsonResponse);
        viewCommands.beforeApply(onSentCommentCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.onSentComment(response, rawJsonResponse);
        }

        viewCommands.afterApply(onSentCommentCommand);
    }

    /**
     * Takes no arguments, so its command is only a marker; several send failures while no view is
     * attached collapse into one replayed call.
     */
    @Override
    public void onSendCommentError()
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnSendCommentErrorCommand onSendCommentErrorCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnSendCommentErrorCommand();
        viewCommands.beforeApply(onSendCommentErrorCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.onSendCommentError();
        }

        viewCommands.afterApply(onSendCommentErrorCommand);
    }

    /**
     * doShow is stored with the response, so a replayed call keeps the caller's choice. Because
     * only the newest OnGotCommentsCommand is kept, a second fetch while detached replaces the
     * first, its doShow value included.
     */
    @Override
    public void onGotComments(Boolean response, String rawJsonResponse, boolean doShow)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnGotCommentsCommand onGotCommentsCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnGotCommentsCommand(response, rawJsonResponse, doShow);
        viewCommands.beforeApply(onGotCommentsCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.onGotComments(response, rawJsonResponse, doShow);
        }

        viewCommands.afterApply(onGotCommentsCommand);
    }

    /**
     * id is the value given to the presenter's removePhoto. With one command kept per class,
     * removing two photos while no view is attached replays only the last id.
     */
    @Override
    public void onRemovedPhoto(java.lang.String id)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnRemovedPhotoCommand onRemovedPhotoCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnRemovedPhotoCommand(id);
        viewCommands.beforeApply(onRemovedPhotoCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.onRemovedPhoto(id);
        }

        viewCommands.afterApply(onRemovedPhotoCommand);
    }

    /**
     * ShowProgressCommand and HideProgressCommand are separate classes, so both can sit in the
     * queue, and their order sets the replayed state. Show, hide, show leaves [hide, show],
     * because the second show removes the first and appends itself; a view attaching then ends
     * with progress visible.
     */
    @Override
    public void showProgress()
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowProgressCommand showProgressCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * In the presenter, every request that calls showProgress in onStart also calls this in both
     * onSuccess and onFailure. The last of the two to arrive sits at the end of the queue and wins
     * on replay.
     */
    @Override
    public void hideProgress()
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.HideProgressCommand hideProgressCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * Declared in a supertype of the contract, since GalleryPhotoParentCommentContract itself does
     * not list it; the methods below come from there too and are queued the same way.
     */
    @Override
    public void showError(java.lang.String error)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowErrorCommand showErrorCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * Overload taking three Child lists. Its command keeps the list references as given, with no
     * copy made, so later changes to those lists show up in a replay.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnGotChildrenCommand onGotChildrenCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    /**
     * The String overload records an OnGotChildren1Command, a class separate from
     * OnGotChildrenCommand, so a JSON result and a list result can both stay queued at once.
     */
    @Override
    public void onGotChildren(java.lang.String rawJsonResponse)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnGotChildren1Command onGotChildrenJsonCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnGotChildren1Command(rawJsonResponse);
        viewCommands.beforeApply(onGotChildrenJsonCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.onGotChildren(rawJsonResponse);
        }

        viewCommands.afterApply(onGotChildrenJsonCommand);
    }

    /**
     * No parsing happens here; the view receives the same room JSON string now and on every
     * replay.
     */
    @Override
    public void onGotRooms(java.lang.String rawJsonResponse)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnGotRoomsCommand onGotRoomsCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.OnGotRoomsCommand(rawJsonResponse);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.onGotRooms(rawJsonResponse);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    /**
     * The room list is held by reference until a newer ShowRoomsResultCommand replaces it in the
     * queue.
     */
    @Override
    public void showRoomsResult(List<BaseRoom> result)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowRoomsResultCommand showRoomsResultCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    /**
     * Same pattern for admins: the newest list replaces any earlier ShowAdminsResultCommand, so a
     * replay shows only the latest admin list.
     */
    @Override
    public void showAdminsResult(List<Admin> result)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowAdminsResultCommand showAdminsResultCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    /**
     * Takes BaseChild elements, unlike the Child lists of onGotChildren; the two are separate
     * commands and do not replace each other.
     */
    @Override
    public void showChildrenResult(List<BaseChild> result)
    {
        link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowChildrenResultCommand showChildrenResultCommand = new link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract$$State.ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) return;

        for(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * The tag "onError" given to super names the command. The fields are final, so the captured
     * arguments cannot be reassigned, and apply repeats the call with them on one view.
     */
    public class OnErrorCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final java.lang.String msg;
        public final java.lang.String error;

        OnErrorCommand(java.lang.String msg, java.lang.String error)
        {
            super("onError", AddToEndSingleStrategy.class);
            this.msg = msg;
            this.error = error;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.onError(msg, error);
        }
    }

    /**
     * response is a boxed Boolean, so a null response is stored as null and handed to the view
     * unchanged on replay.
     */
    public class OnSentCommentCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final java.lang.Boolean response;
        public final java.lang.String rawJsonResponse;

        OnSentCommentCommand(java.lang.Boolean response, java.lang.String rawJsonResponse)
        {
            super("onSentComment", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.onSentComment(response, rawJsonResponse);
        }
    }

    /**
     * Has no fields, because replay only needs to know that a send failed.
     */
    public class OnSendCommentErrorCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        OnSendCommentErrorCommand()
        {
            super("onSendCommentError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.onSendCommentError();
        }
    }

    /**
     * doShow is a primitive boolean while response is boxed; apply passes all three back in the
     * interface's parameter order.
     */
    public class OnGotCommentsCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final java.lang.Boolean response;
        public final java.lang.String rawJsonResponse;
        public final boolean doShow;

        OnGotCommentsCommand(java.lang.Boolean response, java.lang.String rawJsonResponse, boolean doShow)
        {
            super("onGotComments", AddToEndSingleStrategy.class);
            this.response = response;
            this.rawJsonResponse = rawJsonResponse;
            this.doShow = doShow;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.onGotComments(response, rawJsonResponse, doShow);
        }
    }

    /**
     * apply passes the stored id back to onRemovedPhoto each time the queue is replayed to a newly
     * attached view.
     */
    public class OnRemovedPhotoCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final java.lang.String id;

        OnRemovedPhotoCommand(java.lang.String id)
        {
            super("onRemovedPhoto", AddToEndSingleStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.onRemovedPhoto(id);
        }
    }

    /**
     * Marker with no arguments that replays as showProgress; it is queued apart from
     * HideProgressCommand.
     */
    public class ShowProgressCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        ShowProgressCommand()
        {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.showProgress();
        }
    }

    /**
     * Marker with no arguments that replays as hideProgress; where it sits relative to
     * ShowProgressCommand decides what a new view shows.
     */
    public class HideProgressCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        HideProgressCommand()
        {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.hideProgress();
        }
    }

    /**
     * Keeps the single error string for replay through showError.
     */
    public class ShowErrorCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final java.lang.String error;

        ShowErrorCommand(java.lang.String error)
        {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.showError(error);
        }
    }

    /**
     * The three list fields are the caller's own list objects; apply hands them back in active,
     * archived, deleted order.
     */
    public class OnGotChildrenCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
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
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    /**
     * Its tag "onGotChildren" is the same as OnGotChildrenCommand's, but AddToEndSingleStrategy
     * compares command classes, not tags, so the two never replace each other. The constructor
     * names its parameter result, while the interface method calls it rawJsonResponse.
     */
    public class OnGotChildren1Command extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final java.lang.String result;

        OnGotChildren1Command(java.lang.String result)
        {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.onGotChildren(result);
        }
    }

    /**
     * Holds the raw rooms JSON under the field name result and replays it through onGotRooms.
     */
    public class OnGotRoomsCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final java.lang.String result;

        OnGotRoomsCommand(java.lang.String result)
        {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.onGotRooms(result);
        }
    }

    /**
     * Holds the BaseRoom list for replay through showRoomsResult.
     */
    public class ShowRoomsResultCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result)
        {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.showRoomsResult(result);
        }
    }

    /**
     * Holds the Admin list for replay through showAdminsResult.
     */
    public class ShowAdminsResultCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result)
        {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * Holds the BaseChild list for replay through showChildrenResult.
     */
    public class ShowChildrenResultCommand extends ViewCommand<link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result)
        {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.parent_side.gallery.photo.comment.GalleryPhotoParentCommentContract mvpView)
        {
            mvpView.showChildrenResult(result);
        }
    }
}
