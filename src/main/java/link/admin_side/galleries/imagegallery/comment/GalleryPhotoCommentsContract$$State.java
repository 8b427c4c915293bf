package link.admin_side.galleries.imagegallery.comment;

import java.util.List;

import link.admin_side.children.data.Child;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class GalleryPhotoCommentsContract$$State extends MvpViewState<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract> implements link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract
{
    @Override
    public void onCommentAdded()
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnCommentAddedCommand onCommentAddedCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnCommentAddedCommand();
        viewCommands.beforeApply(onCommentAddedCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onCommentAdded();
        }

        viewCommands.afterApply(onCommentAddedCommand);
    }

    @Override
    public void onShowCommentsSuccess(String arg0, boolean arg1)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnShowCommentsSuccessCommand onShowCommentsSuccessCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnShowCommentsSuccessCommand(arg0, arg1);
        viewCommands.beforeApply(onShowCommentsSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onShowCommentsSuccess(arg0, arg1);
        }

        viewCommands.afterApply(onShowCommentsSuccessCommand);
    }

    @Override
    public void onCommentRemoved(String arg0)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnCommentRemovedCommand onCommentRemovedCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnCommentRemovedCommand(arg0);
        viewCommands.beforeApply(onCommentRemovedCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onCommentRemoved(arg0);
        }

        viewCommands.afterApply(onCommentRemovedCommand);
    }

    @Override
    public void showProgress()
    {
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
    public void showError(String arg0)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowErrorCommand showErrorCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowErrorCommand(arg0);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.showError(arg0);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void onGotChildren(List<Child> arg0, List<Child> arg1, List<Child> arg2)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotChildrenCommand onGotChildrenCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotChildrenCommand(arg0, arg1, arg2);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onGotChildren(arg0, arg1, arg2);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    @Override
    public void onGotChildren(String arg0)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotChildren1Command onGotChildren1Command
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotChildren1Command(arg0);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onGotChildren(arg0);
        }

        viewCommands.afterApply(onGotChildren1Command);
    }

    @Override
    public void onGotRooms(String arg0)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotRoomsCommand onGotRoomsCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.OnGotRoomsCommand(arg0);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.onGotRooms(arg0);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    @Override
    public void showRoomsResult(List<BaseRoom> arg0)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowRoomsResultCommand showRoomsResultCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowRoomsResultCommand(arg0);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.showRoomsResult(arg0);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    @Override
    public void showAdminsResult(List<Admin> arg0)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowAdminsResultCommand showAdminsResultCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowAdminsResultCommand(arg0);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.showAdminsResult(arg0);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    @Override
    public void showChildrenResult(List<BaseChild> arg0)
    {
        link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowChildrenResultCommand showChildrenResultCommand
                = new link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract$$State.ShowChildrenResultCommand(arg0);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) {
            return;
        }

        for(link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract view : views) {
            view.showChildrenResult(arg0);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    public class ShowChildrenResultCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> arg0)
        {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            result = arg0;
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

        ShowAdminsResultCommand(List<Admin> arg0)
        {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            result = arg0;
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

        ShowRoomsResultCommand(List<BaseRoom> arg0)
        {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            result = arg0;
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

        OnGotRoomsCommand(String arg0)
        {
            super("onGotRooms", AddToEndSingleStrategy.class);
            result = arg0;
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

        OnGotChildren1Command(String arg0)
        {
            super("onGotChildren", AddToEndSingleStrategy.class);
            result = arg0;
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

        OnGotChildrenCommand(List<Child> arg0, List<Child> arg1, List<Child> arg2)
        {
            super("onGotChildren", AddToEndSingleStrategy.class);
            activeChildren = arg0;
            archivedChildren = arg1;
            deletedChildren = arg2;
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

        ShowErrorCommand(String arg0)
        {
            super("showError", AddToEndSingleStrategy.class);
            error = arg0;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.showError(error);
        }
    }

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

        OnCommentRemovedCommand(String arg0)
        {
            super("onCommentRemoved", AddToEndSingleStrategy.class);
            idLike = arg0;
        }

        @Override
        public void apply(GalleryPhotoCommentsContract mvpView)
        {
            mvpView.onCommentRemoved(idLike);
        }
    }

    public class OnShowCommentsSuccessCommand extends ViewCommand<link.admin_side.galleries.imagegallery.comment.GalleryPhotoCommentsContract>
    {
        public final String result;

        public final boolean like;

        OnShowCommentsSuccessCommand(String arg0, boolean arg1)
        {
            super("onShowCommentsSuccess", AddToEndSingleStrategy.class);
            result = arg0;
            like = arg1;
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
            mvpView.onCommentAdded();
        }
    }
}
