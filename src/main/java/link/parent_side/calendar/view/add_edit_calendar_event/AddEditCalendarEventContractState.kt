/*
 * Records every call made on the add/edit calendar event view and forwards it to each attached
 * view, so that a view attaching later can be brought up to date. Each method wraps its arguments
 * in a command object and registers it in viewCommands before checking for a view. It then calls
 * every view and notifies the queue afterwards. The inner command classes hold those arguments and
 * repeat the same call in apply. All of them use AddToEndSingleStrategy, so the queue keeps the
 * newest call of each command class.
 */
package link.parent_side.calendar.view.add_edit_calendar_event

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseResult
import link.general.models.BaseRoom
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract by recording instead of acting directly; MvpViewState supplies views,
 * viewCommands and hasNotView.
 */
class `AddEditCalendarEventContract$$State` : MvpViewState<AddEditCalendarEventContract>(),
    AddEditCalendarEventContract {
    override fun showResult(
        calendarGroups: CalendarGroupsData?,
        calendarLabelData: CalendarLabelData?
    ) {
        val command =
            ShowResultCommand(calendarGroups, calendarLabelData)
        // Queuing happens before the view check, so a call made while no view is attached is kept
        // and replayed once one attaches.
        viewCommands.beforeApply(command)
        // With no view attached, nothing is called and afterApply is skipped as well.
        if (hasNotView()) return
        for (view in views) view.showResult(calendarGroups, calendarLabelData)
        // Runs only after every attached view has received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Queued like the others, so a view that attaches after a create or update finished still
     * receives the result.
     */
    override fun createdUpdatedSuccessfully(response: BaseResult?) {
        val command =
            CreatedUpdatedSuccessfullyCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.createdUpdatedSuccessfully(response)
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide use separate command classes, so the queue can hold both. After show then hide
     * it holds [show, hide]; calling show again gives [hide, show], and replay follows that order.
     */
    override fun showProgress() {
        val command =
            ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command =
            HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error stays queued; a view attaching later receives that error again.
     */
    override fun showError(error: String) {
        val command =
            ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * The two onGotChildren overloads each have their own command class, so a queued call of one
     * does not displace the other.
     */
    override fun onGotChildren(
        activeChildren: List<Child?>?,
        archivedChildren: List<Child?>?,
        deletedChildren: List<Child?>?
    ) {
        val command =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    /**
     * String form of the children callback, recorded through OnGotChildren1Command.
     */
    override fun onGotChildren(result: String?) {
        val command =
            OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotChildren(result)
        viewCommands.afterApply(command)
    }

    /**
     * Forwards the raw rooms string unchanged; any parsing happens in the view.
     */
    override fun onGotRooms(result: String?) {
        val command =
            OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotRooms(result)
        viewCommands.afterApply(command)
    }

    /**
     * This and the next two methods deliver already-typed lists; null lists and null entries are
     * passed through as given.
     */
    override fun showRoomsResult(result: List<BaseRoom?>?) {
        val command =
            ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin?>?) {
        val command =
            ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>?>?) {
        val command =
            ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Each command stores the arguments of one call and repeats that call on the given view in
     * apply. The name passed to ViewCommand is the command's tag, and AddToEndSingleStrategy is
     * its queueing rule.
     */
    inner class ShowResultCommand(
        val calendarGroups: CalendarGroupsData?,
        val calendarLabelData: CalendarLabelData?
    ) :
        ViewCommand<AddEditCalendarEventContract?>(
            "showResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            // The view is asserted non-null here; a null view throws NullPointerException.
            mvpView!!.showResult(calendarGroups, calendarLabelData)
        }

    }

    /**
     * Holds the create/update result so it can be replayed.
     */
    inner class CreatedUpdatedSuccessfullyCommand(val response: BaseResult?) :
        ViewCommand<AddEditCalendarEventContract?>(
            "createdUpdatedSuccessfully",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.createdUpdatedSuccessfully(response)
        }

    }

    /**
     * Takes no arguments, so every queued instance replays the same call.
     */
    inner class ShowProgressCommand :
        ViewCommand<AddEditCalendarEventContract?>(
            "showProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.showProgress()
        }

    }

    inner class HideProgressCommand :
        ViewCommand<AddEditCalendarEventContract?>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.hideProgress()
        }

    }

    /**
     * Stores the message text so it can be shown again on replay.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<AddEditCalendarEventContract?>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.showError(error)
        }

    }

    /**
     * Keeps the three children lists separately, in the order active, archived, deleted, matching
     * the view method.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child?>?, val archivedChildren: List<Child?>?,
        val deletedChildren: List<Child?>?
    ) : ViewCommand<AddEditCalendarEventContract?>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    /**
     * Carries the string overload of onGotChildren and reuses the "onGotChildren" tag, but as a
     * separate class it is queued apart from OnGotChildrenCommand.
     */
    inner class OnGotChildren1Command(val result: String?) :
        ViewCommand<AddEditCalendarEventContract?>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.onGotChildren(result)
        }

    }

    /**
     * Replays the raw rooms string.
     */
    inner class OnGotRoomsCommand(val result: String?) :
        ViewCommand<AddEditCalendarEventContract?>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.onGotRooms(result)
        }

    }

    /**
     * Replays the typed room list.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom?>?) :
        ViewCommand<AddEditCalendarEventContract?>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.showRoomsResult(result)
        }

    }

    /**
     * Replays the typed admin list.
     */
    inner class ShowAdminsResultCommand(val result: List<Admin?>?) :
        ViewCommand<AddEditCalendarEventContract?>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.showAdminsResult(result)
        }

    }

    /**
     * Replays the typed children list; its element type is a star-projected BaseChild.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>?>?) :
        ViewCommand<AddEditCalendarEventContract?>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: AddEditCalendarEventContract?) {
            mvpView!!.showChildrenResult(result)
        }

    }
}
