/*
 * Moxy view state that sits between a presenter and its attached SuncreamAddContract views and
 * implements every callback of the contract, including those from BaseContract. Each override
 * wraps its arguments in a matching inner command, hands it to viewCommands.beforeApply, forwards
 * the call to each attached view, and then calls afterApply. When no view is attached, the command
 * stays queued. Its apply method replays it on a view that attaches later. All commands use
 * AddToEndSingleStrategy, so repeated calls of one kind do not pile up in the queue.
 */
package link.admin_side.daily.sun_cream.manage

import link.admin_side.children.data.Child
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamChild
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The views collection and the viewCommands queue come from MvpViewState. The presenter calls
 * these overrides as if it were talking to a view.
 */
class `SuncreamAddContract$$State`: MvpViewState<SuncreamAddContract>(), SuncreamAddContract {
    /** Show progress */
    inner class ShowProgressCommand: ViewCommand<SuncreamAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        /**
         * Runs when a queued command is replayed on a view that attached after showProgress was
         * called.
         */
        override fun apply(contract: SuncreamAddContract) {
            contract.showProgress()
        }
    }

    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        // The command is recorded in the queue before delivery, so the state survives even when no
        // view is present.
        viewCommands.beforeApply(viewCommand)

        // Without an attached view the method stops here: afterApply is skipped, and the queued
        // command waits for apply on the next attach.
        if (hasNotView()) return

        // Every currently attached view gets the call directly, not through apply.
        for (contract in views) {
            contract.showProgress()
        }

        // Lets the strategy adjust the queue once the command has reached the attached views.
        viewCommands.afterApply(viewCommand)
    }

    /** Hide progress */
    inner class HideProgressCommand: ViewCommand<SuncreamAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.hideProgress()
        }
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)

        // Same early return as in showProgress. The hide command stays queued for a later view.
        if (hasNotView()) return

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    /** Show error */
    inner class ShowErrorCommand(val error: String): ViewCommand<SuncreamAddContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.showError(error)
        }
    }

    /**
     * The error string is captured in the command, so a view that attaches later receives the same
     * text.
     */
    override fun showError(error: String) {
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(viewCommand)
    }

    /** onGotChildren result */
    inner class OnGotChildrenCommand(
            val activeChildren: List<Child>,
            val archivedChildren: List<Child>,
            val deletedChildren: List<Child>
    ): ViewCommand<SuncreamAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        /**
         * Replays all three lists together, in the order active, archived, deleted, as captured at
         * call time.
         */
        override fun apply(contract: SuncreamAddContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

     /** onGotChildren result */
     inner class OnGotChildren1Command(
        val result: String
    ): ViewCommand<SuncreamAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        /**
         * Carries the single-string overload of onGotChildren. It shares the tag "onGotChildren"
         * with OnGotChildrenCommand but is a separate command class.
         */
        override fun apply(contract: SuncreamAddContract) {
            contract.onGotChildren(result)
        }
    }

    override fun onGotChildren(
            activeChildren: List<Child>,
            archivedChildren: List<Child>,
            deletedChildren: List<Child>
    ) {

        val viewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Overload that takes one string instead of three child lists. It is wrapped in
     * OnGotChildren1Command.
     */
    override fun onGotChildren(result: String) {
        val viewCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /** onGotRooms result */
    inner class OnGotRoomsCommand(val result: String): ViewCommand<SuncreamAddContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * The room result string is queued and forwarded unchanged.
     */
    override fun onGotRooms(result: String) {
        val viewCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotRooms(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /** showRoomsResult result */
    inner class ShowRoomsResultCommand(
            val result: List<BaseRoom>
    ): ViewCommand<SuncreamAddContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.showRoomsResult(result)
        }
    }

    /**
     * The rooms parameter is stored in the command's result field and replayed from there.
     */
    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val viewCommand = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showRoomsResult(rooms)
        }

        viewCommands.afterApply(viewCommand)
    }

    /** showAdminsResult result */
    inner class ShowAdminsResultCommand(
            val result: List<Admin>
    ): ViewCommand<SuncreamAddContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.showAdminsResult(result)
        }
    }

    /**
     * The admin list passed here is the one a later view receives on replay.
     */
    override fun showAdminsResult(admins: List<Admin>) {
        val viewCommand = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showAdminsResult(admins)
        }

        viewCommands.afterApply(viewCommand)
    }

    /** showChildrenResult result */
    inner class ShowChildrenResultCommand(
            val result: List<BaseChild<*>>
    ): ViewCommand<SuncreamAddContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.showChildrenResult(result)
        }
    }

    /**
     * The list holds BaseChild of any type argument. It is forwarded as given, without filtering.
     */
    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val viewCommand = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showChildrenResult(children)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * showResult to View
     */

    inner class ShowResultCommand(val child: SuncreamChild?):
            ViewCommand<SuncreamAddContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.showResult(child)
        }
    }

    /**
     * The child may be null. A null value is queued and delivered to the views like any other.
     */
    override fun showResult(child: SuncreamChild?) {
        val viewCommand = ShowResultCommand(child)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showResult(child)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * onRecordAdded to View
     */

    inner class OnRecordAddedCommand(val data: SuncreamAddResponseData?):
            ViewCommand<SuncreamAddContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.onRecordAdded(data)
        }
    }

    /**
     * The response data may be null. It is passed through exactly as received.
     */
    override fun onRecordAdded(data: SuncreamAddResponseData?) {
        val viewCommand = OnRecordAddedCommand(data)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onRecordAdded(data)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * onRecordDeleted to View
     */

    inner class OnRecordDeletedCommand(val recordId: Long):
            ViewCommand<SuncreamAddContract>("onRecordDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.onRecordDeleted(recordId)
        }
    }

    /**
     * Only the record id travels with this command. A replaying view gets the id, not the record.
     */
    override fun onRecordDeleted(recordId: Long) {
        val viewCommand = OnRecordDeletedCommand(recordId)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onRecordDeleted(recordId)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * onNoteEdited to View
     */

    inner class OnNoteEditedCommand(val id: Long, val note: String):
            ViewCommand<SuncreamAddContract>("onNoteEdited", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SuncreamAddContract) {
            contract.onNoteEdited(id, note)
        }
    }

    /**
     * Both the id and the note text are fixed when the call is made. A later view sees the values
     * from the latest call.
     */
    override fun onNoteEdited(id: Long, note: String) {
        val viewCommand = OnNoteEditedCommand(id, note)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onNoteEdited(id, note)
        }

        viewCommands.afterApply(viewCommand)
    }
}
