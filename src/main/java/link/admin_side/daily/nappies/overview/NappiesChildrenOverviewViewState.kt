/*
 * Records every call a presenter makes on the nappies overview view and forwards it to the
 * attached views. Each interface method wraps its arguments in an inner ViewCommand, lets the
 * command queue apply the strategy, then calls the same method on each view; the inner commands
 * replay that call on views that attach later. The two methods declared by
 * NappiesChildrenOverviewView and the ones it inherits from BaseContract are all handled in this
 * same way.
 */
package link.admin_side.daily.nappies.overview

import link.admin_side.children.data.Child
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state of a view by this exact class name
class `NappiesChildrenOverviewView$$State` : MvpViewState<NappiesChildrenOverviewView>(),
    NappiesChildrenOverviewView {
    /**
     * beforeApply must run before the view check so the command is queued even with no view
     * attached. The AddToEndSingle strategy drops an older queued command of the same kind, so
     * calling this twice while detached replays onRecordAdded once on attach. afterApply runs only
     * after live views were called.
     */
    override fun onRecordAdded() {
        val command: ViewCommand<NappiesChildrenOverviewView> = OnRecordAddedCommand()
        viewCommands.beforeApply(command)
        // With no attached view the method stops here; the queued command is what the next
        // attaching view receives.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onRecordAdded()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the same list object rather than a copy, so later changes to that list
     * show up when it is replayed.
     */
    override fun onGotOverviewData(result: List<NappyChildrenItems.NappyChildrenItem>) {
        val command: ViewCommand<NappiesChildrenOverviewView> = OnGotOverviewDataCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotOverviewData(result)
        }
        viewCommands.afterApply(command)
    }


    /**
     * The string is the command's tag; apply is what Moxy calls when replaying the queued command
     * on a view.
     */
    inner class OnRecordAddedCommand :
        ViewCommand<NappiesChildrenOverviewView>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.onRecordAdded()
        }
    }

    inner class OnGotOverviewDataCommand(val result: List<NappyChildrenItems.NappyChildrenItem>) :
        ViewCommand<NappiesChildrenOverviewView>("onGotOverviewData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.onGotOverviewData(result)
        }
    }

    /**
     * Showing and hiding progress are separate command kinds. If showProgress and then
     * hideProgress are called with no view, both stay queued, and an attaching view gets them in
     * that order and ends hidden.
     */
    override fun showProgress() {
        val command: ViewCommand<NappiesChildrenOverviewView> = ShowProgressCommand()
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
        val command: ViewCommand<NappiesChildrenOverviewView> = HideProgressCommand()

        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error string is kept for replay: two errors while detached leave just the
     * second.
     */
    override fun showError(error: String) {
        val command: ViewCommand<NappiesChildrenOverviewView> = ShowErrorCommand(error)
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
        ViewCommand<NappiesChildrenOverviewView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<NappiesChildrenOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<NappiesChildrenOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.showProgress()
        }
    }

    /**
     * The three nullable lists go to the view and the command unchanged; no null or empty check
     * happens here.
     */
    override fun onGotChildren(
        activeChildren: List<Child?>?,
        archivedChildren: List<Child?>?,
        deletedChildren: List<Child?>?
    ) {
        val command =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload has its own command class, though its tag matches the three-list version.
     */
    override fun onGotChildren(result: String?) {
        val command = OnGotChildrenStringCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)

    }

    /**
     * The rooms payload is a raw nullable string; it is forwarded without parsing.
     */
    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)    }

    /**
     * The mutable list is stored in a command field typed as read-only List, but it is the same
     * object the presenter passed.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)    }

    /**
     * Same pattern as showRoomsResult: the list is forwarded and kept by reference.
     */
    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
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
     * Replays the three-list onGotChildren with the lists captured when it was queued.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child?>?,
        val archivedChildren: List<Child?>?,
        val deletedChildren: List<Child?>?
    ) :
        ViewCommand<NappiesChildrenOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class OnGotChildrenStringCommand(val result: String?) :
        ViewCommand<NappiesChildrenOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.onGotChildren(result)
        }
    }
    inner class OnGotRoomsCommand(val result: String?) :
        ViewCommand<NappiesChildrenOverviewView>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.onGotRooms(result)
        }
    }
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>?) :
        ViewCommand<NappiesChildrenOverviewView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.showRoomsResult(result)
        }
    }
    inner class ShowAdminsResultCommand(val result: List<Admin>?) :
        ViewCommand<NappiesChildrenOverviewView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>?) :
        ViewCommand<NappiesChildrenOverviewView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) {
            view.showChildrenResult(result)
        }
    }
}
