/*
 * Implements the Moxy view state that sits between the bottles calendar presenter and its attached
 * views. Each call is wrapped in a command that holds its arguments, passed to
 * viewCommands.beforeApply so the queue records it, then delivered to every attached view, and
 * finally passed to afterApply. If no view is attached, delivery is skipped but the command stays
 * queued, so a view that attaches later receives the recorded calls. All commands use
 * AddToEndSingleStrategy, so the queue holds at most the latest call of each one.
 */
package link.admin_side.daily.bottles.calendar

import link.admin_side.children.data.Child
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.children.bottles.data.BottlesParentCalendarData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Receives every presenter call for the contract, including those inherited from BaseContract, and
 * routes it through the shared viewCommands queue and views set from MvpViewState.
 */
class `BottlesCalendarContract$$State` : MvpViewState<BottlesCalendarContract>(), BottlesCalendarContract {
    override fun onGotParentMonthData(
      year: Int,
      month: Int,
      result: BottlesParentCalendarData.BottlesCalendar?
    ) {
        // The year and month are captured with the result so a view attached later can tell which
        // month the data belongs to.
        val command = OnGotParentMonthDataCommand(
          year,
          month,
          result
        )
        // Recording happens before the view check, so the command is kept even when no screen is
        // attached.
        viewCommands.beforeApply(command)

        // Returning here skips both live delivery and afterApply; the queued command is what a
        // later view will receive.
        if (hasNotView()) {
            return
        }

        // Every attached view gets the same arguments, in the order the views set iterates them.
        views.forEach {
            it.onGotParentMonthData(
              year,
              month,
              result
            )
        }

        // Lets the strategy adjust the queue after the command has been delivered.
        viewCommands.afterApply(command)
    }

    /**
     * The remaining methods repeat the same record, check, deliver and finish sequence with their
     * own command types.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This overload and the three-list one below share the view method name onGotChildren, but
     * each uses its own command class.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Active, archived and deleted children are kept as separate lists so the view receives all
     * three groups in one call.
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


        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Progress state replays correctly because each call moves its command to the end: after
     * showProgress then hideProgress, a newly attached view gets hideProgress last and ends with
     * the indicator hidden.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)


        if (hasNotView()) {
            return
        }


        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * A null list is recorded and passed on unchanged, leaving the view to handle a day without
     * data.
     */
    override fun onGotDayData(data: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?) {
        val command = OnGotDayDataCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.onGotDayData(data)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The position lets the view update the single edited row without reloading the day.
     */
    override fun onNoteEdited(id: Long, note: String?, position: Int) {
        val command = OnNoteEditedCommand(id, note, position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.onNoteEdited(id, note, position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Only the latest removal stays queued, so a view attaching after two removals is replayed
     * just the last position.
     */
    override fun onRecordRemoved(position: Int) {
        val command = OnRecordRemovedCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.onRecordRemoved(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries no arguments; it only signals that the save finished.
     */
    override fun onRecordAdded() {
        val command = OnRecordAddedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.onRecordAdded()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Mirrors onGotParentMonthData but with the admin calendar type.
     */
    override fun onGotMonthData(
      year: Int,
      month: Int,
      result: BottlesCalendarObject.BottlesCalendar?
    ) {
        val command = OnGotMonthDataCommand(
          year,
          month,
          result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }


        views.forEach {
            it.onGotMonthData(
              year,
              month,
              result
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command class captures the call's arguments and, through apply, replays them on a view;
     * the string passed to ViewCommand is its tag.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
            ViewCommand<BottlesCalendarContract>(
                    "showChildrenResult",
                    AddToEndSingleStrategy::class.java
            ) {
        /**
         * Called when the queue replays the command to a view that attaches after the call was
         * made.
         */
        override fun apply(view: BottlesCalendarContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
            ViewCommand<BottlesCalendarContract>(
                    "showAdminsResult",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
            ViewCommand<BottlesCalendarContract>(
                    "showRoomsResult",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
            ViewCommand<BottlesCalendarContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesCalendarContract) {
            view.onGotRooms(result)
        }
    }

    /**
     * Wraps the single-string overload of onGotChildren under the same tag as the three-list
     * command.
     */
    inner class OnGotChildren1Command(val result: String) :
            ViewCommand<BottlesCalendarContract>(
                    "onGotChildren",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * Stores the three child groups exactly as passed to the view state's onGotChildren.
     */
    inner class OnGotChildrenCommand(
            val activeChildren: List<Child>,
            val archivedChildren: List<Child>,
            val deletedChildren: List<Child>
    ) :
            ViewCommand<BottlesCalendarContract>(
                    "onGotChildren",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
            ViewCommand<BottlesCalendarContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesCalendarContract) {
            view.showError(error)
        }
    }

    /**
     * Progress commands carry no data, so replay only has to restore the latest visibility state.
     */
    inner class HideProgressCommand :
            ViewCommand<BottlesCalendarContract>(
                    "hideProgress",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
            ViewCommand<BottlesCalendarContract>(
                    "showProgress",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.showProgress()
        }
    }

    /**
     * A nullable list is kept as is, so replay can deliver null just as the live call did.
     */
    inner class OnGotDayDataCommand(val data: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?) :
            ViewCommand<BottlesCalendarContract>(
                    "onGotDayData",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.onGotDayData(data)
        }
    }

    /**
     * The replayed note edit targets the same record id and row position as the original call.
     */
    inner class OnNoteEditedCommand(val id: Long, val note: String?, val position: Int) :
            ViewCommand<BottlesCalendarContract>(
                    "onNoteEdited",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.onNoteEdited(id, note, position)
        }
    }

    /**
     * Replaying uses the position recorded at call time, even if the view's list has changed
     * since.
     */
    inner class OnRecordRemovedCommand(val position: Int) :
            ViewCommand<BottlesCalendarContract>(
                    "onRecordRemoved",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.onRecordRemoved(position)
        }
    }

    inner class OnRecordAddedCommand : ViewCommand<BottlesCalendarContract>(
            "onRecordAdded",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: BottlesCalendarContract) {
            view.onRecordAdded()
        }
    }

    /**
     * Holds the admin month result with its year and month for replay through onGotMonthData.
     */
    inner class OnGotMonthDataCommand(
            val year: Int,
            val month: Int,
            val result: BottlesCalendarObject.BottlesCalendar?) :
            ViewCommand<BottlesCalendarContract>(
                    "onGotMonthData",
                    AddToEndSingleStrategy::class.java
            ) {
        override fun apply(view: BottlesCalendarContract) {
            view.onGotMonthData(
              year,
              month,
              result
            )
        }
    }

  /**
   * Holds the parent-side month result with its year and month; replay goes to
   * onGotParentMonthData, not onGotMonthData.
   */
  inner class OnGotParentMonthDataCommand(
    val year: Int,
    val month: Int,
    val result: BottlesParentCalendarData.BottlesCalendar?) : ViewCommand<BottlesCalendarContract>(
    "onGotParentMonthData",
    AddToEndSingleStrategy::class.java
  ) {
    /**
     * Passes the stored year, month and result in the same order as the original call.
     */
    override fun apply(view: BottlesCalendarContract) {
      view.onGotParentMonthData(
        year,
        month,
        result
      )
    }
  }
}
