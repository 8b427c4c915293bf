/*
 * Records each ChildrenOverviewView call as a command and relays it to every attached view, so a
 * view that attaches later can be brought up to date by replaying the queue. Each override builds
 * a command holding its arguments and passes it to viewCommands.beforeApply. It then returns if no
 * view is attached, and otherwise calls the same method on each view and ends with afterApply. The
 * inner command classes carry the arguments and repeat the call in apply when the queue is
 * replayed. All commands use AddToEndSingleStrategy, matching the interface annotation.
 */
package link.admin_side.children.overview

import link.admin_side.children.data.Child
import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.admin_side.manage.profilesection.data.Profile
import link.admin_side.manage.rooms.data.RoomItem
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Stands in for the view on the presenter's side and draws nothing itself. Its viewCommands queue
 * is kept while views detach and reattach, which is what lets screen state survive recreation.
 */
class `ChildrenOverviewView$$State` : MvpViewState<ChildrenOverviewView>(), ChildrenOverviewView {
    override fun showProfileSuccess(result: List<Profile>?) {
        // The command keeps the same list reference, not a copy, so later changes to that list
        // show up when the command is replayed.
        val command =
            ShowProfileSuccessCommand(result)
        // The command is queued before the view check so the result is not lost when nothing is
        // attached. Under AddToEndSingleStrategy an earlier showProfileSuccess entry is dropped
        // and this one goes to the end.
        viewCommands.beforeApply(command)

        // With no view attached the call ends here, leaving the command queued for the next attach
        // and skipping afterApply.
        if (hasNotView()) {
            return
        }

        // views can hold more than one attached view. Each one gets the call directly rather than
        // through command.apply.
        for (view in views) {
            view.showProfileSuccess(result)
        }

        // This strategy hook runs after delivery. For AddToEndSingleStrategy the command stays
        // queued, so it is replayed again on every later attach.
        viewCommands.afterApply(command)
    }

    /**
     * An error is recorded like any other command. It is replayed on reattach until a newer
     * showProfileError replaces it, and a later showProfileSuccess does not remove it because it
     * is a different command.
     */
    override fun showProfileError() {
        val command =
            ShowProfileErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProfileError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * There are no arguments: the queued command only marks that a move succeeded, and replay
     * repeats that signal to a newly attached view.
     */
    override fun moveChildSuccess() {
        val command =
            MoveChildSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.moveChildSuccess()
        }

        viewCommands.afterApply(command)
    }

    override fun removeChildSuccess() {
        val command =
            RemoveChildSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.removeChildSuccess()
        }

        viewCommands.afterApply(command)
    }

    override fun restoreChildSuccess() {
        val command =
            RestoreChildSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.restoreChildSuccess()
        }

        viewCommands.afterApply(command)
    }

    /**
     * type travels as a raw Int whose meaning is left to the view. result and child may each be
     * null and are forwarded unchanged.
     */
    override fun showViewChildSuccess(result: String?, type: Int, child: Child?) {
        val command =
            ShowViewChildSuccessCommand(
                result,
                type,
                child
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showViewChildSuccess(result, type, child)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The error text may be null here, unlike showAccessChildError and showError, which take a
     * non-null String.
     */
    override fun showViewChildError(error: String?) {
        val command =
            ShowViewChildErrorCommand(
                error
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showViewChildError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * isCopy and child are stored alongside result, so a replay reproduces the same access outcome
     * for the same child.
     */
    override fun showAccessChildSuccess(result: ChildrenOverviewResponse?,
        isCopy: Boolean,
        child: Child?) {
        val command =
            ShowAccessChildSuccessCommand(
                result,
                isCopy,
                child
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAccessChildSuccess(result, isCopy, child)
        }

        viewCommands.afterApply(command)
    }

    override fun showAccessChildError(error: String) {
        val command =
            ShowAccessChildErrorCommand(
                error
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAccessChildError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A null list is forwarded as is, and that null is also what gets replayed.
     */
    override fun showRoomsSuccess(result: List<RoomItem>?) {
        val command =
            ShowRoomsSuccessCommand(
                result
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRoomsSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomsError() {
        val command =
            ShowRoomsErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRoomsError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * From here on the overrides implement callbacks that ChildrenOverviewView inherits from
     * BaseContract, following the same record-then-deliver pattern.
     */
    override fun showProgress() {
        val command =
            ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are separate command classes, so both may sit in the queue at
     * once. For example, show, hide, show leaves hide then show, so replay ends with the progress
     * visible, matching the last call.
     */
    override fun hideProgress() {
        val command =
            HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command =
            ShowErrorCommand(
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
     * The active, archived and deleted lists travel in one command, so a replay restores all three
     * together rather than a mix from different calls.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command =
            OnGotChildrenCommand(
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

    /**
     * This String overload gets its own command class, OnGotChildren1Command, so it does not
     * collide with the three-list overload's command.
     */
    override fun onGotChildren(result: String) {
        val command =
            OnGotChildren1Command(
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
        val command =
            OnGotRoomsCommand(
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

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command =
            ShowRoomsResultCommand(
                result
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command =
            ShowAdminsResultCommand(
                result
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * BaseChild<*> lets one list hold children of any type argument. The list reference is queued
     * as it stands.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command =
            ShowChildrenResultCommand(
                result
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command class below mirrors one method: constructor fields hold the arguments, and
     * apply repeats the call on a view during replay. The strategy passed here must match the
     * annotation for replay to behave like direct delivery.
     */
    inner class ShowProfileSuccessCommand(
        val result: List<Profile>?
    ) : ViewCommand<ChildrenOverviewView>("showProfileSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showProfileSuccess(result)
        }
    }

    inner class ShowProfileErrorCommand
        : ViewCommand<ChildrenOverviewView>("showProfileError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showProfileError()
        }
    }

    inner class MoveChildSuccessCommand
        : ViewCommand<ChildrenOverviewView>("moveChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.moveChildSuccess()
        }
    }

    inner class RemoveChildSuccessCommand
        : ViewCommand<ChildrenOverviewView>("removeChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.removeChildSuccess()
        }
    }

    inner class RestoreChildSuccessCommand
        : ViewCommand<ChildrenOverviewView>("restoreChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.restoreChildSuccess()
        }
    }

    /**
     * apply passes the stored values back in the original parameter order, so replay sees exactly
     * what the first call delivered.
     */
    inner class ShowViewChildSuccessCommand(
        val result: String?,
        val type: Int,
        val child: Child?
    ) : ViewCommand<ChildrenOverviewView>("showViewChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showViewChildSuccess(result, type, child)
        }
    }

    inner class ShowViewChildErrorCommand(
        val error: String?
    ) : ViewCommand<ChildrenOverviewView>("showViewChildError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showViewChildError(error)
        }
    }

    inner class ShowAccessChildSuccessCommand(
        val result: ChildrenOverviewResponse?,
        val isCopy: Boolean,
        val child: Child?
    ) : ViewCommand<ChildrenOverviewView>("showAccessChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showAccessChildSuccess(result, isCopy, child)
        }
    }

    inner class ShowAccessChildErrorCommand(
        val error: String
    ) : ViewCommand<ChildrenOverviewView>("showAccessChildError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showAccessChildError(error)
        }
    }

    inner class ShowRoomsSuccessCommand(
        val result: List<RoomItem>?
    ) : ViewCommand<ChildrenOverviewView>("showRoomsSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showRoomsSuccess(result)
        }
    }

    inner class ShowRoomsErrorCommand
        : ViewCommand<ChildrenOverviewView>("showRoomsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showRoomsError()
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<ChildrenOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<ChildrenOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(
        val error: String
    ) : ViewCommand<ChildrenOverviewView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showError(error)
        }
    }

    /**
     * This command shares the tag onGotChildren with OnGotChildren1Command, but the two are still
     * distinct classes carrying different payloads.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<ChildrenOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This class carries the single String form of onGotChildren. Its apply calls that overload,
     * not the three-list one.
     */
    inner class OnGotChildren1Command(
        val result: String
    ) : ViewCommand<ChildrenOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(
        val result: String
    ) : ViewCommand<ChildrenOverviewView>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(
        val result: List<BaseRoom>
    ) : ViewCommand<ChildrenOverviewView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(
        val result: List<Admin>
    ) : ViewCommand<ChildrenOverviewView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showAdminsResult(result)
        }
    }

    /**
     * Because this class implements the interface, adding a method to ChildrenOverviewView or
     * BaseContract requires a matching override above and a command class like these, or
     * compilation fails.
     */
    inner class ShowChildrenResultCommand(
        val result: List<BaseChild<*>>
    ) : ViewCommand<ChildrenOverviewView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenOverviewView) {
            view.showChildrenResult(result)
        }
    }
}
