/*
 * Keeps the presenter's calls to WaitingViewChildContract as a log that can be replayed to the
 * screen. Each override wraps its arguments in a matching inner command and records it in
 * viewCommands. It then forwards the call to every attached view, or stops after recording if no
 * view is attached. The inner commands carry the same arguments and re-issue the call through
 * apply, which Moxy uses to bring a view that attaches later up to date. Every command is built
 * with AddToEndSingleStrategy, so the log keeps at most one entry of each command class, the
 * newest.
 */
package link.admin_side.children.waiting.view

import link.admin_side.children.data.Child
import link.admin_side.manage.profilesection.data.Profile
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseUser
import link.parent_side.children.ChildViewItems

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The presenter calls these methods instead of calling a view directly, so calls made while the
 * screen is detached or being recreated stay recorded.
 */
open class `WaitingViewChildContract$$State`() : MvpViewState<WaitingViewChildContract>(), WaitingViewChildContract {
    override fun showWaitingChildResult(
        child: BaseChild<Any>?,
        parents: List<BaseUser?>?,
        profile: List<ChildViewItems.ProfileItem>?
    ) {
        // The command is built before any view check so that it is recorded even when no view is
        // attached.
        val command: ViewCommand<WaitingViewChildContract> =
            ShowWaitingChildResultCommand(child, parents, profile)
        // beforeApply runs the strategy on the stored log. Under AddToEndSingleStrategy an earlier
        // ShowWaitingChildResultCommand is dropped and this one is appended, so a reattached view
        // sees only the latest child result.
        viewCommands.beforeApply(command)
        // With no view attached the call ends here, and the command stays recorded so apply can
        // replay it when a view attaches.
        if (hasNotView()) {
            return
        }
        // Every attached view receives the same arguments directly, not through the command
        // object.
        for (contract in views) {
            contract.showWaitingChildResult(child, parents, profile)
        }
        // afterApply gives the strategy its after-delivery hook, and the command stays in the log
        // for views attached later.
        viewCommands.afterApply(command)
    }

    /**
     * Follows the same record, check and forward sequence as above, and only the latest message of
     * this kind is kept for replay.
     */
    override fun showWaitingChildError(error: String) {
        val command: ViewCommand<WaitingViewChildContract> =
            ShowWaitingChildErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showWaitingChildError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun showProfileSuccess(profiles: List<Profile?>?) {
        val command: ViewCommand<WaitingViewChildContract> =
            ShowProfileSuccessCommand(profiles)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showProfileSuccess(profiles)
        }
        viewCommands.afterApply(command)
    }


    /**
     * showProgress and hideProgress are separate command classes, so the log can hold one of each
     * at once. Their order in the log follows the order in which they were last issued.
     */
    override fun showProgress() {
        val command: ViewCommand<WaitingViewChildContract> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command: ViewCommand<WaitingViewChildContract> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command: ViewCommand<WaitingViewChildContract> =
            ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * There are two onGotChildren overloads. This one records an OnGotChildrenCommand carrying
     * three separate lists, and any of them may be null.
     */
    override fun onGotChildren(
        activeChildren: List<Child?>?,
        archivedChildren: List<Child?>?,
        deletedChildren: List<Child?>?
    ) {
        val command: ViewCommand<WaitingViewChildContract> =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The string overload records OnGotChildren1Command, a distinct class, so it never displaces
     * the list-based OnGotChildrenCommand in the log.
     */
    override fun onGotChildren(result: String) {
        val command: ViewCommand<WaitingViewChildContract> =
            OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command: ViewCommand<WaitingViewChildContract> =
            OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>?) {
        val command: ViewCommand<WaitingViewChildContract> =
            ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin?>?) {
        val command: ViewCommand<WaitingViewChildContract> =
            ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>?>?) {
        val command: ViewCommand<WaitingViewChildContract> =
            ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Holds the arguments of one showWaitingChildResult call. The string is the command's tag, and
     * the strategy class decides how it replaces earlier entries.
     */
    inner class ShowWaitingChildResultCommand constructor(
        val child: BaseChild<Any>?,
        val parents: List<BaseUser?>?,
        val profile: List<ChildViewItems.ProfileItem>?
    ): ViewCommand<WaitingViewChildContract>("showWaitingChildResult", AddToEndSingleStrategy::class.java) {
        /**
         * Moxy calls apply when replaying the log to a view, and it re-issues the stored call
         * unchanged.
         */
        override fun apply(contract: WaitingViewChildContract) {
            contract.showWaitingChildResult(child, parents, profile)
        }
    }

    /**
     * The error field is nullable, but the construction in showWaitingChildError passes a non-null
     * String, so the assertion in apply receives a value.
     */
    inner class ShowWaitingChildErrorCommand constructor( val error: String?) : ViewCommand<WaitingViewChildContract>("showWaitingChildError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.showWaitingChildError(error!!)
        }
    }

    inner class ShowProfileSuccessCommand constructor( val profiles: List<Profile?>?) : ViewCommand<WaitingViewChildContract>("showProfileSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.showProfileSuccess(profiles)
        }
    }

    inner class ShowProgressCommand constructor() : ViewCommand<WaitingViewChildContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand constructor() : ViewCommand<WaitingViewChildContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand constructor( val error: String) : ViewCommand<WaitingViewChildContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.showError(error!!)
        }
    }

    inner class OnGotChildrenCommand constructor( val activeChildren: List<Child?>?, val archivedChildren: List<Child?>?, val deletedChildren: List<Child?>?) : ViewCommand<WaitingViewChildContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * It shares the "onGotChildren" tag with OnGotChildrenCommand, and the numeric suffix only
     * tells the two overload commands apart as classes.
     */
    inner class OnGotChildren1Command constructor( val result: String?) : ViewCommand<WaitingViewChildContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.onGotChildren(result!!)
        }
    }

    /**
     * The rooms message is stored as nullable, but onGotRooms always supplies a non-null String,
     * so the assertion in apply holds for commands built there.
     */
    inner class OnGotRoomsCommand constructor( val result: String?) : ViewCommand<WaitingViewChildContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.onGotRooms(result!!)
        }
    }

    inner class ShowRoomsResultCommand constructor( val result: List<BaseRoom>?) : ViewCommand<WaitingViewChildContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand constructor( val result: List<Admin?>?) : ViewCommand<WaitingViewChildContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.showAdminsResult(result)
        }
    }

    /**
     * The list keeps the wildcard type BaseChild<*> to match showChildrenResult, so children with
     * any type parameter can be replayed.
     */
    inner class ShowChildrenResultCommand constructor( val result: List<BaseChild<*>?>?) : ViewCommand<WaitingViewChildContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingViewChildContract) {
            view.showChildrenResult(result)
        }
    }
}
