/*
 * Records every call made on the rooms add/edit view so that a view attaching later gets the same
 * state replayed. Each override wraps its arguments in a command and passes it to
 * viewCommands.beforeApply. It then forwards the call to every attached view and finally calls
 * afterApply. The inner command classes replay one call on a single view. Every command uses
 * AddToEndSingleStrategy, so a new command removes any queued command of the same class and goes
 * to the end of the queue.
 */
package link.admin_side.manage.rooms.manage

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Generated state for RoomsAddEditContract; the presenter talks to this class as its view state.
 */
class `RoomsAddEditContract$$State`() : MvpViewState<RoomsAddEditContract>(), RoomsAddEditContract {
    override fun onRecordAdded() {
        val command = OnRecordAddedCommand()
        viewCommands.beforeApply(command)
        // beforeApply has already queued the command, so returning here keeps it for replay when a
        // view attaches. afterApply runs only after the call has reached the attached views.
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onRecordAdded()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are separate command classes, so both can stay queued. For example,
     * show, hide, then show again leaves the queue as [hide, show], and replay ends with progress
     * showing.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showProgress()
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
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps these list references, not copies, so a view restored later receives the
     * lists as they are at replay time.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload needs its own command class even though it shares the tag onGotChildren. That
     * way its queued command does not replace the three-list version's, and the reverse holds too.
     */
    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Replays onRecordAdded on one view when the queue is re-applied.
     */
    inner class OnRecordAddedCommand : ViewCommand<RoomsAddEditContract?>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.onRecordAdded()
        }
    }

   inner class ShowProgressCommand : ViewCommand<RoomsAddEditContract?>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.showProgress()
        }
    }

   inner class HideProgressCommand : ViewCommand<RoomsAddEditContract?>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.hideProgress()
        }
    }

   /**
    * The message is stored so that a restored view shows the most recent error. Because of the
    * strategy, only the latest ShowErrorCommand stays queued.
    */
   inner class ShowErrorCommand(val error: String) : ViewCommand<RoomsAddEditContract?>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) : ViewCommand<RoomsAddEditContract?>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * The class name differs from OnGotChildrenCommand, so the strategy keeps each overload's
     * latest call separately.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<RoomsAddEditContract?>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<RoomsAddEditContract?>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<RoomsAddEditContract?>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<RoomsAddEditContract?>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<RoomsAddEditContract?>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: RoomsAddEditContract?) {
            contract!!.showChildrenResult(result)
        }
    }
}
