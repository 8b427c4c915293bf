/*
 * Implements the Moxy view state for RegularVisitorsManageContract by wrapping each overridden
 * method in a command object, recording it in viewCommands, and forwarding it to every attached
 * view. Methods beyond the three declared on the contract, such as onGotChildren, showError and
 * the progress calls, must come from its BaseContract parent. Each method keeps the same order:
 * build the command, call beforeApply, return early when no view is attached, otherwise call the
 * method on each view, then call afterApply. Because recording comes before the view check, a view
 * that attaches later still receives the queued calls.
 */
package link.admin_side.setting.visitors.regular.manage

import link.admin_side.children.data.Child
import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.staff.administartors.Admins
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by the "<view>$$State" class name
class `RegularVisitorsManageContract$$State` : MvpViewState<RegularVisitorsManageContract>(), RegularVisitorsManageContract {
    /**
     * Two onGotChildren overloads exist, one taking three lists and one a nullable string. Each
     * builds its own command class, so a replay calls the matching overload with the same
     * arguments.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>, deletedChildren: MutableList<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        // Under AddToEndSingleStrategy, this drops an older command of the same kind from the
        // queue and adds this one at the end. Recording it before the view check keeps it for
        // replay even when nothing is attached.
        viewCommands.beforeApply(command)

        // With no view attached, the method stops here. afterApply is not reached, and the command
        // waits in the queue.
        if (hasNotView()) {
            return
        }

        // views may hold several attached views; each receives the same arguments in turn.
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        // Runs only after delivery, so the strategy can adjust the queue once the views have seen
        // the call.
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(data: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showChildrenResult(data)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(data: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showAdminsResult(data)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses OnGotChildren1Command, the command for the string overload, so it stays distinct from
     * the three-list version queued by the first onGotChildren.
     */
    override fun onGotChildren(result: String?) {
        val command =OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(data: MutableList<BaseRoom>) {
        val command =ShowRoomsResultCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showRoomsResult(data)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Errors are queued like any other result, so a view that attaches later is shown the last
     * recorded error again.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * hideProgress and showProgress use separate command classes, so both can sit in the queue at
     * once, and their order decides the final state. For example, showProgress then hideProgress
     * replays as show then hide, leaving progress hidden.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries no data but is queued like the rest, so a view that attaches after a save still
     * receives it.
     */
    override fun onVisitorsAdded() {
        val command = OnVisitorsAddedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onVisitorsAdded()
        }

        viewCommands.afterApply(command)
    }

    /**
     * A null admin list is stored and forwarded as is; the views must handle it.
     */
    override fun onGotAdmins(admins: List<Admins.Administrator>?) {
        val command = OnGotAdminsCommand(admins)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotAdmins(admins)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A null visitor list is stored and forwarded as is; the views must handle it.
     */
    override fun onGotVisitors(regularVisitors: List<RegularVisitors.Visitor>?) {
        val command = OnGotVisitorsCommand(regularVisitors)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotVisitors(regularVisitors)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each inner command keeps the arguments it was built with, and apply calls the matching
     * contract method on the view being restored. The string passed to ViewCommand is its tag.
     */
    inner class ShowChildrenResultCommand(val data: MutableList<BaseChild<*>>) :
        ViewCommand<RegularVisitorsManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.showChildrenResult(data)
        }
    }

    inner class ShowAdminsResultCommand(val data: MutableList<Admin>) :
        ViewCommand<RegularVisitorsManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.showAdminsResult(data)
        }
    }

    /**
     * Shares the tag onGotChildren with OnGotChildrenCommand, while its apply calls the string
     * overload instead of the three-list one.
     */
    inner class OnGotChildren1Command(val result: String?) :
        ViewCommand<RegularVisitorsManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) :
        ViewCommand<RegularVisitorsManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val data: MutableList<BaseRoom>) :
        ViewCommand<RegularVisitorsManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.showRoomsResult(data)
        }
    }

    /**
     * Holds all three lists together, so one replay restores the active, archived and deleted
     * children in a single call.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) :
        ViewCommand<RegularVisitorsManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<RegularVisitorsManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.showError(error)
        }
    }

    /**
     * Takes no arguments, so every instance replays the same call and only its position in the
     * queue matters.
     */
    inner class HideProgressCommand : ViewCommand<RegularVisitorsManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RegularVisitorsManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.showProgress()
        }
    }

    inner class OnVisitorsAddedCommand :
        ViewCommand<RegularVisitorsManageContract>("onVisitorsAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.onVisitorsAdded()
        }
    }

    inner class OnGotAdminsCommand(val admins: List<Admins.Administrator>?) :
        ViewCommand<RegularVisitorsManageContract>("onGotAdmins", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.onGotAdmins(admins)
        }
    }

    /**
     * Keeps the possibly null list exactly as received, so a replay delivers null again rather
     * than an empty list.
     */
    inner class OnGotVisitorsCommand(val regularVisitors: List<RegularVisitors.Visitor>?) :
        ViewCommand<RegularVisitorsManageContract>("onGotVisitors", AddToEndSingleStrategy::class.java) {
        override fun apply(managerContract: RegularVisitorsManageContract) {
            managerContract.onGotVisitors(regularVisitors)
        }
    }
}
