/*
 * Moxy view state for DailyNotesManageContract: the presenter calls these methods instead of
 * calling the view directly. Each method wraps its arguments in a ViewCommand, hands it to the
 * command queue, and then calls the same method on every attached view. Because the command is
 * queued before the check for attached views, calls made while no view is attached are kept and
 * replayed later. The inner command classes exist so the queue can hold the arguments and replay
 * them through apply.
 */
package link.admin_side.daily.daily_notes.manage

import link.admin_side.children.data.Child
import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel
import link.admin_side.daily.daily_notes.data.DailyNotesItemsPendingModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Every override here repeats one pattern, so a method added to the contract needs its own
 * override and command class of the same shape.
 */
class `DailyNotesManageContract$$State` : MvpViewState<DailyNotesManageContract>(), DailyNotesManageContract {
    override fun showResult() {
        val command: ViewCommand<DailyNotesManageContract> = ShowResultCommand()
        // The command goes to the queue first, under its strategy and tag, so it is stored even
        // when no view can take it now.
        viewCommands.beforeApply(command)
        // With no view attached, delivery stops here, the queued command is replayed when a view
        // attaches, and afterApply is skipped.
        if (hasNotView()) return
        // The same call goes to each attached view in turn, not only to one.
        for (contract in views) contract.showResult()
        // This lets the strategy act on the queue once the command has been delivered.
        viewCommands.afterApply(command)
    }

    override fun showNotes(result: List<DailyNotesItemsPendingModel.DailyNotesModelPendingItem>?) {
        val command: ViewCommand<DailyNotesManageContract> = ShowNotesCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showNotes(result)
        viewCommands.afterApply(command)
    }

    override fun showHelpers(result: LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel>?) {
        val command: ViewCommand<DailyNotesManageContract> = ShowHelpersCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showHelpers(result)
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command: ViewCommand<DailyNotesManageContract> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command: ViewCommand<DailyNotesManageContract> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.hideProgress()
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command: ViewCommand<DailyNotesManageContract> = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showError(error)
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>, deletedChildren: MutableList<Child>) {
        val command: ViewCommand<DailyNotesManageContract> = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    /**
     * This String overload uses its own command class, but that class carries the same
     * "onGotChildren" tag as the three-list overload. Under AddToEndSingleStrategy, a call to
     * either overload therefore removes the stored command of the other.
     */
    override fun onGotChildren(result: String) {
        val command: ViewCommand<DailyNotesManageContract> = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotChildren(result)
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command: ViewCommand<DailyNotesManageContract> = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotRooms(result)
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command: ViewCommand<DailyNotesManageContract> = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command: ViewCommand<DailyNotesManageContract> = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command: ViewCommand<DailyNotesManageContract> = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Each command class keeps the call's arguments as fields. Its first constructor argument is
     * the tag the strategy uses to find older commands of the same kind to replace. For example, a
     * second showRoomsResult call drops the first stored list, so a reattached view sees only the
     * newer rooms.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) : ViewCommand<DailyNotesManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.showChildrenResult(result)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) : ViewCommand<DailyNotesManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.showAdminsResult(result)
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) : ViewCommand<DailyNotesManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.showRoomsResult(result)
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<DailyNotesManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.onGotRooms(result)
    }

    /**
     * The "1" in the class name only tells it apart from OnGotChildrenCommand. The tag is the
     * same, so both share one slot in the replay queue.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<DailyNotesManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.onGotChildren(result)
    }

    /**
     * All three lists are stored together, so a replay gives the view the same active, archived
     * and deleted split that was sent before.
     */
    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>, val deletedChildren: MutableList<Child>) : ViewCommand<DailyNotesManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<DailyNotesManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.showError(error)
    }

    inner class HideProgressCommand : ViewCommand<DailyNotesManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.hideProgress()
    }

    inner class ShowProgressCommand : ViewCommand<DailyNotesManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.showProgress()
    }

    inner class ShowHelpersCommand(val result: LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel>?) : ViewCommand<DailyNotesManageContract>("showHelpers", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.showHelpers(result)
    }

    inner class ShowNotesCommand(val result: List<DailyNotesItemsPendingModel.DailyNotesModelPendingItem>?) : ViewCommand<DailyNotesManageContract>("showNotes", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.showNotes(result)
    }

    inner class ShowResultCommand : ViewCommand<DailyNotesManageContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: DailyNotesManageContract) = contract.showResult()
    }
}
