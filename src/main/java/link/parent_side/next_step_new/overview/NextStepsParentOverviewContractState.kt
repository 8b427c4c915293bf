/*
 * Records each call on the parent next-steps overview view as a command object and replays it onto
 * every attached view. Each method follows the same order: build the command, hand it to the
 * command queue through beforeApply, stop if no view is attached, otherwise call the same method
 * on each view, then call afterApply. Because the command is queued before the view check, calls
 * made while the screen is detached are not lost and are applied when a view attaches. Every
 * command uses AddToEndSingleStrategy, so a newer command of the same class replaces the queued
 * older one.
 */
package link.parent_side.next_step_new.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Only showResult is declared by NextStepsParentOverviewContract itself; the other overrides
 * implement members inherited from BaseContract.
 */
class `NextStepsParentOverviewContract$$State` : MvpViewState<NextStepsParentOverviewContract>(), NextStepsParentOverviewContract {

    override fun showResult(result: String) {
        val command = ShowResultCommand(result)
        // beforeApply must run first so the queue holds the command even when the early return
        // below fires.
        viewCommands.beforeApply(command)
        // With no attached view the method ends here and afterApply is skipped; the queued command
        // is what reaches a later view.
        if (hasNotView()) return
        views.forEach {
            it.showResult(result)
        }
        // afterApply runs only after every current view has received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are separate command classes, so the strategy keeps the latest of
     * each rather than letting one replace the other.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Takes the children already split into active, archived and deleted lists; it overloads the
     * String version below, which is why the two commands have different classes.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        // OnGotChildren1Command keeps this overload separate from the list-based one, so a queued
        // string result and a queued list result do not replace each other.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Holds the arguments of one call so the queue can apply it later; apply forwards them
     * unchanged to the given view. The tag string is the name of the view method.
     */
    inner class ShowResultCommand(val result: String): ViewCommand<NextStepsParentOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.showResult(result)
        }
    }

    inner class ShowProgressCommand: ViewCommand<NextStepsParentOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand: ViewCommand<NextStepsParentOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String): ViewCommand<NextStepsParentOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>): ViewCommand<NextStepsParentOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Shares the onGotChildren tag with OnGotChildrenCommand because both stand for the same
     * overloaded view method; apply calls the String overload.
     */
    inner class OnGotChildren1Command(val result: String): ViewCommand<NextStepsParentOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String): ViewCommand<NextStepsParentOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>): ViewCommand<NextStepsParentOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>): ViewCommand<NextStepsParentOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.showAdminsResult(result)
        }
    }

    /**
     * Stores a list of BaseChild with any type argument, matching the view method's parameter.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>): ViewCommand<NextStepsParentOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NextStepsParentOverviewContract) {
            mvpView.showChildrenResult(result)
        }
    }

}
