/*
 * Records every call made on the profile sections overview view and forwards it to each attached
 * view. Each method wraps its arguments in a command and lets viewCommands place it in the replay
 * queue through beforeApply. It returns early when no view is attached; otherwise it calls the
 * same method on every view and then runs afterApply. Because the command stays queued, a view
 * that attaches later, for example after a configuration change, has the queued commands replayed
 * through their apply methods. All commands use AddToEndSingleStrategy, so the queue keeps only
 * the newest command of each kind, added at the end.
 */
package link.admin_side.manage.profilesection.overview

import link.admin_side.children.data.Child
import link.admin_side.manage.profilesection.data.Profile
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself, so the presenter can call it exactly like a view. Each override
 * follows the same five steps; only the command class and the forwarded method differ.
 */
class `ProfileSectionsOverviewContract$$State` : MvpViewState<ProfileSectionsOverviewContract>(), ProfileSectionsOverviewContract {

    /**
     * A null result is stored and forwarded unchanged; nothing here filters the list or checks it
     * for emptiness.
     */
    override fun showProfileListResult(result: List<Profile>?) {
        val command: ViewCommand<ProfileSectionsOverviewContract> = ShowProfileListResultCommand(result)
        viewCommands.beforeApply(command)
        // Returning here skips afterApply but leaves the command queued by beforeApply, so it is
        // still delivered once a view attaches.
        if (hasNotView()) return
        // views may hold several attached views; each receives the same arguments, in the order
        // the loop visits them.
        for (contract in views) contract.showProfileListResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Queued as a separate kind from the result command, so a later result does not remove a
     * pending error from replay, and vice versa.
     */
    override fun showProfileListError(result: String?) {
        val command: ViewCommand<ProfileSectionsOverviewContract> = ShowProfileListErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showProfileListError(result)
        viewCommands.afterApply(command)
    }

    /**
     * Carries no data; replaying it only repeats the notice that the presenter's order change
     * succeeded.
     */
    override fun showProfileChangedResult() {
        val command: ViewCommand<ProfileSectionsOverviewContract> = ShowProfileChangedResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showProfileChangedResult()
        viewCommands.afterApply(command)
    }

    override fun showRemoveProfileResult() {
        val command: ViewCommand<ProfileSectionsOverviewContract> = ShowRemoveProfileResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showRemoveProfileResult()
        viewCommands.afterApply(command)
    }

    /**
     * BaseContract
     */
    override fun showProgress() {
        val command: ViewCommand<ProfileSectionsOverviewContract> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command: ViewCommand<ProfileSectionsOverviewContract> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Unlike the other error and result methods, error is non-null here and is passed on as given.
     */
    override fun showError(error: String) {
        val command: ViewCommand<ProfileSectionsOverviewContract> = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showError(error)
        viewCommands.afterApply(command)
    }


    /**
     * The parameters are MutableList, but the command keeps the same list objects without copying
     * them, so later changes to those lists appear when the command is replayed.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>?,
        archivedChildren: MutableList<Child>?,
        deletedChildren: MutableList<Child>?
    ) {
        val command: ViewCommand<ProfileSectionsOverviewContract> = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    /**
     * This is an overload with the same name as the three-list version. It has its own command
     * class, OnGotChildren1Command, to hold its single string argument.
     */
    override fun onGotChildren(result: String?) {
        val command: ViewCommand<ProfileSectionsOverviewContract> = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotChildren(result)
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command: ViewCommand<ProfileSectionsOverviewContract> = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotRooms(result)
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command: ViewCommand<ProfileSectionsOverviewContract> = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command: ViewCommand<ProfileSectionsOverviewContract> = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * BaseChild<*> accepts children with any type argument; the command stores the list as a
     * read-only List.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command: ViewCommand<ProfileSectionsOverviewContract> = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * The tag string names the view method the command calls. apply invokes that method again on a
     * view during replay, passing the captured result.
     */
    inner class ShowProfileListResultCommand(val result: List<Profile>?) : ViewCommand<ProfileSectionsOverviewContract>(
        "showProfileListResult", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.showProfileListResult(result)
        }
    }

    inner class ShowProfileListErrorCommand(val result: String?) : ViewCommand<ProfileSectionsOverviewContract>(
        "showProfileListError", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.showProfileListError(result)
        }
    }

    inner class ShowProfileChangedResultCommand : ViewCommand<ProfileSectionsOverviewContract>(
        "showProfileChangedResult", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.showProfileChangedResult()
        }
    }

    inner class ShowRemoveProfileResultCommand : ViewCommand<ProfileSectionsOverviewContract>(
        "showRemoveProfileResult", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.showRemoveProfileResult()
        }
    }

    /**
     * BaseContract
     */
    inner class ShowProgressCommand : ViewCommand<ProfileSectionsOverviewContract>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ProfileSectionsOverviewContract>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ProfileSectionsOverviewContract>(
        "showError", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.showError(error)
        }
    }

    /**
     * The three lists are kept in the order onGotChildren receives them (active, archived,
     * deleted), and apply passes them back in that same order.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>?,
                             val archivedChildren: List<Child>?,
                             val deletedChildren: List<Child>?) : ViewCommand<ProfileSectionsOverviewContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Uses the same tag, "onGotChildren", as OnGotChildrenCommand; the 1 in the class name is what
     * tells the two overloads apart.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<ProfileSectionsOverviewContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<ProfileSectionsOverviewContract>(
        "onGotRooms", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>?) : ViewCommand<ProfileSectionsOverviewContract>(
        "showRoomsResult", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>?) : ViewCommand<ProfileSectionsOverviewContract>(
        "showAdminsResult", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    /**
     * The result list is held exactly as received, including null, until apply hands it to a view.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>?) : ViewCommand<ProfileSectionsOverviewContract>(
        "showChildrenResult", AddToEndSingleStrategy::class.java
    ) {

        override fun apply(contract: ProfileSectionsOverviewContract) {
            contract.showChildrenResult(result)
        }
    }
}
