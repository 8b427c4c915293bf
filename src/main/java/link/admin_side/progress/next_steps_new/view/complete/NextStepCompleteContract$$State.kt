/*
 * Records each call on the next-step completion screen's view interface as a command object and
 * forwards it to every attached view, so the call can be replayed to views that attach later. Each
 * public method builds its command and hands it to viewCommands.beforeApply, which updates the
 * queue under the command's strategy. It then returns early when no view is attached, otherwise
 * calls the same method on each view, and finally calls afterApply. The inner command classes keep
 * the call's arguments and repeat the call in apply when the queue is replayed. Every command here
 * uses AddToEndSingleStrategy.
 */
package link.admin_side.progress.next_steps_new.view.complete

import link.admin_side.children.data.Child
import link.admin_side.progress.next_steps_new.data.NextStepsEditModel
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Sits between the presenter and its views: the presenter calls these methods through viewState,
 * and both the command queue and the set of attached views come from MvpViewState.
 */
class `NextStepCompleteContract$$State`: MvpViewState<NextStepCompleteContract>(), NextStepCompleteContract {


    /**
     * Queues the completion notice before the view check, so a view that attaches after the
     * request has finished still receives it on replay.
     */
    override fun showCompleteResult() {
        val viewCommand = ShowCompleteResultCommand()
        viewCommands.beforeApply(viewCommand)

        // Recording comes before this check on purpose; moving beforeApply below the early return
        // would lose calls made while no view is attached.
        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.showCompleteResult()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * The result is null when the response or its body carried no data; it is stored and passed on
     * unchanged.
     */
    override fun showNextStep(result: NextStepsEditModel?) {
        val viewCommand = ShowNextStepCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.showNextStep(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * The error text is kept in the command, so a view that attaches later shows the same message
     * on replay.
     */
    override fun onGetChildProgressDataError(error: String?) {
        val viewCommand = OnGetChildProgressDataErrorCommand(error)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.onGetChildProgressDataError(error)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Stores the progress model reference as given, so a replayed view receives the same object
     * the presenter delivered.
     */
    override fun onGotChildProgressData(result: ProgressManageModel?) {
        val viewCommand = OnGotChildProgressDataCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.onGotChildProgressData(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Turns the loading indicator on; hideProgress is a separate command class, so the two are
     * queued as different commands.
     */
    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.showProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.hideProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Unlike onGetChildProgressDataError, this error parameter is non-null; the presenter passes
     * an empty string on request errors.
     */
    override fun showError(error: String) {
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.showError(error)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * All three lists travel together in one command, and the command keeps the references as
     * passed rather than copies.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val viewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Single-string overload; it uses its own class OnGotChildren1Command and shares the tag
     * onGotChildren with the three-list overload.
     */
    override fun onGotChildren(result: String?) {
        val viewCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.onGotChildren(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * The rooms result arrives as a string here, while showRoomsResult takes a typed list.
     */
    override fun onGotRooms(result: String?) {
        val viewCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.onGotRooms(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Typed room list; null is forwarded as is.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val viewCommand = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.showRoomsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Admin list; null is forwarded as is.
     */
    override fun showAdminsResult(result: MutableList<Admin>?) {
        val viewCommand = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.showAdminsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Children with any type argument of BaseChild; null is forwarded as is.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val viewCommand = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) {
            return
        }

        for (nextStepCompleteContract in views) {
            nextStepCompleteContract.showChildrenResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Carries no arguments, and apply only repeats the call on the given view.
     */
    inner class ShowCompleteResultCommand
        : ViewCommand<NextStepCompleteContract>("showCompleteResult", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.showCompleteResult()
        }
    }

    /**
     * The string passed to ViewCommand is the command's tag, and the strategy class decides how
     * the queue changes when this command is added.
     */
    inner class ShowNextStepCommand
        (@JvmField val result: NextStepsEditModel?)
        : ViewCommand<NextStepCompleteContract>("showNextStep", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.showNextStep(result)
        }
    }

    /**
     * Holds the nullable error text so replay shows the same message.
     */
    inner class OnGetChildProgressDataErrorCommand
        (@JvmField val error: String?)
        : ViewCommand<NextStepCompleteContract>("onGetChildProgressDataError", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.onGetChildProgressDataError(error)
        }
    }

    /**
     * Holds the progress model for replay.
     */
    inner class OnGotChildProgressDataCommand
        (@JvmField val result: ProgressManageModel?)
        : ViewCommand<NextStepCompleteContract>("onGotChildProgressData", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.onGotChildProgressData(result)
        }
    }

    /**
     * Paired with HideProgressCommand; both carry no arguments.
     */
    inner class ShowProgressCommand
        : ViewCommand<NextStepCompleteContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<NextStepCompleteContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.hideProgress()
        }
    }

    /**
     * Holds the non-null error text for replay.
     */
    inner class ShowErrorCommand
        (@JvmField val error: String)
        : ViewCommand<NextStepCompleteContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.showError(error)
        }
    }

    /**
     * Keeps all three lists in fields so apply can repeat the call with the same arguments.
     */
    inner class OnGotChildrenCommand
        (@JvmField val activeChildren: MutableList<Child>?, @JvmField val archivedChildren: MutableList<Child>?, @JvmField val deletedChildren: MutableList<Child>?)
        : ViewCommand<NextStepCompleteContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Separate class for the single-string overload, even though its tag matches
     * OnGotChildrenCommand.
     */
    inner class OnGotChildren1Command
        (@JvmField val result: String?)
        : ViewCommand<NextStepCompleteContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.onGotChildren(result)
        }
    }

    /**
     * Holds the rooms string for replay.
     */
    inner class OnGotRoomsCommand
        (@JvmField val result: String?)
        : ViewCommand<NextStepCompleteContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand
        (@JvmField val result: MutableList<BaseRoom>?)
        : ViewCommand<NextStepCompleteContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand
        (@JvmField val result: MutableList<Admin>?)
        : ViewCommand<NextStepCompleteContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand
        (@JvmField val result: MutableList<BaseChild<*>>?)
        : ViewCommand<NextStepCompleteContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        // Repeats the call with the same list reference that was recorded.
        override fun apply(nextStepCompleteContract: NextStepCompleteContract) {
            nextStepCompleteContract.showChildrenResult(result)
        }
    }
}
