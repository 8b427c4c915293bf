/*
 * Records each call the yearly income presenter makes on its view as a Moxy command and forwards
 * it to every attached view. Each method builds its command and passes it to the command queue
 * with beforeApply. If no view is attached, it returns at that point. Otherwise it calls the same
 * method on all views and then afterApply. The queued command stays behind, so a view that
 * attaches later has the call replayed through the command's apply method.
 */
package link.admin_side.accounts.yearly_income

import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy resolves the view state by this class name, so it must stay as is.
class `YearlyIncomeContract$$State` : MvpViewState<YearlyIncomeContract>(), YearlyIncomeContract {
    /**
     * The command is queued before the view check, so a result that arrives while no view is
     * attached is kept and replayed on attach. afterApply runs only when views actually received
     * the call.
     */
    override fun showYearlyResult(response: IncomeResponse) {
        val viewCommand = ShowYearlyResultCommand(response)
        viewCommands.beforeApply(viewCommand)
        // Returning here skips both the direct calls and afterApply. The command is still in the
        // queue from beforeApply.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showYearlyResult(response)
        }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * Short results use their own command class, so a queued full result and a queued short result
     * do not replace each other.
     */
    override fun showYearlyShortResult(response: IncomeResponse) {
        val viewCommand = ShowYearlyShortResultCommand(response)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showYearlyShortResult(response)
        }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * Show and hide progress are separate command kinds. With the add-to-end-single strategy, the
     * sequence show, hide, show leaves the queue as hide then show, so a reattached view ends with
     * progress visible.
     */
    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * After a hide that follows the example above, the queue becomes show then hide, so the replay
     * ends with progress hidden.
     */
    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * The error text is passed through unchanged. An empty string is queued and forwarded like any
     * other message.
     */
    override fun showError(error: String) {
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * This overload and the String one below are not declared in YearlyIncomeContract, so they
     * come from BaseContract.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val viewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun onGotChildren(result: String) {
        // The numeric suffix separates this command class from OnGotChildrenCommand because both
        // overloads share the name onGotChildren.
        val viewCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun onGotRooms(result: String) {
        val viewCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val viewCommand = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val viewCommand = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val viewCommand = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * Each command stores its arguments so that apply can repeat the exact call on a view that
     * attaches later. The string tag and the strategy class are handed to Moxy's ViewCommand.
     */
    inner class ShowYearlyResultCommand(
        val response: IncomeResponse
    ) : ViewCommand<YearlyIncomeContract>("showYearlyResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: YearlyIncomeContract) {
            view.showYearlyResult(response)
        }
    }

    inner class ShowYearlyShortResultCommand(
        val response: IncomeResponse
    ) : ViewCommand<YearlyIncomeContract>(
        "showYearlyShortResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyIncomeContract) {
            view.showYearlyShortResult(response)
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<YearlyIncomeContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: YearlyIncomeContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<YearlyIncomeContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: YearlyIncomeContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(
        val error: String
    ) : ViewCommand<YearlyIncomeContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: YearlyIncomeContract) {
            view.showError(error)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<YearlyIncomeContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: YearlyIncomeContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This class carries the same tag, onGotChildren, as OnGotChildrenCommand but is a distinct
     * class.
     */
    inner class OnGotChildren1Command(
        val result: String
    ) : ViewCommand<YearlyIncomeContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: YearlyIncomeContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(
        val result: String
    ) : ViewCommand<YearlyIncomeContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: YearlyIncomeContract) {
            view.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(
        val result: List<BaseRoom>
    ) : ViewCommand<YearlyIncomeContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: YearlyIncomeContract) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(
        val result: List<Admin>
    ) : ViewCommand<YearlyIncomeContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: YearlyIncomeContract) {
            view.showAdminsResult(result)
        }
    }

    /**
     * The star projection lets one command carry children of any BaseChild type argument, so the
     * list keeps the contract's signature.
     */
    inner class ShowChildrenResultCommand(
        val result: List<BaseChild<*>>
    ) : ViewCommand<YearlyIncomeContract>(
        "showChildrenResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyIncomeContract) {
            view.showChildrenResult(result)
        }
    }
}
