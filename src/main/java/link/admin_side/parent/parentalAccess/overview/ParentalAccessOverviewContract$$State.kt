/*
 * Records every call a presenter makes on ParentalAccessOverviewContract and forwards it to each
 * attached view, so a view that attaches later can be brought up to date. Each override wraps its
 * arguments in a matching inner command object and hands it to viewCommands.beforeApply. Then,
 * only if at least one view is attached, it calls the same method on every view and finishes with
 * afterApply. Each command's apply repeats the original call on a given view, which is how queued
 * commands are replayed. Every command uses AddToEndSingleStrategy, so the queue keeps only the
 * newest entry of each command, at the end.
 */
package link.admin_side.parent.parentalAccess.overview

import link.admin_side.children.data.Child
import link.admin_side.parent.parentalAccess.data.Parents
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself, so the presenter talks to this object as if it were the view;
 * the views and viewCommands it uses come from MvpViewState.
 */
class `ParentalAccessOverviewContract$$State` : MvpViewState<ParentalAccessOverviewContract>(), ParentalAccessOverviewContract {

    override fun showParentalResult(result: List<Parents.Parent>?) {
        val command = ShowParentalResultCommand(result)
        // Queues the command before checking for views, so the call is kept even when nothing is
        // attached; for example, showProgress, hideProgress, showProgress leaves the queue as
        // hideProgress then showProgress, and a view attaching afterwards ends up showing
        // progress.
        viewCommands.beforeApply(command)
        // With no view attached the call stops here and afterApply is skipped; the queued command
        // is what the next attaching view receives.
        if (hasNotView()) {
            return
        }
        // A null result reaches each view unchanged, and the command keeps the same null for
        // replay.
        for (view in views) {
            view.showParentalResult(result)
        }
        // Lets the strategy act after delivery; it is reached only when at least one view got the
        // call.
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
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
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Overload taking three lists; it is recorded through its own command class, separate from the
     * String overload below, though both commands carry the tag onGotChildren.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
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
     * String overload of onGotChildren, recorded through OnGotChildren1Command, a different class
     * from the three-list overload's command.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the list given to showChildrenResult; apply passes that same list reference to a view
     * being replayed.
     */
    inner class ShowChildrenResultCommand internal constructor(val result: List<BaseChild<*>>) : ViewCommand<ParentalAccessOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand internal constructor(val result: List<Admin>) : ViewCommand<ParentalAccessOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand internal constructor(val result: List<BaseRoom>) : ViewCommand<ParentalAccessOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand internal constructor(val result: String) : ViewCommand<ParentalAccessOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.onGotRooms(result)
        }
    }

    /**
     * Shares the tag onGotChildren with OnGotChildrenCommand but replays the String overload.
     */
    inner class OnGotChildren1Command internal constructor(val result: String) : ViewCommand<ParentalAccessOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand internal constructor(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<ParentalAccessOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand internal constructor(val error: String) : ViewCommand<ParentalAccessOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.showError(error)
        }
    }

    /**
     * Takes no arguments, so replaying it only repeats the hideProgress call.
     */
    inner class HideProgressCommand internal constructor() : ViewCommand<ParentalAccessOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<ParentalAccessOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.showProgress()
        }
    }

    /**
     * Keeps a possibly null list and replays it as is, so a view attached later sees the same null
     * that live views received.
     */
    inner class ShowParentalResultCommand internal constructor(val result: List<Parents.Parent>?) : ViewCommand<ParentalAccessOverviewContract>("showParentalResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentalAccessOverviewContract) {
            mvpView.showParentalResult(result)
        }
    }
}
