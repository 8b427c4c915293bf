/*
 * Buffers and forwards every call of the risk area settings contract through Moxy's view state.
 * Each override wraps its arguments in one of the inner command classes and hands it to
 * viewCommands.beforeApply, so the strategy can keep it in the queue. It then calls the same
 * method directly on each attached view and reports the command through afterApply. Views that
 * attach later get the queued commands replayed through each command's apply. Every command uses
 * AddToEndSingleStrategy, so the queue keeps at most one command per tag, the latest, at the end.
 */
package link.admin_side.daily.dailychecklist.risks

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements SettingsAddEditRiskContract itself, so the presenter's viewState can be used as if it
 * were the view; views holds the currently attached views, which may be none.
 */
class `SettingsAddEditRiskContract$$State` : MvpViewState<SettingsAddEditRiskContract>(), SettingsAddEditRiskContract {
    override fun onAddedRiskArea() {
        val command = OnAddedRiskAreaCommand()
        viewCommands.beforeApply(command)
        // With no view attached the method returns before afterApply, but beforeApply has already
        // queued the command, so it is replayed when a view attaches; a showError sent while the
        // screen is away is shown on return.
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.onAddedRiskArea()
        }
        // Runs only after every attached view has handled the call; under AddToEndSingleStrategy
        // the command stays queued either way.
        viewCommands.afterApply(command)
    }

    override fun onAddRiskAreaError(rawJsonResponse: String) {
        val command = OnAddRiskAreaErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.onAddRiskAreaError(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onEditedRiskArea() {
        val command = OnEditedRiskAreaCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.onEditedRiskArea()
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRiskAreas(result: List<RiskAreaList.AreaItem>?) {
        // result may be null, for instance when the response carried no data; the null is queued
        // and replayed unchanged.
        val command = OnGotRiskAreasCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.onGotRiskAreas(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress have different tags, so both can sit in the queue and their
     * replay order decides the outcome: after show, hide, show the queue holds hide then show, so
     * a reattached view ends up showing progress.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(err: String) {
        val command = ShowErrorCommand(err)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.showError(err)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        // The command keeps the three list references as passed rather than copies, so later
        // changes to those lists also appear when it is replayed.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        // Uses the same "onGotChildren" tag as OnGotChildrenCommand, so under
        // AddToEndSingleStrategy a call to either overload removes the queued command of the
        // other, and only the latest is replayed.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView in views) {
            mView.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the tag the strategy matches on when it drops earlier
     * commands of the same kind.
     */
    inner class OnGotRiskAreasCommand(val result: List<RiskAreaList.AreaItem>?) : ViewCommand<SettingsAddEditRiskContract>("onGotRiskAreas", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.onGotRiskAreas(result)
        }
    }

    inner class OnAddedRiskAreaCommand : ViewCommand<SettingsAddEditRiskContract>("onAddedRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.onAddedRiskArea()
        }
    }

    /**
     * rawJsonResponse is stored and forwarded exactly as received, without parsing.
     */
    inner class OnAddRiskAreaErrorCommand(val rawJsonResponse: String) : ViewCommand<SettingsAddEditRiskContract>("onAddRiskAreaError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.onAddRiskAreaError(rawJsonResponse)
        }
    }

    inner class OnEditedRiskAreaCommand : ViewCommand<SettingsAddEditRiskContract>("onEditedRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.onEditedRiskArea()
        }
    }

    inner class HideProgressCommand : ViewCommand<SettingsAddEditRiskContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<SettingsAddEditRiskContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.showProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<SettingsAddEditRiskContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<SettingsAddEditRiskContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * The 1 in the name only keeps it apart from the other overload's command; the tag it queues
     * under is the same.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<SettingsAddEditRiskContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<SettingsAddEditRiskContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<SettingsAddEditRiskContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<SettingsAddEditRiskContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<SettingsAddEditRiskContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SettingsAddEditRiskContract) {
            mvpView.showChildrenResult(result)
        }
    }

}
