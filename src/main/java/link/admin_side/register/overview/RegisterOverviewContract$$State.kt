/*
 * Records and delivers every RegisterOverviewContract view call for Moxy, so a presenter can call
 * view methods whether or not a view is attached. Each view method wraps its arguments in a
 * command and passes it to viewCommands.beforeApply so the strategy's queue can keep it. It then
 * stops if no view is attached, or calls the same method on every attached view and finishes with
 * afterApply. Queued commands are later replayed through their apply methods, which repeat the
 * call with the arguments captured when the command was created.
 */
package link.admin_side.register.overview

import link.admin_side.children.data.Child
import link.admin_side.register.overview.data.ChildRegister
import link.admin_side.register.regmonth.attendance.data.Register
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Overrides both the methods declared in RegisterOverviewContract and those it inherits through
 * BaseContract, giving each one its own command class.
 */
class `RegisterOverviewContract$$State` : MvpViewState<RegisterOverviewContract>(), RegisterOverviewContract {
    /**
     * Stores the nullable lists exactly as passed, so a replay shows the same rooms and children,
     * including nulls, that the presenter sent.
     */
    inner class ShowResultCommand(val rooms: List<BaseRoom>?,
                                  val children: List<BaseChild<ChildRegister>>?)
        : ViewCommand<RegisterOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.showResult(rooms, children)
        }
    }

    override fun showResult(rooms: List<BaseRoom>?, children: List<BaseChild<ChildRegister>>?) {
        ShowResultCommand(rooms, children).apply {
            // Queuing happens before the view check, so a result sent while no view is attached is
            // still kept for replay.
            viewCommands.beforeApply(this)
            // The early return also skips afterApply, which is reached only after the call has
            // gone to the attached views.
            if (hasNotView()) {
                return
            }
            // Attached views are called directly, not through apply, so here the command object
            // matters only for the queue.
            for (contract in views) {
                contract.showResult(rooms, children)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Keeps the nullable Register from a day update so it can be replayed to a view that attaches
     * later.
     */
    inner class OnUpdateDaySuccessCommand(val register: Register?)
        : ViewCommand<RegisterOverviewContract>("onUpdateDaySuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.onUpdateDaySuccess(register)
        }
    }

    override fun onUpdateDaySuccess(register: Register?) {
        OnUpdateDaySuccessCommand(register).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.onUpdateDaySuccess(register)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Carries no data, so replaying it only repeats the showProgress call; hiding uses the
     * separate HideProgressCommand class.
     */
    inner class ShowProgressCommand
        : ViewCommand<RegisterOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.showProgress()
        }
    }

    override fun showProgress() {
        ShowProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.showProgress()
            }
            viewCommands.afterApply(this)
        }
    }

    inner class HideProgressCommand
        : ViewCommand<RegisterOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.hideProgress()
        }
    }

    override fun hideProgress() {
        HideProgressCommand().apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.hideProgress()
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * The error text is kept as given, so a replay after a view reattaches shows the same message
     * again.
     */
    inner class ShowErrorCommand(val error: String)
        : ViewCommand<RegisterOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.showError(error)
        }
    }

    override fun showError(error: String) {
        ShowErrorCommand(error).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.showError(error)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Holds the three child lists for one onGotChildren overload; the String overload below gets
     * its own class.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>,
                                     val archivedChildren: List<Child>, val deletedChildren: List<Child>)
        : ViewCommand<RegisterOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * The 1 suffix only separates this command class from the three-list one; both report the tag
     * onGotChildren but are different classes.
     */
    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<RegisterOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.onGotChildren(result)
        }
    }

    override fun onGotChildren(result: String) {
        OnGotChildren1Command(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.onGotChildren(result)
            }
            viewCommands.afterApply(this)
        }
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<RegisterOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.onGotRooms(result)
        }
    }

    override fun onGotRooms(result: String) {
        OnGotRoomsCommand(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.onGotRooms(result)
            }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>)
        : ViewCommand<RegisterOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.showRoomsResult(result)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        ShowRoomsResultCommand(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.showRoomsResult(result)
            }
            viewCommands.afterApply(this)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>)
        : ViewCommand<RegisterOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.showAdminsResult(result)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        ShowAdminsResultCommand(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.showAdminsResult(result)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * Accepts children with any BaseChild type argument, unlike showResult, which takes only
     * BaseChild<ChildRegister>.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>)
        : ViewCommand<RegisterOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(t: RegisterOverviewContract) {
            t.showChildrenResult(result)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        ShowChildrenResultCommand(result).apply {
            viewCommands.beforeApply(this)
            if (hasNotView()) {
                return
            }
            for (contract in views) {
                contract.showChildrenResult(result)
            }
            viewCommands.afterApply(this)
        }
    }
}
