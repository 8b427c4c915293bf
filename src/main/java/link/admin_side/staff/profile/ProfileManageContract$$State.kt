/*
 * Implements the profile view contract as a queue of replayable commands that sits between the
 * presenter and any attached views. Each method wraps its arguments in a command and lets the
 * command queue record it. It then forwards the call to every attached view and tells the queue
 * the command was applied. When a view attaches later, the queued commands are replayed through
 * their apply methods, so the screen gets back its last profile, progress, error and list state.
 */
package link.admin_side.staff.profile

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ProfileManageContract$$State` : MvpViewState<ProfileManageContract>(), ProfileManageContract {

    override fun showMyProfile(result: ProfileModel?) {
        val command = ShowMyProfileCommand(result)
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached; under AddToEndSingleStrategy an older command of the same kind is removed and
        // this one is appended at the end.
        viewCommands.beforeApply(command)

        // Returning here leaves the command queued but not delivered; it reaches the view when one
        // attaches and the queue is replayed.
        if (hasNotView())
            return

        for (view in views)
            view.showMyProfile(result)

        // afterApply is the strategy's hook after delivery; the early return above means it is
        // skipped when no view is attached.
        viewCommands.afterApply(command)
    }

    override fun showSaveProfileResult() {
        val command = ShowSaveProfileResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.showSaveProfileResult()

        viewCommands.afterApply(command)
    }

    /**
     * Showing and hiding progress are separate command kinds, so both can sit in the queue and
     * replay in order. For example, showProgress then hideProgress gives [Show, Hide] and a newly
     * attached view ends hidden. A further showProgress moves Show to the end, giving [Hide,
     * Show], and the view ends visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.showProgress()

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.hideProgress()

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.showError(error)

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>, deletedChildren: MutableList<Child>) {
        // The three lists are stored by reference in the command, so changes made to them
        // afterwards show up when the command is replayed.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)

        viewCommands.afterApply(command)
    }

    /**
     * This overload reports a children-loading error. It is queued as its own command kind,
     * separate from the three-list success call above, so a replay can deliver both.
     */
    override fun onGotChildren(error: String) {
        val command = OnGotChildren1Command(error)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.onGotChildren(error)

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(error: String) {
        val command = OnGotRoomsCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.onGotRooms(error)

        viewCommands.afterApply(command)
    }

    /**
     * Rooms, admins and children lists each have their own command kind, so the queue keeps only
     * the newest list of each type.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.showRoomsResult(result)

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.showAdminsResult(result)

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.showChildrenResult(result)

        viewCommands.afterApply(command)
    }

    /**
     * Each command class holds the arguments of one contract call and a tag naming it; apply
     * repeats that call with the stored arguments on a view that attaches after the original call.
     */
    inner class ShowMyProfileCommand(@JvmField val result: ProfileModel?) : ViewCommand<ProfileManageContract>("showMyProfile", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.showMyProfile(result)
        }
    }

    inner class ShowSaveProfileResultCommand() : ViewCommand<ProfileManageContract>("showSaveProfileResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.showSaveProfileResult()
        }
    }

    inner class ShowProgressCommand() : ViewCommand<ProfileManageContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand() : ViewCommand<ProfileManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(@JvmField val error: String) : ViewCommand<ProfileManageContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.showError(error)
        }
    }

    inner class OnGotChildrenCommand(@JvmField val activeChildren: MutableList<Child>, @JvmField val archivedChildren: MutableList<Child>, @JvmField val deletedChildren: MutableList<Child>) : ViewCommand<ProfileManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Shares the onGotChildren tag with the list command but is a separate class, and it keeps the
     * error text in a field named result.
     */
    inner class OnGotChildren1Command(@JvmField val result: String) : ViewCommand<ProfileManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(@JvmField val result: String) : ViewCommand<ProfileManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(@JvmField val result: MutableList<BaseRoom>) : ViewCommand<ProfileManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(@JvmField val result: MutableList<Admin>) : ViewCommand<ProfileManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(@JvmField val result: MutableList<BaseChild<*>>) : ViewCommand<ProfileManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProfileManageContract) {
            view.showChildrenResult(result)
        }
    }
}
