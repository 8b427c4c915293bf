/*
 * Implements the contract by turning each call into a Moxy command object, recording it in
 * viewCommands and forwarding it to every attached view. Every method follows the same order:
 * build the command, beforeApply, return early when no view is attached, deliver, then afterApply.
 * Because the command is recorded before the view check, calls made while the screen is detached
 * are kept and replayed when a view attaches, and each inner command class's apply repeats the
 * original call with the stored arguments.
 */
package link.parent_side.general_signatures.view

import link.admin_side.children.data.Child
import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy resolves the view state by the "$$State" suffix, so the class name must keep it.
class `ParentGeneralSignatureViewContract$$State`: MvpViewState<ParentGeneralSignatureViewContract>(), ParentGeneralSignatureViewContract {
    /**
     * Template for every override below: the command captures the argument, so a later replay
     * shows the same model even if no view saw the first call.
     */
    override fun showResult(signatureForm: GeneralSignatureViewModel) {
        val command = ShowResultCommand(signatureForm)
        // Registering first lets AddToEndSingleStrategy drop an older ShowResultCommand and queue
        // this one at the end, so only the latest result survives for replay.
        viewCommands.beforeApply(command)
        // With no view attached the command stays queued for later replay and afterApply is
        // skipped.
        if (hasNotView()) return
        views.forEach { it.showResult(signatureForm) }
        viewCommands.afterApply(command)
    }

    /**
     * Inner so it is built only through this state; the string is the command's tag, and the
     * strategy class decides how it replaces earlier commands.
     */
    inner class ShowResultCommand(val signatureForm: GeneralSignatureViewModel)
        : ViewCommand<ParentGeneralSignatureViewContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.showResult(signatureForm) }
    }

    override fun showSaved() {
        // Carries no argument, so a replay simply repeats the saved confirmation.
        val command = ShowSavedCommand(); viewCommands.beforeApply(command)
        if (hasNotView()) return; views.forEach { it.showSaved() }
        viewCommands.afterApply(command)
    }

    inner class ShowSavedCommand : ViewCommand<ParentGeneralSignatureViewContract>("showSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.showSaved() }
    }

    override fun showSignSuccess(signatureModel: GeneralSignatureViewModel) {
        val command = ShowSignSuccessCommand(signatureModel)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showSignSuccess(signatureModel) }
        viewCommands.afterApply(command)
    }

    inner class ShowSignSuccessCommand(val signatureModel: GeneralSignatureViewModel)
        : ViewCommand<ParentGeneralSignatureViewContract>("showSignSuccess", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.showSignSuccess(signatureModel) }
    }

    /**
     * Kept apart from showError: the two are separate command kinds, so a queued sign error does
     * not replace a general error or the other way round.
     */
    override fun showSignError(error: String) {
        val command = ShowSignErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showSignError(error) }
        viewCommands.afterApply(command)
    }

    inner class ShowSignErrorCommand(val error: String)
        : ViewCommand<ParentGeneralSignatureViewContract>("showSignError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.showSignError(error) }
    }

    /**
     * Progress on and off are separate kinds, so both can sit in the queue, and repeating one
     * moves it to the end. Example: showProgress, hideProgress, showProgress leaves [hide, show],
     * and a reattached view ends up showing progress.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<ParentGeneralSignatureViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.showProgress() }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<ParentGeneralSignatureViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.hideProgress() }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<ParentGeneralSignatureViewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.showError(error) }
    }

    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        // The command keeps references to the three mutable lists, not copies, so changes made to
        // them after this call also appear in a later replay.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) : ViewCommand<ParentGeneralSignatureViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(result: String) {
        // Shares the tag "onGotChildren" with the list overload but is its own command class, so
        // the two overloads are queued as different kinds.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onGotChildren(result) }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<ParentGeneralSignatureViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.onGotChildren(result) }
    }

    override fun onGotRooms(result: String) {
        // Stores the raw result string; no parsing happens here, and the view receives it
        // unchanged.
        val command = OnGotRoomsCommand(result); viewCommands.beforeApply(command)
        if (hasNotView()) return; views.forEach { it.onGotRooms(result) }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<ParentGeneralSignatureViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.onGotRooms(result) }
    }

    /**
     * The list is passed by reference to both the live views and the stored command.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showRoomsResult(result) }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>)
        : ViewCommand<ParentGeneralSignatureViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.showRoomsResult(result) }
    }

    /**
     * Same pattern as the room list; an empty list is queued and delivered like any other.
     */
    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result); viewCommands.beforeApply(command)
        if (hasNotView()) return; views.forEach { it.showAdminsResult(result)  }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>)
        : ViewCommand<ParentGeneralSignatureViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.showAdminsResult(result) }
    }

    /**
     * Star-projected children of any kind are accepted; the command keeps the same list instance
     * for replay.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showChildrenResult(result) }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>)
        : ViewCommand<ParentGeneralSignatureViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ParentGeneralSignatureViewContract) { contract.showChildrenResult(result) }
    }
}
