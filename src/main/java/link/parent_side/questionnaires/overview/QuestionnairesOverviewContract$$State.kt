/*
 * Records each call the overview presenter makes on its QuestionnairesOverviewContract view and
 * forwards it to every attached view. Each method wraps its arguments in a ViewCommand of its own
 * inner class, hands it to viewCommands before touching any view, calls the same method on each
 * view in views, then reports the command applied. The queue and the attached views come from
 * MvpViewState; every command uses AddToEndSingleStrategy, so a view that attaches later gets the
 * latest call of each kind replayed through the command's apply.
 */
package link.parent_side.questionnaires.overview

import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.questionnaires.data.Child

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `QuestionnairesOverviewContract$$State` : MvpViewState<QuestionnairesOverviewContract>(), QuestionnairesOverviewContract {

    /**
     * The list goes into the command as the same reference, not a copy, so changes made to it
     * later show up in any replay.
     */
    override fun showResult(childrenList: List<Child>) {
        val command: ViewCommand<QuestionnairesOverviewContract> =
                ShowResultCommand(
                        childrenList
                )
        // Queued first, so the call is kept even when no view is attached and is replayed when one
        // attaches.
        viewCommands.beforeApply(command)

        // With no view attached the method stops here, and afterApply is not called for this
        // command.
        if (hasNotView()) {
            return
        }

        // Each attached view gets the call directly with the original arguments, not through the
        // command's apply.
        for (view in views) {
            view.showResult(childrenList)
        }

        // Runs only after every attached view has been updated.
        viewCommands.afterApply(command)
    }

    /**
     * A view attaching later receives apply, which repeats showResult with the list held here.
     */
    inner class ShowResultCommand(
            val childrenList : List<Child>
    ) : ViewCommand<QuestionnairesOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.showResult(childrenList)
        }

    }

    /**
     * The command takes no arguments, so all queued showProgress commands are alike and the
     * strategy keeps just the latest.
     */
    override fun showProgress() {
        val command: ViewCommand<QuestionnairesOverviewContract> =
            ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<QuestionnairesOverviewContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.showProgress()
        }

    }

    /**
     * hideProgress has its own command kind, so it does not take showProgress off the queue; e.g.
     * showProgress, hideProgress, showProgress leaves hide then show queued, and a newly attached
     * view ends with the progress shown.
     */
    override fun hideProgress() {
        val command: ViewCommand<QuestionnairesOverviewContract> =
            HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<QuestionnairesOverviewContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.hideProgress()
        }

    }

    /**
     * message goes through unchanged; the command keeps it under the name error.
     */
    override fun showError(message: String) {
        val command: ViewCommand<QuestionnairesOverviewContract> =
            ShowErrorCommand(
                message
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }



    inner class ShowErrorCommand(
        val error : String
    ) : ViewCommand<QuestionnairesOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.showError(error)
        }

    }

    /**
     * The active, archived and deleted lists, of the admin side's Child type, go through as given
     * and in that order.
     */
    override fun onGotChildren(
        activeChildren: MutableList<link.admin_side.children.data.Child>,
        archivedChildren: MutableList<link.admin_side.children.data.Child>,
        deletedChildren: MutableList<link.admin_side.children.data.Child>
    ) {
        val command: ViewCommand<QuestionnairesOverviewContract> =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<link.admin_side.children.data.Child>,
        val archivedChildren : MutableList<link.admin_side.children.data.Child>,
        val deletedChildren : MutableList<link.admin_side.children.data.Child>
    ) : ViewCommand<QuestionnairesOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    /**
     * The raw-text overload of onGotChildren; a null result is passed on and replayed as null.
     */
    override fun onGotChildren(result: String?) {
        val command: ViewCommand<QuestionnairesOverviewContract> =
            OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A separate class from OnGotChildrenCommand, so each overload is replayed with its own
     * arguments, though both carry the tag onGotChildren.
     */
    inner class OnGotChildren1Command(
        val result: String?
    ) : ViewCommand<QuestionnairesOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.onGotChildren(result)
        }

    }

    /**
     * A null result passes through unchanged to the views and to the queued command.
     */
    override fun onGotRooms(result: String?) {
        val command: ViewCommand<QuestionnairesOverviewContract> =
            OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(
        val result: String?
    ) : ViewCommand<QuestionnairesOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.onGotRooms(result)
        }

    }

    /**
     * The nullable room list goes through as is; the command keeps it under the name result.
     */
    override fun showRoomsResult(list: MutableList<BaseRoom>?) {
        val command: ViewCommand<QuestionnairesOverviewContract> =
            ShowRoomsResultCommand(list)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRoomsResult(list)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(
        val result: MutableList<BaseRoom>?
    ) : ViewCommand<QuestionnairesOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.showRoomsResult(result)
        }

    }

    /**
     * Same flow as showRoomsResult, for the list of admins.
     */
    override fun showAdminsResult(list: MutableList<Admin>?) {
        val command: ViewCommand<QuestionnairesOverviewContract> =
            ShowAdminsResultCommand(list)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAdminsResult(list)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(
        val result: MutableList<Admin>?
    ) : ViewCommand<QuestionnairesOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.showAdminsResult(result)
        }

    }

    /**
     * Children arrive as BaseChild of any type argument; a null list is kept and replayed as null.
     */
    override fun showChildrenResult(list: MutableList<BaseChild<*>>?) {
        val command: ViewCommand<QuestionnairesOverviewContract> =
            ShowChildrenResultCommand(list)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showChildrenResult(list)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(
        val result: MutableList<BaseChild<*>>?
    ) : ViewCommand<QuestionnairesOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: QuestionnairesOverviewContract) {
            view.showChildrenResult(result)
        }

    }
}
