/*
 * Records each call of ComplimentsOverviewContract and forwards it to the attached views through
 * Moxy's view state, so calls made while no view is attached are kept and replayed later. Each
 * override builds a command object that holds its arguments and lets the command queue's strategy
 * register it. It then returns early when no view is attached; otherwise it calls the same method
 * on every attached view and notifies the queue. The inner command classes pair a tag with
 * AddToEndSingleStrategy, and their apply method repeats the original call on a view being
 * restored.
 */
package link.parent_side.compliments_complaints.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import link.parent_side.compliments_complaints.overview.models.Folder
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * MvpViewState supplies viewCommands, views and hasNotView, which every method below relies on.
 */
class `ComplimentsOverviewContract$$State` : MvpViewState<ComplimentsOverviewContract>(),
    ComplimentsOverviewContract {
    override fun showResult(
        approved: Map<Folder, List<ComplimentItem>>,
        folders: MutableList<Folder>
    ) {
        val command =
            ShowResultCommand(approved, folders)
        // beforeApply must run before the no-view check, because it is what stores the command for
        // replay; under AddToEndSingleStrategy the newest command of the same type replaces any
        // earlier one and goes to the end of the queue.
        viewCommands.beforeApply(command)
        // With no view attached nothing is delivered now; the queued command is applied when a
        // view attaches.
        if (hasNotView()){
            return
        }
        // Several views may be attached to one state, and each receives the same approved map and
        // folder list.
        for (view in views) {
            view.showResult(approved, folders)
        }
        // afterApply runs only after live delivery, letting the strategy update the queue once the
        // views have seen the command.
        viewCommands.afterApply(command)
    }

    override fun onItemDeleted() {
        val command =
            OnItemDeletedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.onItemDeleted()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate command types, so each keeps only its latest copy at the queue's
     * end; replay applies them in queue order, leaving whichever was called last in effect.
     */
    override fun showProgress() {
        val command =
            ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command =
            HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The message text is stored in ShowErrorCommand so the same error is shown again when a view
     * is restored.
     */
    override fun showError(error: String) {
        val command =
            ShowErrorCommand(
                error
            )
        viewCommands.beforeApply(command)
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The three lists travel in one command, so a replay delivers the active, archived and deleted
     * children together.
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
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.onGotChildren(
                activeChildren,
                archivedChildren,
                deletedChildren
            )
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload takes an error string and uses OnGotChildren1Command, a class distinct from
     * the list overload's command, though both carry the tag onGotChildren.
     */
    override fun onGotChildren(error: String) {
        val command =
            OnGotChildren1Command(
                error
            )
        viewCommands.beforeApply(command)
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.onGotChildren(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(error: String) {
        val command =
            OnGotRoomsCommand(
                error
            )
        viewCommands.beforeApply(command)
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.onGotRooms(error)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command =
            ShowRoomsResultCommand(
                rooms
            )
        viewCommands.beforeApply(command)
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command =
            ShowAdminsResultCommand(
                admins
            )
        viewCommands.beforeApply(command)
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    /**
     * BaseChild<*> lets children with any type argument share one list; the list is stored in the
     * command as passed.
     */
    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command =
            ShowChildrenResultCommand(
                children
            )
        viewCommands.beforeApply(command)
        if (hasNotView()){
            return
        }
        for (view in views) {
            view.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command class below pairs a method-name tag with AddToEndSingleStrategy and keeps the
     * call's arguments as properties; apply repeats that call on one view.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<ComplimentsOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<ComplimentsOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<ComplimentsOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<ComplimentsOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<ComplimentsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>,
                                     val archivedChildren: MutableList<Child>,
                                     val deletedChildren: MutableList<Child>) :
        ViewCommand<ComplimentsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.onGotChildren(activeChildren,archivedChildren,deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<ComplimentsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<ComplimentsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<ComplimentsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.showProgress()
        }
    }

    inner class OnItemDeletedCommand :
        ViewCommand<ComplimentsOverviewContract>("onItemDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.onItemDeleted()
        }
    }

    /**
     * Holds the folder-to-items map alongside the folder list, and apply passes both back to the
     * view unchanged.
     */
    inner class ShowResultCommand(val approved: Map<Folder, List<ComplimentItem>>,
                                  val folders: MutableList<Folder>) :
        ViewCommand<ComplimentsOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentsOverviewContract) {
            view.showResult(approved, folders)
        }
    }

}
