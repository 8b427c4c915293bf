/*
 * Stands between a presenter and the screens that implement FundedChildrenOverviewContract, and
 * turns each call into a Moxy view command. Each method builds its command and records it in the
 * queue with beforeApply. It then forwards the call directly to every attached view and finally
 * calls afterApply. With no view attached the call is only recorded, and the queue later replays
 * stored commands through each command's apply. The five funded children callbacks and the
 * progress, error, children, rooms and admins calls inherited from BaseContract all take this same
 * path.
 */
package link.admin_side.accounts.funded_children

import link.admin_side.accounts.funded_children.data.FundedChildRecordsResponse
import link.admin_side.accounts.funded_children.data.FundedChildrenResponse
import link.admin_side.accounts.funded_children.data.FundedRecordResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * MvpViewState supplies the views collection, the viewCommands queue and the hasNotView check that
 * every method below uses.
 */
class `FundedChildrenOverviewContract$$State` : MvpViewState<FundedChildrenOverviewContract>(), FundedChildrenOverviewContract {
    override fun onGotFundedChildren(response: FundedChildrenResponse) {
        val viewCommand = OnGotFundedChildrenCommand(response)
        // The command is recorded before the views check, so it is kept while the screen is
        // detached. Under AddToEndSingleStrategy an earlier command of the same kind is dropped
        // first, so only the newest funded children response waits for replay.
        viewCommands.beforeApply(viewCommand)

        // With no view attached, nothing is delivered now and afterApply is skipped. The stored
        // command is applied once a view attaches.
        if (hasNotView()) {
            return
        }

        // Attached views get the call directly, not through the command's apply, which is used
        // only when stored commands are replayed.
        for (contract in views) {
            contract.onGotFundedChildren(response)
        }

        // afterApply runs only after the call has reached the attached views, so the strategy can
        // adjust the stored queue once delivery is done.
        viewCommands.afterApply(viewCommand)
    }

    override fun onGotChildRecords(response: FundedChildRecordsResponse) {
        val viewCommand = OnGotChildRecordsCommand(response)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildRecords(response)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun onGotFundedRecord(response: FundedRecordResponse) {
        val viewCommand = OnGotFundedRecordCommand(response)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotFundedRecord(response)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * This command carries no data, so the queue only records that the status changed, and
     * repeated calls leave a single stored command.
     */
    override fun onStatusChanged() {
        val viewCommand = OnStatusChangedCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onStatusChanged()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Deletion confirmation follows the same path, so a screen that attaches after funded hours
     * were deleted still receives onFundedHoursDeleted.
     */
    override fun onFundedHoursDeleted() {
        val viewCommand = OnFundedHoursDeletedCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onFundedHoursDeleted()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showError(error: String) {
        // The error text is held in the command, so a screen that attaches later still shows the
        // last error, and a newer error replaces the older stored one.
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * There are two onGotChildren overloads, one taking three lists and one taking a String, and
     * each has its own command class.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>, deletedChildren: MutableList<Child>)
    {
        // The command keeps the same list objects that were passed in, not copies, so any later
        // change to those lists is seen when the command is replayed.
        val viewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun onGotChildren(result: String?) {
        // This command shares the tag onGotChildren with the three-list command but is a different
        // class.
        val viewCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun onGotRooms(result: String?) {
        val viewCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotRooms(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Nullable results pass through unchanged, and this state adds no null handling, so each view
     * must accept null.
     */
    override fun showRoomsResult(result: List<BaseRoom>?) {
        val viewCommand = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showRoomsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val viewCommand = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showAdminsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val viewCommand = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showChildrenResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Each inner command stores the arguments of one call and repeats that call in apply on a view
     * being restored. Its tag is the contract method name, and its strategy matches the interface
     * annotation.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<FundedChildrenOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.showChildrenResult(result)
        }

    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<FundedChildrenOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.showAdminsResult(result)
        }

    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>?) : ViewCommand<FundedChildrenOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.showRoomsResult(result)
        }

    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<FundedChildrenOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.onGotRooms(result)
        }

    }

    /**
     * Although its tag matches OnGotChildrenCommand, this command has its own class and replays
     * the String form of onGotChildren.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<FundedChildrenOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.onGotChildren(result)
        }

    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>, val deletedChildren: MutableList<Child>) : ViewCommand<FundedChildrenOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<FundedChildrenOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.showError(error)
        }

    }

    /**
     * Progress commands take no arguments, so replay only repeats the call itself.
     */
    inner class HideProgressCommand : ViewCommand<FundedChildrenOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.hideProgress()
        }

    }

    inner class ShowProgressCommand : ViewCommand<FundedChildrenOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.showProgress()
        }

    }

    inner class OnFundedHoursDeletedCommand : ViewCommand<FundedChildrenOverviewContract>("onFundedHoursDeleted", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.onFundedHoursDeleted()
        }

    }

    inner class OnStatusChangedCommand : ViewCommand<FundedChildrenOverviewContract>("onStatusChanged", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.onStatusChanged()
        }

    }

    /**
     * The response object is kept so that a view attaching later receives the same single funded
     * record.
     */
    inner class OnGotFundedRecordCommand(val response: FundedRecordResponse) : ViewCommand<FundedChildrenOverviewContract>("onGotFundedRecord", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.onGotFundedRecord(response)
        }

    }

    inner class OnGotChildRecordsCommand(val response: FundedChildRecordsResponse) : ViewCommand<FundedChildrenOverviewContract>("onGotChildRecords", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.onGotChildRecords(response)
        }

    }

    /**
     * Replaying this command gives a newly attached view the most recent funded children list
     * without another request from the presenter.
     */
    inner class OnGotFundedChildrenCommand(val response: FundedChildrenResponse) : ViewCommand<FundedChildrenOverviewContract>("onGotFundedChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: FundedChildrenOverviewContract) {
            contract.onGotFundedChildren(response)
        }

    }

}
