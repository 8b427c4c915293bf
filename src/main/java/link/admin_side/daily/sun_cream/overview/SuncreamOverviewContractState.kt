/*
 * Moxy view state for the sun cream overview screen: presenter calls land here instead of on a
 * view, and each one becomes a command object that is recorded before it is forwarded. Every
 * method keeps the same order: build the command, let viewCommands.beforeApply store it by its
 * strategy, return early if no view is attached, otherwise call each attached view and then
 * afterApply. Because the command is stored first, a call made while no view is attached is kept
 * and replayed when a view attaches. Every command uses AddToEndSingleStrategy, so the queue holds
 * at most the latest call of each command type.
 */
package link.admin_side.daily.sun_cream.overview

import link.admin_side.children.data.Child
import link.admin_side.daily.sun_cream.data.Room
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract so it can stand in for the view, and the views set looped over below
 * comes from the MvpViewState base.
 */
open class `SuncreamOverviewContract$$State`  : MvpViewState<SuncreamOverviewContract>(), SuncreamOverviewContract {

    override fun onGotChildren (activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>,
                     deletedChildren: MutableList<Child>) {
        val command =
                OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        // Recording happens before the attach check; moving it below the early return would drop
        // calls made while the screen is detached, such as during a rotation.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        // afterApply lets the strategy adjust the stored queue once every view has received the
        // call, and AddToEndSingleStrategy leaves the queue as it is.
        viewCommands.afterApply(command)
    }

    /**
     * This overload takes a String result and has its own command class, OnGotChildren1Command,
     * separate from the three-list version above.
     */
    override fun onGotChildren (result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms (result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the passed MutableList itself, not a copy, so later changes to that list
     * also show up when the command is replayed.
     */
    override fun showRoomsResult (result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult (result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult (result: MutableList<BaseChild<*>>){
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are separate command types, so both can stay queued, and each new
     * call moves its type to the end; for example show, hide, show leaves [hide, show], and a
     * reattached view ends with progress visible.
     */
    override fun showProgress () {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress () {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }


    /**
     * The error is stored for replay like any other value.
     */
    override fun showError (error: String) {
        // A view that attaches later therefore receives the last error again, even if an earlier
        // view already showed it.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }


    /**
     * Null is a permitted value here and is stored and replayed as it is.
     */
    override fun onRecordAdded (applications: List<SuncreamApplication>?) {
        val command = OnRecordAddedCommand(applications)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onRecordAdded(applications)
        }

        viewCommands.afterApply(command)
    }

    override fun showResult (rooms: List<Room>?) {
        val command =
                ShowResultCommand(rooms)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showResult(rooms)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command class captures the call's arguments and calls the same contract method again in
     * apply, which is how a queued call is replayed on a newly attached view.
     */
    open inner class ShowChildrenResultCommand (val result: MutableList<BaseChild<*>>) :
            ViewCommand<SuncreamOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.showChildrenResult(result)
        }
    }

    open inner class ShowAdminsResultCommand (val result: MutableList<Admin>) :
            ViewCommand<SuncreamOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    open inner class ShowRoomsResultCommand (val result: MutableList<BaseRoom>) :
            ViewCommand<SuncreamOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    open inner class OnGotRoomsCommand (val result: String?) :
            ViewCommand<SuncreamOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * The tag string is the same as OnGotChildrenCommand's, but the two are still distinct command
     * classes.
     */
    open inner class OnGotChildren1Command (val result: String?) :
            ViewCommand<SuncreamOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    open inner class OnGotChildrenCommand (val activeChildren: MutableList<Child>,
                                      val archivedChildren: MutableList<Child>,
                                      val deletedChildren: MutableList<Child>) :
            ViewCommand<SuncreamOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    open inner class ShowErrorCommand (val error: String) :
            ViewCommand<SuncreamOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.showError(error)
        }
    }

    open inner class HideProgressCommand :
            ViewCommand<SuncreamOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.hideProgress()
        }
    }

    open inner class ShowProgressCommand :
            ViewCommand<SuncreamOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.showProgress()
        }
    }

    /**
     * Replay passes the stored list, which may be null, back to onRecordAdded unchanged.
     */
    open inner class OnRecordAddedCommand (val applications: List<SuncreamApplication>?) :
            ViewCommand<SuncreamOverviewContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.onRecordAdded(applications)
        }
    }

    /**
     * Holds the latest room list, so a reattached view receives it again through showResult.
     */
    open inner class ShowResultCommand (val rooms: List<Room>?) :
            ViewCommand<SuncreamOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply (contract: SuncreamOverviewContract) {
            contract.showResult(rooms)
        }
    }

}
