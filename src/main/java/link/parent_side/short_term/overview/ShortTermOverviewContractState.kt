/*
 * A Moxy view-state for ShortTermOverviewContract. Each call from the presenter is wrapped in a
 * command object, recorded through viewCommands, and then forwarded to every attached view. Every
 * method follows one order: build the command, call beforeApply, return if no view is attached,
 * call each view, then call afterApply. All commands use AddToEndSingleStrategy, which keeps only
 * the latest queued command with a given tag and replays it to views that attach later. The inner
 * command classes hold the call's arguments so that the same call can be re-applied.
 */
package link.parent_side.short_term.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.short_term.overview.data.ShortTermDataModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ShortTermOverviewContract$$State` : MvpViewState<ShortTermOverviewContract>(), ShortTermOverviewContract {
    override fun showResult(list: ArrayList<ShortTermDataModel>) {
        val command = ShowResultCommand(list)
        // beforeApply records the command before any view sees it, so the call is kept for replay
        // even when no view is attached yet.
        viewCommands.beforeApply(command)

        // With no views attached, the method returns before afterApply. The queued command then
        // reaches the next view that attaches.
        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.showResult(list)
        }

        // afterApply runs only after every attached view has handled the call, and it is skipped
        // when no view was attached.
        viewCommands.afterApply(command)
    }

    /**
     * showProgress, hideProgress, showError and the other callbacks below come from BaseContract
     * and follow the same record-then-forward order.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Three nullable lists are passed through as they are, so a view may receive null for any of
     * them.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>?,
        archivedChildren: MutableList<Child>?,
        deletedChildren: MutableList<Child>?
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(response: String?) {
        // This overload has its own command class but shares the "onGotChildren" tag. Under
        // AddToEndSingleStrategy, a queued call of either overload therefore replaces the other.
        val command = OnGotChildren1Command(response)
        viewCommands.beforeApply(command)

        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.onGotChildren(response)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(response: String?) {
        val command = OnGotRoomsCommand(response)
        viewCommands.beforeApply(command)

        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.onGotRooms(response)
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (views == null || views!!.isEmpty()) {
            return
        }

        for (view in views!!) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command keeps a reference to the list it was given, so a replay hands a later view that
     * same list object.
     */
    inner class ShowResultCommand(val data: ArrayList<ShortTermDataModel>) : ViewCommand<ShortTermOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.showResult(data)
        }
    }

    /**
     * Commands without arguments carry only their tag and strategy. Replaying one simply repeats
     * the call.
     */
    inner class ShowProgressCommand : ViewCommand<ShortTermOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ShortTermOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ShortTermOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.showError(error)
        }
    }

    /**
     * The command stores all three lists so that a replay restores the split into active, archived
     * and deleted children exactly as it was sent.
     */
    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) : ViewCommand<ShortTermOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class OnGotChildren1Command(val response: String?) : ViewCommand<ShortTermOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.onGotChildren(response)
        }
    }

    inner class OnGotRoomsCommand(val response: String?) : ViewCommand<ShortTermOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.onGotRooms(response)
        }
    }

    /**
     * The result and admin commands keep nullable lists, and a replay passes null through when
     * null was sent.
     */
    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<ShortTermOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<ShortTermOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.showAdminsResult(result)
        }
    }

    /**
     * The star projection lets this command hold children of any BaseChild type argument.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<ShortTermOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ShortTermOverviewContract) {
            view.showChildrenResult(result)
        }
    }
}
