/*
 * Records each view call as a command in the Moxy view-state queue and forwards it to every
 * attached view, so a view that attaches later can be brought up to date by replaying the queue.
 * Each public override builds a command that captures its arguments and passes it to
 * viewCommands.beforeApply. Then, only if a view is attached, it calls the same method on each
 * view and finishes with afterApply. Each inner command class keeps those arguments, and its apply
 * re-issues the matching call on a given view. Every command here uses AddToEndSingleStrategy.
 */
package link.admin_side.daily.dailychecklist.action

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by this generated-style class name.
class `SettingsAddEditActionsContract$$State` : MvpViewState<SettingsAddEditActionsContract>(), SettingsAddEditActionsContract {
    override fun onAddActionFromRiskArea(rawJsonResponse: String) {
        val command = OnAddActionFromRiskAreaCommand(rawJsonResponse)
        // beforeApply runs before the view check so the command is queued even while no view is
        // attached. AddToEndSingleStrategy removes an earlier queued command of the same class and
        // appends this one, so the queue holds at most one command per class.
        viewCommands.beforeApply(command)
        // With no view attached the method returns after queueing. afterApply is skipped, and the
        // stored command reaches the next view that attaches through its apply.
        if (hasNotView()) return
        // Attached views get the call directly with the original arguments, not through the
        // command's apply.
        for (view in views) {
            view.onAddActionFromRiskArea(rawJsonResponse)
        }
        // afterApply lets the strategy act after delivery. AddToEndSingleStrategy leaves the
        // command queued, so later views still receive it.
        viewCommands.afterApply(command)
    }

    /**
     * The queued command keeps only the ids of the latest edit, because replacement goes by
     * command class, not by arguments. Example: editing action 1 in area A, then action 2 in area
     * B, leaves only the B/2 command to replay.
     */
    override fun onEditActionFromRiskArea(areaId: String, actionId: String, rawJsonResponse: String) {
        val command = OnEditActionFromRiskAreaCommand(areaId, actionId, rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onEditActionFromRiskArea(areaId, actionId, rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The same class-based replacement applies here. After two removals, only the second pair of
     * ids and its response is replayed to a view that attaches later.
     */
    override fun onRemoveActionsFromRiskArea(areaId: String, actionId: String, rawJsonResponse: String) {
        val command = OnRemoveActionsFromRiskAreaCommand(areaId, actionId, rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onRemoveActionsFromRiskArea(areaId, actionId, rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The add and edit responses use separate command classes, so a new add does not displace a
     * queued edit, and the reverse also holds.
     */
    override fun onAddActions(rawJsonResponse: String) {
        val command = OnAddActionsCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onAddActions(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onEditAction(rawJsonResponse: String) {
        val command = OnEditActionCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onEditAction(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Risk areas, actions and actions for an area each have their own command class. A late view
     * therefore receives the latest response for each of the three.
     */
    override fun onGotRiskAreas(rawJsonResponse: String) {
        val command = OnGotRiskAreasCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRiskAreas(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotActions(rawJsonResponse: String) {
        val command = OnGotActionsCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onGotActions(rawJsonResponse)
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
     * Rooms, admins and children results are queued separately, one command per kind. A later call
     * of the same kind replaces the earlier list in the queue.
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
     * Show and hide are different command classes, so both stay queued in the order of their
     * latest calls. Example: show, hide, show leaves [hide, show], and replay ends with progress
     * shown.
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
     * The last error stays queued, so a view attaching later is shown that error message again.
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
     * The two onGotChildren overloads queue different command classes. Sending the three lists
     * does not displace a queued raw-response call, and the reverse also holds.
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
     * The string given to ViewCommand is the view method's name. apply calls that method on the
     * view Moxy passes in, using the stored fields.
     */
    inner class ShowChildrenResultCommand(
        val result: List<BaseChild<*>>
    ) : ViewCommand<SettingsAddEditActionsContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(
        val result: List<Admin>
    ) : ViewCommand<SettingsAddEditActionsContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(
        val result: List<BaseRoom>
    ) : ViewCommand<SettingsAddEditActionsContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(
        val result: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onGotRooms(result)
        }
    }

    /**
     * This class uses the same "onGotChildren" tag as OnGotChildrenCommand but is a separate
     * class, and it carries the raw-response overload. Its field is named result even though it
     * holds the response string.
     */
    inner class OnGotChildren1Command(
        val result: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * The active, archived and deleted lists are stored together and replayed in one call, so a
     * new view receives all three at once.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<SettingsAddEditActionsContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(
        val error: String
    ) : ViewCommand<SettingsAddEditActionsContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.showError(error)
        }
    }

    /**
     * Commands without arguments are still created fresh on every call. Queue replacement treats
     * each new instance as the latest of its class.
     */
    inner class HideProgressCommand : ViewCommand<SettingsAddEditActionsContract>("hideProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<SettingsAddEditActionsContract>("showProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.showProgress()
        }
    }

    inner class OnGotActionsForAreaCommand(
        val rawJsonResponse: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onGotActionsForArea", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onGotActionsForArea(rawJsonResponse)
        }
    }

    inner class OnGotActionsCommand(
        val rawJsonResponse: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onGotActions", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onGotActions(rawJsonResponse)
        }
    }

    inner class OnGotRiskAreasCommand(
        val rawJsonResponse: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onGotRiskAreas", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onGotRiskAreas(rawJsonResponse)
        }
    }

    inner class OnEditActionCommand(
        val rawJsonResponse: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onEditAction", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onEditAction(rawJsonResponse)
        }
    }

    inner class OnAddActionsCommand(
        val rawJsonResponse: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onAddActions", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onAddActions(rawJsonResponse)
        }
    }

    /**
     * areaId and actionId are replayed together with the response from the same call, so the view
     * sees them matched as they were sent.
     */
    inner class OnRemoveActionsFromRiskAreaCommand(
        val areaId: String,
        val actionId: String,
        val rawJsonResponse: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onRemoveActionsFromRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onRemoveActionsFromRiskArea(areaId, actionId, rawJsonResponse)
        }
    }

    /**
     * Replayed with the same areaId, actionId and response that were captured when the command
     * was created.
     */
    inner class OnEditActionFromRiskAreaCommand(
        val areaId: String,
        val actionId: String,
        val rawJsonResponse: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onEditActionFromRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onEditActionFromRiskArea(areaId, actionId, rawJsonResponse)
        }
    }

    /**
     * Unlike the edit and remove commands, this one carries only the response and no area or
     * action id.
     */
    inner class OnAddActionFromRiskAreaCommand(
        val rawJsonResponse: String
    ) : ViewCommand<SettingsAddEditActionsContract>("onAddActionFromRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsAddEditActionsContract) {
            view.onAddActionFromRiskArea(rawJsonResponse)
        }
    }
}
