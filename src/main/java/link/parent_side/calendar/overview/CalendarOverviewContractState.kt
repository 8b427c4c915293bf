/*
 * A Moxy view state for CalendarOverviewContract, covering its showResult and the BaseContract
 * calls it overrides. Each call is wrapped in a ViewCommand named after the method, and
 * viewCommands.beforeApply queues it under AddToEndSingleStrategy, which drops an earlier queued
 * command of the same kind. If no view is attached, the method returns. Otherwise every attached
 * view is called directly, then afterApply runs. A view that attaches later receives the queued
 * commands through each command's apply.
 */
package link.parent_side.calendar.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `CalendarOverviewContract$$State` : MvpViewState<CalendarOverviewContract>(),
    CalendarOverviewContract {

    /**
     * Holds the list it was given, so the same call can be replayed on a view that attaches later.
     */
    inner class ShowResultCommand(val items: List<PSCalendarEvent>) :
        ViewCommand<CalendarOverviewContract>(
            "showResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarOverviewContract) = view.showResult(items)
    }

    override fun showResult(items: List<PSCalendarEvent>) {
        val command = ShowResultCommand(items)
        // Queueing comes before the early return, so a result produced while no view is attached
        // still reaches a view that attaches later.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        // Views are called directly here rather than through the command's apply; apply is used
        // only for replay.
        for (view in views) {
            view.showResult(items)
        }

        // Reached only when at least one view received the call.
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand :
        ViewCommand<CalendarOverviewContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarOverviewContract) = view.showProgress()
    }

    /**
     * Same queue-then-deliver order as showResult, with no arguments to capture.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<CalendarOverviewContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: CalendarOverviewContract) = view.hideProgress()
    }

    /**
     * Has its own command class, separate from showProgress, so both calls can be queued and
     * replayed.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the message, so a view that attaches after the failure still receives it.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<CalendarOverviewContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: CalendarOverviewContract) = view.showError(error)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    //Children
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) :
        ViewCommand<CalendarOverviewContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(
            view: CalendarOverviewContract
        ) = view.onGotChildren(
            activeChildren, archivedChildren, deletedChildren
        )
    }

    /**
     * The three lists travel in one command, so a replay hands them to the view together.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(
            activeChildren, archivedChildren, deletedChildren
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(
                activeChildren, archivedChildren, deletedChildren
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * Serves the single-string onGotChildren overload. It has the same "onGotChildren" tag as the
     * three-list command, so only the class tells the two apart.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<CalendarOverviewContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(
            view: CalendarOverviewContract
        ) = view.onGotChildren(result)
    }

    /**
     * Queues and delivers the raw string form of the children result.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    //Rooms
    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<CalendarOverviewContract>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(
            view: CalendarOverviewContract
        ) = view.onGotRooms(result)
    }

    /**
     * Queues and delivers the raw string form of the rooms result.
     */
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

    //Result
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<CalendarOverviewContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(
            view: CalendarOverviewContract
        ) = view.showRoomsResult(result)
    }

    /**
     * Delivers the room list, queued so it can be replayed.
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

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<CalendarOverviewContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(
            view: CalendarOverviewContract
        ) = view.showAdminsResult(result)
    }

    /**
     * Delivers the admin list, queued so it can be replayed.
     */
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

    /**
     * The star projection lets children with any type argument share one list.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<CalendarOverviewContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(
            view: CalendarOverviewContract
        ) = view.showChildrenResult(result)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showChildrenResult(result)
        }

        // Runs after every attached view has received the children list.
        viewCommands.afterApply(command)
    }
}
