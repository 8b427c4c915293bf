/*
 * Moxy view state for the profile add/edit screen. The presenter calls these methods as if they
 * were the view, and each call is wrapped in a command object. That command is recorded in
 * viewCommands under the AddToEndSingle strategy, then forwarded to every attached view. When no
 * view is attached, the call only stays queued, and a view that attaches later receives it by
 * replay through the command's apply. Every override repeats this pattern, both for
 * ProfileAddEditContract's own method and for the BaseContract methods it inherits.
 */
package link.admin_side.manage.profilesection.manage

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ProfileAddEditContract$$State`: MvpViewState<ProfileAddEditContract>(), ProfileAddEditContract {
    /**
     * Every override below keeps the same order: record the command first so replay can see it,
     * forward it to live views, then let the strategy finish with afterApply.
     */
    override fun onProfileUpdated() {
        val command = OnProfileUpdatedCommand()
        // Recording before the view check keeps the command even with no view attached; moving it
        // below the return would lose calls made while the screen is detached.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply as well as delivery.
        if (hasNotView()) return
        for (v in views) {
            // The !! throws if the views collection ever holds a null entry.
            v!!.onProfileUpdated()
        }
        viewCommands.afterApply(command)
    }

    /**
     * apply is the replay path for views that attach later; it throws on a null view because of
     * the !!.
     */
    inner class OnProfileUpdatedCommand: ViewCommand<ProfileAddEditContract>("onProfileUpdated", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.onProfileUpdated()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) {
            v!!.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<ProfileAddEditContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) {
            v!!.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<ProfileAddEditContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.hideProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) {
            v!!.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The error text is stored in the command, so a replay shows the same message.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<ProfileAddEditContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.showError(error)
        }
    }

    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) {
            v!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Any of the three lists may be null; the command keeps the references it was given.
     */
    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) : ViewCommand<ProfileAddEditContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Second onGotChildren overload, taking a raw string result. It gets its own command class,
     * OnGotChildren1Command, although both commands use the tag onGotChildren.
     */
    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) {
            v!!.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(val result: String?) : ViewCommand<ProfileAddEditContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.onGotChildren(result)
        }
    }

    /**
     * Like the string onGotChildren, the rooms result is passed through unchanged, null included.
     */
    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) {
            v!!.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<ProfileAddEditContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.onGotRooms(result)
        }
    }

    override fun showRoomsResult(rooms: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) {
            v!!.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The constructor parameter is named result although the view method calls it rooms; the value
     * is the same list.
     */
    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<ProfileAddEditContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(admins: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) {
            v!!.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<ProfileAddEditContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.showAdminsResult(result)
        }
    }

    /**
     * The star projection lets children of any BaseChild type share one list.
     */
    override fun showChildrenResult(children: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) {
            v!!.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<ProfileAddEditContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: ProfileAddEditContract?) {
            t!!.showChildrenResult(result)
        }
    }
}
