/*
 * Moxy view state that sits between the presenter and every attached YearlyTermsContract view.
 * Each override wraps its arguments in a matching inner ViewCommand and hands it to
 * viewCommands.beforeApply, so the AddToEndSingleStrategy queue keeps it. It then forwards the
 * call to each view attached right now and finally calls afterApply. Because the command is queued
 * before the no-view check, a call made while the screen is detached is not lost: when a view
 * attaches, Moxy replays the queued commands through each command's apply.
 */
package link.admin_side.accounts.yearly_terms

import link.admin_side.accounts.yearly_terms.data.YearlyTermResponse
import link.admin_side.accounts.yearly_terms.data.YearlyTermsResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy locates the view state by the "<View>$$State" class name
class `YearlyTermsContract$$State` : MvpViewState<YearlyTermsContract>(), YearlyTermsContract {
    /**
     * Queueing happens first, and the early return skips only delivery and afterApply, so a term
     * list that arrives with no view attached is still replayed later. A null response is queued
     * and forwarded unchanged.
     */
    override fun showResult(response: YearlyTermsResponse?) {
        val command = ShowResultCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showResult(response)
        }
        viewCommands.afterApply(command)
    }

    /**
     * isStartDate tells the view which of the two dates was checked. The strategy keeps one
     * command per kind, so checking the start date and then the end date while detached leaves
     * only the end-date result to replay.
     */
    override fun showDateAvailable(isAvailable: Boolean, isStartDate: Boolean, date: String) {
        val command = ShowDateAvailableCommand(isAvailable, isStartDate, date)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showDateAvailable(isAvailable, isStartDate, date)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This call carries only the date and has its own command class, so it is queued independently
     * of the latest showDateAvailable result.
     */
    override fun showDateNotAvailable(date: String) {
        val command = ShowDateNotAvailableCommand(date)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showDateNotAvailable(date)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The nullable response is queued and forwarded without checks, so null reaches the view both
     * now and on replay.
     */
    override fun showAddEditResult(response: YearlyTermResponse?) {
        val command = ShowAddEditResultCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showAddEditResult(response)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the id of the removed term reaches the view, both now and on replay.
     */
    override fun showDeleteResult(id: Long) {
        val command = ShowDeleteResultCommand(id)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showDeleteResult(id)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Progress commands are separate classes, and each new call moves its kind to the end of the
     * queue. For example, show, hide, show while detached leaves the queue as hide then show, so a
     * reattached view ends up showing progress.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the most recent error message stays in the queue for replay.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The three lists are stored by reference in the command, so a view being restored sees any
     * changes made to them after this call.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload has its own command class, so it is queued separately from the three-list
     * overload even though both use the tag onGotChildren.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The raw result string is kept as-is for replay.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The rooms list is held by the command and replayed to views that attach later.
     */
    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The same mutable list instance is kept in the command, so later edits to it show up on
     * replay.
     */
    override fun showChildrenResult(children: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command records the arguments of one call and repeats that call in apply on the
     * view being restored. The string passed to ViewCommand is the command's tag, and the strategy
     * class decides how the command is queued.
     */
    inner class ShowChildrenResultCommand(
            val result: MutableList<BaseChild<*>>
    ) : ViewCommand<YearlyTermsContract>(
            "showChildrenResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showChildrenResult(result)
        }
    }

    /**
     * Holds the admins list for replay on a newly attached view.
     */
    inner class ShowAdminsResultCommand(
            val result: List<Admin>
    ) : ViewCommand<YearlyTermsContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(
            val result: List<BaseRoom>
    ) : ViewCommand<YearlyTermsContract>(
            "showRoomsResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showRoomsResult(result)
        }
    }

    /**
     * Replays the raw rooms result string.
     */
    inner class OnGotRoomsCommand(
            val result: String
    ) : ViewCommand<YearlyTermsContract>(
            "onGotRooms",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.onGotRooms(result)
        }
    }

    /**
     * Shares the tag onGotChildren with OnGotChildrenCommand but is a different class, so each
     * overload keeps its own latest entry.
     */
    inner class OnGotChildren1Command(
            val result: String
    ) : ViewCommand<YearlyTermsContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.onGotChildren(result)
        }
    }

    /**
     * Field order follows the view method's parameters, so apply passes active, archived and
     * deleted lists back in the same positions.
     */
    inner class OnGotChildrenCommand(
            val activeChildren: MutableList<Child>,
            val archivedChildren: MutableList<Child>,
            val deletedChildren: MutableList<Child>
    ) : ViewCommand<YearlyTermsContract>(
            "onGotChildren",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Replays the stored message, so a view that attaches after a failure still shows the error.
     */
    inner class ShowErrorCommand(
            val error: String
    ) : ViewCommand<YearlyTermsContract>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showError(error)
        }
    }

    /**
     * Commands without arguments still get their own class, so the strategy can tell hide and show
     * apart.
     */
    inner class HideProgressCommand : ViewCommand<YearlyTermsContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<YearlyTermsContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showProgress()
        }
    }

    /**
     * Stores only the deleted term's id.
     */
    inner class ShowDeleteResultCommand(
            val id: Long
    ) : ViewCommand<YearlyTermsContract>(
            "showDeleteResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showDeleteResult(id)
        }
    }

    /**
     * The nullable response field lets a null add or edit result be replayed exactly as it was
     * sent.
     */
    inner class ShowAddEditResultCommand(
            val response: YearlyTermResponse?
    ) : ViewCommand<YearlyTermsContract>(
            "showAddEditResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showAddEditResult(response)
        }
    }

    /**
     * Replays the rejected date string to a newly attached view.
     */
    inner class ShowDateNotAvailableCommand(
            val date: String
    ) : ViewCommand<YearlyTermsContract>(
            "showDateNotAvailable",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showDateNotAvailable(date)
        }
    }

    /**
     * apply replays isAvailable, isStartDate and date in the same order as the view method's
     * parameters.
     */
    inner class ShowDateAvailableCommand(
            val isAvailable: Boolean,
            val isStartDate: Boolean,
            val date: String
    ) : ViewCommand<YearlyTermsContract>(
            "showDateAvailable",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showDateAvailable(isAvailable, isStartDate, date)
        }
    }

    /**
     * Replays the last term list, including a null one, on a view that attaches later.
     */
    inner class ShowResultCommand(
            val response: YearlyTermsResponse?
    ) : ViewCommand<YearlyTermsContract>(
            "showResult",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: YearlyTermsContract) {
            mvpView.showResult(response)
        }
    }
}
