/*
 * Records every call made on FeedOverviewView so the feed overview screen can be rebuilt after its
 * view detaches and attaches again. Each interface method wraps its arguments in a matching
 * ViewCommand and hands it to the inherited viewCommands queue through beforeApply. When at least
 * one view is attached, it then calls the same method on each view in views and finishes with
 * afterApply. Every command is built with AddToEndSingleStrategy, so the queue keeps at most one
 * entry per command class: the newest, moved to the end. When a view attaches, MvpViewState
 * replays the queued commands in queue order through each command's apply.
 */
package link.admin_side.feed.overview;

import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.feed.data.FeedOverviewModel;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Presenters call this object in place of the real view. Each interface method is paired with one
 * inner command class whose only job is to store the arguments and repeat the call later.
 */
public class FeedOverviewView$$State extends MvpViewState<FeedOverviewView> implements FeedOverviewView {

    public FeedOverviewView$$State() {
        super();
    }

    @Override
    public void showResult(String feeds) {
        FeedOverviewView$$State.ShowResultCommand showResultCommand = new FeedOverviewView$$State.ShowResultCommand(feeds);
        // The command is queued before the view check so the result survives while nothing is
        // attached. For example, showResult("a") then showResult("b") with no view leaves only the
        // ShowResultCommand holding "b", and that is the one replayed on attach.
        this.viewCommands.beforeApply(showResultCommand);
        // With no attached view the method returns here and skips afterApply. The command stays
        // queued and reaches a view only through replay.
        if (this.hasNotView()) {
            return;
        }
        // Attached views get the call directly with the caller's arguments, not through the
        // command's apply. Both paths pass the same values.
        for (FeedOverviewView view : this.views) {
            view.showResult(feeds);
        }
        this.viewCommands.afterApply(showResultCommand);
    }

    /**
     * Captures one showResult call for replay. The string given to super is the command's tag and
     * matches the view method name. The strategy class given with it decides how this command
     * displaces older ones in the queue.
     */
    public class ShowResultCommand extends ViewCommand<FeedOverviewView> {
        public final String feeds;

        ShowResultCommand(String feeds) {
            super("showResult", AddToEndSingleStrategy.class);
            this.feeds = feeds;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showResult(this.feeds);
        }
    }

    @Override
    public void showLoadMoreError(String error) {
        // The newest error command stays in the queue after it has been delivered. A view that
        // reattaches later is therefore shown this error again on replay, until another
        // showLoadMoreError call replaces it.
        FeedOverviewView$$State.ShowLoadMoreErrorCommand showLoadMoreErrorCommand = new FeedOverviewView$$State.ShowLoadMoreErrorCommand(error);
        this.viewCommands.beforeApply(showLoadMoreErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.showLoadMoreError(error);
        }
        this.viewCommands.afterApply(showLoadMoreErrorCommand);
    }

    /**
     * Carries only the error text; apply hands it back unchanged, including a null.
     */
    public class ShowLoadMoreErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        ShowLoadMoreErrorCommand(String error) {
            super("showLoadMoreError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showLoadMoreError(this.error);
        }
    }

    @Override
    public void showLoadMoreResult(String feeds) {
        // Success and error for loading more are different command classes, so a queued
        // ShowLoadMoreErrorCommand is not removed when a result arrives. Both stay queued, and
        // replay runs them in the order they were last queued.
        FeedOverviewView$$State.ShowLoadMoreResultCommand showLoadMoreResultCommand = new FeedOverviewView$$State.ShowLoadMoreResultCommand(feeds);
        this.viewCommands.beforeApply(showLoadMoreResultCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.showLoadMoreResult(feeds);
        }
        this.viewCommands.afterApply(showLoadMoreResultCommand);
    }

    /**
     * Holds the feeds string exactly as the presenter passed it; this class never parses or
     * inspects it.
     */
    public class ShowLoadMoreResultCommand extends ViewCommand<FeedOverviewView> {
        public final String feeds;

        ShowLoadMoreResultCommand(String feeds) {
            super("showLoadMoreResult", AddToEndSingleStrategy.class);
            this.feeds = feeds;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showLoadMoreResult(this.feeds);
        }
    }

    @Override
    public void showLoadMoreTopError(String error) {
        // The top paging error has its own command class, separate from the bottom one. A top
        // error therefore never displaces a queued showLoadMoreError entry, and the reverse holds
        // as well.
        FeedOverviewView$$State.ShowLoadMoreTopErrorCommand showLoadMoreTopErrorCommand = new FeedOverviewView$$State.ShowLoadMoreTopErrorCommand(error);
        this.viewCommands.beforeApply(showLoadMoreTopErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.showLoadMoreTopError(error);
        }
        this.viewCommands.afterApply(showLoadMoreTopErrorCommand);
    }

    public class ShowLoadMoreTopErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        ShowLoadMoreTopErrorCommand(String error) {
            super("showLoadMoreTopError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showLoadMoreTopError(this.error);
        }
    }

    @Override
    public void showLoadMoreTopResult(String feeds) {
        // Queued independently of showLoadMoreResult. After a reattach, the view can receive both
        // a top and a bottom page result, each the latest of its kind.
        FeedOverviewView$$State.ShowLoadMoreTopResultCommand showLoadMoreTopResultCommand = new FeedOverviewView$$State.ShowLoadMoreTopResultCommand(feeds);
        this.viewCommands.beforeApply(showLoadMoreTopResultCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.showLoadMoreTopResult(feeds);
        }
        this.viewCommands.afterApply(showLoadMoreTopResultCommand);
    }

    public class ShowLoadMoreTopResultCommand extends ViewCommand<FeedOverviewView> {
        public final String feeds;

        ShowLoadMoreTopResultCommand(String feeds) {
            super("showLoadMoreTopResult", AddToEndSingleStrategy.class);
            this.feeds = feeds;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showLoadMoreTopResult(this.feeds);
        }
    }

    @Override
    public void commentRemovedSuccess(List<FeedOverviewModel.FeedOverviewComment> feeds, String commentId, String postId, boolean isReply) {
        // All four arguments are captured together. Replay cannot deliver a removal list with a
        // comment id from a different call.
        FeedOverviewView$$State.CommentRemovedSuccessCommand commentRemovedSuccessCommand = new FeedOverviewView$$State.CommentRemovedSuccessCommand(feeds, commentId, postId, isReply);
        this.viewCommands.beforeApply(commentRemovedSuccessCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.commentRemovedSuccess(feeds, commentId, postId, isReply);
        }
        this.viewCommands.afterApply(commentRemovedSuccessCommand);
    }

    /**
     * The fields are renamed from the interface parameters: feeds becomes result, commentId
     * becomes id, and postId becomes remoteId. apply passes them back in the same positions, so
     * the view receives the original order.
     */
    public class CommentRemovedSuccessCommand extends ViewCommand<FeedOverviewView> {
        /**
         * The list reference is stored as received, without a copy. Changes the caller makes to
         * that list later are visible when the command is replayed.
         */
        public final List<FeedOverviewModel.FeedOverviewComment> result;
        public final String id;
        public final String remoteId;
        public final boolean isReply;

        CommentRemovedSuccessCommand(List<FeedOverviewModel.FeedOverviewComment> result, String id, String remoteId, boolean isReply) {
            super("commentRemovedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
            this.remoteId = remoteId;
            this.isReply = isReply;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.commentRemovedSuccess(this.result, this.id, this.remoteId, this.isReply);
        }
    }

    @Override
    public void commentRemovedError(String error) {
        // Replaces any earlier CommentRemovedErrorCommand in the queue. It does not touch a queued
        // CommentRemovedSuccessCommand, which is a different class.
        FeedOverviewView$$State.CommentRemovedErrorCommand commentRemovedErrorCommand = new FeedOverviewView$$State.CommentRemovedErrorCommand(error);
        this.viewCommands.beforeApply(commentRemovedErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.commentRemovedError(error);
        }
        this.viewCommands.afterApply(commentRemovedErrorCommand);
    }

    public class CommentRemovedErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        CommentRemovedErrorCommand(String error) {
            super("commentRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.commentRemovedError(this.error);
        }
    }

    @Override
    public void commentAddedSuccess(FeedOverviewModel.FeedOverviewItem feed, String id, boolean isReplied) {
        // Only the latest add is kept. Two comments added while no view is attached leave just the
        // second CommentAddedSuccessCommand queued, so replay reports a single add.
        FeedOverviewView$$State.CommentAddedSuccessCommand commentAddedSuccessCommand = new FeedOverviewView$$State.CommentAddedSuccessCommand(feed, id, isReplied);
        this.viewCommands.beforeApply(commentAddedSuccessCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.commentAddedSuccess(feed, id, isReplied);
        }
        this.viewCommands.afterApply(commentAddedSuccessCommand);
    }

    /**
     * The feed parameter is stored as addResult. id and isReplied keep their names, and apply
     * restores the interface's argument order.
     */
    public class CommentAddedSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final FeedOverviewModel.FeedOverviewItem addResult;
        public final String id;
        public final boolean isReplied;

        CommentAddedSuccessCommand(FeedOverviewModel.FeedOverviewItem addResult, String id, boolean isReplied) {
            super("commentAddedSuccess", AddToEndSingleStrategy.class);
            this.addResult = addResult;
            this.id = id;
            this.isReplied = isReplied;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.commentAddedSuccess(this.addResult, this.id, this.isReplied);
        }
    }

    @Override
    public void commentAddedError(String error) {
        // Like the other error commands, the queued entry outlives delivery and is shown again to
        // a view that attaches later.
        FeedOverviewView$$State.CommentAddedErrorCommand commentAddedErrorCommand = new FeedOverviewView$$State.CommentAddedErrorCommand(error);
        this.viewCommands.beforeApply(commentAddedErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.commentAddedError(error);
        }
        this.viewCommands.afterApply(commentAddedErrorCommand);
    }

    public class CommentAddedErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        CommentAddedErrorCommand(String error) {
            super("commentAddedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.commentAddedError(this.error);
        }
    }

    @Override
    public void commentEditSuccess(FeedOverviewModel.FeedOverviewComment feed, String id) {
        // The edited comment object and its id travel together in one command, so replay delivers
        // them as the pair from the same call.
        FeedOverviewView$$State.CommentEditSuccessCommand commentEditSuccessCommand = new FeedOverviewView$$State.CommentEditSuccessCommand(feed, id);
        this.viewCommands.beforeApply(commentEditSuccessCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.commentEditSuccess(feed, id);
        }
        this.viewCommands.afterApply(commentEditSuccessCommand);
    }

    public class CommentEditSuccessCommand extends ViewCommand<FeedOverviewView> {
        /**
         * The feed parameter is stored under the name editResult; apply passes it first, as the
         * interface expects.
         */
        public final FeedOverviewModel.FeedOverviewComment editResult;
        public final String id;

        CommentEditSuccessCommand(FeedOverviewModel.FeedOverviewComment editResult, String id) {
            super("commentEditSuccess", AddToEndSingleStrategy.class);
            this.editResult = editResult;
            this.id = id;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.commentEditSuccess(this.editResult, this.id);
        }
    }

    @Override
    public void commentEditError(String error) {
        // Edit errors have their own command class, apart from the add and remove errors. Each of
        // the three can sit in the queue at the same time.
        FeedOverviewView$$State.CommentEditErrorCommand commentEditErrorCommand = new FeedOverviewView$$State.CommentEditErrorCommand(error);
        this.viewCommands.beforeApply(commentEditErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.commentEditError(error);
        }
        this.viewCommands.afterApply(commentEditErrorCommand);
    }

    public class CommentEditErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        CommentEditErrorCommand(String error) {
            super("commentEditError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.commentEditError(this.error);
        }
    }

    @Override
    public void emojiAddedSuccess(List<FeedOverviewModel.FeedOverviewLike> likes, String id) {
        // The likes list is kept by reference under the field name result. A later
        // emojiAddedSuccess call for another id replaces this entry, so only the most recent id's
        // likes are replayed.
        FeedOverviewView$$State.EmojiAddedSuccessCommand emojiAddedSuccessCommand = new FeedOverviewView$$State.EmojiAddedSuccessCommand(likes, id);
        this.viewCommands.beforeApply(emojiAddedSuccessCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.emojiAddedSuccess(likes, id);
        }
        this.viewCommands.afterApply(emojiAddedSuccessCommand);
    }

    public class EmojiAddedSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final List<FeedOverviewModel.FeedOverviewLike> result;
        public final String id;

        EmojiAddedSuccessCommand(List<FeedOverviewModel.FeedOverviewLike> result, String id) {
            super("emojiAddedSuccess", AddToEndSingleStrategy.class);
            this.result = result;
            this.id = id;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.emojiAddedSuccess(this.result, this.id);
        }
    }

    @Override
    public void emojiAddedError(String error) {
        // Its queue entry is independent of EmojiAddedSuccessCommand, because the strategy matches
        // entries by command class.
        FeedOverviewView$$State.EmojiAddedErrorCommand emojiAddedErrorCommand = new FeedOverviewView$$State.EmojiAddedErrorCommand(error);
        this.viewCommands.beforeApply(emojiAddedErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.emojiAddedError(error);
        }
        this.viewCommands.afterApply(emojiAddedErrorCommand);
    }

    public class EmojiAddedErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        EmojiAddedErrorCommand(String error) {
            super("emojiAddedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.emojiAddedError(this.error);
        }
    }

    @Override
    public void emojiRemovedSuccess(String id) {
        // Removal carries only an id, with no updated list. A view restored by replay gets just
        // the last removed id.
        FeedOverviewView$$State.EmojiRemovedSuccessCommand emojiRemovedSuccessCommand = new FeedOverviewView$$State.EmojiRemovedSuccessCommand(id);
        this.viewCommands.beforeApply(emojiRemovedSuccessCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.emojiRemovedSuccess(id);
        }
        this.viewCommands.afterApply(emojiRemovedSuccessCommand);
    }

    /**
     * Has a single field, which apply passes through unchanged.
     */
    public class EmojiRemovedSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String id;

        EmojiRemovedSuccessCommand(String id) {
            super("emojiRemovedSuccess", AddToEndSingleStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.emojiRemovedSuccess(this.id);
        }
    }

    @Override
    public void emojiRemovedError(String error) {
        // The queued error is replayed to each view that attaches later, until a newer
        // emojiRemovedError call replaces it.
        FeedOverviewView$$State.EmojiRemovedErrorCommand emojiRemovedErrorCommand = new FeedOverviewView$$State.EmojiRemovedErrorCommand(error);
        this.viewCommands.beforeApply(emojiRemovedErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.emojiRemovedError(error);
        }
        this.viewCommands.afterApply(emojiRemovedErrorCommand);
    }

    public class EmojiRemovedErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        EmojiRemovedErrorCommand(String error) {
            super("emojiRemovedError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.emojiRemovedError(this.error);
        }
    }

    @Override
    public void viewResponseSuccess(String rawJsonResponse, String section, String internalAction, String itemId, String childId, boolean isFeedArchivedProgress) {
        // Six values are captured as given. rawJsonResponse stays an unparsed string, and this
        // layer never reads section, internalAction, itemId, childId or the flag.
        FeedOverviewView$$State.ViewResponseSuccessCommand viewResponseSuccessCommand = new FeedOverviewView$$State.ViewResponseSuccessCommand(rawJsonResponse, section, internalAction, itemId, childId, isFeedArchivedProgress);
        this.viewCommands.beforeApply(viewResponseSuccessCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.viewResponseSuccess(rawJsonResponse, section, internalAction, itemId, childId, isFeedArchivedProgress);
        }
        this.viewCommands.afterApply(viewResponseSuccessCommand);
    }

    /**
     * apply repeats the call with the fields in declaration order, which matches the interface
     * parameter order.
     */
    public class ViewResponseSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String rawJsonResponse;
        public final String section;
        public final String internalAction;
        public final String itemId;
        public final String childId;
        public final boolean isFeedArchivedProgress;

        ViewResponseSuccessCommand(String rawJsonResponse, String section, String internalAction, String itemId, String childId, boolean isFeedArchivedProgress) {
            super("viewResponseSuccess", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.section = section;
            this.internalAction = internalAction;
            this.itemId = itemId;
            this.childId = childId;
            this.isFeedArchivedProgress = isFeedArchivedProgress;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.viewResponseSuccess(this.rawJsonResponse, this.section, this.internalAction, this.itemId, this.childId, this.isFeedArchivedProgress);
        }
    }

    @Override
    public void viewResponseError(String rawJsonResponse, String section, String internalAction, boolean isFeedArchivedProgress) {
        // This error variant has no itemId or childId, so its command holds only four fields.
        FeedOverviewView$$State.ViewResponseErrorCommand viewResponseErrorCommand = new FeedOverviewView$$State.ViewResponseErrorCommand(rawJsonResponse, section, internalAction, isFeedArchivedProgress);
        this.viewCommands.beforeApply(viewResponseErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.viewResponseError(rawJsonResponse, section, internalAction, isFeedArchivedProgress);
        }
        this.viewCommands.afterApply(viewResponseErrorCommand);
    }

    /**
     * Independent of ViewResponseSuccessCommand in the queue. After a reattach, both a success and
     * an error for view actions can be replayed.
     */
    public class ViewResponseErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String rawJsonResponse;
        public final String section;
        public final String internalAction;
        public final boolean isFeedArchivedProgress;

        ViewResponseErrorCommand(String rawJsonResponse, String section, String internalAction, boolean isFeedArchivedProgress) {
            super("viewResponseError", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.section = section;
            this.internalAction = internalAction;
            this.isFeedArchivedProgress = isFeedArchivedProgress;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.viewResponseError(this.rawJsonResponse, this.section, this.internalAction, this.isFeedArchivedProgress);
        }
    }

    @Override
    public void editResponseSuccess(String rawJsonResponse, String section, String internalAction, String itemId, String childId, boolean isFeedArchivedProgress) {
        // Same six-value shape as viewResponseSuccess but a separate command class. View and edit
        // results therefore never displace each other in the queue.
        FeedOverviewView$$State.EditResponseSuccessCommand editResponseSuccessCommand = new FeedOverviewView$$State.EditResponseSuccessCommand(rawJsonResponse, section, internalAction, itemId, childId, isFeedArchivedProgress);
        this.viewCommands.beforeApply(editResponseSuccessCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.editResponseSuccess(rawJsonResponse, section, internalAction, itemId, childId, isFeedArchivedProgress);
        }
        this.viewCommands.afterApply(editResponseSuccessCommand);
    }

    public class EditResponseSuccessCommand extends ViewCommand<FeedOverviewView> {
        public final String rawJsonResponse;
        public final String section;
        public final String internalAction;
        public final String itemId;
        public final String childId;
        public final boolean isFeedArchivedProgress;

        EditResponseSuccessCommand(String rawJsonResponse, String section, String internalAction, String itemId, String childId, boolean isFeedArchivedProgress) {
            super("editResponseSuccess", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.section = section;
            this.internalAction = internalAction;
            this.itemId = itemId;
            this.childId = childId;
            this.isFeedArchivedProgress = isFeedArchivedProgress;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.editResponseSuccess(this.rawJsonResponse, this.section, this.internalAction, this.itemId, this.childId, this.isFeedArchivedProgress);
        }
    }

    @Override
    public void editResponseError(String rawJsonResponse, String section, String internalAction, String itemId, boolean isFeedArchivedProgress) {
        // Unlike viewResponseError, this error keeps itemId; like it, it carries no childId.
        FeedOverviewView$$State.EditResponseErrorCommand editResponseErrorCommand = new FeedOverviewView$$State.EditResponseErrorCommand(rawJsonResponse, section, internalAction, itemId, isFeedArchivedProgress);
        this.viewCommands.beforeApply(editResponseErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.editResponseError(rawJsonResponse, section, internalAction, itemId, isFeedArchivedProgress);
        }
        this.viewCommands.afterApply(editResponseErrorCommand);
    }

    /**
     * Its five fields are passed back by apply in the interface's order: rawJsonResponse, section,
     * internalAction, itemId, then the flag.
     */
    public class EditResponseErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String rawJsonResponse;
        public final String section;
        public final String internalAction;
        public final String itemId;
        public final boolean isFeedArchivedProgress;

        EditResponseErrorCommand(String rawJsonResponse, String section, String internalAction, String itemId, boolean isFeedArchivedProgress) {
            super("editResponseError", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
            this.section = section;
            this.internalAction = internalAction;
            this.itemId = itemId;
            this.isFeedArchivedProgress = isFeedArchivedProgress;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.editResponseError(this.rawJsonResponse, this.section, this.internalAction, this.itemId, this.isFeedArchivedProgress);
        }
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress are separate classes, so the latest of each is queued and
        // replay follows their queue order. Take showProgress, then hideProgress, then
        // showProgress again, all while detached. The queue becomes hide then show, so replay ends
        // with progress visible.
        FeedOverviewView$$State.ShowProgressCommand showProgressCommand = new FeedOverviewView$$State.ShowProgressCommand();
        this.viewCommands.beforeApply(showProgressCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.showProgress();
        }
        this.viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Has no fields because the call takes no arguments. Each new instance only moves the single
     * progress entry to the end of the queue.
     */
    public class ShowProgressCommand extends ViewCommand<FeedOverviewView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        // Queuing hideProgress does not remove a queued ShowProgressCommand. Hiding takes effect
        // on replay only when this command comes later in the queue.
        FeedOverviewView$$State.HideProgressCommand hideProgressCommand = new FeedOverviewView$$State.HideProgressCommand();
        this.viewCommands.beforeApply(hideProgressCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.hideProgress();
        }
        this.viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<FeedOverviewView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.hideProgress();
        }
    }

    @Override
    public void showError(String error) {
        // This general error is its own class, so it is queued alongside the more specific error
        // commands above rather than replacing them.
        FeedOverviewView$$State.ShowErrorCommand showErrorCommand = new FeedOverviewView$$State.ShowErrorCommand(error);
        this.viewCommands.beforeApply(showErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.showError(error);
        }
        this.viewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<FeedOverviewView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showError(this.error);
        }
    }

    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        // The three lists are captured by reference as one command. Replay delivers active,
        // archived and deleted children together, from the same call.
        FeedOverviewView$$State.OnGotChildrenCommand onGotChildrenCommand = new FeedOverviewView$$State.OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        this.viewCommands.beforeApply(onGotChildrenCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
        this.viewCommands.afterApply(onGotChildrenCommand);
    }

    public class OnGotChildrenCommand extends ViewCommand<FeedOverviewView> {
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
        public void apply(FeedOverviewView view) {
            view.onGotChildren(this.activeChildren, this.archivedChildren, this.deletedChildren);
        }
    }

    @Override
    public void onGotChildren(String result) {
        // A second overload of onGotChildren that takes a string. Its command needs a distinct
        // class name, so it has the suffix 1, although its tag is also "onGotChildren". The
        // strategy matches by class, so a list call and a string call each keep their own queued
        // entry.
        FeedOverviewView$$State.OnGotChildren1Command onGotChildren1Command = new FeedOverviewView$$State.OnGotChildren1Command(result);
        this.viewCommands.beforeApply(onGotChildren1Command);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.onGotChildren(result);
        }
        this.viewCommands.afterApply(onGotChildren1Command);
    }

    /**
     * Holds the raw result string; apply calls the string overload of onGotChildren, not the list
     * one.
     */
    public class OnGotChildren1Command extends ViewCommand<FeedOverviewView> {
        public final String result;

        OnGotChildren1Command(String result) {
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.onGotChildren(this.result);
        }
    }

    @Override
    public void onGotRooms(String result) {
        // Rooms arrive here as a string, while showRoomsResult takes a list of BaseRoom. These are
        // different classes, so both can be queued at once.
        FeedOverviewView$$State.OnGotRoomsCommand onGotRoomsCommand = new FeedOverviewView$$State.OnGotRoomsCommand(result);
        this.viewCommands.beforeApply(onGotRoomsCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.onGotRooms(result);
        }
        this.viewCommands.afterApply(onGotRoomsCommand);
    }

    public class OnGotRoomsCommand extends ViewCommand<FeedOverviewView> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.onGotRooms(this.result);
        }
    }

    @Override
    public void showRoomsResult(List<BaseRoom> rooms) {
        // The rooms list is stored without copying under the field name result. Only the most
        // recent list is replayed.
        FeedOverviewView$$State.ShowRoomsResultCommand showRoomsResultCommand = new FeedOverviewView$$State.ShowRoomsResultCommand(rooms);
        this.viewCommands.beforeApply(showRoomsResultCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.showRoomsResult(rooms);
        }
        this.viewCommands.afterApply(showRoomsResultCommand);
    }

    public class ShowRoomsResultCommand extends ViewCommand<FeedOverviewView> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showRoomsResult(this.result);
        }
    }

    @Override
    public void showAdminsResult(List<Admin> admins) {
        // As with rooms, only the newest admins list stays queued, and it is replayed to each view
        // that attaches afterwards.
        FeedOverviewView$$State.ShowAdminsResultCommand showAdminsResultCommand = new FeedOverviewView$$State.ShowAdminsResultCommand(admins);
        this.viewCommands.beforeApply(showAdminsResultCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.showAdminsResult(admins);
        }
        this.viewCommands.afterApply(showAdminsResultCommand);
    }

    public class ShowAdminsResultCommand extends ViewCommand<FeedOverviewView> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showAdminsResult(this.result);
        }
    }

    @Override
    public void showChildrenResult(List<BaseChild> children) {
        // Takes BaseChild items, unlike the Child lists of onGotChildren. This has its own command
        // class, so it queues separately from both onGotChildren commands.
        FeedOverviewView$$State.ShowChildrenResultCommand showChildrenResultCommand = new FeedOverviewView$$State.ShowChildrenResultCommand(children);
        this.viewCommands.beforeApply(showChildrenResultCommand);
        if (this.hasNotView()) {
            return;
        }
        for (FeedOverviewView view : this.views) {
            view.showChildrenResult(children);
        }
        this.viewCommands.afterApply(showChildrenResultCommand);
    }

    public class ShowChildrenResultCommand extends ViewCommand<FeedOverviewView> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(FeedOverviewView view) {
            view.showChildrenResult(this.result);
        }
    }
}
