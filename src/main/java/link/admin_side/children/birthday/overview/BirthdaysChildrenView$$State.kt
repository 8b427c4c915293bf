/*
 * Sits between BirthdaysChildrenPresenter and its views. Each command carries its arguments, so it
 * can be applied again to a view that attaches later. Every command uses AddToEndSingleStrategy,
 * under which a new command replaces a queued one with the same tag and goes to the end of the
 * queue.
 */
package link.admin_side.children.birthday.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Hand-written equivalent of what moxy-compiler generates for [BirthdaysChildrenView]: each call is queued
 * as a command, then forwarded to every attached view.
 */
class `BirthdaysChildrenView$$State` : MvpViewState<BirthdaysChildrenView>(), BirthdaysChildrenView {
    override fun showBirthdaysListSuccess(response: String) {
        val command = ShowBirthdaysListSuccessCommand(response)
        // Queuing comes first so the command is kept even when no view is attached; the return
        // below then skips both the direct calls and afterApply.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showBirthdaysListSuccess(response)
        }
        viewCommands.afterApply(command)
    }

    /**
     * For example, showBirthdaysListSuccess("A") followed by showBirthdaysListSuccess("B") leaves
     * only the "B" command queued, so a reattaching view gets just the latest list.
     */
    inner class ShowBirthdaysListSuccessCommand(val response: String) :
        ViewCommand<BirthdaysChildrenView>("showBirthdaysListSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BirthdaysChildrenView) {
            mvpView.showBirthdaysListSuccess(response)
        }
    }

    override fun showBirthdaysListError(error: String) {
        val command = ShowBirthdaysListErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showBirthdaysListError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The error tag differs from the success tag, so after a success and then an error both stay
     * queued and are replayed in that order.
     */
    inner class ShowBirthdaysListErrorCommand(val error: String) :
        ViewCommand<BirthdaysChildrenView>("showBirthdaysListError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BirthdaysChildrenView) {
            mvpView.showBirthdaysListError(error)
        }
    }

    override fun showAdminListSuccess(response: String) {
        val command = ShowAdminListSuccessCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminListSuccess(response)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The admin commands keep their own tags, so the administrator reply and the birthdays reply
     * never replace each other in the queue.
     */
    inner class ShowAdminListSuccessCommand(val response: String) :
        ViewCommand<BirthdaysChildrenView>("showAdminListSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BirthdaysChildrenView) {
            mvpView.showAdminListSuccess(response)
        }
    }

    override fun showAdminListError(error: String) {
        val command = ShowAdminListErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminListError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminListErrorCommand(val error: String) :
        ViewCommand<BirthdaysChildrenView>("showAdminListError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BirthdaysChildrenView) {
            mvpView.showAdminListError(error)
        }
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

    /**
     * showProgress and hideProgress use separate tags, so the last of each stays queued. After
     * show then hide, replay ends hidden; a later show moves showProgress back to the end, so
     * replay ends shown.
     */
    inner class ShowProgressCommand() :
        ViewCommand<BirthdaysChildrenView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BirthdaysChildrenView) {
            mvpView.showProgress()
        }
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

    inner class HideProgressCommand() :
        ViewCommand<BirthdaysChildrenView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BirthdaysChildrenView) {
            mvpView.hideProgress()
        }
    }

    /**
     * showError, showProgress and hideProgress are not declared in BirthdaysChildrenView itself,
     * but they are queued in the same way.
     */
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

    /**
     * The command keeps the error text, so a view that attaches later receives the same message.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<BirthdaysChildrenView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: BirthdaysChildrenView) {
            mvpView.showError(error)
        }
    }
}
