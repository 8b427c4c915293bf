/*
 * Every view call takes the same route: it is wrapped in a command that holds its argument, the
 * command is queued, the method returns if no view is attached, and otherwise each attached view
 * is called and the queue is told the call was applied. Each command uses the single strategy
 * under its own tag, so the queue keeps at most the latest command per method.
 */
package link.parent_side.compliments_complaints.view

import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * View state for ComplimentViewContract: each call is recorded as a command, passed to the attached views and
 * replayed to a view that attaches later.
 */
class `ComplimentViewContract$$State` : MvpViewState<ComplimentViewContract>(), ComplimentViewContract {

    override fun showResult(compliment: ComplimentItem) {
        val command = ShowResultCommand(compliment)
        // The command is queued before the view check, so a call made while no view is attached is
        // still kept for replay. The single strategy also drops any earlier command with the same
        // tag.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showResult(compliment)
        }
        // This is reached only when at least one view received the call.
        viewCommands.afterApply(command)
    }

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

    inner class ShowResultCommand(val compliment: ComplimentItem) :
        ViewCommand<ComplimentViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentViewContract) {
            view.showResult(compliment)
        }
    }

    /**
     * The show and hide progress commands have different tags, so both stay queued. After a show
     * followed by a hide, the queue ends with hide, and a newly attached view replays both and
     * ends hidden.
     */
    inner class ShowProgressCommand() :
        ViewCommand<ComplimentViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentViewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand() :
        ViewCommand<ComplimentViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentViewContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<ComplimentViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentViewContract) {
            view.showError(error)
        }
    }
}
