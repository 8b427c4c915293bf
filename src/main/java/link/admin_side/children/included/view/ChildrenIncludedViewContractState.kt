/*
 * Records every call on ChildrenIncludedViewContract as a Moxy command and passes it on to the
 * attached views. Each override follows the same order: build a command holding the arguments,
 * give it to viewCommands.beforeApply so the add-to-end-single strategy can queue it, stop if no
 * view is attached, and otherwise call each view and then afterApply. When a view attaches later,
 * Moxy replays the queued commands through their apply methods. This is how a recreated screen
 * gets back its progress, error and list state.
 */
package link.admin_side.children.included.view

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ChildrenIncludedViewContract$$State` : MvpViewState<ChildrenIncludedViewContract>(), ChildrenIncludedViewContract {
    override fun showResultChanged() {
        val currentCommand = ShowResultChangedCommand()
        // beforeApply runs before the attached-view check, so the command is queued even when no
        // view exists. The strategy keeps only the newest command of each command class, so two
        // calls leave a single ShowResultChangedCommand in the queue.
        viewCommands.beforeApply(currentCommand)
        // With no view attached, delivery waits until a view attaches and the queued command is
        // replayed to it. afterApply is skipped in that case.
        if (hasNotView()) return

        // Each view attached right now gets the call directly, not through the command's apply.
        for (view in views) {
            view.showResultChanged()
        }
        // afterApply runs only after live delivery, so the strategy can adjust the queue once the
        // views have seen the command.
        viewCommands.afterApply(currentCommand)
    }

    /**
     * Showing and hiding progress use separate command classes, so both can sit in the queue at
     * once and are replayed in queue order.
     */
    override fun showProgress() {
        val currentCommand = ShowProgressCommand()
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(currentCommand)
    }

    /**
     * A repeated call removes its older entry and appends a new one. After show, hide, show, the
     * queue holds hide then show, so a newly attached view ends with progress visible.
     */
    override fun hideProgress() {
        val currentCommand = HideProgressCommand()
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(currentCommand)
    }

    /**
     * The message stays in ShowErrorCommand, so the latest error is shown again to a view that
     * attaches later.
     */
    override fun showError(error: String) {
        val currentCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(currentCommand)
    }

    /**
     * This is the three-list overload. Its command stores references to the lists, not copies, so
     * a replaying view sees their contents as they are at replay time.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val currentCommand =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(currentCommand)
    }

    /**
     * The string overload gets OnGotChildren1Command, a separate class. It therefore does not
     * displace a queued three-list command, even though both use the tag onGotChildren.
     */
    override fun onGotChildren(result: String) {
        val currentCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(currentCommand)
    }

    override fun onGotRooms(result: String) {
        val currentCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) return

        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(currentCommand)
    }

    /**
     * result is the caller's own mutable list, and the command keeps that same instance. Changes
     * made to it after this call appear when the command is replayed.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val currentCommand = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) return

        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(currentCommand)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val currentCommand = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) return

        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(currentCommand)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val currentCommand = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(currentCommand)
        if (hasNotView()) return

        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(currentCommand)
    }

    /**
     * Each command class stores the call arguments in fields and repeats the same view call in
     * apply. The first constructor argument is the command tag and the second is the strategy
     * class.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) :
        ViewCommand<ChildrenIncludedViewContract>("showChildrenResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) :
        ViewCommand<ChildrenIncludedViewContract>("showAdminsResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) :
        ViewCommand<ChildrenIncludedViewContract>("showRoomsResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<ChildrenIncludedViewContract>("onGotRooms",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<ChildrenIncludedViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) :
        ViewCommand<ChildrenIncludedViewContract>("onGotChildren",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<ChildrenIncludedViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<ChildrenIncludedViewContract>("hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<ChildrenIncludedViewContract>("showProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.showProgress()
        }
    }

    inner class ShowResultChangedCommand :
        ViewCommand<ChildrenIncludedViewContract>("showResultChanged",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenIncludedViewContract) {
            view.showResultChanged()
        }
    }
}
