/*
 * Records and forwards every QuestionnairesAnswerContract call for Moxy. Each method wraps its
 * arguments in a ViewCommand, hands it to the command queue so its strategy is applied, and passes
 * the call on to every attached view. All commands use AddToEndSingleStrategy, so the queue keeps
 * the latest command of each kind, and Moxy replays the queued commands to a view when it
 * attaches, for example after the activity is recreated. The progress, error, children, rooms and
 * admins calls inherited from BaseContract pass through in the same way as the two showResult
 * calls.
 */
package link.parent_side.questionnaires.answer

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.questionnaires.data.Questionnaire
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `QuestionnairesAnswerContract$$State`: MvpViewState<QuestionnairesAnswerContract>(), QuestionnairesAnswerContract {

    /**
     * Each override keeps this order: beforeApply first, so the command is queued even when no
     * view is present, then the forward, then afterApply.
     */
    override fun showResult() {
        val command = ShowResultCommand()
        viewCommands.beforeApply(command)

        // With no view attached the call stops here; the queued command still reaches a view that
        // attaches later.
        if (hasNotView()) return

        // views can hold several attached views, and each one receives the same call.
        for (contract in views) {
            contract.showResult()
        }

        viewCommands.afterApply(command)
    }

    override fun showResult(questionnaire: Questionnaire?) {
        // The command stores the questionnaire reference and no copy, so a replay passes the same
        // object again, including any changes made to it after the call.
        val command = ShowResult1Command(questionnaire)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showResult(questionnaire)
        }

        viewCommands.afterApply(command)
    }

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
     * The three lists are stored as given, and any of them may be null.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>?,
        archivedChildren: MutableList<Child>?,
        deletedChildren: MutableList<Child>?
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views) {
            contract.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command class holds the arguments of one call, and apply repeats that call on a single
     * view during dispatch or replay.
     */
    open inner class OnGotRoomsCommand constructor(
        val result: String
    ) : ViewCommand<QuestionnairesAnswerContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * This command and OnGotChildrenCommand pass the same method name string to ViewCommand and
     * differ only in their arguments.
     */
    open inner class OnGotChildren1Command constructor(
        val result: String
    ) : ViewCommand<QuestionnairesAnswerContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.onGotChildren(result)
        }
    }

    open inner class ShowChildrenResultCommand constructor(
        val result: MutableList<BaseChild<*>>?
    ) : ViewCommand<QuestionnairesAnswerContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.showChildrenResult(result)
        }
    }

    open inner class ShowAdminsResultCommand constructor(
        val result: MutableList<Admin>?
    ) : ViewCommand<QuestionnairesAnswerContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.showAdminsResult(result)
        }
    }

    open inner class ShowRoomsResultCommand constructor(
        val result: MutableList<BaseRoom>?
    ) : ViewCommand<QuestionnairesAnswerContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.showRoomsResult(result)
        }
    }

    open inner class ShowErrorCommand constructor(
        val error: String
    ) : ViewCommand<QuestionnairesAnswerContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.showError(error)
        }
    }

    /**
     * Commands without arguments carry no state, so every replay of them is identical.
     */
    open inner class HideProgressCommand : ViewCommand<QuestionnairesAnswerContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.hideProgress()
        }
    }

    open inner class ShowProgressCommand : ViewCommand<QuestionnairesAnswerContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.showProgress()
        }
    }

    open inner class ShowResultCommand : ViewCommand<QuestionnairesAnswerContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.showResult()
        }
    }

    /**
     * This command carries the questionnaire for the loaded-result overload and shares the
     * "showResult" name with ShowResultCommand, which stands for a finished save.
     */
    open inner class ShowResult1Command constructor(
        val questionnaire: Questionnaire?
    ) : ViewCommand<QuestionnairesAnswerContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.showResult(questionnaire)
        }
    }

    /**
     * Replays the three-list overload of onGotChildren with the lists captured when the call was
     * made.
     */
    open inner class OnGotChildrenCommand constructor(
        val activeChildren: MutableList<Child>?,
        val archivedChildren: MutableList<Child>?,
        val deletedChildren: MutableList<Child>?
    ) : ViewCommand<QuestionnairesAnswerContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: QuestionnairesAnswerContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

}
