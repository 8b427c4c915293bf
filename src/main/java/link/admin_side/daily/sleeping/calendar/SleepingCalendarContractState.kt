/*
 * Sits between a presenter and its sleeping calendar views so that calls made while no view is
 * attached are not lost. Every overridden method wraps its arguments in an inner ViewCommand and
 * hands it to viewCommands.beforeApply so the strategy can queue it. It returns early when no view
 * is attached; otherwise it calls the same method on every attached view and ends with afterApply.
 * Queued commands later reach a newly attached view through their apply methods, which repeat the
 * original call with the stored arguments. The methods covered come from the contract itself and
 * from BaseContract.
 */
package link.admin_side.daily.sleeping.calendar

import link.admin_side.children.data.Child
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by the "<Contract>$$State" class name.
class `SleepingCalendarContract$$State` : MvpViewState<SleepingCalendarContract>(),
    SleepingCalendarContract {
    /**
     * The command is built and queued before the view check, so a month result that arrives with
     * no view attached is still delivered on the next attach.
     */
    override fun onGotMonthData(year: Int, month: Int, result: String?) {
        val command = OnGotMonthDataCommand(year, month, result)
        viewCommands.beforeApply(command)
        // Returning here skips only the live delivery and afterApply; the command already sits in
        // the queue from beforeApply.
        if (hasNotView()) {
            return
        }
        // Live delivery calls the view method directly rather than through command.apply, with the
        // same arguments the command stores.
        for (contract in views) {
            contract.onGotMonthData(year, month, result)
        }
        // Gives the strategy its hook after delivery; under AddToEndSingleStrategy the command
        // stays queued so views that attach later still get it.
        viewCommands.afterApply(command)
    }

    /**
     * A null list is stored and passed on unchanged; nothing here turns it into an empty list.
     */
    override fun onGotDayData(data: List<SleepingCalendar.SleepingDate.SleepingItem>?) {
        val command =
            OnGotDayDataCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotDayData(data)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command carries no arguments, so the queue holds at most one of them, however many
     * records were added.
     */
    override fun onRecordAdded() {
        val command = OnRecordAddedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onRecordAdded()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest removal stays queued: removing (id 7, position 3) and then (id 9, position
     * 5) leaves just (9, 5) to replay to a view that attaches later.
     */
    override fun onRecordRemoved(id: Long, position: Int) {
        val command = OnRecordRemovedCommand(id, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onRecordRemoved(id, position)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The id, note and position are queued as given; a later edit replaces this command in the
     * queue, so replay repeats only the last edit.
     */
    override fun onNoteEdited(id: Long, note: String, position: Int) {
        val command = OnNoteEditedCommand(id, note, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onNoteEdited(id, note, position)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The tag string names the view method; apply repeats the call when the command is replayed.
     */
    inner class ShowProgressCommand :
        ViewCommand<SleepingCalendarContract>(
            "showProgress", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<SleepingCalendarContract>(
            "hideProgress", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.hideProgress()
        }
    }

    /**
     * Stores the error text so a view that attaches later sees the same message.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<SleepingCalendarContract>(
            "showError", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.showError(error)
        }
    }

    /**
     * Show and hide progress are separate command kinds, so both can be queued; after show, hide,
     * show the queue reads hide then show, and replay ends with progress visible.
     */
    override fun showProgress() {
        val command =
            ShowProgressCommand()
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
        val command =
            HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command =
            ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Covers the String overload of onGotChildren; the 1 suffix keeps its class name apart from
     * the list overload below, while both use the tag onGotChildren.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<SleepingCalendarContract>(
            "onGotChildren", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.onGotChildren(result)
        }
    }

    /**
     * Being a different command class from the list overload, this String result is queued beside
     * it, not in its place.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps references to the three lists it was given, so changes made to them after
     * the call show up when it is replayed.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) : ViewCommand<SleepingCalendarContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * The three lists travel together as one command, so replay restores the active, archived and
     * deleted sets as a matching group.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val command =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Stores the raw String result for later replay to onGotRooms.
     */
    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<SleepingCalendarContract>(
            "onGotRooms", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.onGotRooms(result)
        }
    }

    /**
     * Queued apart from showRoomsResult because the two are separate command classes.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The nullable list is stored as given, so a null result is also what gets replayed.
     */
    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) :
        ViewCommand<SleepingCalendarContract>(
            "showRoomsResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.showRoomsResult(result)
        }
    }

    /**
     * A null list reaches the views unchanged and replaces any earlier queued room list.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Same pattern as the room result, for the list of admins.
     */
    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) :
        ViewCommand<SleepingCalendarContract>(
            "showAdminsResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.showAdminsResult(result)
        }
    }

    /**
     * A newer admin list, or null, replaces any queued one, so replay shows only the latest.
     */
    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The star projection lets children with any type argument share one list.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) :
        ViewCommand<SleepingCalendarContract>(
            "showChildrenResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.showChildrenResult(result)
        }
    }

    /**
     * Passes the nullable children list straight through to the views.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Year and month are kept beside the result, so a replayed month result still knows which
     * month it belongs to.
     */
    inner class OnGotMonthDataCommand(val year: Int, val month: Int, val result: String?) :
        ViewCommand<SleepingCalendarContract>(
            "onGotMonthData", AddToEndSingleStrategy::class.java
        ) {
        /**
         * Replay repeats the call with the stored values; only the newest month result survives in
         * the queue.
         */
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.onGotMonthData(year, month, result)
        }
    }

    /**
     * Holds the day's items, or null, for replay to onGotDayData.
     */
    inner class OnGotDayDataCommand(val data: List<SleepingCalendar.SleepingDate.SleepingItem>?) :
        ViewCommand<SleepingCalendarContract>(
            "onGotDayData", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.onGotDayData(data)
        }
    }

    /**
     * Has no fields, so every instance replays the same call.
     */
    inner class OnRecordAddedCommand :
        ViewCommand<SleepingCalendarContract>(
            "onRecordAdded", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.onRecordAdded()
        }
    }

    /**
     * Position is stored with the id, so replay passes the same list position the presenter gave.
     */
    inner class OnRecordRemovedCommand(val id: Long, val position: Int) :
        ViewCommand<SleepingCalendarContract>(
            "onRecordRemoved", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.onRecordRemoved(id, position)
        }
    }

    /**
     * Replaying repeats the latest note edit with its id and position.
     */
    inner class OnNoteEditedCommand(val id: Long, val note: String, val position: Int) :
        ViewCommand<SleepingCalendarContract>(
            "onNoteEdited", AddToEndSingleStrategy::class.java
        ) {
        /**
         * Calls onNoteEdited on the view being restored with the three stored values.
         */
        override fun apply(mvpView: SleepingCalendarContract) {
            mvpView.onNoteEdited(id, note, position)
        }
    }

}
