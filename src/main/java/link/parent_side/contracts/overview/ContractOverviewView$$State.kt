/*
 * Implements ContractOverviewView as a Moxy view state that the presenter calls in place of a real
 * view. Each method wraps its arguments in a command and hands it to viewCommands.beforeApply,
 * which stores it according to its strategy. The method then forwards the call to every attached
 * view and calls afterApply. With no view attached, the method returns after storing, and stored
 * commands are replayed when a view attaches. Every command uses AddToEndSingleStrategy, which
 * keeps only the newest command per tag, at the end of the queue.
 */
package link.parent_side.contracts.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.contracts.overview.data.ContractsResponse
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ContractOverviewView$$State` : MvpViewState<ContractOverviewView>(), ContractOverviewView{
    override fun showResult(result: ContractsResponse?) {
        ShowResultCommand(result).apply {
            // beforeApply has to run before the early return, so the command is kept for replay
            // even when no view is attached.
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            // Inside with(it) the view is the innermost receiver, so showResult reaches the view
            // and does not call this method again.
            views.forEach { with(it) { showResult(result) } }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowResultCommand (
        val result: ContractsResponse?
    ) : ViewCommand<ContractOverviewView>(
        "showResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ContractOverviewView?) {
            // Moxy calls this when it replays the stored command to a view that attaches later.
            view?.showResult(result)
        }
    }

    override fun showProgress() {
        ShowProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { with(it) { showProgress() } }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Progress commands use separate tags, so both stay queued. Example: showProgress,
     * hideProgress and showResult replay in that order. A later showProgress moves to the end and
     * leaves progress showing.
     */
    inner class ShowProgressCommand: ViewCommand<ContractOverviewView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ContractOverviewView?) {
            view?.showProgress()
        }
    }

    override fun hideProgress() {
        HideProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { with(it) { hideProgress() } }
            viewCommands.afterApply(this)
        }
    }

    inner class HideProgressCommand: ViewCommand<ContractOverviewView>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ContractOverviewView?) {
            view?.hideProgress()
        }
    }

    /**
     * Only the latest error is kept for replay, because a new one replaces the earlier one with
     * the same tag.
     */
    override fun showError(error: String) {
        ShowErrorCommand(error).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { with(it) { showError(error) } }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowErrorCommand (
        val error: String
    ) : ViewCommand<ContractOverviewView>(
        "showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ContractOverviewView?) {
            view?.showError(error)
        }
    }

    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                with(it) { onGotChildren(activeChildren, archivedChildren, deletedChildren) }
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Shares the tag "onGotChildren" with OnGotChildren1Command, so a call to either overload
     * drops the stored command of the other.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<ContractOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractOverviewView?) {
            view?.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(result: String) {
        OnGotChildren1Command(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                with(it) { onGotChildren(result) }
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Its tag matches OnGotChildrenCommand's, so the string form and the three-list form replace
     * each other in the queue.
     */
    inner class OnGotChildren1Command(
        val result: String
    ) : ViewCommand<ContractOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractOverviewView?) {
            view?.onGotChildren(result)
        }
    }

    override fun onGotRooms(result: String) {
        OnGotRoomsCommand(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                with(it) { onGotRooms(result) }
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Stores the rooms string under its own tag; a newer call replaces it before replay.
     */
    inner class OnGotRoomsCommand(
        val result: String
    ) : ViewCommand<ContractOverviewView>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractOverviewView?) {
            view?.onGotRooms(result)
        }
    }

    /**
     * Room list results replace each other under showRoomsResult, apart from the onGotRooms
     * string.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        ShowRoomsResultCommand(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                with(it) { showRoomsResult(result) }
            }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowRoomsResultCommand(
        val result: List<BaseRoom>
    ) : ViewCommand<ContractOverviewView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractOverviewView?) {
            view?.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(admins: List<Admin>) {
        ShowAdminsResultCommand(admins).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                with(it) { showAdminsResult(admins) }
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * The admins list is kept in the field named result and handed back unchanged on replay.
     */
    inner class ShowAdminsResultCommand(
        val result: List<Admin>
    ) : ViewCommand<ContractOverviewView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractOverviewView?) {
            view?.showAdminsResult(result)
        }
    }

    /**
     * Replay passes the list reference stored at call time, so later changes to that list show up
     * in the replayed call.
     */
    override fun showChildrenResult(children: List<BaseChild<*>>) {
        ShowChildrenResultCommand( children).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach {
                with(it) { showChildrenResult(children) }
            }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowChildrenResultCommand(
        val result: List<BaseChild<*>>
    ) : ViewCommand<ContractOverviewView>(
        "showChildrenResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ContractOverviewView?) {
            view?.showChildrenResult(result)
        }
    }
}
