/*
 * Records each call made to the ILP overview view as a command and forwards it to every attached
 * view. A view that attaches later is brought up to date when the queued commands are replayed.
 * Each method builds its matching inner command, queues it through viewCommands.beforeApply,
 * forwards the call to all views, and then calls afterApply. showIlpMonthResult, showIlpYearResult
 * and showDeleteIlpResult come from NextStepIlpContract; the other methods are reached through
 * BaseContract. Every command uses AddToEndSingleStrategy, which keeps only the newest command of
 * each class in the queue and moves it to the end.
 */
package link.admin_side.progress.next_steps_new.ilp.overview

import link.admin_side.children.data.Child
import link.admin_side.progress.next_steps_new.data.ILPMonthModel
import link.admin_side.progress.next_steps_new.data.ILPYearModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by this "$$State" class name
class `NextStepIlpContract$$State` : MvpViewState<NextStepIlpContract>(), NextStepIlpContract {
    /**
     * The command is queued before anything is forwarded, so it is part of the saved state even
     * when no view is present. The same five steps repeat in every method below. A null result is
     * stored and passed to the views unchanged.
     */
    override fun showIlpMonthResult(result: ILPMonthModel?) {
        val command = ShowIlpMonthResultCommand(result)
        viewCommands.beforeApply(command)
        // With no view attached, the method stops here. The command is already queued by
        // beforeApply and will be applied when a view attaches, but afterApply is skipped for this
        // call.
        if (hasNotView()) return
        for (view in views) {
            view.showIlpMonthResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showIlpYearResult(result: ILPYearModel?) {
        val command = ShowIlpYearResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showIlpYearResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showDeleteIlpResult() {
        val command = ShowDeleteIlpResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showDeleteIlpResult()
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress use separate command classes, so both can sit in the queue.
     * For example, the calls showProgress, hideProgress, showProgress leave the queue as [Hide,
     * Show], so a view that attaches afterwards ends with progress shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload and the String overload below build different command classes. The strategy
     * therefore keeps a list result and a string result side by side, even though both commands
     * carry the tag onGotChildren.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(s: String) {
        val command = OnGotChildren1Command(s)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(s)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(s: String) {
        val command = OnGotRoomsCommand(s)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRooms(s)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command stores the arguments of its call, and apply repeats that same call on
     * whichever view it is given. The string passed to ViewCommand is the tag, and the class
     * argument selects the strategy.
     */
    inner class ShowIlpMonthResultCommand(val result: ILPMonthModel?) : ViewCommand<NextStepIlpContract>("showIlpMonthResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.showIlpMonthResult(result)
    }

    inner class ShowIlpYearResultCommand(val result: ILPYearModel?) : ViewCommand<NextStepIlpContract>("showIlpYearResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.showIlpYearResult(result)
    }

    /**
     * Takes no arguments, so replaying it just shows the delete confirmation again on the view
     * that attaches.
     */
    inner class ShowDeleteIlpResultCommand : ViewCommand<NextStepIlpContract>("showDeleteIlpResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.showDeleteIlpResult()
    }

    inner class ShowProgressCommand : ViewCommand<NextStepIlpContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.showProgress()
    }

    inner class HideProgressCommand : ViewCommand<NextStepIlpContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.hideProgress()
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<NextStepIlpContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.showError(error)
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<NextStepIlpContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }

    /**
     * The "1" in the class name keeps it distinct from OnGotChildrenCommand while both share the
     * onGotChildren tag.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<NextStepIlpContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.onGotChildren(result)
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<NextStepIlpContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.onGotRooms(result)
    }

    /**
     * Stores the MutableList reference itself, not a copy. Any change made to that list after the
     * call is therefore seen when the command is replayed.
     */
    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<NextStepIlpContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.showRoomsResult(result)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<NextStepIlpContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.showAdminsResult(result)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<NextStepIlpContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepIlpContract) = mvpView.showChildrenResult(result)
    }
}
