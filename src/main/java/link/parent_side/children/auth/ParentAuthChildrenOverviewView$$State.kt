/*
 * Records each call on the authorised-children overview view as a Moxy command, queues it in
 * viewCommands and forwards it to every attached view. Each method builds a command, lets the
 * queue's strategy place it with beforeApply, stops there if no view is attached, and otherwise
 * calls each view directly and then afterApply. Every command uses AddToEndSingleStrategy, so the
 * queue keeps the newest command of each kind. A view that attaches later, for example after
 * recreation, gets the saved calls replayed through the commands' apply methods.
 */
package link.parent_side.children.auth

import link.admin_side.children.data.Child
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the view interface itself, so a presenter can call it as if it were the view;
 * viewCommands and views come from MvpViewState.
 */
class `ParentAuthChildrenOverviewView$$State` : MvpViewState<ParentAuthChildrenOverviewView>(), ParentAuthChildrenOverviewView {

    /**
     * The list may be null; it is stored and passed on unchanged, so the view must handle a null
     * list as well.
     */
    override fun showAuthorizedPersons(list: List<AuthChildrenItems.AuthChildrenItem>?) {
        val command = ShowAuthorizedPersonsCommand(list)
        viewCommands.beforeApply(command)
        // With no view attached, beforeApply has already queued the command, so returning here
        // leaves it to be replayed when a view attaches, and afterApply is skipped.
        if(hasNotView()) return
        views.forEach { it.showAuthorizedPersons(list) }
        viewCommands.afterApply(command)
    }


    /**
     * Show and hide progress are separate command kinds, so both can sit in the queue and replay
     * follows queue order. For example show, hide, show leaves hide then show, so the spinner ends
     * up visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * Two overloads share the name onGotChildren; separate command classes keep them apart,
     * OnGotChildrenCommand for the three lists and OnGotChildren1Command for the String result.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach { it.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach { it.onGotChildren(result) }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach { it.onGotRooms(result) }
        viewCommands.afterApply(command)
    }

    /**
     * The result list is stored in the command without copying, so replay hands the view the same
     * list object.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach { it.showRoomsResult(result) }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach { it.showAdminsResult(result) }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach { it.showChildrenResult(result) }
        viewCommands.afterApply(command)
    }


    // COMMANDS
    inner class ShowAuthorizedPersonsCommand(val list: List<AuthChildrenItems.AuthChildrenItem>?)
        : ViewCommand<ParentAuthChildrenOverviewView>("showAuthorizedPersons", AddToEndSingleStrategy::class.java) {
        /**
         * apply is what replay calls on a newly attached view; it repeats the original call with
         * the captured arguments.
         */
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.showAuthorizedPersons(list)
        }
    }
    inner class ShowProgressCommand : ViewCommand<ParentAuthChildrenOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.showProgress()
        }
    }
    inner class HideProgressCommand : ViewCommand<ParentAuthChildrenOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.hideProgress()
        }
    }
    inner class ShowErrorCommand(val error: String) : ViewCommand<ParentAuthChildrenOverviewView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.showError(error)
        }
    }
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>)
        : ViewCommand<ParentAuthChildrenOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }
    /**
     * Uses the same tag as OnGotChildrenCommand but is its own class, so replaying it calls the
     * String overload.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<ParentAuthChildrenOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.onGotChildren(result)
        }
    }
    inner class OnGotRoomsCommand(val result: String) : ViewCommand<ParentAuthChildrenOverviewView>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.onGotRooms(result)
        }
    }
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<ParentAuthChildrenOverviewView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.showRoomsResult(result)
        }
    }
    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<ParentAuthChildrenOverviewView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.showAdminsResult(result)
        }
    }
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<ParentAuthChildrenOverviewView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ParentAuthChildrenOverviewView) {
            view.showChildrenResult(result)
        }
    }

}
