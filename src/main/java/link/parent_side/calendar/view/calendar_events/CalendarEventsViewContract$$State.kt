/*
 * Records each view call as a Moxy command and forwards it to the attached views. Every method
 * keeps one order: build a command holding the arguments, let the queue apply its strategy through
 * beforeApply, return early if no view is attached, otherwise call the method on each attached
 * view, then call afterApply. Because commands stay queued, a view that attaches later has them
 * replayed through each command's apply. All commands use AddToEndSingleStrategy, which drops an
 * earlier queued command of the same class and appends the new one.
 */
package link.parent_side.calendar.view.calendar_events

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by this exact class name
open class `CalendarEventsViewContract$$State` : MvpViewState<CalendarEventsViewContract>(),
    CalendarEventsViewContract {
    /**
     * The command stores the list it was given for replay; a later showResult replaces the queued
     * one.
     */
    override fun showResult(list: List<PSCalendarEvent>) {
        val command =
            ShowResultCommand(list)
        viewCommands.beforeApply(command)
        // With no view attached the command is only queued and reaches a view when one attaches.
        if (hasNotView()) return

        // views holds every attached view, so each one receives the call directly.
        for (view in views) {
            view.showResult(list)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Worked order: showProgress then hideProgress queues show then hide, so a reattached view
     * ends hidden; another showProgress removes the old show and appends it, leaving hide then
     * show, so the view ends showing progress.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error text stays queued, so a view attaching after two errors sees just the
     * second.
     */
    override fun showError(errorText: String) {
        val command =
            ShowErrorCommand(errorText)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showError(errorText)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload and the String one below share a method name but use different command
     * classes, so each keeps its own queued entry.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command =
            OnGotChildrenCommand(
                activeChildren,
                archivedChildren,
                deletedChildren
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(
                activeChildren,
                archivedChildren,
                deletedChildren
            )
        }
        viewCommands.afterApply(command)
    }

    /**
     * OnGotChildren1Command keeps this overload's entry apart from the three-list one.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Rooms, admins and children results each have their own command class, so the latest of each
     * is replayed independently.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command keeps its arguments as fields so apply can replay the call on any view; the
     * first constructor argument is the command's tag string.
     */
    open inner class ShowRoomsResultCommand(@JvmField val result: List<BaseRoom>) :
        ViewCommand<CalendarEventsViewContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.showRoomsResult(result)
        }
    }

    open inner class OnGotRoomsCommand(@JvmField val result: String) :
        ViewCommand<CalendarEventsViewContract>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.onGotRooms(result)
        }
    }

    open inner class OnGotChildren1Command(@JvmField val result: String) :
        ViewCommand<CalendarEventsViewContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * Keeps all three child lists together, so replay hands them to the view in one call.
     */
    open inner class OnGotChildrenCommand(
        @JvmField val activeChildren: List<Child>,
        @JvmField val archivedChildren: List<Child>,
        @JvmField val deletedChildren: List<Child>
    ) : ViewCommand<CalendarEventsViewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.onGotChildren(
                activeChildren,
                archivedChildren,
                deletedChildren
            )
        }
    }

    /**
     * The field is named error while the view parameter is errorText; apply passes it through
     * unchanged.
     */
    open inner class ShowErrorCommand(@JvmField val error: String) :
        ViewCommand<CalendarEventsViewContract>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.showError(error)
        }
    }

    /**
     * Takes no arguments, so replay just repeats the call.
     */
    open inner class HideProgressCommand :
        ViewCommand<CalendarEventsViewContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.hideProgress()
        }
    }

    open inner class ShowProgressCommand :
        ViewCommand<CalendarEventsViewContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.showProgress()
        }
    }

    open inner class ShowAdminsResultCommand(@JvmField val result: List<Admin>) :
        ViewCommand<CalendarEventsViewContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.showAdminsResult(result)
        }
    }

    open inner class ShowChildrenResultCommand(@JvmField val result: List<BaseChild<*>>) :
        ViewCommand<CalendarEventsViewContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.showChildrenResult(result)
        }
    }

    /**
     * Replays the event list to views that attach after the result arrived.
     */
    open inner class ShowResultCommand(@JvmField val events: List<PSCalendarEvent>) :
        ViewCommand<CalendarEventsViewContract>(
            "showResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarEventsViewContract) {
            view.showResult(events)
        }
    }
}
