/*
 * Stands between the presenter and the attached DuplicatedContract views, recording calls so they
 * can be replayed. Each method, for the two screen calls and for those inherited from
 * BaseContract, wraps its arguments in an inner ViewCommand. It passes the command to
 * viewCommands.beforeApply and stops there if no view is attached. Otherwise it forwards the call
 * to every attached view and then calls afterApply. All commands use AddToEndSingleStrategy, so a
 * new command replaces the earlier queued one of the same kind, and a view attaching later, for
 * example after a rotation, receives only the latest result, progress state and error.
 */
package link.admin_side.accounts.yearly_income.deleted_duplicated

import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `DuplicatedContract$$State` : MvpViewState<DuplicatedContract>(), DuplicatedContract {

    override fun showResult(response: IncomeResponse?) {
        val command = ShowResultCommand(response)
        // Queuing comes before the view check, so a call made while no view is attached is still
        // replayed once one attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showResult(response)
        }

        // afterApply runs only after the views have received the call, which gives the strategy
        // its chance to adjust the queue after delivery.
        viewCommands.afterApply(command)
    }

    override fun showDeleteSuccess(invoiceId: Long) {
        val command = ShowDeleteSuccessCommand(invoiceId)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showDeleteSuccess(invoiceId)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are separate kinds, so both can be queued and the one issued
     * last ends up at the end. For example, show then hide replays as hidden, while hide then show
     * re-adds show at the end and replays as showing.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The error text is kept in the queue too, so a reattached view shows the last error again.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The three lists reach each view as received, split into active, archived and deleted
     * children.
     */
    override fun onGotChildren(
        activeChildren: List<Child?>,
        archivedChildren: List<Child?>,
        deletedChildren: List<Child?>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This overload takes a single String and is recorded through OnGotChildren1Command, a
     * separate class from the one used by the list version.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Rooms, admins and children results each have their own command, so each kind keeps its own
     * latest value for replay.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The response may be null; the command stores it as it is and replays the null, which the
     * activity treats as an empty list.
     */
    inner class ShowResultCommand(val response: IncomeResponse?) : ViewCommand<DuplicatedContract>(
        "showResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.showResult(response)
        }
    }

    /**
     * Holds only the deleted invoice's id; replaying it repeats the activity's success message and
     * reload.
     */
    inner class ShowDeleteSuccessCommand(val invoiceId: Long) : ViewCommand<DuplicatedContract>(
        "showDeleteSuccess", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.showDeleteSuccess(invoiceId)
        }
    }

    /**
     * Carries no arguments; apply just repeats the call on the given view.
     */
    inner class ShowProgressCommand : ViewCommand<DuplicatedContract>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<DuplicatedContract>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<DuplicatedContract>(
        "showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.showError(error)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child?>, val archivedChildren: List<Child?>, val deletedChildren: List<Child?>
    ) : ViewCommand<DuplicatedContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Uses the same command name as OnGotChildrenCommand while calling the String overload of
     * onGotChildren.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<DuplicatedContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<DuplicatedContract>(
        "onGotRooms", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) : ViewCommand<DuplicatedContract>(
        "showRoomsResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) : ViewCommand<DuplicatedContract>(
        "showAdminsResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.showAdminsResult(result)
        }
    }

    /**
     * The star projection lets children of any type parameter travel together in one list.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) : ViewCommand<DuplicatedContract>(
        "showChildrenResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: DuplicatedContract) {
            mvpView.showChildrenResult(result)
        }
    }
}
