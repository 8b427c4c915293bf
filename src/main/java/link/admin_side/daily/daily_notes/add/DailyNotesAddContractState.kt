/*
 * Stands between DailyNotesAddPresenter and any attached DailyNotesAddContract views. It turns
 * each call into a ViewCommand, and that command is recorded in viewCommands before being sent to
 * the views, so a view that attaches later gets the saved state replayed. Every method follows the
 * same steps: build the command, call beforeApply, return when no view is attached, forward to
 * each view, then call afterApply. Every command uses AddToEndSingleStrategy, which keeps only the
 * newest command of a given class in the queue.
 */
package link.admin_side.daily.daily_notes.add

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `DailyNotesAddContract$$State`: MvpViewState<DailyNotesAddContract>(),
        DailyNotesAddContract {

    /**
     * Calling this before any view attaches still queues the command, so the activity's navigation
     * back runs when a view attaches later.
     */
    override fun onNoteAdded() {
        val command = OnNoteAddedCommand()
        viewCommands.beforeApply(command)
        // Returning here skips afterApply but leaves the command queued from beforeApply, so it is
        // delivered on the next attach.
        if (hasNotView()) return
        for (view in views) {
            view.onNoteAdded()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The apply method replays the call on a view that attaches after the command was recorded.
     */
    inner class OnNoteAddedCommand: ViewCommand<DailyNotesAddContract>(
            "onNoteAdded",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.onNoteAdded()
        }
    }

    /**
     * Because of AddToEndSingleStrategy, a later showProgress or hideProgress command does not
     * remove the other from the queue, since they are different command classes.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<DailyNotesAddContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<DailyNotesAddContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.hideProgress()
        }
    }


    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the error text so the same message can be replayed to a view that attaches later.
     */
    inner class ShowErrorCommand(val error: String): ViewCommand<DailyNotesAddContract>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.showError(error)
        }
    }


    /**
     * Relays BaseContract's three-list children callback. The active, archived and deleted lists
     * are kept together in a single command.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>,
                                     val archivedChildren: List<Child>,
                                     val deletedChildren: List<Child>):
            ViewCommand<DailyNotesAddContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This second onGotChildren overload needs its own command class, OnGotChildren1Command, even
     * though both use the tag "onGotChildren".
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * It is a separate class from OnGotChildrenCommand, so AddToEndSingleStrategy keeps the latest
     * command of each overload apart.
     */
    inner class OnGotChildren1Command(val result: String): ViewCommand<DailyNotesAddContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.onGotChildren(result)
        }
    }

    /**
     * Relays the raw rooms result string in the same way.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String): ViewCommand<DailyNotesAddContract>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * Holds the room list so a view that attaches later sees the latest rooms.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>): ViewCommand<DailyNotesAddContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.showRoomsResult(result)
        }
    }

    /**
     * A newer admin list replaces any earlier ShowAdminsResultCommand in the queue.
     */
    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>): ViewCommand<DailyNotesAddContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.showAdminsResult(result)
        }
    }

    /**
     * The children list is stored as BaseChild with any type argument.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>): ViewCommand<DailyNotesAddContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: DailyNotesAddContract) {
            contract.showChildrenResult(result)
        }
    }

}
