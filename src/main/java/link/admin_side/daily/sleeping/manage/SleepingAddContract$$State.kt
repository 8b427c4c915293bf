/*
 * Records each call made on the sleeping-add screen's view so Moxy can replay it to views that
 * attach later. Each overridden method wraps its arguments in a matching inner command and passes
 * it to viewCommands.beforeApply, where AddToEndSingleStrategy queues it. It then delivers the
 * call to every attached view and finishes with afterApply. While no view is attached the command
 * is only queued, and its apply method later re-invokes the same view method with the stored
 * arguments. The methods other than onAdded, onDeleted and showSleepingList are inherited through
 * BaseContract.
 */
package link.admin_side.daily.sleeping.manage

import link.admin_side.children.data.Child
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SleepingAddContract$$State`: MvpViewState<SleepingAddContract>(), SleepingAddContract {

    override fun onAdded(
    ) {
        // The command is built before checking for views so the call is recorded even while the
        // screen is detached.
        val command = OnAddedCommand(
        )
        // AddToEndSingleStrategy appends the command and drops an earlier queued command of the
        // same type, so the queue holds at most one OnAddedCommand.
        viewCommands.beforeApply(command)

        // With no attached view the method stops here and afterApply is not called; the queued
        // command is replayed through apply when a view attaches.
        if (hasNotView()) return

        for (view in views){
            view.onAdded(
            )
        }

        // Runs after delivery so the strategy can adjust the queue; it is reached only when at
        // least one view received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Replay form of onAdded; it carries no data, so replay just repeats the notification.
     */
    inner class OnAddedCommand : ViewCommand<SleepingAddContract>(
        "onAdded",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.onAdded(
            )
        }
    }


    override fun onDeleted(
        sleepId: Long,
        position: Int
    ) {
        // Both arguments are captured so a view that attaches late gets the same id and position.
        val command = OnDeletedCommand(
            sleepId,
            position
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.onDeleted(
                sleepId,
                position
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * Only the latest deletion is kept for replay: after onDeleted(5, 2) then onDeleted(8, 0), a
     * view attaching afterwards receives only onDeleted(8, 0).
     */
    inner class OnDeletedCommand(
        val sleepId: Long,
        val position: Int
    ) : ViewCommand<SleepingAddContract>(
        "onDeleted",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.onDeleted(
                sleepId,
                position
            )
        }
    }


    override fun showProgress(
    ) {
        // ShowProgressCommand and HideProgressCommand are separate types, so each keeps its own
        // slot; calling showProgress, hideProgress, then showProgress again leaves the queue as
        // hide then show, and replay ends with progress visible.
        val command = ShowProgressCommand(
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.showProgress(
            )
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<SleepingAddContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.showProgress(
            )
        }
    }


    override fun hideProgress(
    ) {
        // Queuing hideProgress moves it after any queued show, so if the last call was
        // hideProgress a reattached view replays show then hide and ends with progress hidden.
        val command = HideProgressCommand(
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.hideProgress(
            )
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<SleepingAddContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.hideProgress(
            )
        }
    }


    override fun showError(
        error: String
    ) {
        // Only the most recent error message is retained for replay; an earlier queued
        // ShowErrorCommand is dropped.
        val command = ShowErrorCommand(
            error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.showError(
                error
            )
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(
        val error: String
    ) : ViewCommand<SleepingAddContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.showError(
                error
            )
        }
    }


    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        // The command stores references to the three lists, not copies, so changes made to them
        // after this call are what a late view sees on replay.
        val command = OnGotChildrenCommand(
            activeChildren,
            archivedChildren,
            deletedChildren
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.onGotChildren(
                activeChildren,
                archivedChildren,
                deletedChildren
            )
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) : ViewCommand<SleepingAddContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.onGotChildren(
                activeChildren,
                archivedChildren,
                deletedChildren
            )
        }
    }


    /**
     * Overload of onGotChildren taking a single String, routed to its own command class.
     */
    override fun onGotChildren(
        result: String
    ) {
        val command = OnGotChildren1Command(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.onGotChildren(
                result
            )
        }

        viewCommands.afterApply(command)
    }

    /**
     * Shares the "onGotChildren" tag with OnGotChildrenCommand but is a different type, so the
     * strategy keeps one of each and a replay can deliver both overloads.
     */
    inner class OnGotChildren1Command(
        val result: String
    ) : ViewCommand<SleepingAddContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.onGotChildren(
                result
            )
        }
    }


    override fun onGotRooms(
        result: String
    ) {
        // The latest rooms string replaces any earlier queued one.
        val command = OnGotRoomsCommand(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.onGotRooms(
                result
            )
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(
        val result: String
    ) : ViewCommand<SleepingAddContract>(
        "onGotRooms",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.onGotRooms(
                result
            )
        }
    }


    override fun showRoomsResult(
        result: MutableList<BaseRoom>
    ) {
        // Stores the list reference; a later showRoomsResult call replaces this command in the
        // queue.
        val command = ShowRoomsResultCommand(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.showRoomsResult(
                result
            )
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(
        val result: MutableList<BaseRoom>
    ) : ViewCommand<SleepingAddContract>(
        "showRoomsResult",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.showRoomsResult(
                result
            )
        }
    }


    override fun showAdminsResult(
        result: MutableList<Admin>
    ) {
        // As with rooms, only the newest admin list is replayed, and it is the same list object
        // the caller passed in.
        val command = ShowAdminsResultCommand(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.showAdminsResult(
                result
            )
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(
        val result: MutableList<Admin>
    ) : ViewCommand<SleepingAddContract>(
        "showAdminsResult",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.showAdminsResult(
                result
            )
        }
    }


    override fun showChildrenResult(
        result: MutableList<BaseChild<*>>
    ) {
        // The star projection lets BaseChild values with any type argument share one list and one
        // command.
        val command = ShowChildrenResultCommand(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views){
            view.showChildrenResult(
                result
            )
        }

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(
        val result: MutableList<BaseChild<*>>
    ) : ViewCommand<SleepingAddContract>(
        "showChildrenResult",
        AddToEndSingleStrategy::class.java
    ){
        override fun apply(
        view: SleepingAddContract
        ) {
            view.showChildrenResult(
                result
            )
        }
    }

    override fun showSleepingList(
        sleeps: List<SleepingCalendar.SleepingDate.SleepingItem>?
    ) {
        // A null sleeps value is queued and replayed as null unchanged, so views receive exactly
        // what the caller passed.
        val command = ShowSleepingListCommand(
            sleeps
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        // Each attached view is called in turn with the same list instance.
        for (v in views){
            v.showSleepingList(
                sleeps
            )
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSleepingListCommand(
        val sleeps: List<SleepingCalendar.SleepingDate.SleepingItem>?
    ) : ViewCommand<SleepingAddContract>(
        "showSleepingList",
        AddToEndSingleStrategy::class.java
    ){
        /**
         * Replays the stored, possibly null, sleep list onto a view that attaches after the
         * original call.
         */
        override fun apply(
        view: SleepingAddContract
        ) {
            view.showSleepingList(
                sleeps
            )
        }
    }
}
