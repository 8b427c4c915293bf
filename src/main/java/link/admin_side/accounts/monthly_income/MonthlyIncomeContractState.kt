/*
 * Sits between the monthly income presenter and its attached views and turns every
 * MonthlyIncomeContract call, including those inherited through BaseContract, into a command
 * object. Each method hands the command to viewCommands, forwards the call to every attached view
 * if there is one, and then reports it as applied. The command is recorded before the
 * attached-view check, so a call made while no view is attached is not lost and can be applied to
 * a view that attaches later. Each nested command class stores the call's arguments and repeats
 * that one call in apply.
 */
package link.admin_side.accounts.monthly_income

import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Every command uses AddToEndSingleStrategy, which removes a queued command of the same class
 * before adding the new one at the end, so the queue holds at most one command of each kind.
 */
class `MonthlyIncomeContract$$State`: MvpViewState<MonthlyIncomeContract>(), MonthlyIncomeContract {

    override fun showResult(response: IncomeResponse) {
        // Each call makes a new command that captures this response, so a later replay shows
        // exactly this result.
        val command = ShowResultCommand(response)
        // Recording comes first, so the command is queued even when the return below fires.
        viewCommands.beforeApply(command)

        // If no view is attached, the method stops here and only the queued command remains, ready
        // for a view that attaches later.
        if (hasNotView()) {
            return
        }

        // views can hold more than one view, and each one receives the same response.
        for (view in views) {
            view.showResult(response)
        }

        // Reports the command as delivered; under AddToEndSingleStrategy this leaves it in the
        // queue.
        viewCommands.afterApply(command)
    }

    /**
     * Follows the same record, check, forward and confirm steps as showResult, with no argument to
     * capture.
     */
    override fun showUpdateStatusResult() {
        val command = ShowUpdateStatusResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showUpdateStatusResult()
        }

        viewCommands.afterApply(command)
    }

    override fun showUpdateCompletionResult() {
        val command = ShowUpdateCompletionResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showUpdateCompletionResult()
        }

        viewCommands.afterApply(command)
    }

    override fun onStatusChanged() {
        val command = OnStatusChangedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onStatusChanged()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command holds the same list object it was given, so if the caller later changes a
     * mutable list passed here, a replay delivers the changed contents.
     */
    override fun onReminderSent(ids: List<String>) {
        val command = OnReminderSentCommand(ids)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onReminderSent(ids)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress use separate command classes and are queued independently;
     * after the calls show, hide, show, the queue holds hide then show, so a newly attached view
     * ends with progress visible.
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
     * Only the most recent error message stays queued.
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

    /**
     * The three lists travel in one command, so a replay restores all of them together.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>,
                               deletedChildren: List<Child>) {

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

    /**
     * This overload shares its view method name with the three-list overload but takes a different
     * argument, so it has its own command class.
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

    /**
     * The command classes are inner, so each one holds a reference to this state object as well as
     * its arguments.
     */
    inner class ShowResultCommand(val response: IncomeResponse)
        : ViewCommand<MonthlyIncomeContract>("showResult", AddToEndSingleStrategy::class.java) {

        /**
         * apply calls the view passed in, not this state, so replaying a command does not queue it
         * again.
         */
        override fun apply(contract: MonthlyIncomeContract) {
            contract.showResult(response)
        }
    }

    inner class ShowUpdateStatusResultCommand
        : ViewCommand<MonthlyIncomeContract>("showUpdateStatusResult", AddToEndSingleStrategy::class.java) {


        override fun apply(contract: MonthlyIncomeContract) {
            contract.showUpdateStatusResult()
        }
    }

    inner class ShowUpdateCompletionResultCommand
        : ViewCommand<MonthlyIncomeContract>("showUpdateCompletionResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.showUpdateCompletionResult()
        }
    }

    inner class OnStatusChangedCommand
        : ViewCommand<MonthlyIncomeContract>("onStatusChanged", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.onStatusChanged()
        }
    }

    inner class OnReminderSentCommand(val ids: List<String>)
        : ViewCommand<MonthlyIncomeContract>("onReminderSent", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.onReminderSent(ids)
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<MonthlyIncomeContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<MonthlyIncomeContract>("hideProgress", AddToEndSingleStrategy::class.java) {


        override fun apply(contract: MonthlyIncomeContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<MonthlyIncomeContract>("showError", AddToEndSingleStrategy::class.java) {


        override fun apply(contract: MonthlyIncomeContract) {
            contract.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>,
                                     val archivedChildren: List<Child>,
                                     val deletedChildren: List<Child>)
        : ViewCommand<MonthlyIncomeContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Its name string is the same as OnGotChildrenCommand's, but the strategy compares classes, so
     * neither command replaces the other in the queue.
     */
    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<MonthlyIncomeContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<MonthlyIncomeContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>)
        : ViewCommand<MonthlyIncomeContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>)
        : ViewCommand<MonthlyIncomeContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>)
        : ViewCommand<MonthlyIncomeContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: MonthlyIncomeContract) {
            contract.showChildrenResult(result)
        }
    }
}
