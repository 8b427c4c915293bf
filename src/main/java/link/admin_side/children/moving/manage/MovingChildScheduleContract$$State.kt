/*
 * Records every call on the moving-child schedule view as a Moxy command and forwards it to each
 * attached view. Each method builds a command from its arguments and hands it to
 * viewCommands.beforeApply so the strategy queues it. It returns early when no view is attached,
 * and otherwise calls the same method on every view before afterApply. Since queuing comes first,
 * calls made while the screen is detached are replayed when a view attaches. Every command uses
 * AddToEndSingleStrategy, so the queue keeps only the latest command of each class.
 */
package link.admin_side.children.moving.manage

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The only state is what MvpViewState provides, the attached views and the viewCommands queue;
 * this class adds none.
 */
class `MovingChildScheduleContract$$State` : MvpViewState<MovingChildScheduleContract>(),
    MovingChildScheduleContract {

    /**
     * onRecordAdded and onRecordUpdated stay queued after delivery, so a view that attaches later
     * receives them again; each new call replaces only the earlier command of the same class.
     */
    override fun onRecordAdded() {
        val command = OnRecordAddedCommand()
        viewCommands.beforeApply(command)

        // Returning here leaves the command queued without calling afterApply; the view gets the
        // command when it attaches.
        if (hasNotView()) return

        views.forEach { view ->
            view.onRecordAdded()
        }

        // Runs only after all attached views have handled the call.
        viewCommands.afterApply(command)
    }

    override fun onRecordUpdated() {
        val command = OnRecordUpdatedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onRecordUpdated()
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The last error stays in the queue until a newer showError replaces it, so a reattached view
     * shows it again.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command holds the three lists passed in, not copies, so changes made to them later
     * appear when the command is replayed.
     */
    override fun onGotChildren(active: MutableList<Child>, archived: MutableList<Child>, deleted: MutableList<Child>) {
        val command = OnGotChildrenCommand(active, archived, deleted)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onGotChildren(active, archived, deleted)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This shares the "onGotChildren" tag with the list overload but records a different command
     * class, OnGotChildren1Command.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The rooms, admins and children lists are stored in their commands by reference, as the lists
     * in onGotChildren are.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command classes are declared in the reverse order of the methods above; the order plays
     * no part, since each method names its own command. Each class stores one call's arguments and
     * repeats that call in apply when Moxy replays the queue to a view.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) : ViewCommand<MovingChildScheduleContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) : ViewCommand<MovingChildScheduleContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) : ViewCommand<MovingChildScheduleContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<MovingChildScheduleContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String) : ViewCommand<MovingChildScheduleContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * apply passes the three lists back in constructor order, which must match the order that
     * onGotChildren expects.
     */
    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>, val deletedChildren: MutableList<Child>) : ViewCommand<MovingChildScheduleContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<MovingChildScheduleContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.showError(error)
        }
    }

    /**
     * Hide and show progress are separate classes, so both remain queued, and a later view replays
     * them in the order of their latest calls.
     */
    inner class HideProgressCommand : ViewCommand<MovingChildScheduleContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<MovingChildScheduleContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.showProgress()
        }
    }

    inner class OnRecordUpdatedCommand : ViewCommand<MovingChildScheduleContract>("onRecordUpdated", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.onRecordUpdated()
        }
    }

    inner class OnRecordAddedCommand : ViewCommand<MovingChildScheduleContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MovingChildScheduleContract) {
            view.onRecordAdded()
        }
    }
}
