/*
 * Moxy view state for VisitorsManageContract. Each view method wraps its arguments in a command,
 * queues it through viewCommands, and then forwards the call to every attached view. Every command
 * uses AddToEndSingleStrategy, so the queue holds only the newest command of each command class. A
 * view that attaches later is replayed that latest state per method rather than the full call
 * history. The inner command classes keep the arguments and re-invoke the matching view method on
 * replay.
 */
package link.admin_side.setting.visitors.visitor.manage

import link.admin_side.children.data.Child
import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.staff.administartors.Admins
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Open so it can be subclassed, and it implements the contract so a presenter can call it exactly
 * like a real view.
 */
open class `VisitorsManageContract$$State` :
        MvpViewState<VisitorsManageContract>(), VisitorsManageContract {
    override fun onGotVisitors(regularVisitors: List<RegularVisitors.Visitor>?) {
        val command = OnGotVisitorsCommand(regularVisitors)
        // Queuing happens before the view check, so a call made while no view is attached is still
        // delivered on the next attach.
        viewCommands.beforeApply(command)
        // With no attached view, forwarding and afterApply are skipped; the queued command is all
        // that remains.
        if (hasNotView())
            return
        for (contract in views)
            contract.onGotVisitors(regularVisitors)
        // Lets the strategy adjust the queue once every view has received the call. The same
        // three-step order repeats in every method below.
        viewCommands.afterApply(command)
    }

    override fun onGotAdmins(admins: List<Admins.Administrator>?) {
        val command = OnGotAdminsCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.onGotAdmins(admins)
        viewCommands.afterApply(command)
    }

    override fun onVisitorsAdded() {
        val command = OnVisitorsAddedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.onVisitorsAdded()
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are different command classes, so both can sit in the queue. After
     * showProgress, hideProgress, showProgress the queue is [Hide, Show], because re-adding Show
     * moves it to the end. A view attaching then ends with progress shown.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Only the most recent error stays queued, and it is replayed to each view that attaches
     * later.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * This overload and the String one below use separate command classes, so the latest call of
     * each overload stays queued independently.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.onGotChildren(result)
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.onGotRooms(result)
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps a reference to this same mutable list, so later changes by the caller show
     * up when it is replayed.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (contract in views)
            contract.showChildrenResult(result)
        viewCommands.afterApply(command)
    }


    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) : ViewCommand<VisitorsManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.showChildrenResult(result)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) : ViewCommand<VisitorsManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.showAdminsResult(result)
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) : ViewCommand<VisitorsManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.showRoomsResult(result)
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<VisitorsManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.onGotRooms(result)
    }

    /**
     * Shares the "onGotChildren" tag with OnGotChildrenCommand, but replacement is by class.
     * Calling onGotChildren(lists) and then onGotChildren("x") leaves both commands queued, and
     * both are replayed.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<VisitorsManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.onGotChildren(result)
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<VisitorsManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<VisitorsManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.showError(error)
    }

    inner class HideProgressCommand : ViewCommand<VisitorsManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.hideProgress()
    }

    inner class ShowProgressCommand : ViewCommand<VisitorsManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.showProgress()
    }

    inner class OnVisitorsAddedCommand : ViewCommand<VisitorsManageContract>("onVisitorsAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.onVisitorsAdded()
    }

    inner class OnGotAdminsCommand(val admins: List<Admins.Administrator>?) : ViewCommand<VisitorsManageContract>("onGotAdmins", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.onGotAdmins(admins)
    }

    /**
     * A null list is stored and replayed as null; the view must handle it.
     */
    inner class OnGotVisitorsCommand(val regularVisitors: List<RegularVisitors.Visitor>?) : ViewCommand<VisitorsManageContract>("onGotVisitors", AddToEndSingleStrategy::class.java) {
        override fun apply(v: VisitorsManageContract) = v.onGotVisitors(regularVisitors)
    }
}
