/*
 * Sits between the presenter and its attached views for the daily calendar contract: each override
 * wraps its arguments in a command object, hands it to the command queue, then forwards the call
 * to every attached view. Because beforeApply runs before the no-view check, a call made while no
 * view is attached is still queued and is replayed when a view attaches. Every command uses
 * AddToEndSingleStrategy, which drops any earlier queued command of the same class and appends the
 * new one, so a returning view sees only the latest call of each kind. The inner command classes
 * hold the captured arguments and reapply them to a view on replay.
 */
package link.admin_side.daily

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Besides onGotChild, these overrides implement methods that reach the contract through
 * BaseContract, since the contract itself declares only onGotChild.
 */
class `BaseDailyCalendarContract$$State`
    : MvpViewState<BaseDailyCalendarContract>(),
    BaseDailyCalendarContract {
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        val command =
            OnGotChildCommand(child)
        // Queueing comes first so that the latest child survives even when no view is attached; an
        // older OnGotChildCommand is removed from the queue here.
        viewCommands.beforeApply(command)
        // With no view there is nobody to call, so the method stops after queueing and the command
        // waits for the next attach.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChild(child)
        }
        // Runs only after at least one view received the call, letting the strategy adjust the
        // queue after delivery.
        viewCommands.afterApply(command)
    }

    // Progress commands keep their own classes, so show and hide can both sit in the queue: show
    // then hide gives [Show, Hide], and a second show removes the old Show and appends, giving
    // [Hide, Show], so replay ends with progress visible.
    override fun showProgress() {
        val command =
            ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    // Paired with showProgress; whichever of the two was called last is last in the queue and
    // decides the replayed state.
    override fun hideProgress() {
        val command =
            HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    // Only the latest message is kept: showError("A") then showError("B") leaves just the "B"
    // command, so a reattached view sees "B" once.
    override fun showError(message: String) {
        val command =
            ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    // The three lists are captured as given, nulls included, and passed unchanged to each view and
    // on replay.
    override fun onGotChildren(activeChildren: List<Child>?, archivedChildren: List<Child>?, deletedChildren: List<Child>?) {
        val command =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }


    // This overload gets its own command class, so it and the three-list overload each keep one
    // queued entry and do not replace each other.
    override fun onGotChildren(result: String?) {
        val command =
            OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command =
            OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    // Each result method replaces the previous queued result of its own kind, so only the newest
    // list is replayed.
    override fun showRoomsResult(result: List<BaseRoom>?) {
        val command =
            ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>?) {
        val command =
            ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>?) {
        val command =
            ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    // Commands capture their arguments at construction, so replay delivers the same list reference
    // that was passed to the original call.
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>?) :
        ViewCommand<BaseDailyCalendarContract>(
            "showChildrenResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>?) :
        ViewCommand<BaseDailyCalendarContract>(
            "showAdminsResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>?) :
        ViewCommand<BaseDailyCalendarContract>(
            "showRoomsResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) :
        ViewCommand<BaseDailyCalendarContract>(
            "onGotRooms", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.onGotRooms(result)
        }
    }

    // Shares the "onGotChildren" tag with OnGotChildrenCommand, but the strategy compares command
    // classes, so neither removes the other from the queue.
    inner class OnGotChildren1Command(val result: String?) :
        ViewCommand<BaseDailyCalendarContract>(
            "onGotChildren", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.onGotChildren(result)
        }
    }

    // Holds all three lists together so that a replay restores the active, archived and deleted
    // groups in one call.
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>?,
        val archivedChildren: List<Child>?,
        val deletedChildren: List<Child>?
    ) : ViewCommand<BaseDailyCalendarContract>(
            "onGotChildren", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    // The field is named error but holds the message given to showError.
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<BaseDailyCalendarContract>(
            "showError", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<BaseDailyCalendarContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<BaseDailyCalendarContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.showProgress()
        }
    }

    // The child may be null, for example when the response carried no data, and that null is
    // replayed as is.
    inner class OnGotChildCommand(val child: BaseChild<BaseRoomResponse<BaseRoom>>?) :
        ViewCommand<BaseDailyCalendarContract>("onGotChild", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BaseDailyCalendarContract) {
            view.onGotChild(child)
        }
    }
}
