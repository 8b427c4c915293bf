/*
 * Records each call made on the admin overview view as a Moxy command and forwards it to every
 * attached view. Each override builds its command and hands it to viewCommands.beforeApply so the
 * queue can keep it under its tag and strategy. It stops there when no view is attached; otherwise
 * it calls the same method on each view and then reports the command through afterApply. The
 * strategy of each command decides what a view that attaches later gets replayed.
 */
package link.admin_side.staff.administartors.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Implements AdminOverviewContract itself, so the same methods both record a call and forward it.
 */
class `AdminOverviewContract$$State`: MvpViewState<AdminOverviewContract>(), AdminOverviewContract {
    /**
     * OneExecutionStateStrategy drops the command once it has been applied, so a delete shown once
     * is not replayed when the view attaches again.
     */
    inner class DeleteAdminCommand(val id: String?) :
        ViewCommand<AdminOverviewContract>("deleteAdmin", OneExecutionStateStrategy::class.java)
    {
        override fun apply(contract: AdminOverviewContract) {
            contract.deleteAdmin(id)
        }

    }
    override fun deleteAdmin(id: String?) {
        val command = DeleteAdminCommand(id)
        // The command is recorded before the no-view check, so a call made while detached still
        // runs once on attach.
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.deleteAdmin(id)
        }
        // afterApply lets the strategy act on the applied command; for this one-execution command,
        // that is where it leaves the queue.
        viewCommands.afterApply(command)
    }

    /**
     * The tag "showProgress" differs from hideProgress's tag, so both can sit in the queue. After
     * show, hide, show, the older show is removed and the queue becomes hide, show, which leaves
     * the spinner visible on replay.
     */
    inner class ShowProgressCommand: ViewCommand<AdminOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AdminOverviewContract) {
            contract.showProgress()
        }

    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps one hideProgress at a time and moves it to the end each time it
     * is called again.
     */
    inner class HideProgressCommand: ViewCommand<AdminOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AdminOverviewContract) {
            contract.hideProgress()
        }

    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error is kept for replay; an earlier showError is dropped when a new one
     * arrives.
     */
    inner class ShowErrorCommand(val error: String): ViewCommand<AdminOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AdminOverviewContract) {
            contract.showError(error)
        }

    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>): ViewCommand<AdminOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AdminOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Shares the tag "onGotChildren" with the three-list command, so under AddToEndSingleStrategy
     * either overload replaces the other. Calling the list version and then this String version
     * leaves only the String call to replay.
     */
    inner class OnGotChildren1Command(val result: String): ViewCommand<AdminOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AdminOverviewContract) {
            contract.onGotChildren(result)
        }

    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest rooms string is replayed, as with every AddToEndSingle command here.
     */
    inner class OnGotRoomsCommand(val result: String): ViewCommand<AdminOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AdminOverviewContract) {
            contract.onGotRooms(result)
        }

    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The field is named result while the method parameter is rooms; both hold the same list,
     * which is kept by reference and replayed as it was passed.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>): ViewCommand<AdminOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AdminOverviewContract) {
            contract.showRoomsResult(result)
        }

    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    /**
     * A later showAdminsResult replaces this one in the queue, so a view that attaches again sees
     * only the newest admin list.
     */
    inner class ShowAdminsResultCommand(val result: List<Admin>): ViewCommand<AdminOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AdminOverviewContract) {
            contract.showAdminsResult(result)
        }

    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The star-projected list accepts children of any relationships type.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>): ViewCommand<AdminOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AdminOverviewContract) {
            contract.showChildrenResult(result)
        }

    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }
}
