/*
 * Moxy view state that sits between the upload presenter and its views and records each call as a
 * command before passing it on. Every override follows one pattern: build a command, hand it to
 * viewCommands.beforeApply, stop there if no view is attached, otherwise call the method on each
 * attached view and finish with afterApply. Because the command is queued before the attachment
 * check, calls made while the screen is gone are replayed when a view attaches again. Each
 * command's apply repeats the original call on the view it is given.
 */
package link.admin_side.accounts.expenses.upload_receipt

import java.util.UUID

import link.admin_side.accounts.expenses.data.PhotoToUpload
import link.admin_side.accounts.expenses.data.UploadResult
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `UploadReceiptContract$$State` : MvpViewState<UploadReceiptContract>(), UploadReceiptContract {
    /**
     * Queued under the add-to-end-single strategy, so a newer upload result replaces an older
     * queued OnPhotoUploadedCommand instead of piling up; if two photos finish uploading while no
     * view is attached, only the second result is replayed.
     */
    override fun onPhotoUploaded(photoModel: PhotoToUpload, uploaded: UploadResult) {
        val command = OnPhotoUploadedCommand(photoModel, uploaded)
        // Must run before the attachment check, because this step stores the command for later
        // replay; without it, calls made while no view is attached would be lost.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so the strategy sees that step only for calls that
        // actually reached a view.
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.onPhotoUploaded(photoModel, uploaded)
        }
        // Lets the strategy adjust the stored queue once the views have handled the command.
        viewCommands.afterApply(command)
    }

    /**
     * Only the UUID is kept, so the replayed failure says which photo failed but nothing about
     * why.
     */
    override fun onPhotoUploadFailed(photoUUID: UUID) {
        val command = OnPhotoUploadFailedCommand(photoUUID)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.onPhotoUploadFailed(photoUUID)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Progress, hide-progress and error calls are queued the same way; two showProgress calls
     * while detached leave a single ShowProgressCommand in the queue.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The three lists are held by reference in the command, so changes made to them after this
     * call are also seen on replay.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Replays the three-list onGotChildren overload; it shares the tag string onGotChildren with
     * OnGotChildren1Command but is a separate class.
     */
    inner class OnGotChildrenCommand
        (
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) : ViewCommand<UploadReceiptContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Overload of onGotChildren taking a single string; it has its own command class,
     * OnGotChildren1Command, so it is recorded apart from the list form.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command
        (
        val result: String
    ) : ViewCommand<UploadReceiptContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.onGotChildren(result)
        }
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand
        (
        val result: String
    ) : ViewCommand<UploadReceiptContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.onGotRooms(result)
        }
    }

    /**
     * The room, admin and child result calls below follow the same queue-then-forward pattern as
     * the calls above.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand
        (
        val result: List<BaseRoom>
    ) : ViewCommand<UploadReceiptContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.showRoomsResult(result)
        }
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand
        (
        val result: MutableList<Admin>
    ) : ViewCommand<UploadReceiptContract>(
        "showAdminsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.showAdminsResult(result)
        }
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (viewCall in views) {
            viewCall.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand
        (
        val result: MutableList<BaseChild<*>>
    ) : ViewCommand<UploadReceiptContract>(
        "showChildrenResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.showChildrenResult(result)
        }
    }

    /**
     * Holds the photo and its upload result, so a view that attaches later still receives the
     * success callback.
     */
    inner class OnPhotoUploadedCommand
        (
        val photoModel: PhotoToUpload,
        val uploaded: UploadResult
    ) : ViewCommand<UploadReceiptContract>("onPhotoUploaded", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.onPhotoUploaded(photoModel, uploaded)
        }
    }

    inner class OnPhotoUploadFailedCommand
        (
        val photoUUID: UUID
    ) : ViewCommand<UploadReceiptContract>(
        "onPhotoUploadFailed",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.onPhotoUploadFailed(photoUUID)
        }
    }

    /**
     * Carries no data, so replaying it just shows the progress indicator again on the new view.
     */
    inner class ShowProgressCommand :
        ViewCommand<UploadReceiptContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.showProgress()
        }
    }

    /**
     * With showProgress, hideProgress, showProgress while detached, the queue ends as hide then
     * show, so the reattached view ends with progress visible.
     */
    inner class HideProgressCommand :
        ViewCommand<UploadReceiptContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.hideProgress()
        }
    }

    /**
     * Keeps the message text; the last queued error is shown again when a view attaches.
     */
    inner class ShowErrorCommand
        (
        val error: String
    ) : ViewCommand<UploadReceiptContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: UploadReceiptContract?) {
            mvpView!!.showError(error)
        }
    }
}
