/*
 * Records each AdminManageContract call as a Moxy view command and forwards it to any attached
 * views, so a view that attaches later gets the latest state replayed. Every method follows the
 * same order: build the command, queue it with beforeApply, stop if no view is attached, call each
 * attached view, then call afterApply. Each nested command class holds the call's arguments and
 * repeats the call in apply when the queue is replayed. All commands use AddToEndSingleStrategy,
 * so the queue keeps only the newest command of each class, at its end.
 */
package link.admin_side.staff.administartors.manage

import link.admin_side.children.data.Child
import link.admin_side.staff.administartors.AdminManageDto
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AdminManageContract$$State` : MvpViewState<AdminManageContract>(), AdminManageContract {

    override fun showAdmin(dto: AdminManageDto.AdminInfoDto?) {
        val command = ShowAdminCommand(dto)
        // Queuing happens before the view check, so a call made while no view is attached is not
        // lost but replayed on the next attach.
        viewCommands.beforeApply(command)

        // With no views attached the method returns here, leaving the command queued and skipping
        // afterApply.
        if (hasNotView()) return

        views
            .forEach { it.showAdmin(dto) }

        viewCommands.afterApply(command)
    }

    override fun onAdminAdded() {
        val command = OnAdminAddedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach { it.onAdminAdded() }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // ShowProgressCommand and HideProgressCommand are different classes, so both stay queued.
        // After showProgress, hideProgress, showProgress, the queue holds hideProgress then
        // showProgress, and a newly attached view replays them in that order and ends with
        // progress shown.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        // Only the newest error is kept, so a view attaching later is shown the last error again
        // even after an earlier view already displayed it.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach { it.showError(error) }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(
        activeChildren: List<Child>?,
        archivedChildren: List<Child>?,
        deletedChildren: List<Child>?
    ) {
        // All three lists travel in one command, so a replay restores them together; any of them
        // may be null and is passed on unchanged.
        val command =
            OnGotChildrenCommand(
                activeChildren,
                archivedChildren,
                deletedChildren
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach {
                it.onGotChildren(
                    activeChildren,
                    archivedChildren,
                    deletedChildren
                )
            }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach { it.onGotChildren(result) }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach { it.onGotRooms(result) }

        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: List<BaseRoom>?) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach { it.showRoomsResult(rooms) }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: List<Admin>?) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach { it.showAdminsResult(admins) }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: List<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views
            .forEach { it.showChildrenResult(children) }

        viewCommands.afterApply(command)
    }

    /**
     * Stores the list as given, without copying, so a replay hands the view that same list object.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>?) :
        ViewCommand<AdminManageContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: AdminManageContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>?) :

        ViewCommand<AdminManageContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: AdminManageContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>?) :
        ViewCommand<AdminManageContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: AdminManageContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) :
        ViewCommand<AdminManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AdminManageContract) {
            view.onGotRooms(result)
        }
    }

    /**
     * Shares the tag onGotChildren with OnGotChildrenCommand, but the strategy matches queued
     * commands by class, so the single-string call and the three-list call each keep their own
     * newest entry.
     */
    inner class OnGotChildren1Command(val result: String?) :
        ViewCommand<AdminManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AdminManageContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>?, val archivedChildren:  List<Child>?, val deletedChildren:  List<Child>?) :
        ViewCommand<AdminManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AdminManageContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<AdminManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AdminManageContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<AdminManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AdminManageContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<AdminManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AdminManageContract) {
            view.showProgress()
        }
    }

    /**
     * Has no arguments; once queued, replaying it repeats the success signal to any view that
     * attaches later.
     */
    inner class OnAdminAddedCommand : ViewCommand<AdminManageContract>(
        "onAdminAdded",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: AdminManageContract) {
            view.onAdminAdded()
        }
    }

    /**
     * Keeps the possibly null admin details, so a view attaching after the load still receives the
     * last loaded admin.
     */
    inner class ShowAdminCommand(val result: AdminManageDto.AdminInfoDto?) :
        ViewCommand<AdminManageContract>("showAdmin", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AdminManageContract) {
            view.showAdmin(result)
        }
    }
}
