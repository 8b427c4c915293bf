/*
 * Sits between a presenter and any attached signature views. Each contract call is wrapped in a
 * command object, queued in viewCommands, and then forwarded to every attached view. Every command
 * uses AddToEndSingleStrategy, so the queue keeps at most one instance of each command class, the
 * latest, at the end. When a view attaches later, MvpViewState replays the queue through each
 * command's apply, so the view gets the results, errors and progress calls it missed.
 */
package link.admin_side.general_signatures.view

import link.admin_side.children.data.Child
import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseParent
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself so the presenter can call it like a view; the backtick name holds
 * characters Kotlin accepts only when quoted.
 */
class `GeneralSignaturesViewSignContract$$State` :
    MvpViewState<GeneralSignaturesViewSignContract>(),
    GeneralSignaturesViewSignContract {

    /**
     * Queues the form before checking for views, so with zero views attached the call is only
     * stored, and with two attached both get the same form object.
     */
    override fun showResult(signatureForm: GeneralSignatureViewModel) {
        val command = ShowResultCommand(signatureForm)
        // With AddToEndSingleStrategy this drops any earlier ShowResultCommand and appends this
        // one, e.g. queue [ShowResult(a), ShowProgress] becomes [ShowProgress, ShowResult(b)].
        viewCommands.beforeApply(command)

        // With no attached view the command stays queued and is applied once a view attaches, so
        // returning here skips only the live delivery.
        if (hasNotView())
            return

        views.forEach {
            it.showResult(signatureForm)
        }

        // Lets the strategy act once delivery is done; under AddToEndSingleStrategy the command
        // stays queued, so views attaching later still receive it.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the argument so the call can be repeated on a view that attaches after it was made; as
     * an inner class it belongs to this state instance.
     */
    inner class ShowResultCommand(val signatureForm: GeneralSignatureViewModel) :
        ViewCommand<GeneralSignaturesViewSignContract>(
            "showResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showResult(signatureForm)
        }
    }

    /**
     * Same queue-then-forward path as showResult, but with its own command class, so a queued
     * success and a queued form result both survive.
     */
    override fun showSignSuccess(signatureForm: GeneralSignatureViewModel) {
        val command = ShowSignSuccessCommand(signatureForm)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showSignSuccess(signatureForm)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSignSuccessCommand(val signatureForm: GeneralSignatureViewModel) :
        ViewCommand<GeneralSignaturesViewSignContract>(
            "showSignSuccess",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showSignSuccess(signatureForm)
        }
    }

    /**
     * Kept apart from the inherited showError: each has its own command class, so a sign error and
     * a general error can both be queued and replayed.
     */
    override fun showSignError(error: String) {
        val command = ShowSignErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showSignError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The stored text is replayed unchanged to each view that attaches later, until a newer
     * showSignError replaces it.
     */
    inner class ShowSignErrorCommand(val error: String) :
        ViewCommand<GeneralSignaturesViewSignContract>("showSignError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showSignError(error)
        }
    }

    /**
     * The command stores the list reference and this code makes no copy, so changes to that same
     * list after this call show up when it is replayed.
     */
    override fun showParentsResult(parents: List<BaseParent<*>>) {
        val command = ShowParentsResultCommand(parents)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showParentsResult(parents)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowParentsResultCommand(val parents: List<BaseParent<*>>) :
        ViewCommand<GeneralSignaturesViewSignContract>("showParentsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showParentsResult(parents)
        }
    }

    /**
     * Carries no argument, so the queued entry only records that the failure happened; a repeat
     * call just moves it to the end of the queue.
     */
    override fun showParentsError() {
        val command = ShowParentsErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showParentsError()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowParentsErrorCommand :
        ViewCommand<GeneralSignaturesViewSignContract>("showParentsError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showParentsError()
        }
    }

    /**
     * Show and hide use different command classes, so both can sit in the queue and their order
     * decides the replayed state. Example: show, hide, show gives [Show], then [Show, Hide], then
     * [Hide, Show], so a new view ends with progress shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand :
        ViewCommand<GeneralSignaturesViewSignContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showProgress()
        }
    }

    /**
     * Calling hide after show leaves [Show, Hide], so a view attaching later gets show and then
     * hide, in that order.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<GeneralSignaturesViewSignContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.hideProgress()
        }
    }

    /**
     * Declared through BaseContract rather than the signature contract, and queued under its own
     * class next to showSignError.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<GeneralSignaturesViewSignContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showError(error)
        }
    }

    /**
     * The three lists are kept as references in one command, so a later call replaces all three
     * together, never one list alone.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) : ViewCommand<GeneralSignaturesViewSignContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This String overload gets OnGotChildren1Command, a class apart from OnGotChildrenCommand, so
     * the strategy keeps one of each even though both share the tag onGotChildren.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The numeric suffix only separates this class from the list overload's command; apply calls
     * the String overload.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<GeneralSignaturesViewSignContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.onGotChildren(result)
        }
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<GeneralSignaturesViewSignContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * Stores the mutable room list by reference for replay, and only the latest list stays queued.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) :
        ViewCommand<GeneralSignaturesViewSignContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) :
        ViewCommand<GeneralSignaturesViewSignContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showAdminsResult(result)
        }
    }

    /**
     * Children arrive here as BaseChild items, separate from the three Child lists of
     * onGotChildren, and each path keeps its own latest queued entry.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        views.forEach {
            it.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) :
        ViewCommand<GeneralSignaturesViewSignContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: GeneralSignaturesViewSignContract) {
            contract.showChildrenResult(result)
        }
    }
}
