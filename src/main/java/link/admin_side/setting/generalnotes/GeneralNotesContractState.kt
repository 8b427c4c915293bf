/*
 * Records each view call made by the general notes presenter and forwards it to the views that are
 * attached, so a view that attaches later can be brought up to date. Each method wraps its
 * arguments in a command object and hands it to the command queue before touching any view. It
 * then delivers the call to each attached view and notifies the queue again. The command classes
 * hold the arguments and repeat the same call from apply when the queue replays them, and all of
 * them use AddToEndSingleStrategy.
 */
package link.admin_side.setting.generalnotes

import link.admin_side.children.data.Child
import link.admin_side.setting.generalnotes.data.GeneralNotesModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The presenter talks to this object as if it were the view, since it implements the whole
 * contract, including the members inherited through BaseContract.
 */
open class `GeneralNotesContract$$State` : MvpViewState<GeneralNotesContract>(), GeneralNotesContract  {
    override fun onExpand() {
        val viewCommand = OnExpandCommand()
        // Queuing comes first, so the command is kept even when the early return below fires; any
        // earlier OnExpandCommand is dropped from the queue and this one goes to the end.
        this.viewCommands.beforeApply(viewCommand)
        // With no view attached nothing is delivered now and afterApply is skipped; the queued
        // command reaches the view when it attaches.
        if (this.hasNotView()) {
            return
        }
        // Every attached view gets the same call in turn, so with two views attached onExpand runs
        // twice, once per view.
        for (contract in this.views) {
            contract.onExpand()
        }
        // Reached only after delivery, this gives the strategy its second look at the queue once
        // the views have the call.
        this.viewCommands.afterApply(viewCommand)
    }

    override fun onComplete(response: List<GeneralNotesModel.GeneralNotesItem>?) {
        // A null response is stored as it is and passed on unchanged, both now and on replay.
        val viewCommand = OnCompleteCommand(response)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.onComplete(response)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    override fun onRemove() {
        val viewCommand = OnRemoveCommand()
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.onRemove()
        }
        this.viewCommands.afterApply(viewCommand)
    }

    override fun onSaved() {
        val viewCommand = OnSavedCommand()
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.onSaved()
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Show and hide progress are separate command classes, so both can sit in the queue: show,
     * hide, show while detached leaves hide then show, and the view ends up showing progress.
     */
    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showProgress()
        }
        this.viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.hideProgress()
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Two errors raised while detached leave only the second ShowErrorCommand queued, so the view
     * sees just the latest message.
     */
    override fun showError(error: String) {
        val viewCommand = ShowErrorCommand(error)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showError(error)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * The three lists are stored by reference in the command, so changes made to them before a
     * replay show up in what the view receives.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>, deletedChildren: MutableList<Child>) {
        val viewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * This String overload of onGotChildren gets its own command class, OnGotChildren1Command, so
     * it is kept apart from the list version.
     */
    override fun onGotChildren(result: String) {
        val viewCommand = OnGotChildren1Command(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.onGotChildren(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    override fun onGotRooms(result: String) {
        val viewCommand = OnGotRoomsCommand(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.onGotRooms(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val viewCommand = ShowRoomsResultCommand(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showRoomsResult(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val viewCommand = ShowAdminsResultCommand(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showAdminsResult(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val viewCommand = ShowChildrenResultCommand(result)
        this.viewCommands.beforeApply(viewCommand)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract.showChildrenResult(result)
        }
        this.viewCommands.afterApply(viewCommand)
    }

    /**
     * Each command keeps its call's arguments and repeats the call in apply, which the queue
     * invokes when replaying to a newly attached view; being inner, each also holds a reference to
     * this state object.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<GeneralNotesContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<GeneralNotesContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<GeneralNotesContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<GeneralNotesContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * Uses the same tag string, onGotChildren, as OnGotChildrenCommand, so the tag alone can't
     * tell the two overloads apart; their classes differ.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<GeneralNotesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>, val deletedChildren: MutableList<Child>) : ViewCommand<GeneralNotesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<GeneralNotesContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<GeneralNotesContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<GeneralNotesContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.showProgress()
        }
    }

    inner class OnSavedCommand : ViewCommand<GeneralNotesContract>("onSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onSaved()
        }
    }

    inner class OnRemoveCommand : ViewCommand<GeneralNotesContract>("onRemove", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onRemove()
        }
    }

    /**
     * The list is nullable here because the presenter passes the body's data, which can be null.
     */
    inner class OnCompleteCommand(val response: List<GeneralNotesModel.GeneralNotesItem>?) : ViewCommand<GeneralNotesContract>("onComplete", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onComplete(response)
        }
    }

    /**
     * apply takes the view as a parameter, so one queued command can be replayed onto several
     * views.
     */
    inner class OnExpandCommand : ViewCommand<GeneralNotesContract>("onExpand", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralNotesContract) {
            contract.onExpand()
        }
    }
}
