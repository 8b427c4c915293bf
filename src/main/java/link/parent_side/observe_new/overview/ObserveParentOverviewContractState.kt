/*
 * Stands between the presenter and any attached views by turning each contract call into a command
 * object. The command is recorded in the queue and then forwarded to each attached view. Recording
 * happens before the attachment check, so calls made while no view is attached are kept and
 * replayed to the next view that attaches. Each command holds the call's arguments and an apply
 * method that repeats the call on a given view. All commands use add-to-end-single keyed by their
 * tag, so the queue keeps only the latest command per tag, moved to the end.
 */
package link.parent_side.observe_new.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself so the presenter can call it like a view; the calls it overrides
 * other than onGotProgressData come from the base contract.
 */
class `ObserveParentOverviewContract$$State` :
    MvpViewState<ObserveParentOverviewContract>(),
    ObserveParentOverviewContract {
    /**
     * Records the raw progress body, which may be null, and passes it unchanged to every attached
     * view; the fragment treats null and empty alike.
     */
    override fun onGotProgressData(rawJsonResponse: String?) {
        val command =
            OnGotProgressDataCommand(
                rawJsonResponse,
            )
        // Stored before the view check: under add-to-end-single an earlier onGotProgressData
        // command is dropped and this one appended, so a view attaching later sees only the newest
        // body.
        this.viewCommands.beforeApply(command)
        // With no view attached the call ends here and afterApply is skipped, but the command
        // stays queued for replay.
        if (this.hasNotView()) {
            return
        }
        // Several views can be attached to one presenter; each receives the same arguments.
        for (contract in this.views) {
            contract.onGotProgressData(rawJsonResponse)
        }
        // Lets the strategy act on the queue once the command has been delivered.
        this.viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress carry different tags, so both stay queued. For example, show,
     * data, hide leaves [show, data, hide]; a second request's show moves to the end as [data,
     * hide, show], so a replay finishes with progress shown, matching the live state.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showProgress()
        }
        this.viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.hideProgress()
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * No other command here shares the showError tag, so the latest error stays queued and is
     * shown again to any view that attaches later.
     */
    override fun showError(error: String) {
        val command =
            ShowErrorCommand(
                error,
            )
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showError(error)
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * Shares the "onGotChildren" tag with the string overload below. Under add-to-end-single,
     * either overload therefore replaces the other's queued command, and only the newer one is
     * replayed.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>,
    ) {
        val command =
            OnGotChildrenCommand(
                activeChildren,
                archivedChildren,
                deletedChildren,
            )
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * This is the string overload of onGotChildren. Its command class has a 1 in its name to tell
     * it apart from the list overload, but the tag is the same.
     */
    override fun onGotChildren(children: String) {
        val command =
            OnGotChildren1Command(
                children,
            )
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.onGotChildren(children)
        }
        this.viewCommands.afterApply(command)
    }

    override fun onGotRooms(rooms: String) {
        val command =
            OnGotRoomsCommand(
                rooms,
            )
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.onGotRooms(rooms)
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * The three show...Result calls each have their own tag, so rooms, admins and children results
     * sit side by side in the queue and replay in the order last sent.
     */
    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command =
            ShowRoomsResultCommand(
                rooms,
            )
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showRoomsResult(rooms)
        }
        this.viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command =
            ShowAdminsResultCommand(
                admins,
            )
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showAdminsResult(admins)
        }
        this.viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command =
            ShowChildrenResultCommand(
                children,
            )
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showChildrenResult(children)
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * Commands keep their arguments in properties so apply can repeat the call on a view that
     * attaches later; the first constructor argument is the tag the strategy matches on.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<ObserveParentOverviewContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.showChildrenResult(this.result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<ObserveParentOverviewContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.showAdminsResult(this.result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<ObserveParentOverviewContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.showRoomsResult(this.result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<ObserveParentOverviewContract>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.onGotRooms(this.result)
        }
    }

    inner class OnGotChildren1Command(val result: String) : ViewCommand<ObserveParentOverviewContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.onGotChildren(this.result)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>,
    ) : ViewCommand<ObserveParentOverviewContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.onGotChildren(this.activeChildren, this.archivedChildren, this.deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ObserveParentOverviewContract>(
            "showError",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.showError(this.error)
        }
    }

    /**
     * This command takes no arguments, so a replay simply repeats the call.
     */
    inner class HideProgressCommand : ViewCommand<ObserveParentOverviewContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<ObserveParentOverviewContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.showProgress()
        }
    }

    /**
     * rawJsonResponse stays nullable here and reaches the view as is.
     */
    inner class OnGotProgressDataCommand(val rawJsonResponse: String?) : ViewCommand<ObserveParentOverviewContract>(
            "onGotProgressData",
            AddToEndSingleStrategy::class.java,
        ) {
        override fun apply(contract: ObserveParentOverviewContract) {
            contract.onGotProgressData(this.rawJsonResponse)
        }
    }
}
