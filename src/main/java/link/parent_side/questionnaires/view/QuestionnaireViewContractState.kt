/*
 * Implements the Moxy view state for QuestionnaireViewContract, which sits between the presenter
 * and any attached views. Each contract method wraps its arguments in a matching inner
 * ViewCommand. It passes that command to viewCommands.beforeApply so the add-to-end-single
 * strategy records it, then forwards the call to every attached view and finally calls afterApply.
 * When no view is attached, the method returns right after recording, and the stored command is
 * replayed through its apply method once a view attaches. Only showResult is declared in
 * QuestionnaireViewContract itself; the other overrides implement methods inherited from
 * BaseContract.
 */
package link.parent_side.questionnaires.view

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.questionnaires.data.Questionnaire
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `QuestionnaireViewContract$$State` : MvpViewState<QuestionnaireViewContract>(), QuestionnaireViewContract {
    /**
     * Recording happens before the no-view check, so a result sent while the screen is detached is
     * still delivered later. Under this strategy a newer showResult command replaces an older
     * queued one, so only the latest questionnaire is replayed, even when that value is null.
     */
    override fun showResult(questionnaire: Questionnaire?) {
        val command: ViewCommand<QuestionnaireViewContract> = ShowResultCommand(questionnaire)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showResult(questionnaire)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Captures the questionnaire at call time; apply repeats the same call on a view that attaches
     * later.
     */
    inner class ShowResultCommand internal constructor(val questionnaire: Questionnaire?) :
        ViewCommand<QuestionnaireViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.showResult(questionnaire)
        }
    }

    /**
     * Progress commands are queued like any other. For example, showProgress followed by
     * hideProgress while detached replays both in that order, so the reattached view ends with
     * progress hidden.
     */
    override fun showProgress() {
        val command: ViewCommand<QuestionnaireViewContract> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * A separate class from HideProgressCommand, so a queued show and a queued hide do not replace
     * each other.
     */
    inner class ShowProgressCommand internal constructor() :
        ViewCommand<QuestionnaireViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.showProgress()
        }
    }

    override fun hideProgress() {
        val command: ViewCommand<QuestionnaireViewContract> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand internal constructor() :
        ViewCommand<QuestionnaireViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.hideProgress()
        }
    }

    /**
     * The message is stored in the command, so an error raised while detached is shown once a view
     * attaches, and a later error replaces the earlier one.
     */
    override fun showError(error: String) {
        val command: ViewCommand<QuestionnaireViewContract> = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand internal constructor(val error: String) :
        ViewCommand<QuestionnaireViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.showError(error)
        }
    }

    /**
     * Stores the three list references as received and forwards them unchanged; any of the lists
     * may be null.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>?,
        archivedChildren: MutableList<Child>?,
        deletedChildren: MutableList<Child>?
    ) {
        val command: ViewCommand<QuestionnaireViewContract> = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Shares the tag onGotChildren with OnGotChildren1Command but is a distinct class, which keeps
     * the two overloads apart as separate commands.
     */
    inner class OnGotChildrenCommand internal constructor(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) :
        ViewCommand<QuestionnaireViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Overload taking a nullable string result; it is recorded and forwarded through its own
     * command class, OnGotChildren1Command.
     */
    override fun onGotChildren(result: String?) {
        val command: ViewCommand<QuestionnaireViewContract> = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command internal constructor(val result: String?) :
        ViewCommand<QuestionnaireViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.onGotChildren(result)
        }
    }

    /**
     * Forwards the raw nullable string as given, with no parsing at this layer.
     */
    override fun onGotRooms(result: String?) {
        val command: ViewCommand<QuestionnaireViewContract> = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand internal constructor(val result: String?) :
        ViewCommand<QuestionnaireViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.onGotRooms(result)
        }
    }

    /**
     * Queues the room list so a view that attaches later still receives the latest one.
     */
    override fun showRoomsResult(rooms: MutableList<BaseRoom>?) {
        val command: ViewCommand<QuestionnaireViewContract> = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand internal constructor(val result: MutableList<BaseRoom>?) :
        ViewCommand<QuestionnaireViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.showRoomsResult(result)
        }
    }

    /**
     * Same flow as showRoomsResult, but for the admin list.
     */
    override fun showAdminsResult(admins: MutableList<Admin>?) {
        val command: ViewCommand<QuestionnaireViewContract> = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand internal constructor(val result: MutableList<Admin>?) :
        ViewCommand<QuestionnaireViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.showAdminsResult(result)
        }
    }

    /**
     * The star projection BaseChild<*> lets a list of children of any type argument pass through
     * unchanged.
     */
    override fun showChildrenResult(children: MutableList<BaseChild<*>>?) {
        val command: ViewCommand<QuestionnaireViewContract> = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand internal constructor(val result: MutableList<BaseChild<*>>?) :
        ViewCommand<QuestionnaireViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCommand: QuestionnaireViewContract) {
            viewCommand.showChildrenResult(result)
        }
    }
}
