/*
 * Records each call made to the vaccination-management view as a command object and passes it on
 * to every attached view, so a view that attaches later can be brought up to date by replaying the
 * stored commands. Each override follows the same order: build the command, pass it to
 * viewCommands.beforeApply, return early if no view is attached, call the same method on every
 * attached view, then call afterApply. Every command uses AddToEndSingleStrategy, so the queue
 * keeps only the latest call of each command kind.
 */
package link.admin_side.medical.vaccination.manage

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `VaccinationManageContract$$State` : MvpViewState<VaccinationManageContract>(),
        VaccinationManageContract {
    /**
     * The command is queued before the no-view check, so a result that arrives while the screen is
     * detached is still delivered when a view attaches.
     */
    override fun showResult(result: String?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)

        // With no view attached, returning here skips only the live dispatch; the command stays
        // queued for replay.
        if (hasNotView()) return

        // views may hold several attached views, and each one receives the same call with the same
        // argument.
        for (mCurrentView in views) {
            mCurrentView.showResult(result)
        }

        // afterApply lets the strategy adjust the queue once the command has reached the live
        // views.
        viewCommands.afterApply(command)
    }

    override fun showEdited(result: String?) {
        val command = ShowEditedCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.showEdited(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Progress calls carry no arguments, so their commands only record that the call happened;
     * showProgress and hideProgress are separate command classes, so one does not replace the
     * other in the queue.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The error string is stored in the command, so a replayed showError repeats the same message.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The three lists are stored by reference in the command, so changes made to them later show
     * up when the command is replayed.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This overload has the same name as the list version but is recorded as
     * OnGotChildren1Command, a separate class, so a queued string result and a queued list result
     * do not replace each other.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The contract gets the rooms, admins and children calls from BaseContract; they are queued
     * and passed on exactly like the vaccination calls.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (mCurrentView in views) {
            mCurrentView.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each inner command stores the arguments of one call and makes that call again on a view in
     * apply, which is what replay runs; the first constructor argument is the command's tag.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) :
            ViewCommand<VaccinationManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) :
            ViewCommand<VaccinationManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) :
            ViewCommand<VaccinationManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
            ViewCommand<VaccinationManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.onGotRooms(result)
        }
    }

    /**
     * Its tag is the same as the list overload's tag; only the class name tells the two apart.
     */
    inner class OnGotChildren1Command(val result: String) :
            ViewCommand<VaccinationManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(
            val activeChildren: MutableList<Child>,
            val archivedChildren: MutableList<Child>,
            val deletedChildren: MutableList<Child>
    ) : ViewCommand<VaccinationManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
            ViewCommand<VaccinationManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.showError(error)
        }
    }

    inner class HideProgressCommand :
            ViewCommand<VaccinationManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowProgressCommand :
            ViewCommand<VaccinationManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.showProgress()
        }
    }

    inner class ShowEditedCommand(val result: String?) :
            ViewCommand<VaccinationManageContract>("showEdited", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.showEdited(result)
        }
    }

    /**
     * showResult and showEdited accept null, and the command keeps that null for replay.
     */
    inner class ShowResultCommand(val result: String?) :
            ViewCommand<VaccinationManageContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: VaccinationManageContract) {
            mvpView.showResult(result)
        }
    }
}
