/*
 * Implements the gallery callbacks and the BaseContract ones as a recorder that sits in front of
 * the real views. Each override builds a matching inner ViewCommand and passes it to the inherited
 * viewCommands queue through beforeApply. It then calls the same method on every attached view and
 * finally calls afterApply. Each command holds its call's arguments and repeats the call through
 * apply when Moxy restores state onto a view.
 */
package link.parent_side.gallery.photo.view

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged
import link.parent_side.gallery.data.NewPhotoParentItems
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Records each view call as a command so it can be replayed to views attached later.
class `GalleryPhotoParentViewContract$$State` : MvpViewState<GalleryPhotoParentViewContract>(),GalleryPhotoParentViewContract{
    /**
     * The command is queued before the view check, so a call made while no view is attached is
     * still stored for replay. The early return skips only delivery and afterApply. Every override
     * below follows these same four steps.
     */
    override fun onPhotoRemoved(photo: NewPhotoParentItems.NewPhotoParentItem) {
        val command= OnPhotoRemovedCommand(photo)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onPhotoRemoved(photo)
        }
        viewCommands.afterApply(command)

    }

    /**
     * Under AddToEndSingleStrategy a second call replaces the first queued one, so a late view
     * receives only the newest image set.
     */
    override fun onGotPhotoGallery(images: NewPhotoParentItems) {
        val command= OnGotPhotoGalleryCommand(images)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotPhotoGallery(images)
        }
        viewCommands.afterApply(command)

    }

    /**
     * The command keeps the same galleries object it was given, so any later change to that object
     * also shows when the command is replayed.
     */
    override fun onGotGalleriesPush(galleries: GalleriesPhotoItemsChanged) {
        val command= OnGotGalleriesPushCommand(galleries)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotGalleriesPush(galleries)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Push and onGotPhotoGallery carry the same NewPhotoParentItems type but use separate
     * commands, so a queued push never replaces a queued gallery load, or the reverse.
     */
    override fun onGotPhotosPush(images: NewPhotoParentItems) {
        val command= OnGotPhotosPushCommand(images)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotPhotosPush(images)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command has no arguments and only records that the response arrived. Repeated calls
     * leave a single entry in the queue.
     */
    override fun onGotGalleriesPushResponse() {
        val command= OnGotGalleriesPushResponseCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotGalleriesPushResponse()
        }
        viewCommands.afterApply(command)

    }

    override fun onGotPhotosPushResponse() {
        val command= OnGotPhotosPushResponseCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotPhotosPushResponse()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate commands, so both can sit in the queue at once, and replay runs
     * them in queue order.
     */
    override fun showProgress() {
        val command= ShowProgressCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Example: showProgress then hideProgress leaves the queue as show, hide, so a restored view
     * ends hidden. A further showProgress moves show to the end, so the view ends shown.
     */
    override fun hideProgress() {
        val command= HideProgressCommand()
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error text is kept, so a view attached after two failures sees only the
     * second message.
     */
    override fun showError(error: String) {
        val command= ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The three MutableList arguments are stored as given, so edits made to them after this call
     * are seen at replay.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>,
    ) {
        val command= OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This String overload queues OnGotChildren1Command because it carries different arguments
     * from the three-list version.
     */
    override fun onGotChildren(result: String) {
        val command= OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Rooms arrive here as a String. The typed list goes through showRoomsResult as a separate
     * command.
     */
    override fun onGotRooms(result: String) {
        val command= OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * An empty list is queued and replayed like any other value, because nothing here checks the
     * contents.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command= ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command= ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The star-projected BaseChild<*> list lets children of any type argument pass through
     * unchanged.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command= ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if(hasNotView()) return
        views.forEach {
            it.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The string passed to ViewCommand names the method, and the strategy class decides how the
     * command is kept in the queue.
     */
    inner class OnPhotoRemovedCommand(val photo: NewPhotoParentItems.NewPhotoParentItem):ViewCommand<GalleryPhotoParentViewContract>("onPhotoRemoved", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.onPhotoRemoved(photo)
        }

    }

    inner class OnGotPhotoGalleryCommand(val images: NewPhotoParentItems):ViewCommand<GalleryPhotoParentViewContract>("onGotPhotoGallery", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.onGotPhotoGallery(images)
        }

    }

    inner class OnGotGalleriesPushCommand(val galleries: GalleriesPhotoItemsChanged):ViewCommand<GalleryPhotoParentViewContract>("onGotGalleriesPush", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.onGotGalleriesPush(galleries)
        }

    }

    inner class OnGotPhotosPushCommand(val images: NewPhotoParentItems):ViewCommand<GalleryPhotoParentViewContract>("onGotPhotosPush", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.onGotPhotosPush(images)
        }

    }

    inner class OnGotGalleriesPushResponseCommand():ViewCommand<GalleryPhotoParentViewContract>("onGotGalleriesPushResponse", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.onGotGalleriesPushResponse()
        }

    }

    inner class OnGotPhotosPushResponseCommand():ViewCommand<GalleryPhotoParentViewContract>("onGotPhotosPushResponse", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.onGotPhotosPushResponse()
        }

    }

    inner class ShowProgressCommand():ViewCommand<GalleryPhotoParentViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.showProgress()
        }

    }

    inner class HideProgressCommand():ViewCommand<GalleryPhotoParentViewContract>("hideProgress", AddToEndSingleStrategy::class.java){
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.hideProgress()
        }

    }

    inner class ShowErrorCommand(val error: String):ViewCommand<GalleryPhotoParentViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.showError(error)
        }

    }

    /**
     * The lists are stored in the order active, archived, deleted, and apply passes them back in
     * that same order.
     */
    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>,val archivedChildren: MutableList<Child>,val deletedChildren: MutableList<Child>):ViewCommand<GalleryPhotoParentViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    /**
     * This command shares the name onGotChildren with OnGotChildrenCommand but is its own class,
     * built only by the String overload.
     */
    inner class OnGotChildren1Command(val result: String):ViewCommand<GalleryPhotoParentViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.onGotChildren(result)
        }

    }

    inner class OnGotRoomsCommand(val result: String):ViewCommand<GalleryPhotoParentViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.onGotRooms(result)
        }

    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>):ViewCommand<GalleryPhotoParentViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.showRoomsResult(result)
        }

    }

    inner class ShowAdminsResultCommand(val result: List<Admin>):ViewCommand<GalleryPhotoParentViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.showAdminsResult(result)
        }

    }

    /**
     * apply hands the stored list back unchanged to showChildrenResult on whichever view is being
     * restored.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>):ViewCommand<GalleryPhotoParentViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GalleryPhotoParentViewContract) {
            view.showChildrenResult(result)
        }

    }
}
