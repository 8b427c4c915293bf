/*
 * Records every call made on DailyNotesOverviewContract as a Moxy ViewCommand and forwards it to
 * whichever views are attached. Each override follows the same sequence: it builds a command
 * holding the arguments, hands it to viewCommands.beforeApply so the AddToEndSingleStrategy can
 * queue it, and stops if no view is attached. Otherwise it calls the same method on each view and
 * then afterApply. Because the queue outlives the views, a view that attaches later is replayed
 * the saved commands instead of missing them. The inner command classes exist only to carry
 * arguments for that replay.
 */
package link.admin_side.daily.daily_notes.overview

import link.admin_side.children.data.Child
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by the "$$State" class name
class `DailyNotesOverviewContract$$State`: MvpViewState<DailyNotesOverviewContract>(), DailyNotesOverviewContract {
    override fun showResult(result: DailyNotesItemsModel?) {
        ShowResultCommand(result).apply {
            // Queuing happens before the view check, so a call made while no view is attached is
            // still kept for replay; under AddToEndSingleStrategy an earlier queued command of the
            // same kind is dropped, leaving only the latest.
            viewCommands.beforeApply(this)
            // Returning here also skips afterApply; the command stays in the queue and runs when a
            // view attaches.
            if (hasNotView()) return
            // Every attached view receives the same result, including null, which is passed
            // through unchanged.
            for (view in views) view.showResult(result)
            viewCommands.afterApply(this)
        }
    }

    /**
     * Holds the argument so that apply can repeat the call on a view that attaches after the
     * original call; the string tag names the contract method.
     */
    inner class ShowResultCommand(val result: DailyNotesItemsModel?): ViewCommand<DailyNotesOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesOverviewContract) {
            view.showResult(result)
        }
    }

    override fun onItemDeleted() {
        // Takes no arguments, so the queued command only records that a deletion happened;
        // repeated deletions collapse to one entry under the single strategy.
        OnItemDeletedCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (view in views) view.onItemDeleted()
            viewCommands.afterApply(this)
        }
    }

    inner class OnItemDeletedCommand: ViewCommand<DailyNotesOverviewContract>("onItemDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesOverviewContract) {
            view.onItemDeleted()
        }
    }

    override fun showProgress() {
        ShowProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (view in views) view.showProgress()
            viewCommands.afterApply(this)
        }
    }

    inner class ShowProgressCommand: ViewCommand<DailyNotesOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesOverviewContract) {
            view.showProgress()
        }
    }

    /**
     * showProgress and hideProgress are separate command classes, so under the single strategy
     * both can sit in the queue at once and replay in the order they were last issued.
     */
    override fun hideProgress() {
        HideProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView())return
            for (view in views) view.hideProgress()
            viewCommands.afterApply(this)
        }
    }

    inner class HideProgressCommand: ViewCommand<DailyNotesOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesOverviewContract) {
            view.hideProgress()
        }
    }

    override fun showError(error: String) {
        ShowErrorCommand(error).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (view in views) view.showError(error)
            viewCommands.afterApply(this)
        }
    }

    inner class ShowErrorCommand(val error: String): ViewCommand<DailyNotesOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DailyNotesOverviewContract) {
            view.showError(error)
        }
    }

    /**
     * The three lists are stored in the command as given, so replay hands the view the same list
     * references.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (view in views) view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
            viewCommands.afterApply(this)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val  deletedChildren: List<Child>): ViewCommand<DailyNotesOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java){
        override fun apply(view: DailyNotesOverviewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This overload takes a single string; its command class carries a 1 suffix because the name
     * OnGotChildrenCommand is already used by the list version, though both use the tag
     * onGotChildren.
     */
    override fun onGotChildren(result: String) {
        OnGotChildren1Command(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (view in views) view.onGotChildren(result)
            viewCommands.afterApply(this)
        }
    }

    inner class OnGotChildren1Command(val result: String): ViewCommand<DailyNotesOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java){
        override fun apply(view: DailyNotesOverviewContract) {
            view.onGotChildren(result)
        }
    }

    override fun onGotRooms(result: String) {
        OnGotRoomsCommand(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (view in views) view.onGotRooms(result)
            viewCommands.afterApply(this)
        }
    }

    inner class OnGotRoomsCommand(val result: String): ViewCommand<DailyNotesOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java){
        override fun apply(view: DailyNotesOverviewContract) {
            view.onGotRooms(result)
        }
    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        ShowRoomsResultCommand(rooms).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (view in views) view.showRoomsResult(rooms)
            viewCommands.afterApply(this)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>): ViewCommand<DailyNotesOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: DailyNotesOverviewContract) {
            view.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(admins: List<Admin>) {
        ShowAdminsResultCommand(admins).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (view in views) view.showAdminsResult(admins)
            viewCommands.afterApply(this)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>): ViewCommand<DailyNotesOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: DailyNotesOverviewContract) {
            view.showAdminsResult(result)
        }
    }

    /**
     * Children of any BaseChild type argument are accepted through the star projection and
     * forwarded without inspection.
     */
    override fun showChildrenResult(children: List<BaseChild<*>>) {
        ShowChildrenResultCommand(children). apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            for (view in views) view.showChildrenResult(children)
            viewCommands.afterApply(this)
        }
    }

    /**
     * apply is what replay calls; it reads only the stored list, never the outer method's
     * parameter.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>): ViewCommand<DailyNotesOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java){
        override fun apply(view: DailyNotesOverviewContract) {
            view.showChildrenResult(result)
        }
    }
}
