/*
 * Records each view call of the monthly-expenses edit screen as a command and passes it on to
 * every attached view, so that a view attached later can be brought up to date. Every method
 * follows one order: it builds a command holding the arguments, hands it to
 * viewCommands.beforeApply, stops if no view is attached, calls the same method on each view, and
 * then passes the command to afterApply. The inner command classes keep the arguments and repeat
 * the call through apply. Each one does this under the AddToEndSingleStrategy that the contract
 * names.
 */
package link.admin_side.accounts.expenses.edit

import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.admin_side.accounts.expenses.data.RecalculatedExpensesData
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Overrides the contract's own four methods and also the progress, error, children, rooms and
 * admins methods. Those come through BaseContract, the only type the contract extends.
 */
class `EditMonthlyExpensesContract$$State` : MvpViewState<EditMonthlyExpensesContract>(),
        EditMonthlyExpensesContract {

    /**
     * Result of loading the month's expenses; a null response is stored and forwarded unchanged.
     */
    override fun showMonthlyResult(response: MonthlyExpensesResponse?) {
        val command = ShowMonthlyResultCommand(response)
        // The command is registered before the view check, so even with no view attached it stays
        // queued to be replayed when one attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // Attached views get the direct call rather than command.apply; apply is used when stored
        // commands are replayed to a view.
        for (view in views) {
            view.showMonthlyResult(response)
        }
        // Reached only when at least one view received the call, because the early return above
        // skips afterApply.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the response so the call can be repeated on a view that attaches later; the string
     * gives the command its name.
     */
    inner class ShowMonthlyResultCommand(val response: MonthlyExpensesResponse?)
        : ViewCommand<EditMonthlyExpensesContract>("showMonthlyResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.showMonthlyResult(response)
        }
    }

    /**
     * Same order as showMonthlyResult, here for the recalculated figures.
     */
    override fun showRecalculationResult(response: RecalculatedExpensesData?) {
        val command = ShowRecalculationResultCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRecalculationResult(response)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRecalculationResultCommand(val response: RecalculatedExpensesData?)
        : ViewCommand<EditMonthlyExpensesContract>("showRecalculationResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.showRecalculationResult(response)
        }
    }

    /**
     * The response is typed Any?, so the command keeps whatever the update returned without
     * looking inside it.
     */
    override fun showUpdateExpensesResult(response: Any?) {
        val command = ShowUpdateExpensesResultCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showUpdateExpensesResult(response)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowUpdateExpensesResultCommand(val response: Any?)
        : ViewCommand<EditMonthlyExpensesContract>("showUpdateExpensesResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.showUpdateExpensesResult(response)
        }
    }

    /**
     * Carries no data, so its command only records that the saved state was shown.
     */
    override fun showSaved() {
        val command = ShowSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showSaved()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowSavedCommand : ViewCommand<EditMonthlyExpensesContract>("showSaved",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.showSaved()
        }
    }

    /**
     * Takes no arguments; the command only repeats the call.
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

    inner class ShowProgressCommand : ViewCommand<EditMonthlyExpensesContract>("showProgress",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.showProgress()
        }
    }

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

    inner class HideProgressCommand : ViewCommand<EditMonthlyExpensesContract>("hideProgress",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.hideProgress()
        }
    }

    /**
     * The error text is kept in the command so that a view attached later still gets the message.
     */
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

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<EditMonthlyExpensesContract>("showError",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.showError(error)
        }
    }

    /**
     * Takes three lists, for active, archived and deleted children, each possibly null, and keeps
     * all three together in one command.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?)
        : ViewCommand<EditMonthlyExpensesContract>("onGotChildren",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This overload of onGotChildren takes a raw String result. It has its own command class
     * because its argument differs from the three-list overload.
     */
    override fun onGotChildren(result: String?) {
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

    /**
     * Uses the same "onGotChildren" name string as OnGotChildrenCommand, so the two overloads
     * share a name while remaining separate classes.
     */
    inner class OnGotChildren1Command(val result: String?)
        : ViewCommand<EditMonthlyExpensesContract>("onGotChildren",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * Rooms arrive here as a nullable String, while showRoomsResult below takes a list of
     * BaseRoom.
     */
    override fun onGotRooms(result: String?) {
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

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<EditMonthlyExpensesContract>(
            "onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.onGotRooms(result)
        }
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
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

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?)
        : ViewCommand<EditMonthlyExpensesContract>("showRoomsResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.showRoomsResult(result)
        }
    }

    /**
     * The admins list; a null list is queued and forwarded as it is.
     */
    override fun showAdminsResult(result: MutableList<Admin>?) {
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

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?)
        : ViewCommand<EditMonthlyExpensesContract>("showAdminsResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.showAdminsResult(result)
        }
    }

    /**
     * The list holds BaseChild of any type argument, which is the element type that
     * FirstNameComparator in this package compares.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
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

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?)
        : ViewCommand<EditMonthlyExpensesContract>("showChildrenResult",
            AddToEndSingleStrategy::class.java) {

        override fun apply(view: EditMonthlyExpensesContract) {
            view.showChildrenResult(result)
        }
    }
}
