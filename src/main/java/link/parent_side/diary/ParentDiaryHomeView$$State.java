/*
 * Records each call the presenter makes on ParentDiaryHomeView as a small command object and
 * forwards the call to whatever views are attached at that moment. Every interface method follows
 * the same order: build its command, pass it to viewCommands.beforeApply, stop if hasNotView()
 * reports no attached view, otherwise call the same method on every view in views, and finish with
 * viewCommands.afterApply. The nested command classes keep the call's arguments in final fields
 * and repeat the call in apply when a view is brought up to date. Every command uses
 * AddToEndSingleStrategy, which keeps at most one stored command per command class and appends the
 * newest one at the end. A replay therefore shows the latest call of each kind, in the order those
 * latest calls were made.
 */
package link.parent_side.diary;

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
public class ParentDiaryHomeView$$State extends MvpViewState<ParentDiaryHomeView> implements ParentDiaryHomeView {

    /**
     * Stores the children-list body for replay, then hands it to the attached views. The steps
     * below show the order that every other method in this class repeats.
     */
    @Override
    public void showChildrenListSuccess(String body) {
        ShowChildrenListSuccessCommand showChildrenListSuccessCommand
                = new ShowChildrenListSuccessCommand(body);
        // Recording happens before the view check so that a call made while no view is attached is
        // still kept for the next view to attach. Moving this below the early return would lose
        // those calls. The strategy removes any earlier ShowChildrenListSuccessCommand and appends
        // this one.
        viewCommands.beforeApply(showChildrenListSuccessCommand);

        // With no attached view the method returns here. Neither live delivery nor afterApply
        // runs, but the command is already in the queue.
        if (hasNotView()) return;

        // Live delivery calls the view method directly on each attached view rather than going
        // through the command's apply. Each attached view receives the same body once.
        for(ParentDiaryHomeView view : views) {
            view.showChildrenListSuccess(body);
        }

        // afterApply lets the strategy tidy the queue after delivery. AddToEndSingleStrategy does
        // nothing at this point, so the command stays stored and a view attached later still
        // receives it.
        viewCommands.afterApply(showChildrenListSuccessCommand);
    }

    /**
     * The error has its own command class, so it does not replace a stored children-list success.
     * Example: success("A") then error("E") while detached leaves both queued, and a later view
     * receives A first and then E.
     */
    @Override
    public void showChildrenListError(String s) {
        ShowChildrenListErrorCommand showChildrenListErrorCommand
                = new ShowChildrenListErrorCommand(s);
        viewCommands.beforeApply(showChildrenListErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showChildrenListError(s);
        }

        viewCommands.afterApply(showChildrenListErrorCommand);
    }

    /**
     * Repeated calls replace one another. Example: general success "x" then "y" with no view
     * attached leaves only the "y" command, so replay delivers "y" alone.
     */
    @Override
    public void showDiaryGeneralSuccess(String body) {
        ShowDiaryGeneralSuccessCommand showDiaryGeneralSuccessCommand
                = new ShowDiaryGeneralSuccessCommand(body);
        viewCommands.beforeApply(showDiaryGeneralSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryGeneralSuccess(body);
        }

        viewCommands.afterApply(showDiaryGeneralSuccessCommand);
    }

    /**
     * The general-section error string is kept as passed and replayed unchanged. An earlier stored
     * general error is dropped in favour of this one.
     */
    @Override
    public void showDiaryGeneralError(String s) {
        ShowDiaryGeneralErrorCommand showDiaryGeneralErrorCommand
                = new ShowDiaryGeneralErrorCommand(s);
        viewCommands.beforeApply(showDiaryGeneralErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryGeneralError(s);
        }

        viewCommands.afterApply(showDiaryGeneralErrorCommand);
    }

    /**
     * The brief-section body is recorded before the view check, so it reaches a view that attaches
     * after this call even when none was attached during it.
     */
    @Override
    public void showDiaryBriefSuccess(String body) {
        ShowDiaryBriefSuccessCommand showDiaryBriefSuccessCommand
                = new ShowDiaryBriefSuccessCommand(body);
        viewCommands.beforeApply(showDiaryBriefSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryBriefSuccess(body);
        }

        viewCommands.afterApply(showDiaryBriefSuccessCommand);
    }

    /**
     * The brief-section error sits alongside a stored brief success rather than replacing it.
     * Replay order follows the order of the latest call of each.
     */
    @Override
    public void showDiaryBriefError(String s) {
        ShowDiaryBriefErrorCommand showDiaryBriefErrorCommand
                = new ShowDiaryBriefErrorCommand(s);
        viewCommands.beforeApply(showDiaryBriefErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryBriefError(s);
        }

        viewCommands.afterApply(showDiaryBriefErrorCommand);
    }

    /**
     * Media-section success follows the same record-then-deliver order. Only the newest media body
     * survives in the queue.
     */
    @Override
    public void showDiaryMediaSuccess(String body) {
        ShowDiaryMediaSuccessCommand showDiaryMediaSuccessCommand
                = new ShowDiaryMediaSuccessCommand(body);
        viewCommands.beforeApply(showDiaryMediaSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryMediaSuccess(body);
        }

        viewCommands.afterApply(showDiaryMediaSuccessCommand);
    }

    /**
     * Media-section error. If success, error and then success again are called while detached, the
     * queue ends with the error followed by the newer success, so replay leaves success last.
     */
    @Override
    public void showDiaryMediaError(String s) {
        ShowDiaryMediaErrorCommand showDiaryMediaErrorCommand
                = new ShowDiaryMediaErrorCommand(s);
        viewCommands.beforeApply(showDiaryMediaErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryMediaError(s);
        }

        viewCommands.afterApply(showDiaryMediaErrorCommand);
    }

    /**
     * Food-section body is queued and forwarded. Each new call moves its command to the end of the
     * queue.
     */
    @Override
    public void showDiaryFoodSuccess(String body) {
        ShowDiaryFoodSuccessCommand showDiaryFoodSuccessCommand
                = new ShowDiaryFoodSuccessCommand(body);
        viewCommands.beforeApply(showDiaryFoodSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryFoodSuccess(body);
        }

        viewCommands.afterApply(showDiaryFoodSuccessCommand);
    }

    /**
     * Food-section error. It is delivered live only to views attached now, and later ones get it
     * from the queue.
     */
    @Override
    public void showDiaryFoodError(String s) {
        ShowDiaryFoodErrorCommand showDiaryFoodErrorCommand
                = new ShowDiaryFoodErrorCommand(s);
        viewCommands.beforeApply(showDiaryFoodErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryFoodError(s);
        }

        viewCommands.afterApply(showDiaryFoodErrorCommand);
    }

    /**
     * Sign-section body is queued and then sent to each attached view.
     */
    @Override
    public void showDiarySignSuccess(String body) {
        ShowDiarySignSuccessCommand showDiarySignSuccessCommand
                = new ShowDiarySignSuccessCommand(body);
        viewCommands.beforeApply(showDiarySignSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiarySignSuccess(body);
        }

        viewCommands.afterApply(showDiarySignSuccessCommand);
    }

    /**
     * Sign-section error. Its command class differs from the success one, so both may be replayed.
     */
    @Override
    public void showDiarySignError(String s) {
        ShowDiarySignErrorCommand showDiarySignErrorCommand
                = new ShowDiarySignErrorCommand(s);
        viewCommands.beforeApply(showDiarySignErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiarySignError(s);
        }

        viewCommands.afterApply(showDiarySignErrorCommand);
    }

    /**
     * Attention-section body, handled with the same four steps. An earlier attention body in the
     * queue is replaced.
     */
    @Override
    public void showDiaryAttentionSuccess(String body) {
        ShowDiaryAttentionSuccessCommand showDiaryAttentionSuccessCommand
                = new ShowDiaryAttentionSuccessCommand(body);
        viewCommands.beforeApply(showDiaryAttentionSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryAttentionSuccess(body);
        }

        viewCommands.afterApply(showDiaryAttentionSuccessCommand);
    }

    /**
     * Attention-section error string is kept for replay and then passed to each attached view.
     */
    @Override
    public void showDiaryAttentionError(String s) {
        ShowDiaryAttentionErrorCommand showDiaryAttentionErrorCommand
                = new ShowDiaryAttentionErrorCommand(s);
        viewCommands.beforeApply(showDiaryAttentionErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryAttentionError(s);
        }

        viewCommands.afterApply(showDiaryAttentionErrorCommand);
    }

    /**
     * Daily-section body. When no view is attached, the only effect is updating the queue.
     */
    @Override
    public void showDiaryDailySuccess(String body) {
        ShowDiaryDailySuccessCommand showDiaryDailySuccessCommand
                = new ShowDiaryDailySuccessCommand(body);
        viewCommands.beforeApply(showDiaryDailySuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryDailySuccess(body);
        }

        viewCommands.afterApply(showDiaryDailySuccessCommand);
    }

    /**
     * Daily-section error is recorded and delivered the same way. It does not replace a stored
     * daily success.
     */
    @Override
    public void showDiaryDailyError(String s) {
        ShowDiaryDailyErrorCommand showDiaryDailyErrorCommand
                = new ShowDiaryDailyErrorCommand(s);
        viewCommands.beforeApply(showDiaryDailyErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryDailyError(s);
        }

        viewCommands.afterApply(showDiaryDailyErrorCommand);
    }

    /**
     * Invoice-section body is queued, replacing any earlier invoice body, and forwarded live when
     * views exist.
     */
    @Override
    public void showDiaryInvoiceSuccess(String body) {
        ShowDiaryInvoiceSuccessCommand showDiaryInvoiceSuccessCommand
                = new ShowDiaryInvoiceSuccessCommand(body);
        viewCommands.beforeApply(showDiaryInvoiceSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryInvoiceSuccess(body);
        }

        viewCommands.afterApply(showDiaryInvoiceSuccessCommand);
    }

    /**
     * Invoice-section error. Example: two calls "e1", "e2" while detached leave only "e2" for
     * replay.
     */
    @Override
    public void showDiaryInvoiceError(String s) {
        ShowDiaryInvoiceErrorCommand showDiaryInvoiceErrorCommand
                = new ShowDiaryInvoiceErrorCommand(s);
        viewCommands.beforeApply(showDiaryInvoiceErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryInvoiceError(s);
        }

        viewCommands.afterApply(showDiaryInvoiceErrorCommand);
    }

    /**
     * Medical-section body goes through the same record, check, deliver and afterApply sequence.
     */
    @Override
    public void showDiaryMedicalSuccess(String body) {
        ShowDiaryMedicalSuccessCommand showDiaryMedicalSuccessCommand
                = new ShowDiaryMedicalSuccessCommand(body);
        viewCommands.beforeApply(showDiaryMedicalSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryMedicalSuccess(body);
        }

        viewCommands.afterApply(showDiaryMedicalSuccessCommand);
    }

    /**
     * Medical-section error text is stored before delivery so late-attaching views also see it.
     */
    @Override
    public void showDiaryMedicalError(String s) {
        ShowDiaryMedicalErrorCommand showDiaryMedicalErrorCommand
                = new ShowDiaryMedicalErrorCommand(s);
        viewCommands.beforeApply(showDiaryMedicalErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryMedicalError(s);
        }

        viewCommands.afterApply(showDiaryMedicalErrorCommand);
    }

    /**
     * Feed-section body. The newest call wins in the queue, and its position moves to the end.
     */
    @Override
    public void showDiaryFeedSuccess(String body) {
        ShowDiaryFeedSuccessCommand showDiaryFeedSuccessCommand
                = new ShowDiaryFeedSuccessCommand(body);
        viewCommands.beforeApply(showDiaryFeedSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryFeedSuccess(body);
        }

        viewCommands.afterApply(showDiaryFeedSuccessCommand);
    }

    /**
     * Feed-section error is kept separately from the feed success command.
     */
    @Override
    public void showDiaryFeedError(String s) {
        ShowDiaryFeedErrorCommand showDiaryFeedErrorCommand
                = new ShowDiaryFeedErrorCommand(s);
        viewCommands.beforeApply(showDiaryFeedErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDiaryFeedError(s);
        }

        viewCommands.afterApply(showDiaryFeedErrorCommand);
    }

    /**
     * Result of loading more items is queued like every other call. Only the latest load-more
     * result survives for replay, not an accumulation of every page.
     */
    @Override
    public void showLoadMoreResult(String body) {
        ShowLoadMoreResultCommand showLoadMoreResultCommand
                = new ShowLoadMoreResultCommand(body);
        viewCommands.beforeApply(showLoadMoreResultCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showLoadMoreResult(body);
        }

        viewCommands.afterApply(showLoadMoreResultCommand);
    }

    /**
     * Load-more error. A stored load-more result and a stored load-more error can both be
     * replayed, in call order.
     */
    @Override
    public void showLoadMoreError(String s) {
        ShowLoadMoreErrorCommand showLoadMoreErrorCommand
                = new ShowLoadMoreErrorCommand(s);
        viewCommands.beforeApply(showLoadMoreErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showLoadMoreError(s);
        }

        viewCommands.afterApply(showLoadMoreErrorCommand);
    }

    /**
     * Top load-more result has its own command class, separate from the bottom one, so each keeps
     * its own latest body.
     */
    @Override
    public void showLoadMoreTopResult(String body) {
        ShowLoadMoreTopResultCommand showLoadMoreTopResultCommand
                = new ShowLoadMoreTopResultCommand(body);
        viewCommands.beforeApply(showLoadMoreTopResultCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showLoadMoreTopResult(body);
        }

        viewCommands.afterApply(showLoadMoreTopResultCommand);
    }

    /**
     * Top load-more error, handled like the other error methods.
     */
    @Override
    public void showLoadMoreTopError(String s) {
        ShowLoadMoreTopErrorCommand showLoadMoreTopErrorCommand
                = new ShowLoadMoreTopErrorCommand(s);
        viewCommands.beforeApply(showLoadMoreTopErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showLoadMoreTopError(s);
        }

        viewCommands.afterApply(showLoadMoreTopErrorCommand);
    }

    /**
     * Body and parentId travel together in one command. A later call replaces the whole pair, so
     * replay never mixes the body of one call with the parentId of another.
     */
    @Override
    public void commentAddedSuccess(String body, String parentId) {
        CommentAddedSuccessCommand commentAddedSuccessCommand
                = new CommentAddedSuccessCommand(body, parentId);
        viewCommands.beforeApply(commentAddedSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.commentAddedSuccess(body, parentId);
        }

        viewCommands.afterApply(commentAddedSuccessCommand);
    }

    /**
     * The comment-add error string is stored and forwarded. It does not displace a stored
     * comment-add success.
     */
    @Override
    public void commentAddedError(String s) {
        CommentAddedErrorCommand commentAddedErrorCommand
                = new CommentAddedErrorCommand(s);
        viewCommands.beforeApply(commentAddedErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.commentAddedError(s);
        }

        viewCommands.afterApply(commentAddedErrorCommand);
    }

    /**
     * All three ids are captured in one command in the same order as the parameters: commentId,
     * parentId, feedId. Reordering them here or in the command would swap values on replay.
     */
    @Override
    public void commentRemovedSuccess(String commentId, String parentId, String feedId) {
        CommentRemovedSuccessCommand commentRemovedSuccessCommand
                = new CommentRemovedSuccessCommand(commentId, parentId, feedId);
        viewCommands.beforeApply(commentRemovedSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.commentRemovedSuccess(commentId, parentId, feedId);
        }

        viewCommands.afterApply(commentRemovedSuccessCommand);
    }

    /**
     * The comment-removal error is queued and delivered, with any earlier one of the same kind
     * dropped.
     */
    @Override
    public void commentRemovedError(String s) {
        CommentRemovedErrorCommand commentRemovedErrorCommand
                = new CommentRemovedErrorCommand(s);
        viewCommands.beforeApply(commentRemovedErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.commentRemovedError(s);
        }

        viewCommands.afterApply(commentRemovedErrorCommand);
    }

    /**
     * Argument order is commentId then feedId, and the command and both calls keep that order.
     */
    @Override
    public void emojiAddedSuccess(String commentId, String feedId) {
        EmojiAddedSuccessCommand emojiAddedSuccessCommand
                = new EmojiAddedSuccessCommand(commentId, feedId);
        viewCommands.beforeApply(emojiAddedSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.emojiAddedSuccess(commentId, feedId);
        }

        viewCommands.afterApply(emojiAddedSuccessCommand);
    }

    /**
     * The emoji-add error follows the standard sequence. Only the newest such error stays stored.
     */
    @Override
    public void emojiAddedError(String s) {
        EmojiAddedErrorCommand emojiAddedErrorCommand
                = new EmojiAddedErrorCommand(s);
        viewCommands.beforeApply(emojiAddedErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.emojiAddedError(s);
        }

        viewCommands.afterApply(emojiAddedErrorCommand);
    }

    /**
     * The order here is feedId then emojiId, which differs from emojiAddedSuccess. The command
     * constructor and apply use the same order, so edits must keep all three in step.
     */
    @Override
    public void emojiRemovedSuccess(String feedId, String emojiId) {
        EmojiRemovedSuccessCommand emojiRemovedSuccessCommand
                = new EmojiRemovedSuccessCommand(feedId, emojiId);
        viewCommands.beforeApply(emojiRemovedSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.emojiRemovedSuccess(feedId, emojiId);
        }

        viewCommands.afterApply(emojiRemovedSuccessCommand);
    }

    /**
     * The emoji-removal error is stored and forwarded to attached views.
     */
    @Override
    public void emojiRemovedError(String s) {
        EmojiRemovedErrorCommand emojiRemovedErrorCommand
                = new EmojiRemovedErrorCommand(s);
        viewCommands.beforeApply(emojiRemovedErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.emojiRemovedError(s);
        }

        viewCommands.afterApply(emojiRemovedErrorCommand);
    }

    /**
     * All six values are captured, the boolean by value. A later call replaces the whole set, even
     * if it concerns a different section or item, because matching is by command class only.
     */
    @Override
    public void viewResponseSuccess(String body, String section, String internalAction, String itemId, String childId, boolean isArchivedProgress) {
        ViewResponseSuccessCommand viewResponseSuccessCommand
                = new ViewResponseSuccessCommand(body, section, internalAction, itemId, childId, isArchivedProgress);
        viewCommands.beforeApply(viewResponseSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.viewResponseSuccess(body, section, internalAction, itemId, childId, isArchivedProgress);
        }

        viewCommands.afterApply(viewResponseSuccessCommand);
    }

    /**
     * The error keeps section and internalAction with the message, so replay returns all three
     * together. A newer view-response error replaces the stored one whatever its section.
     */
    @Override
    public void viewResponseError(String s, String section, String internalAction) {
        ViewResponseErrorCommand viewResponseErrorCommand
                = new ViewResponseErrorCommand(s, section, internalAction);
        viewCommands.beforeApply(viewResponseErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.viewResponseError(s, section, internalAction);
        }

        viewCommands.afterApply(viewResponseErrorCommand);
    }

    /**
     * Same six-value capture as viewResponseSuccess, but under its own command class, so view and
     * edit responses are stored independently.
     */
    @Override
    public void editResponseSuccess(String body, String section, String internalAction, String itemId, String childId, boolean isArchivedProgress) {
        EditResponseSuccessCommand editResponseSuccessCommand
                = new EditResponseSuccessCommand(body, section, internalAction, itemId, childId, isArchivedProgress);
        viewCommands.beforeApply(editResponseSuccessCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.editResponseSuccess(body, section, internalAction, itemId, childId, isArchivedProgress);
        }

        viewCommands.afterApply(editResponseSuccessCommand);
    }

    /**
     * The edit error also carries itemId, four strings in all. The newest call replaces any stored
     * edit error.
     */
    @Override
    public void editResponseError(String s, String section, String internalAction, String itemId) {
        EditResponseErrorCommand editResponseErrorCommand
                = new EditResponseErrorCommand(s, section, internalAction, itemId);
        viewCommands.beforeApply(editResponseErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.editResponseError(s, section, internalAction, itemId);
        }

        viewCommands.afterApply(editResponseErrorCommand);
    }

    /**
     * No arguments are stored. The command only remembers that the call happened, and a view
     * attaching later gets showDatePicker called on it during replay.
     */
    @Override
    public void showDatePicker() {
        ShowDatePickerCommand showDatePickerCommand
                = new ShowDatePickerCommand();
        viewCommands.beforeApply(showDatePickerCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showDatePicker();
        }

        viewCommands.afterApply(showDatePickerCommand);
    }

    /**
     * Progress show and hide use separate command classes, so both can sit in the queue. Example:
     * show, hide, show while detached leaves hide then show, and replay ends with progress shown.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand
                = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Counterpart of showProgress. If the last calls were show then hide, replay applies them in
     * that order and progress ends hidden.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand
                = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    /**
     * A general error message is queued and forwarded. Each newer error replaces the stored one.
     */
    @Override
    public void showError(String error) {
        ShowErrorCommand showErrorCommand
                = new ShowErrorCommand(error);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    /**
     * The three lists are stored as the same references passed in. Changes a caller makes to them
     * after this call are what a later replay delivers.
     */
    @Override
    public void onGotChildren(List<Child> activeChildren, List<Child> archivedChildren, List<Child> deletedChildren) {
        OnGotChildrenCommand onGotChildrenCommand
                = new OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren);
        viewCommands.beforeApply(onGotChildrenCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }

        viewCommands.afterApply(onGotChildrenCommand);
    }

    /**
     * This String overload gets its own command class, OnGotChildren1Command, so it and the list
     * overload do not replace each other in the queue.
     */
    @Override
    public void onGotChildren(String result) {
        OnGotChildren1Command onGotChildren1Command
                = new OnGotChildren1Command(result);
        viewCommands.beforeApply(onGotChildren1Command);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.onGotChildren(result);
        }

        viewCommands.afterApply(onGotChildren1Command);
    }

    /**
     * The rooms result string is queued and forwarded, with the latest value kept for replay.
     */
    @Override
    public void onGotRooms(String result) {
        OnGotRoomsCommand onGotRoomsCommand
                = new OnGotRoomsCommand(result);
        viewCommands.beforeApply(onGotRoomsCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.onGotRooms(result);
        }

        viewCommands.afterApply(onGotRoomsCommand);
    }

    /**
     * The room list is held by reference in the command and passed to each attached view.
     */
    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        ShowRoomsResultCommand showRoomsResultCommand
                = new ShowRoomsResultCommand(result);
        viewCommands.beforeApply(showRoomsResultCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showRoomsResult(result);
        }

        viewCommands.afterApply(showRoomsResultCommand);
    }

    /**
     * The admin list is stored, replacing any earlier admin list in the queue, then delivered.
     */
    @Override
    public void showAdminsResult(List<Admin> result) {
        ShowAdminsResultCommand showAdminsResultCommand
                = new ShowAdminsResultCommand(result);
        viewCommands.beforeApply(showAdminsResultCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showAdminsResult(result);
        }

        viewCommands.afterApply(showAdminsResultCommand);
    }

    /**
     * The BaseChild list is recorded and sent on. It uses a different command class from
     * onGotChildren, so the two coexist in the queue.
     */
    @Override
    public void showChildrenResult(List<BaseChild> result) {
        ShowChildrenResultCommand showChildrenResultCommand
                = new ShowChildrenResultCommand(result);
        viewCommands.beforeApply(showChildrenResultCommand);

        if (hasNotView()) return;

        for(ParentDiaryHomeView view : views) {
            view.showChildrenResult(result);
        }

        viewCommands.afterApply(showChildrenResultCommand);
    }

    /**
     * Holds the children-list body until the command is applied to a view during replay.
     */
    public class ShowChildrenListSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowChildrenListSuccessCommand(String body) {
            // The first argument is the command's tag and the second picks the queueing strategy.
            // Under AddToEndSingleStrategy an earlier command is matched by its class rather than
            // by this tag.
            super("showChildrenListSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        /**
         * Called when stored state is replayed onto a view. It repeats the original call with the
         * saved body.
         */
        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showChildrenListSuccess(body);
        }
    }

    /**
     * Stores the children-list error message for replay.
     */
    public class ShowChildrenListErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowChildrenListErrorCommand(String s) {
            super("showChildrenListError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showChildrenListError(s);
        }
    }

    /**
     * Keeps the general-section body for replay.
     */
    public class ShowDiaryGeneralSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiaryGeneralSuccessCommand(String body) {
            super("showDiaryGeneralSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryGeneralSuccess(body);
        }
    }

    /**
     * Keeps the general-section error message.
     */
    public class ShowDiaryGeneralErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiaryGeneralErrorCommand(String s) {
            super("showDiaryGeneralError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryGeneralError(s);
        }
    }

    /**
     * Carries the brief-section body until replay.
     */
    public class ShowDiaryBriefSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiaryBriefSuccessCommand(String body) {
            super("showDiaryBriefSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryBriefSuccess(body);
        }
    }

    /**
     * Carries the brief-section error message.
     */
    public class ShowDiaryBriefErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiaryBriefErrorCommand(String s) {
            super("showDiaryBriefError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryBriefError(s);
        }
    }

    /**
     * Holds the media-section body.
     */
    public class ShowDiaryMediaSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiaryMediaSuccessCommand(String body) {
            super("showDiaryMediaSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryMediaSuccess(body);
        }
    }

    /**
     * Holds the media-section error message.
     */
    public class ShowDiaryMediaErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiaryMediaErrorCommand(String s) {
            super("showDiaryMediaError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryMediaError(s);
        }
    }

    /**
     * Keeps the food-section body for a later apply.
     */
    public class ShowDiaryFoodSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiaryFoodSuccessCommand(String body) {
            super("showDiaryFoodSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryFoodSuccess(body);
        }
    }

    /**
     * Keeps the food-section error message.
     */
    public class ShowDiaryFoodErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiaryFoodErrorCommand(String s) {
            super("showDiaryFoodError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryFoodError(s);
        }
    }

    /**
     * Stores the sign-section body.
     */
    public class ShowDiarySignSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiarySignSuccessCommand(String body) {
            super("showDiarySignSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiarySignSuccess(body);
        }
    }

    /**
     * Stores the sign-section error message.
     */
    public class ShowDiarySignErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiarySignErrorCommand(String s) {
            super("showDiarySignError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiarySignError(s);
        }
    }

    /**
     * Holds the attention-section body for replay.
     */
    public class ShowDiaryAttentionSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiaryAttentionSuccessCommand(String body) {
            super("showDiaryAttentionSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryAttentionSuccess(body);
        }
    }

    /**
     * Holds the attention-section error message.
     */
    public class ShowDiaryAttentionErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiaryAttentionErrorCommand(String s) {
            super("showDiaryAttentionError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryAttentionError(s);
        }
    }

    /**
     * Carries the daily-section body.
     */
    public class ShowDiaryDailySuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiaryDailySuccessCommand(String body) {
            super("showDiaryDailySuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryDailySuccess(body);
        }
    }

    /**
     * Carries the daily-section error message.
     */
    public class ShowDiaryDailyErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiaryDailyErrorCommand(String s) {
            super("showDiaryDailyError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryDailyError(s);
        }
    }

    /**
     * Keeps the invoice-section body until apply.
     */
    public class ShowDiaryInvoiceSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiaryInvoiceSuccessCommand(String body) {
            super("showDiaryInvoiceSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryInvoiceSuccess(body);
        }
    }

    /**
     * Keeps the invoice-section error message.
     */
    public class ShowDiaryInvoiceErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiaryInvoiceErrorCommand(String s) {
            super("showDiaryInvoiceError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryInvoiceError(s);
        }
    }

    /**
     * Stores the medical-section body.
     */
    public class ShowDiaryMedicalSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiaryMedicalSuccessCommand(String body) {
            super("showDiaryMedicalSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryMedicalSuccess(body);
        }
    }

    /**
     * Stores the medical-section error message.
     */
    public class ShowDiaryMedicalErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiaryMedicalErrorCommand(String s) {
            super("showDiaryMedicalError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryMedicalError(s);
        }
    }

    /**
     * Holds the feed-section body for replay.
     */
    public class ShowDiaryFeedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowDiaryFeedSuccessCommand(String body) {
            super("showDiaryFeedSuccess", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryFeedSuccess(body);
        }
    }

    /**
     * Holds the feed-section error message.
     */
    public class ShowDiaryFeedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowDiaryFeedErrorCommand(String s) {
            super("showDiaryFeedError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDiaryFeedError(s);
        }
    }

    /**
     * Keeps the latest load-more body. Replaying it delivers that single body, not every earlier
     * page.
     */
    public class ShowLoadMoreResultCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowLoadMoreResultCommand(String body) {
            super("showLoadMoreResult", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showLoadMoreResult(body);
        }
    }

    /**
     * Keeps the load-more error message.
     */
    public class ShowLoadMoreErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowLoadMoreErrorCommand(String s) {
            super("showLoadMoreError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showLoadMoreError(s);
        }
    }

    /**
     * Carries the top load-more body, kept apart from the bottom load-more command by its class.
     */
    public class ShowLoadMoreTopResultCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;

        ShowLoadMoreTopResultCommand(String body) {
            super("showLoadMoreTopResult", AddToEndSingleStrategy.class);
            this.body = body;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showLoadMoreTopResult(body);
        }
    }

    /**
     * Carries the top load-more error message.
     */
    public class ShowLoadMoreTopErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        ShowLoadMoreTopErrorCommand(String s) {
            super("showLoadMoreTopError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showLoadMoreTopError(s);
        }
    }

    /**
     * Bundles the new comment body with its parentId so both are replayed together.
     */
    public class CommentAddedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;
        public final String parentId;

        CommentAddedSuccessCommand(String body, String parentId) {
            super("commentAddedSuccess", AddToEndSingleStrategy.class);
            this.body = body;
            this.parentId = parentId;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            // The argument order matches commentAddedSuccess, with body first and parentId second.
            mvpView.commentAddedSuccess(body, parentId);
        }
    }

    /**
     * Stores the comment-add error message.
     */
    public class CommentAddedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        CommentAddedErrorCommand(String s) {
            super("commentAddedError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.commentAddedError(s);
        }
    }

    /**
     * Keeps the three ids needed to repeat the removal call on a later view.
     */
    public class CommentRemovedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String commentId;
        public final String parentId;
        public final String feedId;

        CommentRemovedSuccessCommand(String commentId, String parentId, String feedId) {
            super("commentRemovedSuccess", AddToEndSingleStrategy.class);
            this.commentId = commentId;
            this.parentId = parentId;
            this.feedId = feedId;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            // The ids are passed back in constructor order, so a change to one order must be
            // matched in the other.
            mvpView.commentRemovedSuccess(commentId, parentId, feedId);
        }
    }

    /**
     * Stores the comment-removal error message.
     */
    public class CommentRemovedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        CommentRemovedErrorCommand(String s) {
            super("commentRemovedError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.commentRemovedError(s);
        }
    }

    /**
     * Holds commentId and feedId for the emoji-add call.
     */
    public class EmojiAddedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String commentId;
        public final String feedId;

        EmojiAddedSuccessCommand(String commentId, String feedId) {
            super("emojiAddedSuccess", AddToEndSingleStrategy.class);
            this.commentId = commentId;
            this.feedId = feedId;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.emojiAddedSuccess(commentId, feedId);
        }
    }

    /**
     * Holds the emoji-add error message.
     */
    public class EmojiAddedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        EmojiAddedErrorCommand(String s) {
            super("emojiAddedError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.emojiAddedError(s);
        }
    }

    /**
     * Holds feedId and emojiId, in that order, for the emoji-removal call.
     */
    public class EmojiRemovedSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String feedId;
        public final String emojiId;

        EmojiRemovedSuccessCommand(String feedId, String emojiId) {
            super("emojiRemovedSuccess", AddToEndSingleStrategy.class);
            this.feedId = feedId;
            this.emojiId = emojiId;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.emojiRemovedSuccess(feedId, emojiId);
        }
    }

    /**
     * Holds the emoji-removal error message.
     */
    public class EmojiRemovedErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;

        EmojiRemovedErrorCommand(String s) {
            super("emojiRemovedError", AddToEndSingleStrategy.class);
            this.s = s;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.emojiRemovedError(s);
        }
    }

    /**
     * Captures every argument of viewResponseSuccess, including the boolean flag, so replay
     * repeats the call exactly.
     */
    public class ViewResponseSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;
        public final String section;
        public final String internalAction;
        public final String itemId;
        public final String childId;
        public final boolean isArchivedProgress;

        ViewResponseSuccessCommand(String body, String section, String internalAction, String itemId, String childId, boolean isArchivedProgress) {
            super("viewResponseSuccess", AddToEndSingleStrategy.class);
            this.body = body;
            this.section = section;
            this.internalAction = internalAction;
            this.itemId = itemId;
            this.childId = childId;
            this.isArchivedProgress = isArchivedProgress;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            // Values are passed back in the parameter order of the interface method.
            mvpView.viewResponseSuccess(body, section, internalAction, itemId, childId, isArchivedProgress);
        }
    }

    /**
     * Keeps the error message together with its section and internalAction.
     */
    public class ViewResponseErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;
        public final String section;
        public final String internalAction;

        ViewResponseErrorCommand(String s, String section, String internalAction) {
            super("viewResponseError", AddToEndSingleStrategy.class);
            this.s = s;
            this.section = section;
            this.internalAction = internalAction;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.viewResponseError(s, section, internalAction);
        }
    }

    /**
     * Captures the six edit-response arguments. Its class is distinct from
     * ViewResponseSuccessCommand, so the two never replace each other.
     */
    public class EditResponseSuccessCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String body;
        public final String section;
        public final String internalAction;
        public final String itemId;
        public final String childId;
        public final boolean isArchivedProgress;

        EditResponseSuccessCommand(String body, String section, String internalAction, String itemId, String childId, boolean isArchivedProgress) {
            super("editResponseSuccess", AddToEndSingleStrategy.class);
            this.body = body;
            this.section = section;
            this.internalAction = internalAction;
            this.itemId = itemId;
            this.childId = childId;
            this.isArchivedProgress = isArchivedProgress;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.editResponseSuccess(body, section, internalAction, itemId, childId, isArchivedProgress);
        }
    }

    /**
     * Keeps the edit error message with section, internalAction and itemId.
     */
    public class EditResponseErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String s;
        public final String section;
        public final String internalAction;
        public final String itemId;

        EditResponseErrorCommand(String s, String section, String internalAction, String itemId) {
            super("editResponseError", AddToEndSingleStrategy.class);
            this.s = s;
            this.section = section;
            this.internalAction = internalAction;
            this.itemId = itemId;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.editResponseError(s, section, internalAction, itemId);
        }
    }

    /**
     * Has no fields. Applying it only repeats the showDatePicker call.
     */
    public class ShowDatePickerCommand extends ViewCommand<ParentDiaryHomeView> {
        ShowDatePickerCommand() {
            super("showDatePicker", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showDatePicker();
        }
    }

    /**
     * Argument-free command that repeats showProgress on apply.
     */
    public class ShowProgressCommand extends ViewCommand<ParentDiaryHomeView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Argument-free command that repeats hideProgress. Being a separate class from
     * ShowProgressCommand, it is queued alongside it.
     */
    public class HideProgressCommand extends ViewCommand<ParentDiaryHomeView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Stores the general error message for replay.
     */
    public class ShowErrorCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showError(error);
        }
    }

    /**
     * Keeps references to the three child lists passed in. The constructor stores them as given
     * and does no copying.
     */
    public class OnGotChildrenCommand extends ViewCommand<ParentDiaryHomeView> {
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
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren);
        }
    }

    /**
     * Stores the String form of the children result.
     */
    public class OnGotChildren1Command extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        OnGotChildren1Command(String result) {
            // It uses the same tag as OnGotChildrenCommand, but the strategy compares command
            // classes. So this command and the list overload's command can both be stored and
            // replayed.
            super("onGotChildren", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.onGotChildren(result);
        }
    }

    /**
     * Stores the rooms result string.
     */
    public class OnGotRoomsCommand extends ViewCommand<ParentDiaryHomeView> {
        public final String result;

        OnGotRoomsCommand(String result) {
            super("onGotRooms", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.onGotRooms(result);
        }
    }

    /**
     * Keeps the room list reference for replay.
     */
    public class ShowRoomsResultCommand extends ViewCommand<ParentDiaryHomeView> {
        public final List<BaseRoom> result;

        ShowRoomsResultCommand(List<BaseRoom> result) {
            super("showRoomsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showRoomsResult(result);
        }
    }

    /**
     * Keeps the admin list reference for replay.
     */
    public class ShowAdminsResultCommand extends ViewCommand<ParentDiaryHomeView> {
        public final List<Admin> result;

        ShowAdminsResultCommand(List<Admin> result) {
            super("showAdminsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showAdminsResult(result);
        }
    }

    /**
     * Keeps the BaseChild list reference. Applying it repeats showChildrenResult on the view.
     */
    public class ShowChildrenResultCommand extends ViewCommand<ParentDiaryHomeView> {
        public final List<BaseChild> result;

        ShowChildrenResultCommand(List<BaseChild> result) {
            super("showChildrenResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ParentDiaryHomeView mvpView) {
            mvpView.showChildrenResult(result);
        }
    }

}
