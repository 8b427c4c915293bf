/*
 * Keeps a replayable record of every command sent to a HelpersAddContract view and forwards each
 * one to whatever views are attached. Each override wraps its arguments in a command and lets
 * viewCommands.beforeApply decide, under that command's strategy, whether to store it. It then
 * calls the same method on every attached view, followed by afterApply. When a view attaches
 * later, Moxy replays the stored commands through their apply methods. showSuccess runs under
 * OneExecutionStateStrategy and every other command under AddToEndSingleStrategy.
 */
package link.admin_side.manage.diaryhelpers.manage

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `HelpersAddContract$$State` : MvpViewState<HelpersAddContract>(), HelpersAddContract {
    override fun showSuccess() {
        val command = ShowSuccessCommand()
        // beforeApply runs before the view check, so the command is recorded even while no view is
        // attached and can be delivered on attach.
        viewCommands.beforeApply(command)
        // With no view attached nothing is shown now and afterApply is skipped, leaving the
        // command queued for the next view.
        if (!hasNotView()) {
            for (view in views) {
                view.showSuccess()
            }
            // afterApply follows delivery; for this one-shot command it is the step that lets the
            // strategy drop it once shown.
            viewCommands.afterApply(command)
        }
    }

    /**
     * Under OneExecutionStateStrategy a success is delivered once and not replayed on reattach.
     */
    inner class ShowSuccessCommand : ViewCommand<HelpersAddContract>("showSuccess", OneExecutionStateStrategy::class.java) {
        /**
         * Replay path: Moxy calls apply when restoring state, so it must call the same view method
         * as the direct path above.
         */
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.showSuccess()
        }
    }

    override fun showError(error: String) {
        // The message is held in the command so a replay shows the same text that was first sent.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.showError(error)
            }
            viewCommands.afterApply(command)
        }
    }

    /**
     * The raw result string is stored as given; no parsing happens here.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.onGotRooms(result)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.showAdminsResult(result)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.showProgress()
            }
            viewCommands.afterApply(command)
        }
    }

    /**
     * hideProgress is a separate command from showProgress, so both may be held in the queue and
     * replayed in stored order.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.hideProgress()
            }
            viewCommands.afterApply(command)
        }
    }

    override fun onGotChildren(result: String) {
        // The String overload of onGotChildren gets its own command class, OnGotChildren1Command,
        // so its replay calls the String overload and not the three-list one.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.onGotChildren(result)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.showRoomsResult(result)
            }
            viewCommands.afterApply(command)
        }
    }

    /**
     * All three lists travel in one command, so a replay hands the view the active, archived and
     * deleted children together.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.showChildrenResult(result)
            }
            viewCommands.afterApply(command)
        }
    }

    /**
     * Each command keeps its arguments as fields so apply can redeliver them; the tag string is
     * the contract method's name.
     */
    inner class ShowChildrenResultCommand(
            val result: List<BaseChild<*>>
    ) : ViewCommand<HelpersAddContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(
            val result: List<Admin>
    ) : ViewCommand<HelpersAddContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(
            val result: List<BaseRoom>
    ) : ViewCommand<HelpersAddContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(
            val result: String
    ) : ViewCommand<HelpersAddContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(
            val result: String
    ) : ViewCommand<HelpersAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.onGotChildren(result)
        }
    }

    /**
     * Shares the tag onGotChildren with OnGotChildren1Command; only the class and the arguments
     * tell the two apart.
     */
    inner class OnGotChildrenCommand(
            val activeChildren: List<Child>,
            val archivedChildren: List<Child>,
            val deletedChildren: List<Child>
    ) : ViewCommand<HelpersAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(
            val error: String
    ) : ViewCommand<HelpersAddContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.showError(error)
        }
    }

    /**
     * Argument-free commands carry nothing but their tag and strategy.
     */
    inner class HideProgressCommand : ViewCommand<HelpersAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<HelpersAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HelpersAddContract) {
            mvpView.showProgress()
        }
    }
}
