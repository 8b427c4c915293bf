/*
 * Keeps a queue of view commands for the parental access add/edit screen, so calls made while no
 * view is attached can be replayed when one attaches. Each contract method wraps its arguments in
 * a ViewCommand tagged with the method name and passes it to viewCommands.beforeApply. If views
 * are attached, it then calls the same method on every one of them and finishes with afterApply.
 * With no view attached, the command is only queued, and its apply method later re-invokes the
 * stored call on a view as it attaches. Every command here uses AddToEndSingleStrategy.
 */
package link.admin_side.parent.parentalAccess.manage

import link.admin_side.children.data.Child
import link.admin_side.parent.parentalAccess.data.Options
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentalAccessAddEditContract$$State` : MvpViewState<ParentalAccessAddEditContract>(), ParentalAccessAddEditContract {

    /**
     * Holds the options list, possibly null, so a view attached later receives the same value the
     * live views got.
     */
    inner class ShowResultCommand(val result: List<Options>?) : ViewCommand<ParentalAccessAddEditContract>(
        "showResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            // The labelled this refers to the command's own field, not to any member of the
            // enclosing state.
            contract.showResult(this@ShowResultCommand.result)
        }
    }

    override fun showResult(result: List<Options>?) {
        val command = ShowResultCommand(result)
        // The command is recorded before the attachment check, so the call is kept even when no
        // view exists to receive it.
        viewCommands.beforeApply(command)
        // With no attached view, the queue alone carries the call and afterApply is skipped.
        if (hasNotView()) {return}
        views.forEach {
            it.showResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Stores a reference to the caller's map, not a copy, so changes made to that map later show
     * up when the command is replayed.
     */
    inner class ShowParentSavedCommand(val map: HashMap<String, String>) : ViewCommand<ParentalAccessAddEditContract>(
        "showParentSaved", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            contract.showParentSaved(this@ShowParentSavedCommand.map)
        }
    }

    override fun showParentSaved(map: HashMap<String, String>) {
        val command = ShowParentSavedCommand(map)
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.showParentSaved(map)
        }
        viewCommands.afterApply(command)
    }


    /**
     * The progress, hide-progress and error commands implement methods the contract inherits from
     * BaseContract, since the interface itself declares only the options and saved-parent calls.
     */
    inner class ShowProgressCommand : ViewCommand<ParentalAccessAddEditContract>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            contract.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<ParentalAccessAddEditContract>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            contract.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ParentalAccessAddEditContract>(
        "showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            contract.showError(this@ShowErrorCommand.error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Bundles the active, archived and deleted lists into one command, so a replay hands all three
     * to the view in a single call.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<ParentalAccessAddEditContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {

            contract.onGotChildren(this@OnGotChildrenCommand.activeChildren, this@OnGotChildrenCommand.archivedChildren, this@OnGotChildrenCommand.deletedChildren)

        }
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }


    /**
     * The tag repeats onGotChildren, the name used by the three-list overload, so the tag string
     * alone does not tell these two commands apart; their classes differ.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<ParentalAccessAddEditContract>(
            "onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            contract.onGotChildren(this@OnGotChildren1Command.result)
        }
    }

    /**
     * This overload takes a single string and queues OnGotChildren1Command rather than the
     * list-based command.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }


    inner class OnGotRoomsCommand(val result: String) : ViewCommand<ParentalAccessAddEditContract>(
            "onGotRooms", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            contract.onGotRooms(this@OnGotRoomsCommand.result)
        }
    }

    /**
     * The rooms result arrives as a raw string and is forwarded unparsed.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<ParentalAccessAddEditContract>(
            "showRoomsResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            contract.showRoomsResult(this@ShowRoomsResultCommand.result)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<ParentalAccessAddEditContract>(
            "showAdminsResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            contract.showAdminsResult(this@ShowAdminsResultCommand.result)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * BaseChild<*> accepts children with any type argument, so a list mixing them passes through
     * unchanged.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<ParentalAccessAddEditContract>(
            "showChildrenResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: ParentalAccessAddEditContract) {
            contract.showChildrenResult(this@ShowChildrenResultCommand.result)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {return}
        views.forEach {
            it.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

}
