/*
 * Moxy view state for SelectWeekContract. The presenter calls these methods in place of the view,
 * and each call is wrapped in a command, queued, then passed to every attached view. Commands
 * queued while no view is attached are replayed when one attaches, so a rebuilt screen receives
 * the last results again. Every command uses AddToEndSingleStrategy, which drops an earlier queued
 * command of the same class before adding the new one at the end. Methods inherited through
 * BaseContract follow the same pattern as the four screen-specific ones.
 */
package link.admin_side.daily.dailychecklist.week

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Each override keeps one fixed order: build the command, let the queue apply its strategy, stop
 * if no view is attached, call every view, then run the strategy's after step.
 */
class `SelectWeekContract$$State` : MvpViewState<SelectWeekContract>() , SelectWeekContract
{
    override fun onWeekRemoved(weekItem: RiskWeek.RiskWeekItem)
    {
        val command = OnWeekRemovedCommand(weekItem)
        // The command is queued before the view check, so it is stored even when no view exists to
        // receive it.
        viewCommands.beforeApply(command)
        // With no view, the method returns here, and the queued command later delivers this week
        // removal.
        if (hasNotView()) { return }
        // views can hold more than one attached view, and each one gets the same week item.
        views.forEach { it.onWeekRemoved(weekItem) }
        viewCommands.afterApply(command)
    }

    override fun onGotRiskWeeks(rawJsonResponse: String)
    {
        // The raw JSON string is stored in the command unchanged. A later response replaces it in
        // the queue instead of adding a second one.
        val command = OnGotRiskWeeksCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.onGotRiskWeeks(rawJsonResponse) }
        viewCommands.afterApply(command)
    }

    override fun onCheckedForAssessments(rawResponse: String, riskItem: RiskWeek.RiskWeekItem)
    {
        // Both arguments are stored together, so a replay delivers the response with the week item
        // it was checked for.
        val command = OnCheckedForAssessmentsCommand(rawResponse, riskItem)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.onCheckedForAssessments(rawResponse, riskItem) }
        viewCommands.afterApply(command)
    }

    override fun onCheckedForAssessmentsFailure()
    {
        // Success and failure are separate command classes, so a queued failure does not remove a
        // queued success. Both may be replayed, in the order they were queued.
        val command = OnCheckedForAssessmentsFailureCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.onCheckedForAssessmentsFailure() }
        viewCommands.afterApply(command)
    }

    override fun showProgress()
    {
        // Show and hide are separate classes, so neither removes the other. The sequence show,
        // hide, show leaves the queue as hide then show, so a replay ends with progress shown.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    override fun hideProgress()
    {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String)
    {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>)
    {
        // The two onGotChildren overloads use different command classes, so a list result and a
        // raw string result can both stay queued.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(response: String)
    {
        val command = OnGotChildren1Command(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.onGotChildren(response) }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(response: String)
    {
        val command = OnGotRoomsCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.onGotRooms(response) }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: List<BaseRoom>)
    {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.showRoomsResult(rooms) }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: List<Admin>)
    {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.showAdminsResult(admins) }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: List<BaseChild<*>>)
    {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        views.forEach { it.showChildrenResult(children) }
        viewCommands.afterApply(command)
    }



    // Each command class holds the call's arguments and repeats the call in apply. The tag string
    // and strategy class are passed to ViewCommand.
    inner class OnWeekRemovedCommand constructor(val weekItem : RiskWeek.RiskWeekItem) : ViewCommand<SelectWeekContract>("onWeekRemoved", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.onWeekRemoved(weekItem)
    }

    inner class OnGotRiskWeeksCommand constructor(val rawJsonResponse : String) : ViewCommand<SelectWeekContract>("onGotRiskWeeks", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.onGotRiskWeeks(rawJsonResponse)
    }

    inner class OnCheckedForAssessmentsCommand constructor(val rawResponse : String, val riskItem : RiskWeek.RiskWeekItem) : ViewCommand<SelectWeekContract>("onCheckedForAssessments", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.onCheckedForAssessments(rawResponse, riskItem)
    }

    // Commands without arguments still create a new instance per call. The strategy matches by
    // class, so the newest one replaces the old.
    inner class OnCheckedForAssessmentsFailureCommand constructor() : ViewCommand<SelectWeekContract>("onCheckedForAssessmentsFailure", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.onCheckedForAssessmentsFailure()
    }

    inner class ShowProgressCommand constructor() : ViewCommand<SelectWeekContract>("showProgress", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.showProgress()
    }

    inner class HideProgressCommand constructor() : ViewCommand<SelectWeekContract>("hideProgress", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.hideProgress()
    }

    inner class ShowErrorCommand constructor(val error: String) : ViewCommand<SelectWeekContract>("showError", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.showError(error)
    }

    inner class OnGotChildrenCommand constructor(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<SelectWeekContract>("onGotChildren", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }

    // Shares the tag "onGotChildren" with OnGotChildrenCommand but is its own class, so the
    // strategy treats the two as different commands.
    inner class OnGotChildren1Command constructor(val result: String) : ViewCommand<SelectWeekContract>("onGotChildren", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.onGotChildren(result)
    }

    inner class OnGotRoomsCommand constructor(val result: String) : ViewCommand<SelectWeekContract>("onGotRooms", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.onGotRooms(result)
    }

    inner class ShowRoomsResultCommand constructor(val result: List<BaseRoom>) : ViewCommand<SelectWeekContract>("showRoomsResult", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.showRoomsResult(result)
    }

    inner class ShowAdminsResultCommand constructor(val result: List<Admin>) : ViewCommand<SelectWeekContract>("showAdminsResult", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.showAdminsResult(result)
    }

    inner class ShowChildrenResultCommand constructor(val result: List<BaseChild<*>>) : ViewCommand<SelectWeekContract>("showChildrenResult", AddToEndSingleStrategy::class.java)
    {
        override fun apply(target: SelectWeekContract) = target.showChildrenResult(result)
    }
}
