/*
 * Implements the bottle overview contract as a Moxy view state that sits between the presenter and
 * the real views. Each call wraps its arguments in a command object, hands it to the command
 * queue, and then forwards the call to every attached view. With no view attached it stops early,
 * so the command waits in the queue and is replayed when a view attaches. All commands use the
 * add-to-end-single strategy, so a newer command replaces an earlier queued one of the same kind.
 * Each inner command class captures the call's arguments, and its apply method repeats the same
 * contract call on a given view.
 */
package link.admin_side.daily.bottles.overview

import link.admin_side.children.data.Child
import link.admin_side.daily.bottles.data.BottleItems
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * BottlesOverviewPresenter$$ViewStateProvider creates this class directly by name, so renaming one
 * requires renaming the other.
 */
class `BottlesOverviewContract$$State` : MvpViewState<BottlesOverviewContract>(), BottlesOverviewContract {

    override fun onGotOverviewData(result: List<BottleItems.BottleGeneral>?) {
        val command = OnGotOverviewDataCommand(result)
        // The queue is updated before the view check, so a call made while no view is attached is
        // still recorded for replay.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // views holds every currently attached view, so the call reaches all of them and not only
        // the most recent one.
        views.forEach { contract -> contract.onGotOverviewData(result) }
        // afterApply runs only after the views were called, letting the strategy adjust the queue
        // once the command has been delivered; the early return above skips it.
        viewCommands.afterApply(command)
    }

    /**
     * Carries no data; queuing it again replaces the earlier one, so a view attaching later is
     * told once that a record was added.
     */
    override fun onRecordAdded() {
        val command = OnRecordAddedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.onRecordAdded() }
        viewCommands.afterApply(command)
    }

    /*USUAL COMMANDS*/
    override fun showProgress() {
        // Show and hide are separate command kinds, so both can sit in the queue at once and are
        // replayed in the order they were last issued, leaving the view in the latest progress
        // state.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.showProgress() }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.hideProgress() }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        // The error text is captured in the command, so a view attaching later still receives the
        // last error message.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.showError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * Each onGotChildren overload has its own command class; the string overload uses
     * OnGotChildren1Command.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(data: String) {
        val command = OnGotChildren1Command(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.onGotChildren(data) }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(data: String) {
        val command = OnGotRoomsCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.onGotRooms(data) }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the argument so apply can replay the same call on a view that attaches after the
     * original call.
     */
    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<BottlesOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<BottlesOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    /**
     * Keeps all three lists as given, and replay passes the same list references back to the view.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) :
        ViewCommand<BottlesOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<BottlesOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.showError(error)
        }
    }

    inner class HideProgressCommand() :
        ViewCommand<BottlesOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand() :
        ViewCommand<BottlesOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.showProgress()
        }
    }

    inner class OnRecordAddedCommand() :
        ViewCommand<BottlesOverviewContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.onRecordAdded()
        }
    }

    /**
     * result may be null, and replay passes the null on unchanged.
     */
    inner class  OnGotOverviewDataCommand(val result: List<BottleItems.BottleGeneral>?) :
        ViewCommand<BottlesOverviewContract>("onGotOverviewData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.onGotOverviewData(result)
        }
    }

    /**
     * The room, admin and child result calls below follow the same queue-then-forward sequence as
     * the methods above.
     */
    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.showRoomsResult(rooms) }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.showAdminsResult(admins) }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach { contract -> contract.showChildrenResult(children) }
        viewCommands.afterApply(command)
    }

    inner class  ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<BottlesOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class  ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<BottlesOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class  ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<BottlesOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BottlesOverviewContract) {
            contract.showRoomsResult(result)
        }
    }
}
