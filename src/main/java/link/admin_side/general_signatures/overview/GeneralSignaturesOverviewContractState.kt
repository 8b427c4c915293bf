/*
 * Implements the view contract as a Moxy view state. Each call wraps its arguments in a matching
 * ViewCommand, hands it to the command queue through beforeApply, and only then forwards the call
 * to every attached view, ending with afterApply. Because the queue is updated before the no-view
 * check, calls made while no view is attached are not lost: the queue later replays them through
 * each command's apply. Every command uses AddToEndSingleStrategy, which matches the contract
 * annotation.
 */
package link.admin_side.general_signatures.overview

import link.admin_side.children.data.Child
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.models.RoomItem
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by this generated class name.
class `GeneralSignaturesOverviewContract$$State` : MvpViewState<GeneralSignaturesOverviewContract>(),
    GeneralSignaturesOverviewContract {

    /**
     * Every method below follows this order: build the command, queue it, stop if no view is
     * attached, otherwise call each view and then afterApply.
     */
    override fun showResult(rooms: List<RoomItem>) {
        val command = ShowResultCommand(rooms)
        // Queueing comes before the view check, so a room list pushed while the screen is detached
        // still reaches a view that attaches later.
        viewCommands.beforeApply(command)
        // An early return skips afterApply; the command stays in the queue for replay.
        if (hasNotView()) return
        // All attached views receive the same list instance.
        views.forEach { it.showResult(rooms) }
        viewCommands.afterApply(command)
    }

    /**
     * Templates are captured in ShowTemplatesResultCommand so that replay re-delivers exactly this
     * list.
     */
    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
        val command = ShowTemplatesResultCommand(templates)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showTemplatesResult(templates) }
        viewCommands.afterApply(command)
    }



    /**
     * Only the numeric id travels with the command, so a replay repeats the same deletion notice.
     */
    override fun showDeleteResult(deletedId: Long) {
        val command = ShowDeleteResultCommand(deletedId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showDeleteResult(deletedId) }
        viewCommands.afterApply(command)
    }


    /**
     * Progress commands take no arguments; what a view shows after replay depends on the order of
     * the queued commands.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }


    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * The message is kept in ShowErrorCommand, so a view attaching later is shown the same error
     * text.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }


    /**
     * This overload carries three separate lists and maps to OnGotChildrenCommand, not to the
     * String overload's command.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        // The lists go into the command in the same order as the parameters; apply relies on that
        // order.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onGotChildren(
                activeChildren,
                archivedChildren,
                deletedChildren
            )
        }
        viewCommands.afterApply(command)
    }

    /**
     * The String overload needs its own command class, OnGotChildren1Command, because both
     * overloads share the method name.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onGotChildren(result) }
        viewCommands.afterApply(command)
    }


    /**
     * The raw result string is stored as is and passed unchanged to each view.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onGotRooms(result) }
        viewCommands.afterApply(command)
    }

    /**
     * The rooms, admins and children results below follow the same queue-then-forward steps; only
     * the list type differs.
     */
    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showRoomsResult(rooms) }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showAdminsResult(admins) }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showChildrenResult(children) }
        viewCommands.afterApply(command)
    }

    /**
     * Each command stores the call's arguments so that apply can re-invoke the same view method
     * during replay; the string is the command's tag and the class is the strategy the queue
     * applies to it.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "showChildrenResult",
           AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.showChildrenResult(result)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "showAdminsResult",
           AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.showAdminsResult(result)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.showRoomsResult(result)
    }

    /**
     * Holds the rooms result string for replay to views that attach later.
     */
    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.onGotRooms(result)
    }

    /**
     * Uses the same "onGotChildren" tag as OnGotChildrenCommand; the two are told apart only by
     * their class.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.onGotChildren(result)
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<GeneralSignaturesOverviewContract>(
        "onGotChildren",
       AddToEndSingleStrategy::class.java
    ) {
        /**
         * Calls the three-list overload, so replay cannot land on the String overload.
         */
        override fun apply(contract: GeneralSignaturesOverviewContract) =
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "showError",
           AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.showError(error)
    }


    /**
     * A command with no arguments: apply only re-triggers hideProgress on the view.
     */
    inner class HideProgressCommand :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.hideProgress()
    }

    inner class ShowProgressCommand :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.showProgress()
    }

    /**
     * Keeps the id as a Long field, so replay passes the original value without conversion.
     */
    inner class ShowDeleteResultCommand(val deletedId: Long) :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "showDeleteResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.showDeleteResult(deletedId)
    }

    /**
     * Replays showTemplatesResult with the templates captured at call time.
     */
    inner class ShowTemplatesResultCommand(val templates: List<GeneralSignatureTemplate>) :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "showTemplatesResult",
           AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.showTemplatesResult(templates)
    }

    /**
     * Replays showResult with the room items captured when the presenter made the call.
     */
    inner class ShowResultCommand(val rooms: List<RoomItem>) :
        ViewCommand<GeneralSignaturesOverviewContract>(
            "showResult",
           AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesOverviewContract) = contract.showResult(rooms)
    }
}
