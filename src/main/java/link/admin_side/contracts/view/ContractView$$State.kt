/*
 * Moxy view state for the contract screen. Each ContractView call is wrapped in a command, queued
 * through its strategy and then forwarded to every attached view. The queue outlives the views, so
 * a view that attaches later gets the stored commands replayed through their apply methods. Every
 * command here uses AddToEndSingleStrategy, which keeps only the newest queued command of a kind.
 * A reattached view therefore sees the latest state of each call rather than its whole history.
 * Each method runs the same order: beforeApply, the view check, forwarding, then afterApply.
 */
package link.admin_side.contracts.view

import link.admin_side.children.data.Child
import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements ContractView itself, so a presenter calls these methods without knowing whether any
 * view is currently attached.
 */
class `ContractView$$State` : MvpViewState<ContractView>(), ContractView {

    /**
     * The command is built first so the call can be replayed even if no view receives it now.
     */
    override fun showResult(result: ContractViewModel?) {
        val currentViewCommand = ShowResultCommand(result)
        // Queuing comes before the view check; moving it after the early return would lose calls
        // made while the screen is detached.
        viewCommands.beforeApply(currentViewCommand)

        // With no view attached, the method stops here and leaves the command queued for replay.
        if (hasNotView()) return

        // Attached views get the arguments directly; the queued command is only used for views
        // that attach later.
        views.forEach {
            it.showResult(result)
        }

        // afterApply lets the strategy act once the call has reached the views, and it is skipped
        // on the early return.
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * A sign error and a sign result are separate kinds of command, so one never replaces the
     * other in the queue.
     */
    override fun showSignError(error: String?) {
        val currentViewCommand = ShowSignErrorCommand(error)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.showSignError(error)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun showSignResult(signedModel: ContractSignedModel?) {
        val currentViewCommand = ShowSignResultCommand(signedModel)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.showSignResult(signedModel)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * Takes no argument, so replaying its command only repeats the call.
     */
    override fun showDeleteSignatureResult() {
        val currentViewCommand = ShowDeleteSignatureResultCommand()
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.showDeleteSignatureResult()
        }

        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * Show and hide progress are separate kinds. The sequence show, hide, show leaves hide then
     * show queued, so a reattached view ends with progress visible.
     */
    override fun showProgress() {
        val currentViewCommand = ShowProgressCommand()
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun hideProgress() {
        val currentViewCommand = HideProgressCommand()
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun showError(error: String) {
        val currentViewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * Each onGotChildren overload has its own command class, so each replays with its own
     * arguments.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val currentViewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The String overload is queued as OnGotChildren1Command, which keeps it apart from the
     * list-based overload.
     */
    override fun onGotChildren(result: String) {
        val currentViewCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(result)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun onGotRooms(result: String) {
        val currentViewCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.onGotRooms(result)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val currentViewCommand = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.showRoomsResult(result)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val currentViewCommand = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.showAdminsResult(result)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val currentViewCommand = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        views.forEach {
            it.showChildrenResult(result)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * Each inner command stores the call's arguments together with a tag naming the method, and
     * apply repeats that call on a view attached after queuing.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
            ViewCommand<ContractView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
            ViewCommand<ContractView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
            ViewCommand<ContractView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
            ViewCommand<ContractView>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.onGotRooms(result)
        }
    }

    /**
     * Uses the same tag as OnGotChildrenCommand but is a separate class that carries a String.
     */
    inner class OnGotChildren1Command(val result: String) :
            ViewCommand<ContractView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.onGotChildren(result)
        }
    }

    /**
     * Stores the three list references as received, and replay passes those same lists.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) :
            ViewCommand<ContractView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
            ViewCommand<ContractView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand :
            ViewCommand<ContractView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand() :
            ViewCommand<ContractView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showProgress()
        }
    }

    inner class ShowDeleteSignatureResultCommand() :
            ViewCommand<ContractView>("showDeleteSignatureResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showDeleteSignatureResult()
        }
    }

    inner class ShowSignResultCommand(val signedModel: ContractSignedModel?) :
            ViewCommand<ContractView>("showSignResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showSignResult(signedModel)
        }
    }

    inner class ShowSignErrorCommand(val error: String?) :
            ViewCommand<ContractView>("showSignError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showSignError(error)
        }
    }

    inner class ShowResultCommand(val result: ContractViewModel?) :
            ViewCommand<ContractView>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractView) {
            view.showResult(result)
        }
    }
}
