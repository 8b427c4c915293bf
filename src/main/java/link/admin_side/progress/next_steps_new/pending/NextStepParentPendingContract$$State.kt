/*
 * Records every call a presenter makes on NextStepParentPendingContract as a Moxy command and
 * forwards it to whichever views are attached. A view that attaches later, for example after a
 * rotation, has the queued commands replayed on it. Each override builds its command and hands it
 * to the queue's strategy before delivery. It stops there when no view is attached; otherwise it
 * calls the same method on each attached view and then notifies the strategy. The inner command
 * classes hold the call's arguments, repeat the call in apply when the queue replays them, and all
 * use AddToEndSingleStrategy.
 */
package link.admin_side.progress.next_steps_new.pending

import link.admin_side.children.data.Child
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Moxy view state for NextStepParentPendingContract: each call is recorded as a command first, so a view that
 * attaches later gets it replayed.
 */
class `NextStepParentPendingContract$$State` : MvpViewState<NextStepParentPendingContract>(), NextStepParentPendingContract {

    /**
     * Every override below follows this shape. The command is queued before the attached-view
     * check, so the call is kept for replay even when no view is listening. The live call then
     * goes to each attached view in turn.
     */
    override fun onGotPendingNextSteps(nextStepPendingModel: NextStepPendingModel?) {
        val cmd = OnGotPendingNextStepsCommand(nextStepPendingModel)
        // With AddToEndSingleStrategy, beforeApply removes an earlier queued command of the same
        // class and appends this one. The queue therefore holds only the latest pending-steps
        // model, which may be null.
        viewCommands.beforeApply(cmd)

        // Without an attached view the method returns before afterApply. The command is already
        // queued and is applied once a view attaches.
        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onGotPendingNextSteps(nextStepPendingModel) }
        // Reached only after a live delivery, so the strategy can adjust the queue after the views
        // have seen the command.
        viewCommands.afterApply(cmd)
    }

    override fun onGotNextStepsPush(str: String) {
        val cmd = OnGotNextStepsPushCommand(str)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onGotNextStepsPush(str) }
        viewCommands.afterApply(cmd)
    }

    override fun onPendingAdded() {
        val cmd = OnPendingAddedCommand()
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onPendingAdded() }
        viewCommands.afterApply(cmd)
    }

    override fun onPendingRemoved() {
        val cmd = OnPendingRemovedCommand()
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onPendingRemoved() }
        viewCommands.afterApply(cmd)
    }

    /**
     * showProgress and hideProgress are separate command classes, so both stay queued and their
     * order decides what a reattached view ends with. For example, showProgress, then
     * hideProgress, then showProgress leaves the queue as HideProgressCommand followed by
     * ShowProgressCommand, so a replay hides and then shows the progress.
     */
    override fun showProgress() {
        val cmd = ShowProgressCommand()
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showProgress() }
        viewCommands.afterApply(cmd)
    }

    override fun hideProgress() {
        val cmd = HideProgressCommand()
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.hideProgress() }
        viewCommands.afterApply(cmd)
    }

    override fun showError(error: String) {
        val cmd = ShowErrorCommand(error)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showError(error) }
        viewCommands.afterApply(cmd)
    }

    /**
     * The three lists are passed on as they are, and the command keeps the same list objects the
     * caller passed.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val cmd = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
        viewCommands.afterApply(cmd)
    }

    /**
     * This String overload is queued through OnGotChildren1Command, a different class from the
     * list overload's command. Because the strategy matches by class, neither command replaces the
     * other in the queue.
     */
    override fun onGotChildren(result: String) {
        val cmd = OnGotChildren1Command(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onGotChildren(result) }
        viewCommands.afterApply(cmd)
    }

    override fun onGotRooms(result: String) {
        val cmd = OnGotRoomsCommand(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.onGotRooms(result) }
        viewCommands.afterApply(cmd)
    }

    /**
     * The command keeps the same MutableList the caller passed, so later changes to that list are
     * also what a replay shows.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val cmd = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showRoomsResult(result) }
        viewCommands.afterApply(cmd)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val cmd = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showAdminsResult(result) }
        viewCommands.afterApply(cmd)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val cmd = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) {
            return
        }

        views.forEach { v -> v.showChildrenResult(result) }
        viewCommands.afterApply(cmd)
    }

    /**
     * The string given to ViewCommand is the method name, used as the command's tag. The command
     * is replayed on each view that attaches while it is still queued.
     */
    inner class OnGotPendingNextStepsCommand(val nextStepPendingModel: NextStepPendingModel?) : ViewCommand<NextStepParentPendingContract>("onGotPendingNextSteps", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.onGotPendingNextSteps(nextStepPendingModel)
        }
    }

    inner class OnGotNextStepsPushCommand(val str: String) : ViewCommand<NextStepParentPendingContract>("onGotNextStepsPush", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.onGotNextStepsPush(str)
        }
    }

    inner class OnPendingAddedCommand : ViewCommand<NextStepParentPendingContract>("onPendingAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.onPendingAdded()
        }
    }

    inner class OnPendingRemovedCommand : ViewCommand<NextStepParentPendingContract>("onPendingRemoved", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.onPendingRemoved()
        }
    }

    inner class ShowProgressCommand : ViewCommand<NextStepParentPendingContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<NextStepParentPendingContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<NextStepParentPendingContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<NextStepParentPendingContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class OnGotChildren1Command(val result: String) : ViewCommand<NextStepParentPendingContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<NextStepParentPendingContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) : ViewCommand<NextStepParentPendingContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) : ViewCommand<NextStepParentPendingContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) : ViewCommand<NextStepParentPendingContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: NextStepParentPendingContract) {
            v.showChildrenResult(result)
        }
    }
}
