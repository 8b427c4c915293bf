/*
 * Relays each VideoGalleryContract call to the attached views while recording it as a command that
 * Moxy can replay to views that attach later. Every method builds its command and hands it to
 * viewCommands.beforeApply, which updates the queue. It returns early if no view is attached;
 * otherwise it calls the same method on each view and then afterApply. All commands use
 * AddToEndSingleStrategy, so the queue keeps only the latest command of each kind, in the order
 * they last arrived.
 */
package link.parent_side.gallery.video

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract's own two methods plus the ones it inherits from BaseContract, all with
 * the same pattern.
 */
class `VideoGalleryContract$$State` : MvpViewState<VideoGalleryContract>(), VideoGalleryContract {

    override fun showResult(result: String?) {
        val command = ShowResultCommand(result)
        // The command is queued before the view check, so a result produced while no view is
        // attached is still delivered when one attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        // Each attached view receives the same argument, and afterApply runs once after the loop.
        for (view in views) {
            view.showResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showDialogRegisterAccept() {
        val command = ShowDialogRegisterAcceptCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showDialogRegisterAccept()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate commands, so both can stay queued. After show, hide, show, the
     * earlier show is dropped and the new one goes to the end, leaving hide then show, so a
     * reattached view ends with progress visible.
     */
    override fun showProgress(){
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

    /**
     * error is non-null here, unlike the nullable result strings the other commands carry.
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

    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This is a second onGotChildren overload; its command class gets the 1 suffix to stay
     * distinct from the three-list version's.
     */
    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(rooms: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(admins)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showChildrenResult(children)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag, and the strategy class decides how the queue treats a
     * repeat; apply is what replay runs against a newly attached view.
     */
    inner class ShowResultCommand(val result: String?) : ViewCommand<VideoGalleryContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.showResult(result)
        }
    }

    /**
     * It carries no arguments, so a replay after reattaching shows the registration dialog again
     * for as long as the command stays queued.
     */
    inner class ShowDialogRegisterAcceptCommand : ViewCommand<VideoGalleryContract>("showDialogRegisterAccept", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.showDialogRegisterAccept()
        }
    }

    inner class ShowProgressCommand : ViewCommand<VideoGalleryContract>("showProgress", AddToEndSingleStrategy::class.java){
        override fun apply(contract: VideoGalleryContract) {
            contract.showProgress()
        }

    }

    inner class HideProgressCommand : ViewCommand<VideoGalleryContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<VideoGalleryContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.showError(error)
        }
    }

    /**
     * It keeps the three list references it is given, so later changes to those lists show up when
     * the command is replayed.
     */
    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) : ViewCommand<VideoGalleryContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * It is a separate class from the three-list command, though both use the onGotChildren tag.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<VideoGalleryContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<VideoGalleryContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<VideoGalleryContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<VideoGalleryContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.showAdminsResult(result)
        }
    }

    /**
     * BaseChild<*> accepts children with any type argument; apply forwards the list unchanged.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<VideoGalleryContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: VideoGalleryContract) {
            contract.showChildrenResult(result)
        }
    }

}
