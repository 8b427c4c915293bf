/*
 * Records each call the presenter makes on the concern overview screen as a command and forwards
 * it to the attached views. Each method builds its command and lets the command queue apply that
 * command's strategy. It then returns early when no view is attached, so the command only waits in
 * the queue; otherwise it calls every attached view and lets the queue finish. Replaying the queue
 * to a view that attaches later rebuilds the screen, and the strategy chosen for each command
 * decides which calls stay in that queue.
 */
package link.admin_side.medical.medical_sections.concern.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state: every call is queued as a command and replayed on views that attach later,
 * except the delete replies, which run once and are not replayed.
 */
class `ConcernMedicalOverviewContract$$State` : MvpViewState<ConcernMedicalOverviewContract>(), ConcernMedicalOverviewContract {

    /**
     * The order is fixed: beforeApply runs before the early return so the command is queued even
     * with no view, and afterApply runs only once views have been called. With
     * AddToEndSingleStrategy the queue drops any earlier ShowConcernResultCommand and appends this
     * one, so a view that attaches later sees only the newest list reply.
     */
    override fun showConcernResult(result: String) {
        val command = ShowConcernResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showConcernResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the reply string so a replay passes the same value to a view that attaches
     * later; the tag names the view method it calls.
     */
    inner class ShowConcernResultCommand(val result: String) : ViewCommand<ConcernMedicalOverviewContract>("showConcernResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showConcernResult(result)
    }

    /**
     * Result and error are separate command classes, so an error does not remove an earlier result
     * from the queue: after showConcernResult then showConcernError, a new view is given both, in
     * that order.
     */
    override fun showConcernError(error: String) {
        val command = ShowConcernErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showConcernError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowConcernErrorCommand(val error: String) : ViewCommand<ConcernMedicalOverviewContract>("showConcernError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showConcernError(error)
    }

    /**
     * With OneExecutionStateStrategy the command is added on beforeApply and removed again in
     * afterApply, so the views attached now see the delete reply once and later views do not get
     * it replayed. When no view is attached the early return skips afterApply, so the command
     * stays queued until a view attaches and runs it once.
     */
    override fun showDeleteResult(result: String) {
        val command = ShowDeleteResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDeleteResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteResultCommand(val result: String) : ViewCommand<ConcernMedicalOverviewContract>("showDeleteResult", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showDeleteResult(result)
    }

    /**
     * Same one-shot handling as the delete result, so a failed delete is reported once and not
     * shown again when the screen is rebuilt.
     */
    override fun showDeleteError(error: String) {
        val command = ShowDeleteErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDeleteError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteErrorCommand(val error: String) : ViewCommand<ConcernMedicalOverviewContract>("showDeleteError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showDeleteError(error)
    }

    /**
     * Show and hide are separate command classes and each keeps only its latest instance. Show
     * then hide leaves both queued, and a replay ends hidden; show, hide, show moves the show
     * after the hide, so a replay ends with progress visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand() : ViewCommand<ConcernMedicalOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<ConcernMedicalOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.hideProgress()
    }

    /**
     * The rooms, children and admins pairs below work like the concern pair: one replayed command
     * per class, and a result and an error can sit in the queue together.
     */
    override fun showRoomsResult(result: String) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: String) : ViewCommand<ConcernMedicalOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showRoomsResult(result)
    }

    override fun showRoomsError(error: String) {
        val command = ShowRoomsErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRoomsError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsErrorCommand(val error: String) : ViewCommand<ConcernMedicalOverviewContract>("showRoomsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showRoomsError(error)
    }

    override fun showChildrenResult(result: String) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: String) : ViewCommand<ConcernMedicalOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showChildrenResult(result)
    }

    override fun showChildrenError(error: String) {
        val command = ShowChildrenErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showChildrenError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenErrorCommand(val error: String) : ViewCommand<ConcernMedicalOverviewContract>("showChildrenError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showChildrenError(error)
    }

    override fun showAdminsResult(result: String) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: String) : ViewCommand<ConcernMedicalOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showAdminsResult(result)
    }

    override fun showAdminsError(error: String) {
        val command = ShowAdminsErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAdminsError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsErrorCommand(val error: String) : ViewCommand<ConcernMedicalOverviewContract>("showAdminsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) = view.showAdminsError(error)
    }
}
