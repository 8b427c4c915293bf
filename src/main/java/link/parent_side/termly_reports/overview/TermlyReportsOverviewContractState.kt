/*
 * Implements the overview contract as a Moxy view state that records every view call and then
 * forwards it. Each override wraps its arguments in a command and passes it to viewCommands, so
 * the strategy can queue it. It then forwards the call to each attached view and notifies the
 * queue again. Commands stay queued while no view is attached, and their apply methods replay the
 * calls into a view that attaches later.
 */
package link.parent_side.termly_reports.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.termly_reports.overview.model.TermlyReportOverviewItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `TermlyReportsOverviewContract$$State` : MvpViewState<TermlyReportsOverviewContract>(), TermlyReportsOverviewContract {
    override fun showResult(termlyItems: MutableList<TermlyReportOverviewItem>) {
        val command = ShowResultCommand(termlyItems)
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached. Under AddToEndSingle it first drops any earlier command tagged showResult and
        // then appends this one, so only the latest result list is replayed.
        viewCommands.beforeApply(command)
        // With no attached views the method stops here and afterApply is never reached for this
        // command, but the queued command still waits for replay.
        if (hasNotView()) return
        // views is non-null here because hasNotView() has just returned false. Each attached view
        // receives the call in turn.
        for (view in views!!) {
            view.showResult(termlyItems)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide use separate tags, so neither replaces the other. Calling showProgress and
     * then hideProgress queues [showProgress, hideProgress], and a new view replays both and ends
     * hidden. A later showProgress moves to the end, giving [hideProgress, showProgress].
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views!!) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views!!) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each new ShowErrorCommand replaces the earlier one with the same tag, so only the latest
     * message is replayed.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views!!) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The list overload and the String overload both use the tag onGotChildren, so under
     * AddToEndSingle each replaces the other in the queue. Only the later of the two calls is
     * replayed.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views!!) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views!!) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views!!) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The rooms, admins and children result calls each have their own tag, so the latest list of
     * each kind is kept side by side for replay.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views!!) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views!!) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views!!) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The tag string and strategy class passed to ViewCommand decide which queued commands this
     * one replaces. apply repeats the original call on a view during replay.
     */
    inner class ShowResultCommand(val termlyItems: MutableList<TermlyReportOverviewItem>) : ViewCommand<TermlyReportsOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.showResult(termlyItems)
        }
    }

    inner class ShowProgressCommand : ViewCommand<TermlyReportsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<TermlyReportsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<TermlyReportsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<TermlyReportsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * The 1 suffix only tells this class apart from OnGotChildrenCommand; its tag is still
     * onGotChildren.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<TermlyReportsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<TermlyReportsOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) : ViewCommand<TermlyReportsOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) : ViewCommand<TermlyReportsOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) : ViewCommand<TermlyReportsOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewState: TermlyReportsOverviewContract) {
            viewState.showChildrenResult(result)
        }
    }
}
