/*
 * The Moxy view state for the progress overview screen. Every call the presenter makes on the
 * contract is wrapped in a command and recorded in the command queue. The call is then passed to
 * each attached view, or kept for replay when a view attaches. Each method runs the same steps in
 * order: build the command, queue it through beforeApply, return early when hasNotView() is true,
 * otherwise call the method on every view, then call afterApply. Every command uses
 * AddToEndSingleStrategy, so the queue holds at most one command per tag, the newest, moved to the
 * end.
 */
package link.admin_side.progress.progress_new.overview

import link.admin_side.children.data.Child
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `ProgressOverviewContract$$State` : MvpViewState<ProgressOverviewContract>(), ProgressOverviewContract {

    /**
     * With no view attached, showResult(model) is only queued. When a view attaches later,
     * ShowResultCommand.apply replays it with the same model.
     */
    override fun showResult(result: ProgressOverviewModel?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, but the command is already in the queue from
        // beforeApply.
        if (hasNotView()) return
        for (view in views) {
            view.showResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress carry different tags, so both can stay queued. The calls show,
     * hide, show leave the queue as hide then show, so a replay ends with the progress shown.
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

    /**
     * error is non-null here, unlike the other commands that carry an error.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload uses the same tag, onGotChildren, as the three-list overload. Under
     * AddToEndSingleStrategy a queued error therefore replaces a queued list result, and the
     * reverse.
     */
    override fun onGotChildren(error: String?) {
        val command = OnGotChildren1Command(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(error: String?) {
        val command = OnGotRoomsCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRooms(error)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showRoomsResult(result)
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

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the three lists by reference. Any change made to them after queueing is seen when the
     * command is replayed.
     */
    inner class OnGotChildrenCommand internal constructor(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) : ViewCommand<ProgressOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<ProgressOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<ProgressOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showProgress()
        }
    }

    /**
     * Each result command keeps only its latest list, so a view that reattaches sees the most
     * recent children, not every earlier result.
     */
    inner class ShowChildrenResultCommand internal constructor(val result: MutableList<BaseChild<*>>?) : ViewCommand<ProgressOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand internal constructor(val result: MutableList<Admin>?) : ViewCommand<ProgressOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand internal constructor(val result: MutableList<BaseRoom>?) : ViewCommand<ProgressOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class ShowErrorCommand internal constructor(val error: String) : ViewCommand<ProgressOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showError(error)
        }
    }

    /**
     * The 1 in the name tells it apart from OnGotChildrenCommand. It still shares that command's
     * tag, which is why the two replace each other in the queue.
     */
    inner class OnGotChildren1Command internal constructor(val error: String?) : ViewCommand<ProgressOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.onGotChildren(error)
        }
    }

    inner class OnGotRoomsCommand internal constructor(val error: String?) : ViewCommand<ProgressOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.onGotRooms(error)
        }
    }

    /**
     * Stores the model as given, including null, and replays it unchanged.
     */
    inner class ShowResultCommand internal constructor(val result: ProgressOverviewModel?) : ViewCommand<ProgressOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ProgressOverviewContract) {
            mvpView.showResult(result)
        }
    }
}
