/*
 * Records each ContractManageView call as a command before passing it to the attached views, so
 * Moxy can replay the latest commands to a view that attaches later. Every method takes the same
 * path: build a command, hand it to viewCommands.beforeApply, stop if no view is attached, call
 * each view, then call viewCommands.afterApply. All commands use AddToEndSingleStrategy, so the
 * queue keeps only the latest command for each tag, at its end. Overloads of a method share one
 * tag, so they replace each other in the queue.
 */
package link.admin_side.contracts.manage

import link.admin_side.children.data.Child
import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.DatasetsResponse
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * ContractManagePresenter$$ViewStateProvider returns a new instance of this class; every method
 * below also implements ContractManageView, so the presenter can call it as if it were the view.
 */
open class `ContractManageView$$State` : MvpViewState<ContractManageView>(), ContractManageView {
    override fun showChildrenResult(children: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(children)
        // The command is queued before any view is called, so it is kept even when no view is
        // attached; AddToEndSingleStrategy first drops any earlier command tagged
        // showChildrenResult.
        viewCommands.beforeApply(command)

        // With no view attached the call ends here and afterApply is skipped; the queued command
        // still reaches a view when it attaches.
        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showChildrenResult(children)
        }

        // Reached only when at least one view has received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Moxy calls apply when it replays the queue to a view that attaches later; it passes on the
     * same list object that showChildrenResult received.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<ContractManageView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showChildrenResult(result)
        }
    }

    override fun showAdminsResult(admins: MutableList<Admin>?) {
        val command = ShowAdminsResult1Command(admins)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showAdminsResult(admins)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Its tag is showAdminsResult, the same tag that ShowAdminsResultCommand uses, so whichever
     * overload ran last removes the other's command from the queue.
     */
    inner class ShowAdminsResult1Command(val result: MutableList<Admin>?) : ViewCommand<ContractManageView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showAdminsResult(result)
        }
    }

    override fun showRoomsResult(rooms: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showRoomsResult(rooms)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<ContractManageView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showRoomsResult(result)
        }
    }

    override fun onGotRooms(roomsInfo: String?) {
        val command = OnGotRoomsCommand(roomsInfo)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.onGotRooms(roomsInfo)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<ContractManageView>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.onGotRooms(result)
        }
    }

    override fun onGotChildren(childrenInfo: String?) {
        val command = OnGotChildren1Command(childrenInfo)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.onGotChildren(childrenInfo)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(val result: String?) : ViewCommand<ContractManageView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.onGotChildren(result)
        }
    }

    /**
     * Shares the tag onGotChildren with the String overload: calling onGotChildren("x") and then
     * onGotChildren(a, b, c) leaves only the three-list command to replay.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) :
        ViewCommand<ContractManageView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Tagged showError, so only the latest error stays queued, and it is shown again to a view
     * that attaches later until another showError replaces it.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ContractManageView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showError(error)
        }
    }

    /**
     * showProgress and hideProgress have different tags, so both can stay queued, ordered by their
     * last call: showProgress, hideProgress, showProgress leaves [hide, show], and a view that
     * attaches then ends up with progress shown.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<ContractManageView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.hideProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<ContractManageView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showProgress()
        }
    }

    override fun showAdminsError() {
        val command = ShowAdminsErrorCommand()
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showAdminsError()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsErrorCommand : ViewCommand<ContractManageView>("showAdminsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showAdminsError()
        }
    }

    /**
     * This is the second showAdminsResult overload; its command replaces a queued
     * ShowAdminsResult1Command, and a ShowAdminsResult1Command replaces it.
     */
    override fun showAdminsResult(dataset: DatasetsResponse?) {
        val command = ShowAdminsResultCommand(dataset)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showAdminsResult(dataset)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val dataset: DatasetsResponse?) : ViewCommand<ContractManageView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showAdminsResult(dataset)
        }
    }

    /**
     * Takes no arguments; it still stays queued under showSaveResult and is replayed to a view
     * that attaches later.
     */
    override fun showSaveResult() {
        val command = ShowSaveResultCommand()
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showSaveResult()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSaveResultCommand : ViewCommand<ContractManageView>("showSaveResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showSaveResult()
        }
    }

    /**
     * Only the latest result is kept for replay; a null result is queued and passed on like any
     * other.
     */
    override fun showResult(result: ContractManageResponse?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)

        if (views.isNullOrEmpty()) return

        views.forEach { view ->
            view.showResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowResultCommand(val result: ContractManageResponse?) : ViewCommand<ContractManageView>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ContractManageView) {
            view.showResult(result)
        }
    }
}
