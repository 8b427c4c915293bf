/*
 * Implements SignaturesRequiredCheckContract for Moxy by turning every call into a ViewCommand,
 * queuing it in viewCommands and forwarding it to each attached view. Every method follows the
 * same order: build the command, let beforeApply record it under its strategy, stop if no view is
 * attached, otherwise call the same method on every view, then call afterApply. A newly attached
 * view receives the queued commands, so each inner command class holds one call's arguments and
 * replays that one method in apply. All commands use AddToEndSingleStrategy and a tag equal to the
 * method name.
 */
package link.parent_side.signatures_required

import link.admin_side.children.data.Child
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by this generated class name
class `SignaturesRequiredCheckContract$$State` : MvpViewState<SignaturesRequiredCheckContract?>(), SignaturesRequiredCheckContract {
    //region ============================================================ SignaturesRequiredCheckContract
    override fun showSignaturesError(error: String?) {
        val command = ShowSignaturesErrorCommand(error)
        // Recording happens before the view check, so a call made while no view is attached still
        // lands in the queue and reaches a view once it attaches; under AddToEndSingleStrategy any
        // earlier command with the same tag is dropped, so only the latest error is kept.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            // Each entry of views is forced non-null with !!, so a null entry would throw here and
            // the remaining views would not get the call.
            contract!!.showSignaturesError(error)
        }
        // afterApply runs only after every view got the call, giving the strategy its chance to
        // adjust the queue once delivery is done.
        viewCommands.afterApply(command)
    }

    override fun showSignaturesResult(signaturesData: ChildSignaturesData?) {
        // A null signaturesData is captured and delivered as is; this method and
        // showSignaturesError have different tags, so a queued result and a queued error can both
        // be replayed, in the order they were called.
        val command = ShowSignaturesResultCommand(signaturesData)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.showSignaturesResult(signaturesData)
        }
        viewCommands.afterApply(command)
    }
    //endregion ============================================================ SignaturesRequiredCheckContract
    //region ============================================================ BaseContract
    override fun showProgress() {
        // showProgress and hideProgress have different tags, so both can sit in the queue: after
        // showProgress then hideProgress with no view, a new view gets both and ends hidden; a
        // further showProgress removes the old one and goes to the end, giving hideProgress then
        // showProgress, so the view ends showing progress.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        // showError is tagged separately from showSignaturesError, so queuing one does not remove
        // the other.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: List<Child?>, archivedChildren: List<Child?>, deletedChildren: List<Child?>) {
        // The three lists are kept in one command and delivered together, in the order active,
        // archived, deleted.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        // This overload's command carries the same onGotChildren tag as OnGotChildrenCommand, so
        // under AddToEndSingleStrategy queuing either overload drops a queued call of the other.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: List<BaseRoom?>) {
        // The command holds the list object itself, so if the caller later changes that list, a
        // replay shows the changed contents.
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: List<Admin?>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: List<BaseChild<*>?>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract!!.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    } //endregion ============================================================ BaseContract

    //region ============================================================ ViewCommands
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>?>) : ViewCommand<SignaturesRequiredCheckContract?>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            // mvpView is forced non-null with !!, so apply expects Moxy to pass an attached view.
            mvpView!!.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin?>) : ViewCommand<SignaturesRequiredCheckContract?>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom?>) : ViewCommand<SignaturesRequiredCheckContract?>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<SignaturesRequiredCheckContract?>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.onGotRooms(result)
        }
    }

    /**
     * The suffix 1 only keeps this class apart from OnGotChildrenCommand; both replay a method
     * named onGotChildren, and the argument types pick the overload.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<SignaturesRequiredCheckContract?>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child?>, val archivedChildren: List<Child?>, val deletedChildren: List<Child?>) : ViewCommand<SignaturesRequiredCheckContract?>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<SignaturesRequiredCheckContract?>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<SignaturesRequiredCheckContract?>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<SignaturesRequiredCheckContract?>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.showProgress()
        }
    }

    inner class ShowSignaturesResultCommand(val signaturesData: ChildSignaturesData?) : ViewCommand<SignaturesRequiredCheckContract?>("showSignaturesResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.showSignaturesResult(signaturesData)
        }
    }

    inner class ShowSignaturesErrorCommand(val error: String?) : ViewCommand<SignaturesRequiredCheckContract?>("showSignaturesError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SignaturesRequiredCheckContract?) {
            mvpView!!.showSignaturesError(error)
        }
    } //endregion ============================================================ ViewCommands
}
