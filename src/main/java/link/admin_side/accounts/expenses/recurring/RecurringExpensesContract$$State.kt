/*
 * Holds RecurringExpensesContract calls for Moxy so they reach the view even when none is
 * attached. Every override follows the same order: build a command holding the arguments, record
 * it with viewCommands.beforeApply, return early if no view is attached, otherwise call the method
 * on each attached view, then call afterApply. Recorded commands are replayed through their apply
 * methods when a view attaches again, for example after a configuration change. Every command uses
 * AddToEndSingleStrategy, so the queue keeps only the latest command of each kind rather than a
 * growing history.
 */
package link.admin_side.accounts.expenses.recurring

import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RecurringExpensesContract$$State` : MvpViewState<RecurringExpensesContract>(),
        RecurringExpensesContract {
    /**
     * A response that arrives while no view is attached is still stored by beforeApply before the
     * early return, so the next attached view gets showResult with it. A null response is stored
     * and replayed the same way.
     */
    override fun showResult(response: MonthlyExpensesResponse?) {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = ShowResultCommand(response)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showResult(response)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The save confirmation is recorded like a result, so a view that attaches after the save
     * completes still receives showSaved.
     */
    override fun showSaved() {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = ShowSavedCommand()
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showSaved()
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * Show and hide progress are different kinds, so both stay queued, and each call moves its
     * command to the end. A request still running replays as hide then show; a finished one
     * replays as show then hide, so the last state is what the view sees.
     */
    override fun showProgress() {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = ShowProgressCommand()
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun hideProgress() {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = HideProgressCommand()
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The command keeps the message in a field named error, and only the latest message survives
     * in the queue.
     */
    override fun showError(message: String) {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = ShowErrorCommand(message)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showError(message)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The three lists are stored by reference, so changes the caller makes to them after this call
     * are seen when the command replays.
     */
    override fun onGotChildren(list: MutableList<Child>, archivedList: MutableList<Child>, deletedList: MutableList<Child>) {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = OnGotChildrenCommand(list, archivedList, deletedList)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(list, archivedList, deletedList)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * This string overload is recorded as OnGotChildren1Command. That is a separate class from the
     * three-list command, even though both carry the tag onGotChildren.
     */
    override fun onGotChildren(result: String) {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = OnGotChildren1Command(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * onGotRooms keeps its latest result string the same way, separate from the room list
     * delivered by showRoomsResult.
     */
    override fun onGotRooms(result: String) {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = OnGotRoomsCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * showRoomsResult, showAdminsResult and showChildrenResult each keep only their own latest
     * list, independently of one another.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val currentViewCommand: ViewCommand<RecurringExpensesContract> = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * Replays showResult with the response captured when the command was created. The tag and
     * strategy passed to ViewCommand decide how the command is kept in the queue.
     */
    inner class ShowResultCommand internal constructor(@JvmField val response: MonthlyExpensesResponse?) : ViewCommand<RecurringExpensesContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.showResult(response)
        }
    }

    inner class ShowSavedCommand internal constructor() : ViewCommand<RecurringExpensesContract>("showSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.showSaved()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<RecurringExpensesContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<RecurringExpensesContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand internal constructor(@JvmField val error: String) : ViewCommand<RecurringExpensesContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.showError(error)
        }
    }

    /**
     * The field names differ from the interface parameters, but apply passes them in the same
     * order: active, archived, deleted.
     */
    inner class OnGotChildrenCommand internal constructor(@JvmField val activeChildren: MutableList<Child>, @JvmField val archivedChildren: MutableList<Child>, @JvmField val deletedChildren: MutableList<Child>) : ViewCommand<RecurringExpensesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class OnGotChildren1Command internal constructor(@JvmField val result: String) : ViewCommand<RecurringExpensesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand internal constructor(@JvmField val result: String) : ViewCommand<RecurringExpensesContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand internal constructor(@JvmField val result: MutableList<BaseRoom>) : ViewCommand<RecurringExpensesContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand internal constructor(@JvmField val result: MutableList<Admin>) : ViewCommand<RecurringExpensesContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand internal constructor(@JvmField val result: MutableList<BaseChild<*>>) : ViewCommand<RecurringExpensesContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecurringExpensesContract) {
            view.showChildrenResult(result)
        }
    }
}
