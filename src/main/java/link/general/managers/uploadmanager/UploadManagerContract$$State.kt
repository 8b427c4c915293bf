/*
 * Moxy view state for UploadManagerContract: every view call is wrapped in a command, queued
 * through viewCommands, then forwarded to each attached view. Queuing happens before the
 * attachment check, so calls made while no view is attached are kept and replayed through each
 * command's apply when a view attaches. All commands use AddToEndSingleStrategy, which keeps only
 * the newest command of each kind at the end of the queue. A reattached view therefore sees the
 * latest progress, error and result state rather than the full history.
 */
package link.general.managers.uploadmanager

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Each override follows the same four steps: build the command, queue it, return early when no
 * view is attached, otherwise call every view and let the strategy finish.
 */
open class `UploadManagerContract$$State` : MvpViewState<UploadManagerContract>(), UploadManagerContract {

    /**
     * Replay command holding the list to re-deliver; the tag string names the view method it
     * mirrors.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<UploadManagerContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<UploadManagerContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<UploadManagerContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<UploadManagerContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * Command for the String overload of onGotChildren; it shares the tag onGotChildren with
     * OnGotChildrenCommand below but is a separate class.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<UploadManagerContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.onGotChildren(result)
        }
    }

    /**
     * Carries the three child lists together so a replay delivers them in one call.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<UploadManagerContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<UploadManagerContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.showError(error)
        }
    }

    /**
     * Commands for no-argument methods carry no data; replay only re-invokes the method.
     */
    inner class HideProgressCommand : ViewCommand<UploadManagerContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<UploadManagerContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.showProgress()
        }
    }

    /**
     * Holds both the upload item and the raw JSON so replay passes the same pair.
     */
    inner class OnGotDataCommand(val uploadItem: UploadItem, val rawJsonResponse: String) :
        ViewCommand<UploadManagerContract>("onGotData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.onGotData(uploadItem, rawJsonResponse)
        }
    }

    inner class OnGotPhotoSizeCommand(val rawJsonResponse: String) :
        ViewCommand<UploadManagerContract>("onGotPhotoSize", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.onGotPhotoSize(rawJsonResponse)
        }
    }

    inner class OnGotVideoSizeCommand(val rawJsonResponse: String) :
        ViewCommand<UploadManagerContract>("onGotVideoSize", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.onGotVideoSize(rawJsonResponse)
        }
    }

    inner class OnVideoDeletedCommand : ViewCommand<UploadManagerContract>("onVideoDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: UploadManagerContract) {
            contract.onVideoDeleted()
        }
    }

    /**
     * beforeApply must run before the hasNotView check: it records the command so a view attached
     * later still receives it; skipping it would drop the call whenever no view is attached.
     */
    override fun onGotData(uploadItem: UploadItem, rawJsonResponse: String) {
        val command = OnGotDataCommand(uploadItem, rawJsonResponse)
        viewCommands.beforeApply(command)

        // With no attached view, return after queuing; the stored command is what a later view
        // receives.
        if (hasNotView()) return

        views.forEach { view ->
            view.onGotData(uploadItem, rawJsonResponse)
        }

        // afterApply lets the strategy adjust the queue once the call has been delivered.
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are distinct commands, so both can stay queued; the one issued last
     * sits at the end and is replayed last, deciding the final state.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * A new error replaces any earlier queued error, so only the most recent message is replayed.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * String overload: same flow, recorded as OnGotChildren1Command.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Result lists are stored in the command and passed unchanged to each view on dispatch and
     * replay.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Children results use BaseChild<*>, so any child subtype can be delivered.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Size responses are forwarded as raw JSON strings; parsing is left to the view.
     */
    override fun onGotVideoSize(rawJsonResponse: String) {
        val command = OnGotVideoSizeCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onGotVideoSize(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotPhotoSize(rawJsonResponse: String) {
        val command = OnGotPhotoSizeCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onGotPhotoSize(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A deletion notice is also queued, so a view attaching afterwards is still told the video was
     * deleted.
     */
    override fun onVideoDeleted() {
        val command = OnVideoDeletedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.onVideoDeleted()
        }

        viewCommands.afterApply(command)
    }
}
