/*
 * Lets the attendance presenter call the view contract safely whether or not a screen is attached,
 * by routing every call through Moxy's command queue. Each override wraps its arguments in a
 * ViewCommand, lets the queue apply the strategy, then forwards the call to every attached view.
 * Commands left in the queue are later replayed through their apply methods onto a view that
 * attaches. Every command uses AddToEndSingleStrategy, so the queue holds at most the latest
 * command of each class, ordered by when it last arrived.
 */
package link.admin_side.register.regmonth.attendance

import link.admin_side.children.data.Child
import link.admin_side.register.regmonth.attendance.data.Register
import link.admin_side.register.regmonth.attendance.data.RegisterMonth
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Presenters hold this object in place of a view; every override keeps the same three-step order,
 * traced on the first method below.
 */
class `RegisterAttendanceContract$$State` : MvpViewState<RegisterAttendanceContract>(), RegisterAttendanceContract {
    override fun onConfirmWeekHoursSuccess(register: Register?) {
        val command = OnConfirmWeekHoursSuccessCommand(register)
        // beforeApply runs before the view check so the command is queued even with no view
        // attached; returning early then leaves it to be replayed on attach instead of being lost.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        // Each attached view gets the same argument; a null Register is passed through as null.
        views.forEach { it.onConfirmWeekHoursSuccess(register) }

        // afterApply is the strategy's post-delivery hook; under AddToEndSingleStrategy the
        // command stays queued for views that attach later.
        viewCommands.afterApply(command)

    }

    override fun onClearDaySuccess(register: Register?) {
        // A newer clear-day result replaces the queued one, so a view attaching afterwards sees
        // only the most recent Register.
        val command = OnClearDaySuccessCommand(register)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onClearDaySuccess(register) }

        viewCommands.afterApply(command)

    }

    override fun onImportSessionSuccess(register: Register?) {
        val command = OnImportSessionSuccessCommand(register)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        // Delivered only when at least one view is attached; otherwise the queued command covers
        // it.
        views.forEach { it.onImportSessionSuccess(register) }

        viewCommands.afterApply(command)

    }

    override fun onUpdateNoteSuccess(register: Register?) {
        val command = OnUpdateNoteSuccessCommand(register)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onUpdateNoteSuccess(register) }

        viewCommands.afterApply(command)

    }

    override fun onUpdateDaySuccess(register: Register?) {
        val command = OnUpdateDaySuccessCommand(register)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onUpdateDaySuccess(register) }

        viewCommands.afterApply(command)

    }

    override fun onGotDataForMonth(registerMonth: RegisterMonth?, month: Int, year: Int) {
        // Month and year are stored beside the possibly null RegisterMonth so a replay redraws the
        // same period the presenter last reported.
        val command = OnGotDataForMonthCommand(registerMonth, month, year)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGotDataForMonth(registerMonth,month,year) }

        viewCommands.afterApply(command)

    }

    override fun showProgress() {
        // Show and hide are different command classes, so both can sit in the queue; for show,
        // hide, show the first show is dropped, leaving hide then show, and a replay ends with
        // progress visible.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)

    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)

    }

    override fun showError(text: String) {
        // The latest error text stays queued, so a view that attaches later is shown it again.
        val command = ShowErrorCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(text) }

        viewCommands.afterApply(command)

    }

    /**
     * All three lists travel in one command, so a replay restores the groups together rather than
     * one at a time.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGotChildren(activeChildren, archivedChildren, deletedChildren) }

        viewCommands.afterApply(command)

    }

    /**
     * This String overload is queued as OnGotChildren1Command, a separate class from the list
     * overload's command, so one does not replace the other in the queue.
     */
    override fun onGotChildren(chidlren: String) {
        val command = OnGotChildren1Command(chidlren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGotChildren(chidlren) }

        viewCommands.afterApply(command)

    }

    override fun onGotRooms(rooms: String) {
        // The rooms text is kept as given; no parsing happens here.
        val command = OnGotRoomsCommand(rooms)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGotRooms(rooms) }

        viewCommands.afterApply(command)

    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        // Only the most recent rooms list survives in the queue for replay.
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showRoomsResult(rooms) }

        viewCommands.afterApply(command)

    }

    override fun showAdminsResult(users: List<Admin>) {
        val command = ShowAdminsResultCommand(users)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAdminsResult(users) }

        viewCommands.afterApply(command)

    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        // The list's element type uses a star projection, so any BaseChild type argument is
        // accepted.
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showChildrenResult(children) }

        viewCommands.afterApply(command)

    }

    /**
     * Holds the argument for replay; apply re-issues the call on whichever view the queue passes
     * in.
     */
    inner class ShowChildrenResultCommand : ViewCommand<RegisterAttendanceContract> {
        val result: List<BaseChild<*>>

        /**
         * The tag names the contract method, and the strategy class matches the interface
         * annotation.
         */
        constructor(result: List<BaseChild<*>>) : super("showChildrenResult", AddToEndSingleStrategy::class.java) {
            this.result = result
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand : ViewCommand<RegisterAttendanceContract> {
        val result: List<Admin>

        constructor(result: List<Admin>) : super("showAdminsResult", AddToEndSingleStrategy::class.java) {
            this.result = result
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand : ViewCommand<RegisterAttendanceContract> {
        val result: List<BaseRoom>

        constructor(result: List<BaseRoom>) : super("showRoomsResult", AddToEndSingleStrategy::class.java) {
            this.result = result
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand : ViewCommand<RegisterAttendanceContract> {
        /**
         * Holds the raw String unchanged until replay.
         */
        val result: String

        constructor(result: String) : super("onGotRooms", AddToEndSingleStrategy::class.java) {
            this.result = result
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * Shares the onGotChildren tag with OnGotChildrenCommand but is a different class, so each
     * keeps its own queue slot.
     */
    inner class OnGotChildren1Command : ViewCommand<RegisterAttendanceContract> {
        val result: String

        constructor(result: String) : super("onGotChildren", AddToEndSingleStrategy::class.java) {
            this.result = result
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand : ViewCommand<RegisterAttendanceContract> {
        val activeChildren: List<Child>
        val archivedChildren: List<Child>
        val deletedChildren: List<Child>

        constructor(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) : super("onGotChildren", AddToEndSingleStrategy::class.java) {
            this.activeChildren = activeChildren
            this.archivedChildren = archivedChildren
            this.deletedChildren = deletedChildren
        }

        /**
         * Replays the three lists in the order they were captured.
         */
        override fun apply(contract: RegisterAttendanceContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * The field is named error though the contract parameter is text; both hold the same String.
     */
    inner class ShowErrorCommand : ViewCommand<RegisterAttendanceContract> {
        val error: String

        constructor(error: String) : super("showError", AddToEndSingleStrategy::class.java) {
            this.error = error
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<RegisterAttendanceContract> {
        /**
         * Has no arguments to store, so replay just repeats the call.
         */
        constructor() : super("hideProgress", AddToEndSingleStrategy::class.java)

        override fun apply(contract: RegisterAttendanceContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RegisterAttendanceContract> {
        constructor() : super("showProgress", AddToEndSingleStrategy::class.java)

        override fun apply(contract: RegisterAttendanceContract) {
            contract.showProgress()
        }
    }

    inner class OnConfirmWeekHoursSuccessCommand : ViewCommand<RegisterAttendanceContract> {
        /**
         * Nullable, so a replay can deliver a null Register exactly as first sent.
         */
        val register: Register?

        constructor(register: Register?) : super("onConfirmWeekHoursSuccess", AddToEndSingleStrategy::class.java) {
            this.register = register
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.onConfirmWeekHoursSuccess(register)
        }
    }

    inner class OnClearDaySuccessCommand : ViewCommand<RegisterAttendanceContract> {
        /**
         * A second clear-day result replaces this instance in the queue.
         */
        val register: Register?

        constructor(register: Register?) : super("onClearDaySuccess", AddToEndSingleStrategy::class.java) {
            this.register = register
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.onClearDaySuccess(register)
        }
    }

    inner class OnImportSessionSuccessCommand : ViewCommand<RegisterAttendanceContract> {
        /**
         * Kept until a newer import result replaces it.
         */
        val register: Register?

        constructor(register: Register?) : super("onImportSessionSuccess", AddToEndSingleStrategy::class.java) {
            this.register = register
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.onImportSessionSuccess(register)
        }
    }

    inner class OnUpdateNoteSuccessCommand : ViewCommand<RegisterAttendanceContract> {
        /**
         * Stores the Register from the last note update.
         */
        val register: Register?

        constructor(register: Register?) : super("onUpdateNoteSuccess", AddToEndSingleStrategy::class.java) {
            this.register = register
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.onUpdateNoteSuccess(register)
        }
    }

    inner class OnUpdateDaySuccessCommand : ViewCommand<RegisterAttendanceContract> {
        /**
         * Stores the Register from the last day update for replay.
         */
        val register: Register?

        constructor(register: Register?) : super("onUpdateDaySuccess", AddToEndSingleStrategy::class.java) {
            this.register = register
        }

        override fun apply(contract: RegisterAttendanceContract) {
            contract.onUpdateDaySuccess(register)
        }
    }

    inner class OnGotDataForMonthCommand : ViewCommand<RegisterAttendanceContract> {
        val registerMonth: RegisterMonth?
        val month: Int
        /**
         * Month and year are kept as plain Ints exactly as passed in; no range is checked here.
         */
        val year: Int

        constructor(registerMonth: RegisterMonth?, month: Int, year: Int) : super("onGotDataForMonth", AddToEndSingleStrategy::class.java) {
            this.registerMonth = registerMonth
            this.month = month
            this.year = year
        }

        override fun apply(contract: RegisterAttendanceContract) {
            // Argument order matches the contract: month data, then month, then year.
            contract.onGotDataForMonth(registerMonth,month,year)
        }
    }
}
