/*
 * Records each view call as a command object and forwards it to the attached views, so calls made
 * while no view is attached are kept and replayed later. Each override builds its command and
 * hands it to viewCommands.beforeApply, which queues it under the command's strategy. It then
 * returns early if no view is attached; otherwise it calls the same method on each view and
 * finally calls afterApply. All commands here use the add-to-end-single strategy, and each inner
 * class's apply replays the original call with the stored arguments.
 */
package link.admin_side.daily.daily_notes.view

import link.admin_side.children.data.Child
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract so callers can treat it as the view while it decides what to queue and
 * deliver.
 */
class `DailyNotesViewContract$$State` : MvpViewState<DailyNotesViewContract>(),
        DailyNotesViewContract {

    override fun showResult(result: List<DailyNotesViewItemsModel.DailyNotesModel>?) {
        val command = ShowResultCommand(result)
        // The command is queued before the view check, so a list shown with no view attached is
        // still delivered once one attaches.
        viewCommands.beforeApply(command)

        // With no view, the command stays only in the queue, and afterApply is skipped in that
        // case.
        if (hasNotView()) {
            return
        }

        // Several views may be attached at once, and each gets the same list reference.
        for (view in views) {
            view.showResult(result)
        }

        // Lets the strategy adjust the queue after delivery; add-to-end-single leaves the command
        // in place, so a reattached view gets the latest list again.
        viewCommands.afterApply(command)
    }

    override fun onNoteDeleted(id: String) {
        // Add-to-end-single keeps only the newest command of a class, so a second deletion
        // replaces the first in the queue, and a view attaching later learns only of the last
        // deleted id.
        val command = OnNoteDeletedCommand(id)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onNoteDeleted(id)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // Show and hide progress are separate classes, so the queue can hold one of each in the
        // order they were last called; for example, showProgress then hideProgress queues show,
        // hide, so a view attaching later ends with progress hidden.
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

    override fun showError(message: String) {
        // Stored under the field name error; like the others it stays queued, so the latest
        // message is shown again to each view that attaches later.
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The three lists are kept together in one command and replayed as a single call.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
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

    override fun onGotChildren(domain: String) {
        // This overload of onGotChildren has its own command class, so it and the three-list
        // overload are queued independently.
        val command = OnGotChildren1Command(domain)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(domain)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(domain: String) {
        // Only the domain string is stored, in a field named result.
        val command = OnGotRoomsCommand(domain)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotRooms(domain)
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        // The mutable list is held by reference, so changes made to it after this call also appear
        // when the command is replayed.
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

    override fun showAdminsResult(result: MutableList<Admin>) {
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

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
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
     * Holds the arguments of a view call, and apply repeats that call on a view that attaches
     * later; the string is the command's tag, and the strategy class decides how it replaces older
     * commands.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) : ViewCommand<DailyNotesViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) : ViewCommand<DailyNotesViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) : ViewCommand<DailyNotesViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<DailyNotesViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String) : ViewCommand<DailyNotesViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<DailyNotesViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<DailyNotesViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<DailyNotesViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<DailyNotesViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.showProgress()
        }
    }

    inner class OnNoteDeletedCommand(val id: String) : ViewCommand<DailyNotesViewContract>("onNoteDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.onNoteDeleted(id)
        }
    }

    /**
     * A null result is kept as null and passed on unchanged when replayed.
     */
    inner class ShowResultCommand(val result: List<DailyNotesViewItemsModel.DailyNotesModel>?) : ViewCommand<DailyNotesViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesViewContract) {
            view.showResult(result)
        }
    }
}
