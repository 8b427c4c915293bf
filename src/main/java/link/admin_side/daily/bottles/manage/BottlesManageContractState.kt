/*
 * Buffers and forwards every call of the bottle management view contract for Moxy. Each method
 * wraps its arguments in a command object and hands it to the shared viewCommands queue. It then
 * calls the same method on each attached view and lets the strategy finish. When no view is
 * attached, the command stays queued, and Moxy later replays it through the command's apply() on
 * views that attach. Every command uses AddToEndSingleStrategy, so the queue keeps only the newest
 * command of each class.
 */
package link.admin_side.daily.bottles.manage

import link.admin_side.children.data.Child
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy resolves the view state class by this exact name.
open class `BottlesManageContract$$State` : MvpViewState<BottlesManageContract>(), BottlesManageContract {
    /**
     * Holds the possibly null list by reference, so a replay shows whatever that list object
     * contains at replay time.
     */
    open inner class ShowBottlesCommand(val bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?) : ViewCommand<BottlesManageContract>("showBottles", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.showBottles(bottleValueList)
        }
    }

    /**
     * A null result is stored and delivered unchanged, both directly and on replay.
     */
    open inner class OnBottleAddedCommand(val result: String?) : ViewCommand<BottlesManageContract>("onBottleAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.onBottleAdded(result)
        }
    }

    /**
     * Only the newest command of this class survives in the queue, so removals at positions 2 then
     * 5 made while detached replay as just 5.
     */
    open inner class OnBottleRemovedCommand(val position: Int) : ViewCommand<BottlesManageContract>("onBottleRemoved", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.onBottleRemoved(position)
        }
    }

    /**
     * Show and hide are separate classes, so the queue can hold one of each. Their order decides
     * the final state: show, hide, show leaves the queue as hide then show, and a reattached view
     * ends up showing progress.
     */
    open inner class ShowProgressCommand : ViewCommand<BottlesManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.showProgress()
        }
    }

    open inner class HideProgressCommand : ViewCommand<BottlesManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.hideProgress()
        }
    }

    /**
     * Unlike the bottle result strings, the error text is not nullable.
     */
    open inner class ShowErrorCommand(val error: String) : ViewCommand<BottlesManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.showError(error)
        }
    }

    /**
     * Carries the three child lists of the list overload of onGotChildren.
     */
    open inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<BottlesManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Shares the tag onGotChildren with the list variant but is a separate class, so queuing one
     * never evicts the other.
     */
    open inner class OnGotChildren1Command(val result: String) : ViewCommand<BottlesManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.onGotChildren(result)
        }
    }

    open inner class OnGotRoomsCommand(val result: String) : ViewCommand<BottlesManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.onGotRooms(result)
        }
    }

    open inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<BottlesManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.showRoomsResult(result)
        }
    }

    open inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<BottlesManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.showAdminsResult(result)
        }
    }

    /**
     * BaseChild<*> accepts children with any type argument; every view receives the same list
     * reference.
     */
    open inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<BottlesManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BottlesManageContract) {
            mvpView.showChildrenResult(result)
        }
    }

    /**
     * The command is recorded before the view check so the list is replayed on the next attach
     * even when no view is present now. With views attached, they are called directly rather than
     * through apply().
     */
    override fun showBottles(bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?) {
        val command = ShowBottlesCommand(bottleValueList)
        viewCommands.beforeApply(command)

        // Returning here skips both the direct calls and afterApply, leaving only the queued
        // entry.
        if (hasNotView()) {
            return;
        }

        for (view in views) {
            view.showBottles(bottleValueList)
        }

        // Reached only after every attached view has been called.
        viewCommands.afterApply(command)
    }

    override fun onBottleAdded(result: String?) {
        val command = OnBottleAddedCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return;
        }

        for (view in views) {
            view.onBottleAdded(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onBottleRemoved(position: Int) {
        val command = OnBottleRemovedCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return;
        }

        for (view in views) {
            view.onBottleRemoved(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The inherited methods below follow the same record, check, deliver and finish sequence as
     * showBottles.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return;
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
            return;
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return;
        }

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A call with three lists resolves to this overload, which is queued as OnGotChildrenCommand.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return;
        }

        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The string overload is queued as OnGotChildren1Command, so both overloads can be pending at
     * once.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return;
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
            return;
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
            return;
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
            return;
        }

        for (view in views) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * As in every method here, beforeApply must come before the view check and afterApply after
     * the loop, so each call is queued and also delivered to present views.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return;
        }

        for (view in views) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }
}
