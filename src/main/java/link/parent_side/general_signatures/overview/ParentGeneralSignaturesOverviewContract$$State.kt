/*
 * Records every call of the signatures overview contract as a Moxy command, so screen state is
 * kept while no view is attached and replayed when one attaches. Each override follows the same
 * order: build the command, let the queue apply its strategy in beforeApply, stop if no view is
 * attached, call every attached view, then run afterApply. Every command uses
 * AddToEndSingleStrategy, so the queue keeps only the newest call of each kind, placed at the end.
 * The inner command classes only hold the arguments and repeat the call in apply when state is
 * restored.
 */
package link.parent_side.general_signatures.overview

import link.admin_side.children.data.Child
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentGeneralSignaturesOverviewContract$$State` : MvpViewState<ParentGeneralSignaturesOverviewContract>(),
    ParentGeneralSignaturesOverviewContract {

    override fun showChildrenListResult(response: GeneralSignaturesResponse?) {
        val command = ShowChildrenListResultCommand(response)
        // beforeApply runs before the view check, so the command is queued even when no view
        // exists, and the early return leaves it waiting for replay.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showChildrenListResult(response) }
        // Runs only after views have received the call and is skipped on the early return.
        viewCommands.afterApply(command)
    }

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

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>,
    ) {
        // The two onGotChildren overloads need separate command classes, so the string overload
        // uses OnGotChildren1Command although both share the tag onGotChildren.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onGotChildren(result) }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onGotRooms(result) }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showRoomsResult(rooms) }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showAdminsResult(admins) }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showChildrenResult(children) }
        viewCommands.afterApply(command)
    }

    /**
     * The list is stored by reference without a copy, so changes made to it after the call also
     * appear when it is replayed.
     */
    inner class ShowChildrenResultCommand internal constructor(
        @JvmField val result: MutableList<BaseChild<*>>,
    ) : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "showChildrenResult",
        AddToEndSingleStrategy::class.java,
    ) {

        /**
         * Replays the stored children list onto a view restored later.
         */
        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand internal constructor(
        @JvmField val result: MutableList<Admin>,
    ) : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "showAdminsResult",
        AddToEndSingleStrategy::class.java,
    ) {

        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand internal constructor(
        @JvmField val result: MutableList<BaseRoom>,
    ) : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "showRoomsResult",
        AddToEndSingleStrategy::class.java,
    ) {

        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    /**
     * Keeps the raw string result and passes it unchanged to onGotRooms on replay.
     */
    inner class OnGotRoomsCommand internal constructor(@JvmField val result: String) : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "onGotRooms",
        AddToEndSingleStrategy::class.java,
    ) {

        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command internal constructor(@JvmField val result: String) : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java,
    ) {

        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    /**
     * All three lists live in one command, so a replay restores active, archived and deleted
     * children together.
     */
    inner class OnGotChildrenCommand internal constructor(
        @JvmField val activeChildren: MutableList<Child>,
        @JvmField val archivedChildren: MutableList<Child>,
        @JvmField val deletedChildren: MutableList<Child>,
    ) : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java,
    ) {

        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Under the single strategy only the latest error message is kept for replay, not a history of
     * errors.
     */
    inner class ShowErrorCommand internal constructor(
        @JvmField val error: String,
    ) : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "showError",
        AddToEndSingleStrategy::class.java,
    ) {

        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.showError(error)
        }
    }

    /**
     * Show and hide are separate kinds, so showProgress followed by hideProgress leaves both
     * queued in that order, and a replay ends with the view hidden.
     */
    inner class HideProgressCommand internal constructor() : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java,
    ) {

        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java,
    ) {

        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.showProgress()
        }
    }
    /**
     * The response may be null and is stored and replayed as null.
     */
    inner class ShowChildrenListResultCommand internal constructor(
        @JvmField val response: GeneralSignaturesResponse?,
    ) : ViewCommand<ParentGeneralSignaturesOverviewContract>(
        "showChildrenListResult",
        AddToEndSingleStrategy::class.java,
    ) {

        override fun apply(contract: ParentGeneralSignaturesOverviewContract) {
            contract.showChildrenListResult(response)
        }
    }
}
