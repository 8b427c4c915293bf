/*
 * Moxy view state for the manage screen that sits between the presenter and any attached views.
 * Each contract call is wrapped in a ViewCommand, recorded in the viewCommands queue and then
 * forwarded to every attached view. When a view attaches later, the queued commands are replayed
 * to it through each command's apply. All commands use AddToEndSingleStrategy, so the queue keeps
 * only the latest call of each command type. The first six methods come from
 * GeneralSignatureManageContract and the rest from BaseContract.
 */
package link.admin_side.general_signatures.manage

import link.admin_side.children.data.Child
import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `GeneralSignatureManageContract$$State` : MvpViewState<GeneralSignatureManageContract>(), GeneralSignatureManageContract {


    /**
     * Every method below follows the same sequence: build the command, record it with beforeApply
     * even when no view is attached so it can be replayed on attach, call each attached view
     * directly, then call afterApply so the strategy can settle the command's place in the queue.
     */
    override fun showResult(result: GeneralSignatureViewModel?) {
        val command = ShowResultCommand(result)

        viewCommands.beforeApply(command)

        // Returning here skips both delivery and afterApply, but the command recorded by
        // beforeApply stays queued for the next view that attaches.
        if (hasNotView()) { return }

        for (v in views) {
            v.showResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the form so that a replay passes the same value, including null when no form was
     * given.
     */
    inner class ShowResultCommand(val signatureForm: GeneralSignatureViewModel?) :
        ViewCommand<GeneralSignatureManageContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showResult(this.signatureForm)
        }
    }

    override fun showSaved() {
        val command = ShowSavedCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) { return }

        for (v in views) {
            v.showSaved()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Carries no data, so replaying it simply repeats the call.
     */
    inner class ShowSavedCommand :
        ViewCommand<GeneralSignatureManageContract>("showSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showSaved()
        }
    }

    override fun showSignSuccess() {
        val command = ShowSignSuccessCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) { return }

        for (v in views) {
            v.showSignSuccess()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSignSuccessCommand :
        ViewCommand<GeneralSignatureManageContract>("showSignSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showSignSuccess()
        }
    }

    /**
     * The message is stored in the command, so a view that attaches later sees the same error
     * text.
     */
    override fun showSignError(msg: String) {
        val command = ShowSignErrorCommand(msg)

        viewCommands.beforeApply(command)

        if (hasNotView()) { return }

        for (v in views) {
            v.showSignError(msg)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSignErrorCommand(val error: String) :
        ViewCommand<GeneralSignatureManageContract>("showSignError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showSignError(this.error)
        }
    }

    /**
     * The list is delivered to attached views as received and kept in the command for replay. A
     * newer list replaces the queued one.
     */
    override fun showTemplatesResult(result: List<GeneralSignatureTemplate>) {
        val command = ShowTemplatesResultCommand(result)

        viewCommands.beforeApply(command)

        if (hasNotView()) { return }

        for (v in views) {
            v.showTemplatesResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowTemplatesResultCommand(val templates: List<GeneralSignatureTemplate>) :
        ViewCommand<GeneralSignatureManageContract>("showTemplatesResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showTemplatesResult(this.templates)
        }
    }

    override fun showTemplatesError() {
        val command = ShowTemplatesErrorCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) { return }

        for (v in views) {
            v.showTemplatesError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Has no fields, so a later template error replaces any earlier one in the queue and only one
     * error notice is replayed.
     */
    inner class ShowTemplatesErrorCommand() :
        ViewCommand<GeneralSignatureManageContract>("showTemplatesError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showTemplatesError()
        }
    }

// BaseContract

    override fun showProgress() {
        // From here on the methods implement BaseContract's members, with the same record, deliver
        // and settle sequence as above.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are different command classes, so neither removes the other from the
     * queue. For example, the calls show, hide, show leave the queue as hide, show: the second
     * show removes the first one and goes to the end. A reattached view therefore ends with
     * progress visible. The calls show, hide leave show, hide, and the view ends hidden.
     */
    inner class ShowProgressCommand() :
        ViewCommand<GeneralSignatureManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showProgress()
        }
    }


    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<GeneralSignatureManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.hideProgress()
        }
    }

    /**
     * The error text travels in the command, so replay repeats the same message.
     */
    override fun showError(msg: String) {
        val command = ShowErrorCommand(msg)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showError(msg)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<GeneralSignatureManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showError(this.error)
        }
    }

    /**
     * Three lists are passed in the order active, archived, deleted, and the command keeps that
     * order for replay.
     */
    override fun onGotChildren(
        activeChildrenList: List<Child>,
        archivedChildrenList: List<Child>,
        deletedChildrenList: List<Child>){
        val command = OnGotChildrenCommand(activeChildrenList, archivedChildrenList, deletedChildrenList)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.onGotChildren(activeChildrenList, archivedChildrenList, deletedChildrenList)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The fields keep the three lists so a reattached view receives them in the same positions.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>,
                                     val archivedChildren: List<Child>,
                                     val deletedChildren: List<Child>) :
        ViewCommand<GeneralSignatureManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.onGotChildren(this.activeChildren, this.archivedChildren, this.deletedChildren)
        }
    }

    /**
     * This overload takes a message string and gets its own command class, OnGotChildren1Command,
     * even though its tag repeats "onGotChildren".
     */
    override fun onGotChildren(msg: String) {
        val command = OnGotChildren1Command(msg)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.onGotChildren(msg)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<GeneralSignatureManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.onGotChildren(this.result)
        }
    }

    /**
     * The rooms message is kept in the command so a view that attaches later receives the same
     * text.
     */
    override fun onGotRooms(msg: String) {
        val command = OnGotRoomsCommand(msg)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.onGotRooms(msg)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<GeneralSignatureManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.onGotRooms(this.result)
        }
    }

    /**
     * Each new rooms list replaces the queued one, so a reattached view gets only the most recent
     * rooms.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<GeneralSignatureManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showRoomsResult(this.result)
        }
    }

    /**
     * Same pattern for admins: only the latest admin list is replayed.
     */
    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<GeneralSignatureManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showAdminsResult(this.result)
        }
    }

    /**
     * The star projection lets the list hold children of any BaseChild type argument, and the
     * command keeps the list unchanged for replay.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<GeneralSignatureManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: GeneralSignatureManageContract) {
            v.showChildrenResult(this.result)
        }
    }
}
