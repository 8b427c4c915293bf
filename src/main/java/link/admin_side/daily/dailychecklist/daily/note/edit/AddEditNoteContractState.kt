/*
 * Turns every view call into a command, so the presenter can talk to the view while no view is
 * attached. Each method builds a command that holds its arguments and hands it to the queue first.
 * If no view is attached, the method returns and the command stays queued until a view attaches.
 * If views are attached, it calls each one directly and then reports the command to the queue as
 * applied. The two note callbacks come from AddEditNoteContract, and the remaining methods are
 * inherited view methods that this state must also implement.
 */
package link.admin_side.daily.dailychecklist.daily.note.edit

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Moxy returns this object from the presenter's view state provider, and the presenter's viewState
 * calls land here.
 */
class `AddEditNoteContract$$State` : MvpViewState<AddEditNoteContract>(), AddEditNoteContract {

    /**
     * Replay form of the call: apply repeats it on a view that attaches after it was queued.
     */
    inner class OnAddNoteSuccessCommand : ViewCommand<AddEditNoteContract>("onAddNoteSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.onAddNoteSuccess()
        }
    }
    override fun onAddNoteSuccess() {
        val onAddNoteSuccessCommand = OnAddNoteSuccessCommand()
        // Queued before anything else so the call survives with no view attached; under
        // AddToEndSingleStrategy an earlier OnAddNoteSuccessCommand still in the queue is removed
        // and this one goes to the end.
        viewCommands.beforeApply(onAddNoteSuccessCommand)

        // With no view attached the method stops here, and the queued command is applied once a
        // view attaches.
        if (hasNotView()) return

        // Attached views get the call directly, not through the command's apply.
        views.forEach {
            it.onAddNoteSuccess()
        }

        // Reached only after delivery; the early return above skips it.
        viewCommands.afterApply(onAddNoteSuccessCommand)
    }

    inner class OnEditNoteSuccessCommand : ViewCommand<AddEditNoteContract>("onEditNoteSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.onEditNoteSuccess()
        }
    }
    /**
     * Follows the same queue, early return and deliver sequence as onAddNoteSuccess, for the edit
     * result.
     */
    override fun onEditNoteSuccess() {
        val onEditNoteSuccessCommand = OnEditNoteSuccessCommand()
        viewCommands.beforeApply(onEditNoteSuccessCommand)

        if (hasNotView()) return

        views.forEach {
            it.onEditNoteSuccess()
        }

        viewCommands.afterApply(onEditNoteSuccessCommand)
    }

    inner class ShowProgressCommand : ViewCommand<AddEditNoteContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.showProgress()
        }
    }
    /**
     * Show and hide are separate command classes, so the queue can hold one of each, ordered by
     * their latest calls; show then hide replays as hidden, and a further show moves show to the
     * end, so it replays as visible.
     */
    override fun showProgress() {
        val showProgressCommand = ShowProgressCommand()
        viewCommands.beforeApply(showProgressCommand)

        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(showProgressCommand)
    }

    inner class HideProgressCommand : ViewCommand<AddEditNoteContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.hideProgress()
        }
    }
    override fun hideProgress() {
        val hideProgressCommand = HideProgressCommand()
        viewCommands.beforeApply(hideProgressCommand)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(hideProgressCommand)
    }

    /**
     * The error text stays in the command so a view that attaches later still receives it; a newer
     * showError replaces it in the queue.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<AddEditNoteContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.showError(error)
        }
    }
    override fun showError(error: String) {
        val showErrorCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(showErrorCommand)

        if (hasNotView()) return

        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(showErrorCommand)
    }

    /**
     * Keeps all three lists, active, archived and deleted, so a replay passes them back together
     * in the same argument order.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<AddEditNoteContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val onGotChildrenCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(onGotChildrenCommand)

        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(onGotChildrenCommand)
    }

    /**
     * Separate command class for the single-string overload of onGotChildren, so its queued call
     * is kept apart from the three-list version.
     */
    inner class OnGotChildren1Command(val result : String) : ViewCommand<AddEditNoteContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.onGotChildren(result)
        }
    }
    override fun onGotChildren(result: String) {
        val onGotChildrenCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(onGotChildrenCommand)

        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(result)
        }

        viewCommands.afterApply(onGotChildrenCommand)
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<AddEditNoteContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.onGotRooms(result)
        }
    }
    /**
     * Rooms arrive here as a single string, unlike showRoomsResult, which takes a typed list.
     */
    override fun onGotRooms(result: String) {
        val onGotRoomsCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(onGotRoomsCommand)

        if (hasNotView()) return

        views.forEach {
            it.onGotRooms(result)
        }

        viewCommands.afterApply(onGotRoomsCommand)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<AddEditNoteContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.showRoomsResult(result)
        }
    }
    /**
     * The parameter is named rooms but stored in the command as result; both hold the same list.
     */
    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val showRoomsResultCommand = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(showRoomsResultCommand)

        if (hasNotView()) return

        views.forEach {
            it.showRoomsResult(rooms)
        }

        viewCommands.afterApply(showRoomsResultCommand)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<AddEditNoteContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.showAdminsResult(result)
        }
    }
    override fun showAdminsResult(admins: List<Admin>) {
        val showAdminsResultCommand = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(showAdminsResultCommand)

        if (hasNotView()) return

        views.forEach {
            it.showAdminsResult(admins)
        }

        viewCommands.afterApply(showAdminsResultCommand)
    }

    /**
     * BaseChild<*> accepts children with any type argument, so one list can mix them.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<AddEditNoteContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: AddEditNoteContract) {
            contract.showChildrenResult(result)
        }
    }
    /**
     * Last forwarder; it keeps the same queue, early return and deliver order as the others.
     */
    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val showChildrenResultCommand = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(showChildrenResultCommand)

        if (hasNotView()) return

        views.forEach {
            it.showChildrenResult(children)
        }

        viewCommands.afterApply(showChildrenResultCommand)
    }
}
