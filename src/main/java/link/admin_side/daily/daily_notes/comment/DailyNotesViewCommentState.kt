/*
 * Records each call made on the comment view as a command and forwards it to every attached view,
 * so the presenter can talk to one object whether or not a screen is present. Each method builds a
 * command and hands it to viewCommands.beforeApply. It returns early if no view is attached;
 * otherwise it calls the same method on each entry in views and then calls afterApply. Because
 * beforeApply runs before the no-view check, a call made while the screen is detached is still
 * queued, and the command's apply replays it later.
 */
package link.admin_side.daily.daily_notes.comment

import link.admin_side.children.data.Child
import link.admin_side.daily.daily_notes.data.DailyNotesViewCommentsModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements DailyNotesViewComment itself, so callers use it as a view. The three comment methods
 * come from DailyNotesViewComment, and showProgress, showError, onGotChildren and the rest are
 * inherited through BaseContract.
 */
class `DailyNotesViewComment$$State`: MvpViewState<DailyNotesViewComment>(), DailyNotesViewComment {
    /**
     * result may be null when the load response had no body; the null is stored in the command and
     * passed on unchanged.
     */
    override fun showComments(result: DailyNotesViewCommentsModel?) {
        val command = ShowCommentsCommand(result)
        // Under AddToEndSingleStrategy an earlier queued ShowCommentsCommand is dropped, so a
        // screen that attaches later is replayed only the latest list.
        viewCommands.beforeApply(command)

        // With no view attached the command stays queued, and afterApply is skipped for this call.
        if (hasNotView()) {
            return
        }

        for (comment in views) {
            comment.showComments(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onCommentAdded() {
        val command = OnCommentAddedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (comment in views) {
            comment.onCommentAdded()
        }

        viewCommands.afterApply(command)
    }

    override fun onCommentDeleted(id: String) {
        // The id is kept in the command, so a replay removes the same comment the original call
        // named.
        val command = OnCommentDeletedCommand(id)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (comment in views) {
            comment.onCommentDeleted(id)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command's string is its tag, and apply repeats the original call on a single view; Moxy
     * calls apply when it replays queued commands to a view that attaches.
     */
    inner class OnCommentAddedCommand: ViewCommand<DailyNotesViewComment>("onCommentAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(comment: DailyNotesViewComment) {
           comment.onCommentAdded()
        }
    }

    inner class OnCommentDeletedCommand(val id: String): ViewCommand<DailyNotesViewComment>("onCommentDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(comment: DailyNotesViewComment) {
            comment.onCommentDeleted(id)
        }
    }

    inner class ShowCommentsCommand(val result: DailyNotesViewCommentsModel?): ViewCommand<DailyNotesViewComment>("showComments", AddToEndSingleStrategy::class.java) {
        override fun apply(comment: DailyNotesViewComment) {
            comment.showComments(result)
        }
    }

    /**
     * Each new command is moved to the end of the queue. After showProgress, hideProgress,
     * showProgress the queue ends hide then show, so a reattached view is replayed the last
     * progress state called.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (comment in views) {
            comment.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<DailyNotesViewComment>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(comment: DailyNotesViewComment) {
            comment.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (comment in views) {
            comment.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<DailyNotesViewComment>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(comment: DailyNotesViewComment) {
            comment.hideProgress()
        }
    }

    /**
     * The message is kept in the command, so a screen that attaches after the failure still
     * receives the latest error text.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (comment in views) {
            comment.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String): ViewCommand<DailyNotesViewComment>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(comment: DailyNotesViewComment) {
            comment.showError(error)
        }
    }

    /**
     * onGotChildren has two overloads, lists here and a String below; each has its own command
     * class, though both use the tag onGotChildren.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (comment in views) {
            comment.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Stores the three lists as passed in and hands the same references to the view on every
     * apply.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>,
                                     val archivedChildren: List<Child>,
                                     val deletedChildren: List<Child>): ViewCommand<DailyNotesViewComment>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(comment: DailyNotesViewComment) {
            comment.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (comment in views) {
            comment.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The 1 only tells the String overload's command apart from OnGotChildrenCommand above.
     */
    inner class OnGotChildren1Command(val result: String): ViewCommand<DailyNotesViewComment>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(comment: DailyNotesViewComment) {
            comment.onGotChildren(result)
        }
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String): ViewCommand<DailyNotesViewComment>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewComment) {
            view.onGotRooms(result)
        }
    }

    /**
     * showRoomsResult, showAdminsResult and showChildrenResult follow the same record-then-forward
     * steps as the methods above, each with its own command class, so the last call of each is
     * what a reattached view receives.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>): ViewCommand<DailyNotesViewComment>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewComment) {
            view.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>): ViewCommand<DailyNotesViewComment>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewComment) {
            view.showAdminsResult(result)
        }
    }

    /**
     * BaseChild<*> accepts children of any type argument; the list is forwarded to each view
     * without change.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>): ViewCommand<DailyNotesViewComment>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewComment) {
            view.showChildrenResult(result)
        }
    }
}
