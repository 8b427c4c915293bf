/*
 * Records every call made to the calendar view contract as a command and forwards it to whichever
 * views are attached, so that a view attaching later can be brought up to date. Each override
 * builds its command and passes it to viewCommands.beforeApply, where AddToEndSingleStrategy drops
 * any queued command of the same type and appends the new one. It then calls the matching method
 * on every attached view and finishes with afterApply. With no view attached, the call stops after
 * beforeApply, so the command stays queued and is replayed on attach. The inner command classes
 * hold the call's arguments and repeat the call in apply.
 */
package link.admin_side.daily.sun_cream.calendar

import link.admin_side.children.data.Child
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamChild
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Extends MvpViewState for the command queue and the set of attached views, and implements the
 * contract itself, so it can stand wherever the contract is expected.
 */
class `SuncreamCalendarContract$$State` :
    MvpViewState<SuncreamCalendarContract>(),
    SuncreamCalendarContract {
    /**
     * A null child is queued and delivered as is, with no check here.
     */
    override fun onGotMonthData(child: SuncreamChild?) {
        val command = OnGotMonthDataCommand(child)
        // This must come before the attached check because it is what stores the command for
        // replay; moving it below the early return would lose every call made while no view is
        // attached.
        viewCommands.beforeApply(command)

        // With no view attached, the command is already queued, so delivery and afterApply are
        // both skipped.
        if (hasNotView()) {
            return
        }

        // Every attached view gets the same arguments, so with two views attached the method runs
        // twice.
        for (view in views) {
            view.onGotMonthData(child)
        }

        // Runs only after delivery to the attached views, so the strategy acts on the queue once
        // the command has been applied.
        viewCommands.afterApply(command)
    }

    /**
     * A null response is passed through unchanged; a later onRecordAdded replaces this one in the
     * queue.
     */
    override fun onRecordAdded(data: SuncreamAddResponseData?) {
        val command = OnRecordAddedCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onRecordAdded(data)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A newer deletion replaces the older queued one. If record 7 at position 2 and then record 9
     * at position 4 are deleted while detached, a view that attaches later replays only (9, 4).
     */
    override fun onRecordDeleted(recordId: Long, position: Int) {
        val command = OnRecordDeletedCommand(recordId, position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onRecordDeleted(recordId, position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The note may be null and reaches the view without a check.
     */
    override fun onNoteEdited(id: Long, note: String?, position: Int) {
        val command = OnNoteEditedCommand(id, note, position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onNoteEdited(id, note, position)
        }

        viewCommands.afterApply(command)
    }


//    BaseContract

    override fun showProgress() {
        // ShowProgressCommand and HideProgressCommand are different types, so neither removes the
        // other. A showProgress followed by hideProgress while detached replays both in that
        // order, ending hidden.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error string stays queued for replay.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The three lists are stored in the command as the same objects, so any later change to them
     * shows up when the command is replayed.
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

        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This overload queues OnGotChildren1Command, a different type from the three-list overload,
     * so one does not replace the other in the queue.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Queued under its own command type, independent of the String based onGotRooms.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the list for replay; apply repeats showChildrenResult on the given view.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) :
        ViewCommand<SuncreamCalendarContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: SuncreamCalendarContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) :
        ViewCommand<SuncreamCalendarContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: SuncreamCalendarContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) :
        ViewCommand<SuncreamCalendarContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: SuncreamCalendarContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<SuncreamCalendarContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.onGotRooms(result)
        }
    }

    /**
     * Carries the String overload of onGotChildren and shares the tag onGotChildren with
     * OnGotChildrenCommand, yet remains a separate type.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<SuncreamCalendarContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * Carries the three-list overload of onGotChildren and keeps all three lists together, so they
     * are replayed as one call.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) : ViewCommand<SuncreamCalendarContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<SuncreamCalendarContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<SuncreamCalendarContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<SuncreamCalendarContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.showProgress()
        }
    }

    /**
     * Keeps id, note and position together, so a replayed edit targets the same position it was
     * sent with.
     */
    inner class OnNoteEditedCommand(val id: Long, val note: String?, val position: Int) :
        ViewCommand<SuncreamCalendarContract>("onNoteEdited", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.onNoteEdited(id, note, position)
        }
    }

    inner class OnRecordDeletedCommand(val recordId: Long, val position: Int) :
        ViewCommand<SuncreamCalendarContract>("onRecordDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.onRecordDeleted(recordId, position)
        }
    }

    inner class OnRecordAddedCommand(val data: SuncreamAddResponseData?) :
        ViewCommand<SuncreamCalendarContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.onRecordAdded(data)
        }
    }

    /**
     * Holds the possibly null child given to onGotMonthData and hands it back unchanged in apply.
     */
    inner class OnGotMonthDataCommand(val child: SuncreamChild?) :
        ViewCommand<SuncreamCalendarContract>("onGotMonthData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SuncreamCalendarContract) {
            view.onGotMonthData(child)
        }
    }
}
