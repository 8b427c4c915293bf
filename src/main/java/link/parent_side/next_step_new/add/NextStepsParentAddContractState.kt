/*
 * Records and relays every NextStepsParentAddContract call for Moxy. Each method wraps its
 * arguments in a matching command object, queues it, and then forwards the call to all attached
 * views. Queued commands are replayed through their apply to views that attach later. Every
 * command uses AddToEndSingleStrategy, so only the newest command of each class stays queued. The
 * inherited progress, error, children, rooms and admins calls follow the same pattern as the two
 * next-step calls.
 */
package link.parent_side.next_step_new.add

import link.admin_side.children.data.Child
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `NextStepsParentAddContract$$State` : MvpViewState<NextStepsParentAddContract>(), NextStepsParentAddContract {
    override fun showProgress() {
        ShowProgressCommand().apply {
            // beforeApply runs first so the command is queued even when no view is attached. The
            // strategy drops an earlier ShowProgressCommand and appends this one, so after show,
            // hide, show the queue replays hide and then show, and progress ends up visible.
            viewCommands.beforeApply(this)

            // With no view attached the method stops here: nothing is forwarded and afterApply is
            // skipped, and the command stays queued for a view that attaches later.
            if (views.isNullOrEmpty()) return

            // Attached views receive the call directly, not through the queued command.
            views.forEach {
                it.showProgress()
            }

            // afterApply hands the command back to its strategy after delivery; under
            // AddToEndSingleStrategy it stays in the queue.
            viewCommands.afterApply(this)
        }
    }

    override fun hideProgress() {
        HideProgressCommand().apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.hideProgress()
            }

            viewCommands.afterApply(this)
        }
    }

    override fun showError(error: String) {
        ShowErrorCommand(error).apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.showError(error)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The three-list overload has its own command class, separate from the string overload below,
     * so the strategy keeps one of each.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren).apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun onGotChildren(result: String?) {
        OnGotChildren1Command(result).apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.onGotChildren(result)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun onGotRooms(result: String?) {
        OnGotRoomsCommand(result).apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.onGotRooms(result)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        ShowRoomsResultCommand(result).apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.showRoomsResult(result)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        ShowAdminsResultCommand(result).apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.showAdminsResult(result)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        ShowChildrenResultCommand(result).apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.showChildrenResult(result)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The command keeps the list it was given, so a view that attaches later is shown the most
     * recent pending next steps.
     */
    override fun showNextStepData(data: List<NextStepPendingModel.NextStepsPending>) {
        ShowNextStepDataCommand(data).apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.showNextStepData(data)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Signals a completed save; like every other command here it stays queued, so a view attaching
     * afterwards also receives it.
     */
    override fun onNextStepsSaved() {
        OnNextStepsSavedCommand().apply {
            viewCommands.beforeApply(this)

            if (views.isNullOrEmpty()) return

            views.forEach {
                it.onNextStepsSaved()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Holds the showNextStepData argument so apply can repeat the call on replay; the first
     * constructor argument is the command's tag.
     */
    inner class ShowNextStepDataCommand(val data: List<NextStepPendingModel.NextStepsPending>)
        : ViewCommand<NextStepsParentAddContract>("showNextStepData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            // The safe call makes a null view a no-op.
            view?.showNextStepData(data)
        }

    }

    inner class OnNextStepsSavedCommand() : ViewCommand<NextStepsParentAddContract>("onNextStepsSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.onNextStepsSaved()
        }

    }

    inner class ShowProgressCommand() : ViewCommand<NextStepsParentAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.showProgress()
        }

    }

    inner class HideProgressCommand() : ViewCommand<NextStepsParentAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.hideProgress()
        }

    }

    /**
     * Keeps the error text so a replay shows the same message.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<NextStepsParentAddContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.showError(error)
        }

    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) : ViewCommand<NextStepsParentAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    /**
     * Carries the same tag as OnGotChildrenCommand but is a different class, so the strategy
     * treats the two overloads as distinct commands.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<NextStepsParentAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<NextStepsParentAddContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.onGotRooms(result)
        }

    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<NextStepsParentAddContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.showRoomsResult(result)
        }

    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<NextStepsParentAddContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.showAdminsResult(result)
        }

    }

    /**
     * The list is typed with a star projection, so children of any BaseChild type pass through to
     * the view as given.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<NextStepsParentAddContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepsParentAddContract?) {
            view?.showChildrenResult(result)
        }

    }

}
