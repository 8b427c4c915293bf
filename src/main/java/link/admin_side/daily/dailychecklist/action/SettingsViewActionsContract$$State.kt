/*
 * Queues and forwards every call made to the actions-settings view. Each override wraps its
 * arguments in a ViewCommand and records it through viewCommands.beforeApply. It then calls the
 * same method on every attached view and finishes with afterApply. When no view is attached, the
 * call stops after recording, so a view that attaches later gets the queued commands replayed
 * through each command's apply method. Every command uses AddToEndSingleStrategy, which keeps a
 * single entry per kind of command and moves the newest to the end of the queue.
 */
package link.admin_side.daily.dailychecklist.action

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Name follows Moxy's "$$State" convention, by which the view state is located.
class `SettingsViewActionsContract$$State` : MvpViewState<SettingsViewActionsContract>(), SettingsViewActionsContract {
    /**
     * The raw JSON is passed through unparsed, and the command keeps the string so that a view
     * attached later receives exactly the same text.
     */
    override fun onGotViewActions(rawJsonResponse: String) {
        val command = OnGotViewActionsCommand(rawJsonResponse)
        // Recording comes before the view check, so the call is kept even while no view is
        // attached; moving it below the check would lose the call for views that attach
        // afterwards.
        viewCommands.beforeApply(command)
        // With no views, afterApply is skipped; under AddToEndSingleStrategy that step removes
        // nothing, so the command stays queued for replay either way.
        if (hasNotView()) return
        // Every attached view receives the call directly, in the order the views collection yields
        // them.
        for (view in views) {
            view.onGotViewActions(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command stores the item reference itself, so replay hands a later view the same
     * ActionItem object that was passed here.
     */
    override fun onActionRemoved(item: ActionsList.ActionItem) {
        val command = OnActionRemovedCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onActionRemoved(item)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotActionsForArea(rawJsonResponse: String) {
        val command = OnGotActionsForAreaCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotActionsForArea(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Click events share the queue with data results, so with this strategy the latest edit,
     * remove or notes click stays queued and is delivered again to a view that attaches later.
     */
    override fun onEditClick(item: ActionsList.ActionItem) {
        val command = OnEditClickCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onEditClick(item)
        }
        viewCommands.afterApply(command)
    }

    override fun onRemoveClick(item: ActionsList.ActionItem) {
        val command = OnRemoveClickCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onRemoveClick(item)
        }
        viewCommands.afterApply(command)
    }

    override fun onNotesClick(item: ActionsList.ActionItem) {
        val command = OnNotesClickCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onNotesClick(item)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Progress state is restored by queue order: after showProgress then hideProgress, a new view
     * replays show then hide and ends hidden; a further showProgress moves that command to the
     * end, so replay ends with progress visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * An error message stays queued after delivery, so a reattached view shows the latest error
     * again until another showError replaces it.
     */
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
     * This overload takes the children already split into active, archived and deleted lists, and
     * passes each on as given, empty lists included.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The string overload is wrapped in OnGotChildren1Command, a separate class from the list
     * overload's command, although both carry the tag onGotChildren.
     */
    override fun onGotChildren(rawJsonResponse: String) {
        val command = OnGotChildren1Command(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(rawJsonResponse: String) {
        val command = OnGotRoomsCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRooms(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each result list is queued as passed, so a later view receives the most recent list given to
     * this call.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The star projection lets the list hold BaseChild instances of any type argument.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command stores the arguments of one call and repeats that call in apply when a
     * view is restored; the tag string and strategy class tell the queue how to manage it.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<SettingsViewActionsContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<SettingsViewActionsContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<SettingsViewActionsContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.showRoomsResult(result)
        }
    }

    /**
     * The field is named result, although it holds the raw JSON string passed to onGotRooms.
     */
    inner class OnGotRoomsCommand(val result: String) : ViewCommand<SettingsViewActionsContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.onGotRooms(result)
        }
    }

    /**
     * Replay of this command calls the string overload of onGotChildren, not the three-list one.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<SettingsViewActionsContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<SettingsViewActionsContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<SettingsViewActionsContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.showError(error)
        }
    }

    /**
     * Argument-free commands carry no state, so replay only repeats the call itself.
     */
    inner class HideProgressCommand : ViewCommand<SettingsViewActionsContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<SettingsViewActionsContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.showProgress()
        }
    }

    /**
     * The item is held for as long as the command stays queued, and it reaches the view again on
     * each replay.
     */
    inner class OnNotesClickCommand(val item: ActionsList.ActionItem) : ViewCommand<SettingsViewActionsContract>("onNotesClick", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.onNotesClick(item)
        }
    }

    inner class OnRemoveClickCommand(val item: ActionsList.ActionItem) : ViewCommand<SettingsViewActionsContract>("onRemoveClick", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.onRemoveClick(item)
        }
    }

    inner class OnEditClickCommand(val item: ActionsList.ActionItem) : ViewCommand<SettingsViewActionsContract>("onEditClick", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.onEditClick(item)
        }
    }

    inner class OnGotActionsForAreaCommand(val rawJsonResponse: String) : ViewCommand<SettingsViewActionsContract>("onGotActionsForArea", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.onGotActionsForArea(rawJsonResponse)
        }
    }

    inner class OnActionRemovedCommand(val item: ActionsList.ActionItem) : ViewCommand<SettingsViewActionsContract>("onActionRemoved", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.onActionRemoved(item)
        }
    }

    /**
     * Replaying this command hands the stored JSON text back to onGotViewActions unchanged.
     */
    inner class OnGotViewActionsCommand(val rawJsonResponse: String) : ViewCommand<SettingsViewActionsContract>("onGotViewActions", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsViewActionsContract) {
            view.onGotViewActions(rawJsonResponse)
        }
    }

}
