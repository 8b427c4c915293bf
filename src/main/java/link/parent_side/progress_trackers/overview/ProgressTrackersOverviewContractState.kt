/*
 * Buffers calls to the overview view so they can be replayed to views attached later. Each
 * override wraps its arguments in a command and hands it to viewCommands.beforeApply, which keeps
 * it under the command's strategy. It returns early when no view is attached, and otherwise calls
 * the same method on every attached view before calling afterApply. Each command's apply repeats
 * the call on a single view, which is how the queue restores state when a view reattaches. Only
 * showResult comes from ProgressTrackersOverviewContract; the other overrides must be declared in
 * BaseContract, since Kotlin rejects an override with no matching supertype member.
 */
package link.parent_side.progress_trackers.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.progress_trackers.overview.data.Relationships

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ProgressTrackersOverviewContract$$State` :
    MvpViewState<ProgressTrackersOverviewContract>(), ProgressTrackersOverviewContract {

    /**
     * beforeApply runs before the view check, so a result arriving while no view is attached is
     * still kept and delivered once a view attaches.
     */
    override fun showResult(
        allChildren: ArrayList<BaseChild<Relationships>>,
        childrenHistorical: ArrayList<BaseChild<Relationships>>
    ) {
        val command = ShowResultCommand(
            allChildren,
            childrenHistorical
        )
        viewCommands.beforeApply(command)

        // Returning here skips both the direct calls and afterApply, and leaves the command
        // recorded by beforeApply for later replay.
        if (hasNotView()) {
            return
        }

        // Every attached view gets the call directly, not through the queued command.
        for (view in views) {
            view.showResult(allChildren, childrenHistorical)
        }
        // afterApply lets the strategy act on a command once views have received it; under
        // AddToEndSingleStrategy the command stays in the queue.
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress use different tags, so both can sit in the queue at once. A
     * show followed by a hide replays in that order and leaves progress hidden.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error survives: calling with "b" after "a" replaces the queued "a" command,
     * because both share the showError tag.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(
            error
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload and onGotChildren(String) below both use the tag "onGotChildren", so under
     * AddToEndSingleStrategy a call to either one removes the queued command of the other.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val command = OnGotChildrenCommand(
            activeChildren,
            archivedChildren,
            deletedChildren
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        // The 1 suffix separates this command type from OnGotChildrenCommand, which carries the
        // three-list overload.
        val command = OnGotChildren1Command(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(
            result
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(
            rooms
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(
            admins
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(
            children
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command keeps the arguments of one call, and apply repeats that call on the given view.
     * The string passed to ViewCommand is the tag that AddToEndSingleStrategy matches on when it
     * drops an earlier command.
     */
    inner class ShowChildrenResultCommand(
        val result: MutableList<BaseChild<*>>
    ) : ViewCommand<ProgressTrackersOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(
        val result: MutableList<Admin>
    ) : ViewCommand<ProgressTrackersOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(
        val result: MutableList<BaseRoom>
    ) : ViewCommand<ProgressTrackersOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(
        val result: String
    ) : ViewCommand<ProgressTrackersOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(
        val result: String
    ) : ViewCommand<ProgressTrackersOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) : ViewCommand<ProgressTrackersOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(
        val error: String
    ) : ViewCommand<ProgressTrackersOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<ProgressTrackersOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<ProgressTrackersOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.showProgress()
        }
    }

    /**
     * Holds the two list references it was built with, so a replay shows their contents as they
     * are at replay time rather than at the original call.
     */
    inner class ShowResultCommand(
        val allChildren: ArrayList<BaseChild<Relationships>>,
        val childrenHistorical: ArrayList<BaseChild<Relationships>>
    ) : ViewCommand<ProgressTrackersOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProgressTrackersOverviewContract) {
            view.showResult(allChildren, childrenHistorical)
        }
    }

}
