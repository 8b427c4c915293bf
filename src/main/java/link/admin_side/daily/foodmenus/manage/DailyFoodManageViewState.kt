/*
 * Each view method wraps its arguments in a command, lets the strategy record it, and then, only
 * if a view is attached, calls the same method on every attached view. A command recorded while no
 * view is attached stays in the queue and is replayed when a view attaches. That way a response
 * that arrives while the screen is being recreated still reaches it.
 */
package link.admin_side.daily.foodmenus.manage

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Buffers view calls so a view that attaches later still receives the commands kept by their
 * strategy.
 */
class `DailyFoodManageView$$State` : MvpViewState<DailyFoodManageView>(), DailyFoodManageView {

    /**
     * beforeApply runs before the view check, so the command is kept even when hasNotView returns
     * early. afterApply is skipped in that case, because nothing was delivered.
     */
    override fun showResult(result: String?) {
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Calling showWeeks twice keeps only the second JSON for replay, since the first
     * ShowWeeksCommand is replaced.
     */
    override fun showWeeks(result: String?) {
        val command = ShowWeeksCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showWeeks(result)
        viewCommands.afterApply(command)
    }

    override fun showHelpers(result: String?) {
        val command = ShowHelpersCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.showHelpers(result)
        viewCommands.afterApply(command)
    }

    override fun changeMenu(result: String?) {
        val command = ChangeMenuCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (v in views) v.changeMenu(result)
        viewCommands.afterApply(command)
    }

    /**
     * With AddToEndSingleStrategy each command class keeps only its newest entry, moved to the
     * end. The calls showProgress, hideProgress, showProgress leave the queue as hideProgress,
     * showProgress, so a view attached afterwards ends with the progress shown.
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

    /**
     * There is one inner class per method, so the strategy, which compares command classes, never
     * merges two different methods. The first constructor argument is the command's tag.
     */
    inner class ShowResultCommand(val result: String?)
        : ViewCommand<DailyFoodManageView>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodManageView) {
            v.showResult(result)
        }
    }

    inner class ShowWeeksCommand(val result: String?)
        : ViewCommand<DailyFoodManageView>("showWeeks", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodManageView) {
            v.showWeeks(result)
        }
    }

    inner class ShowHelpersCommand(val result: String?)
        : ViewCommand<DailyFoodManageView>("showHelpers", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodManageView) {
            v.showHelpers(result)
        }
    }

    inner class ChangeMenuCommand(val result: String?)
        : ViewCommand<DailyFoodManageView>("changeMenu", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodManageView) {
            v.changeMenu(result)
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<DailyFoodManageView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodManageView) {
            v.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<DailyFoodManageView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodManageView) {
            v.hideProgress()
        }
    }

    /**
     * Keeps the error text, so a view that attaches later can still show it.
     */
    inner class ShowErrorCommand(val error: String)
        : ViewCommand<DailyFoodManageView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: DailyFoodManageView) {
            v.showError(error)
        }
    }
}
