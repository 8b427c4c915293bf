/*
 * Moxy view state for the yearly income screen: presenters call it as if it were the view, and
 * each call is wrapped in a command object, queued, then passed to every attached view. The queue
 * keeps commands so a view that attaches later gets them replayed. Every method follows the same
 * order: build the command, hand it to beforeApply so the strategy can update the queue, stop if
 * no view is attached, call each view directly, then call afterApply. The inner command classes
 * hold the call's arguments and repeat the call in apply when the queue replays them. All commands
 * use AddToEndSingleStrategy, which keeps one copy of each command kind at the end of the queue,
 * so a replay gives only the latest result.
 */
package link.admin_side.accounts.yearly_income.view

import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state class by this generated name
class `YearlyViewContract$$State` : MvpViewState<YearlyViewContract>(), YearlyViewContract {

    /**
     * Receives children split into active, archived and deleted lists; the lists are held by
     * reference in the command, so later changes to them show up on replay.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val viewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        // The command is queued before the no-view check, so a call made with no view attached is
        // still delivered on the next attach.
        viewCommands.beforeApply(viewCommand)

        // With no attached view the method returns here and afterApply is not called for this
        // command.
        if (hasNotView()) {
            return
        }

        // More than one view can be attached, and each one gets the same arguments.
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        // Called only after every attached view has received the call.
        viewCommands.afterApply(viewCommand)
    }

    /**
     * Overload taking one string; its command class name ends in 1 to tell it apart from the
     * three-list version, though both use the tag onGotChildren.
     */
    override fun onGotChildren(childString: String) {
        val viewCommand = OnGotChildren1Command(childString)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(childString)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun onGotRooms(roomsString: String) {
        val viewCommand = OnGotRoomsCommand(roomsString)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotRooms(roomsString)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Room, admin and children results follow the same pattern; each command keeps the list it was
     * given.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val viewCommand = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val viewCommand = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val viewCommand = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Carries the income response for the screen; replaying the queue gives a reattached view the
     * latest response again.
     */
    override fun showResult(response: IncomeResponse) {
        val viewCommand = ShowResultCommand(response)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showResult(response)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Show and hide progress are separate command kinds, so the queue can hold one of each, and
     * replay runs them in their queue order.
     */
    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * The error text is kept in the queue, so a view that reattaches is shown the latest error
     * again.
     */
    override fun showError(error: String) {
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Each command's constructor passes a tag that matches its method name and the strategy class
     * that decides how it is queued.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) : ViewCommand<YearlyViewContract>(
        "showChildrenResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) : ViewCommand<YearlyViewContract>(
        "showAdminsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) : ViewCommand<YearlyViewContract>(
        "showRoomsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<YearlyViewContract>(
        "onGotRooms",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String) : ViewCommand<YearlyViewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * Holds all three lists so that apply can repeat the call with the same arguments.
     */
    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>, val deletedChildren: MutableList<Child>) : ViewCommand<YearlyViewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<YearlyViewContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.showError(error)
        }
    }

    /**
     * Commands with no arguments carry nothing but their tag and strategy.
     */
    inner class HideProgressCommand : ViewCommand<YearlyViewContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<YearlyViewContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.showProgress()
        }
    }

    inner class ShowResultCommand(val response: IncomeResponse) : ViewCommand<YearlyViewContract>(
        "showResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.showResult(response)
        }
    }

    /**
     * Commands for the screen's own contract methods; their matching view state methods come after
     * them.
     */
    inner class OnStatusChangedCommand : ViewCommand<YearlyViewContract>(
        "onStatusChanged",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.onStatusChanged()
        }
    }

    /**
     * Keeps the invoice id and status so that a replay repeats the same due-note result.
     */
    inner class ShowUpdateDueNoteResultCommand(val invoiceId: Long, val status: String) : ViewCommand<YearlyViewContract>(
        "showUpdateDueNoteResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.showUpdateDueNoteResult(invoiceId, status)
        }
    }

    inner class ShowUpdateStatusResultCommand : ViewCommand<YearlyViewContract>(
        "showUpdateStatusResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: YearlyViewContract) {
            view.showUpdateStatusResult()
        }
    }

    /**
     * Same queue-then-deliver order as the methods above it.
     */
    override fun showUpdateStatusResult() {
        val viewCommand = ShowUpdateStatusResultCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showUpdateStatusResult()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Both arguments are stored before the no-view check, so an update made while no view is
     * attached is delivered later.
     */
    override fun showUpdateDueNoteResult(invoiceId: Long, status: String) {
        val viewCommand = ShowUpdateDueNoteResultCommand(invoiceId, status)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showUpdateDueNoteResult(invoiceId, status)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Status change notices are queued like the other calls, so a view that attaches later still
     * receives the latest one.
     */
    override fun onStatusChanged() {
        val viewCommand = OnStatusChangedCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onStatusChanged()
        }

        viewCommands.afterApply(viewCommand)
    }

}
