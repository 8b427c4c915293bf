/*
 * Sits between a presenter and any attached MedicalOverviewContract views: each call is wrapped in
 * a ViewCommand, recorded in viewCommands, then forwarded to every attached view. Recording
 * happens before the no-view check, so calls made while no view is attached are kept and reach a
 * view when it attaches and Moxy replays the stored commands. Every command uses
 * AddToEndSingleStrategy, so the replay holds the latest call of each kind rather than a full
 * history. Each override repeats the same four steps, and each nested command class holds the
 * arguments needed to repeat one call.
 */
package link.admin_side.medical.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.CardInfo

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `MedicalOverviewContract$$State` : MvpViewState<MedicalOverviewContract>(), MedicalOverviewContract {

    /**
     * Forwards a result string to the view; every other override in this class repeats these steps
     * unchanged.
     */
    override fun showResult(result: String) {
        val command = ShowResultCommand(result)
        // Recording must come before the hasNotView check; if it moved after, calls made while the
        // screen is detached would be lost.
        viewCommands.beforeApply(command)
        // With no view attached, afterApply is skipped as well, and the command stays queued for
        // replay on attach.
        if (hasNotView()) return
        // views can hold more than one attached view, and each receives the same call with the
        // same argument.
        for (controller in views) {
            controller.showResult(result)
        }
        // Gives the strategy its post-delivery step; under AddToEndSingleStrategy the command
        // simply stays stored for later replay.
        viewCommands.afterApply(command)
    }

    /**
     * Stores the result so apply can repeat showResult on a view that attaches later; "showResult"
     * is the command's tag.
     */
    inner class ShowResultCommand(val result: String) :
            ViewCommand<MedicalOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.showResult(result)
        }
    }

    override fun showRooms(result: String) {
        val command = ShowRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.showRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsCommand(val result: String) :
        ViewCommand<MedicalOverviewContract>("showRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.showRooms(result)
        }
    }

    override fun showChildren(result: String) {
        val command = ShowChildrenCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.showChildren(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenCommand(val result: String) :
        ViewCommand<MedicalOverviewContract>("showChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.showChildren(result)
        }
    }

    /**
     * All five values are captured together, so a replay shows the same child, card and ids as the
     * original call.
     */
    override fun showData(result: String, id: String, medId: String, child: Child, cardInfo: CardInfo) {
        val command = ShowDataCommand(result, id, medId, child, cardInfo)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.showData(result, id, medId, child, cardInfo)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the Child and CardInfo it was given, not copies, so a later change to
     * those objects appears on replay.
     */
    inner class ShowDataCommand(
        val result: String, val id: String, val medId: String, val child: Child, val cardInfo: CardInfo
    ) : ViewCommand<MedicalOverviewContract>("showData", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.showData(result, id, medId, child, cardInfo)
        }
    }

    /**
     * showProgress and hideProgress come from BaseContract and have separate commands, each kept
     * once in the queue. Example: showProgress, hideProgress, showProgress leaves the queue as
     * hide then show, so a view that attaches afterwards ends with progress shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<MedicalOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<MedicalOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.hideProgress()
        }
    }

    /**
     * A new error replaces the stored earlier one, so only the latest message is replayed.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.showError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) :
            ViewCommand<MedicalOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.showError(error)
        }
    }

    /**
     * Delivers the active, archived and deleted lists in one call; the command keeps these same
     * list objects for replay.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<MedicalOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Overload taking a raw result string; OnGotChildren1Command is a separate class from
     * OnGotChildrenCommand, though both use the "onGotChildren" tag, so each overload stores its
     * own arguments.
     */
    override fun onGotChildren(result: String) {
        val command =
            OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(
        val result: String
    ) : ViewCommand<MedicalOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.onGotChildren(result)
        }
    }

    override fun onGotRooms(result: String) {
        val command =
            OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(
        val result: String
    ) : ViewCommand<MedicalOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.onGotRooms(result)
        }
    }

    /**
     * The rooms list is stored in a command field named result, and apply passes it back as the
     * rooms argument.
     */
    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command =
            ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(
        val result: List<BaseRoom>
    ) : ViewCommand<MedicalOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command =
            ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(
        val result: List<Admin>
    ) : ViewCommand<MedicalOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.showAdminsResult(result)
        }
    }

    /**
     * The star projection lets one list carry BaseChild values with any type argument.
     */
    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command =
            ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (controller in views) {
            controller.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(
        val result: List<BaseChild<*>>
    ) : ViewCommand<MedicalOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: MedicalOverviewContract) {
            controller.showChildrenResult(result)
        }
    }
}
