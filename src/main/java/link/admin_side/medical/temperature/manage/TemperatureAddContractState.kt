/*
 * Records each call made on TemperatureAddContract and forwards it to every attached view, so a
 * view that attaches later can be brought up to date. Each method wraps its arguments in a nested
 * ViewCommand and hands it to viewCommands. It returns early when no view is attached; otherwise
 * it calls the same method on every view in views and then reports the command as applied. The
 * nested command classes hold the arguments and replay them through apply when the queue is
 * restored onto a view. All commands use AddToEndSingleStrategy, so the queue keeps only the
 * latest call of each kind rather than a history of calls.
 */
package link.admin_side.medical.temperature.manage

import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `TemperatureAddContract$$State` : MvpViewState<TemperatureAddContract>(), TemperatureAddContract {
    /**
     * Every method below follows the same four steps as this one; only the command class and the
     * arguments differ.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        // Queueing happens before the no-view check, so a call made while no view is attached is
        // still kept and replayed when a view attaches; under AddToEndSingleStrategy an earlier
        // command of the same kind is dropped here first.
        viewCommands.beforeApply(command)

        // With no views there is nothing to call, and returning here also skips afterApply, which
        // is only reported once the command has reached the views.
        if (hasNotView()) {
            return
        }

        // views may hold more than one view, and each receives the same result string in turn.
        for (controller in views) {
            controller.onGotRooms(result)
        }

        // Tells the strategy that the command has been applied; under AddToEndSingleStrategy the
        // command stays queued so it can be replayed on a later attach.
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This three-list overload is held by OnGotChildrenCommand. That is a separate class from
     * OnGotChildren1Command, which the string overload uses, so each overload has its own command
     * even though both carry the tag onGotChildren.
     */
    override fun onGotChildren(
        activeChildren: List<link.admin_side.children.data.Child>,
        archivedChildren: List<link.admin_side.children.data.Child>,
        deletedChildren: List<link.admin_side.children.data.Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * child may be null; it is stored and forwarded as is, with no check.
     */
    override fun showResult(child: Child?) {
        val command = ShowResultCommand(child)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.showResult(child)
        }

        viewCommands.afterApply(command)
    }

    override fun onRecordAdded(data: TemperatureAddResponseData?) {
        val command = OnRecordAddedCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.onRecordAdded(data)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Only the id is kept, so a replay tells the view again that the same record was deleted.
     */
    override fun onRecordDeleted(recordId: Long) {
        val command = OnRecordDeletedCommand(recordId)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.onRecordDeleted(recordId)
        }

        viewCommands.afterApply(command)
    }

    override fun onNoteEdited(id: Long, note: String) {
        val command = OnNoteEditedCommand(id, note)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.onNoteEdited(id, note)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, so ShowProgressCommand carries nothing, and a replay just calls
     * showProgress again; the same holds for hideProgress below.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (controller in views) {
            controller.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The tag string and strategy class passed to ViewCommand identify the command to the queue,
     * and apply is what runs when the queued command is replayed onto a view.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<TemperatureAddContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<TemperatureAddContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<TemperatureAddContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<TemperatureAddContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.onGotRooms(result)
        }
    }

    /**
     * The suffix 1 tells this string version apart from OnGotChildrenCommand, since both replay a
     * method named onGotChildren.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<TemperatureAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<link.admin_side.children.data.Child>,
        val archivedChildren: List<link.admin_side.children.data.Child>,
        val deletedChildren: List<link.admin_side.children.data.Child>) :
        ViewCommand<TemperatureAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<TemperatureAddContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<TemperatureAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<TemperatureAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.showProgress()
        }
    }

    inner class OnNoteEditedCommand(val id: Long, val note: String) :
        ViewCommand<TemperatureAddContract>("onNoteEdited", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.onNoteEdited(id, note)
        }
    }

    inner class OnRecordDeletedCommand(val recordId: Long) :
        ViewCommand<TemperatureAddContract>("onRecordDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.onRecordDeleted(recordId)
        }
    }

    inner class OnRecordAddedCommand(val data: TemperatureAddResponseData?) :
        ViewCommand<TemperatureAddContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.onRecordAdded(data)
        }
    }

    /**
     * The field is named person while the method parameter is child; apply passes it, possibly
     * null, straight to showResult.
     */
    inner class ShowResultCommand(val person: Child?) :
        ViewCommand<TemperatureAddContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(controller: TemperatureAddContract) {
            controller.showResult(person)
        }
    }
}
