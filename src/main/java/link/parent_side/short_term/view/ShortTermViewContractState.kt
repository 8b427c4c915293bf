/*
 * Records every call on the short-term view contract as a Moxy command and forwards it to
 * whichever views are attached, so the presenter can call its view state at any time, even before
 * a view exists. Each method follows one path: build a command holding its arguments, pass it to
 * viewCommands.beforeApply so the strategy queues it, stop if no view is attached, otherwise call
 * every attached view and then run afterApply. Each inner command class replays one method with
 * its stored arguments when Moxy restores a view.
 */
package link.parent_side.short_term.view

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.short_term.view.data.PlanActivitiesData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Apart from showResult, every override here implements a method inherited from BaseContract, so
 * this class has to follow changes to either interface.
 */
class `ShortTermViewContract$$State`() :
        MvpViewState<ShortTermViewContract>(), ShortTermViewContract {
    /**
     * The same data object goes to the views now and, through the queued command, to any view
     * attached later, so a null result is replayed as null too.
     */
    override fun showResult(data: PlanActivitiesData?) {
        val command = ShowResultCommand(data)
        // beforeApply must come before the view check because it is what queues the command; under
        // add-to-end-single it also removes any older queued command of the same type, so only the
        // newest is kept.
        viewCommands.beforeApply(command)
        // Returning here leaves the command queued; Moxy applies it when a view attaches, so calls
        // made while no view exists are not lost.
        if (hasNotView()) {
            return
        }
        // Every attached view gets the call, so a presenter shared by several views updates all of
        // them.
        for (view in views) {
            view.showResult(data)
        }
        // afterApply is reached only when a view was present, and it lets the strategy adjust the
        // queue after delivery.
        viewCommands.afterApply(command)
    }

    inner class ShowResultCommand(val data: PlanActivitiesData?) :
            ViewCommand<ShortTermViewContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ShortTermViewContract) {
            contract.showResult(data)
        }
    }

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

    inner class ShowProgressCommand :
            ViewCommand<ShortTermViewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ShortTermViewContract) {
            contract.showProgress()
        }
    }

    /**
     * Example: showProgress, hideProgress, showProgress leaves the queue as hide then show,
     * because the second show removes the first and goes to the end, so a re-attached view ends
     * with progress visible.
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

    inner class HideProgressCommand :
            ViewCommand<ShortTermViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ShortTermViewContract) {
            contract.hideProgress()
        }
    }

    /**
     * The error string is stored, so a re-attached view shows the latest error again until another
     * showError replaces it.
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

    inner class ShowErrorCommand(val error: String) :
            ViewCommand<ShortTermViewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ShortTermViewContract) {
            contract.showError(error)
        }
    }

    /**
     * The three lists are kept in one command, so a replay always delivers them together.
     */
    override fun onGotChildren(
            activeChildren: List<Child>,
            archivedChildren: List<Child>,
            deletedChildren: List<Child>
    ) {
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

    inner class OnGotChildrenCommand(
            val activeChildren: List<Child>,
            val archivedChildren: List<Child>,
            val deletedChildren: List<Child>
    ) :
            ViewCommand<ShortTermViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ShortTermViewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This overload shares the method name but needs its own command class, OnGotChildren1Command,
     * because it stores a single string instead of three lists.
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

    inner class OnGotChildren1Command(val result: String) :
            ViewCommand<ShortTermViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ShortTermViewContract) {
            contract.onGotChildren(result)
        }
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

    inner class OnGotRoomsCommand(val result: String) :
            ViewCommand<ShortTermViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ShortTermViewContract) {
            contract.onGotRooms(result)
        }
    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The field is named result although the method parameter is rooms; apply passes it back
     * unchanged.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
            ViewCommand<ShortTermViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ShortTermViewContract) {
            contract.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
            ViewCommand<ShortTermViewContract>(
                    "showAdminsResult", AddToEndSingleStrategy::class.java
            ) {
        override fun apply(contract: ShortTermViewContract) {
            contract.showAdminsResult(result)
        }
    }

    /**
     * The element type is star-projected, so children with any BaseChild type argument can travel
     * in one list.
     */
    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
            ViewCommand<ShortTermViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ShortTermViewContract) {
            contract.showChildrenResult(result)
        }
    }
}
