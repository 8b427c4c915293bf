/*
 * Records each view call as a Moxy command and forwards it to the attached views, so a view that
 * attaches later can be brought up to date by replaying the stored queue. Each override builds its
 * command and hands it to viewCommands.beforeApply. Under AddToEndSingleStrategy that call drops
 * an earlier queued command of the same class and appends the new one. The override then calls
 * every attached view and finally runs afterApply. When no view is attached, the call stops after
 * queueing, so the command waits for the next attach. The inner command classes hold the call's
 * arguments and replay them in apply.
 */
package link.admin_side.setting.visitors.visitor.overview

import link.admin_side.children.data.Child
import link.admin_side.setting.visitors.visitor.data.Visitors
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates this view state by its class name
class `VisitorsOverviewContract$$State` : MvpViewState<VisitorsOverviewContract>(),
    VisitorsOverviewContract {
    /**
     * A null list is stored and replayed as null. A second call replaces the queued
     * ShowVisitorsResultCommand, so a reattached view only receives the newest list.
     */
    override fun showVisitorsResult(result: List<Visitors.Visitor>?) {
        val command = ShowVisitorsResultCommand(result)
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, but beforeApply has already queued the command, so it
        // is still replayed when a view attaches.
        if (hasNotView()) return
        for (contract in views) {
            contract.showVisitorsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * With no arguments and the same strategy, repeated delete results collapse into one queued
     * entry: a view that attaches after two deletions gets showDeleteResult once.
     */
    override fun showDeleteResult() {
        val command = ShowDeleteResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showDeleteResult()
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * ShowProgressCommand and HideProgressCommand are different classes, so both stay queued, and
     * their order decides what a reattached view ends on. For example, show then hide queues
     * [show, hide] and replay ends hidden; a further show removes the old show and appends it,
     * giving [hide, show], so replay ends with progress visible.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The message is stored in ShowErrorCommand's field named error, and only the latest error
     * remains in the queue.
     */
    override fun showError(result: String) {
        val command = ShowErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showError(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload shares the onGotChildren tag with the String overload, but the strategy
     * compares command classes, so the two do not displace each other and both can be queued at
     * once.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val command = OnGotChildrenCommand(
            activeChildren,
            archivedChildren,
            deletedChildren
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        // OnGotChildren1Command is the command class for the String overload of onGotChildren.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command keeps a reference to the list it was given, so a replay shows that list's
     * contents at replay time, including any later changes to it.
     */
    inner class ShowChildrenResultCommand internal constructor(
        @JvmField val result: MutableList<BaseChild<*>>
    ) : ViewCommand<VisitorsOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        /**
         * Replay calls apply on a newly attached view and passes the stored arguments unchanged.
         */
        override fun apply(contract: VisitorsOverviewContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand internal constructor(
        @JvmField val result: MutableList<Admin>
    ) : ViewCommand<VisitorsOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand internal constructor(
        @JvmField val result: MutableList<BaseRoom>
    ) : ViewCommand<VisitorsOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand internal constructor(
        @JvmField val result: String
    ) : ViewCommand<VisitorsOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command internal constructor(
        @JvmField val result: String
    ) : ViewCommand<VisitorsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand internal constructor(
        @JvmField val activeChildren: MutableList<Child>,
        @JvmField val archivedChildren: MutableList<Child>,
        @JvmField val deletedChildren: MutableList<Child>
    ) : ViewCommand<VisitorsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand internal constructor(
        @JvmField val error: String
    ) : ViewCommand<VisitorsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.showError(error)
        }
    }

    /**
     * Being inner with an internal constructor, each command is tied to the view state instance
     * that created it.
     */
    inner class HideProgressCommand internal constructor() :
        ViewCommand<VisitorsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() :
        ViewCommand<VisitorsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.showProgress()
        }
    }

    inner class ShowDeleteResultCommand internal constructor() :
        ViewCommand<VisitorsOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.showDeleteResult()
        }
    }

    inner class ShowVisitorsResultCommand internal constructor(
        @JvmField val result: List<Visitors.Visitor>?
    ) : ViewCommand<VisitorsOverviewContract>("showVisitorsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VisitorsOverviewContract) {
            contract.showVisitorsResult(result)
        }
    }

}
