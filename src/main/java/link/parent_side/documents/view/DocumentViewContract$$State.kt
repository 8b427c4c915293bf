/*
 * Sits between DocumentViewPresenter and the attached views. Each contract method wraps its call
 * in a command and lets the command queue record it. It then forwards the call to each attached
 * view and reports the command as applied. A view that attaches later receives the recorded
 * commands again through each command's apply.
 */
package link.parent_side.documents.view

import link.parent_side.documents.overview.models.DocumentItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * View state for DocumentViewContract: each call is recorded as a command, passed to the attached views and
 * replayed to a view that attaches later.
 */
class `DocumentViewContract$$State` : MvpViewState<DocumentViewContract>(), DocumentViewContract {

    override fun showResult(document: DocumentItem) {
        val command = ShowResultCommand(document)
        // beforeApply runs even when no view is attached, so the command is kept for replay. Under
        // AddToEndSingleStrategy an earlier command of the same kind is dropped, so only the
        // latest document is replayed.
        viewCommands.beforeApply(command)
        // With no view attached, the call stops here and afterApply is not reached.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showResult(document)
        }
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

    /**
     * The command holds the document so that the same result can be shown again on replay.
     */
    inner class ShowResultCommand(val document: DocumentItem) :
        ViewCommand<DocumentViewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DocumentViewContract) {
            view.showResult(document)
        }
    }

    /**
     * Showing and hiding progress are separate command classes, so each one is queued on its own.
     */
    inner class ShowProgressCommand() :
        ViewCommand<DocumentViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DocumentViewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand() :
        ViewCommand<DocumentViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DocumentViewContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<DocumentViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DocumentViewContract) {
            view.showError(error)
        }
    }
}
