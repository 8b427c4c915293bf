/*
 * Implements the Moxy view state for MedicationOverviewContract, which sits between the presenter
 * and any attached views. Each override wraps its arguments in a command and registers it with
 * viewCommands, then forwards the call to every attached view. If no view is attached, it stops
 * after registering, so the command waits in the queue. When a view attaches later, Moxy replays
 * the queued commands through their apply methods. Every command uses AddToEndSingleStrategy,
 * which keeps one command per command class and moves the newest to the end, so a replay gives
 * each callback's latest arguments in the order they last arrived.
 */
package link.admin_side.medical.medicine.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * As a concrete class it must implement every contract method, BaseContract's included, so each
 * view call below goes through the command queue.
 */
class `MedicationOverviewContract$$State` : MvpViewState<MedicationOverviewContract>(), MedicationOverviewContract{

    /**
     * Every override in this class follows the same five steps: build the command, call
     * beforeApply, return early if no view is attached, deliver to each view, then call
     * afterApply.
     */
    override fun showRemoveMedicationError(error: String) {
        lateinit var showRemoveMedicationErrorCommand : ShowRemoveMedicationErrorCommand
        showRemoveMedicationErrorCommand = ShowRemoveMedicationErrorCommand(error)
        // beforeApply hands the command to AddToEndSingleStrategy, which removes any queued
        // ShowRemoveMedicationErrorCommand and appends this one, so only the newest error message
        // survives for replay.
        viewCommands.beforeApply(showRemoveMedicationErrorCommand)
        // hasNotView is true when the view set is null or empty; returning here skips delivery and
        // afterApply but leaves the command queued for the next view that attaches.
        if (hasNotView()) return
        // The non-null assertion relies on the check above having ruled out a null view set.
        views!!.forEach {
            it.showRemoveMedicationError(error)
        }
        // afterApply gives the strategy its post-delivery hook; it runs only when at least one
        // view received the call.
        viewCommands.afterApply(showRemoveMedicationErrorCommand)
    }

    /**
     * The tag string and strategy class identify the command to Moxy, and apply replays the call
     * on a view that attaches after the command was queued.
     */
    inner class ShowRemoveMedicationErrorCommand(val error: String) : ViewCommand<MedicationOverviewContract>(
        "showRemoveMedicationError", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.showRemoveMedicationError(error)
        }

    }

    /**
     * Removal results queue apart from removal errors because they are different command classes;
     * after an error and then a result, the queue holds both, error first, and a replay delivers
     * them in that order.
     */
    override fun showRemoveMedicationResult(result: String) {
        lateinit var showRemoveMedicationResultCommand : ShowRemoveMedicationResultCommand
        showRemoveMedicationResultCommand = ShowRemoveMedicationResultCommand(result)
        viewCommands.beforeApply(showRemoveMedicationResultCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.showRemoveMedicationResult(result)
        }
        viewCommands.afterApply(showRemoveMedicationResultCommand)
    }

    /**
     * Holds the removal result string until a view attaches and apply replays it.
     */
    inner class ShowRemoveMedicationResultCommand(val result: String) :
        ViewCommand<MedicationOverviewContract>(
            "showRemoveMedicationResult", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.showRemoveMedicationResult(result)
        }
    }

    /**
     * Example of the strategy: calling list result "a", then list error "b", then list result "c"
     * leaves the queue as error b followed by result c, because the second result removes the
     * first and goes to the end.
     */
    override fun showMedicationListError(error: String) {
        lateinit var showMedicationListErrorCommand: ShowMedicationListErrorCommand
        showMedicationListErrorCommand = ShowMedicationListErrorCommand(error)
        viewCommands.beforeApply(showMedicationListErrorCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.showMedicationListError(error)
        }
        viewCommands.afterApply(showMedicationListErrorCommand)
    }

    /**
     * Holds the latest list error string for replay on a newly attached view.
     */
    inner class ShowMedicationListErrorCommand(val error: String) :
        ViewCommand<MedicationOverviewContract>(
            "showMedicationListError", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.showMedicationListError(error)
        }
    }

    /**
     * Delivers the medication list result; only the most recent one is kept for views attaching
     * later.
     */
    override fun showMedicationListResult(result: String) {
        lateinit var showMedicationListResultCommand: ShowMedicationListResultCommand
        showMedicationListResultCommand = ShowMedicationListResultCommand(result)
        viewCommands.beforeApply(showMedicationListResultCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.showMedicationListResult(result)
        }
        viewCommands.afterApply(showMedicationListResultCommand)
    }

    /**
     * Replays the latest list result string captured by showMedicationListResult.
     */
    inner class ShowMedicationListResultCommand(val result: String) :
        ViewCommand<MedicationOverviewContract>(
            "showMedicationListResult", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.showMedicationListResult(result)
        }
    }

    /**
     * Progress show and hide are separate commands, so order decides replay. For show, hide, then
     * show, the queue goes from show to show-hide to hide-show, and a newly attached view ends
     * with progress visible.
     */
    override fun showProgress() {
        lateinit var showProgressCommand: ShowProgressCommand
        showProgressCommand = ShowProgressCommand()
        viewCommands.beforeApply(showProgressCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(showProgressCommand)
    }

    /**
     * Replays the progress indicator; it has no arguments, so only its queue position matters.
     */
    inner class ShowProgressCommand :
        ViewCommand<MedicationOverviewContract>(
            "showProgress", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.showProgress()
        }
    }

    /**
     * Hiding progress moves HideProgressCommand to the end of the queue, behind any earlier
     * ShowProgressCommand, so a replay leaves progress hidden.
     */
    override fun hideProgress() {
        lateinit var hideProgressCommand: HideProgressCommand
        hideProgressCommand = HideProgressCommand()
        viewCommands.beforeApply(hideProgressCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(hideProgressCommand)
    }

    /**
     * Replays hiding the progress indicator in its queued position.
     */
    inner class HideProgressCommand :
        ViewCommand<MedicationOverviewContract>(
            "hideProgress", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.hideProgress()
        }
    }

    /**
     * The generic BaseContract error is its own command class, so it is queued apart from the two
     * medication-specific error commands.
     */
    override fun showError(error: String) {
        lateinit var showErrorCommand: ShowErrorCommand
        showErrorCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(showErrorCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(showErrorCommand)
    }

    /**
     * Holds the latest generic error string for replay.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<MedicationOverviewContract>(
            "showError", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.showError(error)
        }
    }

    /**
     * The command keeps references to the three lists rather than copies, so a caller's later
     * changes to them appear in a replay.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        lateinit var onGotChildrenCommand: OnGotChildrenCommand
        onGotChildrenCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(onGotChildrenCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(onGotChildrenCommand)
    }

    /**
     * Stores the active, archived and deleted lists and replays the three-list overload of
     * onGotChildren.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) :
        ViewCommand<MedicationOverviewContract>(
            "onGotChildren", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This overload shares the tag onGotChildren with the list version, but it is a separate
     * class, so the strategy treats the two apart and both can sit in the queue at once.
     */
    override fun onGotChildren(value: String) {
        lateinit var onGotChildrenCommand: OnGotChildren1Command
        onGotChildrenCommand = OnGotChildren1Command(value)
        viewCommands.beforeApply(onGotChildrenCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.onGotChildren(value)
        }
        viewCommands.afterApply(onGotChildrenCommand)
    }

    /**
     * The 1 suffix keeps this command's class name distinct from OnGotChildrenCommand, which
     * replays the other overload.
     */
    inner class OnGotChildren1Command(val value: String) :
        ViewCommand<MedicationOverviewContract>(
            "onGotChildren", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.onGotChildren(value)
        }
    }

    /**
     * Queues the latest rooms string and forwards it to every attached view.
     */
    override fun onGotRooms(value: String) {
        lateinit var onGotRoomsCommand: OnGotRoomsCommand
        onGotRoomsCommand = OnGotRoomsCommand(value)
        viewCommands.beforeApply(onGotRoomsCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.onGotRooms(value)
        }
        viewCommands.afterApply(onGotRoomsCommand)
    }

    /**
     * Replays the latest string passed to onGotRooms.
     */
    inner class OnGotRoomsCommand(val value: String) :
        ViewCommand<MedicationOverviewContract>(
            "onGotRooms", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.onGotRooms(value)
        }
    }

    /**
     * The rooms list is stored by reference in the command, like the children lists above.
     */
    override fun showRoomsResult(rooms: MutableList<BaseRoom>) {
        lateinit var showRoomsResultCommand: ShowRoomsResultCommand
        showRoomsResultCommand = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(showRoomsResultCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.showRoomsResult(rooms)
        }
        viewCommands.afterApply(showRoomsResultCommand)
    }

    /**
     * Replays the latest rooms list on a view that attaches after the call.
     */
    inner class ShowRoomsResultCommand(val rooms: MutableList<BaseRoom>) :
        ViewCommand<MedicationOverviewContract>(
            "showRoomsResult", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.showRoomsResult(rooms)
        }
    }

    /**
     * Queues the admins list so a view attaching later still receives the newest one.
     */
    override fun showAdminsResult(admins: MutableList<Admin>) {
        lateinit var showAdminsResultCommand: ShowAdminsResultCommand
        showAdminsResultCommand = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(showAdminsResultCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.showAdminsResult(admins)
        }
        viewCommands.afterApply(showAdminsResultCommand)
    }

    /**
     * Replays the latest admins list captured by showAdminsResult.
     */
    inner class ShowAdminsResultCommand(val admins: MutableList<Admin>) :
        ViewCommand<MedicationOverviewContract>(
            "showAdminsResult", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.showAdminsResult(admins)
        }
    }

    /**
     * Accepts children of any BaseChild type parameter and queues the list unchanged.
     */
    override fun showChildrenResult(children: MutableList<BaseChild<*>>) {
        lateinit var showChildrenResultCommand: ShowChildrenResultCommand
        showChildrenResultCommand = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(showChildrenResultCommand)
        if (hasNotView()) return
        views!!.forEach {
            it.showChildrenResult(children)
        }
        viewCommands.afterApply(showChildrenResultCommand)
    }

    inner class ShowChildrenResultCommand(val children: MutableList<BaseChild<*>>) :
        ViewCommand<MedicationOverviewContract>(
            "showChildrenResult", AddToEndSingleStrategy::class.java
        ) {

        /**
         * Replays the latest children list captured when showChildrenResult was called.
         */
        override fun apply(viewContract: MedicationOverviewContract) {
            viewContract.showChildrenResult(children)
        }
    }
}
