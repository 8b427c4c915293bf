/*
 * Relays every NappiesCalendarContract call to the attached views through Moxy's command queue, so
 * a view that attaches later can have the calls replayed. Each method wraps its arguments in a
 * matching inner ViewCommand and passes it to viewCommands.beforeApply, where the strategy stores
 * it. The method then calls the same method on every attached view and finishes with afterApply.
 * When no view is attached, it returns right after storing the command. All commands use
 * AddToEndSingleStrategy, which keeps one stored command per command class.
 */
package link.admin_side.daily.nappies.calendar

import link.admin_side.children.data.Child
import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The state is typed on the nullable contract, so each view and each viewInterface needs !! before
 * use; a null entry would throw a NullPointerException.
 */
class `NappiesCalendarContract$$State` : MvpViewState<NappiesCalendarContract?>(), NappiesCalendarContract {
    override fun onGotMonthData(
        year: Int,
        month: Int,
        result: NappyCalendarItems.NappyCalendar?,
    ) {
        val command = OnGotMonthDataCommand(year, month, result)
        // Storing happens before the view check, which is what lets a detached view receive this
        // call when it attaches. Under AddToEndSingleStrategy an earlier OnGotMonthDataCommand is
        // removed first, so after loading March and then April only April's data is replayed.
        viewCommands.beforeApply(command)
        // This return also skips afterApply, which runs only once the call has reached the
        // attached views.
        if (hasNotView()) return
        // getViews() may hold several views, and each receives the same year, month and result
        // objects.
        for (contract in getViews()) {
            contract!!.onGotMonthData(year, month, result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotParentMonthData(
        year: Int,
        month: Int,
        result: NappyCalendarItems?,
    ) {
        // Parent month data has its own command class, so it is stored alongside staff month data,
        // not in place of it.
        val command = OnGotParentMonthDataCommand(year, month, result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.onGotParentMonthData(year, month, result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotDayData(data: NappyCalendarItems.NappyCalendar.NappyDayData?) {
        val command = OnGotDayDataCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.onGotDayData(data)
        }
        viewCommands.afterApply(command)
    }

    override fun onNappiesRecordAdded() {
        val command = OnNappiesRecordAddedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.onNappiesRecordAdded()
        }
        viewCommands.afterApply(command)
    }

    override fun onRecordRemoved(id: Long, position: Int) {
        // Only the latest removal is kept. Removing id 5 and then id 8 leaves just (8, position)
        // stored, so a view attached afterwards replays only the second removal.
        val command = OnRecordRemovedCommand(id, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.onRecordRemoved(id, position)
        }
        viewCommands.afterApply(command)
    }

    override fun onNoteEdited(id: Long, note: String?, position: Int) {
        val command = OnNoteEditedCommand(id, note, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.onNoteEdited(id, note, position)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // ShowProgressCommand and HideProgressCommand are separate classes, so both stay stored.
        // Calling show, then hide, then show again removes the first show and appends the new one.
        // That leaves hide followed by show, which replays as progress visible.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(
        activeChildren: MutableList<Child?>?, archivedChildren: MutableList<Child?>?,
        deletedChildren: MutableList<Child?>?,
    ) {
        // The two onGotChildren overloads use different command classes, so the list form and the
        // String form are stored independently even though they share the tag onGotChildren.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom?>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin?>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This method takes a non-null list, so its command never stores null.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in getViews()) {
            contract!!.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the list reference it was given rather than a copy, so later changes to
     * that list appear when the command is replayed.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<NappiesCalendarContract?>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
        ) {
        /**
         * The queue calls apply on replay to a newly attached view, repeating the original call
         * with the stored arguments.
         */
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin?>?) :
        ViewCommand<NappiesCalendarContract?>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom?>?) :
        ViewCommand<NappiesCalendarContract?>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.showRoomsResult(result)
        }
    }

    /**
     * Rooms arrive here as a raw String, while showRoomsResult takes a list; each form has its own
     * stored command.
     */
    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<NappiesCalendarContract?>(
        "onGotRooms",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.onGotRooms(result)
        }
    }

    /**
     * The 1 suffix only keeps this class apart from OnGotChildrenCommand; both carry the same tag.
     */
    inner class OnGotChildren1Command(val result: String?) :
        ViewCommand<NappiesCalendarContract?>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child?>?,
        val archivedChildren: MutableList<Child?>?,
        val deletedChildren: MutableList<Child?>?,
    ) : ViewCommand<NappiesCalendarContract?>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * A stored error is replayed to every newly attached view until another ShowErrorCommand
     * replaces it.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<NappiesCalendarContract?>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<NappiesCalendarContract?>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<NappiesCalendarContract?>(
            "showProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.showProgress()
        }
    }

    /**
     * id, note and position are replayed exactly as first given; nothing checks them against the
     * view's current data.
     */
    inner class OnNoteEditedCommand(val id: Long, val note: String?, val position: Int) :
        ViewCommand<NappiesCalendarContract?>(
            "onNoteEdited",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.onNoteEdited(id, note, position)
        }
    }

    inner class OnRecordRemovedCommand(val id: Long, val position: Int) :
        ViewCommand<NappiesCalendarContract?>(
            "onRecordRemoved",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.onRecordRemoved(id, position)
        }
    }

    /**
     * This command carries no arguments, so a reattached view sees at most one record-added
     * notice, however many records were added.
     */
    inner class OnNappiesRecordAddedCommand :
        ViewCommand<NappiesCalendarContract?>(
            "onNappiesRecordAdded",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.onNappiesRecordAdded()
        }
    }

    /**
     * data may be null, and it is stored and replayed as null.
     */
    inner class OnGotDayDataCommand(val data: NappyCalendarItems.NappyCalendar.NappyDayData?) :
        ViewCommand<NappiesCalendarContract?>(
            "onGotDayData",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.onGotDayData(data)
        }
    }

    inner class OnGotParentMonthDataCommand(
        val year: Int,
        val month: Int,
        val result: NappyCalendarItems?,
    ) : ViewCommand<NappiesCalendarContract?>(
        "onGotParentMonthData",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.onGotParentMonthData(year, month, result)
        }
    }

    /**
     * Year and month are stored with the result, so a replayed call still says which month the
     * data belongs to.
     */
    inner class OnGotMonthDataCommand(
        val year: Int,
        val month: Int,
        val result: NappyCalendarItems.NappyCalendar?,
    ) : ViewCommand<NappiesCalendarContract?>(
        "onGotMonthData",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewInterface: NappiesCalendarContract?) {
            viewInterface!!.onGotMonthData(year, month, result)
        }
    }
}
