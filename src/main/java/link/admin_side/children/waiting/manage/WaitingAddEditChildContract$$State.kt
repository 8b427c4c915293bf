/*
 * Records every view call as a Moxy ViewCommand and forwards it to each attached view, so stored
 * commands can be replayed to a view that attaches or reattaches later. Each override follows the
 * same order: build the command, pass it to the queue's beforeApply, stop if no view is attached,
 * call the method directly on each attached view, then call afterApply. Every command is tagged
 * with its method name and uses AddToEndSingleStrategy, under which the queue keeps only the
 * newest command of that kind instead of piling up repeats. WaitingAddEditChildPresenter's
 * ViewStateProvider creates this view state.
 */
package link.admin_side.children.waiting.manage

import link.admin_side.children.data.Child
import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.admin_side.manage.profilesection.data.Profile
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseUser

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself so the presenter can call view methods on it whether or not a
 * view is attached; MvpViewState supplies viewCommands, views and hasNotView.
 */
class `WaitingAddEditChildContract$$State` : MvpViewState<WaitingAddEditChildContract>(), WaitingAddEditChildContract {

    /**
     * Captures the arguments of one showWaitingChildResult call so apply can repeat it later on a
     * newly attached view; the string is the command's tag.
     */
    inner class ShowWaitingChildResultCommand(val child: BaseChild<Any>?, val parents: List<BaseUser>?, val profile: List<Profile>) : ViewCommand<WaitingAddEditChildContract>("showWaitingChildResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.showWaitingChildResult(child, parents, profile)

        }
    }

    /**
     * The presenter calls this with the child, the parents and the data of a fetched waiting
     * child.
     */
    override fun showWaitingChildResult(child: BaseChild<Any>?, parents: List<BaseUser>?, profile: List<Profile>) {
        val viewCommand = ShowWaitingChildResultCommand(child, parents, profile)
        // Recording happens before the no-view check, so the result is kept for replay even when
        // nothing is currently attached.
        this.viewCommands.beforeApply(viewCommand)
        // With no attached view the method ends here, skipping afterApply.
        if (this.hasNotView()) return
        // Delivers straight to each attached view rather than through apply; apply is for
        // replaying stored commands.
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.showWaitingChildResult(child, parents, profile)
        }
        // Runs after every attached view has received the call, letting the strategy adjust the
        // stored queue.
        this.viewCommands.afterApply(viewCommand)

    }


    /**
     * A null list is stored and delivered as is; nothing here checks it.
     */
    inner class ShowProfileSuccessCommand(val profiles: List<Profile>?) : ViewCommand<WaitingAddEditChildContract>("showProfileSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.showProfileSuccess(profiles)

        }
    }

    /**
     * The presenter's profile request passes the body's data here, which is null when the response
     * had no body.
     */
    override fun showProfileSuccess(profiles: List<Profile>?) {
        val viewCommand = ShowProfileSuccessCommand(profiles)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.showProfileSuccess(profiles)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    inner class ShowAccessChildSuccessCommand(val result: ChildrenOverviewResponse?) : ViewCommand<WaitingAddEditChildContract>("showAccessChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.showAccessChildSuccess(result)
        }
    }

    /**
     * The presenter passes the statistics body's data here; the contract takes it as nullable.
     */
    override fun showAccessChildSuccess(result: ChildrenOverviewResponse?) {
        val viewCommand = ShowAccessChildSuccessCommand(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.showAccessChildSuccess(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Carries no data, so replay simply repeats the save-success notification.
     */
    inner class ShowSaveChildSuccessCommand() : ViewCommand<WaitingAddEditChildContract>("showSaveChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.showSaveChildSuccess()
        }
    }

    override fun showSaveChildSuccess() {
        val viewCommand = ShowSaveChildSuccessCommand()
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.showSaveChildSuccess()
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Progress commands are stored too, so a view attached while a request is running would still
     * be shown progress; HideProgressCommand is a separate class with its own tag, so it is a
     * different command kind from this one.
     */
    inner class ShowProgressCommand : ViewCommand<WaitingAddEditChildContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.showProgress()
        }
    }

    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.showProgress()
        }
        this.viewCommands.afterApply(viewCommand)
    }

    inner class HideProgressCommand : ViewCommand<WaitingAddEditChildContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.hideProgress()
        }
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.hideProgress()
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Stores the message text so a reattached view is shown the most recent error again.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<WaitingAddEditChildContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.showError(error)
        }
    }

    override fun showError(error: String) {
        val viewCommand = ShowErrorCommand(error)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.showError(error)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * This overload takes three child lists, any of which may be null, and is recorded with
     * OnGotChildrenCommand, declared just below it.
     */
    override fun onGotChildren(activeChildren: List<Child>?,
                               archivedChildren: List<Child>?,
                               deletedChildren: List<Child>?) {
        val viewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Shares the tag onGotChildren with OnGotChildren1Command, since the tag is the method name
     * and both overloads have it.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>?, val archivedChildren: List<Child>?, val deletedChildren: List<Child>?) : ViewCommand<WaitingAddEditChildContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Covers the String overload of onGotChildren; the 1 in its name keeps it apart from
     * OnGotChildrenCommand.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<WaitingAddEditChildContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.onGotChildren(result)
        }
    }

    override fun onGotChildren(result: String) {
        val viewCommand = OnGotChildren1Command(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.onGotChildren(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Records an onGotRooms call with its raw string argument for replay.
     */
    inner class OnGotRoomsCommand(val result: String) : ViewCommand<WaitingAddEditChildContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.onGotRooms(result)
        }
    }

    override fun onGotRooms(result: String) {
        val viewCommand = OnGotRoomsCommand(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.onGotRooms(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Holds the room list by reference, so a replay passes the same list object the presenter
     * gave.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<WaitingAddEditChildContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.showRoomsResult(result)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val viewCommand = ShowRoomsResultCommand(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.showRoomsResult(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Admin results are stored as their own command kind, separate from the room and child lists.
     */
    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<WaitingAddEditChildContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.showAdminsResult(result)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        val viewCommand = ShowAdminsResultCommand(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.showAdminsResult(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * The star projection lets one command hold children of any type argument.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<WaitingAddEditChildContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingAddEditChildContract) {
            view.showChildrenResult(result)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val viewCommand = ShowChildrenResultCommand(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) return
        val iterator = this.views.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            view.showChildrenResult(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }
}
