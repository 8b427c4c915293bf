/*
 * Implements the Moxy view state for the notes screen: callers invoke these methods in place of
 * the view, and each call is wrapped in a ViewCommand, put into the viewCommands queue and then
 * forwarded to every attached view. Every command uses AddToEndSingleStrategy, so the queue keeps
 * only the latest command per tag, and Moxy replays that queue to a view when it attaches. A
 * recreated screen therefore gets back its last lists, errors and progress state. Besides the
 * contract's own note callbacks, it also covers the progress, error, children, rooms and admins
 * calls inherited through BaseContract.
 */
package link.admin_side.daily.dailychecklist.daily.note.view

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ViewNotesContract$$State`: MvpViewState<ViewNotesContract>(), ViewNotesContract {
    /**
     * Each method follows one sequence: build a command holding the arguments, let the strategy
     * update the queue, stop if no view is attached, otherwise call the same method on each view,
     * then let the strategy finish. Keep this order, since the queue is what a later attaching
     * view is replayed from.
     */
    override fun onGotNotesList(rawJsonResponse: String?) {
        val command = OnGotNotesListCommand(rawJsonResponse)
        // Runs before the view check so the command is queued even with no view attached; under
        // AddToEndSingleStrategy any earlier onGotNotesList command is removed first and this one
        // is appended to the end.
        viewCommands.beforeApply(command)
        // With no views the call ends here and afterApply is skipped; the queued command is
        // applied once a view attaches.
        if (hasNotView()) return
        for (contract in views) {
            // A null rawJsonResponse is passed on as it is; no parsing or checking happens in this
            // class.
            contract.onGotNotesList(rawJsonResponse)
        }
        // For AddToEndSingleStrategy this leaves the command in the queue, so it is replayed to
        // views that attach later.
        viewCommands.afterApply(command)
    }

    override fun onGotNotesListError(rawJsonResponse: String?) {
        val command = OnGotNotesListErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotNotesListError(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotHiddenNotesList(rawJsonResponse: String?) {
        // Hidden note lists use their own tag, so a queued visible list and a queued hidden list
        // both survive; a second hidden list replaces only the first hidden one.
        val command = OnGotHiddenNotesListCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotHiddenNotesList(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotHiddenNotesListError(rawJsonResponse: String?) {
        val command = OnGotHiddenNotesListErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotHiddenNotesListError(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onNotesActionSuccess(rawJsonResponse: String?) {
        // Success and error of note actions have separate tags, so after a failed action followed
        // by a successful one both commands stay queued and are replayed in that order.
        val command = OnNotesActionSuccessCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onNotesActionSuccess(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onNotesActionError(rawJsonResponse: String?) {
        val command = OnNotesActionErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onNotesActionError(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onAddNoteSuccess() {
        // Carries no payload, so the command holds nothing; replay just calls onAddNoteSuccess
        // again on the attaching view.
        val command = OnAddNoteSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onAddNoteSuccess()
        }
        viewCommands.afterApply(command)
    }

    override fun onAddNoteError(rawJsonResponse: String?) {
        val command = OnAddNoteErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onAddNoteError(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onEditNoteSuccess() {
        val command = OnEditNoteSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onEditNoteSuccess()
        }
        viewCommands.afterApply(command)
    }

    override fun onEditNoteError(rawJsonResponse: String?) {
        val command = OnEditNoteErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onEditNoteError(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // Progress shown and hidden are separate tags. Example: showProgress, hideProgress,
        // showProgress leaves the queue as hideProgress then showProgress, because the third call
        // removes the first, so a reattached view ends with progress shown.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        // The error text stays queued after display, so each view that attaches later is shown the
        // same error again until another showError replaces it.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(
        activeChildrenList: MutableList<Child>,
        archivedChildrenList: MutableList<Child>,
        deletedChildrenList: MutableList<Child>
    ) {
        // The command keeps references to the three lists, not copies, so changes made to them
        // after this call show up when the command is replayed.
        val command = OnGotChildrenCommand(activeChildrenList, archivedChildrenList, deletedChildrenList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(activeChildrenList, archivedChildrenList, deletedChildrenList)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        // OnGotChildren1Command uses the same onGotChildren tag as OnGotChildrenCommand, so either
        // overload removes a queued command of the other; only the latest children call of either
        // form is replayed.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        // The raw rooms result string is queued under onGotRooms, apart from the parsed list
        // passed to showRoomsResult.
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        // BaseChild<*> lets one list hold children with any type argument.
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command stores the arguments of one call; the string given to ViewCommand is its
     * tag, which AddToEndSingleStrategy matches to decide which queued command to replace, and
     * apply repeats the original call on the given view.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>): ViewCommand<ViewNotesContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.showChildrenResult(result)
        }

    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>): ViewCommand<ViewNotesContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.showAdminsResult(result)
        }

    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>): ViewCommand<ViewNotesContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.showRoomsResult(result)
        }

    }

    inner class OnGotRoomsCommand(val result: String): ViewCommand<ViewNotesContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onGotRooms(result)
        }

    }

    /**
     * The tag is onGotChildren, not the class name, which is what makes the two children overloads
     * replace each other.
     */
    inner class OnGotChildren1Command(val result: String): ViewCommand<ViewNotesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onGotChildren(result)
        }

    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>,
                                     val archivedChildren: MutableList<Child>,
                                     val deletedChildren: MutableList<Child>
    ): ViewCommand<ViewNotesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    /**
     * error is non-null here, unlike the rawJsonResponse fields of the note commands.
     */
    inner class ShowErrorCommand(val error: String): ViewCommand<ViewNotesContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.showError(error)
        }

    }

    /**
     * No fields: replay of hideProgress depends only on its place in the queue relative to
     * ShowProgressCommand.
     */
    inner class HideProgressCommand: ViewCommand<ViewNotesContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.hideProgress()
        }

    }

    inner class ShowProgressCommand: ViewCommand<ViewNotesContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.showProgress()
        }

    }

    inner class OnEditNoteErrorCommand(val rawJsonResponse: String?): ViewCommand<ViewNotesContract>("onEditNoteError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onEditNoteError(rawJsonResponse)
        }

    }

    /**
     * Holds no data; its tag differs from OnEditNoteErrorCommand, so an edit success does not
     * remove a queued edit error.
     */
    inner class OnEditNoteSuccessCommand: ViewCommand<ViewNotesContract>("onEditNoteSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onEditNoteSuccess()
        }

    }

    inner class OnAddNoteErrorCommand(val rawJsonResponse: String?): ViewCommand<ViewNotesContract>("onAddNoteError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onAddNoteError(rawJsonResponse)
        }

    }

    inner class OnAddNoteSuccessCommand: ViewCommand<ViewNotesContract>("onAddNoteSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onAddNoteSuccess()
        }

    }

    inner class OnNotesActionErrorCommand(val rawJsonResponse: String?): ViewCommand<ViewNotesContract>("onNotesActionError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onNotesActionError(rawJsonResponse)
        }

    }

    inner class OnNotesActionSuccessCommand(val rawJsonResponse: String?): ViewCommand<ViewNotesContract>("onNotesActionSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onNotesActionSuccess(rawJsonResponse)
        }

    }

    inner class OnGotHiddenNotesListErrorCommand(val rawJsonResponse: String?): ViewCommand<ViewNotesContract>("onGotHiddenNotesListError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onGotHiddenNotesListError(rawJsonResponse)
        }

    }

    inner class OnGotHiddenNotesListCommand(val rawJsonResponse: String?): ViewCommand<ViewNotesContract>("onGotHiddenNotesList", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onGotHiddenNotesList(rawJsonResponse)
        }

    }

    inner class OnGotNotesListErrorCommand(val rawJsonResponse: String?): ViewCommand<ViewNotesContract>("onGotNotesListError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onGotNotesListError(rawJsonResponse)
        }

    }

    /**
     * The live call in onGotNotesList reaches the views directly rather than through apply; apply
     * is used when the queued command is replayed.
     */
    inner class OnGotNotesListCommand(val rawJsonResponse: String?): ViewCommand<ViewNotesContract>("onGotNotesList", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ViewNotesContract) {
            contract.onGotNotesList(rawJsonResponse)
        }

    }

}
