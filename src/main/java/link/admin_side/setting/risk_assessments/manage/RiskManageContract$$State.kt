/*
 * Moxy view state that sits between the presenter and any RiskManageContract views, recording each
 * view call so it can be replayed. Every override follows the same path: build a ViewCommand, pass
 * it to viewCommands.beforeApply, return early if no view is attached, otherwise call the same
 * method on every attached view, then call afterApply. Each command uses AddToEndSingleStrategy,
 * so the queue keeps only the newest command per tag, and apply() replays it on a view that
 * attaches later. Commands that share a tag replace one another, even across different methods.
 */
package link.admin_side.setting.risk_assessments.manage

import link.admin_side.children.data.Child
import link.admin_side.setting.risk_assessments.data.AdminEntity
import link.admin_side.setting.risk_assessments.data.RiskItem
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `RiskManageContract$$State`: MvpViewState<RiskManageContract>(), RiskManageContract {
    override fun showResult(risk: RiskItem) {
        val command = ShowResultCommand(risk)
        // Queuing happens before the view check, so a call made while no view is attached is still
        // stored and reaches the view through apply() once one attaches; moving it below the
        // return would drop such calls.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // Several views can be attached; each gets the call directly here, while the queued copy
        // serves only views that attach later.
        for (controller in views) {
            controller.showResult(risk)
        }
        // Runs only after live delivery and is skipped entirely on the early return above.
        viewCommands.afterApply(command)
    }

    /**
     * Tagged apart from the other showResult overloads, so a later one does not evict the loaded
     * risk from the replay queue.
     */
    inner class ShowResultCommand(val risk: RiskItem)
        : ViewCommand<RiskManageContract>("showResultRisk", AddToEndSingleStrategy::class.java) {
        /**
         * Called when replaying the queue to a newly attached view, repeating the original risk
         * argument.
         */
        override fun apply(controller: RiskManageContract) {
            controller.showResult(risk)
        }
    }

    override fun showResult(isTitleUnique: Boolean) {
        val command = ShowResult1Command(isTitleUnique)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.showResult(isTitleUnique)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Example: showResult(true) followed by showResult() leaves only the no-argument command under
     * the shared "showResult" tag, so a reattached view never sees the uniqueness flag.
     */
    inner class ShowResult1Command(val isTitleUnique: Boolean)
        : ViewCommand<RiskManageContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.showResult(isTitleUnique)
        }
    }

    override fun showResult() {
        val command = ShowResult2Command()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.showResult()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Shares the "showResult" tag with ShowResult1Command, so whichever of the two was called last
     * is the only one replayed.
     */
    inner class ShowResult2Command
        : ViewCommand<RiskManageContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.showResult()
        }
    }

    /**
     * A null admins list is forwarded and stored unchanged; nothing here filters it.
     */
    override fun onGotAdmins(admins: List<AdminEntity>?) {
        val command = OnGotAdminsCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.onGotAdmins(admins)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Has its own tag, separate from showAdminsResult, so both admin results can sit in the queue
     * together.
     */
    inner class OnGotAdminsCommand(val admins: List<AdminEntity>?)
        : ViewCommand<RiskManageContract>("onGotAdmins", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.onGotAdmins(admins)
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Showing and hiding progress use separate tags, so both stay queued and the one called last
     * moves to the end of the queue.
     */
    inner class ShowProgressCommand
        : ViewCommand<RiskManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Example: showProgress, hideProgress, showProgress leaves the queue as hide then show, so a
     * reattached view ends with progress visible.
     */
    inner class HideProgressCommand
        : ViewCommand<RiskManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.hideProgress()
        }
    }

    override fun showError(result: String) {
        val command = ShowErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.showError(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error message is kept; replaying it shows the error again on a view that
     * reattaches.
     */
    inner class ShowErrorCommand(val error: String)
        : ViewCommand<RiskManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.showError(error)
        }
    }

    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Shares the "onGotChildren" tag with OnGotChildren1Command, so a string result and the three
     * lists replace each other in the queue.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<RiskManageContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(controller: RiskManageContract) {
            controller.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * If the three lists arrive first and onGotChildren(result) follows, only this string-result
     * command remains for replay.
     */
    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<RiskManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.onGotChildren(result)
        }
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Its tag differs from showRoomsResult, so a string result and a room list can both be
     * replayed, in the order they were last called.
     */
    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<RiskManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.onGotRooms(result)
        }
    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Replays only the most recent room list.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>)
        : ViewCommand<RiskManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Replays only the most recent admin list; onGotAdmins results are queued separately.
     */
    inner class ShowAdminsResultCommand(val result: List<Admin>)
        : ViewCommand<RiskManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.showAdminsResult(result)
        }
    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (controller in views) {
            controller.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the last children list for replay; the star projection accepts children of any type
     * argument.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>)
        : ViewCommand<RiskManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: RiskManageContract) {
            controller.showChildrenResult(result)
        }
    }
}
