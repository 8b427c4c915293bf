/*
 * Stands between the presenter and the ILP-manage views: each contract call is wrapped in a
 * command object, put into the inherited viewCommands queue and then passed to every attached
 * view. The command is queued before the attached-view check, so a call made while no view is
 * attached is still kept and applied to a view that attaches later. Every command uses
 * AddToEndSingleStrategy, so queueing a command drops an earlier queued command of the same class
 * and the queue holds the latest call of each kind. Every method follows the same order:
 * beforeApply, the view check, delivery, then afterApply.
 */
package link.admin_side.progress.next_steps_new.ilp.manage

import link.admin_side.children.data.Child
import link.admin_side.progress.next_steps_new.data.ILPData
import link.admin_side.progress.next_steps_new.data.ILPMonthModel
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.ui.activity.BottomSheetMonthWeekDialog

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself, so the presenter can call these methods whether or not a view is
 * attached; views and viewCommands come from MvpViewState.
 */
class `NextStepIlpManageContract$$State` : MvpViewState<NextStepIlpManageContract>(), NextStepIlpManageContract {
    override fun showNSDataError(error: String?) {
        val command = ShowNSDataErrorCommand(error)
        // Queueing happens first; this is what lets a view that attaches later still receive the
        // call.
        viewCommands.beforeApply(command)
        // With no view attached the method stops here, leaving the command queued and skipping
        // afterApply.
        if (hasNotView()) return
        // Delivery calls the view directly; the command's apply is used when the queue is replayed
        // to a newly attached view.
        for (view in views)
            view.showNSDataError(error)
        // Gives the strategy its post-delivery step; with AddToEndSingleStrategy the command
        // remains queued for later replay.
        viewCommands.afterApply(command)
    }

    /**
     * Stores the error, null included, so a replay shows a newly attached view the same message;
     * the tag string matches the method name.
     */
    inner class ShowNSDataErrorCommand(val error: String?): ViewCommand<NextStepIlpManageContract>("showNSDataError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showNSDataError(error)
        }
    }

    /**
     * A newer result replaces any queued ShowNSDataResultCommand, so a view attaching later sees
     * only the last result.
     */
    override fun showNSDataResult(result: NextStepsViewModel?) {
        val command = ShowNSDataResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showNSDataResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Holds the same NextStepsViewModel reference that was passed in, not a snapshot of it.
     */
    inner class ShowNSDataResultCommand(val result: NextStepsViewModel?): ViewCommand<NextStepIlpManageContract>("showNSDataResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showNSDataResult(result)
        }
    }

    /**
     * ILP errors and ILP results are separate command classes, so queueing one does not remove the
     * other, and both can be replayed.
     */
    override fun showIlpDataError(error: String?) {
        val command = ShowIlpDataErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showIlpDataError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowIlpDataErrorCommand(val error: String?): ViewCommand<NextStepIlpManageContract>("showIlpDataError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showIlpDataError(error)
        }
    }

    /**
     * Queues the ILP data so a view created after the load still receives it.
     */
    override fun showIlpDataResult(result: ILPData?) {
        val command = ShowIlpDataResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showIlpDataResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowIlpDataResultCommand(val result: ILPData?): ViewCommand<NextStepIlpManageContract>("showIlpDataResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showIlpDataResult(result)
        }
    }

    /**
     * Takes no arguments, so repeated calls queue identical commands and the strategy keeps only
     * one.
     */
    override fun showSaveIlpResult() {
        val command = ShowSaveIlpResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showSaveIlpResult()
        viewCommands.afterApply(command)
    }

    /**
     * With no state to carry, replay simply repeats the save notification to a newly attached
     * view.
     */
    inner class ShowSaveIlpResultCommand: ViewCommand<NextStepIlpManageContract>("showSaveIlpResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showSaveIlpResult()
        }
    }

    /**
     * Because this command stays queued, a view attaching later is also told about the delete.
     */
    override fun showDeleteNSResult() {
        val command = ShowDeleteNSResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showDeleteNSResult()
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteNSResultCommand: ViewCommand<NextStepIlpManageContract>("showDeleteNSResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showDeleteNSResult()
        }
    }

    /**
     * Both arguments travel together in one command, so a replay passes the month data and its
     * dialog as a pair.
     */
    override fun showIlpMonthResult(result: ILPMonthModel?, dialog: BottomSheetMonthWeekDialog?) {
        val command = ShowIlpMonthResultCommand(result, dialog)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showIlpMonthResult(result, dialog)
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the dialog reference passed in, or null, and hands that same object to a view on
     * replay.
     */
    inner class ShowIlpMonthResultCommand(val result: ILPMonthModel?, val dialog: BottomSheetMonthWeekDialog?): ViewCommand<NextStepIlpManageContract>("showIlpMonthResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showIlpMonthResult(result, dialog)
        }
    }

    /**
     * Show and hide are different classes, so each can be queued alongside the other; their order
     * in the queue decides the replayed state.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<NextStepIlpManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showProgress()
        }
    }

    /**
     * Example: showProgress then hideProgress leaves the queue as show, hide, so replay ends
     * hidden; hideProgress then showProgress leaves hide, show, so replay ends showing.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<NextStepIlpManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.hideProgress()
        }
    }

    /**
     * Unlike the two nullable error calls above, this error string is non-null.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String): ViewCommand<NextStepIlpManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showError(error)
        }
    }

    /**
     * The three lists are kept in one command and delivered to the view together, so replay never
     * splits them.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ): ViewCommand<NextStepIlpManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * An overload of onGotChildren that takes a single string; it needs its own command class.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.onGotChildren(result)
        viewCommands.afterApply(command)
    }

    /**
     * Named with a 1 to keep it apart from OnGotChildrenCommand; the two share the tag string but
     * are different classes, so neither replaces the other in the queue.
     */
    inner class OnGotChildren1Command(
        val result: String
    ): ViewCommand<NextStepIlpManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * The string result is queued as given and delivered unchanged.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.onGotRooms(result)
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(
        val result: String
    ): ViewCommand<NextStepIlpManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.onGotRooms(result)
        }
    }

    /**
     * The room list reference is queued, so a replay delivers whatever that list holds at replay
     * time.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>): ViewCommand<NextStepIlpManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showRoomsResult(result)
        }
    }

    /**
     * A newer admin list replaces any queued ShowAdminsResultCommand.
     */
    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>): ViewCommand<NextStepIlpManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showAdminsResult(result)
        }
    }

    /**
     * The star-projected list allows children of any BaseChild type argument to be queued and
     * replayed.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Follows the same store-and-replay pattern as the other result commands.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>): ViewCommand<NextStepIlpManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NextStepIlpManageContract) {
            view.showChildrenResult(result)
        }
    }
}
