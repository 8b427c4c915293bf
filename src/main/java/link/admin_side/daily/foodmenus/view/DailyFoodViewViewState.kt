/*
 * Records each call as a command for its strategy and forwards it to every attached view. With no
 * view attached, the command waits in the queue and is replayed on attach. Besides showResult, it
 * carries the progress and error calls inherited through BaseContract.
 */
package link.admin_side.daily.foodmenus.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Buffers view calls so a view that attaches later still receives the commands kept by their
 * strategy.
 */
class `DailyFoodViewView$$State` : MvpViewState<DailyFoodViewView>(), DailyFoodViewView {

    /**
     * Only the latest menu JSON is kept for replay, because a second showResult replaces the first
     * ShowResultCommand.
     */
    override fun showResult(result: String?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate command classes, each moved to the end when it is recorded again.
     * A view attached later therefore ends in whichever state was recorded last.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.hideProgress()
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowResultCommand(val result: String?)
        : ViewCommand<DailyFoodViewView>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodViewView) {
            v.showResult(result)
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<DailyFoodViewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodViewView) {
            v.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<DailyFoodViewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodViewView) {
            v.hideProgress()
        }
    }

    /**
     * The error stays in the queue as well, so a screen recreated after the failure shows it
     * again.
     */
    inner class ShowErrorCommand(val error: String)
        : ViewCommand<DailyFoodViewView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodViewView) {
            v.showError(error)
        }
    }
}
