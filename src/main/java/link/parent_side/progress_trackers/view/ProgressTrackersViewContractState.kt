/*
 * Queues and forwards every view callback of ProgressTrackersViewContract so the presenter can
 * call them whether or not a view is attached. Each method wraps its arguments in a command,
 * records it through viewCommands.beforeApply, then returns if no view is attached, leaving the
 * command to be replayed later; otherwise it calls every attached view and then afterApply. Every
 * command uses AddToEndSingleStrategy, which drops any queued command with the same tag and
 * appends the new one, so replay gives each tag's latest call in order.
 */
package link.parent_side.progress_trackers.view

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ProgressTrackersViewContract$$State` : MvpViewState<ProgressTrackersViewContract>(), ProgressTrackersViewContract {
    override fun showResult(result: CurrentAndSnapshotData?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)
        // Returning here still keeps the command queued, since beforeApply has already run; a view
        // attaching later receives it through the command's apply.
        if (hasNotView()) return
        // Every attached view receives the call, not just the first.
        for (v in views) v.showResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress have different tags, so both can stay queued; after
     * showProgress, hideProgress, showProgress the queue holds hideProgress then showProgress, and
     * replay leaves progress visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Because the tag is per method, only the most recent error message is kept for replay.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showError(error)
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.onGotChildren(result)
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.onGotRooms(result)
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Each command class stores the call's arguments, and its apply repeats that call on the given
     * view; the string passed to ViewCommand is the tag used for replacement.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>)
        : ViewCommand<ProgressTrackersViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.showChildrenResult(result) }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>)
        : ViewCommand<ProgressTrackersViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.showAdminsResult(result) }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>)
        : ViewCommand<ProgressTrackersViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.showRoomsResult(result) }
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<ProgressTrackersViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.onGotRooms(result) }
    }

    /**
     * This and OnGotChildrenCommand share the tag onGotChildren, so queuing either overload
     * removes the other and only the latest of the two is replayed.
     */
    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<ProgressTrackersViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.onGotChildren(result) }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>)
        : ViewCommand<ProgressTrackersViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
    }

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<ProgressTrackersViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.showError(error) }
    }

    inner class HideProgressCommand
        : ViewCommand<ProgressTrackersViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.hideProgress() }
    }

    inner class ShowProgressCommand
        : ViewCommand<ProgressTrackersViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.showProgress() }
    }

    /**
     * Keeps the last result, possibly null, and hands it to showResult on replay, so a view that
     * attaches later rebuilds the same list.
     */
    inner class ShowResultCommand(val currentAndSnapshotData: CurrentAndSnapshotData?)
        : ViewCommand<ProgressTrackersViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: ProgressTrackersViewContract) {  v.showResult(currentAndSnapshotData) }
    }

}
