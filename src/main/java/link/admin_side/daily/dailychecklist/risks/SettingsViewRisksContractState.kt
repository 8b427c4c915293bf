/*
 * Records and relays every call made on the risk-area view so that a view attached later still
 * receives the latest state. Each override wraps its arguments in an inner ViewCommand and hands
 * it to viewCommands.beforeApply, where AddToEndSingleStrategy keeps it. If any view is attached,
 * it then calls the same method on each of them and reports the command through afterApply.
 * Commands stored while no view is attached are replayed later through their apply methods. The
 * first nine pairs mirror the interface's own methods, and the rest cover members inherited from
 * BaseContract.
 */
package link.admin_side.daily.dailychecklist.risks

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the view interface itself, so a presenter calls it exactly as it would a real view;
 * MvpViewState supplies views, viewCommands and hasNotView.
 */
class `SettingsViewRisksContract$$State` : MvpViewState<SettingsViewRisksContract>(), SettingsViewRisksContract  {
    /**
     * Holds the text so it can be replayed; a newer showResult call replaces the queued one, so a
     * view that attaches later sees only the latest result.
     */
    inner class ShowResultCommand(val result : String) : ViewCommand<SettingsViewRisksContract>("showResult", AddToEndSingleStrategy::class.java){
        /**
         * Used only when stored commands are replayed to a view; the direct path below calls the
         * view method itself without going through apply.
         */
        override fun apply(view: SettingsViewRisksContract) {
            view.showResult(result)
        }
    }

    override fun showResult(result: String) {
        val command = ShowResultCommand(result)
        // Queued before the view check, so a call made while no view is attached is still kept for
        // replay.
        viewCommands.beforeApply(command)
        // With no view attached, the method returns without calling afterApply, and the command
        // stays queued.
        if (hasNotView()) return
        // Every attached view receives the same result string.
        for (view in views) view.showResult(result)
        // Reached only after all views were called; every method in this class skips this step
        // when it returns early above.
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the tapped item so a view attached later is told about the click too; two clicks on
     * different items while detached leave only the second one queued.
     */
    inner class OnViewClickCommand(val item : RiskAreaList.AreaItem) : ViewCommand<SettingsViewRisksContract>("onViewClick", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onViewClick(item)
        }
    }

    override fun onViewClick(item: RiskAreaList.AreaItem) {
        val command = OnViewClickCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onViewClick(item)
        viewCommands.afterApply(command)
    }

    /**
     * Edit commands stay queued after delivery and are applied again when a view reattaches, so
     * the view must handle the same edit request arriving twice.
     */
    inner class OnEditClickCommand(val item : RiskAreaList.AreaItem) : ViewCommand<SettingsViewRisksContract>("onEditClick", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onEditClick(item)
        }
    }

    override fun onEditClick(item: RiskAreaList.AreaItem) {
        val command = OnEditClickCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onEditClick(item)
        viewCommands.afterApply(command)
    }

    /**
     * Removal requests follow the same queue rule: calling onRemoveClick for item A and then for
     * item B leaves only B stored.
     */
    inner class OnRemoveClickCommand(val item : RiskAreaList.AreaItem) : ViewCommand<SettingsViewRisksContract>("onRemoveClick", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onRemoveClick(item)
        }
    }

    override fun onRemoveClick(item: RiskAreaList.AreaItem) {
        val command = OnRemoveClickCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onRemoveClick(item)
        viewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, so every instance is alike, and repeated add taps still leave a single
     * stored command.
     */
    inner class OnAddClickCommand : ViewCommand<SettingsViewRisksContract>("onAddClick", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onAddClick()
        }
    }

    override fun onAddClick() {
        val command = OnAddClickCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onAddClick()
        viewCommands.afterApply(command)
    }

    /**
     * Carries only the deleted id; after onDelete("1") and then onDelete("2") with no view
     * attached, the view later receives only onDelete("2").
     */
    inner class OnDeleteCommand(val delId : String) : ViewCommand<SettingsViewRisksContract>("onDelete", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onDelete(delId)
        }
    }

    override fun onDelete(delId: String) {
        val command = OnDeleteCommand(delId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onDelete(delId)
        viewCommands.afterApply(command)
    }

    /**
     * Pairs the id with the raw response text exactly as given; nothing in this class parses it.
     */
    inner class OnDeleteErrorCommand(val delId : String, val rawJsonResponse : String) : ViewCommand<SettingsViewRisksContract>("onDeleteError", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onDeleteError(delId, rawJsonResponse)
        }
    }

    override fun onDeleteError(delId: String, rawJsonResponse: String) {
        val command = OnDeleteErrorCommand(delId, rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onDeleteError(delId, rawJsonResponse)
        viewCommands.afterApply(command)
    }

    /**
     * Keeps all three values in one command, so a replay restores the selected id, name and
     * response together and never mixes values from different calls.
     */
    inner class OnGotActionsForSelectedCommand(val id : String, val name : String, val rawJsonResponse : String) : ViewCommand<SettingsViewRisksContract>("onGotActionsForSelected", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onGotActionsForSelected(id, name, rawJsonResponse)
        }
    }

    override fun onGotActionsForSelected(id: String, name: String, rawJsonResponse: String) {
        val command = OnGotActionsForSelectedCommand(id, name, rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotActionsForSelected(id, name, rawJsonResponse)
        viewCommands.afterApply(command)
    }

    /**
     * Both area ids travel in one command; a later call replaces the stored pair instead of adding
     * a second one.
     */
    inner class OnChangePositionByDeleteCommand(val fromAreaId : String, val toAreaId : String) : ViewCommand<SettingsViewRisksContract>("onChangePositionByDelete", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onChangePositionByDelete(fromAreaId, toAreaId)
        }
    }

    override fun onChangePositionByDelete(fromAreaId: String, toAreaId: String) {
        val command = OnChangePositionByDeleteCommand(fromAreaId, toAreaId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onChangePositionByDelete(fromAreaId, toAreaId)
        viewCommands.afterApply(command)
    }

    /**
     * From here on, the commands serve members inherited from BaseContract and are queued the same
     * way.
     */
    inner class ShowProgressCommand : ViewCommand<SettingsViewRisksContract>("showProgress", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.showProgress()
        }
    }

    /**
     * Show and hide are separate command classes, so each keeps its own latest entry. For example,
     * showProgress then hideProgress stores [show, hide] and replays to hidden; a further
     * showProgress moves show to the end, [hide, show], and replays to shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<SettingsViewRisksContract>("hideProgress", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * The message is stored like any other command, so an error still reaches a view that attaches
     * after the failure.
     */
    inner class ShowErrorCommand(val error : String) : ViewCommand<SettingsViewRisksContract>("showError", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.showError(error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * Holds three separate lists, one per child status, and hands them back in the same argument
     * order.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<SettingsViewRisksContract>("onGotChildren", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    /**
     * Wraps the overload that takes a single string; it is its own command class, distinct from
     * the three-list form, although both use the onGotChildren tag.
     */
    inner class OnGotChildren1Command(val result : String) : ViewCommand<SettingsViewRisksContract>("onGotChildren", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onGotChildren(result)
        }
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotChildren(result)
        viewCommands.afterApply(command)
    }

    /**
     * The rooms response string is passed through unchanged.
     */
    inner class OnGotRoomsCommand(val result : String) : ViewCommand<SettingsViewRisksContract>("onGotRooms", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.onGotRooms(result)
        }
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotRooms(result)
        viewCommands.afterApply(command)
    }

    /**
     * Room, admin and child results each keep their own stored list; a new call for one of them
     * leaves the others queued.
     */
    inner class ShowRoomsResultCommand(val result : List<BaseRoom>) : ViewCommand<SettingsViewRisksContract>("showRoomsResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.showRoomsResult(result)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result : List<Admin>) : ViewCommand<SettingsViewRisksContract>("showAdminsResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.showAdminsResult(result)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * BaseChild<*> accepts children with any type argument, and the list is passed on as given.
     */
    inner class ShowChildrenResultCommand(val result : List<BaseChild<*>>) : ViewCommand<SettingsViewRisksContract>("showChildrenResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: SettingsViewRisksContract) {
            view.showChildrenResult(result)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Each attached view receives the mixed list unchanged, in the same way the other result
        // methods deliver theirs.
        for (view in views) view.showChildrenResult(result)
        viewCommands.afterApply(command)
    }
}
