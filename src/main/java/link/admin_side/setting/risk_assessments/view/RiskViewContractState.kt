/*
 * Sits between RiskViewPresenter and its views. Every view call is wrapped in a command, queued
 * through viewCommands and then forwarded to each attached view. The queue keeps commands while no
 * view is attached, so a view that attaches later gets them when Moxy replays the queue. All
 * commands use AddToEndSingleStrategy, so the queue holds the latest command of each type rather
 * than every call. Besides showResult, it implements the progress, error, children, rooms, admins
 * and children-result calls that RiskViewContract gets from BaseContract.
 */
package link.admin_side.setting.risk_assessments.view

import link.admin_side.children.data.Child
import link.admin_side.setting.risk_assessments.data.RiskItem
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RiskViewContract$$State` : MvpViewState<RiskViewContract>(), RiskViewContract {
    /**
     * Pattern shared by every method here: beforeApply queues the command first, so the call is
     * kept even with no view attached; afterApply runs only once the call has reached the current
     * views.
     */
    override fun showResult(result: RiskItem?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)

        // With no view attached the call ends here, and the command queued above is what delivers
        // it later.
        if (hasNotView()) return
        for (contract in views) contract.showResult(result)

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are different command types, so the queue can hold both. The one
     * queued last is applied last on replay: show then hide leaves the view without progress.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (contract in views) contract.showProgress()

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (contract in views) contract.hideProgress()

        viewCommands.afterApply(command)
    }

    /**
     * Each new error replaces the previously queued one, so a reattached view sees only the latest
     * message.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (contract in views) contract.showError(error)

        viewCommands.afterApply(command)
    }

    /**
     * The two onGotChildren overloads use separate command classes, OnGotChildrenCommand and
     * OnGotChildren1Command, so each overload keeps its own latest entry.
     */
    override fun onGotChildren(activeChildren: List<Child?>?, archivedChildren: List<Child?>?, deletedChildren: List<Child?>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (contract in views) contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(resultData: String?) {
        val command = OnGotChildren1Command(resultData)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (contract in views) contract.onGotChildren(resultData)

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(resultData: String?) {
        val command = OnGotRoomsCommand(resultData)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (contract in views) contract.onGotRooms(resultData)

        viewCommands.afterApply(command)
    }

    /**
     * Room, admin and children results follow the same queue-then-dispatch pattern and pass their
     * list through as given, nulls included.
     */
    override fun showRoomsResult(result: List<BaseRoom?>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (contract in views) contract.showRoomsResult(result)

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin?>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (contract in views) contract.showAdminsResult(result)

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>?>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (contract in views) contract.showChildrenResult(result)

        viewCommands.afterApply(command)
    }

    /**
     * Holds the argument so the call can be re-run on any view during replay. The string passed to
     * the superclass is the command's tag.
     */
    inner class ShowResultCommand(val riskItem: RiskItem?) : ViewCommand<RiskViewContract>(
        "showResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.showResult(riskItem)
        }
    }

    /**
     * Takes no arguments, so apply just repeats the call on the view it is given.
     */
    inner class ShowProgressCommand : ViewCommand<RiskViewContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<RiskViewContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<RiskViewContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child?>?, val archivedChildren: List<Child?>?, val deletedChildren: List<Child?>?) : ViewCommand<RiskViewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Shares the onGotChildren tag with OnGotChildrenCommand; the numeral only keeps the two class
     * names apart.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<RiskViewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<RiskViewContract>(
        "onGotRooms",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom?>?) : ViewCommand<RiskViewContract>(
        "showRoomsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin?>?) : ViewCommand<RiskViewContract>(
        "showAdminsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>?>?) : ViewCommand<RiskViewContract>(
        "showChildrenResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RiskViewContract) {
            contract.showChildrenResult(result)
        }
    }
}
