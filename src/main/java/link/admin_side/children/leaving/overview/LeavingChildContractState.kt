/*
 * Relays each LeavingChildContract call to the attached views and records it so it can be
 * replayed. Every override builds a ViewCommand holding its arguments and lets viewCommands queue
 * it under the command's strategy. It then calls the same method directly on each attached view.
 * When no view is attached it stops after queueing, and the queued command's apply later delivers
 * the saved arguments to a view that attaches. Every command uses AddToEndSingleStrategy, so the
 * queue keeps only the newest call of each command class.
 */
package link.admin_side.children.leaving.overview

import link.admin_side.children.data.Child
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseUser
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Stands in for the view that the presenter talks to. The views collection and hasNotView come
 * from MvpViewState, and each command is an inner class bound to this state instance.
 */
class `LeavingChildContract$$State`: MvpViewState<LeavingChildContract>(), LeavingChildContract {
    /**
     * Keeps the list reference rather than a copy, so a replay shows whatever the list holds at
     * that time. Apply runs only when the queue is replayed, not on the live call.
     */
    inner class OnCompleteCommand(val result: List<LeavingChildrenItems.DepartedChildItem>?): ViewCommand<LeavingChildContract>
    ("onComplete", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.onComplete(result)
        }
    }

    override fun onComplete(result: List<LeavingChildrenItems.DepartedChildItem>?) {
        OnCompleteCommand(
            result
        ).apply {
            // The command is queued before the view check, so a call made while no view is
            // attached is still delivered when a view attaches.
            viewCommands.beforeApply(this)
            // Because apply is inline, this return exits onComplete itself and skips afterApply.
            if (hasNotView()) {
                return
            }
            // Live views get the original arguments directly instead of going through the
            // command's apply.
            views.forEach {
                it.onComplete(result)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Shares the onComplete tag with the other two overload commands. Each is its own class, so
     * the strategy keeps a separate latest entry for the list, detail and no-argument variants.
     */
    inner class OnComplete1Command(val record: LeavingChildrenItems.DepartedChildItem.DepartedChild?, val child: BaseChild<Any>?,
                                   val parents: List<BaseUser>?, val excludedIds: List<Long>?): ViewCommand<LeavingChildContract>
    ("onComplete", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.onComplete(record, child, parents, excludedIds)
        }
    }

    override fun onComplete(
        departedChild: LeavingChildrenItems.DepartedChildItem.DepartedChild?,
        selectedChild: BaseChild<Any>?,
        parents: List<BaseUser>?,
        excludedIds: List<Long>?
    ) {
        // The nullable detail, child, parents and excluded ids are stored and forwarded as given,
        // so a null here reaches the view unchanged.
        OnComplete1Command(
            departedChild, selectedChild, parents, excludedIds
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.onComplete(departedChild, selectedChild, parents, excludedIds)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Carries no data, so a replay only repeats the bare completion signal.
     */
    inner class OnComplete2Command: ViewCommand<LeavingChildContract> ("onComplete", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.onComplete()
        }
    }

    override fun onComplete() {
        OnComplete2Command().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.onComplete()
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * The field named type holds the resultCode passed to onSigned.
     */
    inner class OnSignedCommand(val type: Int): ViewCommand<LeavingChildContract>
    ("onSigned", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.onSigned(type)
        }
    }

    override fun onSigned(resultCode: Int) {
        OnSignedCommand(
            resultCode
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.onSigned(resultCode)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * A second onRemove with new text replaces the queued one, so a view that attaches later sees
     * only the last result.
     */
    inner class OnRemoveCommand(val result: String): ViewCommand<LeavingChildContract>
    ("onRemove", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.onRemove(result)
        }
    }

    override fun onRemove(result: String) {
        OnRemoveCommand(
            result
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.onRemove(result)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * ShowProgressCommand and HideProgressCommand are separate classes, so the queue can hold one
     * of each at once. A view that attaches later gets them in the order they were last queued.
     */
    inner class ShowProgressCommand: ViewCommand<LeavingChildContract> ("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.showProgress()
        }
    }

    override fun showProgress() {
        ShowProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.showProgress()
            }
            viewCommands.afterApply(this)
        }
    }

    inner class HideProgressCommand: ViewCommand<LeavingChildContract> ("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.hideProgress()
        }
    }

    override fun hideProgress() {
        HideProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.hideProgress()
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Stores the message so a view that attaches after a failure still receives showError.
     */
    inner class ShowErrorCommand(val error: String): ViewCommand<LeavingChildContract>
    ("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.showError(error)
        }
    }

    override fun showError(error: String) {
        ShowErrorCommand(
            error
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.showError(error)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * The active, archived and deleted lists are forwarded in that order. The command's field
     * names differ from the override's parameter names but match them one to one.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ): ViewCommand<LeavingChildContract> ("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(
        active_children: List<Child>,
        archived_children: List<Child>,
        deleted_children: List<Child>
    ) {
        OnGotChildrenCommand(
            active_children, archived_children, deleted_children
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.onGotChildren(active_children, archived_children, deleted_children)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * This overload takes a single string. As a class separate from OnGotChildrenCommand, it keeps
     * its own queued entry under the shared onGotChildren tag.
     */
    inner class OnGotChildren1Command(val result: String): ViewCommand<LeavingChildContract> ("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.onGotChildren(result)
        }
    }

    override fun onGotChildren(result: String) {
        OnGotChildren1Command(
            result
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.onGotChildren(result)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Rooms arrive either as a raw string here or as a BaseRoom list through showRoomsResult, and
     * each path has its own queued entry.
     */
    inner class OnGotRoomsCommand(val result: String): ViewCommand<LeavingChildContract>
    ("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.onGotRooms(result)
        }
    }

    override fun onGotRooms(result: String) {
        OnGotRoomsCommand(
            result
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.onGotRooms(result)
            }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>): ViewCommand<LeavingChildContract>
    ("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.showRoomsResult(result)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        ShowRoomsResultCommand(
            result
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.showRoomsResult(result)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Like the rooms and children result commands, it keeps the passed list reference for replay.
     */
    inner class ShowAdminsResultCommand(val result: List<Admin>): ViewCommand<LeavingChildContract>
    ("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.showAdminsResult(result)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        ShowAdminsResultCommand(
            result
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.showAdminsResult(result)
            }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>): ViewCommand<LeavingChildContract>
    ("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: LeavingChildContract) {
            viewCommand.showChildrenResult(result)
        }
    }

    /**
     * The list uses the star-projected BaseChild type, so children of any BaseChild type argument
     * can be passed together.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        ShowChildrenResultCommand(
            result
        ).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            views.forEach {
                it.showChildrenResult(result)
            }
            viewCommands.afterApply(this)
        }
    }

}
