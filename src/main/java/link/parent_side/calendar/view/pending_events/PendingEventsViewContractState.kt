/*
 * Passes every view call from the presenter on to the attached views and records it as a command,
 * so Moxy can replay it to views that attach later, such as a recreated activity. Each method
 * follows the same order. It wraps the arguments in a command and lets the queue apply the
 * strategy with beforeApply. It stops if no view is attached, and otherwise calls each attached
 * view and then afterApply. With AddToEndSingleStrategy the queue keeps only the newest command of
 * each command class, so a new view gets the latest call of each kind instead of the whole
 * history.
 */
package link.parent_side.calendar.view.pending_events

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Serves both as the view the presenter talks to and as the store of commands for later replay.
 */
open class `PendingEventsViewContract$$State` : MvpViewState<PendingEventsViewContract>(), PendingEventsViewContract {

    /**
     * Holds the list it is given so the same events can be shown again on replay; the string tag
     * names the view method.
     */
    inner class ShowResultCommand(val items: List<PSCalendarEvent>) : ViewCommand<PendingEventsViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.showResult(items)
        }
    }

    override fun showResult(items: List<PSCalendarEvent>) {
        val command = ShowResultCommand(items)
        // Runs before the view check, so the command is queued even when nothing is attached and
        // can be delivered once a view attaches.
        viewCommands.beforeApply(command)
        // With no attached view nothing is shown now and afterApply is skipped.
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.showResult(items)
        }
        // Lets the strategy act after delivery; AddToEndSingleStrategy leaves the queue as it is
        // here.
        viewCommands.afterApply(command)
    }

    /**
     * Carries no data; on replay pendingEventDeleted runs again, and in the activity that reloads
     * or clears the list depending on its result field.
     */
    inner class PendingEventDeletedCommand : ViewCommand<PendingEventsViewContract>("pendingEventDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.pendingEventDeleted()
        }
    }

    override fun pendingEventDeleted() {
        val command = PendingEventDeletedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.pendingEventDeleted()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Showing and hiding progress are separate command classes, so the queue keeps the newest of
     * each instead of one replacing the other.
     */
    inner class ShowProgressCommand : ViewCommand<PendingEventsViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<PendingEventsViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the message for replay; a newer error replaces the older one in the queue.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<PendingEventsViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.showError(error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the three lists of children and passes them to the view unchanged.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<PendingEventsViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Shares the onGotChildren tag with the three-list command but is a separate class, so the
     * queue can hold one of each; it covers the overload that takes a string.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<PendingEventsViewContract>("onGotChildren" , AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.onGotChildren(result)
        }
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<PendingEventsViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.onGotRooms(result)
        }
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The list is stored as result here but comes in as rooms in showRoomsResult; both names refer
     * to the same list.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<PendingEventsViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.showRoomsResult(result)
        }
    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<PendingEventsViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.showAdminsResult(result)
        }
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<PendingEventsViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: PendingEventsViewContract) {
            t.showChildrenResult(result)
        }
    }

    /**
     * Follows the same order as every other method here: queue the command, stop if no view is
     * attached, deliver it, then call afterApply.
     */
    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (t in views) {
            t.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }
}
