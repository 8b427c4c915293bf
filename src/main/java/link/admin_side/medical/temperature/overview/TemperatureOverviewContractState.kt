/*
 * Records every call on the temperature overview view interface as a command object and forwards
 * it to each attached view. Each method builds its command and hands it to the shared viewCommands
 * queue before anything else. If no view is attached it stops there, and the command waits to be
 * replayed when a view attaches. Otherwise the call goes to all attached views, and afterApply
 * then lets the strategy finish its bookkeeping. The inner command classes carry the arguments and
 * repeat the same call in apply.
 */
package link.admin_side.medical.temperature.overview

import kotlin.Pair
import link.admin_side.children.data.Child
import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Room
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `TemperatureOverviewContract$$State` : MvpViewState<TemperatureOverviewContract>(), TemperatureOverviewContract {

    override fun showResult(result: Pair<List<Admin>, List<Room>>?) {
        // The command is queued before the view check, so the call is remembered even while the
        // screen is detached. With AddToEndSingleStrategy a newer showResult replaces any earlier
        // queued one, so only the latest pair of admins and rooms is replayed.
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)

        // With no view attached, afterApply is skipped and the queued command is the only effect
        // of this call.
        if (hasNotView()) return

        // Every attached view gets the same result, since more than one view can be attached to
        // the same state.
        for (contract in views) {
            contract.showResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onRecordAdded(records: List<TemperatureRecord>?) {
        // A null list is queued and forwarded unchanged; nothing here checks or filters the
        // records.
        val command = OnRecordAddedCommand(records)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onRecordAdded(records)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // Example: showProgress then hideProgress while detached leaves both commands queued in
        // that order, because they are different command classes, and both are replayed in that
        // order on attach.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        // Two errors reported while no view is attached leave only the second in the queue, so a
        // reattached view sees just the latest message.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        // The three lists travel in one command, so a replay restores active, archived and deleted
        // children together as a matching set.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String?) {
        // This overload takes a string result and uses OnGotChildren1Command, a separate class
        // from the three-list command, though both carry the tag onGotChildren.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Admin here is the general model type, not the temperature data Admin used by showResult,
     * which is why the name is fully qualified.
     */
    override fun showAdminsResult(result: MutableList<link.general.models.Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command keeps the arguments of its call and, through apply, repeats that call on a view
     * being restored. The tag string and strategy class passed to ViewCommand decide how the queue
     * treats it.
     */
    inner class ShowChildrenResultCommand constructor(val result: MutableList<BaseChild<*>>?) :
        ViewCommand<TemperatureOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.showChildrenResult(result)
        }

    }

    inner class ShowAdminsResultCommand constructor(val result: MutableList<link.general.models.Admin>?) :
        ViewCommand<TemperatureOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.showAdminsResult(result)
        }

    }

    inner class ShowRoomsResultCommand constructor(val result: MutableList<BaseRoom>?) :
        ViewCommand<TemperatureOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.showRoomsResult(result)
        }

    }

    inner class OnGotRoomsCommand constructor(val result: String?) :
        ViewCommand<TemperatureOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.onGotRooms(result)
        }

    }

    /**
     * Shares its tag with OnGotChildrenCommand below; the two differ only in class and in the
     * arguments they carry.
     */
    inner class OnGotChildren1Command constructor(val result: String?) :
        ViewCommand<TemperatureOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.onGotChildren(result)
        }

    }

    inner class OnGotChildrenCommand constructor(
        val activeChildren: MutableList<Child>?,
        val archivedChildren: MutableList<Child>?,
        val deletedChildren: MutableList<Child>?
    ) :
        ViewCommand<TemperatureOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    inner class ShowErrorCommand constructor(val error: String) :
        ViewCommand<TemperatureOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.showError(error)
        }

    }

    /**
     * Progress commands carry no data, so a replay simply repeats the show and hide calls in their
     * queued order.
     */
    inner class HideProgressCommand :
        ViewCommand<TemperatureOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.hideProgress()
        }

    }

    inner class ShowProgressCommand :
        ViewCommand<TemperatureOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.showProgress()
        }

    }

    inner class OnRecordAddedCommand constructor(val records: List<TemperatureRecord>?) :
        ViewCommand<TemperatureOverviewContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.onRecordAdded(records)
        }

    }

    /**
     * Replays the admins and rooms pair; a null pair is stored and replayed as null.
     */
    inner class ShowResultCommand constructor(val result: Pair<List<Admin>, List<Room>>?) :
        ViewCommand<TemperatureOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: TemperatureOverviewContract) {
            contract.showResult(result)
        }

    }
}
