/*
 * Records every call made to the edit screen's view and forwards it to the views that are
 * attached, so a view that attaches later or is recreated gets the state replayed. Each method
 * builds a command object and hands it to the viewCommands queue through beforeApply. If no view
 * is attached, it returns early; otherwise it calls the same method on each attached view and then
 * calls afterApply. A command's apply repeats its call on a single view when the queue replays it.
 * All commands use AddToEndSingleStrategy, so a new command drops any earlier queued command of
 * the same class.
 */
package link.parent_side.starting_points.edit

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself, so presenters call it as if it were the view. The methods with
 * no declaration in StartingPointsEditContract are inherited from BaseContract.
 */
open class `StartingPointsEditContract$$State` : MvpViewState<StartingPointsEditContract>(),
    StartingPointsEditContract {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // The command is queued before the attached-view check, so it is kept even when no view
        // exists and is applied once one attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        // Reached only when at least one view was attached; with none, the early return skips this
        // hook.
        viewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag, and the strategy class decides how this command sits in the
     * queue relative to earlier ones.
     */
    inner class ShowProgressCommand :
        ViewCommand<StartingPointsEditContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) = mvpView.showProgress()
    }

    /**
     * Show and hide progress are separate classes, so a queued show and hide can both remain.
     * Queue order is kept, so the later of the two wins on replay.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<StartingPointsEditContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) = mvpView.hideProgress()
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the message so a replay shows the same text; a newer showError replaces this queued
     * one.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<StartingPointsEditContract>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) = mvpView.showError(error)
    }

    /**
     * A null result is queued and forwarded unchanged, and the view decides what to do with it.
     */
    override fun showResult(result: StartingPointsAchievementResponse?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowResultCommand(val result: StartingPointsAchievementResponse?) :
        ViewCommand<StartingPointsEditContract>(
            "showResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) = mvpView.showResult(result)
    }

    /**
     * Save errors have their own command class, so they do not displace a queued load error from
     * showError.
     */
    override fun showErrorOnSave(error: String) {
        val command = ShowErrorOnSaveCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showErrorOnSave(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorOnSaveCommand(val error: String) :
        ViewCommand<StartingPointsEditContract>(
            "showErrorOnSave",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) = mvpView.showErrorOnSave(error)
    }

    /**
     * The result is untyped because the save call's response data is Any.
     */
    override fun showResultOnSave(result: Any?) {
        val command = ShowResultOnSaveCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showResultOnSave(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowResultOnSaveCommand(val result: Any?) :
        ViewCommand<StartingPointsEditContract>(
            "showResultOnSave",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) = mvpView.showResultOnSave(result)
    }

    /**
     * The three lists are passed to the views and stored in the command by reference, so any later
     * edits to them are what a replay shows.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val command =
            OnGotChildrenCommand(
                activeChildren,
                archivedChildren,
                deletedChildren
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) :
        ViewCommand<StartingPointsEditContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) {
            return mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This overload of onGotChildren takes a string, so its command needs a distinct class name,
     * OnGotChildren1Command.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with OnGotChildrenCommand but is a separate class, so the strategy does not
     * let one replace the other.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<StartingPointsEditContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) {
            return mvpView.onGotChildren(result)
        }
    }

    /**
     * Accepts null and forwards it as is.
     */
    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String?) :
        ViewCommand<StartingPointsEditContract>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) {
            return mvpView.onGotRooms(result)
        }
    }

    /**
     * Rooms, admins and children each have their own command class, so the latest list of each
     * kind is kept separately for replay.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) :
        ViewCommand<StartingPointsEditContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) {
            return mvpView.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) :
        ViewCommand<StartingPointsEditContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: StartingPointsEditContract) {
            return mvpView.showAdminsResult(result)
        }
    }

    /**
     * The star projection allows lists of children with any BaseChild relationship type.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) :
        ViewCommand<StartingPointsEditContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
        ) {
        /**
         * Replays the stored list on one view.
         */
        override fun apply(mvpView: StartingPointsEditContract) {
            return mvpView.showChildrenResult(result)
        }
    }
}
