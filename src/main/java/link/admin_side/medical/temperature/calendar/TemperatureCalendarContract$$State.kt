/*
 * Sits between a presenter and the views of TemperatureCalendarContract. Each contract call is
 * wrapped in a command object, recorded in the Moxy command queue, forwarded to every attached
 * view, and then finalized. Every command uses AddToEndSingleStrategy, so the queue keeps only the
 * latest command of each class. A view that attaches later is therefore replayed the most recent
 * data, progress state, error and lists, not the full history. The inner command classes hold the
 * call arguments so the call can be applied again on replay, and every method follows the same
 * order: beforeApply, the hasNotView check, delivery, then afterApply.
 */
package link.admin_side.medical.temperature.calendar

import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Calls beyond the five declared in TemperatureCalendarContract come in through BaseContract, and
 * they are queued and replayed the same way.
 */
open class `TemperatureCalendarContract$$State` :
    MvpViewState<TemperatureCalendarContract>(), TemperatureCalendarContract{

    override fun onGotMonthData(year: Int, month: Int, person: Child?){
        val command = OnGotMonthDataCommand(
            year,
            month,
            person
        )

        // Recording comes first: the strategy drops any earlier OnGotMonthDataCommand and queues
        // this one. The call is saved for replay even when no view is attached.
        viewCommands.beforeApply(command)

        // With no attached view the method returns here and skips afterApply; the queued command
        // reaches a view once one attaches.
        if (hasNotView()) {
            return
        }

        // Each attached view is called directly here, not through command.apply, but both paths
        // reach the same contract method with the same arguments.
        for (contract in views) {
            contract.onGotMonthData(
                year,
                month,
                person
            )
        }

        // afterApply runs after delivery so the strategy can adjust the queue; with
        // AddToEndSingleStrategy the command stays queued for later replay.
        viewCommands.afterApply(command)
    }

    override fun onNoteEdited(id: Long, note: String, position: Int){
        val command = OnNoteEditedCommand(
            id,
            note,
            position
        )

        // Only the latest note edit stays queued: if two notes are edited in a row, a view that
        // attaches afterwards receives only the second id, note and position.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onNoteEdited(
                id,
                note,
                position
            )
        }

        viewCommands.afterApply(command)
    }

    override fun onRecordRemoved(recordId: Long,
                       position: Int){
        val command = OnRecordRemovedCommand(
            recordId,
            position
        )

        // As with note edits, only the most recent removal survives in the queue, so earlier
        // removals are not replayed to a view that attaches later.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onRecordRemoved(
                recordId,
                position
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * A null data value is queued and passed on unchanged; handling null is left to the view.
     */
    override fun onRecordAdded(data: TemperatureAddResponseData?){
        val command = OnRecordAddedCommand(
                data
        )

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onRecordAdded(
                    data
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * Replaces any earlier day-data command, so a view that attaches later sees only the last day
     * loaded.
     */
    override fun onGotDayData(data: Child?){
        val command = OnGotDayDataCommand(
                data
        )

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotDayData(
                    data
            )
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // Show and hide are separate command classes, so both can sit in the queue. After show,
        // hide, show, the queue holds hide then show, and replay leaves a new view showing
        // progress.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error message is kept for replay.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(
                error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showError(
                    error
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command stores the three list references it is given, not copies, so a replay passes the
     * view whatever those lists hold at that moment.
     */
    override fun onGotChildren(activeList: List<link.admin_side.children.data.Child>, archivedList: List<link.admin_side.children.data.Child>, deletedList: List<link.admin_side.children.data.Child>) {
        val command = OnGotChildrenCommand(
                activeList, archivedList, deletedList
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotChildren(
                    activeList, archivedList, deletedList
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * This overload of onGotChildren handles the error case with its own command class, so it is
     * queued apart from the success command and both can be replayed.
     */
    override fun onGotChildren(error: String) {
        val command = OnGotChildren1Command(
                error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotChildren(
                    error
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries a rooms error string; it is queued separately from ShowRoomsResultCommand, which
     * carries the successful list.
     */
    override fun onGotRooms(error: String) {
        val command = OnGotRoomsCommand(
                error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotRooms(
                    error
            )
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showRoomsResult(
                    result
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * The latest admin list replaces any earlier one in the queue.
     */
    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showAdminsResult(
                    result
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * The star projection lets one command carry children of any BaseChild type argument.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showChildrenResult(
                    result
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the onGotMonthData arguments so apply can repeat the call on a view attached later;
     * the string passed to ViewCommand is the command's tag.
     */
    inner class OnGotMonthDataCommand(val year: Int, val month: Int, val person: Child?):
        ViewCommand<TemperatureCalendarContract>("onGotMonthData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: TemperatureCalendarContract) {
            contract.onGotMonthData(year, month, person)
        }
    }

    inner class OnNoteEditedCommand(val id: Long,
                                     val note: String,
                                     val position: Int):
        ViewCommand<TemperatureCalendarContract>("onNoteEdited", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: TemperatureCalendarContract) {
            contract.onNoteEdited(id, note, position)
        }
    }

    inner class OnRecordRemovedCommand(val recordId: Long,
            val position: Int):
        ViewCommand<TemperatureCalendarContract>("onRecordRemoved", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: TemperatureCalendarContract) {
            contract.onRecordRemoved(recordId, position)
        }
    }

    inner class OnRecordAddedCommand(val data: TemperatureAddResponseData?):
        ViewCommand<TemperatureCalendarContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: TemperatureCalendarContract) {
            contract.onRecordAdded(data)
        }
    }

    inner class OnGotDayDataCommand(val data: Child?):
            ViewCommand<TemperatureCalendarContract>("onGotDayData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: TemperatureCalendarContract) {
            contract.onGotDayData(data)
        }
    }

    inner class ShowProgressCommand : ViewCommand<TemperatureCalendarContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: TemperatureCalendarContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<TemperatureCalendarContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: TemperatureCalendarContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<TemperatureCalendarContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: TemperatureCalendarContract) {
            contract.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<link.admin_side.children.data.Child>, val archivedChildren: List<link.admin_side.children.data.Child>, val deletedChildren: List<link.admin_side.children.data.Child>) : ViewCommand<TemperatureCalendarContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: TemperatureCalendarContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Has the same tag, onGotChildren, as OnGotChildrenCommand, but it is a separate class and
     * replays the error overload.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<TemperatureCalendarContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: TemperatureCalendarContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<TemperatureCalendarContract>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: TemperatureCalendarContract) {
            contract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<TemperatureCalendarContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: TemperatureCalendarContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<TemperatureCalendarContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: TemperatureCalendarContract) {
            contract.showAdminsResult(result)
        }
    }

    /**
     * Like the other command classes, apply only forwards the stored argument to the matching
     * contract method.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<TemperatureCalendarContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: TemperatureCalendarContract) {
            contract.showChildrenResult(result)
        }
    }

}
