/*
 * Moxy view-state proxy for TermlyReportViewContract. Each view method wraps its arguments in a
 * ViewCommand, hands the command to viewCommands, and then forwards the call to every attached
 * view. A view that attaches later gets the queued commands replayed. Every command uses
 * AddToEndSingleStrategy, so the queue holds at most one command per tag name: the newest one,
 * placed at the end. Methods other than showResult and showFeedbackResult come from BaseContract.
 */
package link.parent_side.termly_reports.view

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.termly_reports.view.model.TermlyReportViewModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Extends MvpViewState, which supplies views, viewCommands and hasNotView(). The class keeps no
 * state of its own beyond that command queue.
 */
class `TermlyReportViewContract$$State` : MvpViewState<TermlyReportViewContract>(), TermlyReportViewContract {

    /**
     * The same steps repeat in every method: beforeApply first, so the command is recorded even
     * when no view is attached, then the early return, then delivery, then afterApply.
     */
    override fun showProgress() {
        val showProgressCommand = ShowProgressCommand()
        viewCommands.beforeApply(showProgressCommand)

        // With no view attached, the command only waits in the queue and afterApply is skipped.
        // The view gets the call when it attaches and the queue is replayed.
        if (hasNotView())
            return

        for (view in views)
            view.showProgress()

        // afterApply runs only after every attached view has handled the call, so the strategy can
        // react once delivery is done.
        viewCommands.afterApply(showProgressCommand)
    }

    /**
     * This tag differs from showProgress, so both commands stay queued. After showProgress then
     * hideProgress, the queue is [showProgress, hideProgress]. A further showProgress moves to the
     * end, giving [hideProgress, showProgress], so a reattached view ends in the shown-progress
     * state.
     */
    override fun hideProgress() {
        val hideProgressCommand = HideProgressCommand()
        viewCommands.beforeApply(hideProgressCommand)

        if (hasNotView())
            return

        for (view in views)
            view.hideProgress()

        viewCommands.afterApply(hideProgressCommand)
    }

    /**
     * Only the latest message is kept: a new showError replaces the earlier one in the queue.
     */
    override fun showError(errorMessage: String) {
        val showErrorCommand = ShowErrorCommand(errorMessage)
        viewCommands.beforeApply(showErrorCommand)

        if (hasNotView())
            return

        for (view in views)
            view.showError(errorMessage)

        viewCommands.afterApply(showErrorCommand)
    }

    /**
     * Shares the tag onGotChildren with the JSON overload below, so calling either one drops
     * whichever of the two was queued before.
     */
    override fun onGotChildren(newChildren: List<Child>, oldChildren: List<Child>, deletedChildren: List<Child>) {
        val onGotChildrenCommand = OnGotChildrenCommand(newChildren, oldChildren, deletedChildren)
        viewCommands.beforeApply(onGotChildrenCommand)

        if (hasNotView())
            return

        for (view in views)
            view.onGotChildren(newChildren, oldChildren, deletedChildren)

        viewCommands.afterApply(onGotChildrenCommand)
    }

    /**
     * Built as OnGotChildren1Command because each overload needs its own command class. It is
     * still tagged onGotChildren.
     */
    override fun onGotChildren(json: String) {
        val onGotChildrenCommand = OnGotChildren1Command(json)
        viewCommands.beforeApply(onGotChildrenCommand)

        if (hasNotView())
            return

        for (view in views)
            view.onGotChildren(json)

        viewCommands.afterApply(onGotChildrenCommand)
    }

    override fun onGotRooms(json: String) {
        val onGotRoomsCommand = OnGotRoomsCommand(json)
        viewCommands.beforeApply(onGotRoomsCommand)

        if (hasNotView())
            return

        for (view in views)
            view.onGotRooms(json)

        viewCommands.afterApply(onGotRoomsCommand)
    }

    /**
     * null is queued and delivered as is, so a reattached view can receive showResult(null).
     */
    override fun showResult(termlyReport: TermlyReportViewModel?) {
        val showResultCommand = ShowResultCommand(termlyReport)
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView())
            return

        for (view in views)
            view.showResult(termlyReport)

        viewCommands.afterApply(showResultCommand)
    }

    /**
     * Carries no data, so a replay only repeats the signal itself.
     */
    override fun showFeedbackResult() {
        val showFeedbackResultCommand = ShowFeedbackResultCommand()
        viewCommands.beforeApply(showFeedbackResultCommand)

        if (hasNotView())
            return

        for (view in views)
            view.showFeedbackResult()

        viewCommands.afterApply(showFeedbackResultCommand)
    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val showRoomsResultCommand = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(showRoomsResultCommand)

        if (hasNotView())
            return

        for (view in views)
            view.showRoomsResult(rooms)

        viewCommands.afterApply(showRoomsResultCommand)
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val showAdminsResultCommand = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(showAdminsResultCommand)

        if (hasNotView())
            return

        for (view in views)
            view.showAdminsResult(admins)

        viewCommands.afterApply(showAdminsResultCommand)
    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val showChildrenResultCommand = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(showChildrenResultCommand)

        if (hasNotView())
            return

        for (view in views)
            view.showChildrenResult(children)

        viewCommands.afterApply(showChildrenResultCommand)
    }

    /**
     * Each command class captures the arguments when it is created. Its apply() repeats that exact
     * call on a view during replay.
     */
    inner class ShowProgressCommand : ViewCommand<TermlyReportViewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<TermlyReportViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand internal constructor(val error: String) : ViewCommand<TermlyReportViewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.showError(error)
        }
    }

    /**
     * Stores the three lists in the order received, so apply() passes them back in the same
     * positions.
     */
    inner class OnGotChildrenCommand internal constructor(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<TermlyReportViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class OnGotChildren1Command internal constructor(val result: String) : ViewCommand<TermlyReportViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * The raw JSON string is held unparsed and handed back to the view on replay.
     */
    inner class OnGotRoomsCommand internal constructor(val result: String) : ViewCommand<TermlyReportViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.onGotRooms(result)
        }
    }

    inner class ShowChildrenResultCommand internal constructor(val result: List<BaseChild<*>>) : ViewCommand<TermlyReportViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand internal constructor(val result: List<Admin>) : ViewCommand<TermlyReportViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand internal constructor(val result: List<BaseRoom>) : ViewCommand<TermlyReportViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowResultCommand internal constructor(val termlyReport: TermlyReportViewModel?) : ViewCommand<TermlyReportViewContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.showResult(termlyReport)
        }
    }

    inner class ShowFeedbackResultCommand : ViewCommand<TermlyReportViewContract>("showFeedbackResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: TermlyReportViewContract) {
            view.showFeedbackResult()
        }
    }
}
