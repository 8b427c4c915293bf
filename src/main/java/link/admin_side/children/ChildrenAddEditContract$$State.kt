/*
 * Records every call made on the children add/edit contract as a Moxy view command and passes it
 * on to each attached view, so a caller can use the view whether or not one is attached. Each
 * override builds a command object that holds its arguments. It hands that object to
 * viewCommands.beforeApply so the queue keeps it, calls the same method on every current view, and
 * then calls afterApply. Each command is an inner class that stores the arguments and repeats the
 * call in apply when a view attaches later. Every command here uses AddToEndSingleStrategy, the
 * same strategy declared on ChildrenAddEditContract.
 */
package link.admin_side.children

import link.admin_side.children.data.Child
import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The attached views and the viewCommands queue both come from MvpViewState; this class only adds
 * one command type and one forwarding override per contract method.
 */
class `ChildrenAddEditContract$$State` : MvpViewState<ChildrenAddEditContract>(), ChildrenAddEditContract {
    override fun showProgress() {
        val command = ShowProgressCommand()
        // beforeApply runs even when no view is attached. Under AddToEndSingleStrategy it removes
        // a queued command of the same class and appends this one, so a view that attaches later
        // is replayed only the latest showProgress.
        viewCommands.beforeApply(command)
        // hasNotView() is true when no view is attached; the call is then only queued and reaches
        // a view on attach through ShowProgressCommand.apply.
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.showProgress()
            }
            // afterApply runs only once live views have received the call; with
            // AddToEndSingleStrategy the command stays queued for later replay.
            viewCommands.afterApply(command)
        }
    }

    override fun hideProgress() {
        val command =
            HideProgressCommand()
        // HideProgressCommand and ShowProgressCommand are different classes, so queuing one does
        // not remove the other. A new view replays both in queue order, and the later call wins:
        // after show, hide, show the queue is [Hide, Show] and the view ends up showing progress.
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.hideProgress()
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showError(error: String) {
        // The error text is captured in the command, so a view attaching later still receives the
        // most recent error, and a newer showError replaces the older one in the queue.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.showError(error)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        // All three lists go into one command, so a replay restores the active, archived and
        // deleted groups together.
        val command =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun onGotChildren(result: String) {
        // The String overload has its own command class. Because the queue compares by class, it
        // does not replace a queued three-list onGotChildren, even though both use the tag
        // "onGotChildren".
        val command =
            OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.onGotChildren(result)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun onGotRooms(result: String) {
        val command =
            OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.onGotRooms(result)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.showRoomsResult(result)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.showAdminsResult(result)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.showChildrenResult(result)
            }
            viewCommands.afterApply(command)
        }
    }

    /**
     * A null response is queued and forwarded as null, so the view receives null on replay too.
     */
    override fun onCheckAccessChild(rawJsonResponse: ChildrenOverviewResponse?) {
        val command =
            OnCheckAccessChildCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.onCheckAccessChild(rawJsonResponse)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun onSetDataToAddChildren() {
        // The command has no arguments, so repeated calls leave exactly one queued instance.
        val command =
            OnSetDataToAddChildrenCommand()
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.onSetDataToAddChildren()
            }
            viewCommands.afterApply(command)
        }
    }

    override fun onSetDataToAddChildrenError(error: String) {
        val command =
            OnSetDataToAddChildrenErrorCommand(error)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.onSetDataToAddChildrenError(error)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun onGotChild(rawJsonResponse: String?) {
        // The raw JSON text is passed through unparsed and may be null.
        val command = OnGotChildCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            val iterator: Iterator<ChildrenAddEditContract> = views.iterator()
            while (iterator.hasNext()) {
                val view = iterator.next()
                view.onGotChild(rawJsonResponse)
            }
            viewCommands.afterApply(command)
        }
    }

    /**
     * The constructor takes the command's tag and strategy class; apply repeats the call on a view
     * that attaches after the call was made.
     */
    inner class ShowProgressCommand : ViewCommand<ChildrenAddEditContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ChildrenAddEditContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ChildrenAddEditContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.showError(error)
        }
    }

    /**
     * Holds the three lists given to the three-list onGotChildren overload for replay.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<ChildrenAddEditContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Replays the String overload of onGotChildren; it is queued independently of
     * OnGotChildrenCommand.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<ChildrenAddEditContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<ChildrenAddEditContract>(
        "onGotRooms",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<ChildrenAddEditContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<ChildrenAddEditContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<ChildrenAddEditContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.showChildrenResult(result)
        }
    }

    /**
     * Keeps a nullable response, so replay can deliver null to the view.
     */
    inner class OnCheckAccessChildCommand(val rawJsonResponse: ChildrenOverviewResponse?) :
        ViewCommand<ChildrenAddEditContract>(
            "onCheckAccessChild",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onCheckAccessChild(rawJsonResponse)
        }
    }

    inner class OnSetDataToAddChildrenCommand : ViewCommand<ChildrenAddEditContract>(
        "onSetDataToAddChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onSetDataToAddChildren()
        }
    }

    inner class OnSetDataToAddChildrenErrorCommand(val error: String) :
        ViewCommand<ChildrenAddEditContract>(
            "onSetDataToAddChildrenError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onSetDataToAddChildrenError(error)
        }
    }

    /**
     * Replays onGotChild with the same possibly null raw JSON that the presenter received.
     */
    inner class OnGotChildCommand(val rawJsonResponse: String?) :
        ViewCommand<ChildrenAddEditContract>(
            "onGotChild",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onGotChild(rawJsonResponse)
        }
    }
}
