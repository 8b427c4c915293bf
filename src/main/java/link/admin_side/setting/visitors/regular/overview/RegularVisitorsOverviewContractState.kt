/*
 * Stands between the overview presenter and its views. Each contract call, including those
 * inherited from BaseContract, is wrapped in a command holding its arguments, recorded in
 * viewCommands, and then applied to every attached view. When no view is attached, the call stops
 * after recording, so the command stays queued and is replayed to the next view that attaches. All
 * commands use AddToEndSingleStrategy: a new command removes any queued command with the same tag
 * and is added at the end, so a returning view sees only the last call per tag, in the order of
 * those last calls.
 */
package link.admin_side.setting.visitors.regular.overview

import link.admin_side.children.data.Child
import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visitor
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RegularVisitorsOverviewContract$$State` : MvpViewState<RegularVisitorsOverviewContract>(), RegularVisitorsOverviewContract {
    /**
     * result may be null and is stored and forwarded unchanged; a later call replaces this command
     * in the queue, so after a reload only the newest list is replayed.
     */
    override fun showVisitorsResult(result: List<Visitor>?) {
        val command = ShowVisitorsResultCommand(result)
        viewCommands.beforeApply(command)
        // beforeApply comes first so that the command is queued even with no view attached, which
        // is how it reaches a view that attaches later; in that case afterApply is skipped.
        if (hasNotView()) {
            return
        }
        views.forEach { it.showVisitorsResult(result) }
        viewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, so repeated deletes collapse into one queued command tagged
     * showDeleteResult.
     */
    override fun showDeleteResult() {
        val command = ShowDeleteResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.showDeleteResult() }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress have different tags, so both stay queued. After show, hide,
     * show, hide, the queue holds show then hide, and a view attaching later is replayed into the
     * hidden state.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error message stays queued for a view that attaches later.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * This overload and the String one below share the tag onGotChildren, so calling either one
     * drops the other's queued command.
     */
    override fun onGotChildren(activeChildren: List<Child?>?, archivedChildren: List<Child?>?, deletedChildren: List<Child?>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.onGotChildren(result) }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.onGotRooms(result) }
        viewCommands.afterApply(command)
    }

    /**
     * The mutable list is stored in the command as passed, so changes made to that list afterwards
     * also appear in a replay.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.showRoomsResult(result) }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.showAdminsResult(result) }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { it.showChildrenResult(result) }
        viewCommands.afterApply(command)
    }

    /**
     * Each command class stores its call's arguments and, in apply, repeats the same call on the
     * given view; the string passed to ViewCommand is the tag that the strategy matches on.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<RegularVisitorsOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<RegularVisitorsOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<RegularVisitorsOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<RegularVisitorsOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.onGotRooms(result)
        }
    }

    /**
     * Uses the tag onGotChildren rather than one of its own, so the strategy treats it and
     * OnGotChildrenCommand as the same command.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<RegularVisitorsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child?>?,
                                     val archivedChildren: List<Child?>?,
                                     val deletedChildren: List<Child?>?) : ViewCommand<RegularVisitorsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<RegularVisitorsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<RegularVisitorsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RegularVisitorsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showProgress()
        }
    }

    inner class ShowVisitorsResultCommand(val result: List<Visitor>?) : ViewCommand<RegularVisitorsOverviewContract>("showVisitorsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showVisitorsResult(result)
        }
    }

    inner class ShowDeleteResultCommand : ViewCommand<RegularVisitorsOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegularVisitorsOverviewContract) {
            view.showDeleteResult()
        }
    }
}
