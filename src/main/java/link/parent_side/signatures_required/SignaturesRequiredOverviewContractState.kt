/*
 * Stands between the presenter and the signatures-required screen: each contract call becomes a
 * command object, is queued through viewCommands, then is forwarded to every attached view.
 * Queuing happens before the attachment check, so calls made while no view is attached are not
 * lost; MvpViewState replays the queue when a view attaches, for example after the activity is
 * recreated. Every command uses AddToEndSingleStrategy, which keeps one entry per command class,
 * with the newest at the end. The overloaded methods get distinct classes, ShowResult1Command and
 * OnGotChildren1Command, so each overload queues on its own.
 */
package link.parent_side.signatures_required

import link.admin_side.children.data.Child as LABChild
import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.admin_side.signatures_required.view.models.SignatureItem
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements every contract method, including those inherited from BaseContract, so the presenter
 * can call the view the same way whether or not a view is attached.
 */
open class `SignaturesRequiredOverviewContract$$State` : MvpViewState<SignaturesRequiredOverviewContract>(),
    SignaturesRequiredOverviewContract {
    override fun showResult(signatureItems: List<SignatureItem>?) {
        // The command captures the argument so the same value can be applied again to a view that
        // attaches later.
        val command = ShowResultCommand(signatureItems)
        // beforeApply runs the strategy before delivery, removing any older ShowResultCommand and
        // appending this one, so the queue holds the latest value even when no view receives it
        // now.
        viewCommands.beforeApply(command)

        // With no view attached, the method stops after queuing; delivery happens when a view
        // attaches and the queue is replayed.
        if (hasNotView()) {
            return
        }
        // Delivered to every attached view, not only the first.
        views.forEach {
            it.showResult(signatureItems)
        }
        // afterApply comes only after delivery, and the early return above skips it when no view
        // is attached.
        viewCommands.afterApply(command)
    }

    override fun showResult(signaturesData: ChildSignaturesData?) {
        // This is a separate class from ShowResultCommand, so this overload's latest value is kept
        // alongside the list overload's value instead of replacing it.
        val command = ShowResult1Command(signaturesData)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showResult(signaturesData)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenListResult(children: List<Child>?) {
        // Only the newest children list stays queued, so a reattached activity rebuilds its list
        // once, from the latest data.
        val command = ShowChildrenListResultCommand(children)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showChildrenListResult(children)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // Show and hide are separate kinds, each keeping its own latest entry, moved to the end;
        // the calls show, hide, show leave the queue as hide then show, so replay ends with
        // progress shown.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        // Errors are queued as well, so a view that attaches later sees the last error message
        // again.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(
        activeChildren: MutableList<LABChild>,
        archivedChildren: MutableList<LABChild>,
        deletedChildren: MutableList<LABChild>
    ) {
        // The three mutable lists are kept by reference, so changes made to them after this call
        // appear when the command is replayed.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String?) {
        // OnGotChildren1Command shares the onGotChildren name with the three-list version but is
        // its own class, so neither replaces the other in the queue.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        // Rooms, admins and children results each queue under their own command class, so each
        // keeps only its latest list.
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command below holds its call's arguments and, in apply, calls the same view method with
     * them; the string is the method name, and the strategy matches the contract's
     * AddToEndSingleStrategy.
     */
    inner class ShowChildrenResultCommand (val result: List<BaseChild<*>>) : ViewCommand<SignaturesRequiredOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.showChildrenResult(result)
        }
    }


    inner class ShowAdminsResultCommand (val result: List<Admin>) : ViewCommand<SignaturesRequiredOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.showAdminsResult(result)
        }
    }


    inner class ShowRoomsResultCommand (val result: List<BaseRoom>) : ViewCommand<SignaturesRequiredOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.showRoomsResult(result)
        }
    }


    inner class OnGotRoomsCommand (val result: String?) : ViewCommand<SignaturesRequiredOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.onGotRooms(result)
        }
    }


    inner class OnGotChildren1Command (val result: String?) : ViewCommand<SignaturesRequiredOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.onGotChildren(result)
        }
    }


    /**
     * The only command with three arguments; apply passes them in the order the view method
     * declares.
     */
    inner class OnGotChildrenCommand (val activeChildren: MutableList<LABChild>, val archivedChildren: MutableList<LABChild>, val deletedChildren: MutableList<LABChild>) : ViewCommand<SignaturesRequiredOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }


    inner class ShowErrorCommand (val error: String) : ViewCommand<SignaturesRequiredOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.showError(error)
        }
    }


    /**
     * Takes no arguments, so any queued instance acts the same as a new one.
     */
    inner class HideProgressCommand () : ViewCommand<SignaturesRequiredOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.hideProgress()
        }
    }


    inner class ShowProgressCommand () : ViewCommand<SignaturesRequiredOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.showProgress()
        }
    }


    inner class ShowChildrenListResultCommand (val children: List<Child>?) : ViewCommand<SignaturesRequiredOverviewContract>("showChildrenListResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.showChildrenListResult(children)
        }
    }


    inner class ShowResult1Command (val signaturesData: ChildSignaturesData?) : ViewCommand<SignaturesRequiredOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.showResult(signaturesData)
        }
    }


    /**
     * Pairs with ShowResult1Command: both carry the showResult name and differ only in argument
     * type.
     */
    inner class ShowResultCommand (val signatureItems: List<SignatureItem>?) : ViewCommand<SignaturesRequiredOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignaturesRequiredOverviewContract) {
            view.showResult(signatureItems)
        }
    }
}
