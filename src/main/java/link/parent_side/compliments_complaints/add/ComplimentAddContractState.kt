package link.parent_side.compliments_complaints.add

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.compliments_complaints.add.data.AdminEntity

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Only hasNotView, views and viewCommands are used from the base class; every view method is
 * recorded first and forwarded only while at least one view is attached.
 */
class `ComplimentAddContract$$State` : MvpViewState<ComplimentAddContract>(), ComplimentAddContract {

    /**
     * Command to invoke the view function [showResult].
     */
    inner class ShowResultCommand :
        ViewCommand<ComplimentAddContract>("showResult", AddToEndSingleStrategy::class.java) {
        /**
         * Replays the call on a view that attaches after it was recorded.
         */
        override fun apply(view: ComplimentAddContract) {
            view.showResult()
        }
    }


    /**
     * Records the [showResult] command and applies it to the attached views.
     */
    override fun showResult() {
        val command =
            ShowResultCommand()
        // Recording happens before the view check, so a call made with no view attached is still
        // queued and replayed when a view attaches.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, which leaves the recorded command queued for the next
        // view.
        if (hasNotView()) return
        this.views.forEach {
            it.showResult()
        }
        // Called only after every attached view has run the method.
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [onGotAdmins].
     */
    inner class OnGotAdminsCommand(@JvmField val admins: List<AdminEntity>?) :
        ViewCommand<ComplimentAddContract>("onGotAdmins", AddToEndSingleStrategy::class.java) {
        /**
         * Hands the same list reference to each view; a null list is replayed as null.
         */
        override fun apply(view: ComplimentAddContract) {
            view.onGotAdmins(admins)
        }
    }


    /**
     * Records the [onGotAdmins] command and applies it to the attached views.
     */
    override fun onGotAdmins(admins: List<AdminEntity>?) {
        val command =
            OnGotAdminsCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.onGotAdmins(admins)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [showProgress].
     */
    inner class ShowProgressCommand :
        ViewCommand<ComplimentAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentAddContract) {
            view.showProgress()
        }
    }


    /**
     * Records the [showProgress] command and applies it to the attached views.
     */
    override fun showProgress() {
        val command =
            ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [hideProgress].
     */
    inner class HideProgressCommand :
        ViewCommand<ComplimentAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ComplimentAddContract) {
            view.hideProgress()
        }
    }


    /**
     * Records the [hideProgress] command and applies it to the attached views.
     */
    override fun hideProgress() {
        val command =
            HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [showError].
     */
    inner class ShowErrorCommand(@JvmField val error: String) :
        ViewCommand<ComplimentAddContract>("showError", AddToEndSingleStrategy::class.java) {
        /**
         * Replays the last error text, so a recreated view shows it again until another showError
         * call replaces it.
         */
        override fun apply(view: ComplimentAddContract) {
            view.showError(error)
        }
    }


    /**
     * Records the [showError] command and applies it to the attached views.
     */
    override fun showError(error: String) {
        val command =
            ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [onGotChildren].
     */
    inner class OnGotChildrenCommand(
        @JvmField val activeChildren: List<Child>,
        @JvmField val archivedChildren: List<Child>,
        @JvmField val deletedChildren: List<Child>
    ) : ViewCommand<ComplimentAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        /**
         * All three lists travel in one command, so a replay always restores them together.
         */
        override fun apply(view: ComplimentAddContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }


    /**
     * Records the [onGotChildren] command and applies it to the attached views.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command =
            OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [onGotChildren].
     */
    inner class OnGotChildren1Command(@JvmField val result: String) :
        ViewCommand<ComplimentAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        /**
         * This overload is registered under the same "onGotChildren" name as the three-list
         * version, so a call to either one can replace the other in the replay queue.
         */
        override fun apply(view: ComplimentAddContract) {
            view.onGotChildren(result)
        }
    }


    /**
     * Records the [onGotChildren] command and applies it to the attached views.
     */
    override fun onGotChildren(result: String) {
        val command =
            OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [onGotRooms].
     */
    inner class OnGotRoomsCommand(@JvmField val result: String) :
        ViewCommand<ComplimentAddContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        /**
         * Replays only the latest room result for this view name.
         */
        override fun apply(view: ComplimentAddContract) {
            view.onGotRooms(result)
        }
    }


    /**
     * Records the [onGotRooms] command and applies it to the attached views.
     */
    override fun onGotRooms(result: String) {
        val command =
            OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [showRoomsResult].
     */
    inner class ShowRoomsResultCommand(@JvmField val result: List<BaseRoom>) :
        ViewCommand<ComplimentAddContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        /**
         * Replays the same list reference on every view.
         */
        override fun apply(view: ComplimentAddContract) {
            view.showRoomsResult(result)
        }
    }


    /**
     * Records the [showRoomsResult] command and applies it to the attached views.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command =
            ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [showAdminsResult].
     */
    inner class ShowAdminsResultCommand(@JvmField val result: List<Admin>) :
        ViewCommand<ComplimentAddContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        /**
         * The Admin list here is a different type from the AdminEntity list passed to onGotAdmins.
         */
        override fun apply(view: ComplimentAddContract) {
            view.showAdminsResult(result)
        }
    }


    /**
     * Records the [showAdminsResult] command and applies it to the attached views.
     */
    override fun showAdminsResult(result: List<Admin>) {
        val command =
            ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }


    /**
     * Command to invoke the view function [showChildrenResult].
     */
    inner class ShowChildrenResultCommand(@JvmField val result: List<BaseChild<*>>) :
        ViewCommand<ComplimentAddContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        /**
         * Replays the latest BaseChild list to a view that attaches later.
         */
        override fun apply(view: ComplimentAddContract) {
            view.showChildrenResult(result)
        }
    }


    /**
     * Records the [showChildrenResult] command and applies it to the attached views.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command =
            ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        this.views.forEach {
            it.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }


}
