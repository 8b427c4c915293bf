/*
 * Sits between NextStepViewPresenter and every attached NextStepViewContract view. Each method
 * wraps its arguments in a command, hands it to the command queue through beforeApply, delivers it
 * directly to every attached view, then calls afterApply so the strategy can update the queue.
 * When no view is attached, the method returns after beforeApply, and the queued command runs
 * later through its apply method when a view attaches. All eleven commands use
 * AddToEndSingleStrategy, so the queue keeps the latest call of each kind, in the order they were
 * last issued.
 */
package link.admin_side.progress.next_steps_new.view

import link.admin_side.children.data.Child
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `NextStepViewContract$$State` : MvpViewState<NextStepViewContract>(), NextStepViewContract {

    /**
     * Example: if the view is detached, beforeApply still queues this command and the method
     * returns before afterApply, so a view that attaches later gets this same result; a second
     * call replaces the first one in the queue.
     */
    override fun showDataResult(result: NextStepsViewModel?) {
        val command = ShowDataResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showDataResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showDeleteResult() {
        // The command carries no data, so a replay only repeats the signal that a delete
        // succeeded, and a reattached view gets it again until a newer one replaces it.
        val command: ViewCommand<NextStepViewContract> = ShowDeleteResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showDeleteResult()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The field holds the same object that was passed in, with no copy, so a replay delivers that
     * object as it is at replay time, including null.
     */
    inner class ShowDataResultCommand internal constructor(@JvmField val result: NextStepsViewModel?) : ViewCommand<NextStepViewContract>("showDataResult", AddToEndSingleStrategy::class.java) {
        /**
         * apply is used only when the queue replays the command; live delivery calls the view
         * directly in showDataResult above.
         */
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.showDataResult(result)
        }
    }

    inner class ShowDeleteResultCommand internal constructor() : ViewCommand<NextStepViewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.showDeleteResult()
        }
    }

    /**
     * Progress commands stay in the queue like all the others, so a reattached view replays
     * showProgress and hideProgress in the order they were last issued.
     */
    override fun showProgress() {
        val command: ViewCommand<NextStepViewContract> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command: ViewCommand<NextStepViewContract> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The text is stored in the command, so a view that reattaches is shown the last error again.
     */
    override fun showError(text: String) {
        val command = ShowErrorCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(text)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The three lists are passed through unchecked, and any of them may be null.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload takes the raw response string, and its command class is OnGotChildren1Command.
     */
    override fun onGotChildren(response: String?) {
        val command = OnGotChildren1Command(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(response)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(response: String?) {
        val command = OnGotRoomsCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotRooms(response)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The stored field is named error while the method parameter is named text; apply passes the
     * value back unchanged.
     */
    inner class ShowErrorCommand internal constructor(@JvmField val error: String) : ViewCommand<NextStepViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.showError(error)
        }
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<NextStepViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<NextStepViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.showProgress()
        }
    }

    /**
     * All three lists are stored so that a replay calls the three-argument overload with the same
     * values.
     */
    inner class OnGotChildrenCommand internal constructor(@JvmField val activeChildren: MutableList<Child>?, @JvmField val archivedChildren: MutableList<Child>?, @JvmField val deletedChildren: MutableList<Child>?) : ViewCommand<NextStepViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Uses the same tag, onGotChildren, as OnGotChildrenCommand; only the class and its single
     * string field tell the two overloads apart.
     */
    inner class OnGotChildren1Command internal constructor(@JvmField val result: String?) : ViewCommand<NextStepViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.onGotChildren(result)
        }
    }

    /**
     * Keeps the raw rooms response string, which may be null, for replay.
     */
    inner class OnGotRoomsCommand internal constructor(@JvmField val result: String?) : ViewCommand<NextStepViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.onGotRooms(result)
        }
    }

    /**
     * Keeps the room list by reference; a replay passes that same list, null included.
     */
    inner class ShowRoomsResultCommand internal constructor(@JvmField val result: MutableList<BaseRoom>?) : ViewCommand<NextStepViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.showRoomsResult(result)
        }
    }

    /**
     * Keeps the admin list by reference, and a replay passes that same list.
     */
    inner class ShowAdminsResultCommand internal constructor(@JvmField val result: MutableList<Admin>?) : ViewCommand<NextStepViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.showAdminsResult(result)
        }
    }

    /**
     * Keeps the child list by reference, with its wildcard element type, for replay.
     */
    inner class ShowChildrenResultCommand internal constructor(@JvmField val result: MutableList<BaseChild<*>>?) : ViewCommand<NextStepViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: NextStepViewContract) {
            viewContract.showChildrenResult(result)
        }
    }

}
