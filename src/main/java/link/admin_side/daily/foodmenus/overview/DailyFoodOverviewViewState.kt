/*
 * Records every call made to the food overview view as a command object, so it can reach views
 * attached now and be replayed to views that attach later. Each override builds its command,
 * passes it to the command queue, forwards the call to all attached views, then notifies the queue
 * again. Each inner command class holds the call's arguments and repeats the same method in apply,
 * which the queue uses to replay. Every command uses the add-to-end-single strategy, so the queue
 * keeps only the latest command of each class.
 */
package link.admin_side.daily.foodmenus.overview

import link.admin_side.children.data.Child
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The presenter calls these methods whether or not a screen exists, and this class decides what
 * gets delivered now and what is replayed later.
 */
class `DailyFoodOverviewView$$State` : MvpViewState<DailyFoodOverviewView>(), DailyFoodOverviewView {

    override fun showResult(model: DailyFoodOverviewModel?) {
        val command = ShowResultCommand(model)
        // The command is queued before the attached-view check, so a call made while no view is
        // attached is kept and applied to the next view that attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showResult(model)
        // Lets the strategy revise the queue after delivery, since the command was already queued
        // in beforeApply.
        viewCommands.afterApply(command)
    }

    override fun deleteItem(id: String) {
        val command = DeleteItemCommand(id)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.deleteItem(id)
        viewCommands.afterApply(command)
    }

    /**
     * The progress, error, children, rooms and admins methods come from the base contract and
     * follow the same queue-then-deliver pattern.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress use separate command classes, so both can stay queued at once, and
     * their order in the queue decides which state a reattached view ends on.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.hideProgress()
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * This overload and the string overload share a method name, but each has its own command
     * class, so the strategy treats them as different kinds and keeps the latest of each.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>, deletedChildren: MutableList<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.onGotChildren(result)
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.onGotRooms(result)
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Keeps references to the three lists as they were passed, so later changes to those lists are
     * seen when the command is replayed.
     */
    inner class OnGotChildrenCommand(val  activeChildren: MutableList<Child>, val  archivedChildren: MutableList<Child>, val  deletedChildren: MutableList<Child>)
        : ViewCommand<DailyFoodOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.onGotChildren(activeChildren,archivedChildren,deletedChildren)}
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>)
        : ViewCommand<DailyFoodOverviewView>("showChildrenResult", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.showChildrenResult(result)}
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>)
        : ViewCommand<DailyFoodOverviewView>("showAdminsResult", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.showAdminsResult(result)}
    }

    /**
     * Uses the same "onGotChildren" tag as the list overload, and the suffix in the class name
     * only keeps the two command classes apart.
     */
    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<DailyFoodOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.onGotChildren(result)}
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<DailyFoodOverviewView>("onGotRooms", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.onGotRooms(result)}
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>)
        : ViewCommand<DailyFoodOverviewView>("showRoomsResult", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.showRoomsResult(result)}
    }

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<DailyFoodOverviewView>("showError", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.showError(error)}
    }

    inner class HideProgressCommand()
        : ViewCommand<DailyFoodOverviewView>("hideProgress", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.hideProgress()}
    }

    inner class ShowProgressCommand()
        : ViewCommand<DailyFoodOverviewView>("showProgress", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.showProgress()}
    }

    /**
     * Only the latest delete is kept for replay, because a newer deleteItem replaces an earlier
     * one in the queue.
     */
    inner class DeleteItemCommand(val id: String)
        : ViewCommand<DailyFoodOverviewView>("deleteItem", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.deleteItem(id)}
    }

    /**
     * Stores the nullable model unchanged, so a null result is replayed as null.
     */
    inner class ShowResultCommand(val result: DailyFoodOverviewModel?)
        : ViewCommand<DailyFoodOverviewView>("showResult", AddToEndSingleStrategy::class.java){
        override fun apply(v: DailyFoodOverviewView) {v.showResult(result)}
    }
}
