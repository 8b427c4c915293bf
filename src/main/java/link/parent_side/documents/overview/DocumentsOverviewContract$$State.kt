/*
 * Forwards each DocumentsOverviewContract call to the attached views while recording it, so a view
 * that attaches later, or attaches again, gets the calls replayed. Every method keeps one order:
 * build a command, record it with beforeApply, return if no view is attached, call each view, then
 * afterApply. All four commands use AddToEndSingleStrategy, which keeps only the newest command of
 * each kind, placed at the end of the queue.
 */
package link.parent_side.documents.overview

import link.parent_side.documents.overview.models.DocumentItem
import link.parent_side.documents.overview.models.Folder
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * View state for DocumentsOverviewContract: each call is recorded as a command, passed to the attached views and
 * replayed to a view that attaches later.
 */
class `DocumentsOverviewContract$$State` : MvpViewState<DocumentsOverviewContract>(), DocumentsOverviewContract {

    override fun showResult(documents: Map<Folder, List<DocumentItem>>, folders: List<Folder>?) {
        // A newer result replaces the recorded one, so a view attaching later gets only the latest
        // documents and folders.
        val command = ShowResultCommand(documents, folders)
        viewCommands.beforeApply(command)
        // The command is already recorded, so returning here still lets it reach a view that
        // attaches later.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showResult(documents, folders)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // Show and hide progress are separate kinds, so both can stay queued; show, hide, show
        // leaves hide then show, and a new view ends with progress shown.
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

    inner class ShowResultCommand(val documents: Map<Folder, List<DocumentItem>>, val folders: List<Folder>?) :
        ViewCommand<DocumentsOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DocumentsOverviewContract) {
            view.showResult(documents, folders)
        }
    }

    inner class ShowProgressCommand() :
        ViewCommand<DocumentsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DocumentsOverviewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand() :
        ViewCommand<DocumentsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DocumentsOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<DocumentsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DocumentsOverviewContract) {
            view.showError(error)
        }
    }
}
